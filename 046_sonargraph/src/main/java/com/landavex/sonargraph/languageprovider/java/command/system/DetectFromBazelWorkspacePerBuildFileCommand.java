/*
 * Detects Bazel import candidates for a whole workspace, using the provider's per-build-file
 * method. The command asks the interaction to fill a DetectFromBazelData. It then passes the
 * workspace directory, the class root, source root and naming modes and the include-test flag to
 * the Bazel import provider. The resulting candidate set goes unchanged to
 * processDetectModulesResult. The run is modal and cancelable and cannot be queued.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.java.model.externalimport.bazel.IBazelImportProvider;

import java.util.Set;

public final class DetectFromBazelWorkspacePerBuildFileCommand extends DetectImportCandidatesCommand<IDetectFromBazelInteraction>
{
    public DetectFromBazelWorkspacePerBuildFileCommand(ISoftwareSystemProvider softwareSystemProvider,
            IDetectFromBazelInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return JavaCommandId.DETECT_BAZEL_MODULES_FROM_WORKSPACE_PER_BUILD_FILE;
    }

    @Override
    protected boolean canBeQueued()
    {
        return false;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL_CANCELABLE;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        final DetectFromBazelData data = new DetectFromBazelData();
        // When collect returns false, the command stops before the provider is looked up, and the
        // interaction receives no result.
        if (!getInteraction().collect(data))
        {
            return;
        }
        
        final IBazelImportProvider provider = getController().getInstallation().getExtension(IBazelImportProvider.class);
        // The build file list in the data is not read; the provider starts from the workspace
        // directory and returns a set of candidates.
        final OperationResultWithOutcome<Set<ImportModuleCandidate>> result = provider.getBazelImportCandidatesPerBuildFile(workerContext, data.getBazelWorkspace(), data.getClassRootMode(), data.getSourceRootMode(), data.getNamingMode(), data.isIncludeTest());
        getInteraction().processDetectModulesResult(result);
    }

}
