/*
 * Defines two C# metric levels, source directory and namespace. Each level is tied to the model
 * class it applies to and a fixed order number.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum CSharpMetricLevel implements IMetricLevel
{
    CS_DIRECTORY("C# Source Directory", DirectoryPath.class, 30),
    CS_NAMESPACE("C# Namespace", LogicalNamespace.class, 40);

    private final String m_presentationName;
    private final Class<?> m_class;
    /**
     * Explicit order number returned by getOrderNumber, independent of the enum's own ordinal();
     * CS_DIRECTORY is 30 and CS_NAMESPACE is 40.
     */
    private final int m_ordinal;

    private CSharpMetricLevel(String presentationName, Class<?> associatedClass, int ordinal)
    {
        m_presentationName = presentationName;
        m_class = associatedClass;
        m_ordinal = ordinal;
    }

    public String getStandardName()
    {
        // Derived from the constant name, unlike the presentation name, which is passed in
        // explicitly.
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
