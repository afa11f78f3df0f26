/*
 * Specializes type access, adding a nested visitor with one callback for this type.
 */
package com.landavex.sonargraph.api.go;

import com.landavex.sonargraph.api.ITypeAccess;

public interface IGoStructAccess extends ITypeAccess
{
    interface IVisitor
    {
        void visitGoStructAccess(IGoStructAccess element);
    }
}
