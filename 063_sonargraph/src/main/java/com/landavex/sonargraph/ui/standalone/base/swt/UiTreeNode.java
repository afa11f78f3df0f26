/*
 * Base for tree nodes shown in SWT viewers, adding an icon that each subclass supplies and a
 * checked flag from which a grayed state is derived for check box display.
 */
package com.landavex.sonargraph.ui.standalone.base.swt;

import com.landavex.sonargraph.core.foundation.common.tree.TreeNode;

import org.eclipse.swt.graphics.Image;

public abstract class UiTreeNode extends TreeNode<UiTreeNode>
{
    private boolean m_checked;

    protected UiTreeNode()
    {
    }

    public abstract Image getImage();

    public boolean isChecked()
    {
        return m_checked;
    }

    public void setChecked(final boolean checked)
    {
        m_checked = checked;
    }

    public boolean isGrayed()
    {
        // Only a checked node with at least one child can be grayed; leaves and unchecked nodes
        // never are.
        if (!m_checked)
        {
            return false;
        }
        if (getChildren().isEmpty())
        {
            return false;
        }

        {
            boolean hasCheckedChild = false;
            boolean hasUncheckedChild = false;
            // Scans all descendants, not just direct children. For example, a checked node whose
            // child is checked but whose grandchild is unchecked is grayed, while one whose
            // descendants are all checked is not.
            for (final UiTreeNode child : getChildrenRecursively())
            {
                if (child.isChecked())
                {
                    hasCheckedChild = true;
                }
                else
                {
                    hasUncheckedChild = true;
                }

                /* Already satisfied conditions */
                if (hasCheckedChild && hasUncheckedChild)
                {
                    return true;
                }
            }
        }
        return false;
    }
}
