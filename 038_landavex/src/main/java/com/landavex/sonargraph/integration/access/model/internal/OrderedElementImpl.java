/*
 * One class serves as metric category, metric level, metric provider, issue category and issue
 * provider. In each role it is just a name, a presentation name and an order number, all fixed at
 * construction.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IIssueCategory;
import com.landavex.sonargraph.integration.access.model.IIssueProvider;
import com.landavex.sonargraph.integration.access.model.IMetricCategory;
import com.landavex.sonargraph.integration.access.model.IMetricLevel;
import com.landavex.sonargraph.integration.access.model.IMetricProvider;

public final class OrderedElementImpl extends ElementImpl implements IMetricCategory, IMetricLevel, IMetricProvider, IIssueCategory, IIssueProvider
{
    private final int m_orderNumber;

    public OrderedElementImpl(final String name, final String presentationName, final int orderNumber)
    {
        super(name, presentationName);
        // The order number is stored as given, with no range or uniqueness check.
        m_orderNumber = orderNumber;
    }

    @Override
    public int getOrderNumber()
    {
        return m_orderNumber;
    }
}
