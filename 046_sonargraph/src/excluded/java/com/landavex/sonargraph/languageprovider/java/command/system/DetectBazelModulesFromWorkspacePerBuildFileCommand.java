/*
 * Asks the installed Bazel import provider for one candidate module per build file under the
 * chosen workspace, then shows the resulting set. Options come from the interaction into a fresh
 * BazelImportOptions. The workspace, the class and source root modes, the naming mode and the test
 * flag are passed on, while the explicit build-file list is not used.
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

/**
 * Implements the creation of a module for every build file in the
 * provided bazel workspace.
 */
public final class DetectBazelModulesFromWorkspacePerBuildFileCommand extends AbstractBazelImportCommand<BazelModuleDetectionInteraction>
{
    public DetectBazelModulesFromWorkspacePerBuildFileCommand(final ISoftwareSystemProvider provider, final BazelModuleDetectionInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getCommandId()
    {
        return JavaCommandId.DETECT_BAZEL_MODULES_FROM_WORKSPACE_PER_BUILD_FILE;
    }

    @Override
    protected boolean allowsMissingSystem()
    {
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
        // The assert only fires when assertions are enabled; otherwise a null context would reach
        // the provider call.
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final BazelImportOptions importOptions = new BazelImportOptions();
        // If collectOptions returns false, the run ends before the provider is looked up and
        // presentResult is never called.
        if (!getInteraction().collectOptions(importOptions))
        {
            return;
        }

        final IBazelImportProvider importProvider = getController().getInstallation().getExtension(IBazelImportProvider.class);
        final OperationResultWithOutcome<Set<ImportModuleCandidate>> importResults = importProvider.getBazelImportCandidatesPerBuildFile(workerContext,
                importOptions.getBazelWorkspace(), importOptions.getClassRootMode(), importOptions.getSourceRootMode(), importOptions.getNamingMode(),
                importOptions.isIncludeTest());

        // The provider's result, including its messages and any failure, goes to the interaction
        // unchanged.
        getInteraction().presentResult(importResults);
    }
}
