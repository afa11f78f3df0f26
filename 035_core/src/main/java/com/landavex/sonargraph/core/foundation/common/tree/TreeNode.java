/*
 * Builds a generic tree where each node keeps a link to its parent and a list of its children.
 * Adding a child first detaches it from any previous parent, then places it and sets its parent
 * link, so the link and the parent's list stay in step. The child list is null until the first add
 * and is reset to null when the last child is removed, so every reader checks for null. Depth,
 * ancestry and subtree queries all walk these links.
 */
package com.landavex.sonargraph.core.foundation.common.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class TreeNode<T extends TreeNode>
{
    private T m_parent;
    /**
     * Null whenever the node has no children; created on first add.
     */
    private List<T> m_children;

    protected TreeNode()
    {
    }

    public final T getParent()
    {
        return m_parent;
    }

    @SuppressWarnings("unchecked")
    public final T getSelf()
    {
        // Correct only when each subclass passes its own type as T.
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public final boolean isParentOf(T of)
    {
        assert of != null : "Parameter 'of' of method 'isParentOf' must not be null";
        if (this == of)
        {
            return false;
        }
        // Walks upward from the parent of of, so this returns true for any ancestor, not only the
        // direct parent.
        for (TreeNode currentParent = of.getParent(); currentParent != null; currentParent = currentParent.getParent())
        {
            if (currentParent == this)
            {
                return true;
            }
        }
        return false;
    }

    protected final void setParent(T parent)
    {
        m_parent = parent;
    }

    public final void remove()
    {
        if (m_parent != null)
        {
            // removeChild leaves the child's parent link alone, so it is cleared here afterwards.
            m_parent.removeChild(this);
            m_parent = null;
        }
    }

    public final int getNumberOfParents()
    {
        if (m_parent == null)
        {
            return 0;
        }

        // Counts links up to the root: a root gives 0 and its direct child gives 1.
        return 1 + m_parent.getNumberOfParents();
    }

    public abstract String getName();

    public final int getIndexOf(T element)
    {
        assert element != null : "Parameter 'element' of method 'getIndexOf' must not be null";
        if (m_children == null)
        {
            return -1;
        }
        return m_children.indexOf(element);
    }

    public final void addChild(T child, int index)
    {
        assert child != null : "Parameter 'child' of method 'addChild' must not be null";

        if (m_children == null)
        {
            m_children = new ArrayList<>();
        }

        // An index past the end is clamped so the child is appended.
        if (index > m_children.size())
        {
            index = m_children.size();
        }

        if (child.getParent() == this)
        {
            final int currentPos = m_children.indexOf(child);
            assert currentPos != -1 : "Not a child: " + child;
            if (currentPos == index)
            {
                /* Already at that position. Nothing to do. */
                return;
            }
            // Moving later: inserting first leaves the old entry at currentPos, which is then
            // removed. For [A,B,C] with A moved to 2, this gives [A,B,A,C] and then [B,A,C].
            if (currentPos < index)
            {
                m_children.add(index, child);
                m_children.remove(currentPos);
            }
            else
            {
                if (index == m_children.size())
                {
                    m_children.add(child);
                }
                else
                {
                    m_children.add(index, child);
                }
                // Moving earlier: the insertion shifts the old entry right by one. For [A,B,C]
                // with C moved to 0, this gives [C,A,B,C], and removing index 3 leaves [C,A,B].
                m_children.remove(currentPos + 1);
            }
            return;
        }

        // Detaching first keeps a node from sitting in two child lists.
        if (child.getParent() != null)
        {
            child.getParent().removeChild(child);
        }

        if (index == m_children.size())
        {
            m_children.add(child);
        }
        else
        {
            m_children.add(index, child);
        }

        child.setParent(this);
    }

    public final int addChild(T child)
    {
        assert child != null : "Parameter 'child' of method 'addChild' must not be null";

        if (child.getParent() != null)
        {
            child.getParent().removeChild(child);
        }

        if (m_children == null)
        {
            m_children = new ArrayList<>();
        }

        m_children.add(child);
        child.setParent(this);
        // The child was appended, so its index is the last one.
        return m_children.size() - 1;
    }

    public final List<T> getChildren()
    {
        if (m_children != null)
        {
            // A read-only view, so callers cannot bypass addChild and removeChild.
            return Collections.unmodifiableList(m_children);
        }
        return Collections.emptyList();
    }

    public final int getNumberOfChildren()
    {
        return m_children == null ? 0 : m_children.size();
    }

    public final List<T> getChildrenRecursively()
    {
        final List<T> children = new ArrayList<>();
        for (final T next : getChildren())
        {
            children.add(next);
            // Pre-order: each child is followed by its whole subtree.
            children.addAll(next.getChildrenRecursively());
        }
        return Collections.unmodifiableList(children);
    }

    public final boolean isLeaf()
    {
        return (m_children == null || m_children.isEmpty());
    }

    public final void removeChild(TreeNode child)
    {
        assert child != null : "Parameter 'child' of method 'removeChild' must not be null";
        assert m_children != null : "'m_children' of method 'removeChild' must not be null";
        assert m_children.contains(child) : "'m_children' of method 'removeChild' does not contain: " + child;

        m_children.remove(child);
        if (m_children.size() == 0)
        {
            // Dropping the empty list keeps isLeaf and the null checks consistent.
            m_children = null;
        }
    }

    public final void removeAllChildren()
    {
        if (m_children != null)
        {
            for (final T next : m_children)
            {
                // Each former child becomes a root.
                next.setParent(null);
            }
            m_children = null;
        }
    }

    @Override
    public String toString()
    {
        return getName() + " [" + getClass().getName() + "]";
    }
}
