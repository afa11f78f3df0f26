/*
 * Extends the programming-element access with a nested visitor whose one callback takes this
 * interface.
 */
package com.landavex.sonargraph.api.go;

import com.landavex.sonargraph.api.IProgrammingElementAccess;

public interface IGoConstantAccess extends IProgrammingElementAccess
{
    interface IVisitor
    {
        void visitGoConstantAccess(IGoConstantAccess element);
    }
}
