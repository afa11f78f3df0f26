/*
 * Specializes routine access, adding a nested visitor with one callback for this type.
 */
package com.landavex.sonargraph.api.go;

import com.landavex.sonargraph.api.IRoutineAccess;

public interface IGoFunctionAccess extends IRoutineAccess
{
    interface IVisitor
    {
        void visitGoFunctionAccess(IGoFunctionAccess element);
    }
}
