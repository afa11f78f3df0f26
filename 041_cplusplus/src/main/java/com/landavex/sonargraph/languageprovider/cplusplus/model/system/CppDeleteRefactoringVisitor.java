/*
 * A C++ element visitor that keeps the base class handling for member functions, variables,
 * functions and both kinds of function declaration, but stops at components. Those five overrides
 * only forward to the inherited methods, so the base visitor's behaviour for them is unchanged.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppComponent;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppFunction;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunction;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppVariable;

public final class CppDeleteRefactoringVisitor extends CppElementVisitor
{
    /**
     * Forwarding to super keeps this a pass-through; work added before or after the call would
     * change what the visitor does for member functions.
     */
    @Override
    public void visitCppMemberFunction(CppMemberFunction function)
    {
        super.visitCppMemberFunction(function);
    }

    @Override
    public void visitCppVariable(CppVariable variable)
    {
        super.visitCppVariable(variable);
    }

    @Override
    public void visitCppFunction(CppFunction function)
    {
        super.visitCppFunction(function);
    }

    @Override
    public void visitCppMemberFunctionDeclaration(CppMemberFunctionDeclaration declaration)
    {
        super.visitCppMemberFunctionDeclaration(declaration);
    }

    @Override
    public void visitCppFunctionDeclaration(CppFunctionDeclaration declaration)
    {
        super.visitCppFunctionDeclaration(declaration);
    }

    //Components and directory paths are not descended into
    @Override
    public void visitCppComponent(CppComponent element)
    {
    }

    public void visitDirectoryPath(DirectoryPath path)
    {

    }

}
