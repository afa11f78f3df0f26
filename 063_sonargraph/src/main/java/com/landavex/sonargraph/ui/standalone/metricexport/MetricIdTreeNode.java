/*
 * Wraps one metric id as a tree node with no icon, labelled with the metric's name and its
 * provider. getMetricId hands the wrapped id back to callers working with the tree.
 */
package com.landavex.sonargraph.ui.standalone.metricexport;

import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.ui.standalone.base.swt.UiTreeNode;

import org.eclipse.swt.graphics.Image;

public class MetricIdTreeNode extends UiTreeNode
{
    private final IMetricId m_metricId;

    public MetricIdTreeNode(IMetricId id)
    {
        assert id != null : "Parameter 'id' of method 'MetricIdTreeNode' must not be null";
        m_metricId = id;
    }

    @Override
    public Image getImage()
    {
        return null;
    }

    @Override
    public String getName()
    {
        // A metric named "M" from a provider named "P" is labelled "M (P)", which distinguishes
        // metrics that share a name across providers.
        return m_metricId.getPresentationName() + " (" + m_metricId.getProvider().getPresentationName() + ")";
    }

    public IMetricId getMetricId()
    {
        return m_metricId;
    }
}
