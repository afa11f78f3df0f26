/*
 * Builds the "Show in" menu model for the graph view from a selection. It first requires an opened
 * software system and rejects a selection that is a single cycle group. The superclass then builds
 * the base menu, and this class adds two type-based graph entries when the system's graph
 * extension returns elements for them. Before the superclass applies options to each entry, a
 * MIXED presentation mode request is answered by appending the HIERARCHICAL default to the
 * caller's options list.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.analysis.OnDemandCycleGroup;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.graph.GraphMode;
import com.landavex.sonargraph.core.model.graph.IGraphRepresentationProvider;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;

import java.util.List;

final class GraphViewShowInViewSupport extends RepresentationViewShowInViewSupport
{
    GraphViewShowInViewSupport(String presentationName, String imageName)
    {
        super(presentationName, imageName);
    }

    @Override
    public ShowInView supportsShowInViewFor(List<Element> selectedElements, List<IStandardEnumeration> options,
            String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";

        // With no opened software system the graph view offers no entry at all, so null is
        // returned.
        if (WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            final List<Element> elementsForShowInView = getElementsForShowInView(selectedElements);
            // A reused graph view is only refused for a single on-demand cycle group; other
            // selections may still target the view named by the reuse id.
            if (secondaryIdForReuse != null)
            {
                if (elementsForShowInView.size() == 1 && elementsForShowInView.get(0) instanceof OnDemandCycleGroup)
                {
                    return null; // Cannot re-use Cycle-On-Demand Graph View with arbitrary elements
                }
            }
            // Whether or not a view is reused, a selection of exactly one cycle group yields no
            // graph entry.
            if (elementsForShowInView.size() == 1 && elementsForShowInView.get(0) instanceof CycleGroup)
            {
                return null;
            }

            // The base menu is built from the unfiltered selection, and the type-based entries
            // below are added as extra root nodes of it.
            final ShowInView showInView = super.supportsShowInViewFor(selectedElements, options, secondaryIdForReuse);

            // The type-based elements come from the graph extension of the current system and are
            // derived from the original selection, not from the filtered list.
            final List<Element> elementsForTypeBasedGraph = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                    .getExtension(IGraphRepresentationProvider.class).getElementsForTypeBasedGraphShowInView(selectedElements);
            if (!elementsForTypeBasedGraph.isEmpty())
            {
                // Both type-based entries share this one secondary id, so they target the same
                // view instance.
                final String secondaryId = getNextOrReusedSecondaryId(secondaryIdForReuse);

                //Show in|Graph View (Type-Based)
                final ShowInViewNode typeGraphIncludingNestedTypesMenuEntry = new ShowInViewNode(
                        elementsForTypeBasedGraph, "Show in Graph View (Type-Based)", "Type", /*showInViewMasterViewLinked*/false,
                        secondaryId);
                // The graph mode option is what tells the two entries apart; their elements and
                // secondary id are the same.
                typeGraphIncludingNestedTypesMenuEntry.addOption(GraphMode.TYPE_BASED_INCLUDING_NESTED_TYPES);
                adjustShowInViewOptions(typeGraphIncludingNestedTypesMenuEntry, options, getDefaultPresentationMode());
                addFocusBasedSubMenuEntries(typeGraphIncludingNestedTypesMenuEntry);

                //Show in|Graph View (Type-Based Excluding Nested Types)
                final ShowInViewNode typeGraphExcludingNestedTypesMenuEntry = new ShowInViewNode(
                        elementsForTypeBasedGraph, "Show in Graph View (Type-Based Excluding Nested Types)", "Type", /*showInViewMasterViewLinked*/false,
                        secondaryId);
                typeGraphExcludingNestedTypesMenuEntry.addOption(GraphMode.TYPE_BASED_EXCLUDING_NESTED_TYPES);
                adjustShowInViewOptions(typeGraphExcludingNestedTypesMenuEntry, options, getDefaultPresentationMode());
                addFocusBasedSubMenuEntries(typeGraphExcludingNestedTypesMenuEntry);

                // The root nodes are added in this order: excluding nested types first, then
                // including them.
                showInView.addRootNode(typeGraphExcludingNestedTypesMenuEntry);
                showInView.addRootNode(typeGraphIncludingNestedTypesMenuEntry);
            }
            return showInView;
        }
        return null;
    }

    @Override
    protected void adjustShowInViewOptions(ShowInViewNode showInViewMenuEntryModel, List<IStandardEnumeration> options,
            PresentationMode defaultPresentationMode)
    {
        assert options != null : "Parameter 'options' of method 'adjustShowInViewOptions' must not be null";
        // Only the first presentation mode in the options is taken into account.
        IStandardEnumeration presentationMode = null;
        for (IStandardEnumeration option : options)
        {
            if (option instanceof PresentationMode)
            {
                presentationMode = option;
                break;
            }
        }

        if (presentationMode == null)
        {
            // Nothing to be done as the options do not prescribe a presentation mode
        }
        else if (presentationMode == PresentationMode.MIXED)
        {
            assert defaultPresentationMode != PresentationMode.MIXED : defaultPresentationMode + " is not supported for Graph View";
            // The caller's options list is changed in place, and the MIXED entry stays in it next
            // to the appended default.
            options.add(defaultPresentationMode);
        }
        super.adjustShowInViewOptions(showInViewMenuEntryModel, options, defaultPresentationMode);
    }

    @Override
    public PresentationMode getDefaultPresentationMode()
    {
        // The assertion in adjustShowInViewOptions depends on this default never being MIXED.
        return PresentationMode.HIERARCHICAL;
    }
}
