/*
 * Declares the Python-specific metric level: a package level tied to LogicalNamespace, with its
 * presentation name and order number exposed through IMetricLevel.
 */
package com.landavex.sonargraph.languageprovider.python.model.programming;

import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum PythonMetricLevel implements IMetricLevel
{
    /**
     * The associated class LogicalNamespace and the order number 40 are returned unchanged by
     * getAssociatedClass and getOrderNumber.
     */
    PYTHON_PACKAGE("Python Package", LogicalNamespace.class, 40),
    ;

    private final String m_presentationName;
    private final int m_orderNumber;
    private final Class<?> m_associatedClass;

    private PythonMetricLevel(final String prettyName, final Class<?> clazz, final int order)
    {
        m_presentationName = prettyName;
        m_orderNumber = order;
        m_associatedClass = clazz;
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
        return m_associatedClass;
    }

    @Override
    public int getOrderNumber()
    {
        return m_orderNumber;
    }
}
