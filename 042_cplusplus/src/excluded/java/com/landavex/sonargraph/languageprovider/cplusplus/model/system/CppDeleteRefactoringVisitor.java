/*
 * Visits C++ model elements in two groups. Directory paths and components are absorbed with no
 * action, and for components the inherited handling is not run. Member functions, variables,
 * functions and both kinds of declaration go to the CppElementVisitor behavior unchanged. The
 * model is received once, at construction.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppComponent;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppFunction;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunction;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppVariable;

public final class CppDeleteRefactoringVisitor extends CppElementVisitor
{
    private final ModifiableModel m_model;

    public CppDeleteRefactoringVisitor(ModifiableModel model)
    {
        m_model = model;
    }

    /**
     * A directory path is ignored here; nothing is read or changed.
     */
    public void visitDirectoryPath(DirectoryPath obj)
    {
        //do nothing
    }

    /**
     * Overrides without calling super, so a component never reaches the base visitor's handling
     * through this visitor.
     */
    @Override
    public void visitCppComponent(CppComponent element)
    {
        //do nothing
    }

    /**
     * This and the next four overrides only delegate to super, so behavior for these element kinds
     * is exactly that of CppElementVisitor. Per-kind handling for them would go in these methods.
     */
    @Override
    public void visitCppMemberFunction(CppMemberFunction obj)
    {
        super.visitCppMemberFunction(obj);
    }

    @Override
    public void visitCppVariable(CppVariable obj)
    {
        super.visitCppVariable(obj);
    }

    @Override
    public void visitCppFunction(CppFunction obj)
    {
        super.visitCppFunction(obj);
    }

    @Override
    public void visitCppMemberFunctionDeclaration(CppMemberFunctionDeclaration obj)
    {
        super.visitCppMemberFunctionDeclaration(obj);
    }

    @Override
    public void visitCppFunctionDeclaration(CppFunctionDeclaration obj)
    {
        super.visitCppFunctionDeclaration(obj);
    }

}
