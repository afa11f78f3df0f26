/*
 * Keeps the representations (node-and-edge graphs and trees) of one representation class T in step
 * with changes to a software system, and prunes and reshapes their contents.
 * aboutToModifyParserModel creates a descriptor calculator for each representation of class T and
 * keys it by name. modelModificationFinished then picks, for each such representation and its
 * domain, between a light updateRepresentation, a state-aware updateRepresentationForState and a
 * forced rebuildRepresentation, and clears the calculators afterwards. While the calculators
 * exist, subclasses can fetch them and call getElementsForUpdate, which turns their stored
 * descriptors back into live elements of the modified model. removeTransitivelyUnconnected removes
 * nodes that no main node reaches by dependencies, and the presentation helpers expand recursive
 * elements into flat or hierarchical element sets.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.api.model.IParserDependencyType;
import com.landavex.sonargraph.core.controller.system.base.BaselineDiffListener;
import com.landavex.sonargraph.core.controller.system.base.ModelModificationInfo.ModelModification;
import com.landavex.sonargraph.core.controller.system.representation.AssignedElementFinder;
import com.landavex.sonargraph.core.controller.system.representation.ConnectedNodeRunnerAdapter.NodeRunnerMode;
import com.landavex.sonargraph.core.controller.system.representation.FlatChildrenCollector;
import com.landavex.sonargraph.core.controller.system.representation.FlatElementCollector;
import com.landavex.sonargraph.core.controller.system.representation.HierarchicalChildrenCollector;
import com.landavex.sonargraph.core.controller.system.representation.HierarchicalElementCollector;
import com.landavex.sonargraph.core.controller.system.representation.InConnectedNodeAdapter;
import com.landavex.sonargraph.core.controller.system.representation.ElementCollectorVisitor;
import com.landavex.sonargraph.core.controller.system.representation.OutConnectedNodeAdapter;
import com.landavex.sonargraph.core.foundation.common.graph.ConnectedNodeRunner;
import com.landavex.sonargraph.core.model.architecture.ArchitectureBaseElement;
import com.landavex.sonargraph.core.model.architecture.ArchitectureElementContainer;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.AssignedElement;
import com.landavex.sonargraph.core.model.architecture.Connector;
import com.landavex.sonargraph.core.model.architecture.ElementAssignmentInfo;
import com.landavex.sonargraph.core.model.architecture.IArchitectureAssignmentElement;
import com.landavex.sonargraph.core.model.architecture.IArchitectureElementContainer;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.architecture.Interface;
import com.landavex.sonargraph.core.model.architecture.UnassignedElements;
import com.landavex.sonargraph.core.model.architecture.UnassignedExternal;
import com.landavex.sonargraph.core.model.architecture.UnassignedInternal;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.IDomainRoot.Domain;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.event.RepresentationModifiedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace.ISourceNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.NodeAdapter;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation.RepresentationProperty;
import com.landavex.sonargraph.core.model.representation.NodeType;
import com.landavex.sonargraph.core.model.representation.Representation;
import com.landavex.sonargraph.core.model.representation.RepresentationElementGroup;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.system.LogicalNamespaces;
import com.landavex.sonargraph.core.model.system.LogicalSystemNamespaces;
import com.landavex.sonargraph.core.model.system.NamespaceUtility;
import com.landavex.sonargraph.core.model.system.Representations;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.StructureItemRegistry;
import com.landavex.sonargraph.core.model.tree.TreeRepresentation;
import com.landavex.sonargraph.core.model.tree.TreeRepresentationNode;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * T is the concrete representation class; getRepresentationClass must return it, because every
 * listener callback below selects its work by asking the Representations child for children of
 * that class only.
 */
public abstract class AbstractRepresentationExtension<T extends Representation> extends BaseRepresentationExtension implements BaselineDiffListener
{
    private final StructureItemRegistry structureItemRegistry;
    /**
     * Only stored and handed out through getLanguageProviderAccessor; no code in this class uses
     * it directly.
     */
    private final SystemAccessor languageProviderAccessor;
    /**
     * The event source for each RepresentationModifiedEvent is taken from this stored system, even
     * when a callback receives a softwareSystem parameter of its own.
     */
    private final SoftwareSystem softwareSystem;
    /**
     * Keyed by representation name and filled in aboutToModifyParserModel. A second representation
     * with the same name replaces the earlier entry. The map is emptied at the end of
     * modelModificationFinished, so entries exist only between those two callbacks.
     */
    private final Map<String, RepresentationDescriptorCalculator<T>> representationDescriptorCalculators = new HashMap<>();
    /**
     * Turns descriptor strings back into elements of a system, and also resolves the
     * representations named in a navigation state.
     */
    private final INamedElementResolver namedElementResolver;

    /**
     * Each of the four collaborators is asserted non-null and stored without copying. The resolver
     * and the registry are used by every lookup in this class.
     */
    public AbstractRepresentationExtension(SystemAccessor languageProviderAccessor, SoftwareSystem softwareSystem, INamedElementResolver namedElementResolver,
            StructureItemRegistry structureItemRegistry)
    {
        assert languageProviderAccessor != null : "Parameter 'languageProviderAccessor' of method 'RepresentationExtension' must not be null";
        assert namedElementResolver != null : "Parameter 'namedElementResolver' of method 'RepresentationExtension' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'RepresentationExtension' must not be null";
        assert structureItemRegistry != null : "Parameter 'structureItemRegistry' of method 'RepresentationExtension' must not be null";

        this.softwareSystem = softwareSystem;
        this.languageProviderAccessor = languageProviderAccessor;
        this.namedElementResolver = namedElementResolver;
        this.structureItemRegistry = structureItemRegistry;
    }

    /**
     * Returns a new list of the file's children that can appear in an architecture representation,
     * kept in the order getAllChildren yields them. If no child qualifies, the list is empty.
     */
    public final List<NamedElement> getRepresentationRelatedElements(ArchitectureFile file)
    {
        assert file != null : "Parameter 'file' of method 'getRepresentationRelatedElements' must not be null";

        List<NamedElement> elementsForShowInView = new ArrayList<>();
        for (NamedElement child : file.getAllChildren())
        {
            if (isSuitableForArchitectureRepresentation(child))
            {
                elementsForShowInView.add(child);
            }
        }
        return elementsForShowInView;
    }

    /**
     * Accepts only assignment elements, artifacts and unassigned-element containers. The element
     * must also lie inside a checked ArchitectureFile, must not be or lie inside an Interface or
     * Connector, and must pass the general representation check. The file lookup starts at the
     * parent (FIRST_PARENT), while the Interface and Connector lookups include the element itself
     * (SELF_OR_FIRST_PARENT), so an Interface element itself is rejected.
     */
    private final boolean isSuitableForArchitectureRepresentation(Element element)
    {
        assert element != null : "Parameter 'element' of method 'isSuitableForArchitectureRepresentation' must not be null";

        if (element instanceof IArchitectureAssignmentElement || element instanceof Artifact || element instanceof UnassignedElements)
        {
            // The cast below depends on all three accepted kinds being NamedElements.
            assert (element instanceof NamedElement) : "Unexpected class in method 'isSuitableForArchitectureRepresentation': " + element;

            final NamedElement namedElement = ((NamedElement) element);
            final ArchitectureFile parentFile = namedElement.getParent(ArchitectureFile.class, ParentMode.FIRST_PARENT);
            if (parentFile != null && parentFile.isChecked() //
                    && namedElement.getParent(Interface.class, ParentMode.SELF_OR_FIRST_PARENT) == null //
                    && namedElement.getParent(Connector.class, ParentMode.SELF_OR_FIRST_PARENT) == null //
                    && RepresentationUtility.isValidElementForRepresentation(namedElement))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes an unconnected element from a non-tree representation. It takes the element out of
     * the caller's additionals, removes its node as an ADDITIONAL node, and drops it from the
     * combined main-path collection, so all three views of the element stay consistent.
     */
    private void removeNode(NodeAndEdgeRepresentation representation, Collection<NamedElement> additionals,
            Collection<NamedElement> mainPathAndAdditionalElements, NodeAdapter nextNodeAdapter, RepresentationNode node)
    {
        assert representation != null : "Parameter 'representation' of method 'removeNode' must not be null";
        assert additionals != null : "Parameter 'additionals' of method 'removeNode' must not be null";
        assert mainPathAndAdditionalElements != null : "Parameter 'mainPathAndAdditionalElements' of method 'removeNode' must not be null";
        assert nextNodeAdapter != null : "Parameter 'nextNodeAdapter' of method 'removeNode' must not be null";
        assert node != null : "Parameter 'node' of method 'removeNode' must not be null";

        // The element removed from all three places is always the adapter's underlying object, not
        // the node argument.
        additionals.remove(nextNodeAdapter.getUnderlyingObject());
        representation.removeNode(nextNodeAdapter.getUnderlyingObject(), NodeType.ADDITIONAL, true);
        mainPathAndAdditionalElements.remove(nextNodeAdapter.getUnderlyingObject());
    }

    /**
     * Chooses the removal call by the node's role. Main nodes and additional nodes are removed
     * with their NodeType; any other tree node, such as a parent that was only added for
     * structure, goes through removeNodeFromElement.
     */
    private void removeElementForTree(TreeRepresentation tree, TreeRepresentationNode nodeToRemove)
    {
        assert tree != null : "Parameter 'tree' of method 'removeElementForTree' must not be null";
        assert nodeToRemove != null : "Parameter 'nodeToRemove' of method 'removeElementForTree' must not be null";

        final NamedElement underlyingObject = nodeToRemove.getUnderlyingObject();
        if (nodeToRemove.isMainNode())
        {
            tree.removeNode(underlyingObject, NodeType.MAIN, true);
        }
        else if (nodeToRemove.isAdditionalNode())
        {
            tree.removeNode(underlyingObject, NodeType.ADDITIONAL, true);
        }
        else
        {
            tree.removeNodeFromElement(underlyingObject);
        }
    }

    /**
     * Tree form of removeNode. After removing the unconnected node, it climbs its ancestors and
     * removes each one that has become empty and is no longer needed. The elements of the removed
     * parents are handed back through parentsToRemoveCollector instead of being removed from
     * nodeAdapterSet here.
     */
    private void removeNodeAndEmptyParents(TreeRepresentation representation, NodeAdapterSet<? extends NodeAdapter> nodeAdapterSet,
            Collection<NamedElement> additionals, Collection<NamedElement> mainPathAndAdditionalElements, List<NamedElement> parentsToRemoveCollector, NodeAdapter nextNodeAdapter,
            TreeRepresentationNode node)
    {
        assert representation != null : "Parameter 'representation' of method 'removeNode' must not be null";
        assert nodeAdapterSet != null : "Parameter 'nodeAdapterSet' of method 'removeNode' must not be null";
        assert additionals != null : "Parameter 'additionals' of method 'removeNode' must not be null";
        assert mainPathAndAdditionalElements != null : "Parameter 'mainPathAndAdditionalElements' of method 'removeNode' must not be null";
        assert nextNodeAdapter != null : "Parameter 'nextNodeAdapter' of method 'removeNode' must not be null";
        assert node != null : "Parameter 'node' of method 'removeNode' must not be null";

        // The parent is read before the node is removed so that the upward walk has a starting
        // point once the node is gone.
        TreeRepresentationNode parent = node.getParent();
        additionals.remove(nextNodeAdapter.getUnderlyingObject());
        representation.removeNode(nextNodeAdapter.getUnderlyingObject(), NodeType.ADDITIONAL, true);
        mainPathAndAdditionalElements.remove(nextNodeAdapter.getUnderlyingObject());
        // The walk stops at the root (null parent), at a parent that still has children, and at a
        // parent whose element is still in the adapter set.
        while (parent != null && parent.hasChildren() == false && nodeAdapterSet.contains(parent.getUnderlyingObject()) == false)
        {
            final NodeAdapter parentNodeAdapter = nodeAdapterSet.getNodeAdapterFor(parent.getUnderlyingObject());
            // Because && binds tighter than ||, the walk stops when the parent has an adapter with
            // dependencies, or when the parent relates to or is an ancestor of the original input,
            // whether or not it has an adapter. For example, an empty parent with no adapter that
            // is an original-input ancestor ends the walk and stays in the tree.
            if (parentNodeAdapter != null && parentNodeAdapter.hasDependencies() || parent.isOriginalInputRelated() || parent.isOriginalInputAncestor())
            {
                break;
            }
            // The grandparent is read before removeElementForTree detaches the parent, so the loop
            // can go on upward.
            final TreeRepresentationNode temporalParent = parent.getParent();
            // Recorded so that the caller can remove this element from nodeAdapterSet after its
            // own iteration over that set has finished.
            parentsToRemoveCollector.add(parent.getUnderlyingObject());
            removeElementForTree(representation, parent);
            parent = temporalParent;
        }
    }

    /**
     * Keeps only the part of the representation that depends on, or is depended on by, the main
     * nodes. The adapters of the main nodes are the start set. One or two ConnectedNodeRunner
     * passes, chosen by the focus mode, fill a shared 'connected' set. Every adapter outside both
     * sets is then removed from nodeAdapterSet and from the representation. In tree
     * representations, a node with a reached descendant is kept but loses its edges.
     */
    @SuppressWarnings("unchecked")
    protected final void removeTransitivelyUnconnected(IWorkerContext workerContext, DependencyEndpointCollector collector,
            NodeAdapterSet<? extends NodeAdapter> nodeAdapterSet, NodeAndEdgeRepresentation representation, Collection<NamedElement> mainPathAndAdditionalElements,
            Collection<NamedElement> additionals, FocusMode mode, Set<IParserDependencyType> allowedDependencyTypes,
            EnumSet<RepresentationProperty> properties)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'removeTransitivelyUnconnected' must not be null";
        assert collector != null : "Parameter 'collector' of method 'removeTransitivelyUnconnected' must not be null";
        assert representation != null : "Parameter 'representation' of method 'removeTransitivelyUnconnected' must not be null";
        assert properties != null : "Parameter 'properties' of method 'removeTransitivelyUnconnected' must not be null";

        final Collection<NamedElement> mainNodes = representation.getMainNodes();
        // A LinkedHashSet keeps the order of the main nodes for the runners and merges main nodes
        // whose representatives map to the same adapter.
        final Set<NodeAdapter> startNodes = new LinkedHashSet<>(mainNodes.size());
        // The default mode holds unless a main node is a ProgrammingElement. In that case the
        // properties decide: TYPE_BASED_GRAPH together with DONT_COLLECT_TYPES_RECURSIVELY gives
        // AGGREGATED_DEPENDENCY_EXCLUDING_NESTED_TYPES, TYPE_BASED_GRAPH alone keeps the default,
        // and no TYPE_BASED_GRAPH gives PARSER_DEPENDENCY. For example, properties {} with one
        // programming-element main node give PARSER_DEPENDENCY.
        NodeRunnerMode nodeRunnerMode = NodeRunnerMode.AGGREGATED_DEPENDENCY_WITH_NESTED_TYPES;
        for (NamedElement nextMainNode : mainNodes)
        {
            // The adapter is looked up by the main node's representative, not by the node itself.
            // Every main node is expected to have one.
            final NodeAdapter nodeAdapter = nodeAdapterSet.getNodeAdapterFor(nextMainNode.getRepresentative());
            assert nodeAdapter != null : "'nodeAdapter' of method 'removeTransitivelyUnconnected' must not be null";
            startNodes.add(nodeAdapter);
            // After the mode has changed away from the default, this condition is false, so later
            // main nodes cannot switch it again. Because the properties never change inside the
            // loop, every programming-element main node would pick the same mode anyway.
            if (nodeRunnerMode == NodeRunnerMode.AGGREGATED_DEPENDENCY_WITH_NESTED_TYPES && nextMainNode instanceof ProgrammingElement)
            {
                if (properties.contains(RepresentationProperty.TYPE_BASED_GRAPH))
                {
                    if (properties.contains(RepresentationProperty.DONT_COLLECT_TYPES_RECURSIVELY))
                    {
                        nodeRunnerMode = NodeRunnerMode.AGGREGATED_DEPENDENCY_EXCLUDING_NESTED_TYPES;
                    }
                }
                else
                {
                    nodeRunnerMode = NodeRunnerMode.PARSER_DEPENDENCY;
                }
            }
        }

        // Both runners add to this one set, and the runner objects themselves are not kept. Their
        // whole result arrives through 'connected'. With IN_AND_OUT the set holds the union of
        // both directions. With any other focus mode it stays empty, and only the start nodes
        // survive.
        final Set<NodeAdapter> connected = new HashSet<>();
        if (mode == FocusMode.IN || mode == FocusMode.IN_AND_OUT)
        {
            new ConnectedNodeRunner(new InConnectedNodeAdapter(workerContext, nodeAdapterSet, startNodes, collector, allowedDependencyTypes, connected, nodeRunnerMode));
        }
        if (mode == FocusMode.OUT || mode == FocusMode.IN_AND_OUT)
        {
            new ConnectedNodeRunner(new OutConnectedNodeAdapter(workerContext, nodeAdapterSet, startNodes, collector, allowedDependencyTypes, connected, nodeRunnerMode));
        }

        final List<NamedElement> parentNodeAdaptersToRemove = new ArrayList<>();
        final boolean isTreeRepresentation = representation instanceof TreeRepresentation;
        // The unchecked cast gives an iterator of plain NodeAdapter so that it.remove() can be
        // used. Removing through the iterator is the only change made to nodeAdapterSet while this
        // loop runs.
        for (Iterator<NodeAdapter> it = (Iterator<NodeAdapter>) nodeAdapterSet.iterator(); it.hasNext();)
        {
            final NodeAdapter nextNodeAdapter = it.next();
            // Start nodes count as connected even when no runner added them to 'connected'.
            final boolean connectedNode = (startNodes.contains(nextNodeAdapter) || connected.contains(nextNodeAdapter));
            if (!connectedNode)
            {
                final NamedElement underlyingElement = nextNodeAdapter.getUnderlyingObject();
                final RepresentationNode node = representation.getNode(underlyingElement);

                boolean remove = true;
                TreeRepresentationNode treeRepresentationNode = null;
                if (isTreeRepresentation)
                {
                    // In a tree representation, every adapter is expected to have a tree node.
                    assert (node != null && node instanceof TreeRepresentationNode) : "Unexpected class in method 'removeTransitivelyUnconnected': " + node;

                    treeRepresentationNode = (TreeRepresentationNode) node;
                    // All descendants are scanned, not just direct children. If any descendant is
                    // a start node or reached, this node stays as the tree ancestor of that
                    // descendant.
                    final Collection<TreeRepresentationNode> children = treeRepresentationNode.getChildrenRecursively();
                    for (TreeRepresentationNode child : children)
                    {
                        final NodeAdapter nodeAdapterForChild = nodeAdapterSet.getNodeAdapterFor(child.getUnderlyingObject());
                        if (startNodes.contains(nodeAdapterForChild) || connected.contains(nodeAdapterForChild))
                        {
                            remove = false;
                            break;
                        }
                    }
                }

                if (remove)
                {
                    // Removes the adapter from the set first; the representation node is removed
                    // by the helper calls below.
                    it.remove();
                    if (treeRepresentationNode != null)
                    {
                        removeNodeAndEmptyParents((TreeRepresentation) representation, nodeAdapterSet, additionals, mainPathAndAdditionalElements,
                                parentNodeAdaptersToRemove, nextNodeAdapter, treeRepresentationNode);
                    }
                    else
                    {
                        removeNode(representation, additionals, mainPathAndAdditionalElements, nextNodeAdapter, node);
                    }
                }
                else
                {
                    // A kept but unconnected tree node stays only as structure, so its edges are
                    // removed both from its adapter and from its representation node.
                    nextNodeAdapter.removeEdges(false);
                    node.removeEdges();
                }
            }
        }
        // These ancestor elements were collected by removeNodeAndEmptyParents while the iterator
        // was open, and they are removed from the set only now.
        for (NamedElement namedElement : parentNodeAdaptersToRemove)
        {
            nodeAdapterSet.remove(namedElement);
        }
    }

    /**
     * Replaces each IRecursiveElement in nodesToAdjust, in place, with the elements a collector
     * gathers for it: a flat collector in FLAT mode, a hierarchical collector otherwise. Other
     * elements stay unchanged. For example, {A recursive, B} where A yields {A1, A2} and
     * excludeFromResult is {A2} becomes {B, A1}. An empty input is left as it is.
     */
    protected final void adjustInputForFlatPresentation(Set<NamedElement> nodesToAdjust, Set<NamedElement> excludeFromResult, Domain domain,
            PresentationMode presentationMode, boolean collectIfFlatNotAllowed, boolean includeParent)
    {
        assert nodesToAdjust != null : "Parameter 'mainPathNodes' of method 'adjustInputForFlatPresentation' must not be null";
        assert domain != null : "Parameter 'domain' of method 'adjustInputForFlatPresentation' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'adjustNodesForFlatPresentation' must not be null";

        if (!nodesToAdjust.isEmpty())
        {
            // The elements to discard are gathered during the loop and removed after it, because
            // changing a standard set during its own for-each fails.
            final List<NamedElement> elementsToDiscard = new ArrayList<>(nodesToAdjust.size());
            final Set<NamedElement> elementsToAdd = new HashSet<>();
            for (NamedElement element : nodesToAdjust)
            {
                if (element instanceof IRecursiveElement)
                {
                    elementsToDiscard.add(element);
                    // includeParent and collectIfFlatNotAllowed are passed only to the flat
                    // collector; the hierarchical one takes just the element and the target set.
                    final ElementCollectorVisitor collector = presentationMode == PresentationMode.FLAT
                            ? new FlatElementCollector(element, elementsToAdd, includeParent, collectIfFlatNotAllowed)
                            : new HierarchicalElementCollector(element, elementsToAdd);
                    element.accept(collector);
                }
            }

            nodesToAdjust.removeAll(elementsToDiscard);
            // Exclusions apply only to newly collected elements, not to non-recursive elements
            // that were already in nodesToAdjust. When the input is not empty, excludeFromResult
            // must not be null, because removeAll on a standard set rejects a null argument.
            elementsToAdd.removeAll(excludeFromResult);
            nodesToAdjust.addAll(elementsToAdd);
            // The adjusted set must not end up empty.
            assert nodesToAdjust != null && !nodesToAdjust.isEmpty() : "Parameter 'mainPathNodes' of method 'adjustInputForFlatPresentation' must not be empty";
        }
    }

    /**
     * Returns the children that expanding a parent should show, in insertion order and without
     * duplicates. In HIERARCHICAL mode, and for structural parents (workspace, logical namespace
     * containers, architecture files and architecture base elements), the children are the
     * parent's children that pass REPRESENTATION_FILTER. Otherwise the parent accepts a flat or
     * hierarchical children collector, which fills the set.
     */
    @Override
    public final Set<NamedElement> getChildrenFromPresentationMode(NamedElement parent, Domain domain, PresentationMode presentationMode,
            boolean includeChildrenWithParentClass)
    {
        assert parent != null : "Parameter 'elementToExpand' of method 'getChildrenForExpand' must not be null";
        assert domain != null : "Parameter 'domain' of method 'getChildrenForExpand' must not be null";

        final Set<NamedElement> children = new LinkedHashSet<>();
        if (presentationMode == PresentationMode.HIERARCHICAL || parent instanceof Workspace || parent instanceof LogicalNamespaces
                || parent instanceof ArchitectureFile || parent instanceof ArchitectureBaseElement)
        {
            for (NamedElement nextChild : parent.getAllChildren(RepresentationUtility.REPRESENTATION_FILTER))
            {
                children.add(nextChild);
            }
        }
        else
        {
            final ElementCollectorVisitor collector = presentationMode == PresentationMode.FLAT
                    ? new FlatChildrenCollector(parent, children, includeChildrenWithParentClass)
                    : new HierarchicalChildrenCollector(parent, children);
            parent.accept(collector);
        }
        return children;
    }

    /**
     * Lazily resolves each descriptor against the given system with resolveOriginal, drops
     * descriptors that do not resolve, and maps each element to its representative. Nothing is
     * resolved until the caller runs a terminal operation. K is chosen by the caller and is not
     * checked here, so an element of another class fails only where it is used as K.
     */
    private final <K extends NamedElement> Stream<K> getPhysicalRepresentatives(SoftwareSystem softwareSystem, Stream<String> physicalOriginalDescriptorsStream)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getPhysicalRepresentatives' must not be null";
        assert physicalOriginalDescriptorsStream != null : "Parameter 'physicalElements' of method 'getPhysicalRepresentatives' must not be null";

        return physicalOriginalDescriptorsStream.map(fqName -> namedElementResolver.<K> resolveOriginal(softwareSystem, fqName)).filter(Objects::nonNull)
                .map(NamedElement::getRepresentative);
    }

    /**
     * Finds the AssignedElement that stands for the assignable inside this architecture file. It
     * first looks for an artifact of the element's assignment that lies under the file. If there
     * is none, it falls back to the file's UnassignedExternal or UnassignedInternal child, chosen
     * by isExternal. It then searches that base element with an AssignedElementFinder. The result
     * is null when the system has no assignment info for the element, and the caller drops null
     * results.
     */
    private final AssignedElement resolveComponent(SoftwareSystem softwareSystem, ArchitectureFile architectureFile, IAssignableToArtifact assignable)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'resolveComponent' must not be null";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'resolveComponent' must not be null";
        assert assignable != null : "Parameter 'component' of method 'resolveComponent' must not be null";

        final ElementAssignmentInfo assignmentInfo = softwareSystem.getExtension(IArchitectureProvider.class).getAssignmentInfo((Element) assignable);
        if (assignmentInfo == null)
        {
            return null;
        }

        // An element's assignment can list artifacts from several architecture files. Only one
        // under this file counts, and the first such artifact in the info's order wins.
        final List<Artifact> artifacts = assignmentInfo.getElements().stream().filter(Artifact.class::isInstance).map(Artifact.class::cast).filter(Objects::nonNull)
                .collect(Collectors.toList());
        ArchitectureBaseElement baseElementForAssignment = null;
        for (Artifact artifact : artifacts)
        {
            if (artifact.hasAsParent(architectureFile, false))
            {
                baseElementForAssignment = artifact;
                break;
            }
        }

        if (baseElementForAssignment == null)
        {
            if (assignable.isExternal())
            {
                baseElementForAssignment = architectureFile.getUniqueChild(UnassignedExternal.class);
            }
            else
            {
                baseElementForAssignment = architectureFile.getUniqueChild(UnassignedInternal.class);
            }
        }
        // Each architecture file is expected to have both unassigned children, so the fallback
        // always finds a base element.
        assert baseElementForAssignment != null : "Parameter 'baseElementForAssignment' of method 'resolveComponent' must not be null";

        final AssignedElementFinder finder = new AssignedElementFinder(baseElementForAssignment, assignable);
        baseElementForAssignment.accept(finder);
        final AssignedElement matchingComponent = finder.getAssignedElement();

        return matchingComponent;
    }

    /**
     * Resolves component descriptors into the AssignedElements of this architecture file. Each
     * descriptor becomes its physical representative; only assignable representatives are kept,
     * each is mapped to its component here, and nulls and elements rejected by the representation
     * check are dropped. The set merges descriptors that resolve to the same component.
     */
    private final Set<AssignedElement> getAssignedComponentsForUpdate(SoftwareSystem softwareSystem, ArchitectureFile architectureFile,
            Stream<String> physicalComponentsDescriptors)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getAssignedComponentsForUpdate' must not be null";
        assert physicalComponentsDescriptors != null : "Parameter 'componentsForUpdateStream' of method 'getAssignedComponentsForUpdate' must not be null";

        final Stream<NamedElement> physicalComponents = getPhysicalRepresentatives(softwareSystem, physicalComponentsDescriptors);
        return physicalComponents.filter(IAssignableToArtifact.class::isInstance)
                .map(assignable -> resolveComponent(softwareSystem, architectureFile, (IAssignableToArtifact) assignable)).filter(Objects::nonNull)
                .filter(assignedComponent -> RepresentationUtility.isValidElementForRepresentation(assignedComponent)).collect(Collectors.toSet());
    }

    /**
     * Resolves a descriptor into an architecture element by walking its name parts down from the
     * file, one resolveName call per level. A part that does not resolve ends the walk with null,
     * even if its parents resolved. A part that resolves to an unassigned-elements container, an
     * Interface or a Connector ends the walk and is itself returned. For example, with parts A, B,
     * C where B is an Interface, the result is B and C is ignored.
     */
    private ArchitectureBaseElement resolveInvalidArchitectureBaseElement(ArchitectureFile architectureFile, String descriptor)
    {
        assert architectureFile != null : "Parameter 'architectureFile' of method 'resolveInvalidArchitectureBaseElement' must not be null";
        assert descriptor != null : "Parameter 'name' of method 'resolveInvalidArchitectureBaseElement' must not be null";

        // String.split treats the separator as a regular expression.
        final String[] splittedFqName = descriptor.split(Element.DESCRIPTOR_NAME_PARTS_SEPARATOR);
        assert splittedFqName.length > 0 : "Empty descriptor";

        IArchitectureElementContainer parent = architectureFile;
        ArchitectureBaseElement nextFound = null;
        for (String fqNamePart : splittedFqName)
        {
            nextFound = parent.resolveName(fqNamePart, ArchitectureBaseElement.class);
            if (nextFound == null || nextFound instanceof UnassignedElements || nextFound instanceof Interface || nextFound instanceof Connector)
            {
                break;
            }
            // Every resolved element that does not end the walk is expected to be a container, so
            // the cast can go one level deeper.
            parent = (IArchitectureElementContainer) nextFound;
        }
        return nextFound;
    }

    /**
     * Turns architecture-element descriptors into the live elements of this file that still
     * qualify for a representation. Descriptors that stop resolving, and elements rejected by the
     * representation check, are dropped.
     */
    private final Set<NamedElement> getArchitectureBaseElementsForUpdate(SoftwareSystem softwareSystem, ArchitectureFile architectureFile,
            Stream<String> architectureBaseElementsDescriptors)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getArchitectureBaseElementsForUpdate' must not be null";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'getArchitectureBaseElementsForUpdate' must not be null";
        assert architectureBaseElementsDescriptors != null : "Parameter 'architectureBaseElementsForUpdateStream' of method 'getArchitectureBaseElementsForUpdate' must not be null";

        final Set<NamedElement> elementsForUpdate = architectureBaseElementsDescriptors
                .map(descriptor -> resolveInvalidArchitectureBaseElement(architectureFile, descriptor)).filter(Objects::nonNull)
                .filter(element -> RepresentationUtility.isValidElementForRepresentation(element)).collect(Collectors.toSet());

        return elementsForUpdate;
    }

    /**
     * For each physical element that still resolves, its component descriptors are resolved into
     * assigned components. Each component's ancestors are then walked up to the architecture file,
     * and the first ArchitectureElementContainer that represents that exact physical element is
     * collected. Keys that no longer resolve are skipped with all their component descriptors.
     */
    private final Set<NamedElement> getArchitectureComponentContainersForUpdate(SoftwareSystem softwareSystem, ArchitectureFile architectureFile,
            Map<String, List<String>> physicalElementToComponentDescriptors)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getArchitectureComponentContainersForUpdate' must not be null";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'getArchitectureComponentContainersForUpdate' must not be null";
        assert physicalElementToComponentDescriptors != null : "Parameter 'physicalElementToComponentDescriptors' of method 'getArchitectureComponentContainersForUpdate' must not be null";

        final Set<NamedElement> architectureComponentContainersForUpdate = new HashSet<>();
        for (Entry<String, List<String>> entry : physicalElementToComponentDescriptors.entrySet())
        {
            final NamedElement physicalElement = namedElementResolver.resolveOriginal(softwareSystem, entry.getKey());
            if (physicalElement != null)
            {
                final Set<AssignedElement> assignedComponentsForUpdate = getAssignedComponentsForUpdate(softwareSystem, architectureFile, entry.getValue().stream());
                for (AssignedElement assignedComponent : assignedComponentsForUpdate)
                {
                    NamedElement parent = assignedComponent.getParent();
                    // The walk ends only at architectureFile, so the component must lie under that
                    // file, as the artifacts and unassigned children that resolveComponent
                    // searches do.
                    while (parent != architectureFile)
                    {
                        // Compares the represented element with == to the resolved physical
                        // element, so only the same object matches, not an equal one.
                        if (parent instanceof ArchitectureElementContainer && ((ArchitectureElementContainer) parent).getRepresentedElement() == physicalElement)
                        {
                            architectureComponentContainersForUpdate.add(parent);
                            break;
                        }
                        parent = parent.getParent();
                    }
                }
            }
        }
        return architectureComponentContainersForUpdate;
    }

    /**
     * Turns the descriptors that a calculator stored for one node type back into live elements,
     * following the representation's domain. Elements that no longer resolve, or that fail the
     * representation check, are left out. An unexpected domain gives an empty set when assertions
     * are off.
     */
    protected final Set<NamedElement> getElementsForUpdate(SoftwareSystem softwareSystem, Representation representation,
            RepresentationDescriptorCalculator<? extends Representation> representationDescriptorContainer, NodeType nodeType)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getElementsForUpdate' must not be null";
        assert representation != null : "Parameter 'representation' of method 'getElementsForUpdate' must not be null";
        assert representationDescriptorContainer != null : "Parameter 'representationDescriptorContainer' of method 'getElementsForUpdate' must not be null";
        assert nodeType != null : "Parameter 'nodeType' of method 'getElementsForUpdate' must not be null";

        final NamedElement rootElement = (NamedElement) representation.getRootElement();
        final Domain domain = representation.getDomain();
        final Map<Class<? extends NamedElement>, List<String>> classToDescriptors = representationDescriptorContainer.getDescriptorsByClass(nodeType);
        Set<NamedElement> elementsForUpdate;
        switch (domain)
        {
            case PHYSICAL:
            {
                // Physical representations store all their descriptors under the single key
                // NamedElement.class.
                assert classToDescriptors.size() == 1 : "Only one entry expected for 'descriptorsForElements'";
                final Entry<Class<? extends NamedElement>, List<String>> next = classToDescriptors.entrySet().iterator().next();
                assert next.getKey() == NamedElement.class : "Wrong class for descriptors: " + next.getKey();
                elementsForUpdate = getPhysicalRepresentatives(softwareSystem, next.getValue().stream())
                        .filter(assignedComponent -> RepresentationUtility.isValidElementForRepresentation(assignedComponent)).collect(Collectors.toSet());
                break;
            }
            case LOGICAL_SYSTEM_SCOPE:
            case LOGICAL_MODULE_SCOPE:
            {
                // The same physical descriptors serve both logical scopes; this function chooses
                // whether a source namespace maps to its module-scope or its system-scope logical
                // namespace.
                final Function<ISourceNamespace, NamedElement> getCorrespondingLogicalElementFunction = domain == Domain.LOGICAL_MODULE_SCOPE
                        ? ISourceNamespace::getModuleNamespace
                        : ISourceNamespace::getSystemNamespace;
                elementsForUpdate = new HashSet<>();
                for (Entry<Class<? extends NamedElement>, List<String>> entry : classToDescriptors.entrySet())
                {
                    final Class<? extends NamedElement> clazz = entry.getKey();
                    final List<String> descriptors = entry.getValue();

                    if (clazz == LogicalNamespace.class)
                    {
                        final Stream<NamedElement> physicalRepresentatives = getPhysicalRepresentatives(softwareSystem, descriptors.stream());
                        // Every descriptor stored under LogicalNamespace must resolve to an
                        // ISourceNamespace, or this cast throws ClassCastException.
                        elementsForUpdate.addAll(physicalRepresentatives.map(ISourceNamespace.class::cast).map(getCorrespondingLogicalElementFunction)
                                .filter(Objects::nonNull).filter(assignedComponent -> RepresentationUtility.isValidElementForRepresentation(assignedComponent))
                                .collect(Collectors.toSet()));
                    }
                    else if (clazz == LogicalProgrammingElement.class)
                    {
                        final Stream<? extends ProgrammingElement> physicalRepresentatives = getPhysicalRepresentatives(softwareSystem, descriptors.stream());
                        elementsForUpdate.addAll(physicalRepresentatives
                                .map(programmingElement -> NamespaceUtility.getLogicalProgrammingElement(programmingElement, domain == Domain.LOGICAL_SYSTEM_SCOPE))
                                .filter(Objects::nonNull).filter(assignedComponent -> RepresentationUtility.isValidElementForRepresentation(assignedComponent))
                                .collect(Collectors.toSet()));
                    }
                    else
                    {
                        // Any class other than the two above must be LogicalNamespaceRoot.
                        assert (clazz == LogicalNamespaceRoot.class) : "Unexpected class in method 'getElementsForUpdate': " + clazz;

                        final LogicalNamespaces parent = domain == Domain.LOGICAL_MODULE_SCOPE ? softwareSystem.getUniqueChild(LogicalModuleNamespaces.class)
                                : softwareSystem.getUniqueChild(LogicalSystemNamespaces.class);
                        assert parent != null : "'parent' of method 'getElementsForUpdate' must not be null";
                        // Root descriptors are not resolved through the resolver; each one is used
                        // as a plain name filter on the direct LogicalNamespaceRoot children of
                        // the scope's namespaces container.
                        elementsForUpdate.addAll(descriptors.stream().map(descriptor -> (LogicalNamespaceRoot) parent.getUniqueChild(new NameFilter(descriptor), LogicalNamespaceRoot.class))
                                .filter(Objects::nonNull).filter(root -> RepresentationUtility.isValidElementForRepresentation(root))
                                .collect(Collectors.toSet()));
                    }
                }
                break;
            }
            case ARCHITECTURE_PHYSICAL:
            case ARCHITECTURE_LOGICAL:
            {
                assert (rootElement != null && rootElement instanceof ArchitectureFile) : "Unexpected class in method 'getElementsForUpdate': " + rootElement;

                final ArchitectureFile architectureFile = (ArchitectureFile) rootElement;
                // Architecture domains require an ArchitectureDescriptorCalculator, because only
                // that calculator supplies the component descriptors used below. The assertion
                // checks the class; the type argument is unchecked.
                assert (representationDescriptorContainer instanceof ArchitectureDescriptorCalculator) : "Unexpected class in method 'getElementsForUpdate': "
                        + representationDescriptorContainer;

                @SuppressWarnings("unchecked")
                final ArchitectureDescriptorCalculator<T> architectureMainAndAdditionalNodesDescriptorCalculator = (ArchitectureDescriptorCalculator<T>) representationDescriptorContainer;

                elementsForUpdate = new HashSet<>();

                // The descriptor map must contain keys for both AssignedElement.class and
                // ArchitectureBaseElement.class; a missing key yields null and the stream call
                // below throws.
                final Set<AssignedElement> assignedComponentsForUpdate = getAssignedComponentsForUpdate(softwareSystem, architectureFile,
                        classToDescriptors.get(AssignedElement.class).stream());
                elementsForUpdate.addAll(assignedComponentsForUpdate);

                final Set<NamedElement> architectureBaseElementsForUpdate = getArchitectureBaseElementsForUpdate(softwareSystem, architectureFile,
                        classToDescriptors.get(ArchitectureBaseElement.class).stream());
                elementsForUpdate.addAll(architectureBaseElementsForUpdate);

                // The third set adds the architecture containers of components, looked up from the
                // physical-element-to-component descriptor map.
                final Set<NamedElement> architectureComponentContainersForUpdate = getArchitectureComponentContainersForUpdate(softwareSystem, architectureFile,
                        architectureMainAndAdditionalNodesDescriptorCalculator.getArchitectureComponentDescriptors(nodeType));
                elementsForUpdate.addAll(architectureComponentContainersForUpdate);
                break;
            }
            default:
                assert false : "Unexpected value for 'domain': " + domain;
                elementsForUpdate = Collections.emptySet();
        }
        return elementsForUpdate;
    }

    /**
     * The light update used when only issues, or architecture data seen by a non-architecture
     * view, have changed. Callers in this class send the RepresentationModifiedEvent themselves
     * after this call, and analyzerFinished calls it while holding the representation's monitor.
     */
    public abstract void updateRepresentation(T representation);

    /**
     * The state-aware update used when the representation's own model changed. It receives the
     * navigation state only if that state names this representation, otherwise null, and it adds
     * its own events to eventsToDispatch.
     */
    protected abstract void updateRepresentationForState(IWorkerContext workerContext, T representation, INavigationState navigationState,
            List<SoftwareSystemEvent> eventsToDispatch);

    /**
     * Rebuilds from scratch. Every call in this class passes forceRebuild=true and
     * fromUndoRedo=false and leaves it to the implementation to add events.
     */
    protected abstract void rebuildRepresentation(T representation, boolean forceRebuild, boolean fromUndoRedo, List<SoftwareSystemEvent> eventsToDispatch);

    /**
     * Reacts only when issues were modified; the metric flags are ignored. Each valid
     * representation of class T is updated while its monitor is held, and one
     * RepresentationModifiedEvent is queued for it. Invalid representations are skipped without an
     * event.
     */
    @Override
    public final void analyzerFinished(SoftwareSystem softwareSystem, boolean issuesModified, boolean metricValuesAdded, boolean metricDescriptorAdded,
            List<SoftwareSystemEvent> eventsToDispatch)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'analyzerFinished' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'analyzerFinished' must not be null";

        if (!issuesModified)
        {
            return;
        }

        final List<T> representations = softwareSystem.getUniqueExistingChild(Representations.class).getChildren(getRepresentationClass());
        if (representations.isEmpty())
        {
            return;
        }

        for (T nextRepresentation : representations)
        {
            if (nextRepresentation.isValid())
            {
                // Holding the representation's monitor keeps this update from interleaving with
                // other code that synchronizes on the same representation.
                synchronized (nextRepresentation)
                {
                    updateRepresentation(nextRepresentation);
                    eventsToDispatch.add(new RepresentationModifiedEvent(this.softwareSystem.getExtension(ISoftwareSystemProvider.class), nextRepresentation, false, false));
                }
            }
        }
    }

    /**
     * Creates a descriptor calculator from each representation's current state and stores it under
     * the representation's name, ready for modelModificationFinished. If a name comes up again,
     * the later calculator replaces the earlier one.
     */
    @Override
    public final void aboutToModifyParserModel(IWorkerContext workerContext, SoftwareSystem softwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'aboutToModifyParserModel' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'aboutToModifyParserModel' must not be null";

        final List<T> representations = softwareSystem.getUniqueExistingChild(Representations.class).getChildren(getRepresentationClass());

        for (T representation : representations)
        {
            final RepresentationDescriptorCalculator<T> representationDescriptorCalculator = createDescriptorCalculator(representation);
            representationDescriptorCalculators.put(representation.getName(), representationDescriptorCalculator);
        }
    }

    /**
     * For each representation of class T, chooses how to react to the set of modifications, then
     * drops all the calculators stored by aboutToModifyParserModel. A navigation state is passed
     * only for undo or redo, and it is forwarded only to the representation it names.
     */
    @Override
    public final void modelModificationFinished(IWorkerContext workerContext, SoftwareSystem softwareSystem, EnumSet<ModelModification> modelModifications,
            List<SoftwareSystemEvent> eventsToDispatch, INavigationState navigationState)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'modelModificationFinished' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'modelModificationFinished' must not be null";
        assert modelModifications != null : "Parameter 'modelModifications' of method 'modelModificationFinished' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'modelModificationFinished' must not be null";

        final List<T> representations = softwareSystem.getUniqueExistingChild(Representations.class).getChildren(getRepresentationClass());
        for (T nextRepresentation : representations)
        {
            INavigationState navigationStateForUpdate = null;
            // fromUndoRedo is true whenever any navigation state is given, even one naming another
            // representation. It only changes the events that the light-update paths queue.
            final boolean fromUndoRedo = navigationState != null;
            if (fromUndoRedo)
            {
                assert navigationState != null;
                // A navigation state names at most one representation; an empty result leaves
                // navigationStateForUpdate null.
                final List<Representation> elements = navigationState.getElements(RepresentationElementGroup.REPRESENTATION, Representation.class, namedElementResolver);
                if (elements.isEmpty())
                {
                    //nothing to do
                }
                else
                {
                    assert elements.size() == 1 : "Only one representation expected per navigation state";
                    final Representation representationInState = elements.get(0);
                    // Compared by identity: the state is forwarded only to the very representation
                    // object it resolves to.
                    if (representationInState == nextRepresentation)
                    {
                        navigationStateForUpdate = navigationState;
                    }
                }
            }
            switch (nextRepresentation.getDomain())
            {
                case PHYSICAL:
                    // Physical views: a parser-model change, or a workspace change for a
                    // workspace-dependency view, calls for a state-aware update. Otherwise an
                    // architecture change for a non-workspace view, or an issue change, calls for
                    // a light update plus an event. For example, {ARCHITECTURE_MODEL_MODIFIED}
                    // alone on a WORKSPACE_DEPENDENCY view matches neither branch, and nothing
                    // happens.
                    if (modelModifications.contains(ModelModification.PHYSICAL_MODEL_MODIFIED)
                            || (modelModifications.contains(ModelModification.WORKSPACE_MODEL_MODIFIED)
                                    && nextRepresentation.getEndpointType() == EndpointType.WORKSPACE_DEPENDENCY))
                    {
                        updateRepresentationForState(workerContext, nextRepresentation, navigationStateForUpdate, eventsToDispatch);
                    }
                    else if ((modelModifications.contains(ModelModification.ARCHITECTURE_MODEL_MODIFIED)
                            && nextRepresentation.getEndpointType() != EndpointType.WORKSPACE_DEPENDENCY)
                            || modelModifications.contains(ModelModification.ISSUES_MODIFIED))
                    {
                        updateRepresentation(nextRepresentation);
                        eventsToDispatch.add(new RepresentationModifiedEvent(this.softwareSystem.getExtension(ISoftwareSystemProvider.class), nextRepresentation, false, fromUndoRedo));
                    }
                    break;
                case ARCHITECTURE_PHYSICAL:
                case ARCHITECTURE_LOGICAL:
                {
                    final NamedElement rootElement = (NamedElement) nextRepresentation.getRootElement();
                    assert (rootElement != null && rootElement instanceof ArchitectureFile) : "Unexpected class in method 'modelModificationFinished': " + rootElement;

                    final ArchitectureFile rootArchitectureFile = (ArchitectureFile) rootElement;

                    // Architecture views: after an architecture change, a valid and checked root
                    // file whose model matches the view's domain leads to a state-aware update. A
                    // mismatched model, an unchecked file or an invalid file leads to a forced
                    // rebuild. For example, a file with model LOGICAL shown in an
                    // ARCHITECTURE_PHYSICAL view is rebuilt.
                    if (modelModifications.contains(ModelModification.ARCHITECTURE_MODEL_MODIFIED))
                    {
                        if (rootArchitectureFile.isValid())
                        {
                            if (rootArchitectureFile.isChecked())
                            {
                                switch (rootArchitectureFile.getModel())
                                {
                                    case LOGICAL:
                                        if (nextRepresentation.getDomain() == Domain.ARCHITECTURE_LOGICAL)
                                        {
                                            updateRepresentationForState(workerContext, nextRepresentation, navigationStateForUpdate, eventsToDispatch);
                                        }
                                        else
                                        {
                                            rebuildRepresentation(nextRepresentation, true, false, eventsToDispatch);
                                        }
                                        break;
                                    case PHYSICAL:
                                        if (nextRepresentation.getDomain() == Domain.ARCHITECTURE_PHYSICAL)
                                        {
                                            updateRepresentationForState(workerContext, nextRepresentation, navigationStateForUpdate, eventsToDispatch);
                                        }
                                        else
                                        {
                                            rebuildRepresentation(nextRepresentation, true, false, eventsToDispatch);
                                        }
                                        break;
                                    default:
                                        assert false : "Unexpected architecture model: " + rootArchitectureFile.getModel();
                                }
                            }
                            else
                            {
                                rebuildRepresentation(nextRepresentation, true, false, eventsToDispatch);
                            }
                        }
                        else
                        {
                            rebuildRepresentation(nextRepresentation, true, false, eventsToDispatch);
                        }
                    }
                    else if (modelModifications.contains(ModelModification.ISSUES_MODIFIED) && rootArchitectureFile.isValid() && rootArchitectureFile.isChecked())
                    {
                        updateRepresentation(nextRepresentation);
                        eventsToDispatch.add(new RepresentationModifiedEvent(this.softwareSystem.getExtension(ISoftwareSystemProvider.class), nextRepresentation, false, false));
                    }
                    break;
                }
                case LOGICAL_SYSTEM_SCOPE:
                case LOGICAL_MODULE_SCOPE:
                    // Logical views: a logical-model change calls for a state-aware update, while
                    // an architecture change or an issue change calls for a light update plus an
                    // event.
                    if (modelModifications.contains(ModelModification.LOGIGAL_MODEL_MODIFIED))
                    {
                        updateRepresentationForState(workerContext, nextRepresentation, navigationStateForUpdate, eventsToDispatch);
                    }
                    else if (modelModifications.contains(ModelModification.ARCHITECTURE_MODEL_MODIFIED) || modelModifications.contains(ModelModification.ISSUES_MODIFIED))
                    {
                        updateRepresentation(nextRepresentation);
                        eventsToDispatch.add(new RepresentationModifiedEvent(this.softwareSystem.getExtension(ISoftwareSystemProvider.class), nextRepresentation, false, fromUndoRedo));
                    }
                    break;
                default:
                    assert false : "Unhandled domain: " + nextRepresentation.getDomain();
            }
        }

        // Cleared only after every representation has been handled, so the update and rebuild
        // calls above can still reach the calculators through
        // getRepresentationDescriptorCalculator.
        representationDescriptorCalculators.clear();
    }

    /**
     * After the system is cleared, workspace-dependency representations get a state-aware update
     * without a navigation state, and every other representation of class T is rebuilt by force.
     */
    @Override
    public final void cleared(IWorkerContext workerContext, SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToBeDisptached, OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'cleared' must not be null";
        assert eventsToBeDisptached != null : "Parameter 'eventsToBeDisptached' of method 'cleared' must not be null";

        final List<T> representations = softwareSystem.getUniqueExistingChild(Representations.class).getChildren(getRepresentationClass());
        for (T representation : representations)
        {
            if (representation.getEndpointType() == EndpointType.WORKSPACE_DEPENDENCY)
            {
                updateRepresentationForState(workerContext, representation, null, eventsToBeDisptached);
            }
            else
            {
                rebuildRepresentation(representation, true, false, eventsToBeDisptached);
            }
        }
    }

    /**
     * Returns null for an unknown name, and for any name outside the window between
     * aboutToModifyParserModel and the end of modelModificationFinished.
     */
    protected final RepresentationDescriptorCalculator<T> getRepresentationDescriptorCalculator(String representationName)
    {
        assert representationName != null : "Parameter 'representationName' of method 'getRepresentationDescriptorCalculator' must not be null";

        return representationDescriptorCalculators.get(representationName);
    }

    @Override
    protected final StructureItemRegistry getStructureItemRegistry()
    {
        return structureItemRegistry;
    }

    protected final SystemAccessor getLanguageProviderAccessor()
    {
        return languageProviderAccessor;
    }

    protected final SoftwareSystem getSoftwareSystem()
    {
        return softwareSystem;
    }

    protected final INamedElementResolver getNamedElementResolver()
    {
        return namedElementResolver;
    }

    /**
     * Called once per representation in aboutToModifyParserModel; the calculator it returns must
     * capture the descriptors that getElementsForUpdate later resolves.
     */
    protected abstract RepresentationDescriptorCalculator<T> createDescriptorCalculator(T representation);

    /**
     * Used by every listener callback to pick this extension's representations out of the system's
     * Representations child.
     */
    protected abstract Class<T> getRepresentationClass();
}
