/*
 * Supplies shared support for reading Spring web mapping annotations from the parsed model: the
 * model names of the mapping and Feign client annotations, plus two readers.
 * getValueFromAnnotation collects the string values of the first attribute present among several
 * candidate names. extractMethodFromRequestMapping turns a mapping annotation into HTTP method
 * names, taken either from the annotation's short name or from its method attribute.
 */
package com.landavex.sonargraph.plugin.spring.microservices;

import com.landavex.sonargraph.api.WebMethodType;
import com.landavex.sonargraph.api.WebProperty;
import com.landavex.sonargraph.api.java.IAnnotationAccess;
import com.landavex.sonargraph.api.java.IAnnotationValueAccess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

abstract class AbstractMappingHelper
{
    /**
     * Names use the model's colon-separated path form, whose last two segments repeat the simple
     * name for the compilation unit and for the type inside it.
     */
    protected final static String WEB_BIND_ANNOTATION_PACKAGE = "Workspace:External [Java]:[Unknown]:org:springframework:web:bind:annotation:";
    protected final static String REQUEST_MAPPING_FQN = WEB_BIND_ANNOTATION_PACKAGE + "RequestMapping:RequestMapping";
    /**
     * Holds the generic RequestMapping first, followed by the five verb-specific shortcuts.
     */
    protected final static String[] REQUEST_MAPPING_METHOD_FQNS = { REQUEST_MAPPING_FQN, WEB_BIND_ANNOTATION_PACKAGE + "GetMapping:GetMapping",
            WEB_BIND_ANNOTATION_PACKAGE + "PostMapping:PostMapping", WEB_BIND_ANNOTATION_PACKAGE + "PutMapping:PutMapping",
            WEB_BIND_ANNOTATION_PACKAGE + "PatchMapping:PatchMapping", WEB_BIND_ANNOTATION_PACKAGE + "DeleteMapping:DeleteMapping" };
    protected final static String FEIGN_CLIENT_FQN = "Workspace:External [Java]:[Unknown]:org:springframework:cloud:openfeign:FeignClient:FeignClient";
    protected final static String MAPPING_SUFFIX = "Mapping";

    public AbstractMappingHelper()
    {
    }

    /**
     * Candidate names are tried in order and only the first attribute that exists is read. For
     * example, names [value, path] on an annotation that sets only path = {"/a", "/b"} give ["/a",
     * "/b"], and a scalar attribute gives a one-element list. When no candidate exists, the result
     * is a fixed-size list holding one empty string, so callers always get an entry but must not
     * add to it.
     */
    protected List<String> getValueFromAnnotation(IAnnotationAccess annotation, List<String> valueNames)
    {
        assert annotation != null : "Parameter 'annotation' of method 'getPathFromRequestMapping' must not be null";
        assert valueNames != null : "Parameter 'valueNames' of method 'getValueFromAnnotation' must not be null";

        final List<String> result = new ArrayList<>();
        IAnnotationValueAccess value = null;
        for (String next : valueNames)
        {
            value = annotation.getValue(next);
            if (value != null)
            {
                break;
            }
        }

        if (value != null)
        {
            final List<IAnnotationValueAccess> values = value.getValueList();
            if (values != null)
            {
                values.forEach(v -> result.add(v.getStringValue()));
            }
            else
            {
                final String stringValue = value.getStringValue();
                result.add(stringValue);
            }
        }
        else
        {
            return Arrays.asList("");
        }
        return result;
    }

    protected List<String> extractMethodFromRequestMapping(IAnnotationAccess annotation)
    {
        assert annotation != null : "Parameter 'annotation' of method 'extractMethodFromRequestMapping' must not be null";

        final String annotationName = annotation.getAnnotationClass().getShortName();
        // Derive the HTTP method from the annotation name, e.g. GetMapping -> GET
        if (!annotationName.startsWith("Request"))
        {
            assert annotationName.endsWith("Mapping") : "Annotation '" + annotationName + "' does not end with '...Request'";
            // "GetMapping" has length 10, so the substring keeps the first 3 characters, "Get",
            // which are then upper-cased.
            final String methodName = annotationName.substring(0, annotationName.length() - "Mapping".length());
            return Arrays.asList(methodName.toUpperCase());
        }

        // Only RequestMapping reaches this point; without a method attribute the result is an
        // empty list rather than every method.
        final IAnnotationValueAccess method = annotation.getValue(WebProperty.HTTP_METHOD.getStandardName());
        if (method == null)
        {
            return Collections.emptyList();
        }

        // A single enum constant is returned directly; otherwise the attribute is treated as an
        // array of constants.
        final String name = method.getEnumContantName();
        if (name != null)
        {
            return Arrays.asList(name);
        }

        List<String> result = new ArrayList<>();
        for (IAnnotationValueAccess val : method.getValueList())
        {
            final String enumName = val.getEnumContantName();
            if (enumName != null)
            {
                result.add(enumName);
            }
        }

        // An array with no readable constants, such as method = {}, falls back to every
        // WebMethodType name plus PATCH.
        if (result.isEmpty())
        {
            result = new ArrayList<>(WebMethodType.asList());
            result.add("PATCH");
        }

        return result;
    }
}
