/*
 * Walks an exploration view representation after its node structure has changed. It calls
 * finishModification on architectural view elements, on nodes and on the named elements below
 * artifact node filters, and resets each node's layout values. For each architectural view node it
 * moves the selected and expanded flags into a shared ArchitecturalViewNodeInfo, records leaf
 * nodes and visits children before recomputing expandability. Recursive nodes first get their part
 * and suppressed flags from their visible children and presentation mode, then take the same
 * common node path. Callers read the collected info through getArchitecturalViewNodeInfo once the
 * traversal is done.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeFilter;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveNonLeafNode;
import com.landavex.sonargraph.core.model.explorationview.RecursiveNode;

import java.util.List;

/**
 * Visitor calling finishModification on the underlying elements and setting certain flags, making them consistent.
 * Also collects the target tree infos.
 */
class FinishElementStructureVisitor extends ArchitecturalViewVisitor
        implements RecursiveNode.IVisitor, ArchitecturalViewNode.IVisitor, NonRecursiveNonLeafNode.IVisitor
{
    /**
     * Named-element walker used below artifact node filters. It finishes each element before
     * descending, so a parent is always finished before its children. Children are visited with
     * this same walker, not with the enclosing visitor, so nothing below a filter is added to the
     * node info.
     */
    private final NamedElement.INamedElementVisitor m_namedElementVisitor = new NamedElement.INamedElementVisitor()
    {
        @Override
        public void visitChildrenOf(final NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

            for (final NamedElement next : element.getChildren())
            {
                next.accept(this);
            }
        }

        @Override
        public void visitNamedElement(final NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

            element.finishModification();
            visitChildrenOf(element);
        }
    };

    /**
     * Filled during a traversal and never cleared here, so running the same visitor instance twice
     * would add to the earlier results.
     */
    private final ArchitecturalViewNodeInfo m_nodeInfo = new ArchitecturalViewNodeInfo();
    /**
     * Passed to NodeHandler.updateExpandableState for every visited node.
     */
    private final ExplorationViewRepresentation m_representation;

    FinishElementStructureVisitor(final ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'FinishElementStructureVisitor' must not be null";
        m_representation = representation;
    }

    /**
     * Returns the live info object, so its contents are complete only after the traversal with
     * this visitor has returned.
     */
    ArchitecturalViewNodeInfo getArchitecturalViewNodeInfo()
    {
        return m_nodeInfo;
    }

    @Override
    public final void visitArtifactNodeFilter(final ArtifactNodeFilter element)
    {
        assert element != null : "Parameter 'element' of method 'visitArtifactNodeFilter' must not be null";
        // Finishes the filter and every named element below it first, then hands the filter to the
        // base visitor's own handling.
        element.accept(m_namedElementVisitor);
        super.visitArtifactNodeFilter(element);
    }

    @Override
    public final void visitArchitecturalViewElement(final ArchitecturalViewElement element)
    {
        //propagate refresh
        element.finishModification();
        // The base handling runs only after the element itself has been finished.
        super.visitArchitecturalViewElement(element);
    }

    @Override
    public final void visitArchitecturalViewNode(final ArchitecturalViewNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";

        // Deleted or suppressed nodes still have their flags cleared below, but they are never
        // recorded as selected, expanded or leaf.
        final boolean isDeletedOrSuppressed = element.isDeleted() || element.isSuppressed();

        //Handle selections and expansions
        if (element.isSelected())
        {
            if (!isDeletedOrSuppressed)
            {
                m_nodeInfo.addSelected(element);
            }
            // The flag is cleared on every visited node, so after the walk a selection survives
            // only as an entry in m_nodeInfo, and only for live nodes.
            element.setSelected(false);
        }

        if (element.isExpanded())
        {
            if (!isDeletedOrSuppressed)
            {
                m_nodeInfo.addExpanded(element);
            }
            element.setExpanded(false);
        }

        //update all values
        element.updateDepth();
        // Level, cycle index, level in cycle and relative index are set to 0 and -1, so no value
        // from an earlier layout remains on the node.
        element.setLevel(0);
        element.setCycleIndex(-1);
        element.setLevelInCycle(-1);
        element.setRelativeIndex(-1);

        // Only a live node can be a leaf. For example, a live node with no children, or with only
        // deleted element children, ends up recorded as a leaf.
        boolean isLeafNode = !isDeletedOrSuppressed;

        for (final NamedElement next : element.getChildren())
        {
            if (isLeafNode)
            {
                // leafNode state will be set to false when found an ArchitecturalViewElement child that is not deleted
                if (next instanceof ArchitecturalViewElement)
                {
                    final ArchitecturalViewElement nextElement = (ArchitecturalViewElement) next;
                    if (!nextElement.isDeleted())
                    {
                        isLeafNode = false;
                    }
                }
            }
            // Every child is visited whatever the leaf state, so the whole subtree is finished
            // before this node's expandable state is computed.
            next.accept(this);
        }

        if (isLeafNode)
        {
            m_nodeInfo.addLeafNode(element);
        }

        // Expandability is computed after the children have been processed, and finishModification
        // comes last so the node is finished with its final flags.
        NodeHandler.updateExpandableState(element, m_representation);
        element.finishModification();
    }

    @Override
    public final void visitRecursiveNode(final RecursiveNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitRecursiveNode' must not be null";

        final PresentationMode presentationMode = element.getPresentationMode();
        // With mode NONE the node is hidden outright and is not treated as a part, so none of the
        // counting below is needed.
        if (PresentationMode.NONE == presentationMode)
        {
            element.setPart(false);
            element.setSuppressed(true);
        }
        else
        {
            // Only non-deleted ArchitecturalViewNode children are counted, split into recursive
            // and non-recursive; any other child is ignored.
            int visibleRecursiveNodeChildren = 0;
            int visibleNonRecursiveNodeChildren = 0;

            final List<NamedElement> children = element.getChildrenList();

            if (!children.isEmpty())
            {
                for (final NamedElement nextChild : children)
                {
                    if (nextChild instanceof ArchitecturalViewNode)
                    {
                        final ArchitecturalViewNode nextChildNode = (ArchitecturalViewNode) nextChild;

                        final boolean nextChildNodeIsDeleted = nextChildNode.isDeleted();
                        if (!nextChildNodeIsDeleted)
                        {
                            if (nextChildNode.isRecursive())
                            {
                                visibleRecursiveNodeChildren++;
                            }
                            else
                            {
                                visibleNonRecursiveNodeChildren++;
                            }
                        }
                    }
                }
            }

            final boolean part;
            final boolean mixable;

            // part means there are no visible non-recursive children, and mixable additionally
            // needs exactly one visible recursive child. Example: 0 non-recursive and 1 recursive
            // gives part true and mixable true; 0 and 2 gives part true and mixable false; 1 and 3
            // gives both false.
            if (visibleNonRecursiveNodeChildren > 0)
            {
                part = false;
                mixable = false;
            }
            else
            {
                part = true;
                //could have exactly 1 recursive node child
                mixable = visibleRecursiveNodeChildren == 1 ? true : false;
            }

            final boolean suppress;
            // A created node with no visible child nodes is decided by asking the node itself.
            // Hierarchical mode never suppresses it, while flat and mixed modes suppress it when
            // hasChildren(false, RecursiveNode.class) reports such children.
            if (visibleNonRecursiveNodeChildren == 0 && visibleRecursiveNodeChildren == 0 && element.isCreated())
            {
                //check via the model whether there are recursive node children
                switch (presentationMode)
                {
                    case HIERARCHICAL:
                        suppress = false;
                        break;

                    case FLAT:
                    case MIXED:
                        suppress = element.hasChildren(false, RecursiveNode.class);
                        break;

                    default:
                        // The assert fires only when assertions are enabled; otherwise an unknown
                        // mode falls back to not suppressing.
                        assert false : "Unhandled presentation mode: " + presentationMode;
                        suppress = false;
                }
            }
            else
            {
                // Here hierarchical mode never suppresses, flat mode suppresses parts and nodes
                // flagged as deleted flat, and mixed mode suppresses only mixable nodes, i.e.
                // those whose single visible child is recursive.
                switch (presentationMode)
                {
                    case HIERARCHICAL:
                        suppress = false;
                        break;

                    case FLAT:
                        suppress = part || element.isDeletedFlat();
                        break;

                    case MIXED:
                        suppress = mixable;
                        break;

                    default:
                        assert false : "Unhandled presentation mode: " + presentationMode;
                        suppress = false;
                }
            }

            element.setPart(part);
            // A node flagged as deleted-recycled is never suppressed, whatever the mode decided.
            element.setSuppressed(suppress && !element.isDeletedRecycled());
        }
        // Runs after the node's own flags are set, because the common node handling reads
        // isSuppressed to decide whether selection, expansion and leaf status are recorded.
        visitArchitecturalViewNode(element);
    }

    @Override
    public void visitNonRecursiveNonLeafNode(final NonRecursiveNonLeafNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitNonRecursiveNonLeafNode' must not be null";
        // Non-recursive non-leaf nodes need no extra flags and take the common node path directly.
        visitArchitecturalViewNode(element);
    }
}
