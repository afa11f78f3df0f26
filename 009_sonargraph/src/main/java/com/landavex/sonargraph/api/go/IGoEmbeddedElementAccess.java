/*
 * Extends the programming-element access and declares a nested visitor with a single callback for
 * this type.
 */
package com.landavex.sonargraph.api.go;

import com.landavex.sonargraph.api.IProgrammingElementAccess;

public interface IGoEmbeddedElementAccess extends IProgrammingElementAccess
{
    interface IVisitor
    {
        void visitGoEmbeddedElementAccess(IGoEmbeddedElementAccess element);
    }
}
