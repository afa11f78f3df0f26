package com.landavex.sonargraph.plugin.api.java;

/**
 * Provides access to an annotation. Is more powerful than IAnnotationValueAccess.
 */
public interface IAnnotationAccess extends IAnnotationValueAccess
{

    /**
     * @param id The name of the attribute of the annotation.
     * @return The value for the given identifier, might be null.
     */
    IAnnotationValueAccess getValue(String id);

    /**
     * @return the annotation class, never null.
     */
    IJavaTypeAccess getAnnotationClass();

    /**
     * @return line number of annotation, always non negative.
     */
    int getLineNumber();
}
