/*
 * Builds, for a Java type, the set of fully qualified names of the annotation classes found on the
 * type itself, on its field children and on its method children, then turns that set into the
 * attribute value. The set is computed once per type and kept in the base class cache. If the work
 * is canceled, the partial set is still returned but is not cached.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.attribute;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.annotation.Annotation;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

import gnu.trove.set.hash.THashSet;

import java.util.List;
import java.util.Set;

public final class HasAnnotationAttribute extends AbstractJavaAttribute
{
    public HasAnnotationAttribute()
    {
        super();
    }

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
        return "Matches the pattern against the fully qualified Java name of any annotation of a type.\n\nIn a physical model only the Java main type (i.e. the type matching the component's name) is considered. This only works on 'internal' types.\n\nPlease note that “*” will match anything except dots ('.').\n\nWildcards: ?=any character, *=any sequence between slashes, **=any sequence";
    }

    @Override
    public String getMultipleAttributeInfo()
    {
        return "Has annotation";
    }

    /**
     * Adds into the caller's set, so the same annotation found on several members is stored once.
     * It checks for cancellation before each annotation and returns at once, which can leave the
     * set partly filled.
     */
    private void collectAnnotationTypes(IWorkerContext workerContext, Set<String> data, JavaElement element)
    {
        assert workerContext != null;
        assert data != null;
        assert element != null;

        for (final Annotation nextAnnotation : element.getAnnotations())
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            final NamedElement nextAnnotationClass = nextAnnotation.getAnnotationClass();
            // Annotations whose class is not modeled as a JavaType add nothing to the set.
            if (nextAnnotationClass instanceof JavaType)
            {
                data.add(((JavaType) nextAnnotationClass).getFullyQualifiedTypeName());
            }
        }
    }

    @Override
    protected String computeAttributeForJavaType(IWorkerContext workerContext, JavaType type, String[] params)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'computeAttributeForJavaType' must not be null";
        assert type != null : "Parameter 'type' of method 'computeAttributeForJavaType' must not be null";

        // A null result means this type has not been computed yet, or an earlier run was canceled
        // before caching.
        Set<String> data = getCachedData(type);
        if (data == null)
        {
            data = new THashSet<String>();

            collectAnnotationTypes(workerContext, data, type);

            // The double cast through the raw List changes the element type of the returned
            // children list so the loop can treat each element as a JavaField.
            for (final JavaField field : (List<JavaField>) (List) type.getChildren(JavaField.class))
            {
                collectAnnotationTypes(workerContext, data, field);
            }

            for (final JavaMethod method : (List<JavaMethod>) (List) type.getChildren(JavaMethod.class))
            {
                collectAnnotationTypes(workerContext, data, method);
            }

            // Only a complete set is cached, so a later call rebuilds the set after a canceled
            // run.
            if (!workerContext.hasBeenCanceled())
            {
                cacheData(type, data);
            }
        }

        return toAttributeValue(data);
    }
}
