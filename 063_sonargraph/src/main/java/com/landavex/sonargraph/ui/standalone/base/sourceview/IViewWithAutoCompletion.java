package com.landavex.sonargraph.ui.standalone.base.sourceview;

import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;

public interface IViewWithAutoCompletion extends IWorkbenchView
{
    /**
     * Determine if auto completion is possible at the current document position.
     */
    boolean isAutoCompletionPossible();

    /**
     * Asks the view to offer completions at its current document position.
     */
    void autoCompletionRequested();
}
