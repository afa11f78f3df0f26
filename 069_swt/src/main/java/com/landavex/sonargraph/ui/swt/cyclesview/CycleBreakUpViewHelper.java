/*
 * Static helpers for the cycles view package. It builds a pair key from a view id and an optional
 * secondary id. It builds SWT grid layouts with either 2-pixel or zero margins and spacing. It
 * maps endpoint pairs to graph dependencies through ComputeInformation. It also reorders or
 * appends dropped dependencies in an edge list. The drop method changes the passed list in place
 * and returns whether it performed a change, so callers refresh from that same list.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graphview.GraphViewNode;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.ui.swt.base.workbench.DropLocation;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.layout.GridLayout;

final class CycleBreakUpViewHelper
{
    /**
     * Private and empty, so the class is used only through its static methods.
     */
    private CycleBreakUpViewHelper()
    {
    }

    /**
     * Only viewId is checked; secondaryId may be null and is stored as given in the pair.
     */
    static Pair<IViewId, String> createViewKey(IViewId viewId, String secondaryId)
    {
        assert viewId != null : "Parameter 'viewId' of method 'createViewKey' must not be null";
        return new Pair<>(viewId, secondaryId);
    }

    static GridLayout createGridLayout(int columns, boolean withMargin)
    {
        final GridLayout gridLayout = new GridLayout(columns, false);
        if (withMargin)
        {
            gridLayout.marginHeight = 2;
            gridLayout.horizontalSpacing = 2;
            gridLayout.verticalSpacing = 2;
            gridLayout.marginWidth = 2;
        }
        else
        {
            gridLayout.marginHeight = 0;
            gridLayout.horizontalSpacing = 0;
            gridLayout.verticalSpacing = 0;
            gridLayout.marginWidth = 0;
        }

        return gridLayout;
    }

    /**
     * Returns an empty list when computeInfo is null. Otherwise it keeps the input order and skips
     * endpoints for which no edge is found, so the result can be shorter than endpoints.
     */
    static List<GraphViewNode.GraphViewDependency> getEdges(Collection<Pair<NamedElement, NamedElement>> endpoints, ComputeInformation computeInfo)
    {
        assert endpoints != null : "Parameter 'endpoints' of method 'getEdges' must not be null";
        if (computeInfo == null)
        {
            return Collections.emptyList();
        }

        final List<GraphViewNode.GraphViewDependency> edges = new ArrayList<>(endpoints.size());
        for (Pair<NamedElement, NamedElement> nextEndPoint : endpoints)
        {
            final GraphViewNode.GraphViewDependency nextNode = computeInfo.getEdgeFromEndpoints(nextEndPoint);
            if (nextNode != null)
            {
                edges.add(nextNode);
            }
        }
        return edges;
    }

    /**
     * Handles each dropped edge in turn against the current state of edges. An edge not yet in the
     * list is appended. With a target, a listed edge is moved before or after that target. Without
     * a target, it is moved to the end if the list has more than one entry. Indexes are looked up
     * again for every dropped edge because earlier moves shift them.
     */
    static boolean performDropOnRemoveOrKeep(DropLocation location, List<GraphViewNode.GraphViewDependency> edges,
            List<GraphViewNode.GraphViewDependency> droppedEdges, GraphViewNode.GraphViewDependency targetDependency)
    {
        assert edges != null : "Parameter 'edges' of method 'performDrop' must not be null";
        assert droppedEdges != null : "Parameter 'droppedEdges' of method 'performDrop' must not be null";

        boolean dropPerformed = false;
        for (GraphViewNode.GraphViewDependency droppedEdge : droppedEdges)
        {
            final int indexOfDroppedEdge = edges.indexOf(droppedEdge);
            if (indexOfDroppedEdge != -1)
            {
                if (targetDependency != null)
                {
                    assert location != null : "Parameter 'location' of method 'performDropOnRemoveOrKeep' must not be null";
                    final int indexOfTargetDependency = edges.indexOf(targetDependency);
                    // Dropping an edge on itself changes nothing.
                    if (indexOfDroppedEdge != indexOfTargetDependency)
                    {
                        switch (location)
                        {

                        case BEFORE:
                            edges.add(indexOfTargetDependency, droppedEdge);
                            // The insert comes first, so an old position at or after the target
                            // has shifted by one. For [a,b,c,d], dropping d (3) before b (1) gives
                            // [a,d,b,c,d], then removes index 4, giving [a,d,b,c].
                            edges.remove(indexOfDroppedEdge >= indexOfTargetDependency ? indexOfDroppedEdge + 1 : indexOfDroppedEdge);
                            dropPerformed = true;
                            break;

                        case AFTER:
                        case ON:

                            //append to end of table if dropped on last element
                            if (indexOfTargetDependency == edges.size() - 1)
                            {
                                edges.remove(droppedEdge);
                                edges.add(droppedEdge);
                                dropPerformed = true;
                            }
                            else if (indexOfTargetDependency + 1 != indexOfDroppedEdge)
                            {
                                edges.add(indexOfTargetDependency + 1, droppedEdge);
                                // For [a,b,c,d], dropping a (0) after b (1) inserts at 2, giving
                                // [a,b,a,c,d]. Since 0 < 2, index 0 is removed, giving [b,a,c,d].
                                edges.remove(indexOfDroppedEdge >= indexOfTargetDependency + 1 ? indexOfDroppedEdge + 1 : indexOfDroppedEdge);
                                dropPerformed = true;
                            }
                            break;
                        default:
                            // With assertions disabled, an unknown location leaves the list
                            // unchanged.
                            assert false : "Unhandled drop location: " + location;
                        }
                    }
                }
                else if (edges.size() > 1)
                {
                    // Without a target, a listed edge is moved to the end and the drop reports
                    // true, even if it was already last.
                    edges.remove(droppedEdge);
                    edges.add(droppedEdge);
                    dropPerformed = true;
                }

            }
            else
            {
                edges.add(droppedEdge);
                dropPerformed = true;
            }
        }
        return dropPerformed;
    }
}
