/*
 * Runs the steps that refresh a software system against its files on disk, with one
 * PrepareRefreshResult shared across the calls. checkSystemFileModification classifies the system
 * file. prepareRefresh has each SystemRefreshExtension detect file deltas into the result. The
 * later methods read that result: they flag the system file for saving, apply file changes, let
 * language providers process the refresh, delete workspace elements, and switch or reapply the
 * virtual model and dashboard. The system, the language provider registry and the finish-model
 * processor are fixed at construction and shared by every step.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.controller.system.analysis.ResetMode;
import com.landavex.sonargraph.core.foundation.common.base.TrueZipFacade;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SoftwareSystemMessageCause;
import com.landavex.sonargraph.core.model.path.ModifiableFileDelta;
import com.landavex.sonargraph.core.model.path.ModifiableFileDeltaDetector;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFile;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult.AdditionalFileModification;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult.SoftwareSystemFileModification;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.core.model.system.Workspace;

import de.schlichtherle.truezip.file.TFile;

import java.util.EnumSet;

final class SystemFilesRefreshProcessor
{
    /**
     * Used only to look up the language providers for the system's used languages in
     * refreshLanguages.
     */
    private final LanguageProviderRegistry accessor;
    /**
     * Called once, at the end of a refreshLanguages run on a system that has modules.
     */
    private final IFinishModelProcessor finishModelProcessor;
    private final SoftwareSystem softwareSystem;

    SystemFilesRefreshProcessor(LanguageProviderRegistry accessor, final IFinishModelProcessor finishModelProcessor,
            final SoftwareSystem softwareSystem)
    {
        assert accessor != null : "Parameter 'accessor' of method 'SystemFilesRefreshProcessor' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'SystemFilesRefreshProcessor' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'SystemFilesRefreshProcessor' must not be null";
        this.accessor = accessor;
        this.finishModelProcessor = finishModelProcessor;
        this.softwareSystem = softwareSystem;
    }

    /**
     * Compares the system file on disk with the loaded state. If the timestamps differ, the result
     * is MODIFIED_CONFLICT when there are unsaved changes, otherwise MODIFIED. If the file is
     * gone, the result is DELETED_CONFLICT or DELETED. An existing file with an equal timestamp
     * sets nothing, leaving any earlier value in the result.
     */
    void checkSystemFileModification(final IWorkerContext workerContext, final PrepareRefreshResult prepareRefreshResult)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'checkSystemFileModification' must not be null";
        assert prepareRefreshResult != null : "Parameter 'prepareRefreshResult' of method 'checkSystemFileModification' must not be null";

        final SoftwareSystemFile softwareSystemFile = softwareSystem.getUniqueExistingChild(Files.class).getSystemFile();

        final TFile file = softwareSystemFile.getFile();
        if (file.exists())
        {
            // This is an exact comparison: a stored 1000 against a disk value of 2000, or of 500,
            // both count as modified.
            if (softwareSystemFile.getTimestamp() != file.lastModified())
            {
                if (softwareSystemFile.needsSave())
                {
                    prepareRefreshResult.setSoftwareSystemFileModification(SoftwareSystemFileModification.MODIFIED_CONFLICT);
                }
                else
                {
                    prepareRefreshResult.setSoftwareSystemFileModification(SoftwareSystemFileModification.MODIFIED);
                }
            }
        }
        else
        {
            if (softwareSystemFile.needsSave())
            {
                prepareRefreshResult.setSoftwareSystemFileModification(SoftwareSystemFileModification.DELETED_CONFLICT);
            }
            else
            {
                prepareRefreshResult.setSoftwareSystemFileModification(SoftwareSystemFileModification.DELETED);
            }
        }

    }

    void prepareRefresh(final IWorkerContext workerContext, boolean onSystemOpen, final PrepareRefreshResult prepareRefreshResult)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'prepareRefresh' must not be null";
        assert prepareRefreshResult != null : "Parameter 'prepareRefreshResult' of method 'prepareRefresh' must not be null";

        TrueZipFacade.clear();

        workerContext.working("Synchronize system files", true);
        // One detector is shared by all extensions. It writes into the result's system-files delta
        // and skips the directories that LanguageProvider reports as ignored.
        final ModifiableFileDeltaDetector deltaDetector = new ModifiableFileDeltaDetector(workerContext, prepareRefreshResult,
                LanguageProvider.getIgnoredDirectories(), prepareRefreshResult.getSystemFilesDelta());

        // Each extension receives the same detector, the onSystemOpen flag and the result, in the
        // order getExtensions returns them.
        for (final SystemRefreshExtension next : softwareSystem.getExtensions(SystemRefreshExtension.class))
        {
            next.prepareRefresh(deltaDetector, onSystemOpen, prepareRefreshResult);
        }
    }

    void flagSystemFileForSave(final IWorkerContext workerContext, final OperationResult result,
            final PrepareRefreshResult prepareRefreshResult)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'process' must not be null";
        assert result != null : "Parameter 'result' of method 'process' must not be null";
        assert prepareRefreshResult != null : "Parameter 'prepareRefreshResult' of method 'process' must not be null";

        // MODIFIED_CONFLICT is not in this list, so a conflicting on-disk edit does not set the
        // save flag here. MODIFIED, DELETED and DELETED_CONFLICT do.
        if (prepareRefreshResult.getSoftwareSystemFileModification() == PrepareRefreshResult.SoftwareSystemFileModification.MODIFIED
                || prepareRefreshResult.getSoftwareSystemFileModification() == PrepareRefreshResult.SoftwareSystemFileModification.DELETED
                || prepareRefreshResult
                        .getSoftwareSystemFileModification() == PrepareRefreshResult.SoftwareSystemFileModification.DELETED_CONFLICT)
        {
            softwareSystem.getUniqueExistingChild(Files.class).getSystemFile().setNeedsSave(true);
        }
    }

    void refreshFiles(IWorkerContext workerContext, EnumSet<Modification> modifications, final OperationResult result,
            final PrepareRefreshResult prepareRefreshResult)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'process' must not be null";
        assert result != null : "Parameter 'result' of method 'process' must not be null";
        assert prepareRefreshResult != null : "Parameter 'prepareRefreshResult' of method 'process' must not be null";

        // The delta that the detector filled during prepareRefresh.
        final ModifiableFileDelta delta = prepareRefreshResult.getSystemFilesDelta();

        // Every extension gets the same delta, modification set and result, so what one extension
        // adds can be seen by the next.
        for (final SystemRefreshExtension next : softwareSystem.getExtensions(SystemRefreshExtension.class))
        {
            next.refreshFiles(workerContext, delta, modifications, result);
        }
    }

    void refreshLanguages(IWorkerContext workerContext, final PrepareRefreshResult prepareRefreshResult)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'prepareRefresh' must not be null";
        assert prepareRefreshResult != null : "Parameter 'prepareRefreshResult' of method 'prepareRefresh' must not be null";

        // The set starts empty and nothing in this method adds to it, so finishModification always
        // receives an empty set.
        final EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);
        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        // Without modules no language provider runs and finishModification is skipped; the result
        // carries a warning and is marked failed.
        if (workspace.hasChildren(false, Module.class))
        {
            for (LanguageProvider nextLanguageProvider : accessor.getLanguageProvidersFor(softwareSystem.getUsedLanguages()))
            {
                nextLanguageProvider.processPreparedRefresh(workerContext, softwareSystem, prepareRefreshResult);
            }

            softwareSystem.getExtension(WorkspaceExtension.class).refreshWorkspaceDependenciesWithResult(prepareRefreshResult);
            // Success is decided only after the providers and the workspace dependency refresh
            // have run, and depends on whether a parser refresh is possible.
            prepareRefreshResult.setIsSuccess(prepareRefreshResult.isParserRefreshPossible());
            // Adds information only. It needs a successful result, a system that needs reparsing
            // and is clearable, and the MODEL_LOADED state; the success flag is left as it is.
            if (prepareRefreshResult.isSuccess() && softwareSystem.needsReparse() && softwareSystem.isClearable()
                    && softwareSystem.getState() == SoftwareSystemState.MODEL_LOADED)
            {
                prepareRefreshResult.addInfo("A full reparse of the system is needed.");
            }

            finishModelProcessor.finishModification(softwareSystem, modifications);
        }
        else
        {
            prepareRefreshResult.addWarning(SoftwareSystemMessageCause.NO_MODULES_DEFINED, "Refresh not possible.");
            prepareRefreshResult.setIsSuccess(false);
        }
    }

    void processElementDeletions(IWorkerContext workerContext, final OperationResult result,
            final PrepareRefreshResult prepareRefreshResult)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'process' must not be null";
        assert result != null : "Parameter 'result' of method 'process' must not be null";
        assert prepareRefreshResult != null : "Parameter 'prepareRefreshResult' of method 'process' must not be null";

        // Runs only when the prepared result asks for it; the messages from the deletion are
        // merged into the caller's result.
        if (prepareRefreshResult.isElementDeletionNecessary())
        {
            result.addMessagesFrom(
                    softwareSystem.getExtension(WorkspaceExtension.class).deleteWorkspaceElements(workerContext,
                            prepareRefreshResult.getAboutToBeDeletedElements(), true));
        }
    }

    /**
     * Returns true only when the virtual model was switched or the current model was reapplied;
     * dashboard changes never affect the return value. modifications may be null, and then the
     * return value is the only report.
     */
    boolean finishVirtualModelRefresh(IWorkerContext workerContext, EnumSet<Modification> modifications,
            final PrepareRefreshResult prepareRefreshResult)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishRefresh' must not be null";
        assert prepareRefreshResult != null : "Parameter 'prepareRefreshResult' of method 'finishVirtualModelRefresh' must not be null";

        boolean virtualModelChanged = false;
        // A requested switch takes priority over a change to the active model file: the current
        // model is reset before the target model is applied.
        if (prepareRefreshResult.switchModel())
        {
            softwareSystem.getExtension(VirtualModelExtension.class).resetCurrentModel();
            softwareSystem.getExtension(VirtualModelExtension.class).applyModel(prepareRefreshResult.switchToModel());

            if (modifications != null)
            {
                modifications.add(Modification.VIRTUAL_MODEL_CHANGED);
            }
            virtualModelChanged = true;
        }
        else if (prepareRefreshResult.getActiveVirtualModelModification() != AdditionalFileModification.NONE)
        {
            final ModifiableModel currentModel = softwareSystem.getCurrentModel(ModifiableModel.class);
            // With no current ModifiableModel, a reported modification has no effect and the
            // method still returns false.
            if (currentModel != null)
            {
                // Analyzers for the current virtual model are cancelled and reset before the model
                // is applied again.
                softwareSystem.getExtension(AnalyzerController.class).cancelAndResetAnalyzers(ResetMode.CURRENT_VIRTUAL_MODEL);
                currentModel.apply();
                if (modifications != null)
                {
                    modifications.add(Modification.VIRTUAL_MODEL_CHANGED);
                }
                virtualModelChanged = true;
            }
        }

        // The dashboard is handled whichever model branch ran. A switch takes priority over
        // clearing the state after the active dashboard file changed.
        if (prepareRefreshResult.switchDashboard())
        {
            softwareSystem.getExtension(AbstractDashboardExtension.class).switchDashboard(prepareRefreshResult.switchToDashboard());
            if (modifications != null)
            {
                modifications.add(Modification.DASHBOARD_CHANGED);
            }
        }
        else if (prepareRefreshResult.getActiveDashboardModification() != AdditionalFileModification.NONE)
        {
            softwareSystem.getExtension(AbstractDashboardExtension.class).clearState();
            if (modifications != null)
            {
                modifications.add(Modification.DASHBOARD_CHANGED);
            }
        }

        return virtualModelChanged;
    }
}
