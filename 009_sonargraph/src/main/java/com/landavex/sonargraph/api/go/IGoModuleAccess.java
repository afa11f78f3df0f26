/*
 * Specializes module access with a nested visitor whose single callback receives this type.
 */
package com.landavex.sonargraph.api.go;

import com.landavex.sonargraph.api.IModuleAccess;

public interface IGoModuleAccess extends IModuleAccess
{
    interface IVisitor
    {
        void visitGoModuleAccess(IGoModuleAccess element);
    }
}
