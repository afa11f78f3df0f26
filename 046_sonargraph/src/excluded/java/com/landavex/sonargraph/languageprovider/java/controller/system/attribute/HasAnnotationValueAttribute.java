/*
 * Extracts the value of one property of one annotation placed directly on a Java type, chosen by
 * two parameters: the annotation's fully qualified name and the property name. The type's
 * annotations are scanned in order. The first one whose resolved class name equals the first
 * parameter decides the result. Members of the type are not examined, and nothing is cached.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.attribute;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.annotation.Annotation;
import com.landavex.sonargraph.core.model.annotation.AnnotationValue;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

/**
 * Parameters:
 * [0] fully qualified name of annotation
 * [1] name of annotation property
 */
public final class HasAnnotationValueAttribute extends AbstractJavaAttribute
{
    public HasAnnotationValueAttribute()
    {
        super();
    }

    @Override
    public String getName()
    {
        return "JavaHasAnnotationValue";
    }

    @Override
    public String getShortName()
    {
        return "HasAnnotationValue";
    }

    @Override
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        return "Matches the pattern against the value of a specific annotation of a type.\n\nIt has two parameters: the fully qualified Java name of the annotation class and the name and value of the annotation property to extract. Only the value may be specified with wildchards.\n\nIn a physical model only the Java main type (i.e. the type matching the component's name) is considered. This only works on 'internal' types.\n\nPlease note that “*” will match anything except dots ('.').\n\nWildcards: ?=any character, *=any sequence between slashes, **=any sequence\n\nExample: com.company.FunctionalModule: name: *Customer\nSyntax: [fully qualified annotation type name]: [name of property]: [value with wildchards]";
    }

    @Override
    public String getMultipleAttributeInfo()
    {
        return "Has annotation value";
    }

    @Override
    public int getNumberOfParameters()
    {
        // Two parameters are declared, matching params[0] and params[1] as read in
        // computeAttributeForJavaType.
        return 2;
    }

    @Override
    protected String computeAttributeForJavaType(IWorkerContext workerContext, JavaType type, String[] params)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'computeAttributeForJavaType' must not be null";
        assert type != null : "Parameter 'type' of method 'computeAttributeForJavaType' must not be null";

        // A null or too-short parameter array gives null instead of an index error.
        if (params == null || params.length < 2)
        {
            return null;
        }

        for (final Annotation nextAnnotation : type.getAnnotations())
        {
            if (workerContext.hasBeenCanceled())
            {
                return null;
            }

            final NamedElement nextAnnotationClass = nextAnnotation.getAnnotationClass();
            if (nextAnnotationClass instanceof JavaType)
            {
                final String nextFullyQualifiedTypeName = ((JavaType) nextAnnotationClass).getFullyQualifiedTypeName();
                // The name comparison is exact string equality, so params[0] takes no wildcards;
                // for params {"com.company.FunctionalModule", "name"} only an annotation of
                // exactly that class matches.
                if (nextFullyQualifiedTypeName.equals(params[0]))
                {
                    final AnnotationValue value = nextAnnotation.getValue(params[1]);
                    // The first matching annotation decides even when it lacks the property: null
                    // is returned without looking at later annotations.
                    if (value == null)
                    {
                        return null;
                    }

                    // The result is the value's toString form, passed on unchanged.
                    final String val = value.toString();
                    return val != null ? val : null;
                }
            }
        }
        // A type with no annotation of the requested class gives null.
        return null;
    }
}
