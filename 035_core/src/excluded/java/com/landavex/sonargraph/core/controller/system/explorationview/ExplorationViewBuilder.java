/*
 * Builds and rebuilds a read-only exploration view from a checked, loaded architecture file. The
 * static helpers decide whether a view can be built, turn a selected architecture element into the
 * elements to show and their owning artifacts, and list the top-level artifacts and unassigned
 * groups. process rebuilds an existing representation after the file changes: it saves view state,
 * tears down focus, dependencies and artifact nodes, recreates the artifact nodes, reassigns leaf
 * nodes to them, and then restores levels, focus, state and dependencies. As a visitor, the
 * instance walks the architecture tree: includeElement filters elements, createNode maps each
 * element to a node, enterElement fills the pending aggregating node with programming elements,
 * and exitElement finishes the leaf node. The field lastAggregatingNode passes the node from
 * createNode to the following enterElement call.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.foundation.activity.IWorkerContext;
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
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewState;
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
import com.landavex.sonargraph.core.model.explorationview.IAssignableContainer;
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

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ExplorationViewBuilder extends ArchitecturalViewElementCreator
{
    private final static Logger logger = LoggerFactory.getLogger(ExplorationViewBuilder.class);

    /**
     * Element classes, or their subclasses, that are shown in the view. They are consulted only
     * after childrenRequiredTypes has found no match.
     */
    private static final List<Class<?>> includedTypes = Arrays.asList(Artifact.class, ArchitectureElementContainer.class, AssignedElement.class,
            SourceFile.class);

    //Some types are only included if they have children
    private static final List<Class<?>> childrenRequiredTypes = Arrays.asList(UnassignedElements.class);

    /**
     * Set by createNode when the new node must collect programming elements itself: a
     * ComponentNode whose component has no source files, a TopLevelLogicalProgrammingElementNode,
     * or a ComponentStructureNode. enterElement asserts that the entered node is this one, fills
     * it, and then sets the field back to null.
     */
    private ProgrammingElementAggregatingNode lastAggregatingNode;

    public ExplorationViewBuilder(IWorkerContext workerContext, ExplorationViewRepresentation representation)
    {
        super(workerContext, representation);
    }

    /**
     * childrenRequiredTypes is checked first and its answer is final. An UnassignedElements with
     * no children is therefore rejected outright, whatever includedTypes holds. Any class that
     * matches neither list is excluded.
     */
    private static boolean matchesIncludedType(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'includeElement' must not be null";
        final Class<?> elementClass = element.getClass();

        for (final Class<?> nextClass : childrenRequiredTypes)
        {
            if (nextClass.isAssignableFrom(elementClass))
            {
                // Returns at once and does not fall through to the includedTypes check. For
                // example, an UnassignedElements with one child returns true, and one with zero
                // children returns false.
                return !element.getAllChildren().isEmpty();
            }
        }

        for (final Class<?> nextClass : includedTypes)
        {
            if (nextClass.isAssignableFrom(elementClass))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Both conditions must hold. A file that is checked but whose model is not loaded, or the
     * other way round, gives false.
     */
    public static boolean isCreatePossible(ArchitectureFile architectureFile)
    {
        assert architectureFile != null : "Parameter 'architectureFile' of method 'isCreatePossible' must not be null";
        if (architectureFile.isChecked() && architectureFile.modelLoaded())
        {
            return true;
        }
        return false;
    }

    /**
     * Adds the elements to show to select and records each one's artifact in artifactMapping. It
     * returns the enclosing architecture file, or null when nothing can be shown. For an
     * architecture file it adds nothing and returns the file itself when isCreatePossible allows
     * it.
     */
    public static ArchitectureFile collectSelection(NamedElement element, Set<NamedElement> select, Map<NamedElement, Artifact> artifactMapping)
    {
        assert (element != null) : "Parameter 'element' of method 'isCreateExplorationViewOnDemandPossible' must not be null";
        assert (select != null) : "Parameter 'select' of method 'isCreateExplorationViewOnDemandPossible' must not be null";

        if (element instanceof ArchitectureFile)
        {
            if (!isCreatePossible((ArchitectureFile) element))
            {
                return null;
            }
            return (ArchitectureFile) element;
        }

        // Only elements that pass both the inherited visibility check and the type filter are
        // considered. Anything else falls through to the final null.
        if (canBeShownInExplorationView(element) && matchesIncludedType(element))
        {
            // An element outside any architecture file yields null, and select and artifactMapping
            // are left untouched.
            final ArchitectureFile architectureFile = element.getParent(ArchitectureFile.class);
            if (architectureFile != null)
            {
                // For an assigned element, the assignable's named element is what gets selected.
                // It is mapped to the Artifact found by getParent(Artifact.class,
                // ArchitectureFile.class).
                if (element instanceof AssignedElement)
                {
                    select.add(((AssignedElement) element).getAssignable().getNamedElement());
                    artifactMapping.put(((AssignedElement) element).getAssignable().getNamedElement(),
                            ((AssignedElement) element).getParent(Artifact.class, ArchitectureFile.class));
                }
                else if (element instanceof UnassignedElements)
                {
                    // An unassigned group contributes each of its eligible container children,
                    // selected by their represented element. Each is stored with a null artifact
                    // because it belongs to no artifact.
                    for (NamedElement nextChild : element.getChildren(NamedElement.class))
                    {
                        if (canBeShownInExplorationView(nextChild) && matchesIncludedType(nextChild) && nextChild instanceof ArchitectureElementContainer)
                        {
                            select.add(((ArchitectureElementContainer) nextChild).getRepresentedElement());
                            artifactMapping.put(((ArchitectureElementContainer) nextChild).getRepresentedElement(), null);
                        }
                    }
                }
                else if (element instanceof ArchitectureElementContainer)
                {
                    // A container is selected through the element it represents, and that element
                    // is mapped to the Artifact found above the container.
                    select.add(((ArchitectureElementContainer) element).getRepresentedElement());
                    artifactMapping.put(((ArchitectureElementContainer) element).getRepresentedElement(),
                            ((ArchitectureElementContainer) element).getParent(Artifact.class, ArchitectureFile.class));
                }
                else if (element instanceof Artifact)
                {
                    // An artifact selects itself rather than a represented element, and it is
                    // stored with a null mapping.
                    select.add(element);

                    artifactMapping.put(element, null);
                }
                else
                {
                    // A type that passes matchesIncludedType but matches none of the branches
                    // above returns null, even though the architecture file was found.
                    return null;
                }
                return architectureFile;
            }
        }

        return null;
    }

    /**
     * Runs ArchitectureElementFinder over the architecture file to fill collector. The Artifact
     * above each collector key becomes the value in the result, and the collector value becomes
     * the result key.
     */
    public static Map<NamedElement, Artifact> getArtifactMapping(Set<NamedElement> elements, ArchitectureFile architectureFile)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getArtifactMapping' must not be empty";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'getArtifactMapping' must not be null";
        assert architectureFile.isChecked() && architectureFile.modelLoaded() : "'architectureFile' must be checked and model loaded: " + architectureFile;

        final Map<NamedElement, NamedElement> collector = new THashMap<NamedElement, NamedElement>();
        final ArchitectureElementFinder find = new ArchitectureElementFinder(elements, collector);
        architectureFile.accept(find);

        // Collections.emptyMap is immutable, so callers must not add to the map returned when
        // nothing was found.
        if (collector.isEmpty())
        {
            return Collections.emptyMap();
        }

        // Sized to collector, since each collector entry yields at most one mapping.
        final Map<NamedElement, Artifact> mapping = new THashMap<NamedElement, Artifact>(collector.size());

        for (Map.Entry<NamedElement, NamedElement> nextEntry : collector.entrySet())
        {
            final NamedElement nextSearchedEntry = nextEntry.getKey();
            final Artifact artifact = nextSearchedEntry.getParent(Artifact.class, ArchitectureFile.class);
            // If two collector entries share the same value, the later put overwrites the earlier
            // one. THashMap iteration order is unspecified, so which artifact wins is not defined.
            mapping.put(nextEntry.getValue(), artifact);
        }
        return mapping;
    }

    /**
     * Returns only the direct children of the file that are an Artifact or an UnassignedElements.
     * Everything else is filtered out by the anonymous filter.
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
                if (namedElement instanceof Artifact || namedElement instanceof UnassignedElements)
                {
                    return true;
                }
                return false;
            }
        }, NamedElement.class);
    }

    /**
     * Moves the assigned nodes held under the top-level artifact nodes back into the
     * representation, then removes those artifact nodes. Integration runs before removal, so the
     * nodes are moved out while their artifact parents still exist. With no artifact nodes,
     * nothing is done.
     */
    private static void resetStructure(ExplorationViewRepresentation representation)
    {
        assert (representation != null) : "Parameter 'representation' of method 'resetStructure' must not be null";
        logger.debug("Reset structure");

        final List<ReadOnlyArtifactNode> topLevelArtifacts = representation.getChildren(ReadOnlyArtifactNode.class);
        if (!topLevelArtifacts.isEmpty())
        {
            // The collector takes the artifact nodes and returns the NonRecursiveRootNode
            // instances assigned beneath them. Each one is integrated into the representation
            // itself.
            final List<NonRecursiveRootNode> assignedTopLevelNodes = AssignedToplevelNodesCollector.collectToplevelNodes(topLevelArtifacts);
            assignedTopLevelNodes.forEach(n -> ExplorationViewRefactorings.integrate(n, representation, null, true, representation));

            topLevelArtifacts.forEach(n -> n.remove());
        }

        logger.debug("Reset structure");
    }

    /**
     * Rejects only artifacts that are deprecated, have no assigned elements and have no child
     * artifacts. For example, a deprecated artifact with zero assigned elements and one child
     * artifact is kept, and a non-deprecated empty artifact is kept.
     */
    private static boolean includeArtifact(Artifact artifact)
    {
        assert artifact != null : "Parameter 'artifact' of method 'includeArtifact' must not be null";
        if (artifact.isDeprecated() && artifact.getNumberOfAssignedElements() <= 0 && !artifact.hasChildren(false, Artifact.class))
        {
            /*
             * Deprecated and without assigned elements or child artifacts -> ignore
            */
            return false;
        }
        return true;
    }

    /**
     * Depth-first. Each included artifact gets a ReadOnlyArtifactNode under parent, and then its
     * child artifacts are processed under that node. When includeArtifact rejects an artifact, its
     * children are not visited.
     */
    private static void processArtifact(ArchitecturalViewElement parent, Artifact artifact, Map<Artifact, ReadOnlyArtifactNode> artifactsToNode,
            ExplorationViewRepresentation representation)
    {
        assert parent != null : "Parameter 'parent' of method 'processArtifact' must not be null";
        assert artifact != null : "Parameter 'artifact' of method 'processArtifact' must not be null";
        assert artifactsToNode != null : "Parameter 'artifactsToNode' of method 'processArtifact' must not be null";
        assert (representation != null) : "Parameter 'representation' of method 'processArtifact' must not be null";

        if (includeArtifact(artifact))
        {
            final ReadOnlyArtifactNode artifactNode = new ReadOnlyArtifactNode(parent, representation.getPresentationMode(),
                    createArtifactProperties(artifact), artifact);
            parent.addChild(artifactNode, ReadOnlyArtifactNode.class);
            // Records every created node, nested ones included, so that applyModifications can
            // assign leaf nodes to artifacts at any depth.
            artifactsToNode.put(artifact, artifactNode);

            for (Artifact nextChildArtifact : artifact.getChildren(Artifact.class))
            {
                processArtifact(artifactNode, nextChildArtifact, artifactsToNode, representation);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void applyModifications(ArchitectureFile architectureFile, ExplorationViewRepresentation representation)
    {
        assert (architectureFile != null) : "Parameter 'architectureFile' of method 'applyModifications' must not be null";
        assert (representation != null) : "Parameter 'representation' of method 'applyModifications' must not be null";
        logger.debug("Apply modifications");

        final Map<Artifact, ReadOnlyArtifactNode> artifactsToNode = new THashMap<Artifact, ReadOnlyArtifactNode>();
        // Top-level artifacts are attached directly to the representation, which serves as the
        // root parent.
        for (Artifact nextArtifact : architectureFile.getChildren(Artifact.class))
        {
            processArtifact(representation, nextArtifact, artifactsToNode, representation);
        }

        // In physical mode the assigned elements are components. In logical mode they are logical
        // programming elements, whose logical groups are searched instead.
        if (representation.getStructureMode().isPhysical())
        {
            logger.debug("Apply modifications - physical");
            for (Map.Entry<Artifact, ReadOnlyArtifactNode> nextEntry : artifactsToNode.entrySet())
            {
                final Artifact nextArtifact = nextEntry.getKey();
                final Collection<IAssignableToArtifact> nextAssignedElements = nextArtifact.getAssignedElements();
                
                logger.debug("Collect assignables for '" + nextArtifact.getName() + "': " + nextAssignedElements.size());
                final List<AssignableNode> assign = new ArrayList<AssignableNode>(nextAssignedElements.size());
                for (IAssignableToArtifact nextAssigned : nextAssignedElements)
                {
                    assert nextAssigned != null && nextAssigned instanceof IComponent : "Unexpected class in method 'applyModifications': " + nextAssigned;
                    final NamedElement nextCompElement = nextAssigned.getNamedElement();

                    // Scans the component's programming elements recursively and stops at the
                    // first one that has a leaf node in the representation. The nearest
                    // AssignableToArtifactNode, either the leaf itself or an ancestor, is then
                    // queued, so each assigned element adds at most one node. A component with no
                    // displayed leaf contributes nothing.
                    for (ProgrammingElement nextProgrammingElement : nextCompElement.getChildrenRecursively(ProgrammingElement.class))
                    {
                        final ArchitecturalViewNode nextLeafNode = representation.getLeafNode(nextProgrammingElement);
                        if (nextLeafNode != null)
                        {
                            final AssignableToArtifactNode nextAssignableToArtifactNode = nextLeafNode.getParent(AssignableToArtifactNode.class,
                                    ParentMode.SELF_OR_FIRST_PARENT);
                            assert nextAssignableToArtifactNode != null : "Parameter 'nextAssignableToArtifactNode' of method 'process' must not be null";
                            assign.add(nextAssignableToArtifactNode);
                            break;
                        }
                    }
                }
                logger.debug("Collect assignables for '" + nextArtifact.getName() + "': " + nextAssignedElements.size()+" - done");
                // The assign call is skipped when no node was found for this artifact.
                if (!assign.isEmpty())
                {
                    logger.debug("Assign");
                    // The artifact node is used as the target container for all queued nodes of
                    // its artifact. The first argument is passed as null.
                    ExplorationViewRefactorings.assign(null, assign, (IAssignableContainer) nextEntry.getValue(), representation);
                    logger.debug("Assign - done");
                }
            }
        }
        else //Logical
        {
            logger.debug("Apply modifications - logical");
            assert representation.getStructureMode().isLogical() : "Representation not logical";

            for (Map.Entry<Artifact, ReadOnlyArtifactNode> nextEntry : artifactsToNode.entrySet())
            {
                final List<AssignableNode> assign = new ArrayList<AssignableNode>();
                for (IAssignableToArtifact nextAssigned : nextEntry.getKey().getAssignedElements())
                {
                    final NamedElement nextAssignedLogical = nextAssigned.getNamedElement();
                    assert nextAssignedLogical != null && nextAssignedLogical instanceof LogicalProgrammingElement : "Unexpected class in method 'applyModifications': "
                            + nextAssignedLogical;
                    final LogicalProgrammingElement nextLogical = (LogicalProgrammingElement) nextAssignedLogical;

                    // Searches only the element's logical group, not its recursive children, and
                    // takes the first member that has a leaf node, as in the physical branch.
                    for (ProgrammingElement nextProgrammingElement : nextLogical.getLogicalGroup())
                    {
                        final ArchitecturalViewNode nextLeafNode = representation.getLeafNode(nextProgrammingElement);
                        if (nextLeafNode != null)
                        {
                            final AssignableToArtifactNode nextAssignableToArtifactNode = nextLeafNode.getParent(AssignableToArtifactNode.class,
                                    ParentMode.SELF_OR_FIRST_PARENT);
                            assert nextAssignableToArtifactNode != null : "Parameter 'nextAssignableToArtifactNode' of method 'process' must not be null";
                            assign.add(nextAssignableToArtifactNode);
                            break;
                        }
                    }
                }
                if (!assign.isEmpty())
                {
                    // Each artifact receives its queued nodes in one call, in the same way as the
                    // physical branch.
                    ExplorationViewRefactorings.assign(null, assign, (IAssignableContainer) nextEntry.getValue(), representation);
                }
            }
        }

        logger.debug("Apply modifications - done");
    }

    /**
     * Rebuilds a read-only representation in place after the architecture file has changed. The
     * steps run in a fixed order: save state, tear down, rebuild, then restore. The ResetInfo from
     * startModification is consumed by reset, and modificationFinished ends the modification.
     */
    public static void process(IWorkerContext workerContext, ArchitectureFile architectureFile, ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'process' must not be null";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'getTopLevelElements' must not be null";
        assert architectureFile.isChecked() : "Not checked: " + architectureFile.getIdentifyingPath();
        assert architectureFile.modelLoaded() : "Model not loaded: " + architectureFile.getIdentifyingPath();
        assert (representation != null) : "Parameter 'representation' of method 'process' must not be null";
        assert representation.isReadOnly() : "Not read only: " + representation;

        logger.debug("Process modified architecture file '" + architectureFile.getIdentifyingPath() + "'");

        workerContext.working("Reset structure", false);
        // The returned ResetInfo holds the original node locations that reset uses after the
        // structure is torn down.
        final ResetInfo resetInfo = representation.startModification();
        ExplorationViewOperations.aboutToChangeStructure(true, representation);

        // View state is captured before dependencies, focus and structure are removed, so that it
        // can be reapplied to the rebuilt view.
        final ArchitecturalViewState state = ViewStateFactory.createState(representation);
        ExplorationViewOperations.removeAggregatedDependencies(true, representation);

        // The focus is read before resetFocus runs, and the same object is later passed to
        // rebuildFocus.
        ExplorationViewFocus focus = representation.getFocus();
        if (!focus.isEmpty())
        {
            ExplorationViewFocusManager.resetFocus(true, representation);
        }

        // All nodes are collapsed before the artifact nodes are dissolved and reset moves nodes
        // back.
        ExplorationViewOperations.collapseAllChildren(false, representation);

        resetStructure(representation);
        // Runs after resetStructure, so the nodes released from artifact nodes are moved back to
        // the locations recorded in ResetInfo.
        ExplorationViewOperations.reset(resetInfo.getNodeToOriginalLocation(), representation);

        workerContext.working("Apply modifications", false);
        // Recreates the artifact nodes from the current file and reassigns the matching nodes to
        // them.
        applyModifications(architectureFile, representation);
        workerContext.working("Finish element stucture", false);
        
        // The leaf nodes collected while finishing the structure are the input for levelizing.
        final ArchitecturalViewNodeCollector nodeInfo = ExplorationViewOperations.finishElementStructure(representation);
        workerContext.working("Levelize", false);
        ExplorationViewOperations.levelize(workerContext, nodeInfo.getLeafNodes(), representation);

        if (!focus.isEmpty())
        {
            workerContext.working("Apply focus", false);
            ExplorationViewFocusManager.rebuildFocus(focus, representation);
        }

        // Node state is applied before createAggregatedDependencies and dependency state after it,
        // so the dependency state is applied to the newly created dependencies. Both steps are
        // skipped when the saved state is empty.
        if (!state.isEmpty())
        {
            workerContext.working("Apply nodes state", false);
            ViewStateFactory.applyNodesState(state, null, representation);
        }

        workerContext.working("Create aggregated dependencies", false);
        ExplorationViewOperations.createAggregatedDependencies(true, representation);

        if (!state.isEmpty())
        {
            workerContext.working("Apply dependencies state", false);
            ViewStateFactory.applyDependenciesState(state, representation);
        }

        // Closes the modification opened by startModification before the structure change is
        // announced.
        representation.modificationFinished();
        ExplorationViewOperations.structureChanged(true, true, representation);
        logger.debug("Process modified architecture file '" + architectureFile.getIdentifyingPath() + "' - done");
    }

    /**
     * Controls which children the visitor descends into. A source file's children are not visited,
     * because enterElement reads its programming elements directly. For an assigned component,
     * only its source files are visited, and an assigned logical element has none visited. done()
     * is checked before each child so the walk can stop early.
     */
    @Override
    public void visitChildrenOf(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

        if (element instanceof SourceFile)
        {
            return;
        }

        if (element instanceof AssignedElement)
        {
            final IAssignableToArtifact assignableToArtifact = ((AssignedElement) element).getAssignable();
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
     * Uses the same type filter as collectSelection, so the view contains exactly the kinds of
     * element a selection can point to.
     */
    @Override
    protected boolean includeElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'includeElement' must not be null";
        return matchesIncludedType(element);
    }

    /**
     * Turns the artifact's flags into view properties, with earlier checks taking precedence. If
     * isStrict and isRelaxed are both true, the result is STRICT, and with no flag set it is
     * RESTRICTED. Deprecated beats optional. The visibility set may hold both HIDDEN and LOCAL,
     * one of them, or be empty.
     */
    private static ArtifactProperties createArtifactProperties(Artifact artifact)
    {
        assert artifact != null : "Parameter 'artifact' of method 'createArtifactProperties' must not be null";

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
     * Creates the node for an element and attaches it to parent, or returns null when the element
     * gets no node. The specific container classes are tested before ArchitectureElementContainer,
     * so any of them that extend it get their own node type.
     */
    @Override
    protected final ArchitecturalViewNode createNode(ArchitecturalViewElement parent, NamedElement element)
    {
        assert parent != null : "Parameter 'parent' of method 'processElement' must not be null";
        assert element != null : "Parameter 'element' of method 'processElement' must not be null";
        ArchitecturalViewNode node = null;
        String unhandledClass = element.getClass().getName();

        if (element instanceof Artifact)
        {
            // An artifact rejected by includeArtifact yields a null node but still counts as
            // handled, so the final assertion does not fire.
            if (includeArtifact((Artifact) element))
            {
                node = new ReadOnlyArtifactNode(parent, getPresentationMode(), createArtifactProperties((Artifact) element), (Artifact) element);
                parent.addChild(node, ReadOnlyArtifactNode.class);
            }
            unhandledClass = null;
        }
        else if (element instanceof UnassignedElements)
        {
            // Unassigned groups get no node of their own and return null.
            unhandledClass = null;
        }
        else if (element instanceof LogicalNamespaceContainer)
        {
            node = new RecursiveNode(parent, getPresentationMode(), isReadOnly(), ((LogicalNamespaceContainer) element).getRepresentedElement());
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
            node = new NonRecursiveNonRootNode(parent, getPresentationMode(), isReadOnly(), ((LibraryComponentContainer) element).getRepresentedElement());
            parent.addChild(node);
            unhandledClass = null;
        }
        else if (element instanceof ArchitectureElementContainer)
        {
            node = new NonRecursiveRootNode(parent, getPresentationMode(), isReadOnly(), ((ArchitectureElementContainer) element).getRepresentedElement());
            parent.addChild(node);
            unhandledClass = null;
        }
        else if (element instanceof AssignedElement)
        {
            final IAssignableToArtifact assignableToArtifact = ((AssignedElement) element).getAssignable();
            // A component with no direct source files becomes a lazily expandable aggregating node
            // that enterElement fills straight away. A component that has source files gets a
            // ComponentNode only, and each of its source files becomes its own aggregating node
            // when visited.
            if (assignableToArtifact instanceof IComponent)
            {
                node = new ComponentNode(parent, getPresentationMode(), isReadOnly(), (IComponent) assignableToArtifact);
                if (!assignableToArtifact.getNamedElement().hasChildren(false, SourceFile.class))
                {
                    node.setIsLazyExpandable(true);
                    lastAggregatingNode = (ComponentNode) node;
                }
            }
            else
            {
                // Any other assignable is expected to be a logical programming element, and its
                // node is always aggregating.
                assert assignableToArtifact instanceof LogicalProgrammingElement : "Unexpected class in method 'processElement': " + assignableToArtifact;
                node = new TopLevelLogicalProgrammingElementNode(parent, getPresentationMode(), isReadOnly(), (LogicalProgrammingElement) assignableToArtifact);
                lastAggregatingNode = (TopLevelLogicalProgrammingElementNode) node;
            }
            parent.addChild(node);
            unhandledClass = null;
        }
        else if (element instanceof SourceFile)
        {
            // Every source file becomes a lazily expandable aggregating node.
            node = new ComponentStructureNode(parent, getPresentationMode(), isReadOnly(), element);
            parent.addChild(node);
            lastAggregatingNode = (ComponentStructureNode) node;
            node.setIsLazyExpandable(true);
            unhandledClass = null;
        }

        // Flags element classes that no branch handles. When assertions are disabled, such
        // elements simply return null.
        assert unhandledClass == null : "Unhandled class: " + unhandledClass;
        return node;
    }

    /**
     * Runs after createNode for the same element. When an aggregating node is pending, it starts a
     * leaf node for it and feeds it programming elements, then clears the pending node. For each
     * node that has an EmptyNodeProgrammingElement, that element is processed as well.
     */
    @Override
    protected void enterElement(NamedElement element, ArchitecturalViewNode node)
    {
        assert element != null : "Parameter 'element' of method 'enter' must not be null";
        if (lastAggregatingNode != null)
        {
            assert node == lastAggregatingNode : "Not same nodes";
            startLeafNode(lastAggregatingNode);
            NamedElement physical = null;

            if (element instanceof AssignedElement)
            {
                final IAssignableToArtifact assignable = ((AssignedElement) element).getAssignable();
                if (assignable instanceof IComponent)
                {
                    final IComponent component = (IComponent) assignable;
                    physical = component.getNamedElement();

                    // A component that is itself a programming element is processed before its
                    // descendants.
                    if (assignable instanceof ProgrammingElement)
                    {
                        processProgrammingElement((ProgrammingElement) assignable);
                    }
                }
                else
                {
                    assert assignable != null && assignable instanceof LogicalProgrammingElement : "Unexpected class in method 'enter': " + assignable;

                    final LogicalProgrammingElement logical = (LogicalProgrammingElement) assignable;

                    // For a logical element, the whole logical group is fed in recursively,
                    // instead of physical descendants.
                    for (ProgrammingElement nextProgrammingElement : logical.getLogicalGroupRecursively())
                    {
                        if (done())
                        {
                            // Returns as soon as the traversal reports done, which skips the rest
                            // of this method.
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
            }

            // For a component or a source file, every ProgrammingElement found recursively below
            // the physical element is fed into the current leaf node.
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

            // Cleared so that later elements are not mistaken for the pending aggregating node.
            lastAggregatingNode = null;
        }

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
     * Finishes the leaf node only when the element being left owns the leaf node started in
     * enterElement. Exits for other nodes, or for elements with no node, leave it open.
     */
    @Override
    protected void exitElement(NamedElement element, ArchitecturalViewNode node)
    {
        assert element != null : "Parameter 'element' of method 'leave' must not be null";
        if (node != null && getCurrentLeafNode() == node)
        {
            finishLeafNode(getCurrentLeafNode());
        }
    }
}
