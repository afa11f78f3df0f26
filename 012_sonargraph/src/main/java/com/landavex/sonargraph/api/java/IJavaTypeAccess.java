/*
 * Java type view giving its fields, methods, annotations, visibility and kind flags, and a class
 * member visibility metric, plus a visitor callback.
 */
package com.landavex.sonargraph.api.java;

import com.landavex.sonargraph.api.ITypeAccess;

import java.util.List;

/**
 * Access to Java specific type properties.
 */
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

    boolean isTopLevel();

    boolean isInner();

    boolean isNested();

    boolean isAbstract();

    boolean isFinal();

    boolean isStatic();

    boolean isEnum();

    boolean isAnnotation();

    /**
     * Boxed Float, so the metric may be null; check it before unboxing into a primitive.
     */
    Float getClassMemberVisibilityMetric();

    public interface IVisitor
    {
        void visitJavaTypeAccess(IJavaTypeAccess type);
    }
}
