/*
 * Default visitor over the C++ model that walks containers and stops at leaf elements. Types,
 * fields, functions, member functions, enumerations, namespaces, files, include directories,
 * components, and the external and internal header nodes descend through visitChildrenOf. Macros,
 * macro invocations, typedefs, variables, function and member function declarations, enumeration
 * constants and class, struct and union declarations do nothing. A subclass overrides single
 * methods; calling the default or visitChildrenOf keeps descending, while leaving it out prunes
 * that subtree.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.model.system.CoreElementVisitor;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CompilationUnitFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppExternalHeaderFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeaderFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppIncludeDirectory;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClass;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionNamespace;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppComponent;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppEnumeration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppEnumerationConstant;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppField;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppFunction;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMacro;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMacroInvocation;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunction;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppNamespaceFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppStruct;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppStructDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppTypedef;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppUnion;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppUnionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppVariable;

/**
 * Default implementation for a visitor that visits all C++ specific
 * elements.
 */
public class CppElementVisitor extends CoreElementVisitor implements CppClass.IVisitor, CppField.IVisitor, CppFunction.IVisitor,
        CppMemberFunction.IVisitor, CppNamespaceFragment.IVisitor, CppStruct.IVisitor, CppTypedef.IVisitor, CppUnion.IVisitor,
        CppVariable.IVisitor, CppFunctionDeclaration.IVisitor, CppMemberFunctionDeclaration.IVisitor, CppEnumeration.IVisitor,
        CppEnumerationConstant.IVisitor, CppClassDeclaration.IVisitor, CppStructDeclaration.IVisitor, CppUnionDeclaration.IVisitor,
        CppMacro.IVisitor, CppMacroInvocation.IVisitor, CppClassStructUnionNamespace.IVisitor, CompilationUnitFragment.IVisitor,
        CppExternalHeaderFile.IVisitor, CppHeaderFile.IVisitor, CppSourceFile.IVisitor, CppIncludeDirectory.IVisitor,
        CppClassStructUnionDeclaration.IVisitor, CppComponent.IVisitor, CPlusPlusExternal.IVisitor, CPlusPlusInternalHeaders.IVisitor,
        CppClassStructUnionDefinition.IVisitor
{

    /**
     * Nothing below a macro invocation is reached unless a subclass overrides this method.
     */
    @Override
    public void visitCppMacroInvocation(CppMacroInvocation obj)
    {
        // By default: Do nothing
    }

    @Override
    public void visitCppMacro(CppMacro obj)
    {
        // By default: Do nothing
    }

    /**
     * Class, struct and union definitions all recurse the same way, so members inside them are
     * reached.
     */
    @Override
    public void visitCppClass(CppClass obj)
    {
        visitChildrenOf(obj);
    }

    @Override
    public void visitCppStruct(CppStruct obj)
    {
        visitChildrenOf(obj);
    }

    @Override
    public void visitCppUnion(CppUnion obj)
    {
        visitChildrenOf(obj);
    }

    /**
     * Unlike the specific class, struct and union declaration visits further down, which do
     * nothing, this combined declaration type descends into its children.
     */
    @Override
    public void visitCppClassStructUnionDeclaration(CppClassStructUnionDeclaration element)
    {
        visitChildrenOf(element);
    }

    @Override
    public void visitCppClassStructUnionDefinition(CppClassStructUnionDefinition element)
    {
        visitChildrenOf(element);
    }

    /**
     * Fields descend into their children, whereas variables further down are treated as leaves.
     */
    @Override
    public void visitCppField(CppField obj)
    {
        visitChildrenOf(obj);
    }

    /**
     * A member function descends into its children, but a member function declaration does not.
     */
    @Override
    public void visitCppMemberFunction(CppMemberFunction obj)
    {
        visitChildrenOf(obj);
    }

    /**
     * The method name leaves out the Cpp prefix used by the other visits; overrides must use this
     * exact name.
     */
    @Override
    public void visitInternalHeaders(CPlusPlusInternalHeaders element)
    {
        visitChildrenOf(element);
    }

    @Override
    public void visitCppNamespaceFragment(CppNamespaceFragment obj)
    {
        visitChildrenOf(obj);
    }

    /**
     * Typedefs are leaves by default, so anything nested under one is skipped.
     */
    @Override
    public void visitCppTypedef(CppTypedef obj)
    {
        // By default: Do nothing
    }

    @Override
    public void visitCppVariable(CppVariable obj)
    {
        // By default: Do nothing
    }

    /**
     * Function bodies are walked, but function declarations are not.
     */
    @Override
    public void visitCppFunction(CppFunction obj)
    {
        visitChildrenOf(obj);
    }

    /**
     * Compilation unit fragments are walked, so code contributed by a fragment is visited below
     * it.
     */
    @Override
    public void visitCppCompilationUnitFragment(CompilationUnitFragment obj)
    {
        visitChildrenOf(obj);
    }

    /**
     * Header, source and external header files, as well as include directories, all descend so
     * that the walk reaches the code elements inside them.
     */
    @Override
    public void visitCppHeaderFile(CppHeaderFile obj)
    {
        visitChildrenOf(obj);
    }

    @Override
    public void visitCppSourceFile(CppSourceFile obj)
    {
        visitChildrenOf(obj);
    }

    @Override
    public void visitCppIncludeDirectory(CppIncludeDirectory obj)
    {
        visitChildrenOf(obj);
    }

    @Override
    public void visitCppExternalHeaderFile(CppExternalHeaderFile obj)
    {
        visitChildrenOf(obj);
    }

    /**
     * Declaration leaves stop here; definitions are reached by way of their own containers.
     */
    @Override
    public void visitCppMemberFunctionDeclaration(CppMemberFunctionDeclaration obj)
    {
        // By default: Do nothing
    }

    @Override
    public void visitCppFunctionDeclaration(CppFunctionDeclaration obj)
    {
        // By default: Do nothing
    }

    @Override
    public void visitCppEnumerationConstant(CppEnumerationConstant obj)
    {
        // By default: Do nothing
    }

    /**
     * The enumeration descends so that each constant gets its own visit, which by default does
     * nothing.
     */
    @Override
    public void visitCppEnumeration(CppEnumeration obj)
    {
        visitChildrenOf(obj);
    }

    @Override
    public void visitCppStructDeclaration(CppStructDeclaration obj)
    {
        // By default: Do nothing
    }

    @Override
    public void visitCppUnionDeclaration(CppUnionDeclaration obj)
    {
        // By default: Do nothing
    }

    /**
     * Forward declarations of classes, structs and unions are leaves by default.
     */
    @Override
    public void visitCppClassDeclaration(CppClassDeclaration obj)
    {
        // By default: Do nothing
    }

    /**
     * The namespace wrapper around a class, struct or union descends into its children.
     */
    @Override
    public void visitCppClassStructUnionNamespace(CppClassStructUnionNamespace obj)
    {
        visitChildrenOf(obj);
    }

    @Override
    public void visitCppComponent(CppComponent element)
    {
        visitChildrenOf(element);
    }

    /**
     * The external root and components descend, so a walk that starts at the system also reaches
     * external elements.
     */
    @Override
    public void visitCPlusPlusExternal(CPlusPlusExternal element)
    {
        visitChildrenOf(element);
    }
}
