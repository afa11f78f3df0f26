/*
 * Carries the visible and selected flags of session tree nodes across a change of presentation
 * mode. process turns the old and new modes into a transition and handles it in one of two ways.
 * Moves toward a more hierarchical mode (flat to mixed or hierarchical, mixed to hierarchical)
 * walk up from each normalized previously visible node, showing and expanding the ancestors that
 * are not skipped. Moves to flat, and from hierarchical to mixed, run a visitor from the
 * normalized visible nodes, then select each newly visible node that has a previously selected
 * node on its direct-parent chain. In both cases, visible nodes that are expanded get their
 * children shown, and nothing happens when both input sets are empty.
 */
package com.landavex.sonargraph.core.controller.system.session;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.session.RecursiveNode;
import com.landavex.sonargraph.core.model.session.SessionNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@SuppressWarnings("synthetic-access")
final class VisibilityAndSelectionProcessor
{
    private VisibilityAndSelectionProcessor()
    {
    }

    /**
     * Covers all six ordered pairs of the three modes; there is no identity transition because the
     * mode must change.
     */
    enum Transition
    {
        FLAT_TO_MIXED, FLAT_TO_HIERARCHICAL, MIXED_TO_FLAT, MIXED_TO_HIERARCHICAL, HIERARCHICAL_TO_FLAT, HIERARCHICAL_TO_MIXED
    }

    /**
     * Branches on from and then on to, so MIXED to FLAT gives MIXED_TO_FLAT. The assertions only
     * check the inputs; with assertions disabled, an unexpected mode falls into the last else
     * branch.
     */
    private static Transition getTransition(PresentationMode from, PresentationMode to)
    {
        assert from != null : "Parameter 'from' of method 'getTransition' must not be null";
        assert to != null : "Parameter 'to' of method 'getTransition' must not be null";
        assert !from.equals(to) : "Presentation mode not changed";
        Transition result = null;

        if (PresentationMode.FLAT.equals(from))
        {
            if (PresentationMode.MIXED.equals(to))
            {
                result = Transition.FLAT_TO_MIXED;
            }
            else
            {
                assert PresentationMode.HIERARCHICAL.equals(to) : "Unexpected: " + to;
                result = Transition.FLAT_TO_HIERARCHICAL;
            }
        }
        else if (PresentationMode.MIXED.equals(from))
        {
            if (PresentationMode.FLAT.equals(to))
            {
                result = Transition.MIXED_TO_FLAT;
            }
            else
            {
                assert PresentationMode.HIERARCHICAL.equals(to) : "Unexpected: " + to;
                result = Transition.MIXED_TO_HIERARCHICAL;
            }
        }
        else
        {
            assert PresentationMode.HIERARCHICAL.equals(from) : "Unexpected: " + from;
            if (PresentationMode.FLAT.equals(to))
            {
                result = Transition.HIERARCHICAL_TO_FLAT;
            }
            else
            {
                assert PresentationMode.MIXED.equals(to) : "Unexpected: " + to;
                result = Transition.HIERARCHICAL_TO_MIXED;
            }
        }

        return result;
    }

    /** Makes every non-skipped node visible and always descends into the children. */
    final static class VisibleAllVisitor extends NodeVisitorBase
    {
        @Override
        public void visitRecursiveNode(RecursiveNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitRecursiveNode' must not be null";
            if (!element.skip())
            {
                element.setVisible(true);
                addVisibleNode(element);
            }
            // Children are visited even under a node just made visible, so every node on the paths
            // below that is not skipped also becomes visible.
            visitChildrenOf(element);
        }
    }

    /** Makes the first non-skipped node on each path visible; descends only through skipped nodes. */
    final static class VisibleLeafVisitor extends NodeVisitorBase
    {
        @Override
        public void visitRecursiveNode(RecursiveNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitRecursiveNode' must not be null";
            if (!element.skip())
            {
                element.setVisible(true);
                addVisibleNode(element);
            }
            else
            {
                // Descends only past skipped nodes; once a node is made visible, its subtree is
                // left unchanged.
                visitChildrenOf(element);
            }
        }
    }

    private static void processWithVisitor(Set<RecursiveNode> previouslyVisible, Set<RecursiveNode> previouslySelected, NodeVisitorBase visitor,
            PresentationMode presentationMode)
    {
        assert previouslyVisible != null : "Parameter 'previouslyVisible' of method 'process' must not be null";
        assert previouslySelected != null : "Parameter 'previouslySelected' of method 'process' must not be null";
        assert visitor != null : "Parameter 'visitor' of method 'process' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'process' must not be null";

        // The visitor starts from the normalized set, not from the raw previouslyVisible set.
        final Set<RecursiveNode> visibleLeafNodes = NamedElementUtility.normalize(previouslyVisible, false);

        visibleLeafNodes.forEach(v -> v.accept(visitor));

        // A visible node is selected when it or any ancestor reached through direct RecursiveNode
        // parents was selected before. For example, if package P was selected and class C under P
        // becomes visible, C is selected. The walk ends at the first match or when getParent
        // returns null.
        for (RecursiveNode next : visitor.getVisibleNodes())
        {
            RecursiveNode current = next;
            while (current != null)
            {
                if (previouslySelected.contains(current))
                {
                    next.setSelected(true);
                    break;
                }

                current = current.getParent(RecursiveNode.class, ParentMode.ONLY_DIRECT_PARENT);
            }

            // Expanded nodes keep their children shown in the new mode.
            if (next.isExpanded())
            {
                next.getNodeChildren(true).forEach(c -> c.setVisible(true));
            }
        }
    }

    static void process(Set<RecursiveNode> previouslyVisible, Set<RecursiveNode> previouslySelected, PresentationMode from, PresentationMode to)
    {
        assert previouslyVisible != null : "Parameter 'previouslyVisible' of method 'process' must not be null";
        assert previouslySelected != null : "Parameter 'previouslySelected' of method 'process' must not be null";
        assert from != null : "Parameter 'from' of method 'process' must not be null";
        assert to != null : "Parameter 'to' of method 'process' must not be null";
        assert !from.equals(to) : "Presentation mode not changed";

        // With nothing visible and nothing selected there is no state to carry over, so even the
        // transition is not computed.
        if (previouslyVisible.isEmpty() && previouslySelected.isEmpty())
        {
            return;
        }

        final Transition transition = getTransition(from, to);
        switch (transition)
        {
        case FLAT_TO_MIXED:
        case FLAT_TO_HIERARCHICAL:
        case MIXED_TO_HIERARCHICAL:
            // Each starting node itself is left as it is; only its ancestors change. Skipped
            // ancestors are not shown, but the walk continues past them up to the top, and
            // selection flags are not touched in this branch.
            for (RecursiveNode next : NamedElementUtility.normalize(previouslyVisible, false))
            {
                RecursiveNode current = next;
                while (current != null)
                {
                    current = current.getParent(RecursiveNode.class, ParentMode.ONLY_DIRECT_PARENT);
                    if (current != null && !current.skip())
                    {
                        current.setVisible(true);
                        current.setExpanded(true);
                        // Each ancestor that is shown is also expanded, and its children are made
                        // visible so that the starting node's siblings appear as well.
                        current.getNodeChildren(true).forEach(c -> c.setVisible(true));
                    }
                }

                if (next.isExpanded())
                {
                    next.getNodeChildren(true).forEach(c -> c.setVisible(true));
                }
            }
            break;
        case MIXED_TO_FLAT:
        case HIERARCHICAL_TO_FLAT:
            processWithVisitor(previouslyVisible, previouslySelected, new VisibleAllVisitor(), to);
            break;
        case HIERARCHICAL_TO_MIXED:
            processWithVisitor(previouslyVisible, previouslySelected, new VisibleLeafVisitor(), to);
            break;
        // All six transitions are handled above, so this branch is reached only if the enum gains
        // a value.
        default:
            assert false : "Unhandled transition: " + transition;
        }
    }

    /**
     * Shared base for the visibility visitors. Only RecursiveNode visits do any work: session
     * nodes are ignored together with their children, and any other named element fails an
     * assertion. Visible nodes are recorded in visit order.
     */
    abstract static class NodeVisitorBase implements RecursiveNode.IVisitor, SessionNode.IVisitor
    {
        private final List<RecursiveNode> visibleNodes = new ArrayList<RecursiveNode>();

        @Override
        public final void visitNamedElement(NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";
            assert (false) : "Unexpected element: " + element;
        }

        @Override
        public final void visitChildrenOf(NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";
            // Reads getChildren on each call and dispatches through accept, so every child reaches
            // the subclass's visitRecursiveNode or the final handlers here.
            for (NamedElement next : element.getChildren())
            {
                next.accept(this);
            }
        }

        @Override
        public final void visitSessionNode(SessionNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitSessionNode' must not be null";
            //do nothing;
        }

        protected final void addVisibleNode(RecursiveNode recursiveNode)
        {
            assert recursiveNode != null : "Parameter 'recursiveNode' of method 'addVisibleNode' must not be null";
            // Callers must call setVisible before recording a node here.
            assert recursiveNode.isVisible() : "Not visible: " + recursiveNode.getElementInfo();
            visibleNodes.add(recursiveNode);
        }

        final List<RecursiveNode> getVisibleNodes()
        {
            // Returns a read-only view of the live list, so nodes added later are seen through it.
            return Collections.unmodifiableList(visibleNodes);
        }
    }
}
