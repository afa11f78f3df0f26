/*
 * Specializes the external access type and declares a visitor callback receiving this interface.
 */
package com.landavex.sonargraph.api.go;

import com.landavex.sonargraph.api.IExternalAccess;

public interface IGoExternalAccess extends IExternalAccess
{
    interface IVisitor
    {
        void visitGoExternalAccess(IGoExternalAccess element);
    }
}
