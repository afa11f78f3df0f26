/*
 * Defines the Java-specific metric level: one constant that ties the presentation name "Java
 * Package" and order number 40 to LogicalNamespace and exposes them through the IMetricLevel
 * accessors. matchForClass returns this level for any class assignable to LogicalNamespace and
 * otherwise defers to CoreMetricLevel, so callers use a single lookup that covers both Java and
 * core levels.
 */
package com.landavex.sonargraph.languageprovider.java.model.metrics;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.analysis.IMetricLevel;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;

public enum JavaMetricLevel implements IMetricLevel
{
    PACKAGE("Java Package", LogicalNamespace.class, 40);

    //================================================================================
    // Instance section
    //================================================================================

    private final String m_presentationName;
    private final int m_orderNumber;
    private final Class<?> m_associatedClass;

    JavaMetricLevel(final String presentationName, final Class<?> associatedClass, final int orderNumber)
    {
        m_presentationName = presentationName;
        m_orderNumber = orderNumber;
        m_associatedClass = associatedClass;
    }

    @Override
    public String getStandardName()
    {
        // The standard name is derived from the constant name, so renaming PACKAGE changes it.
        return StringUtility.convertConstantNameToStandardName(this.name());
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

    public static IMetricLevel matchForClass(final Class<?> cls)
    {
        for (final IMetricLevel level : values())
        {
            // isAssignableFrom accepts the associated class itself and any subclass of it, so a
            // subclass of LogicalNamespace also maps to PACKAGE.
            if (level.getAssociatedClass().isAssignableFrom(cls))
            {
                return level;
            }
        }

        return CoreMetricLevel.matchForClass(cls);
    }
}
