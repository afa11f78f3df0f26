package com.landavex.sonargraph.api.java;

import com.landavex.sonargraph.api.INamedElementAccess;

/**
 * Not an IJavaTypeAccess, so no fields, methods or annotations are exposed.
 */
public interface IJavaSyntheticTypeAccess extends INamedElementAccess
{
    public interface IVisitor
    {
        void visitJavaSyntheticTypeAccess(IJavaSyntheticTypeAccess syntheticType);
    }
}
