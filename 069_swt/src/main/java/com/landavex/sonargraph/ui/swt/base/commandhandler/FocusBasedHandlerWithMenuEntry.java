/*
 * Shared base for focus commands that places each handler in a single "Focus" group of a view's
 * context menu. Each subclass names the one view it supports through getSupportedViewId(). The
 * contributor created here shows the entry only when the clicked view carries that id. It forwards
 * the separator choice to the handler's own addSeparatorAfter().
 */
package com.landavex.sonargraph.ui.swt.base.commandhandler;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IMenuGroup;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import java.util.List;

public abstract class FocusBasedHandlerWithMenuEntry extends SelectionBasedCommandHandler
{
    /**
     * Single menu group whose display text is derived from the constant name FOCUS through
     * StringUtility and whose icon resource is named "Focus".
     */
    private enum FocusMenuGroup implements IMenuGroup
    {
        FOCUS;

        @Override
        public String getText()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }

        @Override
        public String getImageResourceName()
        {
            return "Focus";
        }
    }

    /**
     * Defaults to false, so no separator follows the entry unless a subclass overrides this.
     */
    protected boolean addSeparatorAfter()
    {
        return false;
    }

    protected abstract IViewId getSupportedViewId();

    @Override
    public final IContextMenuContributor createContextMenuContributor()
    {
        return new IContextMenuContributor()
            {
                @Override
                public boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> currentSelection)
                {
                    assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
                    assert currentSelection != null : "Parameter 'currentSelection' of method 'showInContextMenu' must not be null";
                    // Ids are compared with ==, so the view must return the same IViewId instance;
                    // the current selection must be non-null but is otherwise ignored.
                    if (workbenchView.getViewId() == getSupportedViewId())
                    {
                        return true;
                    }
                    return false;
                }

                @Override
                public IMenuGroup getMenuGroup()
                {
                    return FocusMenuGroup.FOCUS;
                }

                @Override
                public boolean addSeparatorAfter()
                {
                    return FocusBasedHandlerWithMenuEntry.this.addSeparatorAfter();
                }
            };
    }
}
