/*
 * Asks the installed Bazel import provider for candidate modules split per rule within the chosen
 * workspace, then shows the set it returns. It follows the same sequence as the per-build-file
 * variant. It collects options and stops on cancel, looks up the provider extension and calls it
 * with the workspace, both root modes, the naming mode and the test flag. It then presents the
 * result.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.languageprovider.java.model.externalimport.bazel.IBazelImportProvider;

import java.util.Set;

public final class DetectBazelModulesFromWorkspacePerRuleCommand extends AbstractBazelImportCommand<BazelModuleDetectionInteraction>
{
    public DetectBazelModulesFromWorkspacePerRuleCommand(final ISoftwareSystemProvider provider, final BazelModuleDetectionInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getCommandId()
    {
        return JavaCommandId.DETECT_BAZEL_MODULES_FROM_WORKSPACE_PER_RULE;
    }

    @Override
    protected boolean allowsMissingSystem()
    {
        // Returning false marks the command as requiring an existing software system.
        return false;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL_CANCELABLE;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final BazelImportOptions importOptions = new BazelImportOptions();
        // A cancelled options step returns early, so the interaction gets no presentResult call
        // for this run.
        if (!getInteraction().collectOptions(importOptions))
        {
            return;
        }

        final IBazelImportProvider importProvider = getController().getInstallation().getExtension(IBazelImportProvider.class);
        final OperationResultWithOutcome<Set<ImportModuleCandidate>> importResults = importProvider.getBazelImportCandidatesPerRule(workerContext,
                importOptions.getBazelWorkspace(), importOptions.getClassRootMode(), importOptions.getSourceRootMode(), importOptions.getNamingMode(),
                importOptions.isIncludeTest());
        // The result set is passed on unchanged, so reporting an empty or failed outcome is left
        // to the interaction.
        getInteraction().presentResult(importResults);
    }
}
