/*
 * Runs a user-confirmed import of additional Java modules into the current software system.
 * internalRun hands an empty AdditionalModulesImportData to the interaction's confirmImport, which
 * is expected to fill it through setData and return whether to go on. On confirmation, the
 * candidates, context text and target system are passed to the installation's
 * IJavaModulesExtension in SYSTEM_MODIFICATION mode. The resulting OperationResult goes back to
 * the interaction through handleResult, so confirmImport always comes first and handleResult is
 * called only after an import attempt.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.WorkspaceModificationCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.languageprovider.java.controller.system.IJavaModulesExtension;

import java.util.Set;

public final class CreateAdditionalModulesCommand extends WorkspaceModificationCommand<CreateAdditionalModulesCommand.CreateAdditionalModulesInteraction>
{
    /**
     * Callback contract between this command and whoever drives it: confirmImport supplies the
     * input, and handleResult receives the outcome.
     */
    public static interface CreateAdditionalModulesInteraction extends ICommandInteraction
    {
        /**
         * Returns false to abort with no changes; before returning true it must call setData on
         * importData, because the getters assert their fields are set.
         */
        boolean confirmImport(AdditionalModulesImportData importData);

        /**
         * After the operation has been performed, the result has to be handled
         */
        void handleResult(OperationResult result);
    }

    /**
     * Carrier filled by the interaction and read by internalRun; all three fields stay null until
     * setData runs.
     */
    public static final class AdditionalModulesImportData implements ICommandInteractionData
    {
        private SoftwareSystem softwareSystem;
        private Set<ImportModuleCandidate> candidates;
        private String contextInfo;

        public AdditionalModulesImportData()
        {
        }

        /**
         * Sets all three values at once, so a filled object never holds a partial set; the asserts
         * require a non-empty candidate set and non-empty context text.
         */
        public void setData(SoftwareSystem softwareSystem, Set<ImportModuleCandidate> candidates, String contextInfo)
        {
            assert softwareSystem != null : "Parameter 'softwareSystem' of method 'setData' must not be null";
            assert candidates != null && !candidates.isEmpty() : "Parameter 'candidates' of method 'setData' must not be empty";
            assert contextInfo != null && contextInfo.length() > 0 : "Parameter 'contextInfo' of method 'setData' must not be empty";

            this.softwareSystem = softwareSystem;
            this.candidates = candidates;
            this.contextInfo = contextInfo;
        }

        /**
         * Package-private getters are read only by this command, after confirmImport has returned
         * true.
         */
        SoftwareSystem getSoftwareSystem()
        {
            assert softwareSystem != null : "'m_softwareSystem' of method 'getSoftwareSystem' must not be null";

            return softwareSystem;
        }

        Set<ImportModuleCandidate> getCandidates()
        {
            assert candidates != null : "'m_moduleCandidates' of method 'getCandidates' must not be null";

            return candidates;
        }

        String getContextInfo()
        {
            assert contextInfo != null : "'m_contextInfo' of method 'getContextInfo' must not be null";

            return contextInfo;
        }
    }

    public CreateAdditionalModulesCommand(ISoftwareSystemProvider softwareSystem, CreateAdditionalModulesInteraction interaction)
    {
        super(interaction, softwareSystem);
    }

    @Override
    public final ICommandId getId()
    {
        return JavaCommandId.CREATE_ADDITIONAL_MODULES_AND_ROOT_DIRECTORIES;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        // A fresh data object per run, so values from an earlier run cannot leak into this one.
        final AdditionalModulesImportData importData = new AdditionalModulesImportData();
        if (!getInteraction().confirmImport(importData))
        {
            return;
        }

        // Unlike the workspace-based commands, the extension comes from the installation rather
        // than from the software system; the passed system comes from importData instead.
        final IJavaModulesExtension provider = (IJavaModulesExtension) getSoftwareSystemProvider().getInstallation().getExtension(IJavaModulesExtension.class);
        final OperationResult createModulesResult = provider.importModules(workerContext, importData.getCandidates(), importData.getContextInfo(), importData
                .getSoftwareSystem(), IJavaModulesExtension.Mode.SYSTEM_MODIFICATION);

        // Reached only after a confirmed import; on a declined import the interaction hears
        // nothing further.
        getInteraction().handleResult(createModulesResult);
    }
}
