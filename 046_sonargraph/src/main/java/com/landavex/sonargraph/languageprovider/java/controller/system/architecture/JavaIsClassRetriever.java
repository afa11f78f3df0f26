/*
 * Yields an attribute only for class types: the type's getName() value, or null for anything that
 * is not a class. The name is stored per type with setDatum on first use and read back with
 * getDatum afterwards, so later evaluations of the same type skip the lookup.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.architecture;

import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

public class JavaIsClassRetriever extends JavaAttributeRetriever
{
    @Override
    public String getName()
    {
        return "JavaIsClass";
    }

    @Override
    public String getShortName()
    {
        return "IsClass";
    }

    @Override
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architecturalModel)
    {
        return "Matches the pattern against the fully qualified name of any class type.\n\n" + GENERAL_DESCRIPTION;
    }

    @Override
    protected String computeAttributeForJavaType(IWorkerContext workerContext, JavaType type, String[] params)
    {
        // Non-classes return before the stored datum is touched, so nothing is stored for them.
        if (!type.isClass())
        {
            return null;
        }

        String filterName = getDatum(type);
        if (filterName == null)
        {
            filterName = type.getName();
            setDatum(type, filterName);
        }
        return filterName;
    }
}
