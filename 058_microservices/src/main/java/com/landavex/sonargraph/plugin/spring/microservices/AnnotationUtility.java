/*
 * Finds the first annotation in a list whose annotation class matches a requested type, given
 * either as a type access or as a fully qualified name; each lookup returns null when nothing
 * matches, including for an empty list.
 */
package com.landavex.sonargraph.plugin.spring.microservices;

import com.landavex.sonargraph.api.java.IAnnotationAccess;
import com.landavex.sonargraph.api.java.IJavaTypeAccess;

import java.util.List;

final class AnnotationUtility
{
    private AnnotationUtility()
    {
        //utility class
    }

    static IAnnotationAccess findAnnotation(List<IAnnotationAccess> annotations, IJavaTypeAccess annotationType)
    {
        assert annotations != null : "Parameter 'annotations' of method 'findAnnotation' must not be null";
        assert annotationType != null : "Parameter 'annotationType' of method 'findAnnotation' must not be null";

        // Matching relies on equals of the type access objects, so list order decides which
        // duplicate wins.
        return annotations.stream().filter(a -> a.getAnnotationClass().equals(annotationType)).findFirst().orElse(null);
    }

    public static IAnnotationAccess findAnnotation(List<IAnnotationAccess> annotations, String annotationFqName)
    {
        assert annotations != null : "Parameter 'annotations' of method 'findAnnotation' must not be null";
        assert annotationFqName != null && annotationFqName.length() > 0 : "Parameter 'annotationFqName' of method 'findAnnotation' must not be empty";

        // Name comparison is exact and case-sensitive.
        return annotations.stream().filter(a -> a.getAnnotationClass().getFullyQualifiedName().equals(annotationFqName)).findFirst().orElse(null);
    }
}
