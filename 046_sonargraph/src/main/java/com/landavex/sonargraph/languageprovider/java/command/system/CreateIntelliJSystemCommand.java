/*
 * Creates a new software system and then imports modules into it in one run. A nested
 * system-creation command runs first as a prerequisite. The same interaction is then asked to
 * confirm the import and fill an import-data object with module candidates, which go to the new
 * system's IJavaWorkspaceExtension in SYSTEM_CREATION mode. Two flags record the outcome for
 * callers to read after the run: whether the module import succeeded, and whether the run ended
 * early by cancel, missing system or declined import.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.AbstractCreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.CreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.java.controller.system.IJavaWorkspaceExtension;

import java.util.Set;

public final class CreateIntelliJSystemCommand extends AbstractCreateSoftwareSystemCommand
{
    /**
     * One interaction object drives both the nested system creation, through the inherited base
     * methods, and the import confirmation and result report declared here.
     */
    public interface CreateIntelliJSystemInteraction extends AbstractCreateSoftwareSystemCommand.IInteraction
    {

        /**
         * Returning false skips the import. On true the implementation must already have filled
         * importData through setImportCandidates, because the getter asserts that the set is not
         * null.
         */
        boolean confirmImport(CreateIntelliJSystemImportData importData);

        void reportResult(OperationResult importResult);
    }

    public static final class CreateIntelliJSystemImportData implements ICommandInteractionData
    {
        /**
         * Stays null until setImportCandidates is called, and the set is stored as passed rather
         * than copied.
         */
        private Set<ImportModuleCandidate> importCandidates;

        public void setImportCandidates(Set<ImportModuleCandidate> candidates)
        {
            assert candidates != null : "Parameter 'candidates' of method 'setCandidates' must not be null";
            importCandidates = candidates;
        }

        public Set<ImportModuleCandidate> getImportCandidates()
        {
            assert importCandidates != null : "'m_moduleCandidates' of method 'getCandidates' must not be null";
            return importCandidates;
        }
    }

    public static final ICommandId commandId = JavaCommandId.CREATE_SOFTWARE_SYSTEM_FROM_INTELLIJ;

    private final CreateIntelliJSystemInteraction interaction;

    /**
     * Set only from the module-import result, so it stays false when creation is disabled,
     * canceled or declined.
     */
    private boolean modulesImported;
    /**
     * Becomes true after a cancel, a missing system or a declined import. It is not set on the
     * disabled path or after an import is attempted, whether that import succeeds or fails.
     */
    private boolean completed;

    public CreateIntelliJSystemCommand(ISoftwareSystemProvider controller, CreateIntelliJSystemInteraction interaction)
    {
        super(controller);
        assert interaction != null : "Parameter 'interaction' of method 'CreateNewIntelliJBasedSystemCommand' must not be null";
        this.interaction = interaction;
    }

    @Override
    public ICommandId getId()
    {
        return commandId;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final CreateSoftwareSystemCommand systemCreationCommand = new CreateSoftwareSystemCommand(getController(), interaction);
        // When system creation is not enabled, the run returns at once with both flags still
        // false.
        if (!systemCreationCommand.isEnabled().isSuccess())
        {
            return;
        }

        runPrerequisiteCommand(systemCreationCommand, workerContext);

        // A cancel, or a creation run that left no system, ends here with completed true and no
        // import attempted.
        if (systemCreationCommand.canceled() || !getController().hasSoftwareSystem())
        {
            completed = true;
        }
        else
        {
            // The object is handed over empty; confirmImport is where its candidates get filled
            // in.
            final CreateIntelliJSystemImportData importData = new CreateIntelliJSystemImportData();
            if (!interaction.confirmImport(importData))
            {
                completed = true;
                return;
            }

            final IJavaWorkspaceExtension javaWorkspaceExtension = getController().getSoftwareSystem()
                    .getExtension(IJavaWorkspaceExtension.class);
            final OperationResult createModulesResult = javaWorkspaceExtension.createModulesFromEclipseWorkspace(workerContext, importData.getImportCandidates(),
                    IJavaWorkspaceExtension.ModuleImportMode.SYSTEM_CREATION);

            interaction.reportResult(createModulesResult);
            // The result is reported whatever its outcome, and only afterwards is its success
            // stored.
            modulesImported = createModulesResult.isSuccess();
        }
    }

    public boolean getModulesImported()
    {
        return modulesImported;
    }

    public boolean getCompleted()
    {
        return completed;
    }
}
