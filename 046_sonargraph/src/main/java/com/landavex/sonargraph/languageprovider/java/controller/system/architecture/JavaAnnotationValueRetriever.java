/*
 * Derives a filter attribute from a Java type's annotations: given an annotation class name and a
 * property name, it returns the string form of that property's value on the type, or null. The
 * inherited entry points resolve the Java type and pass it to computeAttributeForJavaType together
 * with the user's parameters.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.architecture;

import com.landavex.sonargraph.core.model.annotation.Annotation;
import com.landavex.sonargraph.core.model.annotation.AnnotationValue;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

public final class JavaAnnotationValueRetriever extends JavaAttributeRetriever
{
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
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architecturalModel)
    {
        return "Matches the pattern against the value of a specific annotation of a type.\n\n" //
                + "It has two parameters: the fully qualified Java name of the annotation class and the name and value of the annotation property to extract. "
                + "Only the value may be specified with wildchards.\n\n" + GENERAL_DESCRIPTION //
                + "\n\nExample: com.company.FunctionalModule: name: *Customer" //
                + "\nSyntax: [fully qualified annotation type name]: [name of property]: [value with wildchards]";
    }

    @Override
    public String getMultipleAttributeInfo()
    {
        return "Has annotation value";
    }

    @Override
    public int getNumberOfParameters()
    {
        // The two parameters are params[0], the annotation's fully qualified class name, and
        // params[1], the property name; the value with wildcards is not counted among them.
        return 2;
    }

    @Override
    protected String computeAttributeForJavaType(IWorkerContext workerContext, JavaType type, String[] params)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'computeAttributeForJavaType' must not be null";
        assert type != null : "Parameter 'type' of method 'computeAttributeForJavaType' must not be null";
        // Null parameters, or fewer than two, yield null without looking at any annotation.
        if (params != null && params.length >= 2)
        {
            for (Annotation nextAnnotation : type.getAnnotations())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return null;
                }

                final NamedElement nextAnnotationClass = nextAnnotation.getAnnotationClass();
                // Annotation classes that are not JavaType instances are skipped, since only a
                // JavaType supplies a fully qualified name to compare with params[0].
                if (nextAnnotationClass instanceof JavaType)
                {
                    final String nextFullyQualifiedTypeName = ((JavaType) nextAnnotationClass).getFullyQualifiedTypeName();
                    // The first annotation whose class name equals params[0] exactly decides the
                    // result, and later ones are never checked. For params {"a.b.Marker", "name"},
                    // a.b.Marker with name set returns that value's toString(), while a.b.Marker
                    // without name returns null.
                    if (nextFullyQualifiedTypeName.equals(params[0]))
                    {
                        final AnnotationValue value = nextAnnotation.getValue(params[1]);
                        if (value == null) // property not set
                        {
                            return null;
                        }
                        final Object val = value.toString();
                        return val == null ? null : val.toString();
                    }
                }
            }
        }
        // Reached when no annotation class matches params[0], including types that have no
        // annotations.
        return null;
    }
}
