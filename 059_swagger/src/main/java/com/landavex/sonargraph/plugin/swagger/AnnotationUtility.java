/*
 * Finds the first annotation in a list whose annotation class equals a given type, or returns null
 * if none matches.
 */
package com.landavex.sonargraph.plugin.swagger;

import com.landavex.sonargraph.api.java.IAnnotationAccess;
import com.landavex.sonargraph.api.java.IJavaTypeAccess;

import java.util.List;

final class AnnotationUtility
{
    static IAnnotationAccess findAnnotation(final List<IAnnotationAccess> annotations, final IJavaTypeAccess annotationType)
    {
        // These checks run only with assertions enabled; otherwise a null list fails at the stream
        // call.
        assert annotations != null : "Parameter 'annotations' of method 'findAnnotation' must not be null";
        assert annotationType != null : "Parameter 'annotationType' of method 'findAnnotation' must not be null";

        // If several entries match, the earliest in list order is returned.
        return annotations.stream().filter(annotation -> annotation.getAnnotationClass().equals(annotationType)).findFirst().orElse(null);
    }
}
