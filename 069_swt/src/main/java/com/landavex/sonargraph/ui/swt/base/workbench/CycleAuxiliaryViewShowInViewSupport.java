/*
 * Base for show-in-view offers that target a single cycle group. The selection is reduced to one
 * analyzer cycle group by getCycleGroupInfo, which is public and static so other code can reuse
 * the same reduction. Each subclass decides two things: through isAvailable, whether the offer
 * applies at all, and through supportsPartitionedCycles, whether a cycle group node that only has
 * a partitioned-from group is accepted. The resulting node lists just that one cycle group, and
 * these views are never double-click targets.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.graphview.GraphViewCycleGroupNode;
import com.landavex.sonargraph.core.model.graphview.GraphViewNode;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.Collections;
import java.util.List;

public abstract class CycleAuxiliaryViewShowInViewSupport extends SupportsShowInView
{
    /**
     * Package-private, so only subclasses in this package can be created.
     */
    CycleAuxiliaryViewShowInViewSupport(String presentationName, String imageName)
    {
        super(presentationName, imageName);
    }

    @Override
    public final boolean isPotentialDoubleClickTarget()
    {
        return false;
    }

    /**
     * Returns the cycle group and its graph view cycle group node only when every element resolves
     * to the same node. Any element that fails to resolve, or that resolves to a different node,
     * gives null, and so does an empty list. For example, two dependencies whose from-nodes sit in
     * the same cycle group node give that pair, while a node outside any cycle group gives null.
     */
    public static StrictPair<AnalyzerCycleGroup, GraphViewCycleGroupNode> getCycleGroupInfo(List<Element> elements, boolean acceptPartitioned)
    {
        assert elements != null : "Parameter 'elements' of method 'getCycleGroupInfo' must not be null";

        StrictPair<AnalyzerCycleGroup, GraphViewCycleGroupNode> cycleGroupInfo = null;
        if (!elements.isEmpty())
        {
            for (final Element next : elements)
            {
                // Dependencies are resolved through their from-node; elements that are neither
                // dependencies nor graph view nodes leave this null and end the search.
                GraphViewNode nextGraphViewNode = null;
                if (next instanceof GraphViewNode.GraphViewDependency)
                {
                    nextGraphViewNode = ((GraphViewNode.GraphViewDependency)next).getFrom();
                }
                else if (next instanceof GraphViewNode)
                {
                    nextGraphViewNode = (GraphViewNode)next;
                }

                if (nextGraphViewNode == null)
                {
                    cycleGroupInfo = null;
                    break;
                }

                // SELF_OR_FIRST_PARENT lets the node itself count when it is a cycle group node;
                // otherwise the nearest enclosing one is used.
                final GraphViewCycleGroupNode nextCycleGroupNode = nextGraphViewNode.getParent(GraphViewCycleGroupNode.class,
                        ParentMode.SELF_OR_FIRST_PARENT);
                if (nextCycleGroupNode == null)
                {
                    cycleGroupInfo = null;
                    break;
                }

                // A node based on an analyzer cycle group uses it directly. Only when
                // acceptPartitioned is true does a node without one fall back to the group it was
                // partitioned from; otherwise the group is null.
                final AnalyzerCycleGroup nextCycleGroup = nextCycleGroupNode.getBasedOn() != null ? nextCycleGroupNode.getBasedOn()
                        : (acceptPartitioned ? nextCycleGroupNode.getPartitionedFrom() : null);
                if (nextCycleGroup == null)
                {
                    cycleGroupInfo = null;
                    break;
                }

                // The first element fixes the node, and later elements must yield the identical
                // node instance (reference comparison), not just an equal one.
                if (cycleGroupInfo == null)
                {
                    cycleGroupInfo = new StrictPair<>(nextCycleGroup, nextCycleGroupNode);
                }
                else if (cycleGroupInfo.getSecond() != nextCycleGroupNode)
                {
                    cycleGroupInfo = null;
                    break;
                }
            }
        }

        return cycleGroupInfo;
    }

    /**
     * Gates the whole offer; when false, supportsShowInViewFor returns null regardless of the
     * selection.
     */
    protected abstract boolean isAvailable();

    /**
     * True lets cycle group nodes that were only partitioned from a group, rather than based on
     * one, count in getCycleGroupInfo.
     */
    protected abstract boolean supportsPartitionedCycles();

    @Override
    public final ShowInView supportsShowInViewFor(List<Element> selectedElements, List<IStandardEnumeration> options,
            String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";
        // This offer accepts no secondary id to reuse; callers must pass null.
        assert secondaryIdForReuse == null : "Parameter 'secondaryIdForReuse' of method 'supportsShowInViewFor' must  be null";

        if (isAvailable())
        {
            if (!selectedElements.isEmpty())
            {
                final StrictPair<AnalyzerCycleGroup, GraphViewCycleGroupNode> cycleGroupInfo = getCycleGroupInfo(selectedElements,
                        supportsPartitionedCycles());
                if (cycleGroupInfo != null)
                {
                    // The node carries only the analyzer cycle group, not the graph view node, so
                    // the target view receives exactly one element.
                    return new ShowInView(new ShowInViewNode(Collections.singletonList(cycleGroupInfo.getFirst()), getViewPresentationName(),
                            getImageName(), true));
                }
            }
        }
        return null;
    }
}
