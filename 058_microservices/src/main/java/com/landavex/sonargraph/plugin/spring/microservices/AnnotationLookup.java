/*
 * Finds the first annotation in a list that matches a wanted annotation class, compared either as
 * a type access or by fully qualified name. Both lookups scan in list order and return null when
 * nothing matches.
 */
package com.landavex.sonargraph.plugin.spring.microservices;

import com.landavex.sonargraph.api.java.IAnnotationAccess;
import com.landavex.sonargraph.api.java.IJavaTypeAccess;

import java.util.List;

final class AnnotationLookup {

    private AnnotationLookup(){}

    /**
     * Both arguments must be non-null, but this is checked only when assertions are enabled.
     */
    static IAnnotationAccess findAnnotationByType(final List<IAnnotationAccess> annotations, final IJavaTypeAccess annotationType)
    {
        assert annotations != null : "Parameter 'annotations' of method 'findAnnotation' must not be null";
        assert annotationType != null : "Parameter 'annotationType' of method 'findAnnotation' must not be null";

        return annotations.stream().filter(candidate -> candidate.getAnnotationClass().equals(annotationType)).findFirst().orElse(null);
    }


    /**
     * The name must match exactly and in full, so a simple class name without its package finds
     * nothing.
     */
    public static IAnnotationAccess findAnnotationByName(final List<IAnnotationAccess> annotations, final String annotationFqName)
    {
        assert annotations != null : "Parameter 'annotations' of method 'findAnnotation' must not be null";
        assert annotationFqName != null && annotationFqName.length() > 0 : "Parameter 'annotationFqName' of method 'findAnnotation' must not be empty";

        return annotations.stream().filter(candidate -> candidate.getAnnotationClass().getFullyQualifiedName().equals(annotationFqName)).findFirst().orElse(null);
    }

}
