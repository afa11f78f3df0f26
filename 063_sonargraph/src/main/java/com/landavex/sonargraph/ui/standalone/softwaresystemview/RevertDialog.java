/*
 * Reuses the save dialog to choose files to revert. The file lists go to AbstractSaveDialog with
 * its last flag set to true. Every entry starts selected, the second column is labelled "Revert",
 * and the dialog is registered under REVERT_DIALOG.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

public final class RevertDialog extends AbstractSaveDialog
{
    public RevertDialog(final Shell parentShell, final String title, final List<Pair<IModifiableFile, Files.ConflictState>> allNeedingSave,
            final List<Pair<IModifiableFile, Files.ConflictState>> toBeSaved, final boolean enableToBeSavedSelection)
    {
        super(parentShell, title, allNeedingSave, toBeSaved, enableToBeSavedSelection, true);
    }

    @Override
    protected boolean preselectAll()
    {
        return true;
    }

    @Override
    protected String getSecondColumnLabel()
    {
        return "Revert";
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.REVERT_DIALOG;
    }
}
