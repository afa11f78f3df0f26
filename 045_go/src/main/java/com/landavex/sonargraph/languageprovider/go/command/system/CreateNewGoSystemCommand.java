/*
 * Creates a new software system and initialises it from go.mod files. It first builds the core
 * CreateSoftwareSystemCommand with the same interaction and stops if that command is not enabled.
 * Next it collects the go.mod files and only then runs system creation as a prerequisite. If
 * creation was not canceled and a system now exists, the GoWorkspaceExtension initialises it with
 * the files. The system is saved if that did not fail, and failures or warnings are reported back.
 */
package com.landavex.sonargraph.languageprovider.go.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.AbstractCreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.CreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.go.controller.system.GoWorkspaceExtension;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;

public final class CreateNewGoSystemCommand extends AbstractCreateSoftwareSystemCommand
{
    public static final ICommandId ID = GoCommandId.CREATE_SOFTWARE_SYSTEM_FROM_FROM_GO_MODULES;

    public interface IInteraction extends AbstractCreateSoftwareSystemCommand.IInteraction
    {
        boolean collectGoModFiles(GoSystemData goSystemData);

        void processResult(OperationResult result);
    }

    public static class GoSystemData implements ICommandInteractionData
    {
        private final List<TFile> m_goModFiles = new ArrayList<>();

        public List<TFile> getGoModFiles()
        {
            return m_goModFiles;
        }

        public void addGoModFile(final TFile goModFile)
        {
            assert goModFile != null : "Parameter 'goModFile' of method 'addGoModFile' must not be null";
            m_goModFiles.add(goModFile);
        }

        boolean isEmpty()
        {
            return m_goModFiles.isEmpty();
        }
    }

    /**
     * Held separately because the same instance is also passed to the inner
     * CreateSoftwareSystemCommand.
     */
    private final IInteraction m_interaction;

    public CreateNewGoSystemCommand(final ISoftwareSystemProvider provider, final IInteraction interaction)
    {
        super(provider);

        assert interaction != null : "Parameter 'interaction' of method 'CreateNewTypescriptSystemCommand' must not be null";

        m_interaction = interaction;
    }

    @Override
    public ICommandId getId()
    {
        return ID;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        // A fresh inner command is built on each run so that its enabled state and cancel flag
        // reflect this run only.
        final CreateSoftwareSystemCommand createSoftwareSystemCommand = new CreateSoftwareSystemCommand(getController(), m_interaction);

        // Checked before asking for go.mod files, so nothing is collected when a system cannot be
        // created.
        if (!createSoftwareSystemCommand.isEnabled().isSuccess())
        {
            return;
        }

        final GoSystemData systemCreationData = new GoSystemData();
        // Returning here happens before any system exists, so declining the file selection leaves
        // no half-made system.
        if (!m_interaction.collectGoModFiles(systemCreationData))
        {
            return;
        }

        // Runs the creation after file collection; unlike AddNewGoModulesCommand, an empty file
        // list is not checked and is still passed on.
        runPrerequisiteCommand(createSoftwareSystemCommand, workerContext);

        // Both checks are needed: the inner command may be canceled, or may finish without a
        // system being present.
        if (!createSoftwareSystemCommand.canceled() && getController().hasSoftwareSystem())
        {
            final Installation installation = getController().getInstallation();
            final GoWorkspaceExtension wsExt = installation.getExtension(GoWorkspaceExtension.class);

            final OperationResult result = new OperationResult("Initializing Go System");
            // Unlike addModulesToSystem, this call gets no worker context.
            wsExt.initGoSoftwareSystem(result, getController().getSoftwareSystem(), systemCreationData.getGoModFiles());

            // Saving is skipped on failure, and save messages join the same result.
            if (!result.isFailure())
            {
                final OperationResult saveResult = getController().saveSoftwareSystem();
                result.addMessagesFrom(saveResult);
            }
            // Only failures or warnings reach processResult; a clean run reports nothing.
            if (result.isFailure() || result.containsWarning())
            {
                m_interaction.processResult(result);
            }
        }
    }
}
