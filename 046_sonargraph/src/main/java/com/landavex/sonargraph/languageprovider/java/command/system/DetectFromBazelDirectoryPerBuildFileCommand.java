/*
 * Detects Bazel import candidates from an explicit list of build files rather than from a whole
 * workspace. The command asks the interaction to fill a DetectFromBazelData, then reads the build
 * file list and the class root, source root and naming modes from it. It passes these, with the
 * include-test flag, to the Bazel import provider. The provider's result, successful or not, goes
 * to processDetectModulesResult. The run is modal and cancelable and cannot be queued.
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

public final class DetectFromBazelDirectoryPerBuildFileCommand extends DetectImportCandidatesCommand<IDetectFromBazelInteraction>
{
    public DetectFromBazelDirectoryPerBuildFileCommand(ISoftwareSystemProvider softwareSystemProvider,
            IDetectFromBazelInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return JavaCommandId.DETECT_BAZEL_MODULE_FROM_DIRECTORY_PER_BUILD_FILE;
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
        // A false return from collect ends the run without calling the provider or reporting any
        // result.
        if(!getInteraction().collect(data))
        {
            return;
        }

        final IBazelImportProvider provider = getController().getInstallation().getExtension(IBazelImportProvider.class);
        // The workspace field of the data is not read here; only the build file list tells the
        // provider what to scan.
        final OperationResultWithOutcome<Set<ImportModuleCandidate>> result = provider.getBazelImportCandidatesFromBuildFiles(workerContext,
                data.getBuildFiles(), data.getClassRootMode(), data.getSourceRootMode(), data.getNamingMode(), data.isIncludeTest());
        getInteraction().processDetectModulesResult(result);
    }
}
