/*
 * Copies text supplied by the active view to the system clipboard and decides when the copy
 * command is enabled and how it is labelled. Both the enablement check and the context menu build
 * their label through the shared static getLabel, which appends the view's own label addition to
 * the base text. The enablement check and execute each read the view from the injected active
 * selection, and execute copies only when that view reports copy support and returns non-empty
 * data.
 */
package com.landavex.sonargraph.ui.swt.commandhandler;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.ViewContent;
import com.landavex.sonargraph.ui.swt.base.view.ViewSelection;

import java.util.List;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CopyToClipboardHandler extends CommandHandler
{
    private static final Logger logger = LoggerFactory.getLogger(CopyToClipboardHandler.class);
    /**
     * Base label, used alone whenever the view gives no usable addition or does not support copy.
     */
    private static final String copyLabel = "Copy";

    /**
     * Builds the label from the view's copy support and label addition; an unsupported view is
     * logged and still gets the base label.
     */
    private static String getLabel(final ViewContent workbenchView)
    {
        assert workbenchView != null : "Parameter 'workbenchView' of method 'getLabel must not be null";

        if (workbenchView.supportsCopy())
        {
            final String labelAddition = workbenchView.getCopyLabelAddition();
            // A null or empty addition falls through to the base label, so an addition of
            // "Selection" yields "Copy Selection" while "" yields just "Copy".
            if (labelAddition != null && !labelAddition.isEmpty())
            {
                return copyLabel + " " + labelAddition;
            }
        }
        else
        {
            logger.warn("Workbench view '" + workbenchView.getPresentationName() + "' does not support copy");
        }
        return copyLabel;
    }

    @Override
    public IContextMenuContributor getContextMenuContributor()
    {
        // Contributor used for the context menu of views, sharing its label logic with the menu
        // item.
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(final ViewContent workbenchView, final List<Element> currentSelection)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
                // The entry is offered for any view and selection; copy support is only reflected
                // in the label.
                return true;
            }

            @Override
            public String getLabel(final ViewContent workbenchView, final List<Element> currentSelection, final String defaultLabel)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'getLabel' must not be null";
                // The supplied default label and current selection are ignored.
                return CopyToClipboardHandler.getLabel(workbenchView);
            }
        };
    }

    @CanExecute
    public boolean canExecute(@Optional
    MMenuItem menuItem, @Optional
    @Named(IServiceConstants.ACTIVE_SELECTION)
    final ViewSelection selection)
    {
        if (menuItem != null)
        {
            // The label is reset first so an item left with an earlier view's addition shows only
            // the base text when copy is not possible now.
            menuItem.setLabel(copyLabel);
        }

        if (selection != null)
        {
            final ViewContent workbenchView = selection.getWorkbenchView();
            if (workbenchView != null && workbenchView.supportsCopy())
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
    public void execute(@Optional
    @Named(IServiceConstants.ACTIVE_SELECTION)
    final ViewSelection selection)
    {
        if (selection != null)
        {
            final ViewContent workbenchView = selection.getWorkbenchView();
            if (workbenchView.supportsCopy())
            {
                final String data = workbenchView.getDataForCopy();
                // Null or empty data leaves the clipboard untouched and logs nothing.
                if (data != null && !data.isEmpty())
                {
                    // A fresh clipboard is opened per copy and released in the finally block even
                    // if setting the contents throws.
                    final Clipboard clipboard = new Clipboard(Display.getDefault());
                    try
                    {
                        final TextTransfer textTransfer = TextTransfer.getInstance();
                        // Data is offered in the plain text format only.
                        clipboard.setContents(new Object[] { data }, new Transfer[] { textTransfer });
                    }
                    finally
                    {
                        clipboard.dispose();
                    }
                }
            }
            else
            {
                logger.warn("Workbench view '" + workbenchView.getPresentationName() + "' does not support copy");
            }
        }
        else
        {
            logger.warn("No workbench view selected");
        }
    }
}
