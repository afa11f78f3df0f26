/*
 * Root node of the tree map at level 0, with kind Treemap and no parent. It keeps its direct
 * children in a list along with a running total size. Its matches always returns true, which ends
 * the upward matching chain started in subdivision nodes. createStringRepresentation prints the
 * root and then each descendant depth-first, one line each, prefixed by its depth.
 */
package com.landavex.sonargraph.core.foundation.common.treemap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TreeMap<E, D> extends TreeMapNode<E, D>
{
    private final List<TreeMapNode<E, D>> m_children = new ArrayList<>(500);
    private final String m_name;
    private float m_size;

    TreeMap(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'TreeMap' must not be empty";
        m_name = name;
    }

    @Override
    public int getLevel()
    {
        return 0;
    }

    @Override
    public String getKind()
    {
        return "Treemap";
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    @Override
    public boolean isLeaf()
    {
        return false;
    }

    void incrementSize(float inc)
    {
        assert inc > 0 : "'inc' must be greater than 0";
        m_size += inc;
    }

    @Override
    public float getSize()
    {
        return m_size;
    }

    @Override
    public TreeMapNode<E, D> getParent()
    {
        return null;
    }

    @Override
    public List<TreeMapNode<E, D>> getParents()
    {
        return Collections.emptyList();
    }

    @Override
    protected void addChild(TreeMapNode<E, D> node)
    {
        assert node != null : "Parameter 'node' of method 'addChild' must not be null";
        m_children.add(node);
    }

    @Override
    public List<TreeMapNode<E, D>> getChildren()
    {
        return Collections.unmodifiableList(m_children);
    }

    @Override
    public boolean hasChildren()
    {
        return !m_children.isEmpty();
    }

    /**
     * Trims the child list, created with capacity 500, down to its actual size.
     */
    @Override
    void finishModification()
    {
        ((ArrayList<TreeMapNode<E, D>>) m_children).trimToSize();
    }

    @Override
    boolean matches(IDataEntry[] dataRecord, int index)
    {
        return true;
    }

    /**
     * Walks the children depth-first; level is the depth of the children being printed, starting
     * at 1.
     */
    private void processChildren(TreeMapNode<E, D> node, StringBuilder builder, int level)
    {
        assert node != null : "Parameter 'node' of method 'processChildren' must not be null";
        assert builder != null : "Parameter 'builder' of method 'processChildren' must not be null";
        assert level > 0 : "Invalid level: " + level;

        final List<TreeMapNode<E, D>> children = node.getChildren();
        if (children.isEmpty())
        {
            return;
        }

        for (TreeMapNode<E, D> nextChild : children)
        {
            builder.append("\n");
            // Each line gets level-1 pairs of dashes and then the depth number, so depth 1 prints
            // '1 ' and depth 3 prints '----3 '.
            int i;
            for (i = 0; i < level - 1; i++)
            {
                builder.append("--");
            }
            builder.append(i + 1).append(" ");
            builder.append(nextChild.toString());
            processChildren(nextChild, builder, level + 1);
        }
    }

    public String createStringRepresentation()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append(this);
        processChildren(this, builder, 1);

        return builder.toString();
    }
}
