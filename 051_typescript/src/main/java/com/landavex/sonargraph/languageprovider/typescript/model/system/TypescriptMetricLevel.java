/*
 * Metric levels for TypeScript: a source-directory level tied to DirectoryPath and a namespace
 * level tied to LogicalNamespace, each with a fixed presentation name and order number.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.system;

import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum TypescriptMetricLevel implements IMetricLevel
{
    /**
     * The directory level has the smaller order number, 30 against 40 for the namespace level.
     */
    TYPESCRIPT_DIRECTORY("Typescript Source Directory", DirectoryPath.class, 30),
    TYPESCRIPT_NAMESPACE("Typescript Namespace", LogicalNamespace.class, 40);

    private final String m_presentationName;
    private final int m_orderNumber;
    private final Class<?> m_associatedClass;

    /**
     * Arguments arrive as name, class, order, unlike the field declaration order.
     */
    private TypescriptMetricLevel(String presentationName, Class<?> associatedClass, int orderNumber)
    {
        m_presentationName = presentationName;
        m_orderNumber = orderNumber;
        m_associatedClass = associatedClass;
    }

    /**
     * Unlike the presentation name, which is stored explicitly, the standard name is derived from
     * the constant name.
     */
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
