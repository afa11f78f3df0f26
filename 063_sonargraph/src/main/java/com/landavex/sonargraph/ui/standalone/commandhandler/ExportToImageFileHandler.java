/*
 * Base for commands that export the active workbench view to an image file. Subclasses supply the
 * format name, a check whether a view can be exported, and the export itself. canExecute takes the
 * view from the injected selection. If the subclass accepts that view, it enables the command and
 * labels the menu item with the view's name; otherwise it falls back to a generic label. The
 * context-menu contributor always shows the entry in the first menu group, labeled the same way.
 * execute passes the selection's view to exportView. SaveResult normalises a chosen path to end
 * with the format's extension, and ExportMessageCause is the cause subclasses attach to a success
 * message.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IMenuGroup;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;

import jakarta.inject.Named;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public abstract class ExportToImageFileHandler extends CommandHandler
{
    /**
     * Both names are derived from the constant name by StringUtility, so renaming the constant
     * changes the message text.
     */
    enum ExportMessageCause implements OperationResult.IMessageCause
    {
        IMAGE_EXPORTED_TO_FILE;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * Appends the extension only when the path does not already end with it. For example, "pic"
     * with ".svg" becomes "pic.svg", and "pic.svg" stays as it is. The comparison is
     * case-sensitive, so "pic.SVG" becomes "pic.SVG.svg".
     */
    static final class SaveResult
    {
        private final String path;

        SaveResult(final String path, final String fullExtension)
        {
            assert path != null && path.length() > 0 : "Parameter 'path' of method 'SaveResult' must not be empty";
            assert fullExtension != null && !fullExtension.isEmpty() : "Parameter 'fullExtension' of method 'SaveResult' must not be empty";

            if (path.endsWith(fullExtension))
            {
                this.path = path;
            }
            else
            {
                this.path = path + fullExtension;
            }
        }

        public String getPath()
        {
            return path;
        }
    }

    protected abstract String getFormatName();

    /**
     * With format "SVG" and a view whose presentation name is "Graph", this yields "Export Graph
     * View To SVG..."; with no view it yields "Export To SVG...".
     */
    private final String createMenuLabel(IWorkbenchView workbenchView)
    {
        if (workbenchView != null)
        {
            return "Export " + workbenchView.getViewId().getPresentationName() + " View To " + getFormatName() + "...";
        }
        return "Export To " + getFormatName() + "...";
    }

    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> currentSelection)
            {
                // The entry is offered for every view and selection.
                return true;
            }

            @Override
            public String getLabel(IWorkbenchView workbenchView, List<Element> currentSelection, String defaultLabel)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'getLabel' must not be null";
                // The context-menu label is built the same way as the menu-item label in
                // canExecute, so both name the view.
                return createMenuLabel(workbenchView);
            }

            @Override
            public IMenuGroup getMenuGroup()
            {
                return IContextMenuContributor.SpecialMenuGroup.FIRST;
            }
        };
    }

    protected abstract boolean canExportView(IWorkbenchView workbenchView);

    /**
     * The selection is injected under the e4 selection name and may be absent, in which case the
     * command is disabled.
     */
    @SuppressWarnings("static-method")
    @CanExecute
    public final boolean canExecute(@Optional @Named("org.eclipse.ui.selection") WorkbenchViewSelection selection,
            @Optional MMenuItem menuItem)
    {
        if (selection != null)
        {
            IWorkbenchView workbenchView = selection.getWorkbenchView();
            if (workbenchView != null && canExportView(workbenchView))
            {
                if (menuItem != null)
                {
                    menuItem.setLabel(createMenuLabel(workbenchView));
                }
                return true;
            }
        }

        // Resetting to the generic label keeps a disabled menu item from naming a view it cannot
        // export.
        if (menuItem != null)
        {
            menuItem.setLabel(createMenuLabel(null));
        }
        return false;
    }

    protected abstract void exportView(IWorkbenchView workbenchView);

    @Execute
    public final void execute(@Optional @Named("org.eclipse.ui.selection") WorkbenchViewSelection selection)
    {
        // Relies on execute only being called after canExecute returned true, which guarantees a
        // selection with a view the subclass can export.
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        final IWorkbenchView workbenchView = selection.getWorkbenchView();
        assert workbenchView != null : "'workbenchView' of method 'execute' must not be null";
        exportView(workbenchView);
    }
}
