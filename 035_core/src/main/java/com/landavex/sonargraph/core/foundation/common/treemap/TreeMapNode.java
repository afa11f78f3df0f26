/*
 * Base for every treemap node from the root down to the leaves. It keeps the associated element
 * and data, the position relative to the parent, and the width and height set by a layout, while
 * subclasses supply name, size, level, parent and children. Absolute coordinates come from adding
 * relative offsets up the parent chain. accept walks the tree depth first, parent before children,
 * and getInformation and toString render a node for display using one shared number format.
 */
package com.landavex.sonargraph.core.foundation.common.treemap;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("nls")
public abstract class TreeMapNode<E, D> //NO_UCD (use private)
{
    /**
     * Uses the default locale, rounds half up and keeps at most two fraction digits, so 3.125
     * prints as 3.13 in an English locale.
     */
    public static final DecimalFormat FORMAT;
    /**
     * The value the generator passes as recursiveIndex in every matches call.
     */
    protected static final int NON_RECURSIVE_INDEX = -1;

    static 
    {
        FORMAT = (DecimalFormat) DecimalFormat.getInstance(Locale.getDefault());
        FORMAT.setRoundingMode(RoundingMode.HALF_UP);
        FORMAT.setMaximumFractionDigits(2);
    }

    private E m_associatedElement;
    private D m_associatedData;

    //position of node to parent node TL point
    private int m_relativeX;
    private int m_relativeY;
    //size
    private int m_width;
    private int m_height;

    TreeMapNode()
    {
    }

    final void setAssociatedElement(E associatedElement)
    {
        m_associatedElement = associatedElement;
    }

    public final E getAssociatedElement()
    {
        return m_associatedElement;
    }

    public final void setAssociatedData(D data)
    {
        m_associatedData = data;
    }

    public final D getAssociatedData()
    {
        return m_associatedData;
    }

    public abstract String getKind();

    public abstract String getName();

    public abstract float getSize();

    public abstract boolean isLeaf();

    public final int getRelativeX()
    {
        return m_relativeX;
    }

    public final int getRelativeY()
    {
        return m_relativeY;
    }

    public final int getAbsoluteX()
    {
        return getX();
    }

    /**
     * Adds this node's relative X to its parent's absolute X, all the way up, e.g. relative 5
     * under a parent at absolute 10 gives 15; for a node without a parent, relative and absolute X
     * are the same.
     */
    public final int getX()
    {
        final TreeMapNode<E, D> parent = getParent();
        return parent != null ? parent.getX() + m_relativeX : m_relativeX;
    }

    public final int getAbsoluteY()
    {
        return getY();
    }

    public final int getY()
    {
        final TreeMapNode<E, D> parent = getParent();
        return parent != null ? parent.getY() + m_relativeY : m_relativeY;
    }

    public final int getWidth()
    {
        return m_width;
    }

    public final int getHeight()
    {
        return m_height;
    }

    /**
     * Coordinates are relative to the parent and must not be negative.
     */
    final void setLocation(int x, int y)
    {
        assert x >= 0 : "'x' must not be negative";
        assert y >= 0 : "'y' must not be negative";
        m_relativeX = x;
        m_relativeY = y;
    }

    final void setDimensions(int width, int height)
    {
        assert width > 0 : "'width' must be greater than 0";
        assert height > 0 : "'height' must be greater than 0";
        m_width = width;
        m_height = height;
    }

    /**
     * Width and height start at 0, so this stays false until setDimensions has run.
     */
    final boolean hasDimensions()
    {
        if (m_width > 0 && m_height > 0)
        {
            return true;
        }
        return false;
    }

    public abstract int getLevel();

    public abstract TreeMapNode<E, D> getParent();

    public abstract List<TreeMapNode<E, D>> getParents(); //rename --> getAncestors()

    protected abstract void addChild(TreeMapNode<E, D> child);

    public abstract boolean hasChildren();

    public abstract List<TreeMapNode<E, D>> getChildren();

    abstract boolean matches(IDataEntry[] dataRecord, int recursiveIndex);

    /**
     * The generator calls this once per node after all sizes are summed and before layout;
     * subclasses may override it.
     */
    void finishModification()
    {
        //no-op
    }

    /**
     * Pre-order walk: returning false from visitNode skips that node's children but not its
     * siblings.
     */
    public final void accept(IVisitor<E, D> visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
        if (visitor.visitNode(this))
        {
            getChildren().forEach(c -> c.accept(visitor));
        }
    }

    public final String getInformation()
    {
        final StringBuilder builder = new StringBuilder();

        final List<TreeMapNode<E, D>> parents = getParents();
        if (!parents.isEmpty())
        {
            // Reverses the list from getParents in place, then prints each parent on one line with
            // its level, kind and name.
            Collections.reverse(parents);
            for (TreeMapNode<E, D> nextParent : parents)
            {
                builder.append("[Parent] ").append("<").append(nextParent.getLevel()).append("> ").append(nextParent.getKind()).append(": ")
                        .append(nextParent.getName()).append("\n");
            }
        }
        builder.append(isLeaf() ? "[Leaf] " : "[Non-leaf] ").append("<").append(getLevel()).append("> ").append(getKind()).append(": ").append(getName())
                .append("\n");
        builder.append("Size: ").append(FORMAT.format(getSize())).append("\nRelative X,Y: ").append(FORMAT.format(getRelativeX())).append(",")
                .append(FORMAT.format(getRelativeY())).append("\nWidth|Height: ");
        builder.append(FORMAT.format(m_width)).append("|").append(FORMAT.format(m_height)).append("\nAbsolute X,Y: ").append(FORMAT.format(getX())).append(",")
                .append(FORMAT.format(getY()));
        final E associatedElement = getAssociatedElement();
        if (associatedElement != null)
        {
            builder.append("\n[Associated element] ").append(associatedElement);
        }
        final D associatedData = getAssociatedData();
        if (associatedData != null)
        {
            builder.append("\n[Associated data] ").append(associatedData);
        }
        return builder.toString();
    }

    @Override
    public final String toString()
    {
        // The hex hash code tells apart nodes that have the same name.
        return "[" + this.getClass().getSimpleName() + "] <" + getLevel() + "> " + getKind() + " '" + getName() + "' Size:" + FORMAT.format(getSize())
                + " [Pos:" + getRelativeX() + "," + getRelativeY() + " W|H:" + FORMAT.format(m_width) + "|" + FORMAT.format(m_height) + "] ("
                + Integer.toHexString(hashCode()) + ")";
    }

    public interface IVisitor<E, D>
    {
        public boolean visitNode(TreeMapNode<E, D> node);
    }
}
