/*
 * Prunes and reshapes the element sets and graphs behind node-and-edge and tree representations.
 * removeTransitivelyUnconnected walks the node adapter graph from the representation's main nodes,
 * in the direction(s) set by the focus mode. It drops every adapter reached from none of them, and
 * for trees it then removes the parents left empty. The adjust methods and getChildrenForExpand
 * pass elements to visitor collectors picked by presentation mode to rewrite input sets or list
 * expandable children. checkTreeConsistency compares a tree's main and additional collections
 * against each node's own flags and reports every mismatch in an OperationResult.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.graph.ConnectedNodeRunner;
import com.landavex.sonargraph.core.foundation.common.graph.IConnectedNodeRunnerAdapter;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.architecture.ArchitectureBaseElement;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.NodeAdapter;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.PresentationMode;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;
import com.landavex.sonargraph.core.model.system.LogicalNamespaces;
import com.landavex.sonargraph.core.model.tree.TreeRepresentation;
import com.landavex.sonargraph.core.model.tree.TreeRepresentationNode;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Stateless holder of static helpers; the private constructor keeps it from being instantiated.
 */
public final class RepresentationExtensionUtility
{
    /**
     * Error causes reported by checkTreeConsistency; both names of each cause are derived from the
     * constant name by StringUtility.
     */
    private enum TreeRepresentationMessageCause implements OperationResult.IMessageCause
    {
        NODES_IN_MAIN_NODES_COLLECTION_NOT_MARKED_AS_MAIN_NODES,
        NODES_IN_ADDITIONAL_NODES_COLLECTION_NOT_MARKED_AS_ADDITIONAL_NODES,
        NODES_MARK_AS_MAIN_NODES_NOT_IN_MAIN_NODES_COLLECTION,
        NODES_MARK_AS_ADDITIONAL_NODES_NOT_IN_ADDITIONAL_NODES_COLLECTION;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    private RepresentationExtensionUtility()
    {
    }

    /** Remove the node which has to be filtered from all collections and nodes. */
    private static void removeNode(final NodeAndEdgeRepresentation representation, final Collection<NamedElement> additionals,
            final Collection<NamedElement> mainPathAndAdditionalElements, final NodeAdapter nextNodeAdapter,
            final RepresentationNode node)
    {
        assert representation != null : "Parameter 'representation' of method 'removeNode' must not be null";
        assert additionals != null : "Parameter 'additionals' of method 'removeNode' must not be null";
        assert mainPathAndAdditionalElements != null : "Parameter 'mainPathAndAdditionalElements' of method 'removeNode' must not be null";
        assert nextNodeAdapter != null : "Parameter 'nextNodeAdapter' of method 'removeNode' must not be null";
        assert node != null : "Parameter 'node' of method 'removeNode' must not be null";

        // The same underlying element is taken out of the caller's additionals, the
        // representation's additional nodes and the caller's main-path-plus-additional set, so
        // that none of them keeps a reference to a removed adapter.
        additionals.remove(nextNodeAdapter.getUnderlyingObject());
        representation.removeFromAdditionalNodes(nextNodeAdapter.getUnderlyingObject(), true);

        mainPathAndAdditionalElements.remove(nextNodeAdapter.getUnderlyingObject());
    }

    /**
     * Picks the removal call by the node's role. The main flag is tested first, so a node flagged
     * both main and additional is removed as a main node. A node with neither flag goes through
     * removeNodeFromElement.
     */
    public static void removeElementForTree(final TreeRepresentation tree, final TreeRepresentationNode nodeToRemove)
    {
        assert tree != null : "Parameter 'tree' of method 'removeElementForTree' must not be null";
        assert nodeToRemove != null : "Parameter 'nodeToRemove' of method 'removeElementForTree' must not be null";

        final NamedElement underlyingObject = nodeToRemove.getUnderlyingObject();
        if (nodeToRemove.isMainNode())
        {
            tree.removeFromMainNodes(underlyingObject, true);
        }
        else if (nodeToRemove.isAdditionalNode())
        {
            tree.removeFromAdditionalNodes(underlyingObject, true);
        }
        else
        {
            tree.removeNodeFromElement(underlyingObject);
        }
    }

    /**
     * Does the same three removals as removeNode, then climbs the tree and removes ancestors that
     * the removal left empty. Removed parents are only recorded in parentsToRemoveCollector, which
     * has no null assertion and must be non-null. The caller drops them from the adapter set after
     * its iteration ends.
     */
    private static void removeNodeAndEmptyParents(final TreeRepresentation representation, final NodeAdapterSet<? extends NodeAdapter> nodeAdapterSet,
            final Collection<NamedElement> additionals, final Collection<NamedElement> mainPathAndAdditionalElements,
            final List<NamedElement> parentsToRemoveCollector, final NodeAdapter nextNodeAdapter, final TreeRepresentationNode node)
    {
        assert representation != null : "Parameter 'representation' of method 'removeNode' must not be null";
        assert nodeAdapterSet != null : "Parameter 'nodeAdapterSet' of method 'removeNode' must not be null";
        assert additionals != null : "Parameter 'additionals' of method 'removeNode' must not be null";
        assert mainPathAndAdditionalElements != null : "Parameter 'mainPathAndAdditionalElements' of method 'removeNode' must not be null";
        assert nextNodeAdapter != null : "Parameter 'nextNodeAdapter' of method 'removeNode' must not be null";
        assert node != null : "Parameter 'node' of method 'removeNode' must not be null";

        // The starting parent is taken up front; temporalParent holds the next level up while the
        // current parent is being removed.
        TreeRepresentationNode temporalParent, parent = node.getParent();

        additionals.remove(nextNodeAdapter.getUnderlyingObject());
        representation.removeFromAdditionalNodes(nextNodeAdapter.getUnderlyingObject(), true);

        mainPathAndAdditionalElements.remove(nextNodeAdapter.getUnderlyingObject());

        //go up the tree and remove all empty parents
        while (parent != null)
        {
            // The climb stops at the first ancestor that still has children, has dependencies, or
            // belongs to or is an ancestor of the original input. Example: class C is removed from
            // package P inside module M. P is now childless with no adapter dependencies, so P is
            // removed and M is tested. If M still holds another package, the loop breaks.
            if (!parent.hasChildren())
            {
                final NodeAdapter parentNodeAdapter = nodeAdapterSet.getNodeAdapterFor(parent.getUnderlyingObject());
                // A parent with no adapter in the set counts as having no dependencies, so only
                // the tree flags can save it.
                if ((parentNodeAdapter == null || !parentNodeAdapter.hasDependencies()) && !parent.isOriginalInputRelated()
                        && !parent.isOriginalInputAncestor())
                {
                    // The grandparent is read before removeElementForTree, so the walk can
                    // continue once the parent is gone.
                    temporalParent = parent.getParent();
                    parentsToRemoveCollector.add(parent.getUnderlyingObject());
                    removeElementForTree(representation, parent);
                    parent = temporalParent;
                }
                else
                {
                    break;
                }
            }
            else
            {
                break;
            }
        }

    }

    /**
     * Remove all elements that are not transitively connected to the main nodes of the representation.
     * @param nodeAdapterSet <code>NodeAdapterSet</code> of all possible input elements, must not be null
     * @param representation representation including the main nodes, must not be null
     */
    @SuppressWarnings("unchecked")
    public static void removeTransitivelyUnconnected(final IWorkerContext workerContext, final NodeAdapterSet<? extends NodeAdapter> nodeAdapterSet,
            final NodeAndEdgeRepresentation representation, final Collection<NamedElement> mainPathAndAdditionalElements,
            final Collection<NamedElement> additionals, final FocusMode mode)
    {
        // Every main node must have an adapter in nodeAdapterSet; the assertion below checks this
        // per element.
        assert representation != null : "Parameter 'representation' of method 'removeTransitivelyUnconnected' must not be null";

        final Collection<NodeAdapter> mainPathNodeAdapters;
        // Main nodes become a set of adapters. It serves as the start nodes of both traversals and
        // as the set of adapters that are never removed.
        final Collection<NamedElement> mainPathElements = representation.getMainNodes();
        mainPathNodeAdapters = new HashSet<NodeAdapter>(mainPathElements.size());
        NodeAdapter nodeAdapter;
        for (final NamedElement namedElement : mainPathElements)
        {
            nodeAdapter = nodeAdapterSet.getNodeAdapterFor(namedElement);
            assert nodeAdapter != null : "'nodeAdapter' of method 'removeTransitivelyUnconnected' must not be null";
            mainPathNodeAdapters.add(nodeAdapter);
        }

        // Both runner adapters add into this one set, so IN_AND_OUT yields the union of incoming
        // and outgoing reachability. Any mode other than IN, OUT or IN_AND_OUT leaves it empty,
        // and then every non-main adapter is a removal candidate.
        final Set<NodeAdapter> connected = new HashSet<>();
        if (mode == FocusMode.IN || mode == FocusMode.IN_AND_OUT)
        {
            final IConnectedNodeRunnerAdapter adapter = new IConnectedNodeRunnerAdapter()
            {
                @Override
                public void visitConnectedNode(final INode<?> node)
                {
                    // The cast assumes nodeAdapterSet.getNodes() yields only NodeAdapter
                    // instances.
                    assert node != null && node instanceof NodeAdapter : "Unexpected class in method 'visitConnectedNode': " + node;
                    connected.add((NodeAdapter) node);
                }

                @Override
                public Collection<? extends INode<?>> getStartNodes()
                {
                    return mainPathNodeAdapters;
                }

                @Override
                public Collection<? extends INode<?>> getNodes()
                {
                    return nodeAdapterSet.getNodes();
                }

                @Override
                public Mode getMode()
                {
                    return Mode.IN;
                }
            };
            // The runner instance is not kept; connected is filled only through the
            // visitConnectedNode callback.
            new ConnectedNodeRunner(adapter, workerContext);
        }
        if (mode == FocusMode.OUT || mode == FocusMode.IN_AND_OUT)
        {
            final IConnectedNodeRunnerAdapter adapter = new IConnectedNodeRunnerAdapter()
            {
                @Override
                public void visitConnectedNode(final INode<?> node)
                {
                    assert node != null && node instanceof NodeAdapter : "Unexpected class in method 'visitConnectedNode': " + node;
                    connected.add((NodeAdapter) node);
                }

                @Override
                public Collection<? extends INode<?>> getStartNodes()
                {
                    return mainPathNodeAdapters;
                }

                @Override
                public Collection<? extends INode<?>> getNodes()
                {
                    return nodeAdapterSet.getNodes();
                }

                @Override
                public Mode getMode()
                {
                    return Mode.OUT;
                }
            };
            // Same set-up as the IN runner above except for Mode.OUT; both write into the shared
            // connected set.
            new ConnectedNodeRunner(adapter, workerContext);
        }

        // Parents emptied during the loop are gathered here and removed from nodeAdapterSet only
        // after the iteration finishes. Until then the set changes only through it.remove().
        final List<NamedElement> parentNodeAdaptersToRemove = new ArrayList<>();
        NamedElement underlyingElement;
        RepresentationNode node;
        TreeRepresentationNode treeRepresentationNode;
        boolean remove;

        // An explicit iterator is needed so unconnected adapters can be dropped with it.remove()
        // while the loop runs.
        for (final Iterator<NodeAdapter> it = (Iterator<NodeAdapter>) nodeAdapterSet.iterator(); it.hasNext();)
        {
            final NodeAdapter nextNodeAdapter = it.next();
            // Only adapters that are neither main nodes nor reached by a traversal are considered
            // for removal.
            if (!mainPathNodeAdapters.contains(nextNodeAdapter) && !connected.contains(nextNodeAdapter))
            {
                underlyingElement = nextNodeAdapter.getUnderlyingObject();

                node = representation.getNode(underlyingElement);
                treeRepresentationNode = null;
                remove = true;
                // In a tree, an unconnected node is kept when any descendant is connected, since
                // removing it would detach that descendant. Example: package P is unreached but
                // contains a reached class C. P stays, but its own edges are cleared, and the
                // search stops at the first connected child.
                if (representation instanceof TreeRepresentation)
                {
                    // Every adapter in a tree representation is expected to have a
                    // TreeRepresentationNode; a null node would fail the cast only when assertions
                    // are off.
                    assert node != null && node instanceof TreeRepresentationNode : "Unexpected class in method 'removeTransitivelyUnconnected': "
                            + node;
                    treeRepresentationNode = (TreeRepresentationNode) node;

                    final List<TreeRepresentationNode> childrenRecursively = treeRepresentationNode.getChildrenRecursively();
                    for (final Iterator<TreeRepresentationNode> childIterator = childrenRecursively.iterator(); childIterator.hasNext();)
                    {
                        final TreeRepresentationNode child = childIterator.next();
                        final NodeAdapter nodeAdapterForChild = nodeAdapterSet.getNodeAdapterFor(child.getUnderlyingObject());
                        if (connected.contains(nodeAdapterForChild))
                        {
                            remove = false;

                            // The node adapter is kept because a child is connected, but its own edges are dropped.
                            nextNodeAdapter.removeEdges(false);
                            node.removeEdges();
                            break;
                        }
                    }
                }
                // A removed adapter leaves the iterated set first; the representation and the
                // caller's collections are cleaned up afterwards.
                if (remove)
                {
                    it.remove();
                    if (treeRepresentationNode != null)
                    {
                        // Tree nodes also take their emptied ancestors with them; plain
                        // node-and-edge representations only need the three removals.
                        removeNodeAndEmptyParents((TreeRepresentation) representation, nodeAdapterSet, additionals, mainPathAndAdditionalElements,
                                parentNodeAdaptersToRemove, nextNodeAdapter, treeRepresentationNode);
                    }
                    else
                    {
                        removeNode(representation, additionals, mainPathAndAdditionalElements, nextNodeAdapter, node);
                    }
                }
            }
        }

        // Deferred removal of the ancestors recorded by removeNodeAndEmptyParents, now that the
        // iterator over nodeAdapterSet is done.
        for (final NamedElement namedElement : parentNodeAdaptersToRemove)
        {
            nodeAdapterSet.remove(namedElement);
        }
    }

    /**
     * @param nodesToAdjust elements to adjust, must not be null
     * @param excludeFromResult elements that must not be added
     * @param domain must not be null
     * @param presentationMode mode in which the elements are presented, must not be null
     */
    public static void adjustInputForFlatPresentation(final Set<NamedElement> nodesToAdjust, final Set<NamedElement> excludeFromResult,
            final IDomainRoot.Domain domain, final PresentationMode presentationMode, final boolean collectIfFlatNotAllowed,
            final boolean includeParent)
    {
        // Each element whose allowsFlat() is true is replaced by what its collector gathers;
        // elements that do not allow flat stay unchanged. FLAT mode uses FlatElementCollector with
        // includeParent and collectIfFlatNotAllowed; every other mode uses
        // NonFlatElementCollector.
        assert nodesToAdjust != null : "Parameter 'mainPathNodes' of method 'adjustInputForFlatPresentation' must not be null";
        assert domain != null : "Parameter 'domain' of method 'adjustInputForFlatPresentation' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'adjustNodesForFlatPresentation' must not be null";

        if (!nodesToAdjust.isEmpty())
        {
            // Discards and additions are buffered, because changing nodesToAdjust inside its own
            // for-each would throw ConcurrentModificationException.
            final List<NamedElement> elementsToDiscard = new ArrayList<>(nodesToAdjust.size());
            final Set<NamedElement> elementsToAdd = new HashSet<>();
            for (final NamedElement element : nodesToAdjust)
            {
                if (element.allowsFlat())
                {
                    elementsToDiscard.add(element);
                    final ElementVisitor collector = presentationMode == PresentationMode.FLAT ? new FlatElementCollector(element, elementsToAdd,
                            includeParent, collectIfFlatNotAllowed) : new NonFlatElementCollector(element, elementsToAdd);
                    element.accept(collector);
                }
            }
            // Discards are applied before additions, so an element that is discarded but also
            // collected by another element's collector ends up present.
            nodesToAdjust.removeAll(elementsToDiscard);
            // Only newly collected elements are filtered against excludeFromResult; kept originals
            // are not. A null excludeFromResult makes removeAll throw NullPointerException.
            elementsToAdd.removeAll(excludeFromResult);
            nodesToAdjust.addAll(elementsToAdd);
            // A non-empty input must stay non-empty. Example: input {P} where P allows flat: P is
            // discarded, and if its collector adds only elements in excludeFromResult, the set
            // becomes empty and the assertion fails.
            assert nodesToAdjust != null
                    && !nodesToAdjust.isEmpty() : "Parameter 'mainPathNodes' of method 'adjustInputForFlatPresentation' must not be empty";
        }
    }

    /**
     * Unlike the flat adjustment, original elements are kept and what MixedModeCollector gathers
     * is appended. If elements is a List, an element gathered twice appears twice.
     */
    public static void adjustElementsForMixedMode(final Collection<NamedElement> elements, final IDomainRoot.Domain domain)
    {
        assert elements != null : "Parameter 'elements' of method 'adjustElementsForMixedMode' must not be null";
        assert domain != null : "Parameter 'domain' of method 'adjustElementsForMixedMode' must not be null";

        if (!elements.isEmpty())
        {
            List<NamedElement> elementsToAdd;
            // Gathered in a separate list because adding to elements during the for-each would
            // invalidate its iterator.
            elementsToAdd = new ArrayList<>();
            for (final NamedElement namedElement : elements)
            {
                if (namedElement.allowsFlat())
                {
                    final MixedModeCollector collector = new MixedModeCollector(namedElement, elementsToAdd);
                    namedElement.accept(collector);
                }
            }
            elements.addAll(elementsToAdd);
        }
    }

    /**
     * @param parent element to expand, must not be null
     * @param domain must not be null
     * @param presentationMode mode in which the element is presented
     * @return the children to show when expanding the element
     */
    public static Set<NamedElement> getChildrenForExpand(final NamedElement parent, final IDomainRoot.Domain domain,
            final PresentationMode presentationMode, final boolean includeChildrenWithParentClass)
    {
        // Hierarchical mode, and the container types Workspace, LogicalNamespaces,
        // ArchitectureFile and ArchitectureBaseElement in any mode, return every child passing
        // REPRESENTATION_FILTER. Otherwise a visitor decides. A null presentationMode takes the
        // else branch and gets HierarchicalChildrenCollector, as does any non-FLAT mode.
        assert parent != null : "Parameter 'elementToExpand' of method 'getChildrenForExpand' must not be null";
        assert domain != null : "Parameter 'domain' of method 'getChildrenForExpand' must not be null";

        // A fresh set each call, owned by the caller; it is empty when nothing qualifies.
        final Set<NamedElement> children = new HashSet<>();

        if (presentationMode == PresentationMode.HIERARCHICAL || parent instanceof Workspace || parent instanceof LogicalNamespaces
                || parent instanceof ArchitectureFile || parent instanceof ArchitectureBaseElement)
        {
            //use all children
            for (final NamedElement nextChild : parent.getAllChildren(RepresentationUtility.REPRESENTATION_FILTER))
            {
                children.add(nextChild);
            }
        }
        else
        {
            final ElementVisitor collector = presentationMode == PresentationMode.FLAT ? new FlatChildrenCollector(parent, children,
                    includeChildrenWithParentClass) : new HierarchicalChildrenCollector(parent, children);
            parent.accept(collector);
        }

        return children;
    }

    /**
     * Returns null for an empty set, which is how checkTreeConsistency decides whether to add an
     * error. Otherwise it begins with a line separator and puts one presentation name per line.
     * Example: {A, B} gives separator, A, separator, B, separator, in HashSet iteration order.
     */
    private static String getSetOfElementsAsMessage(final Set<NamedElement> namedElements)
    {
        assert namedElements != null : "Parameter 'namedElements' of method 'getSetOfElementsAsMessage' must not be null";
        if (!namedElements.isEmpty())
        {
            final StringBuilder msg = new StringBuilder(StringUtility.LINE_SEPARATOR);
            for (final NamedElement namedElement : namedElements)
            {
                msg.append(namedElement.getPresentationName(false));
                msg.append(StringUtility.LINE_SEPARATOR);
            }
            return msg.toString();
        }
        return null;
    }

    /**
     * The collections are copied so that removals only mark off elements locally. Each flagged
     * node removes its element from the matching copy; leftovers are in a collection without the
     * flag, and misses are flagged without being in a collection. Nodes with neither flag are
     * ignored, and the main flag wins when both are set.
     */
    public static OperationResult checkTreeConsistency(final TreeRepresentation treeRepresentation)
    {
        assert treeRepresentation != null : "Parameter 'treeRepresentation' of method 'checkTreeConsistency' must not be null";

        final Set<NamedElement> mainNodes = new HashSet<>(treeRepresentation.getMainNodes());
        final Set<NamedElement> additionalNodes = new HashSet<>(treeRepresentation.getAdditionalNodes());
        final Set<NamedElement> mainNodesNotInCollection = new HashSet<>();
        final Set<NamedElement> additionalNodesNotInCollection = new HashSet<>();
        boolean removed;
        for (final TreeRepresentationNode node : treeRepresentation.getNodes())
        {
            if (node.isMainNode())
            {
                // Set.remove returns false for an absent element, including a second node that
                // maps to an element already marked off. Such a duplicate is therefore reported as
                // flagged but not in the collection.
                removed = mainNodes.remove(node.getUnderlyingObject());
                if (!removed)
                {
                    mainNodesNotInCollection.add(node.getUnderlyingObject());
                }
            }
            else if (node.isAdditionalNode())
            {
                removed = additionalNodes.remove(node.getUnderlyingObject());
                if (!removed)
                {
                    additionalNodesNotInCollection.add(node.getUnderlyingObject());
                }
            }
        }
        // Example: main collection {A, B}, nodes A and C flagged main. B remains in the copy,
        // giving the first error, and C is collected as not in the collection, giving the third. A
        // tree with all four sets empty yields a result without errors.
        final OperationResult result = new OperationResult("TreeRepresentation consistency check");

        final String mainNodesMsg = getSetOfElementsAsMessage(mainNodes);
        final String additionalNodesMsg = getSetOfElementsAsMessage(additionalNodes);
        final String mainNodesNotInCollectionMsg = getSetOfElementsAsMessage(mainNodesNotInCollection);
        final String additionalNodesNotInCollectionMsg = getSetOfElementsAsMessage(additionalNodesNotInCollection);

        if (mainNodesMsg != null)
        {
            result.addError(TreeRepresentationMessageCause.NODES_IN_MAIN_NODES_COLLECTION_NOT_MARKED_AS_MAIN_NODES, mainNodesMsg);
        }

        if (additionalNodesMsg != null)
        {
            result.addError(TreeRepresentationMessageCause.NODES_IN_ADDITIONAL_NODES_COLLECTION_NOT_MARKED_AS_ADDITIONAL_NODES, additionalNodesMsg);
        }

        if (mainNodesNotInCollectionMsg != null)
        {
            result.addError(TreeRepresentationMessageCause.NODES_MARK_AS_MAIN_NODES_NOT_IN_MAIN_NODES_COLLECTION, mainNodesNotInCollectionMsg);
        }

        if (additionalNodesNotInCollectionMsg != null)
        {
            result.addError(TreeRepresentationMessageCause.NODES_MARK_AS_ADDITIONAL_NODES_NOT_IN_ADDITIONAL_NODES_COLLECTION,
                    additionalNodesNotInCollectionMsg);
        }
        return result;
    }
}
