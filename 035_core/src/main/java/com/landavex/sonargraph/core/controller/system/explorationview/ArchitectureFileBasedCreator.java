/*
 * Builds a read-only exploration view from an architecture file and rebuilds such a view in place
 * after the file changes. While the inherited creator walks the file, artifacts become artifact
 * nodes, containers become structural nodes, and assigned components, logical elements and source
 * files become leaf nodes. processElement records each new leaf in m_leafNode; enter then feeds
 * that leaf its programming elements and clears the field, and leave finishes the leaf. The static
 * helpers decide whether a view can be built on demand for a selected element and which artifact
 * each selected element lies in. processModifiedArchitectureFile replaces the artifact grouping of
 * an existing view, moves the existing leaf nodes under freshly created artifact nodes, and then
 * restores focus and saved state.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.architecture.ArchitectureElementContainer;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.AssignedElement;
import com.landavex.sonargraph.core.model.architecture.LibraryComponentContainer;
import com.landavex.sonargraph.core.model.architecture.LogicalNamespaceContainer;
import com.landavex.sonargraph.core.model.architecture.RecursiveElementComponentContainer;
import com.landavex.sonargraph.core.model.architecture.RootDirectoryPathComponentContainer;
import com.landavex.sonargraph.core.model.architecture.UnassignedElements;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactAssignmentMode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactIncomingDependencyMode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactOutgoingDependencyMode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactProperties;
import com.landavex.sonargraph.core.model.explorationview.ArtifactVisibility;
import com.landavex.sonargraph.core.model.explorationview.AssignableNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ComponentNode;
import com.landavex.sonargraph.core.model.explorationview.ComponentStructureNode;
import com.landavex.sonargraph.core.model.explorationview.EmptyNodeProgrammingElement;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocus;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewState;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveNonRootNode;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveRootNode;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementAggregatingNode;
import com.landavex.sonargraph.core.model.explorationview.ReadOnlyArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.RecursiveNode;
import com.landavex.sonargraph.core.model.explorationview.ResetInfo;
import com.landavex.sonargraph.core.model.explorationview.TopLevelLogicalProgrammingElementNode;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ArchitectureFileBasedCreator extends ArchitecturalViewNodeCreator
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ArchitectureFileBasedCreator.class);

    /**
     * canHandle always accepts an element whose class is one of these classes or a subclass of
     * one, because it uses isAssignableFrom.
     */
    private static final List<Class<?>> CLASSES = Arrays.asList(Artifact.class, ArchitectureElementContainer.class,
            AssignedElement.class, SourceFile.class);
    /**
     * canHandle checks these classes before CLASSES, and accepts a matching element only when it
     * has at least one child.
     */
    private static final List<Class<?>> CLASSES_NON_EMPTY = Arrays.asList(UnassignedElements.class);

    /**
     * Holds the leaf node created by the latest processElement call that produced one, until the
     * following enter call processes it and sets the field back to null.
     */
    private ProgrammingElementAggregatingNode m_leafNode;

    public ArchitectureFileBasedCreator(IWorkerContext workerContext, ExplorationViewRepresentation representation)
    {
        super(workerContext, representation);
    }

    /**
     * canHandle returns the result of the first matching list. For example, an UnassignedElements
     * with no children gives false, a SourceFile gives true through CLASSES, and an element
     * matching neither list gives false.
     */
    private static boolean canHandle(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'includeElement' must not be null";

        final Class<?> elementClass = element.getClass();
        //Elements of these classes are only handled if they have children
        for (Class<?> nextClass : CLASSES_NON_EMPTY)
        {
            if (nextClass.isAssignableFrom(elementClass))
            {
                // Returning here means the CLASSES loop can never override the non-empty check for
                // these classes.
                return !element.getAllChildren().isEmpty();
            }
        }

        for (Class<?> nextClass : CLASSES)
        {
            if (nextClass.isAssignableFrom(elementClass))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * A view can be built only from an architecture file that is both checked and has its model
     * loaded; either condition failing gives false.
     */
    public static boolean isCreatePossible(ArchitectureFile architectureFile)
    {
        assert architectureFile != null : "Parameter 'architectureFile' of method 'isCreatePossible' must not be null";

        if (!architectureFile.isChecked() || !architectureFile.modelLoaded())
        {
            return false;
        }
        return true;
    }

    /**
     * Returns the architecture file to build the view from, or null. On success it also adds the
     * elements to select to 'select', and the artifact each one lies in to 'artifactMapping', with
     * null meaning no enclosing artifact. On a null result nothing is added, except where a later
     * branch returns null after the checks.
     */
    public static ArchitectureFile isCreateExplorationViewOnDemandPossible(NamedElement element, Set<NamedElement> select,
            Map<NamedElement, Artifact> artifactMapping)
    {
        assert element != null : "Parameter 'element' of method 'isCreateExplorationViewOnDemandPossible' must not be null";
        assert select != null : "Parameter 'select' of method 'isCreateExplorationViewOnDemandPossible' must not be null";

        // An architecture file needs no selection entries, so it is returned as is, or null when
        // it is unchecked or its model is not loaded.
        if (element instanceof ArchitectureFile)
        {
            if (isCreatePossible((ArchitectureFile) element))
            {
                return (ArchitectureFile) element;
            }
            return null;
        }

        // Any other element must pass both the view check and canHandle, and must have an
        // enclosing architecture file; otherwise the method falls through to null.
        if (canBeShownInExplorationView(element) && canHandle(element))
        {
            final ArchitectureFile architectureFile = element.getParent(ArchitectureFile.class);
            if (architectureFile != null)
            {
                // For an assigned element, the underlying element of its assignable is selected,
                // not the AssignedElement itself. That element is mapped to the Artifact that
                // getParent finds above the assigned element.
                if (element instanceof AssignedElement)
                {
                    select.add(((AssignedElement) element).getAssignable().getNamedElement());
                    artifactMapping.put(((AssignedElement) element).getAssignable().getNamedElement(),
                            element.getParent(Artifact.class, ArchitectureFile.class));
                }
                else if (element instanceof UnassignedElements)
                {
                    // For the unassigned group, each child container that passes the same checks
                    // contributes its represented element. Each one is mapped to null, since it
                    // has no artifact. Children of any other type are skipped without failing the
                    // call.
                    for (NamedElement nextChild : element.getChildren(NamedElement.class))
                    {
                        if (canBeShownInExplorationView(nextChild) && canHandle(nextChild) && nextChild instanceof ArchitectureElementContainer)
                        {
                            select.add((((ArchitectureElementContainer) nextChild).getRepresentedElement()));
                            artifactMapping.put((((ArchitectureElementContainer) nextChild).getRepresentedElement()), null);
                        }
                    }
                }
                else if (element instanceof ArchitectureElementContainer)
                {
                    select.add(((ArchitectureElementContainer) element).getRepresentedElement());
                    artifactMapping.put(((ArchitectureElementContainer) element).getRepresentedElement(),
                            element.getParent(Artifact.class, ArchitectureFile.class));
                }
                else if (element instanceof Artifact)
                {
                    // A top-level or nested artifact selects itself. It is mapped to null because
                    // it is not assigned into another artifact.
                    select.add(element);
                    artifactMapping.put(element, null);
                }
                else
                {
                    // A SourceFile passes canHandle through CLASSES but has no branch above, so it
                    // ends up here and makes the whole call return null.
                    return null;
                }
                return architectureFile;
            }
        }

        return null;
    }

    /**
     * The file is visited with FindElementsInArchitectureFile, which fills 'collector'. For each
     * entry, the artifact enclosing the key becomes the value stored under the entry's value. When
     * nothing is found, the shared immutable empty map is returned, so callers must not write to
     * the result.
     */
    public static Map<NamedElement, Artifact> getArtifactMapping(Set<NamedElement> elements, ArchitectureFile architectureFile)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getArtifactMapping' must not be empty";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'getArtifactMapping' must not be null";
        assert architectureFile.isChecked() && architectureFile.modelLoaded() : "'architectureFile' must be checked and model loaded: "
                + architectureFile;

        final Map<NamedElement, NamedElement> collector = new THashMap<>();
        final FindElementsInArchitectureFile find = new FindElementsInArchitectureFile(elements, collector);
        architectureFile.accept(find);

        if (collector.isEmpty())
        {
            return Collections.emptyMap();
        }

        // The map is sized to the collector, because each collector entry yields exactly one
        // mapping. Entries whose values are equal overwrite each other, and the last one visited
        // wins.
        final Map<NamedElement, Artifact> mapping = new THashMap<>(collector.size());
        for (Map.Entry<NamedElement, NamedElement> nextEntry : collector.entrySet())
        {
            Artifact artifact = (nextEntry.getKey().getParent(Artifact.class, ArchitectureFile.class));
            mapping.put(nextEntry.getValue(), artifact);
        }

        return mapping;
    }

    /**
     * Only Artifact and UnassignedElements children of the file are returned, in the order
     * getChildren yields them; every other child type is filtered out.
     */
    public static List<? extends NamedElement> getTopLevelElements(ArchitectureFile architectureFile)
    {
        assert architectureFile != null : "Parameter 'architectureFile' of method 'getTopLevelElements' must not be null";
        assert architectureFile.isChecked() : "Not checked: " + architectureFile.getIdentifyingPath();
        assert architectureFile.modelLoaded() : "Model not loaded: " + architectureFile.getIdentifyingPath();

        return architectureFile.getChildren(new NamedElement.IFilter()
        {
            @Override
            public boolean accept(NamedElement namedElement)
            {
                if (!(namedElement instanceof Artifact) && !(namedElement instanceof UnassignedElements))
                {
                    return false;
                }
                return true;
            }
        }, NamedElement.class);
    }

    /**
     * Undoes the artifact grouping of the current view. Nodes assigned below the top-level
     * artifact nodes are collected and integrated directly under the representation. Only after
     * that are the artifact nodes removed, so the assigned nodes have already been moved out of
     * the subtrees being removed. With no top-level artifact nodes, nothing changes.
     */
    private static void resetStructure(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'resetStructure' must not be null";

        LOGGER.debug("Reset structure");

        final List<ReadOnlyArtifactNode> topLevelArtifacts = representation.getChildren(ReadOnlyArtifactNode.class);
        if (!topLevelArtifacts.isEmpty())
        {
            final List<NonRecursiveRootNode> assignedTopLevelNodes = AssignedToplevelNodesCollector.collect(topLevelArtifacts);
            assignedTopLevelNodes.forEach(n -> StructureHandler.integrate(n, representation, null, true, representation));

            topLevelArtifacts.forEach(n -> n.remove());
        }

        LOGGER.debug("Reset structure");
    }

    /**
     * Drops only an artifact that is deprecated, has no assigned elements and has no child
     * artifacts. For example, a deprecated artifact with 0 assigned elements and no children gives
     * false, the same artifact with 1 assigned element gives true, and any non-deprecated artifact
     * gives true.
     */
    private static boolean includeArtifact(Artifact artifact)
    {
        assert artifact != null : "Parameter 'artifact' of method 'includeArtifact' must not be null";

        if (artifact.isDeprecated() && artifact.getNumberOfAssignedElements() <= 0 && !artifact.hasChildren(false, Artifact.class))
        {
            return false;
        }
        return true;
    }

    /**
     * Creates artifact nodes depth first, mirroring the artifact hierarchy, and records each one
     * in artifactsToNode for applyModifications. An excluded artifact returns before the
     * recursion, so none of its child artifacts get nodes either.
     */
    private static void processArtifact(ArchitecturalViewElement parent, Artifact artifact, Map<Artifact, ReadOnlyArtifactNode> artifactsToNode,
            ExplorationViewRepresentation representation)
    {
        assert parent != null : "Parameter 'parent' of method 'processArtifact' must not be null";
        assert artifact != null : "Parameter 'artifact' of method 'processArtifact' must not be null";
        assert artifactsToNode != null : "Parameter 'artifactsToNode' of method 'processArtifact' must not be null";
        assert representation != null : "Parameter 'representation' of method 'processArtifact' must not be null";

        if (!includeArtifact(artifact))
        {
            return;
        }

        final ReadOnlyArtifactNode artifactNode = new ReadOnlyArtifactNode(parent, representation.getPresentationMode(),
                createArtifactProperties(artifact), artifact);
        parent.addChild(artifactNode, ReadOnlyArtifactNode.class);

        // Each artifact is stored once, because each artifact is reached only through its single
        // parent in the walk.
        artifactsToNode.put(artifact, artifactNode);
        for (Artifact nextChildArtifact : artifact.getChildren(Artifact.class))
        {
            processArtifact(artifactNode, nextChildArtifact, artifactsToNode, representation);
        }
    }

    /**
     * Adds the element's own programming elements first, then those of each logical child depth
     * first. With a list as the collector, parents come before children and nothing is
     * de-duplicated.
     */
    private static void collectLogicalGroupRecursively(LogicalProgrammingElement element, Collection<ProgrammingElement> collector)
    {
        assert element != null : "Parameter 'element' of method 'collectLogicalGroupRecursively' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collectLogicalGroupRecursively' must not be null";

        collector.addAll(element.getProgrammingElements());
        for (LogicalProgrammingElement nextChildElement : element.getChildren(LogicalProgrammingElement.class))
        {
            collectLogicalGroupRecursively(nextChildElement, collector);
        }
    }

    /**
     * Recreates the artifact nodes from the file, then moves existing leaf nodes under them by
     * assigning each leaf's nearest AssignableToArtifactNode. How a leaf is found depends on
     * whether the view is structured physically or logically.
     */
    private static void applyModifications(ArchitectureFile architectureFile, ExplorationViewRepresentation representation)
    {
        assert architectureFile != null : "Parameter 'architectureFile' of method 'applyModifications' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applyModifications' must not be null";

        LOGGER.debug("Apply modifications");

        // Filled by processArtifact for every included artifact at any depth. It is iterated in
        // hash order, so the order in which artifacts receive their nodes is not defined.
        final Map<Artifact, ReadOnlyArtifactNode> artifactsToNode = new THashMap<>();
        for (Artifact nextArtifact : architectureFile.getChildren(Artifact.class))
        {
            processArtifact(representation, nextArtifact, artifactsToNode, representation);
        }

        // In physical mode, each assigned element is expected to be a component.
        if (representation.getStructureMode().isPhysical())
        {
            LOGGER.debug("Apply modifications - physical");

            for (Map.Entry<Artifact, ReadOnlyArtifactNode> nextEntry : artifactsToNode.entrySet())
            {
                final Artifact nextArtifact = nextEntry.getKey();
                final Collection<IAssignableToArtifact> nextAssignedElements = nextArtifact.getAssignedElements();

                LOGGER.debug("Collect assignables for '" + nextArtifact.getName() + "': " + nextAssignedElements.size());

                // Collects at most one node per assigned element, so the list never grows past the
                // number of assigned elements.
                List<AssignableNode> assign = new ArrayList<>(nextAssignedElements.size());
                for (IAssignableToArtifact nextAssigned : nextAssignedElements)
                {
                    assert nextAssigned != null && nextAssigned instanceof IComponent : "Unexpected class in method 'applyModifications': "
                            + nextAssigned;

                    // Tries the direct route first: if the assigned element is itself a
                    // programming element with a leaf node, the leaf itself or its first
                    // AssignableToArtifactNode parent is assigned.
                    boolean nextHasBeenAssigned = false;
                    final NamedElement nextUnderlyingNamedElement = nextAssigned.getNamedElement();
                    if (nextUnderlyingNamedElement instanceof ProgrammingElement)
                    {
                        final ArchitecturalViewNode nextLeafNode = representation
                                .getLeafNode((ProgrammingElement) nextUnderlyingNamedElement);
                        if (nextLeafNode != null)
                        {
                            final AssignableToArtifactNode nextAssignableToArtifactNode = nextLeafNode.getParent(
                                    AssignableToArtifactNode.class, ParentMode.SELF_OR_FIRST_PARENT);
                            assert nextAssignableToArtifactNode != null : "'nextAssignableToArtifactNode' of method 'process' must not be null";
                            assign.add(nextAssignableToArtifactNode);

                            nextHasBeenAssigned = true;
                        }
                    }

                    // Falls back to the first programming element below the assigned element, in
                    // getChildrenRecursively order, that has a leaf node. An assigned element with
                    // no leaf anywhere contributes nothing.
                    if (!nextHasBeenAssigned)
                    {
                        //Assign via the first contained programming element that has a leaf node
                        for (ProgrammingElement nextProgrammingElement : nextUnderlyingNamedElement
                                .getChildrenRecursively(ProgrammingElement.class))
                        {
                            final ArchitecturalViewNode nextLeafNode = representation.getLeafNode(nextProgrammingElement);
                            if (nextLeafNode != null)
                            {
                                final AssignableToArtifactNode nextAssignableToArtifactNode = nextLeafNode.getParent(
                                        AssignableToArtifactNode.class, ParentMode.SELF_OR_FIRST_PARENT);
                                assert nextAssignableToArtifactNode != null : "'nextAssignableToArtifactNode' of method 'process' must not be null";

                                assign.add(nextAssignableToArtifactNode);
                                break;
                            }
                        }
                    }
                }

                LOGGER.debug("Collect assignables for '" + nextArtifact.getName() + "': " + nextAssignedElements.size() + " - done");

                // StructureHandler.assign is called only when at least one node was collected, so
                // artifacts whose elements have no leaf nodes stay empty.
                if (!assign.isEmpty())
                {
                    LOGGER.debug("Assign");

                    StructureHandler.assign(null, assign, nextEntry.getValue(), representation);

                    LOGGER.debug("Assign - done");
                }
            }
        }
        else
        {
            // In logical mode, each assigned element must be a logical programming element. Its
            // group is flattened with collectLogicalGroupRecursively, and the first element in
            // that order that has a leaf node decides which node is moved. Because of the break,
            // each assigned element contributes at most one node, the same as in the physical
            // branch.
            LOGGER.debug("Apply modifications - logical");

            assert representation.getStructureMode().isLogical() : "Representation not logical";

            for (Map.Entry<Artifact, ReadOnlyArtifactNode> nextEntry : artifactsToNode.entrySet())
            {
                List<AssignableNode> assign = new ArrayList<>();

                for (IAssignableToArtifact nextAssigned : nextEntry.getKey().getAssignedElements())
                {
                    final NamedElement nextAssignedLogical = nextAssigned.getNamedElement();

                    assert nextAssignedLogical != null && nextAssignedLogical instanceof LogicalProgrammingElement : "Unexpected class in method 'applyModifications': "
                            + nextAssignedLogical;

                    List<ProgrammingElement> nextProgrammingElements = new ArrayList<>();
                    collectLogicalGroupRecursively((LogicalProgrammingElement) nextAssignedLogical, nextProgrammingElements);

                    for (ProgrammingElement nextProgrammingElement : nextProgrammingElements)
                    {
                        final ArchitecturalViewNode nextLeafNode = representation.getLeafNode(nextProgrammingElement);
                        if (nextLeafNode != null)
                        {
                            final AssignableToArtifactNode nextAssignableToArtifactNode = nextLeafNode.getParent(
                                    AssignableToArtifactNode.class, ParentMode.SELF_OR_FIRST_PARENT);
                            assert nextAssignableToArtifactNode != null : "Parameter 'nextAssignableToArtifactNode' of method 'process' must not be null";

                            assign.add(nextAssignableToArtifactNode);
                            break;
                        }
                    }
                }

                if (!assign.isEmpty())
                {
                    StructureHandler.assign(null, assign, nextEntry.getValue(), representation);
                }
            }
        }

        LOGGER.debug("Apply modifications - done");
    }

    /**
     * Rebuilds a read-only representation after its architecture file changed. The order matters.
     * Focus, modification info and node state are captured before anything changes. Dependencies
     * are removed and nodes collapsed before the structure is reset. The new structure is finished
     * and sorted before focus and state are restored. Node state is applied before aggregated
     * dependencies are recreated, and dependency state after.
     */
    public static void processModifiedArchitectureFile(IWorkerContext workerContext, ArchitectureFile architectureFile,
            ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'process' must not be null";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'getTopLevelElements' must not be null";
        assert architectureFile.isChecked() : "Not checked: " + architectureFile.getIdentifyingPath();
        assert architectureFile.modelLoaded() : "Model not loaded: " + architectureFile.getIdentifyingPath();
        assert representation != null : "Parameter 'representation' of method 'process' must not be null";
        assert representation.isReadOnly() : "Not read only: " + representation;

        LOGGER.debug("Process modified architecture file '" + architectureFile.getIdentifyingPath() + "'");

        // The false argument is passed on every progress message in this method.
        workerContext.working("Reset structure", false);

        // The reset info must be taken before the structure changes, because
        // RepresentationHandler.reset later uses its original node locations to put nodes back
        // after the artifact nodes are gone.
        final ResetInfo resetInfo = representation.startModification();
        RepresentationHandler.aboutToChangeStructure(true, representation);

        // The state is captured while dependencies, focus and expansion are still as the user left
        // them, before the following steps remove or reset them.
        final ExplorationViewState state = StateHandler.createState(representation);

        RepresentationHandler.removeAggregatedDependencies(true, representation);

        // The focus object is read before it is reset, and the same object is applied again at the
        // end. An empty focus skips both the reset and the reapply.
        final ExplorationViewFocus focus = representation.getFocus();
        if (!focus.isEmpty())
        {
            FocusHandler.resetFocus(true, representation);
        }

        RepresentationHandler.collapseAll(false, representation);

        // resetStructure moves assigned nodes out of the old artifact nodes first, and only then
        // does reset restore the remaining original locations.
        resetStructure(representation);
        RepresentationHandler.reset(resetInfo.getNodeToOriginalLocation(), representation);

        workerContext.working("Apply modifications", false);
        applyModifications(architectureFile, representation);

        workerContext.working("Finish element stucture", false);
        // The leaf nodes reported here are the ones passed to sortNodes, so sorting covers the
        // structure as applyModifications left it.
        final ArchitecturalViewNodeInfo nodeInfo = RepresentationHandler.finishElementStructure(representation);

        workerContext.working("Sort nodes", false);
        RepresentationHandler.sortNodes(workerContext, nodeInfo.getLeafNodes(), representation);

        if (!focus.isEmpty())
        {
            workerContext.working("Apply focus", false);
            FocusHandler.applyFocus(focus, representation);
        }

        // State is applied in two steps: nodes now, and dependencies only after
        // createAggregatedDependencies has created them. An empty state skips both steps.
        if (!state.isEmpty())
        {
            workerContext.working("Apply nodes state", false);
            StateHandler.applyNodesState(state, null, representation);
        }

        workerContext.working("Create aggregated dependencies", false);
        RepresentationHandler.createAggregatedDependencies(true, representation);

        if (!state.isEmpty())
        {
            workerContext.working("Apply dependencies state", false);
            StateHandler.applyDependenciesState(state, representation);
        }

        // This closes the modification begun by startModification, before listeners are told
        // through structureChanged.
        representation.modificationFinished();

        RepresentationHandler.structureChanged(true, true, representation);

        LOGGER.debug("Process modified architecture file '" + architectureFile.getIdentifyingPath() + "' - done");
    }

    /**
     * Controls which children the walk descends into. A source file's children are never visited,
     * because enter feeds its programming elements to the leaf directly. An assigned component is
     * descended into only through its source files, and an assigned logical element is not
     * descended into at all. For every other element, all children are visited. In each case the
     * walk stops as soon as done() reports true.
     */
    @Override
    public void visitChildrenOf(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

        if (element instanceof SourceFile || element instanceof AssignedElement)
        {
            if (element instanceof AssignedElement)
            {
                final IAssignableToArtifact assignableToArtifact = (((AssignedElement) element).getAssignable());
                if (assignableToArtifact instanceof IComponent)
                {
                    for (SourceFile nextSourceFile : assignableToArtifact.getNamedElement().getChildren(SourceFile.class))
                    {
                        if (done())
                        {
                            return;
                        }
                        nextSourceFile.accept(this);
                    }
                }
            }
            return;
        }

        for (NamedElement next : element.getAllChildren())
        {
            if (done())
            {
                return;
            }
            next.accept(this);
        }
    }

    /**
     * The walk includes exactly the elements canHandle accepts, so the class lists above decide
     * what gets a node.
     */
    @Override
    protected boolean includeElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'includeElement' must not be null";

        return canHandle(element);
    }

    /**
     * Maps artifact flags to view properties, with earlier checks taking precedence. An artifact
     * that is both strict and relaxed gets STRICT, and one with none of the three outgoing flags
     * keeps RESTRICTED. Deprecated wins over optional. The visibility flags are independent, so
     * the set may be empty, hold one value or hold both.
     */
    private static ArtifactProperties createArtifactProperties(Artifact artifact)
    {
        assert artifact != null : "Parameter 'artifact' of method 'createArtifactProperties' must not be null";

        // The incoming mode depends only on isPublic; any artifact that is not public gets NONE.
        ArtifactIncomingDependencyMode in = ArtifactIncomingDependencyMode.NONE;
        if (artifact.isPublic())
        {
            in = ArtifactIncomingDependencyMode.PUBLIC;
        }

        ArtifactOutgoingDependencyMode out = ArtifactOutgoingDependencyMode.RESTRICTED;
        if (artifact.isStrict())
        {
            out = ArtifactOutgoingDependencyMode.STRICT;
        }
        else if (artifact.isRelaxed())
        {
            out = ArtifactOutgoingDependencyMode.RELAXED;
        }
        else if (artifact.isUnrestricted())
        {
            out = ArtifactOutgoingDependencyMode.UNRESTRICTED;

        }

        ArtifactAssignmentMode assignment = ArtifactAssignmentMode.STANDARD;
        if (artifact.isDeprecated())
        {
            assignment = ArtifactAssignmentMode.DEPRECATED;
        }
        else if (artifact.isOptional())
        {
            assignment = ArtifactAssignmentMode.OPTIONAL;
        }

        final EnumSet<ArtifactVisibility> visibilities = EnumSet.noneOf(ArtifactVisibility.class);
        if (artifact.isHidden())
        {
            visibilities.add(ArtifactVisibility.HIDDEN);
        }
        if (artifact.isLocal())
        {
            visibilities.add(ArtifactVisibility.LOCAL);
        }

        return new ArtifactProperties(in, out, assignment, visibilities);
    }

    /**
     * Creates at most one node per element and adds it to the parent. The specific container
     * checks come before ArchitectureElementContainer, so an element matching one of them never
     * reaches the generic NonRecursiveRootNode branch. Null is returned for an excluded artifact
     * and for the unassigned group.
     */
    @Override
    protected final ArchitecturalViewNode processElement(ArchitecturalViewElement parent, NamedElement element)
    {
        assert parent != null : "Parameter 'parent' of method 'processElement' must not be null";
        assert element != null : "Parameter 'element' of method 'processElement' must not be null";

        ArchitecturalViewNode node = null;
        // Every matched branch clears this, including the ones that create no node, so the
        // assertion at the end fails only for element classes that match no branch.
        String unhandledClass = element.getClass().getName();

        if (element instanceof Artifact)
        {
            // An excluded artifact gets no node but still counts as handled; the null result is
            // passed on to enter and leave.
            if (includeArtifact((Artifact) element))
            {
                node = new ReadOnlyArtifactNode(parent, getPresentationMode(), createArtifactProperties((Artifact) element),
                        (Artifact) element);
                parent.addChild(node, ReadOnlyArtifactNode.class);
            }
            unhandledClass = null;
        }
        else if (element instanceof UnassignedElements)
        {
            unhandledClass = null;
        }
        else if (element instanceof LogicalNamespaceContainer)
        {
            node = new RecursiveNode(parent, getPresentationMode(), isReadOnly(),
                    ((LogicalNamespaceContainer) element).getRepresentedElement());
            parent.addChild(node);
            unhandledClass = null;
        }
        else if (element instanceof RecursiveElementComponentContainer)
        {
            node = new RecursiveNode(parent, getPresentationMode(), isReadOnly(),
                    (IRecursiveElement) ((RecursiveElementComponentContainer) element).getRepresentedElement());
            parent.addChild(node);
            unhandledClass = null;
        }
        else if (element instanceof RootDirectoryPathComponentContainer)
        {
            node = new NonRecursiveNonRootNode(parent, getPresentationMode(), isReadOnly(),
                    ((RootDirectoryPathComponentContainer) element).getRepresentedElement());
            parent.addChild(node);
            unhandledClass = null;
        }
        else if (element instanceof LibraryComponentContainer)
        {
            node = new NonRecursiveNonRootNode(parent, getPresentationMode(), isReadOnly(),
                    ((LibraryComponentContainer) element).getRepresentedElement());
            parent.addChild(node);
            unhandledClass = null;
        }

        else if (element instanceof ArchitectureElementContainer)
        {
            node = new NonRecursiveRootNode(parent, getPresentationMode(), isReadOnly(),
                    ((ArchitectureElementContainer) element).getRepresentedElement());
            parent.addChild(node);
            unhandledClass = null;
        }
        else if (element instanceof AssignedElement)
        {
            final IAssignableToArtifact assignableToArtifact = ((AssignedElement) element).getAssignable();
            if (assignableToArtifact instanceof IComponent)
            {
                node = new ComponentNode(parent, getPresentationMode(), isReadOnly(), (IComponent) assignableToArtifact);
                if (!assignableToArtifact.getNamedElement().hasChildren(false, SourceFile.class))
                {
                    node.setIsLazyExpandable(true);
                    m_leafNode = (ComponentNode) node;
                }
            }
            else
            {
                assert assignableToArtifact instanceof LogicalProgrammingElement : "Unexpected class in method 'processElement': "
                        + assignableToArtifact;

                node = new TopLevelLogicalProgrammingElementNode(parent, getPresentationMode(), isReadOnly(),
                        (LogicalProgrammingElement) assignableToArtifact);
                m_leafNode = (TopLevelLogicalProgrammingElementNode) node;
            }
            parent.addChild(node);
            unhandledClass = null;
        }
        else if (element instanceof SourceFile)
        {
            node = new ComponentStructureNode(parent, getPresentationMode(), isReadOnly(), (SourceFile) element);
            parent.addChild(node);
            m_leafNode = (ComponentStructureNode) node;

            node.setIsLazyExpandable(true);

            unhandledClass = null;
        }

        assert unhandledClass == null : "Unhandled class: " + unhandledClass;

        return node;
    }

    /**
     * Runs after processElement for the same element. When a leaf was just registered, the leaf is
     * started and fed its programming elements, then the field is cleared. For a component, the
     * assignable itself is fed first if it is a programming element, followed by all programming
     * elements below its underlying element. For a logical element, the flattened group is fed.
     * For a source file, all programming elements below it are fed.
     */
    @Override
    protected void enter(NamedElement element, ArchitecturalViewNode node)
    {
        assert element != null : "Parameter 'element' of method 'enter' must not be null";

        if (m_leafNode != null)
        {
            // processElement sets m_leafNode to the node it returns, so a mismatch here means
            // enter was called for a different element.
            assert node == m_leafNode : "Not same nodes";

            startLeafNode(m_leafNode);

            NamedElement physical;
            if (element instanceof AssignedElement)
            {
                final IAssignableToArtifact assignable = ((AssignedElement) element).getAssignable();
                if (assignable instanceof IComponent)
                {
                    physical = assignable.getNamedElement();
                    if (assignable instanceof ProgrammingElement)
                    {
                        processProgrammingElement((ProgrammingElement) assignable);
                    }
                }
                else
                {
                    // Setting physical to null skips the recursive walk below, because the logical
                    // group has already been fed in full.
                    physical = null;

                    assert assignable != null && assignable instanceof LogicalProgrammingElement : "Unexpected class in method 'enter': "
                            + assignable;

                    List<ProgrammingElement> programmingElements = new ArrayList<>();
                    collectLogicalGroupRecursively((LogicalProgrammingElement) assignable, programmingElements);

                    for (ProgrammingElement nextProgrammingElement : programmingElements)
                    {
                        if (done())
                        {
                            return;
                        }
                        processProgrammingElement(nextProgrammingElement);
                    }
                }
            }
            else if (element instanceof SourceFile)
            {
                physical = element;
            }
            else
            {
                assert false : "Unhandled element: " + element.getClass().getName();
                physical = null;
            }

            if (physical != null)
            {
                for (ProgrammingElement nextProgrammingElement : physical.getChildrenRecursively(ProgrammingElement.class))
                {
                    if (done())
                    {
                        return;
                    }
                    processProgrammingElement(nextProgrammingElement);
                }
            }

            m_leafNode = null;
        }

        // Any node, leaf or not, that carries an empty-node programming element has it processed.
        // This is independent of the leaf handling above.
        if (node != null)
        {
            final EmptyNodeProgrammingElement emptyNodeProgrammingElement = node.getEmptyNodeProgrammingElement();
            if (emptyNodeProgrammingElement != null)
            {
                processEmptyProgrammingElement(node, emptyNodeProgrammingElement);
            }
        }
    }

    /**
     * The leaf is finished only when the node being left is the one getCurrentLeafNode returns,
     * pairing with startLeafNode in enter. Leaving structural nodes or null nodes has no effect.
     */
    @Override
    protected void leave(NamedElement element, ArchitecturalViewNode node)
    {
        assert element != null : "Parameter 'element' of method 'leave' must not be null";

        if (node != null && getCurrentLeafNode() == node)
        {
            finishLeafNode(getCurrentLeafNode());
        }
    }
}
