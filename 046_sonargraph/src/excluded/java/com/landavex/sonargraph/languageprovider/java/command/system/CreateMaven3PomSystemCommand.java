/*
 * Creates a software system and then, if the user agrees, imports module candidates into it, as
 * one command. internalRun runs a CreateSoftwareSystemCommand as a sub-command, but only after its
 * preconditions pass. If a system exists afterwards and the creation was not canceled, the
 * interaction confirms the import by filling a CreateMaven3PomSystemImportData with candidates.
 * Those candidates go to the system's IJavaWorkspaceExtension through importMavenCandidates in
 * SYSTEM_CREATION mode. The result is reported to the interaction, and its success is kept for
 * getModulesImported.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.CreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.SystemCreationCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.languageprovider.java.controller.system.IJavaWorkspaceExtension;

import java.util.LinkedHashSet;
import java.util.Set;

public final class CreateMaven3PomSystemCommand extends SystemCreationCommand
{
    /**
     * One object serves both the system-creation sub-command, through the inherited
     * SystemCreationInteraction, and the later import confirmation and result report.
     */
    public interface CreateMaven3PomSystemInteraction extends SystemCreationInteraction
    {
        boolean confirmImport(CreateMaven3PomSystemImportData importData);

        void reportResult(OperationResult importResult);
    }

    /**
     * Filled in by confirmImport. The getter asserts that candidates were set and returns a
     * LinkedHashSet copy, which keeps the original iteration order while separating the caller
     * from the stored set.
     */
    public static final class CreateMaven3PomSystemImportData implements CommandData
    {
        private Set<ImportModuleCandidate> importCandidates;

        public void setImportCandidates(Set<ImportModuleCandidate> candidates)
        {
            assert candidates != null : "Parameter 'candidates' of method 'setCandidates' must not be null";
            importCandidates = candidates;
        }

        public Set<ImportModuleCandidate> getImportCandidates()
        {
            assert importCandidates != null : "'m_moduleCandidates' of method 'getCandidates' must not be null";
            return new LinkedHashSet<>(importCandidates); //Create defensive copy
        }
    }

    public static final CommandId commandId = JavaCommandId.CREATE_SOFTWARE_SYSTEM_FROM_MAVEN3_POM;

    private final CreateMaven3PomSystemInteraction interaction;

    /**
     * Becomes true only after an import whose OperationResult reports success.
     */
    private boolean modulesImported;
    /**
     * True when the run ends because the creation was canceled, no system exists, or the import
     * was declined. It stays false after a failed precondition or after an import attempt.
     */
    private boolean completed;

    public CreateMaven3PomSystemCommand(ISoftwareSystemProvider controller, CreateMaven3PomSystemInteraction interaction)
    {
        super(controller);
        assert interaction != null : "Parameter 'interaction' of method 'CreateNewMaven3PomBasedSystemCommand' must not be null";
        this.interaction = interaction;
    }

    @Override
    public CommandId getCommandId()
    {
        return commandId;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final CreateSoftwareSystemCommand systemCreationCommand = new CreateSoftwareSystemCommand(getSoftwareSystemProvider(), interaction);
        // If the sub-command's preconditions fail, nothing runs and both flags stay false.
        if (!systemCreationCommand.checkPreconditions().isSuccess())
        {
            return;
        }

        runSubCommand(systemCreationCommand, workerContext);

        // There is no system to import into, so the run ends as completed without asking about an
        // import.
        if (systemCreationCommand.wasCanceled() || !getSoftwareSystemProvider().hasSoftwareSystem())
        {
            completed = true;
        }
        else
        {
            final CreateMaven3PomSystemImportData importData = new CreateMaven3PomSystemImportData();
            // Accepting the import requires setImportCandidates to have been called on importData,
            // because the getter asserts the set is non-null.
            if (!interaction.confirmImport(importData))
            {
                completed = true;
                return;
            }

            // The lookup needs the system just created by the sub-command, so it must come after
            // the check above.
            final IJavaWorkspaceExtension javaWorkspaceExtension = (IJavaWorkspaceExtension) getSoftwareSystemProvider().getSoftwareSystem()
                    .getExtension(IJavaWorkspaceExtension.class);
            final OperationResult createModulesResult = javaWorkspaceExtension
                    .importMavenCandidates(workerContext, importData.getImportCandidates(), IJavaWorkspaceExtension.ModuleImportMode.SYSTEM_CREATION);

            // The interaction sees both success and failure. modulesImported copies only the
            // success flag.
            interaction.reportResult(createModulesResult);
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
