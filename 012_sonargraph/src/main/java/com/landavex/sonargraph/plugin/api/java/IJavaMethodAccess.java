/*
 * Models a Java method, constructor or static block with its modifier flags and annotations, and
 * narrows the declaring type to a Java type.
 */
package com.landavex.sonargraph.plugin.api.java;

import com.landavex.sonargraph.plugin.api.IMethodAccess;

import java.util.List;

public interface IJavaMethodAccess extends IMethodAccess
{

    @Override
    IJavaTypeAccess getParent();

    /**
     * Static initializer blocks are represented as methods, so this flag separates them from
     * ordinary methods and constructors.
     */
    boolean isStaticBlock();

    boolean isConstructor();

    boolean isSynchronized();

    boolean isNative();

    boolean isDeprecated();

    boolean isPackagePrivate();

    boolean isProtected();

    boolean isPrivate();

    boolean isPublic();

    boolean isGeneric();

    boolean isFinal();

    boolean isStatic();

    /**
     * Separates methods emitted by the compiler from those written in source.
     */
    boolean isCompilerGenerated();

    List<IAnnotationAccess> getAnnotations();

    public interface IVisitor
    {
        void visitJavaMethodAccess(IJavaMethodAccess access);
    }
}
