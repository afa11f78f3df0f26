package com.landavex.sonargraph.languageprovider.java.controller.system.attribute;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

import gnu.trove.set.hash.THashSet;

import java.util.Collections;
import java.util.Set;

/**
 * Base class for attributes that compute a set of type names based on a relation to another type.
 * Collected names are cached per type.
 */
public abstract class AbstractTypeDataCollector extends AbstractJavaAttribute
{
    /**
     * Computes the names on first request and caches them per type; later calls return the cached
     * set. If the work was canceled before or during the lookup, an empty set is returned and nothing is
     * cached, so a later call computes again.
     */
    protected final Set<String> getData(IWorkerContext workerContext, JavaType type)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getData' must not be null";
        assert type != null : "Parameter 'type' of method 'getData' must not be null";

        if (workerContext.hasBeenCanceled())
        {
            return Collections.emptySet();
        }

        Set<String> data = getCachedData(type);

        // Null marks a type that has not been computed yet. An empty result is cached as a
        // non-null set, so it is not recomputed.
        if (data == null)
        {
            final Set<String> collector = new THashSet<>();
            collectTypeNames(workerContext, type, collector);
            if (workerContext.hasBeenCanceled())
            {
                return Collections.emptySet();
            }
            final Set<String> entries;
            if (!collector.isEmpty())
            {
                entries = collector;
            }
            else
            {
                // An empty result is replaced by the shared immutable empty set rather than kept
                // as an empty hash set.
                entries = Collections.emptySet();
            }
            data = entries;
            cacheData(type, data);
        }

        return data;
    }

    protected abstract void collectTypeNames(IWorkerContext workerContext, JavaType type, Set<String> collector);

    /**
     * Override this method if only certain types of types should be collected. Note, that other types might be needed
     * for collecting data, in this case recursively call #getData().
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

        // Types rejected by collectFor get a null attribute. getData still works for them, so
        // subclasses can recurse through them.
        if (collectFor(type))
        {
            return toAttributeValue(getData(workerContext, type));
        }
        return null;
    }
}
