/*
 * Detects a single module covering a whole Bazel workspace. After options are collected, only the
 * workspace and the test flag reach the provider; the root and naming modes are ignored. Because
 * the interaction expects a set, the single-candidate result is rewrapped into a set result before
 * it is presented.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.languageprovider.java.model.externalimport.bazel.IBazelImportProvider;

import java.util.Collections;
import java.util.Set;

public final class DetectBazelModuleFromWorkspaceCommand extends AbstractBazelImportCommand<BazelModuleDetectionInteraction>
{
    public DetectBazelModuleFromWorkspaceCommand(final ISoftwareSystemProvider provider, final BazelModuleDetectionInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getCommandId()
    {
        return JavaCommandId.DETECT_BAZEL_MODULE_FROM_WORKSPACE;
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
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final BazelImportOptions importOptions = new BazelImportOptions();
        // Cancelling in the options step ends the run with no result presented.
        if (!getInteraction().collectOptions(importOptions))
        {
            return;
        }

        final IBazelImportProvider importProvider = getController().getInstallation().getExtension(IBazelImportProvider.class);
        final OperationResultWithOutcome<ImportModuleCandidate> importResult = importProvider.getBazelImportCandidate(workerContext,
                importOptions.getBazelWorkspace(), importOptions.isIncludeTest());

        // The new result keeps the original description and all of its messages, so warnings and
        // errors survive the rewrapping.
        final OperationResultWithOutcome<Set<ImportModuleCandidate>> candidates = new OperationResultWithOutcome<>(importResult.getDescription());
        candidates.addMessagesFrom(importResult);
        // The outcome is set only on success. A successful candidate C becomes the set {C}, while
        // a failed import is presented with its messages and no outcome assigned here.
        if (importResult.isSuccess())
        {
            candidates.setOutcome(Collections.singleton(importResult.getOutcome()));
        }

        getInteraction().presentResult(candidates);
    }
}
