/*
 * Adds modules from an Eclipse workspace to the current software system once the user confirms.
 * internalRun creates an empty EclipseModulesImportData and lets confirmImport fill in the
 * candidates. A false return ends the run with no changes and no result callback. Otherwise
 * createModules on the system's IJavaWorkspaceExtension builds modules in MODULE_ADDITION mode,
 * and the OperationResult is handed back through handleResult.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.WorkspaceModificationCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.languageprovider.java.controller.system.IJavaWorkspaceExtension;

import java.util.Set;

public final class ImportEclipseModulesCommand extends WorkspaceModificationCommand<ImportEclipseModulesCommand.ImportEclipseModulesInteraction>
{
    public ImportEclipseModulesCommand(ISoftwareSystemProvider softwareSystem, ImportEclipseModulesInteraction interaction)
    {
        super(interaction, softwareSystem);
    }

    @Override
    public final ICommandId getId()
    {
        return JavaCommandId.IMPORT_ECLIPSE_MODULES;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // A new data object is made per run; confirmImport must set its candidates before
        // returning true, since getCandidates asserts they are present.
        final EclipseModulesImportData importData = new EclipseModulesImportData();
        if (!getInteraction().confirmImport(importData))
        {
            return;
        }

        // The extension is fetched from the provider's current software system, so a system must
        // already exist when this command runs.
        final IJavaWorkspaceExtension provider = (IJavaWorkspaceExtension) getSoftwareSystemProvider().getSoftwareSystem().getExtension(IJavaWorkspaceExtension.class);
        // Uses createModules, where the Bazel import uses addModules; the mode is MODULE_ADDITION
        // because the target system already exists.
        final OperationResult createModulesResult = provider.createModules(workerContext, importData.getCandidates(),
                IJavaWorkspaceExtension.ModuleImportMode.MODULE_ADDITION);

        getInteraction().handleResult(createModulesResult);
    }

    /**
     * Drives the command: confirmImport decides whether to proceed and supplies the candidates,
     * and handleResult then receives the import outcome.
     */
    public static interface ImportEclipseModulesInteraction extends ICommandInteraction
    {
        boolean confirmImport(EclipseModulesImportData data);

        /**
         * After the operation has been performed, the result has to be handled.
         */
        void handleResult(OperationResult result);
    }

    /**
     * Written once by the interaction through setCandidates and read once by internalRun; the set
     * is stored as passed.
     */
    public static final class EclipseModulesImportData implements ICommandInteractionData
    {
        private Set<ImportModuleCandidate> candidates;

        public void setCandidates(Set<ImportModuleCandidate> candidates)
        {
            assert candidates != null : "Parameter 'candidates' of method 'setCandidates' must not be null";
            this.candidates = candidates;
        }

        public Set<ImportModuleCandidate> getCandidates()
        {
            assert candidates != null : "'m_moduleCandidates' of method 'getCandidates' must not be null";
            return candidates;
        }
    }
}
