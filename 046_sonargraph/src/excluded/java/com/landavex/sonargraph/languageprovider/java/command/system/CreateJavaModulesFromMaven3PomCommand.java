/*
 * Runs a command that imports Java modules from Maven 3 candidates into the current software
 * system. internalRun creates an empty Maven3ImportData, lets the interaction fill it and confirm
 * the import, then passes its candidates to the system's Java workspace extension and reports that
 * result back through the same interaction. isSuccessful reflects the last import that actually
 * ran and is left unchanged when the import is not confirmed.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.command.system.ImportModulesCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.languageprovider.java.controller.system.IJavaWorkspaceExtension;

import java.util.Set;

public final class CreateJavaModulesFromMaven3PomCommand extends ImportModulesCommand {
    /**
     * Carrier that the interaction fills in during confirmImport; getCandidates asserts that
     * setCandidates was called first.
     */
    public static final class Maven3ImportData implements CommandData {
        private Set<ImportModuleCandidate> candidates;

        public void setCandidates(final Set<ImportModuleCandidate> candidates) {
            assert candidates != null : "Parameter 'candidates' of method 'setCandidates' must not be null";
            this.candidates = candidates;
        }

        public Set<ImportModuleCandidate> getCandidates() {
            assert candidates != null : "'m_moduleCandidates' of method 'getCandidates' must not be null";
            return candidates;
        }
    }

    public static interface Maven3ImportInteraction extends CommandInteraction {
        boolean confirmImport(Maven3ImportData importData);

        void reportResult(OperationResult result);
    }

    public static final CommandId commandId = JavaCommandId.IMPORT_MAVEN3_MODULES;

    private final Maven3ImportInteraction interaction;
    /**
     * Defaults to false and is written only after the extension call returns.
     */
    private boolean successful;

    public CreateJavaModulesFromMaven3PomCommand(final ISoftwareSystemProvider prov, final Maven3ImportInteraction interaction) {
        super(interaction, prov);
        assert interaction != null : "Parameter 'interaction' of method 'CreateJavaModulesFromMaven3PomCommand' must not be null";
        this.interaction = interaction;
    }

    @Override
    public final CommandId getCommandId() {
        return commandId;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext) {
        workerContext.working("Starting", true);
        workerContext.working("Adding modules", true);

        // Starts without candidates, so the interaction must call setCandidates before confirming,
        // otherwise getCandidates fails its assertion when assertions are enabled.
        final Maven3ImportData importData = new Maven3ImportData();
        // Declining skips both the import and reportResult, so nothing is reported and successful
        // keeps its previous value.
        if (interaction.confirmImport(importData) == false) {
            return;
        }

        final IJavaWorkspaceExtension javaWorkspaceExtension = getProvider().getSoftwareSystem().getExtension(IJavaWorkspaceExtension.class);

        // Candidates are imported in module-addition mode, the only mode this command uses.
        final OperationResult createModulesResult = javaWorkspaceExtension.importMaven3Candidates(workerContext, importData.getCandidates(),
                IJavaWorkspaceExtension.ModuleImportMode.MODULE_ADDITION);
        interaction.reportResult(createModulesResult);
        successful = createModulesResult.isSuccess();
    }

    public boolean isSuccessful() {
        return successful;
    }
}
