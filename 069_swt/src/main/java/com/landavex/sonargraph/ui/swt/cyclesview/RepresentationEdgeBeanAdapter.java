/*
 * Adapts one RepresentationEdge to bean-style getters that BeanPropertyReader reads as columns for
 * the cycles view. Each setAdaptedObject call replaces the current edge, and the getters derive
 * endpoint names, images, dependency info and weight from it. The cyclicity metrics come from an
 * optional FeedbackArcSetInfo, set separately. Without that info, these metrics yield 0, or "0 %"
 * for the text form. Every getter asserts that an edge has been set.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.core.foundation.common.graph.FeedbackArcSetInfo;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class RepresentationEdgeBeanAdapter extends BeanPropertyReader.BeanAdapter<RepresentationEdge<RepresentationNode>>
{
    private RepresentationEdge<RepresentationNode> m_edge;
    /**
     * May stay null. Each metric getter checks it before use.
     */
    private FeedbackArcSetInfo m_feedbackArcSetInfo;

    void setFeedbackArcSetInfo(final FeedbackArcSetInfo info)
    {
        m_feedbackArcSetInfo = info;
    }

    @Override
    protected void setAdaptedObject(final RepresentationEdge<RepresentationNode> object)
    {
        m_edge = object;
    }

    public String getFrom()
    {
        assert m_edge != null : "'m_edge' must not be null";
        return m_edge.getFrom().getPresentationName(false);
    }

    public Image getFromImage()
    {
        assert m_edge != null : "'m_edge' of method 'getFromImage' must not be null";
        return UiResourceManager.getInstance().getImage(m_edge.getFrom());
    }

    public Image getDependencyImage()
    {
        assert m_edge != null : "'m_edge' must not be null";
        final Image result;

        // Maps the architecture violation mode to an arrow image. Not enabled and not relevant
        // share the gray arrow, and any other mode yields null.
        switch (m_edge.getArchitectureViolationMode())
        {
        case ARCHITECTURE_NOT_ENABLED:
        case NOT_RELEVANT_FOR_ARCHITECTURE:
            result = UiResourceManager.getInstance().getImage("ArrowGrayRight");
            break;
        case NO_VIOLATIONS:
            result = UiResourceManager.getInstance().getImage("ArrowGreenRight");
            break;
        case PARTIAL_VIOLATION:
            result = UiResourceManager.getInstance().getImage("ArrowYellowRight");
            break;
        case FULL_VIOLATION:
            result = UiResourceManager.getInstance().getImage("ArrowRedRight");
            break;
        default:
            result = null;
            break;
        }
        return result;
    }

    public String getDependencyInfo()
    {
        assert m_edge != null : "'m_edge' must not be null";
        // With weight 1, the first dependency's info is shown; any other weight shows
        // "Aggregated".
        if (m_edge.getWeight() == 1)
        {
            return m_edge.getFirstDependency().getDependencyInfo();
        }
        else
        {
            return "Aggregated";
        }
    }

    public String getTo()
    {
        assert m_edge != null : "'m_edge' must not be null";
        return m_edge.getTo().getPresentationName(false);
    }

    public Image getToImage()
    {
        assert m_edge != null : "'m_edge' of method 'getToImage' must not be null";
        return UiResourceManager.getInstance().getImage(m_edge.getTo());
    }

    public int getWeight()
    {
        assert m_edge != null : "'m_edge' must not be null";
        return m_edge.getWeight();
    }

    public int getCyclicity()
    {
        assert m_edge != null : "'m_edge' must not be null";

        // Without feedback arc set info, cyclicity is reported as 0.
        if (m_feedbackArcSetInfo == null)
        {
            return 0;
        }

        return m_feedbackArcSetInfo.getCyclicity(m_edge);
    }

    public int getNumberOfCyclicNodes()
    {
        assert m_edge != null : "'m_edge' must not be null";

        if (m_feedbackArcSetInfo == null)
        {
            return 0;
        }

        return m_feedbackArcSetInfo.getNumberOfCyclicNodes(m_edge);
    }

    public int getSumOfWeight()
    {
        assert m_edge != null : "'m_edge' must not be null";

        if (m_feedbackArcSetInfo == null)
        {
            return 0;
        }

        return m_feedbackArcSetInfo.getSumOfWeight(m_edge);
    }

    public String getSumOfWeightInfo()
    {
        assert m_edge != null : "'m_edge' must not be null";
        if (m_feedbackArcSetInfo == null)
        {
            return "0 %";
        }

        // Float.toString of a single-digit percentage such as 5.0 gives "5.0" (length 3), which is
        // padded to "5.00". Longer strings such as "12.5" are kept as they are, so a sum of 7 at
        // 5.0 percent yields "7 (5.00%)".
        String percentage = Float.toString(m_feedbackArcSetInfo.getPercentOfSumOfWeight(m_edge));
        if (percentage.length() == 3)
        {
            percentage += "0";
        }
        return Integer.toString(m_feedbackArcSetInfo.getSumOfWeight(m_edge)) + " (" + percentage + "%)";
    }

}
