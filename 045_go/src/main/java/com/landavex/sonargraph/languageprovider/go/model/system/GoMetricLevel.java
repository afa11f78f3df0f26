/*
 * Defines the two Go metric levels: a source directory level tied to DirectoryPath and a package
 * level tied to LogicalNamespace. Each level has a presentation name and an order number, and the
 * standard name is derived from the constant name.
 */
package com.landavex.sonargraph.languageprovider.go.model.system;

import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum GoMetricLevel implements IMetricLevel
{
    //@formatter:off
    GO_DIRECTORY("Go Source Directory", DirectoryPath.class, 30),
    /**
     * Order number 40 is above the directory level's 30, so an ascending sort by getOrderNumber
     * puts directories first.
     */
    GO_PACKAGE("Go Package", LogicalNamespace.class, 40),

    ;

    //@formatter:on

    private final String m_presentationName;
    private final int m_orderNumber;
    private final Class<?> m_associatedClass;

    private GoMetricLevel(final String presentationName, final Class<?> associatedClass, final int orderNumber)
    {
        this.m_presentationName = presentationName;
        this.m_orderNumber = orderNumber;
        this.m_associatedClass = associatedClass;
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
