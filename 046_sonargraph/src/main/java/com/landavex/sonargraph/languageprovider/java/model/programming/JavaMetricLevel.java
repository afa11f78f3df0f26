/*
 * Declares the Java-specific metric level, a single constant for Java packages, tied to
 * LogicalNamespace elements with order number 40.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum JavaMetricLevel implements IMetricLevel
{
    JAVA_PACKAGE("Java Package", LogicalNamespace.class, 40);

    private final String m_presentationName;
    private final int m_orderNumber;
    private final Class<?> m_associatedClass;

    private JavaMetricLevel(String presentationName, Class<?> associatedClass, int orderNumber)
    {
        m_presentationName = presentationName;
        m_orderNumber = orderNumber;
        m_associatedClass = associatedClass;
    }

    @Override
    public String getStandardName()
    {
        // Derived from the constant name by StringUtility, so renaming the constant changes the
        // standard name.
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

}
