/*
 * Detects modules from a user-chosen list of Bazel build files through the installed Bazel import
 * provider. A run collects options through the interaction and stops silently on cancel. It then
 * forwards the build files, both root modes, the naming mode and the test flag to the provider,
 * and hands the resulting set to the interaction unchanged. The workspace option is not read here.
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

public final class DetectBazelModuleFromDirectoryPerBuildFileCommand extends AbstractBazelImportCommand<BazelModuleDetectionInteraction>
{
    public DetectBazelModuleFromDirectoryPerBuildFileCommand(final ISoftwareSystemProvider provider, final BazelModuleDetectionInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getCommandId()
    {
        return JavaCommandId.DETECT_BAZEL_MODULE_FROM_DIRECTORY_PER_BUILD_FILE;
    }

    @Override
    protected boolean allowsMissingSystem()
    {
        // Returning false means the command is not meant to run without a software system.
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
        // A false return means the user cancelled. Returning here skips both the provider call and
        // presentResult, so nothing is shown.
        if (!getInteraction().collectOptions(importOptions))
        {
            return;
        }

        // The provider is looked up as an installation extension on each run rather than held in a
        // field.
        final IBazelImportProvider importProvider = getController().getInstallation().getExtension(IBazelImportProvider.class);
        final OperationResultWithOutcome<Set<ImportModuleCandidate>> importResults = importProvider.getBazelImportCandidatesFromBuildFiles(workerContext,
                importOptions.getBuildFiles(), importOptions.getClassRootMode(), importOptions.getSourceRootMode(), importOptions.getNamingMode(),
                importOptions.isIncludeTest());

        getInteraction().presentResult(importResults);
    }
}
