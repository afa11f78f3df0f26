/*
 * Lets the user pick the output directory for an HTML report by supplying
 * OutputDirectorySelectionDialog with a dialog id, a preference key and a default directory. Both
 * the key and the default come from the software system currently held by WorkbenchRegistry, so a
 * system must be available whenever the base dialog asks for them.
 */
package com.landavex.sonargraph.ide.eclipse.view;

import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.dialog.OutputDirectorySelectionDialog;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.swt.widgets.Shell;

public final class ExportHtmlReportDialog extends OutputDirectorySelectionDialog
{
    private static final String OUTPUT_DIRECTORY = "HTML_REPORT_OUTPUT_DIRECTORY"; //$NON-NLS-1$

    public ExportHtmlReportDialog(Shell parentShell)
    {
        super(parentShell, "Export HTML Report");
    }

    @Override
    protected IDialogId getDialogId()
    {
        return SonargraphEclipseDialogId.EXPORT_HTML_REPORT;
    }

    @Override
    protected String createPreferenceKey()
    {
        final SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getSoftwareSystem();
        // Appending the system id remembers one directory per system; for example, id "abc" gives
        // the key "HTML_REPORT_OUTPUT_DIRECTORY_abc".
        return OUTPUT_DIRECTORY + '_' + softwareSystem.getId();
    }

    @Override
    protected TFile getDefaultDirectory()
    {

        final SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getSoftwareSystem();
        // A system loaded from a snapshot defaults to the parent of its directory file; in every
        // other mode the directory file itself is used.
        return softwareSystem.getMode() == SoftwareSystemMode.SYSTEM_LOADED_FROM_SNAPSHOT ? softwareSystem.getDirectoryFile().getParentFile()
                : softwareSystem.getDirectoryFile();
    }
}
