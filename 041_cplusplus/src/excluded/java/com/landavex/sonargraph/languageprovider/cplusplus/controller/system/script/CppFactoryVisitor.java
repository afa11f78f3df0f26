/*
 * Builds the script access wrapper for a visited model element of the C++ language provider. Each
 * visit method creates one wrapper around the element it receives and stores it in the inherited
 * m_product. This replaces whatever an earlier visit left there, so the product must be read after
 * a visit and before the next one. The core visitor base receives the software system and the
 * metric accessor. This subclass adds C++ paths, programming elements and modules by implementing
 * each element type's IVisitor interface.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.CoreFactoryVisitor;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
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
 * Each implemented IVisitor interface contributes one visit method below. Adding a new C++ element
 * type therefore means adding both its interface here and its visit method.
 */
public final class CppFactoryVisitor extends CoreFactoryVisitor implements CompilationUnitFragment.IVisitor, CppDirectoryFragment.IVisitor, CppIncludeDirectory.IVisitor, CppRootDirectoryPath.IVisitor,
        CppSource.IVisitor, CppWeakRootDirectoryPath.IVisitor, CppClass.IVisitor, CppComponent.IVisitor, CppEnumeration.IVisitor, CppEnumerationConstant.IVisitor, CppField.IVisitor,
        CppFunction.IVisitor, CppFunctionDeclaration.IVisitor, CppMacro.IVisitor, CppMacroInvocation.IVisitor, CppMemberFunction.IVisitor, CppMemberFunctionDeclaration.IVisitor, CppStruct.IVisitor,
        CppUnion.IVisitor, CppVariable.IVisitor, CPlusPlusModule.IVisitor
{
    /**
     * Both arguments are only passed to the core visitor constructor; this class keeps no state of
     * its own beyond the inherited product.
     */
    public CppFactoryVisitor(SoftwareSystem softwareSystem, IMetricAccessor accessor)
    {
        super(softwareSystem, accessor);
    }

    @Override
    public void visitCPlusPlusModule(CPlusPlusModule obj)
    {
        // Modules get a CppModuleAccess, which CppLogicalModuleAccess.getModule relies on when it
        // casts the factory's result.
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
        // Weak root directory paths get their own wrapper, separate from the wrapper for root
        // directory paths above.
        m_product = new CppWeakRootDirectoryAccess(element);
    }

    @Override
    public void visitCppIncludeDirectory(CppIncludeDirectory element)
    {
        m_product = new CppIncludeDirectoryAccess(element);
    }

    public void visitLogicalNamespace(LogicalNamespace lns)
    {
        // Core logical namespaces get the C++ wrapper, which reports the C++ namespace metric
        // level.
        m_product = new CppLogicalNamespaceAccess(lns);
    }

    public void visitModuleBasedLogicalNamespaceRoot(ModuleBasedLogicalNamespaceRoot element)
    {
        // Module-based namespace roots get the C++ logical module wrapper, whose getModule casts
        // the module's access object to CppModuleAccess.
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
        // Structs, classes and unions each get a distinct wrapper, so scripts can tell them apart
        // by wrapper type.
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
        // Member function definitions and declarations share CppMethodAccess. Its getDefinition
        // tells them apart and leads from a declaration to its definition.
        m_product = new CppMethodAccess(element);

    }

    @Override
    public void visitCppMemberFunctionDeclaration(CppMemberFunctionDeclaration element)
    {
        m_product = new CppMethodAccess(element);

    }

    @Override
    public void visitCppFunctionDeclaration(CppFunctionDeclaration element)
    {
        // Free function declarations and definitions likewise share CppFunctionAccess.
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

    @Override
    public void visitCppMacroInvocation(CppMacroInvocation element)
    {
        // Macro definitions and their invocations get separate wrappers; only CppMacroAccess
        // exposes the definition text.
        m_product = new CppMacroInvocationAccess(element);
    }

    @Override
    public void visitCppMacro(CppMacro element)
    {
        m_product = new CppMacroAccess(element);
    }

    @Override
    public void visitCppCompilationUnitFragment(CompilationUnitFragment element)
    {
        // Compilation unit fragments get the wrapper whose getIncludedFiles casts each child's
        // access object back to this type.
        m_product = new CppCompilationUnitFragmentAccess(element);
    }
}
