/*
 * Exposes a single graph view dependency as bean properties, such as the from and to names, their
 * images, the weight and cyclicity figures, for display through the bean property reader. The
 * reader sets the dependency through setAdaptedObject, and every getter asserts that one has been
 * set. The cyclicity getters take their values from an optional feedback arc set info and return 0
 * or "0 %" when none is set.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import com.landavex.sonargraph.core.foundation.common.graph.FeedbackArcSetInfo;
import com.landavex.sonargraph.core.model.graphview.GraphViewNode;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class GraphViewDependencyBeanAdapter extends BeanPropertyReader.BeanAdapter<GraphViewNode.GraphViewDependency>
{
    private GraphViewNode.GraphViewDependency m_dependency;
    private FeedbackArcSetInfo m_feedbackArcSetInfo;

    /**
     * May be null; then getCyclicity, getNumberOfCyclicNodes and getSumOfWeight return 0.
     */
    void setFeedbackArcSetInfo(FeedbackArcSetInfo info)
    {
        m_feedbackArcSetInfo = info;
    }

    /**
     * Must run before any getter, since each getter asserts that the dependency is present.
     */
    @Override
    protected void setAdaptedObject(GraphViewNode.GraphViewDependency edge)
    {
        m_dependency = edge;
    }

    public String getFrom()
    {
        assert m_dependency != null : "'m_dependency' must not be null";
        return m_dependency.getFrom().getPresentationName(false);
    }

    public Image getFromImage()
    {
        assert m_dependency != null : "'m_dependency' of method 'getFromImage' must not be null";
        return UiResourceManager.getInstance().getImage(m_dependency.getFrom());
    }

    public Image getDependencyImage()
    {
        assert m_dependency != null : "'m_dependency' must not be null";
        return UiResourceManager.getInstance().getImage(m_dependency);
    }

    /**
     * A dependency of weight 1 stands for one parser dependency, whose own description is shown.
     * Any other weight is labelled "Aggregated".
     */
    public String getDependencyInfo()
    {
        assert m_dependency != null : "'m_dependency' must not be null";

        if (m_dependency.getWeight() == 1)
        {
            return m_dependency.getFirstParserDependency().getDependencyInfo();
        }
        return "Aggregated";
    }

    public String getTo()
    {
        assert m_dependency != null : "'m_dependency' must not be null";

        return m_dependency.getTo().getPresentationName(false);
    }

    public Image getToImage()
    {
        assert m_dependency != null : "'m_dependency' of method 'getToImage' must not be null";
        return UiResourceManager.getInstance().getImage(m_dependency.getTo());
    }

    public int getWeight()
    {
        assert m_dependency != null : "'m_dependency' must not be null";

        return m_dependency.getWeight();
    }

    public int getCyclicity()
    {
        assert m_dependency != null : "'m_dependency' must not be null";

        if (m_feedbackArcSetInfo == null)
        {
            return 0;
        }

        return m_feedbackArcSetInfo.getCyclicity(m_dependency);
    }

    public int getNumberOfCyclicNodes()
    {
        assert m_dependency != null : "'m_dependency' must not be null";

        if (m_feedbackArcSetInfo == null)
        {
            return 0;
        }

        return m_feedbackArcSetInfo.getNumberOfCyclicNodes(m_dependency);
    }

    public int getSumOfWeight()
    {
        assert m_dependency != null : "'m_dependency' must not be null";

        if (m_feedbackArcSetInfo == null)
        {
            return 0;
        }

        return m_feedbackArcSetInfo.getSumOfWeight(m_dependency);
    }

    /**
     * Formats the sum of weight with its percentage. A float string of length 3 such as "5.5" is
     * padded to "5.50", so a sum of 7 at 5.5 percent gives "7 (5.50%)". "12.5" has length 4 and is
     * left as it is.
     */
    public String getSumOfWeightInfo()
    {
        assert m_dependency != null : "'m_dependency' must not be null";

        if (m_feedbackArcSetInfo == null)
        {
            return "0 %";
        }

        String percentage = Float.toString(m_feedbackArcSetInfo.getPercentOfSumOfWeight(m_dependency));
        if (percentage.length() == 3)
        {
            percentage += "0";
        }
        return Integer.toString(m_feedbackArcSetInfo.getSumOfWeight(m_dependency)) + " (" + percentage + "%)";
    }
}
