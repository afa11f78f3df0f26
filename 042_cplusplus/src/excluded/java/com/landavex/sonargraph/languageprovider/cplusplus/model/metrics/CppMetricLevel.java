/*
 * Adds directory and namespace metric levels for C/C++. Each level links a display name to the
 * model class it measures, an order number and a nesting flag. matchForClass maps a class to a
 * level by checking these levels first and then falling back to the core levels.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.metrics;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.analysis.IMetricLevel;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;

public enum CppMetricLevel implements IMetricLevel
{
    CPP_DIRECTORY("C/C++ Source Directory", DirectoryPath.class, 30, true), CPP_NAMESPACE("C++ Namespace", LogicalNamespace.class, 40, true), ;

    private final String m_presentationName;
    private final Class<?> m_class;
    /**
     * The order number used for sorting levels (30 and 40 here). It is separate from the enum's
     * built-in ordinal().
     */
    private final int m_ordinal;
    private final boolean m_nestable;

    private CppMetricLevel(String presentationName, Class<?> associatedClass, int ordinal, boolean isNestable)
    {
        this.m_presentationName = presentationName;
        m_class = associatedClass;
        m_ordinal = ordinal;
        m_nestable = isNestable;
    }

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public boolean isNestable()
    {
        return m_nestable;
    }

    @Override
    public Class<?> getAssociatedClass()
    {
        return m_class;
    }

    @Override
    public int getOrderNumber()
    {
        return m_ordinal;
    }

    public static IMetricLevel matchForClass(Class<?> clazz)
    {
        for (IMetricLevel element : values())
        {
            // isAssignableFrom matches the associated class and any subclass of it. values()
            // follows declaration order, so CPP_DIRECTORY is returned first if a class matches
            // both levels.
            if (element.getAssociatedClass().isAssignableFrom(clazz))
            {
                return element;
            }
        }
        return CoreMetricLevel.matchForClass(clazz);
    }

}
