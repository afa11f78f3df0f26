/*
 * Provides an architecture attribute built from the annotations on a Java type.
 * computeAttributeForJavaType gathers the fully qualified names of the type's annotation classes
 * through processAnnotations. It keeps that set per type with getData and setData, and hands it to
 * createAttribute. The other overrides only supply the fixed names and description text of this
 * retriever.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.architecture;

import com.landavex.sonargraph.core.model.annotation.Annotation;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

import gnu.trove.set.hash.THashSet;

import java.util.Set;

public final class JavaAnnotationRetriever extends JavaAttributeRetriever
{
    @Override
    public String getName()
    {
        return "JavaHasAnnotation";
    }

    @Override
    public String getShortName()
    {
        return "HasAnnotation";
    }

    @Override
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        return "Matches the pattern against the fully qualified Java name of any annotation of a type.\n\n"
                + "In a physical model only the Java main type (i.e. the type matching the component's name) is considered. "
                + "This only works on 'internal' types.\n\n"
                + "Please note that “*” will match anything except dots ('.').\n\n"
                + "Wildcards: ?=any character, *=any sequence between slashes, **=any sequence";
    }

    @Override
    public String getMultipleAttributeInfo()
    {
        return "Has annotation";
    }

    /**
     * Adds one name for each annotation whose class is a JavaType. An annotation whose class is
     * any other NamedElement, or null, adds nothing, so a type can yield fewer names than it has
     * annotations.
     */
    private void processAnnotations(IWorkerContext workerContext, Set<String> data, JavaElement element)
    {
        assert workerContext != null;
        assert data != null;
        assert element != null;

        for (Annotation nextAnnotation : element.getAnnotations())
        {
            // Checked before each annotation, so a cancellation returns with data only partly
            // filled; the caller checks again and keeps such a set out of the cache.
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            NamedElement nextAnnotationClass = nextAnnotation.getAnnotationClass();
            if (nextAnnotationClass instanceof JavaType)
            {
                data.add(((JavaType) nextAnnotationClass).getFullyQualifiedTypeName());
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected String computeAttributeForJavaType(IWorkerContext workerContext, JavaType type, String[] params)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'computeAttributeForJavaType' must not be null";
        assert type != null : "Parameter 'type' of method 'computeAttributeForJavaType' must not be null";

        // The name set is computed once per type and stored with setData, and later calls reuse
        // it. A set cut short by cancellation is not stored. THashSet drops duplicate names.
        Set<String> data = getData(type);
        if (data == null)
        {
            data = new THashSet<>();
            processAnnotations(workerContext, data, type);
            if (!workerContext.hasBeenCanceled())
            {
                setData(type, data);
            }
        }
        // A type without annotations, or one cancelled before its first annotation, still reaches
        // createAttribute, with an empty set.
        return createAttribute(data);
    }

}
