/*
 * Computes a per-type attribute from a set of names that a subclass collects, storing the set on
 * the type through setData and reading it back through getData(type). computeAttributeForJavaType
 * asks collectFor whether to compute. If so, getData returns the stored set or fills a new one
 * through collect, and createAttribute turns it into the result. Cancellation yields an empty set
 * that is not stored.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.architecture;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

import gnu.trove.set.hash.THashSet;

import java.util.Collections;
import java.util.Set;

public abstract class JavaTypeHierarchyRetriever extends JavaAttributeRetriever
{
    protected final Set<String> getData(IWorkerContext workerContext, JavaType type)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getData' must not be null";
        assert type != null : "Parameter 'type' of method 'getData' must not be null";

        if (workerContext.hasBeenCanceled())
        {
            return Collections.emptySet();
        }

        // Null means nothing is stored yet, while a stored empty set is returned as is, so
        // collection runs at most once per type.
        Set<String> data = getData(type);
        if (data == null)
        {
            final Set<String> collector = new THashSet<>();
            collect(workerContext, type, collector);
            // A canceled collection may be partial, so an empty set is returned without storing,
            // and a later call collects again.
            if (workerContext.hasBeenCanceled())
            {
                return Collections.emptySet();
            }
            if (!collector.isEmpty())
            {
                data = collector;
            }

            // An empty collector ends here as the shared empty set, which is still stored so the
            // type is not collected again.
            if (data == null)
            {
                data = Collections.emptySet();
            }
            setData(type, data);
        }
        return data;
    }

    protected abstract void collect(IWorkerContext workerContext, JavaType type, Set<String> baseClasses);

    /**
     * Hook for subclasses to skip types; by default every type is computed.
     */
    protected boolean collectFor(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'collectFor' must not be null";
        return true;
    }

    @Override
    protected final String computeAttributeForJavaType(IWorkerContext workerContext, JavaType type, String[] params)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'computeAttributeForJavaType' must not be null";
        assert type != null : "Parameter 'type' of method 'computeAttributeForJavaType' must not be null";

        if (collectFor(type))
        {
            final Set<String> data = getData(workerContext, type);
            return createAttribute(data);
        }
        // Skipped types get null instead of an attribute.
        return null;
    }
}
