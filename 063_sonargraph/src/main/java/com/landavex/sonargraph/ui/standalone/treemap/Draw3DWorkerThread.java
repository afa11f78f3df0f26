/*
 * Runs a supplied action on one thread, for a non-empty list of tree map node views.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import java.util.List;

final class Draw3DWorkerThread extends Thread
{
    @FunctionalInterface
    public interface IAction
    {
        public void perform(final List<? extends TreeMapNodeView> views);
    }

    private final List<? extends TreeMapNodeView> m_views;
    private final IAction m_action;

    Draw3DWorkerThread(final List<? extends TreeMapNodeView> views, final IAction action)
    {
        assert views != null && !views.isEmpty() : "Parameter 'views' of method 'DrawWorkerThread' must not be empty";
        m_views = views;
        m_action = action;
    }

    @Override
    public void run()
    {
        // The list is passed exactly as given to the constructor, so it should not change while
        // the thread runs.
        m_action.perform(m_views);
    }
}
