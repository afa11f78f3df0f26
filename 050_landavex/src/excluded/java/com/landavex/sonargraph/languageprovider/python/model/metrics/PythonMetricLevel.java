/*
 * Defines the single Python-specific metric level, for packages, tied to LogicalNamespace
 * elements, and maps an element class to a metric level. matchForClass tries the levels in this
 * enum first and falls back to CoreMetricLevel when none of them fits.
 */
package com.landavex.sonargraph.languageprovider.python.model.metrics;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.analysis.IMetricLevel;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;

public enum PythonMetricLevel implements IMetricLevel
{
    PYTHON_PACKAGE("Python Package", LogicalNamespace.class, 40);

    private final String m_presentationName;
    private final int m_orderNumber;
    private final Class<?> m_associatedClass;

    private PythonMetricLevel(final String presentationName, final Class<?> associatedClass, final int orderNumber)
    {
        m_presentationName = presentationName;
        m_orderNumber = orderNumber;
        m_associatedClass = associatedClass;
    }

    @Override
    public String getStandardName()
    {
        // Derived from the constant name, so renaming PYTHON_PACKAGE changes the standard name
        // that callers see.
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
        return m_associatedClass;
    }

    @Override
    public int getOrderNumber()
    {
        return m_orderNumber;
    }

    public static IMetricLevel matchForClass(final Class<?> clazz)
    {
        for (IMetricLevel level : PythonMetricLevel.values())
        {
            // This holds when clazz is LogicalNamespace or a subtype of it; the first level in
            // declaration order that matches wins.
            if (level.getAssociatedClass().isAssignableFrom(clazz))
            {
                return level;
            }
        }
        // Classes no Python level covers are resolved by the core levels.
        return CoreMetricLevel.matchForClass(clazz);
    }
}
