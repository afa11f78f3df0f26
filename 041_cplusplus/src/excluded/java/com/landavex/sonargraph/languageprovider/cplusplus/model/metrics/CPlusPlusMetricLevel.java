/*
 * Defines two C/C++ metric levels, each pairing a display name and a model class with an order
 * number. Given a class, it returns the first of these levels whose associated class is that class
 * or a supertype of it. Any class that matches neither level is passed on to the core metric
 * levels.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.metrics;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.analysis.IMetricLevel;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;

public enum CPlusPlusMetricLevel implements IMetricLevel
{
    /**
     * The order numbers 30 and 40 are stored apart from the enum's built-in ordinal, so
     * getOrderNumber does not change if the constants are reordered.
     */
    CPP_DIRECTORY("C,C++ Source Directory", DirectoryPath.class, 30), CPP_NAMESPACE("C++ Namespace", LogicalNamespace.class, 40);
    private final String m_presentationName;
    private final Class< ? > m_class;
    private final int m_ordinal;

    private CPlusPlusMetricLevel(String presentationName, Class< ? > associatedClass, int ordinal)
    {
        m_presentationName = presentationName;
        m_class = associatedClass;
        m_ordinal = ordinal;
    }

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(this.name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public Class< ? > getAssociatedClass()
    {
        return m_class;
    }

    @Override
    public int getOrderNumber()
    {
        return m_ordinal;
    }

    public static IMetricLevel matchForClass(Class< ? > cls)
    {
        // Levels are tried in declaration order, so CPP_DIRECTORY wins if a class could match both
        // levels.
        for (IMetricLevel level : CPlusPlusMetricLevel.values())
        {
            if (level.getAssociatedClass().isAssignableFrom(cls))
            {
                return level;
            }
        }
        // This branch runs only when the class is a subtype of neither DirectoryPath nor
        // LogicalNamespace.
        return CoreMetricLevel.matchForClass(cls);
    }
}
