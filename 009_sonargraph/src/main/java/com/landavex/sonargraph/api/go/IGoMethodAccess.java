/*
 * Each instance is also a function-with-body and a function access; its nested IVisitor hides
 * theirs.
 */
package com.landavex.sonargraph.api.go;

public interface IGoMethodAccess extends IGoFunctionWithBodyAccess
{
    interface IVisitor
    {
        void visitGoMethodAccess(IGoMethodAccess element);
    }
}
