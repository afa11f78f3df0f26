/*
 * Detects a single Bazel import candidate covering the whole workspace. The interaction fills a
 * DetectFromBazelData, and only the workspace directory and the include-test flag are passed to
 * the Bazel import provider. The provider returns one candidate, which is wrapped into the
 * set-based result type that processDetectModulesResult expects. The run is modal and cancelable
 * and cannot be queued.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.java.model.externalimport.bazel.IBazelImportProvider;

import java.util.Collections;
import java.util.Set;

public final class DetectFromBazelWorkspacePerWorkspaceCommand extends DetectImportCandidatesCommand<IDetectFromBazelInteraction>
{

    public DetectFromBazelWorkspacePerWorkspaceCommand(ISoftwareSystemProvider softwareSystemProvider,
            IDetectFromBazelInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return JavaCommandId.DETECT_BAZEL_MODULE_FROM_WORKSPACE;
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
        // When collect returns false, nothing is detected and the interaction gets no result.
        if (!getInteraction().collect(data))
        {
            return;
        }

        final IBazelImportProvider provider = getController().getInstallation().getExtension(IBazelImportProvider.class);
        // The class root, source root and naming modes are collected but not passed here.
        final OperationResultWithOutcome<ImportModuleCandidate> candidateResult = provider.getBazelImportCandidate(workerContext,
                data.getBazelWorkspace(), data.isIncludeTest());
        // The interaction accepts only a result holding a set, so a new result is built with the
        // same description and all messages of the single-candidate result.
        final OperationResultWithOutcome<Set<ImportModuleCandidate>> result = new OperationResultWithOutcome<Set<ImportModuleCandidate>>(
                candidateResult.getDescription());
        result.addMessagesFrom(candidateResult);
        // On failure, no outcome is set, so the interaction receives the messages without a
        // candidate set; on success, the outcome is a one-element set.
        if (candidateResult.isSuccess())
        {
            result.setOutcome(Collections.singleton(candidateResult.getOutcome()));
        }
        getInteraction().processDetectModulesResult(result);
    }
}
