/*
 * Specializes source-file access and declares a visitor callback receiving this interface.
 */
package com.landavex.sonargraph.api.go;

import com.landavex.sonargraph.api.ISourceFileAccess;

public interface IGoSourceFileAccess extends ISourceFileAccess
{
    interface IVisitor
    {
        void visitGoSourceFileAccess(IGoSourceFileAccess element);
    }
}
