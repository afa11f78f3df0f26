/*
 * A named element for a synthetic type, with no members of its own beyond its visitor callback.
 */
package com.landavex.sonargraph.plugin.api.java;

import com.landavex.sonargraph.plugin.api.INamedElementAccess;

public interface IJavaSyntheticTypeAccess extends INamedElementAccess
{
    public interface IVisitor
    {
        void visitJavaSyntheticTypeAccess(IJavaSyntheticTypeAccess javaSyntheticTypeAccess);
    }
}
