/*
 * Models a Java field through its modifier and deprecation flags and its annotations. getParent is
 * narrowed from the general field access so that it returns the declaring Java type.
 */
package com.landavex.sonargraph.plugin.api.java;

import com.landavex.sonargraph.plugin.api.IFieldAccess;

import java.util.List;

public interface IJavaFieldAccess extends IFieldAccess
{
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

    /**
     * Callback that receives one field access per call.
     */
    public interface IVisitor
    {
        void visitJavaFieldAccess(IJavaFieldAccess access);
    }
}
