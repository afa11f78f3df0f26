/*
 * Represents one node of a tree view over named elements. Each node keeps a parent link and a
 * lazily created child list, and packs its expandable and expanded flags into the inherited state
 * bits. Nodes are linked in two steps, once by the constructor or setParent for the upward link
 * and once by addChild for the downward one, and they are traversed by visitors or by recursive
 * collection. In MIXED name mode, getTextForNode shortens a recursive element's name by cutting
 * away the names of its recursive ancestors.
 */
package com.landavex.sonargraph.core.model.tree;

import com.landavex.foundation.utilities.ShortBitFieldUtil;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.NameMode;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

public final class TreeRepresentationNode extends RepresentationNode
{
    /**
     * Visitors decide for themselves whether to descend, because visitChildrenOf is only reached
     * if visitTreeRepresentationNode calls it; it then calls accept on each direct child in list
     * order.
     */
    public interface ITreeRepresentationNodeVisitor
    {
        void visitTreeRepresentationNode(TreeRepresentationNode treeElement);

        default void visitChildrenOf(TreeRepresentationNode node)
        {
            assert node != null : "Parameter 'node' of method 'visitChildrenOf' must not be null";
            for (final TreeRepresentationNode child : node.getChildren())
            {
                child.accept(this);
            }
        }
    }

    /**
     * Double dispatch alone does not visit children; descent happens only through the visitor's
     * own call to visitChildrenOf.
     */
    public void accept(ITreeRepresentationNodeVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
        visitor.visitTreeRepresentationNode(this);
    }

    /**
     * Null for a root node, and also after remove().
     */
    private TreeRepresentationNode m_parent;
    /**
     * Stays null until the first addChild, and removeChild sets it back to null once the last
     * child is gone, so every reader must treat null as "no children".
     */
    private ArrayList<TreeRepresentationNode> m_children;

    /**
     * Only the upward link is set here; the caller must also call parent.addChild(this), or the
     * parent will not list this node.
     */
    public TreeRepresentationNode(TreeRepresentationNode parent, NamedElement namedElement)
    {
        super(namedElement);

        m_parent = parent;
    }

    /**
     * Changes only the back link and leaves both parents' child lists untouched.
     */
    public void setParent(TreeRepresentationNode parent)
    {
        assert parent != null : "Parameter 'parent' of method 'setParent' must not be null";
        m_parent = parent;
    }

    /**
     * Unlike removeChild, this can leave the parent with an empty list rather than null;
     * hasChildren treats both cases the same.
     */
    public final void remove()
    {
        if (m_parent != null)
        {
            final boolean success = m_parent.m_children.remove(this);
            assert success : "Node not found in parent";
        }
        m_parent = null;
    }

    @Override
    public final void finishModification()
    {
        if (m_children != null)
        {
            //no new children get added
            m_children.trimToSize();
        }
        super.finishModification();
    }

    public final void enableExpandabilityAndSetExpandsionState(boolean expansionState)
    {
        // The mask is one bit at the enum's ordinal, so an ordinal of 2 would give 0b100;
        // EXPANDABLE is always set, whatever expansionState says.
        setState(ShortBitFieldUtil.enableFlag(getState(), (short) (1 << State.EXPANDABLE.ordinal())));

        //set expansion state
        if (expansionState)
        {
            setState(ShortBitFieldUtil.enableFlag(getState(), (short) (1 << State.EXPANDED.ordinal())));
        }
        else
        {
            setState(ShortBitFieldUtil.disableFlag(getState(), (short) (1 << State.EXPANDED.ordinal())));
        }
    }

    public final void disableExpandability()
    {
        // Both flags are cleared so a node is never reported as expanded while it is not
        // expandable.
        setState(ShortBitFieldUtil.disableFlag(getState(), (short) (1 << State.EXPANDABLE.ordinal())));
        setState(ShortBitFieldUtil.disableFlag(getState(), (short) (1 << State.EXPANDED.ordinal())));
    }

    public final boolean isExpandable()
    {
        return ShortBitFieldUtil.isFlagEnabled(getState(), (short) (1 << State.EXPANDABLE.ordinal()));
    }

    public final boolean isExpanded()
    {
        return ShortBitFieldUtil.isFlagEnabled(getState(), (short) (1 << State.EXPANDED.ordinal()));
    }

    /**
     * Requires the node to be expandable already, and toggles only EXPANDED without touching
     * EXPANDABLE.
     */
    public final void setIsExpanded(boolean isExpanded)
    {
        assert isExpandable() : "Not expandable: " + this;

        if (isExpanded)
        {
            setState(ShortBitFieldUtil.enableFlag(getState(), (short) (1 << State.EXPANDED.ordinal())));
        }
        else
        {
            setState(ShortBitFieldUtil.disableFlag(getState(), (short) (1 << State.EXPANDED.ordinal())));
        }
    }

    public final TreeRepresentationNode getParent()
    {
        return m_parent;
    }

    /**
     * The comparison is by reference and walks up through the ancestors; with onlyDirectParent the
     * loop stops after the first parent. A root node always yields false.
     */
    public boolean hasAsParent(TreeRepresentationNode potentialParent, boolean onlyDirectParent)
    {
        assert potentialParent != null : "Parameter 'potentialParent' of method 'hasAsParent' must not be null";
        TreeRepresentationNode parent = m_parent;

        while (parent != null)
        {
            if (parent == potentialParent)
            {
                return true;
            }
            parent = onlyDirectParent ? null : parent.getParent();
        }
        return false;
    }

    /**
     * The result is never null; a node with no parent returns itself.
     */
    public TreeRepresentationNode getRootNode()
    {
        TreeRepresentationNode root = null;
        TreeRepresentationNode current = this;

        while (current != null)
        {
            root = current;
            current = current.getParent();
        }
        return root;
    }

    public final boolean hasChildren()
    {
        if (m_children == null || m_children.isEmpty())
        {
            return false;
        }
        return true;
    }

    public final boolean hasChild(TreeRepresentationNode child)
    {
        assert child != null : "Parameter 'child' of method 'hasChild' must not be null";
        if (!hasChildren())
        {
            return false;
        }

        if (m_children.contains(child))
        {
            return true;
        }
        return false;
    }

    public final int getNumberOfChildren()
    {
        if (m_children == null)
        {
            return 0;
        }
        return m_children.size();
    }

    /**
     * Duplicates are rejected only when assertions are enabled, and insertion order is kept as the
     * display order.
     */
    public final void addChild(TreeRepresentationNode child)
    {
        assert child != null : "child must not be null";
        assert !hasChild(child) : "'child' has already been added to this element: " + child;
        if (m_children == null)
        {
            m_children = new ArrayList<TreeRepresentationNode>(5);
        }
        m_children.add(child);
    }

    public final void removeChild(TreeRepresentationNode child)
    {
        assert child != null : "Parameter 'child' of method 'removeChild' must not be null";
        assert hasChild(child) : "'child' not found: " + child;
        // The list is nulled when it becomes empty so that hasChildren and getNumberOfChildren
        // agree with a node that never had children.
        m_children.remove(child);
        if (m_children.isEmpty())
        {
            m_children = null;
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter this node; with no
     * children it returns the immutable empty list.
     */
    public final List<TreeRepresentationNode> getChildren()
    {
        if (!hasChildren())
        {
            return Collections.emptyList();
        }
        return m_children;
    }

    /**
     * Depth-first pre-order traversal. The filter decides only what is collected, never whether to
     * descend. For example, a rejected child whose own child matches still contributes that
     * grandchild.
     */
    private void collectChildren(List<TreeRepresentationNode> collector, List<TreeRepresentationNode> children,
            Predicate<TreeRepresentationNode> filter)
    {
        assert collector != null : "Parameter 'collector' of method 'collectChildren' must not be null";
        assert children != null : "Parameter 'children' of method 'collectChildren' must not be null";

        for (final TreeRepresentationNode nextChild : children)
        {
            if (filter == null || filter.test(nextChild))
            {
                collector.add(nextChild);
            }
            if (nextChild.m_children != null)
            {
                collectChildren(collector, nextChild.m_children, filter);
            }
        }
    }

    public final List<TreeRepresentationNode> getChildrenRecursively()
    {
        return getChildrenRecursively(null);
    }

    /**
     * The receiver itself is never included, and a null filter collects every descendant.
     */
    public final List<TreeRepresentationNode> getChildrenRecursively(Predicate<TreeRepresentationNode> filter)
    {
        if (!hasChildren())
        {
            return Collections.emptyList();
        }
        final List<TreeRepresentationNode> collector = new ArrayList<>();
        collectChildren(collector, m_children, filter);
        return collector;
    }

    public final void setChildAtPos(INode<?> child, int atPos)
    {
        // Replaces the entry in place, with a cast that fails for a node of any other type; the
        // new child's parent link is not updated here.
        m_children.set(atPos, (TreeRepresentationNode) child);
    }

    @Override
    public String getTextForNode(NameMode nameMode)
    {
        assert nameMode != null : "Parameter 'nameMode' of method 'getTextForNode' must not be null";
        final NamedElement underlyingElement = getUnderlyingObject();
        // In MIXED mode, a recursive element drops the names of its enclosing recursive ancestors.
        // Example: "a.b.c" under "a.b" under "a" becomes ".c", then "c". Only a leading
        // occurrence is removed, not later ones.
        if (nameMode == NameMode.MIXED)
        {
            if (!(underlyingElement instanceof IRecursiveElement))
            {
                // Elements that are not recursive keep their full presentation name untouched.
                return underlyingElement.getPresentationName(true);
            }

            TreeRepresentationNode parent = getParent();
            assert parent != null : "Parameter 'parent' of method 'getTextForNode' must not be null";
            String textForNode = underlyingElement.getPresentationName(false);

            // The cut continues only while ancestors are recursive and stops at the first one that
            // is not. Each ancestor is checked against the already shortened text.
            while (parent != null && parent.getUnderlyingObject() instanceof IRecursiveElement)
            {
                final String textToCut = parent.getUnderlyingObject().getPresentationName(false);
                if (textForNode.startsWith(textToCut))
                {
                    textForNode = textForNode.substring(textToCut.length());
                }
                parent = parent.getParent();
            }

            // The cleanup after cutting works like this: a trailing "." is dropped, "./x" becomes
            // "x", ".c" or "/c" becomes "c", and a leading "../" is kept as is.
            if (textForNode.endsWith("."))
            {
                textForNode = textForNode.substring(0, textForNode.length() - 1);
            }
            if (textForNode.startsWith("./"))
            {
                textForNode = textForNode.substring(2, textForNode.length());
            }
            if (!textForNode.startsWith("../") && (textForNode.startsWith(".") || textForNode.startsWith("/")))
            {
                textForNode = textForNode.substring(1, textForNode.length());
            }
            return textForNode;
        }
        // Every mode other than MIXED uses the base class behaviour.
        return super.getTextForNode(nameMode);
    }

    @Override
    public String getDebugInfo()
    {
        // Adds the expansion flag to the base debug text on its own line.
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("Is Expanded?: ");
        builder.append(isExpanded());
        return builder.toString();
    }
}
