/*
 * Base class of the Spring detectors. It holds the model names of the Spring web mapping
 * annotations and the Feign client annotation, along with helpers that read annotations. These
 * helpers find an annotation in a list by type or by name, read string attribute values, and
 * derive HTTP method names from a mapping annotation. None of the helpers keeps state; each works
 * only on the annotation objects passed in.
 */
package com.landavex.sonargraph.plugin.spring.microservices;

import com.landavex.sonargraph.api.WebMethodType;
import com.landavex.sonargraph.api.WebProperty;
import com.landavex.sonargraph.api.java.IAnnotationAccess;
import com.landavex.sonargraph.api.java.IAnnotationValueAccess;
import com.landavex.sonargraph.api.java.IJavaTypeAccess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

abstract class SpringDetector
{
    protected static final String SPRING_FRAMEWORK_ANNOTATION_PACKAGE = "Workspace:External [Java]:[Unknown]:org:springframework:web:bind:annotation:";
    protected static final String REQUEST_MAPPING_ANNOTATION = SPRING_FRAMEWORK_ANNOTATION_PACKAGE + "RequestMapping:RequestMapping";

    /**
     * RequestMapping comes first; the five others follow the <Method>Mapping naming on which
     * extractMethodFromRequestMapping relies.
     */
    protected static final String[] METHOD_ANNOTATIONS = new String[] { REQUEST_MAPPING_ANNOTATION,
            "Workspace:External [Java]:[Unknown]:org:springframework:web:bind:annotation:GetMapping:GetMapping",
            "Workspace:External [Java]:[Unknown]:org:springframework:web:bind:annotation:PostMapping:PostMapping",
            "Workspace:External [Java]:[Unknown]:org:springframework:web:bind:annotation:PutMapping:PutMapping",
            "Workspace:External [Java]:[Unknown]:org:springframework:web:bind:annotation:PatchMapping:PatchMapping",
            "Workspace:External [Java]:[Unknown]:org:springframework:web:bind:annotation:DeleteMapping:DeleteMapping" };
    protected static final String FEIGN_CLIENT_ANNOTATION = "Workspace:External [Java]:[Unknown]:org:springframework:cloud:openfeign:FeignClient:FeignClient";

    /**
     * Suffix cut from a mapping annotation's short name to get its HTTP method.
     */
    protected static final String ANNOTATION_POSTFIX = "Mapping";

    /**
     * Returns the first annotation whose class equals the given type, or null when none matches.
     */
    static IAnnotationAccess findAnnotation(final List<IAnnotationAccess> annotations, final IJavaTypeAccess annotationType)
    {
        assert annotations != null : "Parameter 'annotations' of method 'findAnnotation' must not be null";
        assert annotationType != null : "Parameter 'annotationType' of method 'findAnnotation' must not be null";
        return annotations.stream().filter(a -> a.getAnnotationClass().equals(annotationType)).findFirst().orElse(null);
    }

    /**
     * Same search, but it compares each annotation class's fully qualified name with the given
     * string.
     */
    public static IAnnotationAccess findAnnotation(final List<IAnnotationAccess> annotations, final String annotationFqName)
    {
        assert annotations != null : "Parameter 'annotations' of method 'findAnnotation' must not be null";
        assert annotationFqName != null && annotationFqName.length() > 0 : "Parameter 'annotationFqName' of method 'findAnnotation' must not be empty";
        return annotations.stream().filter(a -> a.getAnnotationClass().getFullyQualifiedName().equals(annotationFqName)).findFirst().orElse(null);
    }

    /**
     * Tries valueNames in order and reads the first attribute present. Example: with [value, path]
     * and only path set, path is used. An array attribute yields one string per element and a
     * plain one a single string. When no name is present the result is the fixed-size list [""].
     */
    protected List<String> getValueFromAnnotation(final IAnnotationAccess annotation, final List<String> valueNames)
    {
        assert annotation != null : "Parameter 'annotation' of method 'getPathFromRequestMapping' must not be null";
        assert valueNames != null : "Parameter 'valueNames' of method 'getValueFromAnnotation' must not be null";

        final List<String> result = new ArrayList<>();
        IAnnotationValueAccess value = null;
        for (final String next : valueNames)
        {
            value = annotation.getValue(next);
            if (value != null)
            {
                break;
            }
        }

        if (value == null)
        {
            return Arrays.asList("");
        }

        final List<IAnnotationValueAccess> values = value.getValueList();
        if (values == null)
        {
            result.add(value.getStringValue());
        }
        else
        {
            values.forEach(v -> result.add(v.getStringValue()));
        }

        return result;
    }

    protected List<String> extractMethodFromRequestMapping(final IAnnotationAccess annotation)
    {
        assert annotation != null : "Parameter 'annotation' of method 'extractMethodFromRequestMapping' must not be null";
        // Example: GetMapping does not start with Request, so the suffix Mapping is cut and the
        // rest uppercased, giving [GET]; DeleteMapping gives [DELETE].
        final String annotationName = annotation.getAnnotationClass().getShortName();
        if (!annotationName.startsWith("Request"))
        {
            assert annotationName
                    .endsWith(ANNOTATION_POSTFIX) : "Annotation '" + annotationName + "' does not end with '...Request'";
            final String methodName = annotationName.substring(0, annotationName.length() - ANNOTATION_POSTFIX.length()).toUpperCase();
            return Arrays.asList(methodName);
        }

        // A RequestMapping with no method attribute yields an empty list, whereas a method list
        // holding no enum constants yields every method below.
        final IAnnotationValueAccess method = annotation.getValue(WebProperty.HTTP_METHOD.getStandardName());
        if (method == null)
        {
            return Collections.emptyList();
        }

        // A single enum constant, such as POST, is returned on its own.
        final String name = method.getEnumContantName();
        if (name != null)
        {
            return Arrays.asList(name);
        }

        List<String> result = new ArrayList<>();
        for (final IAnnotationValueAccess val : method.getValueList())
        {
            final String enumName = val.getEnumContantName();
            if (enumName != null)
            {
                result.add(enumName);
            }
        }

        if (result.isEmpty())
        {
            //default is all HTTP methods
            result = new ArrayList<>(WebMethodType.asList());
            // Copied into a new list so PATCH can be appended without changing the list that
            // WebMethodType returns.
            result.add("PATCH");
        }

        return result;
    }

}
