/*
 * Models a Java type through its fields, methods and annotations, plus flags for visibility,
 * nesting, modifiers and kind. The fields and methods it lists report a Java type from getParent.
 */
package com.landavex.sonargraph.plugin.api.java;

import com.landavex.sonargraph.plugin.api.ITypeAccess;

import java.util.List;

public interface IJavaTypeAccess extends ITypeAccess
{
    List<IJavaFieldAccess> getFields();

    List<IJavaMethodAccess> getMethods();

    List<IAnnotationAccess> getAnnotations();

    boolean isDeprecated();

    boolean isPackagePrivate();

    boolean isProtected();

    boolean isPrivate();

    boolean isPublic();

    boolean isGeneric();

    /**
     * Top-level, inner and nested are separate flags, so read each one directly rather than
     * deriving it from the others.
     */
    boolean isTopLevel();

    boolean isInner();

    boolean isNested();

    boolean isAbstract();

    boolean isFinal();

    boolean isStatic();

    boolean isEnum();

    boolean isAnnotation();

    public interface IVisitor
    {
        void visitJavaTypeAccess(IJavaTypeAccess access);
    }
}
