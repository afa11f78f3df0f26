/*
 * Names the two C++ levels at which metrics are gathered, source directories and namespaces. Each
 * level carries a display name, the model class it applies to and an order number, and the
 * interface methods return these. The order numbers (30 and 40) are separate from the enum's own
 * ordinal.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum CPlusPlusMetricLevel implements IMetricLevel
{
    CPP_DIRECTORY("C,C++ Source Directory", DirectoryPath.class, 30),
    CPP_NAMESPACE("C,C++ Namespace", LogicalNamespace.class, 40);

    private final String m_presentationName;
    private final Class<?> m_class;
    /**
     * This is a fixed order number handed out through getOrderNumber, and it is not
     * Enum.ordinal(). Reordering the constants does not change it.
     */
    private final int m_ordinal;

    private CPlusPlusMetricLevel(String presentationName, Class<?> associatedClass, int ordinal)
    {
        m_presentationName = presentationName;
        m_class = associatedClass;
        m_ordinal = ordinal;
    }

    public String getStandardName()
    {
        // Derived from the constant's name, so renaming a constant changes its standard name.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    public String getPresentationName()
    {
        return m_presentationName;
    }

    public Class<?> getAssociatedClass()
    {
        return m_class;
    }

    public int getOrderNumber()
    {
        return m_ordinal;
    }
}
