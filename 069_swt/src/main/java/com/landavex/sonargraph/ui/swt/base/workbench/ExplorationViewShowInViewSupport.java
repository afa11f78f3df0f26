/*
 * Builds the "Show in Architectural View" and "Show in Exploration View" menu entries for a
 * selection of model elements. supportsShowInViewFor first needs a loaded software system and a
 * licensed command. It then picks a case by the single selected element: architectural view file,
 * architecture file, cycle group, graph cycle group node, cycle group issue or its diff. Any other
 * selection falls to a general multi-element case. Loadability is asked of the system's
 * IArchitecturalViewProvider, and every leaf node is made by createChildNode, which attaches an
 * ExplorationViewShowInViewRequest holding the request type, optional focus properties and
 * on-demand descriptors. Graph partition nodes are expanded to their members before the general
 * case asks the provider.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.ComponentCycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties.NodeInclusionMode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewOnDemand;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.graphview.CyclePartitioning;
import com.landavex.sonargraph.core.model.graphview.GraphViewCycleGroupNode;
import com.landavex.sonargraph.core.model.graphview.GraphViewNode;
import com.landavex.sonargraph.core.model.graphview.GraphViewRepresentation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.issue.CycleGroupIssueDiff;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.base.workbench.ExplorationViewShowInViewRequest.Type;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps no state of its own; the presentation name and image are handed to the superclass, whose
 * getSecondaryId is used to tag every node built here.
 */
public final class ExplorationViewShowInViewSupport extends SupportsShowInView
{
    public ExplorationViewShowInViewSupport(final String viewPresentationName, final String imageName)
    {
        super(viewPresentationName, imageName);
    }

    /**
     * Builds one menu leaf for a single on-demand descriptor. Focus properties are created from
     * the provider only when the type asks for them, and the type's node inclusion mode overrides
     * the provider default only when it is non-null. A negative index passes null instead of the
     * index text, which the single-entry callers use with -1.
     */
    private ShowInViewNode createChildNode(final IArchitecturalViewProvider provider, final Type type, final ExplorationViewOnDemand onDemand,
            final String label, final int index, final boolean addSeparator, final ExplorationViewOnDemand... additionalOnDemand)
    {
        assert provider != null : "Parameter 'provider' of method 'createChildNode' must not be null";
        assert type != null : "Parameter 'type' of method 'createChildNode' must not be null";
        assert onDemand != null : "Parameter 'onDemand' of method 'createChildNode' must not be null";
        assert label != null && label.length() > 0 : "Parameter 'label' of method 'createChildNode' must not be empty";
        assert additionalOnDemand != null : "Parameter 'additionalOnDemand' of method 'createChildNode' must not be null";

        // Stays null for types that do not use focus properties, so the request then carries no
        // focus settings.
        ExplorationViewFocusProperties focusProperties = null;
        if (type.useFocusProperties())
        {
            focusProperties = provider.createOnDemandFocusProperties();
            final NodeInclusionMode mode = type.getNodeInclusionMode();
            if (mode != null)
            {
                focusProperties.setNodeInclusionMode(mode);
            }
        }

        final ExplorationViewShowInViewRequest request = new ExplorationViewShowInViewRequest(type, focusProperties, onDemand);
        // The varargs array is empty when no extras are given, so the loop adds nothing; extras
        // reach only the request, not the node's element list.
        for (ExplorationViewOnDemand next : additionalOnDemand)
        {
            request.addOnDemand(next);
        }

        // The node lists only the primary on-demand, and its secondary id is derived from that
        // descriptor's id, so extras never change how the node is identified.
        final ShowInViewNode childNode = new ShowInViewNode(Collections.singletonList(onDemand), label, type.getImageResourceName(),
                getSecondaryId(onDemand.getId()), index >= 0 ? Integer.toString(index) : null);
        childNode.addOption(request);
        childNode.setAddSeparatorAfter(addSeparator);
        return childNode;
    }

    /**
     * The order of checks matters: the architectural view case returns early, and only then are
     * the exploration view cases tried. The secondary id for reuse is ignored.
     */
    @Override
    public ShowInView supportsShowInViewFor(final List<Element> selectedElements, final List<IStandardEnumeration> options,
            @SuppressWarnings("unused") final String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";

        // Without a loaded software system there is nothing to show, so no menu is offered.
        final SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getSoftwareSystem();
        if (softwareSystem == null)
        {
            return null;
        }

        // Applies only to exactly one architectural view file. If the provider cannot load it,
        // control falls through to the exploration view checks below rather than returning.
        if (CommandRegistry.getInstance().isCommandLicensed(CoreCommandId.LOAD_ARCHITECTURAL_VIEW) && selectedElements.size() == 1
                && selectedElements.get(0) instanceof ArchitecturalViewFile)
        {
            final ArchitecturalViewFile architecturalViewFile = (ArchitecturalViewFile) selectedElements.get(0);
            final IArchitecturalViewProvider provider = softwareSystem.getExtension(IArchitecturalViewProvider.class);
            if (provider.isLoadable(architecturalViewFile))
            {
                // The request has neither focus properties nor an on-demand descriptor, and the
                // root node carries it directly with no children.
                final ExplorationViewShowInViewRequest showInViewRequest = new ExplorationViewShowInViewRequest(Type.ARCHITECTURAL_VIEW, null, null);
                final ShowInViewNode rootNode = new ShowInViewNode(Collections.singletonList(architecturalViewFile), "Show In Architectural View",
                        showInViewRequest.getImageResourceName(), false, getSecondaryId(architecturalViewFile.getName()));
                rootNode.addOption(showInViewRequest);
                return new ShowInView(rootNode);
            }
        }

        // An empty selection skips this block and ends in null.
        if (CommandRegistry.getInstance().isCommandLicensed(CoreCommandId.LOAD_EXPLORATION_VIEW) && !selectedElements.isEmpty())
        {
            final IArchitecturalViewProvider provider = softwareSystem.getExtension(IArchitecturalViewProvider.class);

            // A single architecture file gets its own request type. If the provider returns no
            // descriptor, the else branch is not tried and the method returns null.
            if (selectedElements.size() == 1 && selectedElements.get(0) instanceof ArchitectureFile)
            {
                final List<ExplorationViewOnDemand> onDemand = softwareSystem.getExtension(IArchitecturalViewProvider.class).isLoadable(selectedElements);
                if (!onDemand.isEmpty())
                {
                    // The provider is expected to return at most one descriptor for one
                    // architecture file.
                    assert onDemand.size() == 1 : "Only 1 onDemand expected";
                    return new ShowInView(createChildNode(provider, Type.ON_DEMAND_ARCHITECTURE_FILE, onDemand.get(0), "Show in Exploration View", -1, false));
                }
            }
            else
            {
                // The cycle cases come before the general case, so a single cycle-like selection
                // never reaches the partition expansion.
                if (selectedElements.size() == 1 && selectedElements.get(0) instanceof AnalyzerCycleGroup)
                {
                    return createShowInViewForCycle(softwareSystem, provider, (AnalyzerCycleGroup) selectedElements.get(0));
                }

                if (selectedElements.size() == 1 && selectedElements.get(0) instanceof GraphViewCycleGroupNode)
                {
                    final GraphViewCycleGroupNode cycleGroupNode = (GraphViewCycleGroupNode) selectedElements.get(0);
                    final AnalyzerCycleGroup analyzerCycleGroup = cycleGroupNode.getBasedOn();
                    // A node backed by an analyzer cycle group is handled like that group;
                    // otherwise it is treated as a cycle partitioned from one.
                    return analyzerCycleGroup != null ? createShowInViewForCycle(softwareSystem, provider, analyzerCycleGroup)
                            : createShowInViewForPartitionedCycle(provider, cycleGroupNode);
                }

                if (selectedElements.size() == 1 && selectedElements.get(0) instanceof CycleGroupIssue)
                {
                    return createShowInViewForCycle(softwareSystem, provider, ((CycleGroupIssue) selectedElements.get(0)).getAffectedElement());
                }

                if (selectedElements.size() == 1 && selectedElements.get(0) instanceof CycleGroupIssueDiff)
                {
                    final CycleGroupIssue issue = ((CycleGroupIssueDiff) selectedElements.get(0)).getCurrent();
                    // A diff with no current issue yields no menu.
                    return issue == null ? null : createShowInViewForCycle(softwareSystem, provider, issue.getAffectedElement());
                }

                // Partition nodes must be expanded first so the provider sees the real member
                // elements.
                final List<Element> elements = replacePartitionNodesByMembers(selectedElements);
                final List<ExplorationViewOnDemand> onDemand = softwareSystem.getExtension(IArchitecturalViewProvider.class).isLoadable(elements);
                if (!onDemand.isEmpty())
                {
                    final ExplorationViewOnDemand primaryOnDemand = onDemand.get(0);

                    // When the primary descriptor has focus parser dependencies, the menu offers
                    // only a plain entry or one per structure mode. Otherwise it offers the fixed
                    // set of focus choices below.
                    if (!primaryOnDemand.getFocusParserDependencies().isEmpty())
                    {
                        if (onDemand.size() == 1)
                        {
                            return new ShowInView(createChildNode(provider, Type.ON_DEMAND, onDemand.get(0), "Show in Exploration View", -1, false));
                        }

                        // Children are labelled by structure mode and indexed from 0 in the
                        // provider's order; for example three descriptors give indices 0, 1 and 2.
                        final ShowInViewNode rootNode = new ShowInViewNode("Show in Exploration View", "ExplorationView");
                        int i = 0;
                        for (ExplorationViewOnDemand nextOnDemand : onDemand)
                        {
                            final String nextLabel = nextOnDemand.getStructureMode().getPresentationName();
                            rootNode.addChild(createChildNode(provider, Type.ON_DEMAND, nextOnDemand, nextLabel, i, false));

                            i++;
                        }

                        return new ShowInView(rootNode);
                    }
                    // Six fixed children indexed 0 to 5, all for the primary descriptor, with
                    // separators after "Select and Reveal" and after "Out".
                    final ShowInViewNode rootNode = new ShowInViewNode("Show in Exploration View", "ExplorationView");

                    /* Show in View => Select and Reveal */
                    rootNode.addChild(createChildNode(provider, Type.ON_DEMAND_SELECT_AND_REVEAL, primaryOnDemand, "Select and Reveal", 0, true));

                    /* Show in View => No Additional Nodes */
                    rootNode.addChild(createChildNode(provider, Type.ON_DEMAND_NO_ADDITIONAL, primaryOnDemand, "No Additional", 1, false));

                    /* Show in View => Direct in and out */
                    rootNode.addChild(createChildNode(provider, Type.ON_DEMAND_IN_AND_OUT, primaryOnDemand, "In and Out", 2, false));

                    /* Show in View => Direct in */
                    rootNode.addChild(createChildNode(provider, Type.ON_DEMAND_IN, primaryOnDemand, "In", 3, false));

                    /* Show in View => Direct out */
                    rootNode.addChild(createChildNode(provider, Type.ON_DEMAND_OUT, primaryOnDemand, "Out", 4, true));

                    final ShowInViewNode advancedNode;
                    // The second descriptor goes to "Advanced..." only when exactly two came back;
                    // with one, or with three or more, only the primary one is passed.
                    if (onDemand.size() == 2)
                    {
                        advancedNode = createChildNode(provider, Type.ON_DEMAND_ADVANCED, primaryOnDemand, "Advanced...", 5, false, onDemand.get(1));
                    }
                    else
                    {
                        advancedNode = createChildNode(provider, Type.ON_DEMAND_ADVANCED, primaryOnDemand, "Advanced...", 5, false);
                    }
                    rootNode.addChild(advancedNode);

                    return new ShowInView(rootNode);
                }
            }
        }

        // Reached when no command is licensed, the selection is empty, or nothing is loadable.
        return null;
    }

    /**
     * Returns the input list itself when no partition node is replaced. The copy is made lazily at
     * the first replacement. Example: selection [A, P, B] with P a partition node whose members
     * are {x, y} gives [A, x, y, B]. Cycle group nodes, nodes outside a partition structure mode,
     * and nodes with no members are kept as they are.
     */
    private static List<Element> replacePartitionNodesByMembers(final List<Element> selectedElements)
    {
        List<Element> elements = null;

        for (int i = 0; i < selectedElements.size(); i++)
        {
            final Element next = selectedElements.get(i);
            if (next instanceof GraphViewNode && !(next instanceof GraphViewCycleGroupNode))
            {
                final GraphViewRepresentation representation = ((GraphViewNode) next).getParent(GraphViewRepresentation.class, ParentMode.FIRST_PARENT);
                final NamedElement underlying = ((GraphViewNode) next).getUnderlyingObject();
                if (representation != null && representation.getStructureMode().isPartition() && underlying != null)
                {
                    final Set<NamedElement> members = representation.getPartitionMembers(underlying);
                    if (!members.isEmpty())
                    {
                        if (elements == null)
                        {
                            // Earlier elements were not collected by the loop, so the prefix up to
                            // i is copied once here.
                            elements = new ArrayList<>(selectedElements.subList(0, i));
                        }
                        elements.addAll(members);
                        // Skips adding the partition node itself, since its members replace it.
                        continue;
                    }
                }
            }
            if (elements != null)
            {
                elements.add(next);
            }
        }

        // Callers cannot assume a fresh list, because the original selection is returned when
        // nothing changed.
        return elements != null ? elements : selectedElements;
    }

    /**
     * Needs the cycle group it was partitioned from, an enclosing graph representation and at
     * least one displayed partitioning; otherwise it returns null. The last displayed partitioning
     * decides the request type.
     */
    private ShowInView createShowInViewForPartitionedCycle(final IArchitecturalViewProvider provider, final GraphViewCycleGroupNode cycleGroupNode)
    {
        assert provider != null : "Parameter 'provider' of method 'createShowInViewForPartitionedCycle' must not be null";
        assert cycleGroupNode != null : "Parameter 'cycleGroupNode' of method 'createShowInViewForPartitionedCycle' must not be null";

        final AnalyzerCycleGroup partitionedFrom = cycleGroupNode.getPartitionedFrom();
        final GraphViewRepresentation representation = cycleGroupNode.getParent(GraphViewRepresentation.class, ParentMode.FIRST_PARENT);
        if (partitionedFrom != null && representation != null && !representation.getDisplayedPartitionings().isEmpty())
        {
            final List<CyclePartitioning> partitionings = representation.getDisplayedPartitionings();
            final ExplorationViewOnDemand onDemand = provider.isLoadableCollapsedToPartitions(partitionedFrom, partitionings);
            if (onDemand == null)
            {
                return null;
            }

            final Type type;
            // Only the last partitioning in the list is inspected.
            final CyclePartitioning partitioning = partitionings.get(partitionings.size() - 1);
            if (partitioning.isStructuralDepth())
            {
                type = Type.ON_DEMAND_CYCLE_MIXED;
            }
            else if (partitioning.getArchitectureFile() != null && representation.getStructureMode().isElementLevel())
            {
                // An architecture-file partitioning shown at element level gets the same request
                // type as component cycles in createShowInViewForCycle.
                type = Type.ON_DEMAND_CYCLE_NONE;
            }
            else
            {
                type = Type.ON_DEMAND_CYCLE_FLAT;
            }
            return new ShowInView(createChildNode(provider, type, onDemand, "Show in Exploration View", -1, false));
        }

        return null;
    }

    /**
     * Collects one descriptor for the default view (null architecture file) and one per checked
     * architecture file that can load the cycle, keyed by menu label.
     */
    private ShowInView createShowInViewForCycle(final SoftwareSystem softwareSystem, final IArchitecturalViewProvider provider,
            final AnalyzerCycleGroup cycleGroup)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createShowInViewForCycle' must not be null";
        assert provider != null : "Parameter 'provider' of method 'createShowInViewForCycle' must not be null";
        assert cycleGroup != null : "Parameter 'cycleGroup' of method 'createShowInViewForCycle' must not be null";

        /* Create menu item for each onDemand */
        final Map<String, ExplorationViewOnDemand> onDemands = new LinkedHashMap<>();
        // The LinkedHashMap keeps insertion order, so the default entry stays first; a later
        // duplicate label would replace its value in place.
        final ExplorationViewOnDemand onDemandDefault = provider.isLoadable(cycleGroup, null);
        if (onDemandDefault != null)
        {
            onDemands.put("Show in Exploration View", onDemandDefault);
        }
        for (ArchitectureFile next : softwareSystem.getExtension(IArchitectureProvider.class).getCheckedArchitectureFiles())
        {
            final ExplorationViewOnDemand nextOnDemand = provider.isLoadable(cycleGroup, next);
            if (nextOnDemand != null)
            {
                // The label adds the file's identifying path and whether its domain is physical or
                // logical.
                onDemands.put("Show in Exploration View (" + next.getIdentifyingPath() + (next.getDomain().isPhysical() ? " <physical>" : " <logical>") + ")",
                        nextOnDemand);
            }
        }

        if (!onDemands.isEmpty())
        {
            // Component cycle groups use the NONE cycle type, and every other cycle group uses
            // FLAT.
            final Type type = cycleGroup instanceof ComponentCycleGroup ? Type.ON_DEMAND_CYCLE_NONE : Type.ON_DEMAND_CYCLE_FLAT;
            // A single descriptor is offered directly under its own label, with no submenu.
            if (onDemands.size() == 1)
            {
                final Map.Entry<String, ExplorationViewOnDemand> entry = onDemands.entrySet().iterator().next();
                return new ShowInView(createChildNode(provider, type, entry.getValue(), entry.getKey(), -1, false));
            }

            final ShowInViewNode menu = new ShowInViewNode("Show in Exploration View", type.getImageResourceName());
            final ShowInView showInView = new ShowInView(menu);

            // Indices start at 1 here, unlike the general menu, which starts at 0.
            int index = 1;
            for (Map.Entry<String, ExplorationViewOnDemand> nextEntry : onDemands.entrySet())
            {
                menu.addChild(createChildNode(provider, type, nextEntry.getValue(), nextEntry.getKey(), index, false));
                index++;
            }
            return showInView;
        }

        // Returns null when neither the default view nor any checked architecture file can load
        // the cycle.
        return null;
    }
}
