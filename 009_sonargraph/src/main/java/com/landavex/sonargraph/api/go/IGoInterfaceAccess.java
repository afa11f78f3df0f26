/*
 * Specializes the generic interface access and declares a visitor callback taking this type.
 */
package com.landavex.sonargraph.api.go;

import com.landavex.sonargraph.api.IGenericInterfaceAccess;

public interface IGoInterfaceAccess extends IGenericInterfaceAccess
{
    interface IVisitor
    {
        void visitGoInterfaceAccess(IGoInterfaceAccess element);
    }
}
