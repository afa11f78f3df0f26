/*
 * Reverts modified files from the context menu and the command framework. The context menu offers
 * it for any element the base handler accepts, or for a ModifiableFile that needs saving. It is
 * enabled only while the workbench reports a file needing save. Executing runs a
 * RevertModifiedModifiableFilesCommand against the current provider. The command calls back into
 * RevertCommandInteraction to let the user choose files in a RevertDialog and to report the
 * outcome.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.RevertModifiedModifiableFilesCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.ModifiableFile;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.jface.window.Window;

public final class RevertModifiableFileHandler extends SoftwareSystemBasedHandler
{
    /**
     * Callback object handed to the revert command: collect decides which files get reverted, and
     * processModifiableFilesRevertedResult presents the outcome.
     */
    public class RevertCommandInteraction implements RevertModifiedModifiableFilesCommand.IInteraction
    {
        @Override
        public boolean collect(final RevertModifiedModifiableFilesCommand.ModifiableFilesToBeRevertedData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";

            // The dialog is built inside a RunnableWithResult passed to the user interface
            // adapter, and each branch of run sets a result. TRUE, with the chosen files stored on
            // data, follows an OK close, and FALSE follows any other return code, so collect
            // returns false on cancel.
            final RunnableWithResult<Boolean> result = new RunnableWithResult<Boolean>()
            {
                @SuppressWarnings({ "nls" })
                @Override
                public void run()
                {
                    final RevertDialog revertDialog = new RevertDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                            "Revert Modified File(s)", data.getNeedingSave(), data.getNeedingSave(), true);

                    if (revertDialog.open() == Window.OK)
                    {
                        // The dialog's getToBeSaved selection becomes the set of files to revert.
                        data.setToBeReverted(revertDialog.getToBeSaved());
                        setResult(Boolean.TRUE);
                    }
                    else
                    {
                        setResult(Boolean.FALSE);
                    }
                }
            };
            // Returns the Boolean the runnable set, unboxed by the cast, as the adapter hands it
            // back.
            return (boolean)UserInterfaceAdapter.getInstance().displayUiElementWithResult(result);
        }

        @Override
        public boolean processModifiableFilesRevertedResult(final OperationResult result)
        {
            // Always returns true, whether or not the result holds errors.
            UserInterfaceAdapter.getInstance().process(result);
            return true;
        }
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.REVERT;
    }

    @Override
    protected boolean showInContextMenuFor(final Element element)
    {
        assert element != null : "Parameter 'element' of method 'showInContextMenuFor' must not be null";

        // Any element the base handler accepts keeps the entry; otherwise only a ModifiableFile
        // whose needsSave is true adds it, so an unmodified ModifiableFile yields false.
        if (super.showInContextMenuFor(element))
        {
            return true;
        }

        if (element instanceof ModifiableFile && ((ModifiableFile)element).needsSave())
        {
            return true;
        }
        return false;
    }

    @CanExecute
    public boolean canExecute(@Optional final MMenuItem item)
    {
        final boolean canExecute;
        // Enabled only when isAvailable accepts the possibly null menu item and the registry holds
        // MODIFIABLE_FILE_NEEDS_SAVE; every other case yields false.
        if (isAvailable(item))
        {
            canExecute = WorkbenchRegistry.getInstance().hasState(WorkbenchState.MODIFIABLE_FILE_NEEDS_SAVE);
        }
        else
        {
            canExecute = false;
        }
        return canExecute;
    }

    @SuppressWarnings("unchecked")
    @Execute
    public void execute()
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        assert provider != null : "'provider' of method 'internalExecute' must not be null";
        assert provider.hasSoftwareSystem() == true : "No software system available";

        // Reads the files needing save from the system's unique Files child; the assertion matches
        // canExecute, which requires MODIFIABLE_FILE_NEEDS_SAVE.
        final Files previous = provider.getSoftwareSystem().getUniqueExistingChild(Files.class);
        final List<IModifiableFile> pathsRequiringSave = previous.getModifiableFilesNeedingSave();
        assert pathsRequiringSave.isEmpty() == false : "No files need save";
        // Runs the command through the adapter with a new RevertCommandInteraction and the
        // registry's provider.
        UserInterfaceAdapter.getInstance().run(
                new RevertModifiedModifiableFilesCommand(new RevertCommandInteraction(), WorkbenchRegistry.getInstance().getProvider()));
    }
}
