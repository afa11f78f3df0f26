/*
 * Trims a focused node-and-edge representation to what is reachable from its main path, and
 * converts element collections between container and child level for the current presentation
 * mode. removeTransitivelyUnconnected builds node adapters for the main nodes and traverses
 * incoming edges, outgoing edges or both from them. The traversals fill one shared set of reached
 * adapters. Every adapter neither reached nor on the main path is then dropped from the adapter
 * set, from both element collections and from the representation's additional nodes. The other two
 * methods choose a child collector by presentation mode and element type, run it as a visitor, and
 * return or merge the elements it gathers.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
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
import com.landavex.sonargraph.core.model.system.Workspace;
import com.landavex.sonargraph.core.model.tree.TreeRepresentation;
import com.landavex.sonargraph.core.model.tree.TreeRepresentationNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class FocusedRepresentationUtility
{
    private FocusedRepresentationUtility()
    {
        //Avoid instantiation
    }

    /**
     * Mutates nodeAdapterSet, additionals, mainPathAndAdditionalElements and the representation's
     * additional nodes. Each main node must have an adapter in nodeAdapterSet. If mode is none of
     * IN, OUT or IN_AND_OUT, no traversal runs and connected stays empty. Every non-main adapter
     * is then removed, except tree parents that have a main-path descendant.
     */
    public static void removeTransitivelyUnconnected(IWorkerContext workerContext, final NodeAdapterSet<? extends NodeAdapter> nodeAdapterSet,
            final NodeAndEdgeRepresentation representation, final Collection<NamedElement> mainPathAndAdditionalElements,
            final Collection<NamedElement> additionals, FocusMode mode)
    {
        assert representation != null : "Parameter 'representation' of method 'removeTransitivelyUnconnected' must not be null";

        Collection<NamedElement> mainPathElements = representation.getMainNodes();
        // Main nodes that share an adapter collapse into one entry, so contains checks below stay
        // cheap.
        final Collection<NodeAdapter> mainPathNodeAdapters = new HashSet<>(mainPathElements.size());
        for (NamedElement nextMainPathNode : mainPathElements)
        {
            final NodeAdapter nodeAdapter = nodeAdapterSet.getNodeAdapterFor(nextMainPathNode);
            assert nodeAdapter != null : "'nodeAdapter' of method 'removeTransitivelyUnconnected' must not be null";
            mainPathNodeAdapters.add(nodeAdapter);
        }

        // Both traversal adapters write into this one set, so with IN_AND_OUT it holds the union
        // of the incoming and outgoing reachability.
        final Set<NodeAdapter> connected = new HashSet<>();
        if (mode == FocusMode.IN || mode == FocusMode.IN_AND_OUT)
        {
            IConnectedNodeRunnerAdapter adapter = new IConnectedNodeRunnerAdapter()
            {
                @Override
                public void visitConnectedNode(INode<?> node)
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
                    return Mode.IN;
                }
            };
            // connected is read right after this line without keeping the runner, so the code
            // relies on the constructor having completed the traversal.
            new ConnectedNodeRunner(adapter, workerContext);
        }
        // Not an else-if: IN_AND_OUT must enter both branches.
        if (mode == FocusMode.OUT || mode == FocusMode.IN_AND_OUT)
        {
            IConnectedNodeRunnerAdapter adapter = new IConnectedNodeRunnerAdapter()
            {
                @Override
                public void visitConnectedNode(INode<?> node)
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
            new ConnectedNodeRunner(adapter, workerContext);
        }

        // An explicit iterator is needed so it.remove() can delete from nodeAdapterSet while
        // walking it.
        Iterator<? extends NodeAdapter> it = nodeAdapterSet.iterator();
        while (it.hasNext())
        {
            NodeAdapter nextNodeAdapter = it.next();
            // A removal candidate is neither a start node nor reached, e.g. an adapter C when the
            // main path is {A} and the traversal visited only B.
            if (!mainPathNodeAdapters.contains(nextNodeAdapter) && !connected.contains(nextNodeAdapter))
            {
                //Check if one of its children is still connected
                NamedElement underlyingElement = nextNodeAdapter.getUnderlyingObject();
                RepresentationNode node = representation.getNode(underlyingElement);
                boolean remove = true;
                // In a tree, an unconnected parent stays if any descendant is connected or on the
                // main path, so such nodes keep their ancestors. The node must exist and be a
                // TreeRepresentationNode.
                if (representation instanceof TreeRepresentation)
                {
                    // In a tree representation, every element in nodeAdapterSet must have a node
                    // here, or this assertion fails.
                    assert node != null && node instanceof TreeRepresentationNode : "Unexpected class in method 'removeTransitivelyUnconnected': " + node;
                    TreeRepresentationNode treeRepresentationNode = (TreeRepresentationNode) node;
                    for (TreeRepresentationNode child : treeRepresentationNode.getChildrenRecursively())
                    {
                        // Descendants without an adapter in the set are ignored and cannot keep
                        // the parent alive.
                        NodeAdapter nodeAdapterForChild = nodeAdapterSet.getNodeAdapterFor(child.getUnderlyingObject());
                        if (nodeAdapterForChild != null
                                && (connected.contains(nodeAdapterForChild) || mainPathNodeAdapters.contains(nodeAdapterForChild)))
                        {
                            remove = false;
                            break;
                        }
                    }
                }
                if (remove)
                {
                    // The same underlying element is dropped from all four places so the adapter
                    // set and the element collections stay consistent.
                    it.remove();
                    additionals.remove(nextNodeAdapter.getUnderlyingObject());
                    representation.removeFromAdditionalNodes(nextNodeAdapter.getUnderlyingObject());
                    mainPathAndAdditionalElements.remove(nextNodeAdapter.getUnderlyingObject());
                }
            }
        }
    }

    /**
     * Replaces each container element in nodes with elements gathered by a collector. FLAT uses a
     * ParentAwareChildCollector with its flag set; any other mode uses a ParentElementCollector.
     * Non-container elements stay as they are, and an empty collection is left untouched.
     */
    public static void adjustInputForFlatPresentation(Collection<NamedElement> nodes, IDomainRoot.Domain domain, PresentationMode presentationMode)
    {
        assert nodes != null : "Parameter 'mainPathNodes' of method 'adjustInputForFlatPresentation' must not be null";
        assert domain != null : "Parameter 'domain' of method 'adjustInputForFlatPresentation' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'adjustNodesForFlatPresentation' must not be null";

        if (!nodes.isEmpty())
        {
            // Changes are gathered first and applied after the loop, because altering nodes while
            // iterating it would break the for-each iteration.
            List<NamedElement> elementsToDiscard = new ArrayList<>(nodes.size());
            // A set, so an element gathered from several containers is added only once by this
            // step.
            Set<NamedElement> elementsToAdd = new HashSet<>();
            for (NamedElement nextNode : nodes)
            {
                if (AbstractChildCollector.isContainer(nextNode))
                {
                    elementsToDiscard.add(nextNode);

                    AbstractChildCollector collector = (presentationMode == PresentationMode.FLAT) ? new ParentAwareChildCollector(nextNode, elementsToAdd, true)
                            : new ParentElementCollector(nextNode, elementsToAdd);
                    nextNode.accept(collector);
                }
            }
            // removeAll runs before addAll, so an element that is both a discarded container and
            // gathered under another container ends up in nodes.
            nodes.removeAll(elementsToDiscard);
            nodes.addAll(elementsToAdd);
            // The result must not be empty, which requires the collectors to gather something when
            // every input element is a container.
            assert nodes != null && !nodes.isEmpty() : "Parameter 'mainPathNodes' of method 'adjustInputForFlatPresentation' must not be empty";
        }
    }

    /**
     * Returns a new set of elements to show when parent is expanded. In HIERARCHICAL mode, and for
     * workspace, logical namespace and architecture parents in any mode, the result is the
     * parent's direct children passed through the representation filter. Otherwise FLAT mode uses
     * a subtree collector honouring includeChildrenWithParentClass. Any other mode, including a
     * null mode, uses a MixableElementCollector.
     */
    public static Set<NamedElement> getChildrenForExpand(NamedElement parent, IDomainRoot.Domain domain, PresentationMode presentationMode,
            final boolean includeChildrenWithParentClass)
    {
        assert parent != null : "Parameter 'elementToExpand' of method 'getChildrenForExpand' must not be null";
        assert domain != null : "Parameter 'domain' of method 'getChildrenForExpand' must not be null";

        Set<NamedElement> children = new HashSet<>();
        // The instanceof checks bypass the collectors for these element kinds even in flat
        // presentation.
        if (presentationMode == PresentationMode.HIERARCHICAL || (parent instanceof Workspace) || (parent instanceof LogicalNamespaces)
                || (parent instanceof ArchitectureFile) || (parent instanceof ArchitectureBaseElement))
        {
            //Use the available children directly
            for (NamedElement nextChild : parent.getAllChildren(RepresentationUtility.REPRESENTATION_FILTER))
            {
                children.add(nextChild);
            }
        }
        else
        {
            AbstractChildCollector collector;
            if (presentationMode == PresentationMode.FLAT)
            {
                collector = new ParentSubtreeCollector(parent, children, includeChildrenWithParentClass);
            }
            else
            {
                collector = new MixableElementCollector(parent, children);
            }
            // The visitor fills children as a side effect; nothing is returned from accept.
            parent.accept(collector);
        }
        return children;
    }

}
