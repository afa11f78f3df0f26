/*
 * Joins the function access and routine-with-body contracts; its nested IVisitor hides the
 * inherited function visitor name.
 */
package com.landavex.sonargraph.api.go;

import com.landavex.sonargraph.api.IRoutineWithBodyAccess;

public interface IGoFunctionWithBodyAccess extends IGoFunctionAccess, IRoutineWithBodyAccess
{
    interface IVisitor
    {
        void visitGoFunctionWithBodyAccess(IGoFunctionWithBodyAccess element);
    }
}
