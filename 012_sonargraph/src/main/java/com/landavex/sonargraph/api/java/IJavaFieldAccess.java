/*
 * Exposes a Java field's declaring type, modifier and visibility flags and annotations, with a
 * visitor callback for walking fields.
 */
package com.landavex.sonargraph.api.java;

import com.landavex.sonargraph.api.IFieldAccess;

import java.util.List;

/**
 * Access to Java specific field properties.
 */
public interface IJavaFieldAccess extends IFieldAccess
{
    /**
     * Narrows the inherited parent to the Java type that declares the field.
     */
    @Override
    IJavaTypeAccess getParent();

    boolean isGeneric();

    boolean isTransient();

    boolean isVolatile();

    boolean isDeprecated();

    boolean isPackagePrivate();

    boolean isProtected();

    boolean isPrivate();

    boolean isPublic();

    boolean isFinal();

    boolean isStatic();

    List<IAnnotationAccess> getAnnotations();

    public interface IVisitor
    {
        void visitJavaFieldAccess(IJavaFieldAccess field);
    }
}
