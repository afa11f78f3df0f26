/*
 * Specialises AbstractSaveDialog for saving: it labels the second column "Save" and identifies
 * itself as CoreDialogId.SAVE_DIALOG, leaving list handling to the base class.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

public final class SaveDialog extends AbstractSaveDialog
{
    /**
     * Every argument is forwarded unchanged to AbstractSaveDialog.
     */
    public SaveDialog(final Shell parentShell, final String dialogTitle, final List<Pair<IModifiableFile, Files.ConflictState>> filesToBeChecked,
            final List<Pair<IModifiableFile, Files.ConflictState>> filesToBeSelected, final boolean enableToBeSavedSelection,
            final boolean hasCancelButton)
    {
        super(parentShell, dialogTitle, filesToBeChecked, filesToBeSelected, enableToBeSavedSelection, hasCancelButton);
    }

    /**
     * The shorter constructor always enables the to-be-saved selection by passing true, which is
     * the form SaveCommandInteraction uses when it opens the dialog.
     */
    public SaveDialog(final Shell parentShell, final String dialogTitle, final List<Pair<IModifiableFile, Files.ConflictState>> filesToBeChecked,
            final List<Pair<IModifiableFile, Files.ConflictState>> filesToBeSelected, final boolean hasCancelButton)
    {
        this(parentShell, dialogTitle, filesToBeChecked, filesToBeSelected, true, hasCancelButton);
    }

    @Override
    protected String getSecondColumnLabel()
    {
        return "Save";
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.SAVE_DIALOG;
    }
}
