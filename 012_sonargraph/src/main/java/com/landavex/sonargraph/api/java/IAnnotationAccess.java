package com.landavex.sonargraph.api.java;

/**
 * Being an IAnnotationValueAccess itself, an annotation can be handed out wherever a value is
 * expected, such as inside another annotation's value list.
 */
public interface IAnnotationAccess extends IAnnotationValueAccess
{
    /**
     * Retrieve the {@link IAnnotationValueAccess} associated with this annotation using the name of the annotation parameter as key.
     * @param key name of the annotation parameter.
     * @return {@link IAnnotationValueAccess} associated with this annotation or null if no {@link IAnnotationValueAccess} could be found for that parameter.
     */
    IAnnotationValueAccess getValue(String key);

    /**
     * If an annotation is defined for a field, method or class this reference to the class type of the annotation can be accessed with this method.
     * @return the IJavaTypeAccess associated with that annotation or null if none exists.
     */
    IJavaTypeAccess getAnnotationClass();

    /**
     * Line (inside the file) where the annotation was used.
     * @return the line number in which the annotation was used or -1.
     */
    int getLineNumber();
}
