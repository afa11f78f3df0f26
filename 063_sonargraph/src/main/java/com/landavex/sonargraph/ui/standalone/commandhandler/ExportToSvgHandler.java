/*
 * Exports a workbench view to an SVG file and is enabled only for views that report SVG support.
 * exportView asks for a target path in a save dialog restricted to *.svg, pre-filled with the
 * view's suggested name. It appends ".svg" when the path lacks it and asks before overwriting an
 * existing file. It then calls the view's exportToSvg and hands the result to the user-interface
 * adapter, adding an info message with the file's path on success.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.ImageExtension;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

public final class ExportToSvgHandler extends ExportToImageFileHandler
{
    @Override
    protected String getFormatName()
    {
        return "SVG";
    }

    @Override
    protected boolean canExportView(IWorkbenchView workbenchView)
    {
        assert workbenchView != null : "Parameter 'workbenchView' of method 'canExport' must not be null";
        return workbenchView.supportsSvgExport();
    }

    @Override
    protected void exportView(IWorkbenchView workbenchView)
    {
        assert workbenchView != null : "Parameter 'workbenchView' of method 'export' must not be null";
        final FileDialog saveDialog = new FileDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), SWT.SAVE);

        final int exportImageTypeCount = ImageExtension.values().length;
        final String[] filterNames = new String[exportImageTypeCount];
        final String[] filterExtensions = new String[exportImageTypeCount];
        final String[] fullExtensions = new String[exportImageTypeCount];

        for (int i = 0; i < ImageExtension.values().length; ++i)
        {
            filterNames[i] = ImageExtension.values()[i].getFilterName();
            filterExtensions[i] = ImageExtension.values()[i].getSimpleExtension();
            fullExtensions[i] = ImageExtension.values()[i].getExtension();
        }
        // The dialog offers only the SVG filter.
        saveDialog.setFilterNames(new String[] { "SVG (*.svg)" });
        saveDialog.setFilterExtensions(new String[] { "*.svg" });
        final String initialExportImageName = workbenchView.getInitialExportImageName();
        // A null or empty suggested name leaves the dialog's file name at its default.
        if (initialExportImageName != null && !initialExportImageName.isEmpty())
        {
            saveDialog.setFileName(initialExportImageName);
        }
        SaveResult saveResult = null;
        // The dialog returns null when cancelled; that and a blank path both end the method
        // without exporting or reporting anything.
        final String path = saveDialog.open();
        if (path != null && !path.trim().isEmpty())
        {
            saveResult = new SaveResult(path, ".svg");
        }

        if (saveResult != null)
        {
            final TFile targetFile = new TFile(saveResult.getPath());
            // Any answer other than CONFIRMED aborts silently, leaving the existing file
            // untouched.
            if (targetFile.exists())
            {
                final StringBuilder question = new StringBuilder("Overwrite existing file '" + saveResult.getPath() + "'?");

                final UserInterfaceAdapter.Feedback feedback = UserInterfaceAdapter.getInstance().question(question.toString(), false);

                if (feedback != UserInterfaceAdapter.Feedback.CONFIRMED)
                {
                    return;
                }
            }

            // A failed result is still passed to process, just without the added file message.
            final OperationResult result = workbenchView.exportToSvg(targetFile);

            if (result.isSuccess())
            {
                // The info is added only on success, so the user sees the exported file's
                // identifying path alongside any messages the view reported.
                result.addInfo(ExportMessageCause.IMAGE_EXPORTED_TO_FILE, "File: " + FileUtility.getIdentifyingPath(targetFile));
            }
            UserInterfaceAdapter.getInstance().process(result);
        }
    }
}
