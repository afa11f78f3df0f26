/*
 * Copy command for workbench views. The menu and context-menu entries are offered only for an
 * active, ready view that supports copy. Executing puts the text from the view's copy() on the
 * shared clipboard as plain text. The label comes from getLabel, which appends the view's optional
 * label addition to "Copy".
 */
package com.landavex.sonargraph.ui.standalone.base.sourceview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IMenuGroup;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CopyToClipboardHandler extends CommandHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CopyToClipboardHandler.class);
    private static final String COPY = "Copy";

    /**
     * Builds the menu text. A view that supports copy and has the addition "Path" gets "Copy
     * Path". A null or empty addition gives plain "Copy". A view without copy support also gets
     * plain "Copy" and logs a warning.
     */
    private static String getLabel(IWorkbenchView workbenchView)
    {
        assert workbenchView != null : "Parameter 'workbenchView' of method 'getLabel must not be null";

        if (workbenchView.supportsCopy())
        {
            final String labelAddition = workbenchView.getCopyLabelAddition();
            if (labelAddition != null && !labelAddition.isEmpty())
            {
                return COPY + " " + labelAddition;
            }
        }
        else
        {
            LOGGER.warn("Workbench view '" + workbenchView.getViewId() + "' does not support copy");
        }
        return COPY;
    }

    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> currentSelection)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";

                // The context-menu entry appears for every view that supports copy, whatever the
                // current selection is.
                return workbenchView.supportsCopy();
            }

            @Override
            public String getLabel(IWorkbenchView workbenchView, List<Element> currentSelection, String defaultLabel)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'getLabel' must not be null";
                // The supplied default label is ignored in favour of the view-specific one.
                return CopyToClipboardHandler.getLabel(workbenchView);
            }

            @Override
            public IMenuGroup getMenuGroup()
            {
                return SourceMenuGroup.SOURCE;
            }
        };
    }

    @CanExecute
    public boolean canExecute(MPart part, @Optional MMenuItem menuItem)
    {
        assert part != null : "Parameter 'part' of method 'canExecute' must not be null";

        // The label is reset to plain "Copy" first, so a label computed for an earlier part does
        // not remain when this part cannot copy.
        if (menuItem != null)
        {
            menuItem.setLabel(COPY);
        }

        final IWorkbenchView workbenchView = RcpUtility.getWorkbenchView(part, IWorkbenchView.class);
        if (workbenchView != null && workbenchView.isActive() && workbenchView.isReady())
        {
            // A disposed shared clipboard disables the command, because contents cannot be set on
            // a disposed SWT clipboard.
            if (workbenchView.supportsCopy() && !UiResourceManager.getInstance().getClipboard().isDisposed())
            {
                if (menuItem != null)
                {
                    menuItem.setLabel(getLabel(workbenchView));
                }
                return true;
            }
        }
        return false;
    }

    @Execute
    public void execute(MPart part)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";
        final IWorkbenchView workbenchView = RcpUtility.getWorkbenchView(part, IWorkbenchView.class);
        // Repeats the checks from canExecute, so nothing happens for a view that is inactive, not
        // ready or unable to copy.
        if (workbenchView != null && workbenchView.isActive() && workbenchView.isReady())
        {
            if (workbenchView.supportsCopy() && !UiResourceManager.getInstance().getClipboard().isDisposed())
            {
                final String data = workbenchView.copy();
                // Null or empty text leaves the existing clipboard contents unchanged.
                if (data != null && !data.isEmpty())
                {
                    final Clipboard clipboard = UiResourceManager.getInstance().getClipboard();
                    final TextTransfer textTransfer = TextTransfer.getInstance();
                    clipboard.setContents(new Object[] { (data) }, new Transfer[] { textTransfer });
                }
            }
        }
    }
}
