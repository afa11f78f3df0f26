/*
 * Exports what the active workbench view shows to an image file that the user picks in a save
 * dialog. canExecute enables the command only when the selection's view supports image export, and
 * it relabels the menu item with that view's export source. execute takes the view from the
 * selection and passes it to export. export builds the dialog filters from ImageExtension, makes
 * the path end in the chosen extension through SaveResult, asks before overwriting a file, lets
 * the view write the image and reports the OperationResult. The dialog folder is kept under the
 * "ExportImage" location key between runs.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IMenuGroup;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.ImageExtension;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import jakarta.inject.Named;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

public final class ExportToImageHandler extends CommandHandler
{
    /**
     * Message cause added to a successful export result; both names come from the constant's name.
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
     * On Linux the dialog offers only this format, and every saved path gets this extension.
     */
    private final static ImageExtension LINUX_IMAGE_EXTENSION = ImageExtension.PNG;

    /**
     * Makes the dialog path end in the chosen extension exactly once. With ".png", "out/graph"
     * becomes "out/graph.png" and "out/graph.png" stays as it is. String.endsWith is
     * case-sensitive, so "out/graph.PNG" becomes "out/graph.PNG.png".
     */
    static final class SaveResult
    {
        private final String m_fullPath;

        SaveResult(String path, String fullExtension)
        {
            assert path != null && path.length() > 0 : "Parameter 'path' of method 'SaveResult' must not be empty";
            assert fullExtension != null && !fullExtension.isEmpty() : "Parameter 'fullExtension' of method 'SaveResult' must not be empty";

            if (path.endsWith(fullExtension))
            {
                m_fullPath = path;
            }
            else
            {
                m_fullPath = path + fullExtension;
            }
        }

        public String getFullPath()
        {
            return m_fullPath;
        }
    }

    /**
     * A null view gives the generic label; otherwise the view's export source info goes between
     * "Export " and " To Image...".
     */
    private final String getMenuLabel(IWorkbenchView currentView)
    {
        if (currentView != null)
        {
            return "Export " + currentView.getExportImageSourceInfo() + " To Image...";
        }

        return "Export To Image...";
    }

    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        // The entry shows for every view and selection in the first menu group. Its label is
        // always the generic one because getMenuLabel receives null here.
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> currentSelection)
            {
                return true;
            }

            @Override
            public String getLabel(IWorkbenchView workbenchView, List<Element> currentSelection, String defaultLabel)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'getLabel' must not be null";
                return getMenuLabel(null);
            }

            @Override
            public IMenuGroup getMenuGroup()
            {
                return SpecialMenuGroup.FIRST;
            }
        };
    }

    /**
     * Both branches reset the label of an injected menu item, so a view-specific label does not
     * stay after focus moves to a view without image export.
     */
    @CanExecute
    public final boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) WorkbenchViewSelection selection, @Optional MMenuItem menuItem)
    {
        if (selection != null)
        {
            final IWorkbenchView workbenchView = selection.getWorkbenchView();
            if (workbenchView != null && workbenchView.supportsImageExport())
            {
                if (menuItem != null)
                {
                    menuItem.setLabel(getMenuLabel(workbenchView));
                }
                return true;
            }
        }

        if (menuItem != null)
        {
            menuItem.setLabel(getMenuLabel(null));
        }

        return false;
    }

    @Execute
    public final void execute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) WorkbenchViewSelection selection)
    {
        // execute relies on canExecute having returned true, which requires a selection whose view
        // is non-null.
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";

        final IWorkbenchView workbenchView = selection.getWorkbenchView();

        assert workbenchView != null : "'workbenchView' of method 'execute' must not be null";

        export(workbenchView);
    }

    private void export(IWorkbenchView workbenchView)
    {
        assert workbenchView != null : "Parameter 'workbenchView' of method 'export' must not be null";

        final FileDialog saveDialog = new FileDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), SWT.SAVE);

        // The three arrays follow the order of values(), so the dialog's filter index leads back
        // to the full extension of the same format.
        final ImageExtension supportedExtensions[] = ImageExtension.values();

        final String filterNames[] = new String[supportedExtensions.length];
        final String filterExtensions[] = new String[supportedExtensions.length];
        final String fullExtensions[] = new String[supportedExtensions.length];

        for (int i = 0; i < supportedExtensions.length; ++i)
        {
            filterNames[i] = supportedExtensions[i].getFilterName();
            filterExtensions[i] = supportedExtensions[i].getSimpleExtension();
            fullExtensions[i] = supportedExtensions[i].getExtension();
        }

        if (Platform.isLinux())
        {
            // On Linux a single filter is built by prefixing "*" to the full extension. The
            // per-format arrays are used only on other platforms.
            saveDialog.setFilterNames(new String[]
            { LINUX_IMAGE_EXTENSION.getFilterName() });
            saveDialog.setFilterExtensions(new String[]
            { "*" + LINUX_IMAGE_EXTENSION.getExtension() });
        }
        else
        {
            saveDialog.setFilterNames(filterNames);
            saveDialog.setFilterExtensions(filterExtensions);
        }
        // The dialog opens in the folder stored by the last export.
        saveDialog.setFilterPath(WorkbenchRegistry.getInstance().getProvider().getLocation("ExportImage"));

        final String suggestedFileName = workbenchView.getInitialExportImageName();
        if (suggestedFileName != null && !suggestedFileName.isEmpty())
        {
            saveDialog.setFileName(suggestedFileName);
        }

        // saveResult stays null when the dialog is cancelled, the path is blank, or no valid
        // filter index is set. In each of these cases nothing is exported.
        SaveResult saveResult = null;
        final String path = saveDialog.open();
        if (path != null && !path.trim().isEmpty())
        {
            // SWT returns -1 when no filter was chosen, and the range check below then skips the
            // export.
            final int filterIndex = saveDialog.getFilterIndex();

            if (Platform.isLinux())
            {
                saveResult = new SaveResult(path, LINUX_IMAGE_EXTENSION.getExtension());
            }
            else if (filterIndex >= 0 && filterIndex < filterExtensions.length)
            {
                saveResult = new SaveResult(path, fullExtensions[filterIndex]);
            }
        }

        if (saveResult != null)
        {
            final TFile targetFile = new TFile(saveResult.getFullPath());
            // If the user declines to overwrite, the method returns before the folder is stored at
            // the end.
            if (targetFile.exists())
            {
                final StringBuilder question = new StringBuilder("Overwrite existing file '" + saveResult.getFullPath() + "'?");

                final UserInterfaceAdapter.Feedback feedback = UserInterfaceAdapter.getInstance().question(question.toString(), false);
                if (feedback != UserInterfaceAdapter.Feedback.CONFIRMED)
                {
                    return;
                }
            }

            // The view writes the file. On success an info message with the file's identifying
            // path is added before process shows the result. A failed result is processed
            // unchanged.
            final OperationResult result = workbenchView.exportToImage(targetFile);
            if (result.isSuccess())
            {
                result.addInfo(ExportMessageCause.IMAGE_EXPORTED_TO_FILE, "File: " + FileUtility.getIdentifyingPath(targetFile));
            }

            UserInterfaceAdapter.getInstance().process(result);
        }

        // This also runs after a cancelled dialog and stores the folder the dialog ended in.
        WorkbenchRegistry.getInstance().getProvider().setLocation("ExportImage", saveDialog.getFilterPath());
    }
}
