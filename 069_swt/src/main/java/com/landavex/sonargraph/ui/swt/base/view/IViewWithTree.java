/*
 * Collapse-all and expand-all actions for views with a tree; both defaults do nothing.
 */
package com.landavex.sonargraph.ui.swt.base.view;

public interface IViewWithTree
{
    default void collapseAll()
    {
    }

    default void expandAll()
    {
    }
}
