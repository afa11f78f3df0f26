/*
 * Maps C/C++ program structure classes to metric levels, one for source directories and one for
 * namespaces, each with a display name and an explicit order number. matchForClass tries these
 * levels first and falls back to the core levels for any class neither covers.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.metrics;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.analysis.IMetricLevel;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;

public enum CppMetricLevel implements IMetricLevel
{
    CPP_DIRECTORY("C/C++ Source Directory", DirectoryPath.class, 30),
    CPP_NAMESPACE("C++ Namespace", LogicalNamespace.class, 40);

    private final String m_presentationName;
    private final Class<?> m_class;
    /**
     * Explicit order number, independent of the enum's ordinal(); here 30 for directories and 40
     * for namespaces.
     */
    private final int m_ordinal;

    private CppMetricLevel(String presentationName, Class<?> associatedClass, int ordinal)
    {
        m_presentationName = presentationName;
        m_class = associatedClass;
        m_ordinal = ordinal;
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
    public Class<?> getAssociatedClass()
    {
        return m_class;
    }

    @Override
    public int getOrderNumber()
    {
        return m_ordinal;
    }

    /**
     * @param clazz - the class that should be matched to a level
     * @return a C/C++ metric level matching the class, otherwise the result of the core level matching
     */
    public static IMetricLevel matchForClass(Class<?> clazz)
    {

        // Checks levels in declaration order and returns the first whose associated class is clazz
        // or a supertype of it, so a DirectoryPath subclass yields CPP_DIRECTORY.
        for (IMetricLevel level : values())
        {
            if (level.getAssociatedClass().isAssignableFrom(clazz))
            {
                return level;
            }
        }

        // Reached only when neither C/C++ level matches, leaving the decision to the core levels.
        return CoreMetricLevel.matchForClass(clazz);
    }
}
