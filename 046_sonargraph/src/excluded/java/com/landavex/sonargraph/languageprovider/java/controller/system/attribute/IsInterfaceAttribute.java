/*
 * Mirror of IsClassAttribute for interfaces: the type's name becomes the attribute value only when
 * the type is an interface, and the name is cached per type.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.attribute;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

public class IsInterfaceAttribute extends AbstractJavaAttribute
{
    public IsInterfaceAttribute()
    {
        super();
    }

    @Override
    public String getName()
    {
        return "JavaIsInterface";
    }

    @Override
    public String getShortName()
    {
        return "IsInterface";
    }

    @Override
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        return "Matches the pattern against the fully qualified name of any interface type.\n\nIn a physical model only the Java main type (i.e. the type matching the component's name) is considered. This only works on 'internal' types.\n\nPlease note that “*” will match anything except dots ('.').\n\nWildcards: ?=any character, *=any sequence between slashes, **=any sequence";
    }

    /**
     * The workerContext and params arguments are not used, and there is no cancellation check for
     * this single lookup.
     */
    @Override
    protected String computeAttributeForJavaType(IWorkerContext workerContext, JavaType type, String[] params)
    {
        // Classes and other non-interface types get null.
        if (!type.isInterface())
        {
            return null;
        }

        // On a cache miss, shown by null here, getName supplies the value, which cacheValue stores
        // so later calls skip the lookup.
        String filterName = getCachedValue(type);
        if (filterName == null)
        {
            filterName = type.getName();
            cacheValue(type, filterName);
        }

        return filterName;
    }
}
