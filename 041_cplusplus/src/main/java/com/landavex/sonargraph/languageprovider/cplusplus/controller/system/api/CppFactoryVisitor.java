/*
 * Turns C++ model elements, and two core logical namespace types, into API access wrappers. The
 * class implements the IVisitor interface of twenty-one C++ element types. Every visit method
 * wraps the visited element in its matching access object. The wrapper is stored in the m_product
 * field inherited from CoreFactoryVisitor, so that field holds only the most recent product. This
 * class keeps no state of its own; the installation and software system go straight to the base
 * constructor.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.api;

import com.landavex.sonargraph.core.controller.system.api.CoreFactoryVisitor;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppClassAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppCompilationUnitFragmentAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppComponentAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppDirectoryFragmentAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppEnumAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppEnumConstantAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppFieldAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppFunctionAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppIncludeDirectoryAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppLogicalModuleAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppLogicalNamespaceAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppMacroAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppMacroInvocationAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppMethodAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppModuleAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppRootDirectoryPathAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppSourceFileAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppStructAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppUnionAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppVariableAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppWeakRootDirectoryAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CompilationUnitFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppDirectoryFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppIncludeDirectory;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSource;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppWeakRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClass;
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
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppStruct;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppUnion;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppVariable;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;

/**
 * Supporting a new C++ element type needs both its IVisitor interface added to this list and a
 * visit method that assigns m_product.
 */
public final class CppFactoryVisitor extends CoreFactoryVisitor implements CPlusPlusModule.IVisitor, CppComponent.IVisitor, CppSource.IVisitor,
        CppField.IVisitor, CppEnumeration.IVisitor, CppEnumerationConstant.IVisitor, CppClass.IVisitor, CppStruct.IVisitor, CppUnion.IVisitor,
        CppMemberFunction.IVisitor, CppMemberFunctionDeclaration.IVisitor, CppFunction.IVisitor, CppFunctionDeclaration.IVisitor, CppVariable.IVisitor,
        CppMacro.IVisitor, CppMacroInvocation.IVisitor, CppDirectoryFragment.IVisitor, CppIncludeDirectory.IVisitor, CppWeakRootDirectoryPath.IVisitor,
        CppRootDirectoryPath.IVisitor, CompilationUnitFragment.IVisitor

{
    /**
     * Both arguments are handed unchanged to CoreFactoryVisitor; nothing is stored here.
     */
    public CppFactoryVisitor(Installation installation, SoftwareSystem softwareSystem)
    {
        super(installation, softwareSystem);
    }

    @Override
    public void visitCPlusPlusModule(CPlusPlusModule obj)
    {
        // Each visit overwrites m_product, so a single instance visited twice ends up holding the
        // wrapper for the second element.
        m_product = new CppModuleAccess(obj);
    }

    @Override
    public void visitCppDirectoryFragment(CppDirectoryFragment element)
    {
        m_product = new CppDirectoryFragmentAccess(element);
    }

    @Override
    public void visitCppRootDirectoryPath(CppRootDirectoryPath element)
    {
        m_product = new CppRootDirectoryPathAccess(element);
    }

    @Override
    public void visitCppWeakRootDirectoryPath(CppWeakRootDirectoryPath element)
    {
        // The weak root directory path is wrapped in CppWeakRootDirectoryAccess, whose name drops
        // the word Path, unlike the root directory mapping above.
        m_product = new CppWeakRootDirectoryAccess(element);
    }

    @Override
    public void visitCppIncludeDirectory(CppIncludeDirectory element)
    {
        m_product = new CppIncludeDirectoryAccess(element);
    }

    /**
     * These two methods take core model types, LogicalNamespace and
     * ModuleBasedLogicalNamespaceRoot. They produce C++-specific wrappers for them, a namespace
     * access and a logical module access respectively.
     */
    public void visitLogicalNamespace(LogicalNamespace lns)
    {
        m_product = new CppLogicalNamespaceAccess(lns);
    }

    /**
     * A module-based logical namespace root is exposed as a logical module, not as a namespace.
     */
    public void visitModuleBasedLogicalNamespaceRoot(ModuleBasedLogicalNamespaceRoot element)
    {
        m_product = new CppLogicalModuleAccess(element);
    }

    @Override
    public void visitCppComponent(CppComponent element)
    {
        m_product = new CppComponentAccess(element);
    }

    @Override
    public void visitCppSource(CppSource element)
    {
        // A C++ source element is exposed as a source file access.
        m_product = new CppSourceFileAccess(element);
    }

    @Override
    public void visitCppField(CppField element)
    {
        m_product = new CppFieldAccess(element);
    }

    @Override
    public void visitCppEnumeration(CppEnumeration element)
    {
        // Enumerations and their constants use the shorter Enum names on the access side.
        m_product = new CppEnumAccess(element);
    }

    @Override
    public void visitCppEnumerationConstant(CppEnumerationConstant element)
    {
        m_product = new CppEnumConstantAccess(element);
    }

    @Override
    public void visitCppUnion(CppUnion element)
    {
        m_product = new CppUnionAccess(element);
    }

    @Override
    public void visitCppStruct(CppStruct element)
    {
        m_product = new CppStructAccess(element);
    }

    @Override
    public void visitCppClass(CppClass element)
    {
        m_product = new CppClassAccess(element);
    }

    @Override
    public void visitCppMemberFunction(CppMemberFunction element)
    {
        // Member function definitions and member function declarations both become
        // CppMethodAccess, so API users get the same wrapper type for either.
        m_product = new CppMethodAccess(element);
    }

    @Override
    public void visitCppMemberFunctionDeclaration(CppMemberFunctionDeclaration element)
    {
        m_product = new CppMethodAccess(element);
    }

    /**
     * Free function declarations and definitions likewise share one wrapper type,
     * CppFunctionAccess.
     */
    @Override
    public void visitCppFunctionDeclaration(CppFunctionDeclaration element)
    {
        m_product = new CppFunctionAccess(element);
    }

    @Override
    public void visitCppFunction(CppFunction element)
    {
        m_product = new CppFunctionAccess(element);
    }

    @Override
    public void visitCppVariable(CppVariable element)
    {
        m_product = new CppVariableAccess(element);
    }

    /**
     * Macro invocations and macro definitions get separate wrapper types, unlike functions and
     * their declarations.
     */
    @Override
    public void visitCppMacroInvocation(CppMacroInvocation element)
    {
        m_product = new CppMacroInvocationAccess(element);
    }

    @Override
    public void visitCppMacro(CppMacro element)
    {
        m_product = new CppMacroAccess(element);
    }

    /**
     * The visit method name says Cpp while the visited type is CompilationUnitFragment, which is
     * wrapped in CppCompilationUnitFragmentAccess.
     */
    @Override
    public void visitCppCompilationUnitFragment(CompilationUnitFragment element)
    {
        m_product = new CppCompilationUnitFragmentAccess(element);
    }
}
