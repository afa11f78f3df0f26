/*
 * Adds Go modules to the current software system. The interaction first fills a ModuleCreationData
 * with go.mod files. If collect returns true and at least one file was gathered, the
 * installation's GoWorkspaceExtension adds the modules. The system is saved only if adding did not
 * fail, and the combined result goes back to the interaction only when it failed or holds a
 * warning.
 */
package com.landavex.sonargraph.languageprovider.go.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SaveSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.go.controller.system.GoWorkspaceExtension;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;

public class AddNewGoModulesCommand extends SoftwareSystemBasedCommand<AddNewGoModulesCommand.IInteraction>
{
    public static class ModuleCreationData
    {
        /**
         * Keeps files in the order they were added and does not filter duplicates.
         */
        private final List<TFile> m_goModFiles = new ArrayList<>();

        public List<TFile> getGoModFiles()
        {
            return m_goModFiles;
        }

        public void addGoModFile(final TFile goModFile)
        {
            // Null is rejected only when assertions are enabled; otherwise a null entry would be
            // stored.
            assert goModFile != null : "Parameter 'goModFile' of method 'addGoModFile' must not be null";
            m_goModFiles.add(goModFile);
        }

        boolean isEmpty()
        {
            return m_goModFiles.isEmpty();
        }

    }

    public interface IInteraction extends SaveSoftwareSystemCommand.ISaveInteraction
    {
        boolean collect(ModuleCreationData moduleCreationData);

        void processModuleCreationResult(final OperationResult result);
    }

    public static final ICommandId ID = GoCommandId.ADD_GO_MODULES;

    public AddNewGoModulesCommand(final ISoftwareSystemProvider controller, final IInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return ID;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final ModuleCreationData moduleCreationData = new ModuleCreationData();
        // A false return from collect ends the command with no changes, no save and no callback.
        if (getInteraction().collect(moduleCreationData))
        {
            // An empty selection is treated like doing nothing: nothing is added, saved or
            // reported.
            if (!moduleCreationData.isEmpty())
            {
                final Installation installation = getController().getInstallation();
                final GoWorkspaceExtension wsExt = installation.getExtension(GoWorkspaceExtension.class);

                final OperationResult result = new OperationResult("Adding modules to Go system");
                wsExt.addModulesToSystem(workerContext, result, getController().getSoftwareSystem(), moduleCreationData.getGoModFiles());

                // Skipping the save on failure keeps a system whose module addition failed from
                // being written.
                if (!result.isFailure())
                {
                    final OperationResult saveResult = getController().saveSoftwareSystem();
                    // Save messages are merged into the same result so that one report covers both
                    // adding and saving.
                    result.addMessagesFrom(saveResult);
                }
                // A clean success produces no callback at all.
                if (result.isFailure() || result.containsWarning())
                {
                    getInteraction().processModuleCreationResult(result);
                }
            }
        }
    }
}
