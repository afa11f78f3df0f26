/*
 * Adds to programming-element access only a nested visitor, whose one callback receives this type.
 */
package com.landavex.sonargraph.api.go;

import com.landavex.sonargraph.api.IProgrammingElementAccess;

public interface IGoVariableAccess extends IProgrammingElementAccess
{
    interface IVisitor
    {
        void visitGoVariableAccess(IGoVariableAccess element);
    }
}
