/*
 * Collects the changes that one expand or collapse makes to a list of visible architecture browser
 * rows: one block of nodes to insert at an index or one index range to remove, plus a sorted set
 * of row indices to refresh. Each field stays null until its scheduling method runs, so isEmpty
 * tests for nulls and the getters return read-only views or empty collections. Both add and remove
 * assert that no addition or removal was scheduled before. With assertions on, a modification
 * therefore carries at most one of them, while updates can accumulate.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Describes what has to be done when an architecture browser node is expanded or collapsed.
 */
final class ExpandCollapseModification
{
    /**
     * Null until add runs; it holds the caller's list itself, not a copy.
     */
    private List<ArchitecturalViewNode> m_add;
    /**
     * Insertion index for m_add; it stays -1 while no addition is scheduled, and addAtIndex
     * returns that value unchanged.
     */
    private int m_atIndex = -1;
    /**
     * A TreeSet, so remove() gives the indices in ascending order whatever order they were
     * scheduled in.
     */
    private Set<Integer> m_remove;
    /**
     * Indices of rows to refresh; also a TreeSet, so update() gives them in ascending order.
     */
    private Set<Integer> m_update;

    /**
     * Schedules <code>index</code> for an update.
     */
    void update(int index)
    {
        assert index >= 0 : "'index' must not be negative in 'update'";
        if (m_update == null)
        {
            m_update = new TreeSet<Integer>();
        }
        // A TreeSet rejects a repeated index, so with assertions enabled, scheduling the same row
        // twice fails here.
        boolean success = m_update.add(index);
        assert success : "Already updated: " + index;
    }

    private void update(int fromIndex, int toIndex)
    {
        assert fromIndex >= 0 && fromIndex <= toIndex : "Illegal index range: " + fromIndex + " - " + toIndex;
        // The upper bound is inclusive: fromIndex 2 and toIndex 4 schedule 2, 3 and 4.
        for (int i = fromIndex; i < toIndex + 1; i++)
        {
            update(i);
        }
    }

    /**
     * Schedules <code>add</code> for addition at index <code>atIndex</code>.
     */
    void add(List<ArchitecturalViewNode> add, int atIndex)
    {
        assert m_add == null : "'m_add' of method 'add' must be null";
        assert m_remove == null : "'m_remove' of method 'add' must be null";
        assert add != null && !add.isEmpty() : "Parameter 'add' of method 'add' must not be empty";
        assert atIndex >= 0 : "'atIndex' must not be negative";
        // The duplicate check copies the list into a HashSet and compares sizes; a single-element
        // list skips the copy.
        assert add.size() == 1 || new HashSet<ArchitecturalViewNode>(add).size() == add.size() : "Contains duplicates: " + add;

        m_add = add;
        m_atIndex = atIndex;
        // Inserted rows are also scheduled for update, so adding 3 nodes at index 5 marks 5, 6 and
        // 7.
        update(atIndex, atIndex + add.size() - 1);
    }

    /**
     * Schedules nodes in index range from...to for removal.
     */
    void remove(int fromIndex,
                int toIndex)
    {
        assert m_add == null : "'m_add' of method 'remove' must be null";
        assert m_remove == null : "'m_remove' of method 'remove' must be null";
        assert fromIndex >= 0 && fromIndex <= toIndex : "Illegal index range: " + fromIndex + " - " + toIndex;

        if (m_remove == null)
        {
            m_remove = new TreeSet<Integer>();
        }
        // The range is inclusive, so remove(0, 0) marks exactly row 0.
        for (int i = fromIndex; i < toIndex + 1; i++)
        {
            m_remove.add(i);
        }
    }

    List<ArchitecturalViewNode> add()
    {
        return m_add != null ? Collections.<ArchitecturalViewNode> unmodifiableList(m_add) : Collections.<ArchitecturalViewNode> emptyList();
    }

    int addAtIndex()
    {
        return m_atIndex;
    }

    Collection<Integer> remove()
    {
        return m_remove != null ? Collections.<Integer> unmodifiableSet(m_remove) : Collections.<Integer> emptySet();
    }

    Collection<Integer> update()
    {
        return m_update != null ? Collections.<Integer> unmodifiableSet(m_update) : Collections.<Integer> emptySet();
    }

    boolean isEmpty()
    {
        // m_atIndex plays no part here; only the three collections decide emptiness.
        if (m_add == null && m_remove == null && m_update == null)
        {
            return true;
        }
        return false;
    }

    @Override
    public String toString()
    {
        if (isEmpty())
        {
            return "<empty>";
        }

        final StringBuilder builder = new StringBuilder();
        if (m_add != null)
        {
            builder.append("Add ").append(m_add.size()).append(" node(s) at index: ").append(m_atIndex);
            int i = 1;
            for (ArchitecturalViewNode next : m_add)
            {
                builder.append("\n");
                builder.append("  (").append(i).append(") ").append(next.getName());
                i++;
            }
        }

        if (m_remove != null)
        {
            if (builder.length() > 0)
            {
                builder.append("\n");
            }
            builder.append("Remove node(s): ").append(m_remove);
        }

        if (m_update != null)
        {
            if (builder.length() > 0)
            {
                builder.append("\n");
            }
            builder.append("Update node(s): ").append(m_update);
        }

        return builder.toString();
    }
}
