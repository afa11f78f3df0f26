/*
 * Wraps one metric category as a tree node with no icon, labelled with the category's presentation
 * name. getCategory hands the wrapped category back to callers, for example when they read which
 * nodes were chosen.
 */
package com.landavex.sonargraph.ui.standalone.metricexport;

import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.ui.standalone.base.swt.UiTreeNode;

import org.eclipse.swt.graphics.Image;

public class MetricCategoryTreeNode extends UiTreeNode
{
    /**
     * Set once in the constructor, where it is asserted non-null.
     */
    private final IMetricCategory m_category;

    public MetricCategoryTreeNode(IMetricCategory category)
    {
        assert category != null : "Parameter 'category' of method 'MetricCategoryTreeNode' must not be null";
        m_category = category;
    }

    @Override
    public Image getImage()
    {
        return null;
    }

    @Override
    public String getName()
    {
        return m_category.getPresentationName();
    }

    public IMetricCategory getCategory()
    {
        return m_category;
    }

}
