/*
 * Output-directory dialog for exporting a system diff report. It remembers the chosen directory
 * under a preference key specific to each system, and it falls back to a default derived from
 * where the current software system is located.
 */
package com.landavex.sonargraph.ui.swt.systemdiff;

import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.dialog.OutputDirectorySelectionDialog;
import com.landavex.sonargraph.ui.swt.dialog.UiSwtDialogId;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.swt.widgets.Shell;

public final class ExportDiffReportDialog extends OutputDirectorySelectionDialog
{
    /**
     * Prefix of the preference key; createPreferenceKey() appends the system id.
     */
    private static final String OUTPUT_DIRECTORY = "DIFF_REPORT_OUTPUT_DIRECTORY";

    public ExportDiffReportDialog(final Shell parentShell)
    {
        super(parentShell, "Export System Diff Report");
    }

    @Override
    protected IDialogId getDialogId()
    {
        return UiSwtDialogId.EXPORT_SYSTEM_DIFF_REPORT_DIALOG;
    }

    @Override
    protected String createPreferenceKey()
    {
        final SoftwareSystem softwareSystem =  WorkbenchRegistry.getInstance().getSoftwareSystem();
        // For a system with id "X", the key is "DIFF_REPORT_OUTPUT_DIRECTORY_X". Each system
        // therefore keeps its own last output directory.
        return OUTPUT_DIRECTORY + "_" + softwareSystem.getId();
    }

    @Override
    protected TFile getDefaultDirectory()
    {
        final SoftwareSystem softwareSystem =  WorkbenchRegistry.getInstance().getSoftwareSystem();
        // A system loaded from a snapshot defaults to the parent of its directory file; any other
        // system uses the directory file itself.
        return softwareSystem.getMode() == SoftwareSystemMode.SYSTEM_LOADED_FROM_SNAPSHOT ? softwareSystem.getDirectoryFile().getParentFile() : softwareSystem.getDirectoryFile();
    }
}
