package com.landavex.sonargraph.ui.swt.base.view;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface IContextMenuInteractionListener
{

    /**
     * Notify a listener that the interaction with a menu item has been finished.
     */
    public void interactionFinished();
}
