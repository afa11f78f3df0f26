/*
 * Extends programming-element access with a nested visitor whose single callback takes this
 * interface.
 */
package com.landavex.sonargraph.api.go;

import com.landavex.sonargraph.api.IProgrammingElementAccess;

public interface IGoTypeAliasAccess extends IProgrammingElementAccess
{
    interface IVisitor
    {
        void visitGoTypeAliasAccess(IGoTypeAliasAccess element);
    }
}
