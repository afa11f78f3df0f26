/*
 * Lets a view offer undo and redo. Both queries return an undo/redo entry rather than a boolean.
 */
package com.landavex.sonargraph.ui.standalone.base.sourceview;

import com.landavex.sonargraph.core.model.history.IUndoRedoEntry;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;

public interface IViewWithUndoRedo extends IWorkbenchView
{
    IUndoRedoEntry isUndoPossible();

    IUndoRedoEntry isRedoPossible();

    void undo();

    void redo();
}
