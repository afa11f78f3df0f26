/*
 * Refreshes one software system's in-memory model against the files on disk, in two phases. The
 * prepare phase (prepareRefresh) records into a PrepareRefreshResult whether the system file
 * changed, which additional system files and plugin analyzers are affected, and whether a parser
 * refresh is possible. The apply phase (the refresh overloads) acts on that result: it runs
 * pending question actions, flags saves, refreshes modifiable files and deletes elements, then
 * reparses. The reparse goes either through a whole-system refresh run by the language provider or
 * through per-module deltas, and the system is cleared back to OPENED when that fails. The methods
 * coordinate through the SoftwareSystem's needsReparse, clearable and state flags, set in a fixed
 * order.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerExecutionController;
import com.landavex.sonargraph.core.controller.system.analysis.base.ResetMode;
import com.landavex.sonargraph.core.controller.system.base.IModifiableFileProvider;
import com.landavex.sonargraph.core.controller.system.base.ISnapshotController;
import com.landavex.sonargraph.core.controller.system.plugin.PluginAnalyzerId;
import com.landavex.sonargraph.core.controller.system.plugin.PluginCoreAccess;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SoftwareSystemMessageCause;
import com.landavex.sonargraph.core.model.filter.WorkspaceFilter;
import com.landavex.sonargraph.core.model.path.ModifiableFileDelta;
import com.landavex.sonargraph.core.model.path.ModifiableFileDeltaDetector;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFile;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider.BackgroundTaskExecutionMode;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider.IRefreshOption;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider.RefreshOption;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult.AdditionalFileModification;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult.SoftwareSystemFileModification;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.plugin.IPluginAnalyzerContributor;
import com.landavex.sonargraph.plugin.SonargraphPlugin;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.set.hash.THashSet;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the collaborators for one SoftwareSystem; every method reads and mutates that same system,
 * so a processor is tied to the system given at construction.
 */
final class RefreshProcessor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RefreshProcessor.class);

    /**
     * Outcome of performParserModelRefresh: CLEARED means the model was discarded through clear,
     * REFRESHED means the new parser model was committed and the system is MODEL_LOADED.
     */
    private static enum ParserModelRefreshResult
    {
        CLEARED,
        REFRESHED
    }

    /**
     * Receives the before and after callbacks around every model modification and also carries out
     * the actual clear of the system.
     */
    private final IFinishModelRefreshProcessor m_finishModelProcessor;
    private final Installation m_installation;
    private final SoftwareSystem m_softwareSystem;
    private final LanguageProvider m_languageProvider;
    /**
     * With WAIT_FOR_COMPLETION, snapshot saving and analyzer runs after a
     * language-provider-controlled refresh get their own weighted progress step; otherwise they
     * run without one.
     */
    private final BackgroundTaskExecutionMode m_backgroundTaskExecutionMode;

    /**
     * All arguments are required; the null checks are assertions, so they only fire when
     * assertions are enabled.
     */
    RefreshProcessor(LanguageProvider languageProvider, IFinishModelRefreshProcessor finishModelProcessor,
            Installation installation, SoftwareSystem softwareSystem, BackgroundTaskExecutionMode backgroundTaskExecutionMode)
    {
        assert languageProvider != null : "Parameter 'languageProvider' of method 'RefreshProcessor' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'RefreshProcessor' must not be null";
        assert installation != null : "Parameter 'installation' of method 'RefreshProcessor' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'RefreshProcessor' must not be null";
        assert backgroundTaskExecutionMode != null : "Parameter 'backgroundTaskExecutionMode' of method 'RefreshProcessor' must not be null";

        m_languageProvider = languageProvider;
        m_finishModelProcessor = finishModelProcessor;
        m_installation = installation;
        m_softwareSystem = softwareSystem;
        m_backgroundTaskExecutionMode = backgroundTaskExecutionMode;
    }

    /**
     * Compares the timestamp stored with the system file against the file's lastModified on disk
     * and classifies the result. Example: stored 1000 and on disk 2000 gives MODIFIED, or
     * MODIFIED_CONFLICT when the in-memory file also has unsaved changes. A missing file gives
     * DELETED or DELETED_CONFLICT. When the file exists and both timestamps match, nothing is set
     * and the result keeps its prior value.
     */
    private void prepareSystemFileRefresh(IWorkerContext workerContext, PrepareRefreshResult prepareRefreshResult)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'checkSystemFileModification' must not be null";
        assert prepareRefreshResult != null : "Parameter 'prepareRefreshResult' of method 'checkSystemFileModification' must not be null";

        final SoftwareSystemFile softwareSystemFile = m_softwareSystem.getUniqueExistingChild(Files.class).getSoftwareSystemFile();
        final TFile file = softwareSystemFile.getFile();
        if (file.exists())
        {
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

    /**
     * Decides whether and how the parser model can be refreshed, recording into
     * prepareRefreshResult. It works only when the workspace has modules. It lets the language
     * provider prepare and possibly demand a full reparse, refreshes workspace dependencies while
     * collecting modifications, and publishes those modifications. Success of the result is set
     * from isParserRefreshPossible.
     */
    private void prepareParserRefresh(IWorkerContext workerContext, PrepareRefreshResult prepareRefreshResult)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'prepareRefresh' must not be null";
        assert prepareRefreshResult != null : "Parameter 'prepareRefreshResult' of method 'prepareRefresh' must not be null";

        final boolean hasImportedModules = m_softwareSystem.getUniqueExistingChild(Workspace.class).hasChildren(false,
                Module.class);

        if (hasImportedModules)
        {
            boolean forceSilentFullReparse = false;
            // A true return from the language provider means a full reparse is required; the flag
            // is kept so that this reparse can be requested without telling the user.
            if (m_languageProvider.prepareRefresh(workerContext, m_softwareSystem, prepareRefreshResult))
            {
                forceSilentFullReparse = true;
            }

            EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);
            m_softwareSystem.getExtension(WorkspaceExtension.class).refreshWorkspaceDependencies(prepareRefreshResult, modifications);

            // From here on, the result's success simply mirrors whether a parser refresh is
            // possible after the language provider and dependency refresh have contributed.
            prepareRefreshResult.setIsSuccess(prepareRefreshResult.isParserRefreshPossible());
            boolean isSilent = false;
            // needsReparse is only switched on here when it was not already set, so isSilent is
            // true only when this method itself requested the reparse; a reparse that was already
            // pending still produces the info message below.
            if (!m_softwareSystem.needsReparse() && forceSilentFullReparse)
            {
                m_softwareSystem.setNeedsReparse(true);
                isSilent = true;
            }

            // The info message is only added when an existing loaded model will actually be
            // discarded, that is, when the system is clearable and in state MODEL_LOADED.
            if (prepareRefreshResult.isSuccess() && m_softwareSystem.needsReparse() && m_softwareSystem.isClearable()
                    && m_softwareSystem.getState() == SoftwareSystemState.MODEL_LOADED)
            {
                if (!isSilent)
                {
                    prepareRefreshResult.addInfo("A full reparse of the system is needed.");
                }
            }

            // Modifications gathered by the dependency refresh are reported even when the prepared
            // result turns out not to allow a refresh.
            m_finishModelProcessor.finishModification(m_softwareSystem, modifications);
        }
        else
        {
            // Without any module there is nothing to parse, so the result is marked failed with a
            // NO_MODULES_DEFINED warning.
            prepareRefreshResult.addWarning(SoftwareSystemMessageCause.NO_MODULES_DEFINED, "Refresh not possible.");
            prepareRefreshResult.setIsSuccess(false);
        }
    }

    /**
     * Builds a fresh PrepareRefreshResult for the system's language and the given options, and
     * fills it in a fixed order. The system file is checked only in SYSTEM mode. Additional system
     * files and plugin analyzers are examined only when the system file is unmodified (NONE), so a
     * modified or deleted system file skips that step. The parser part runs only when
     * REFRESH_PARSER_MODEL is among the options.
     */
    PrepareRefreshResult prepareRefresh(IWorkerContext workerContext, Set<IRefreshOption> options)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'prepareRefresh' must not be null";
        assert options != null : "Parameter 'options' of method 'prepareRefresh' must not be null";

        final PrepareRefreshResult prepareRefreshResult = new PrepareRefreshResult(m_softwareSystem.getLanguage(), options);

        if (m_softwareSystem.getMode() == SoftwareSystemMode.SYSTEM)
        {
            prepareSystemFileRefresh(workerContext, prepareRefreshResult);
        }

        if (prepareRefreshResult.getSoftwareSystemFileModification() == SoftwareSystemFileModification.NONE)
        {
            prepareAdditionalSystemFilesRefresh(workerContext, false, prepareRefreshResult);
        }

        if (options.contains(RefreshOption.REFRESH_PARSER_MODEL))
        {
            prepareParserRefresh(workerContext, prepareRefreshResult);
        }
        return prepareRefreshResult;
    }

    /**
     * Clears the system through the finish processor, handing it a callback that clears the
     * language provider and resets the flags. The flags become not clearable and needing a
     * reparse, and the state becomes OPENED, so the next refresh must do a full reparse.
     * onSystemRefresh is passed on to both the processor and the language provider. Only valid in
     * SYSTEM mode.
     */
    private void clear(IWorkerContext workerContext, boolean onSystemRefresh, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'clear' must not be null";
        assert result != null : "Parameter 'result' of method 'clear' must not be null";
        assert m_softwareSystem.getMode() == SoftwareSystemMode.SYSTEM : "'clearSoftwareSystem' is not possible in mode: "
                + m_softwareSystem.getMode();

        m_finishModelProcessor.performSoftwareSystemClear(workerContext, m_softwareSystem, onSystemRefresh, result, () ->
        {
            m_languageProvider.clear(m_softwareSystem, onSystemRefresh);
            // After the language provider has cleared its data the workspace extension must no
            // longer report itself clearable, since the system flag is set to false right after.
            assert !m_softwareSystem.getExtension(WorkspaceExtension.class).isClearable() : "Still clearable";
            m_softwareSystem.setIsClearable(false);
            m_softwareSystem.setNeedsReparse(true);
            m_softwareSystem.setState(SoftwareSystemState.OPENED);
        });

        // Runs after the clear, together with a request for garbage collection (System.gc only
        // asks the JVM to collect), so memory held by the discarded model can be reclaimed.
        TrueZipFacade.clear();
        System.gc();
    }

    /**
     * Clears an already loaded model on request. The pending snapshot save and all analyzers are
     * cancelled first, so neither keeps working on the model being discarded. It is passed
     * onSystemRefresh false to tell it that this is not part of a refresh.
     */
    OperationResult clear(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'clear' must not be null";
        assert m_softwareSystem.getState() == SoftwareSystemState.MODEL_LOADED : "No model loaded for: " + m_softwareSystem;

        final OperationResult result = new OperationResult("Clear software system");
        m_softwareSystem.getExtension(ISnapshotController.class).cancelSaveSnapshot();
        m_softwareSystem.getExtension(IAnalyzerExecutionController.class).cancelAndResetAllAnalyzers(ResetMode.ALL);
        clear(workerContext, false, result);
        return result;
    }

    /**
     * Reparses the given module deltas in three phases. First, each distinct language provider is
     * prepared once. Then each module delta is parsed, and then each prepared provider is asked to
     * finish. Any thrown error, a cancel, a failed result or a false return from finishRefresh
     * sets systemWillBeCleared. finishParserModelRefresh then either clears the system or commits
     * the new model. Requires SYSTEM mode and a non-empty delta list.
     */
    private ParserModelRefreshResult performParserModelRefresh(IWorkerContext workerContext, Set<IRefreshOption> refreshOptions,
            List<ModuleDelta> moduleDeltas, IFilePathListener filePathListener, boolean notifyFinishSystemFilesRefresh,
            OperationResult result)
    {
        assert m_softwareSystem.getMode() == SoftwareSystemMode.SYSTEM : "'performParserModelRefresh' is not possible in mode: "
                + m_softwareSystem.getMode();

        assert workerContext != null : "Parameter 'workerContext' of method 'performParserModelRefresh' must not be null";
        assert moduleDeltas != null && !moduleDeltas.isEmpty() : "Parameter 'moduleDeltas' of method 'performParserModelRefresh' must not be empty";
        assert result != null : "Parameter 'result' of method 'performParserModelRefresh' must not be null";

        // Outer "Refresh" sub task, which is ended at the very end of this method after the three
        // inner steps.
        workerContext.beginSubTask("Refresh");

        // The virtual model to reset to is obtained before any module is touched and passed on to
        // the finishing step.
        final VirtualModel resetTo = m_finishModelProcessor.aboutToPerformParserModelRefresh(workerContext, m_softwareSystem);

        LOGGER.debug("Perform refresh");
        final long start = System.currentTimeMillis();

        boolean systemWillBeCleared = false;

        final Set<LanguageProvider> involvedLanguageProviders = new THashSet<>();
        for (final ModuleDelta delta : moduleDeltas)
        {
            try
            {
                final LanguageProvider lp = (LanguageProvider) delta.getLanguageProvider();
                // Set.add returns true only the first time a provider is seen, so a provider
                // owning several modules is prepared once, and it receives the complete delta
                // list, not only its own modules.
                if (involvedLanguageProviders.add(lp))
                {
                    workerContext.working("Prepare refresh", false);
                    lp.aboutToRefreshModules(workerContext, m_softwareSystem, result, refreshOptions, moduleDeltas, filePathListener);
                }
            }
            catch (final Throwable t)
            {
                systemWillBeCleared = true;
                result.addError(SoftwareSystemMessageCause.FAILED_TO_PERFORM_REFRESH, t);
                break;
            }
        }

        if (!systemWillBeCleared)
        {
            // Delayed parsing is honoured only when exactly one language provider is involved;
            // with two or more providers the normal parsing weights are used.
            final boolean delayedParsing = involvedLanguageProviders.size() == 1
                    ? involvedLanguageProviders.iterator().next().delayedParsing() : false;

            // Both variants declare three steps. With delayed parsing the per-module step
            // ("Initialize parsing") weighs only 4 and the finishing step weighs 96, whereas
            // normal parsing gives the module step 96. For example, with 4, 96 and 2 the
            // initialization step is 4 of a total of 102.
            if (delayedParsing)
            {
                workerContext.setNumberOfSteps(3, 4, 96, 2);
                workerContext.beginSubTask("Initialize parsing");
            }
            else
            {
                workerContext.setNumberOfSteps(3, 96, 2, 2);
                workerContext.beginSubTask("Parsing");
            }

            // Each module's progress weight is its number of added and modified files plus one, so
            // a module with no changed files still counts. Example: deltas with 10 and 0 changed
            // files get weights 11 and 1.
            final int[] moduleWeights = new int[moduleDeltas.size()];
            for (int i = 0; i < moduleWeights.length; i++)
            {
                moduleWeights[i] = moduleDeltas.get(i).getNumberOfAddedAndModifiedFiles() + 1;
            }

            workerContext.setNumberOfSteps(moduleWeights.length, moduleWeights);
            for (ModuleDelta delta : moduleDeltas)
            {
                try
                {
                    LanguageProvider lp = (LanguageProvider) delta.getLanguageProvider();

                    workerContext.beginSubTask(String.format(delayedParsing ? "Initializing module '%s'" : "Parsing module '%s'",
                            delta.getModule().getShortName()));
                    // Added files are put into sorted order before the language provider parses
                    // the module.
                    delta.sortAddedFiles();
                    lp.refreshModule(workerContext, delta, filePathListener, result);
                    workerContext.endSubTask();

                    // Parsing stops after the first module that leaves the context canceled or the
                    // result failed; the remaining modules are not parsed and the system will be
                    // cleared.
                    if (workerContext.hasBeenCanceled() || result.isFailure())
                    {
                        systemWillBeCleared = true;
                        break;
                    }
                }
                catch (Throwable t)
                {
                    systemWillBeCleared = true;
                    result.addError(SoftwareSystemMessageCause.FAILED_TO_PERFORM_REFRESH, t);
                    break;
                }
            }
        }

        workerContext.endSubTask();

        workerContext.beginSubTask("Finish refresh");

        // Every prepared provider is asked to finish, with the flag telling it whether the system
        // is about to be cleared. A false return marks clearing and stops calling the remaining
        // providers. A thrown error marks clearing too, but the loop goes on to the next provider.
        for (final LanguageProvider nextInvolvedLanguageProvider : involvedLanguageProviders)
        {
            try
            {
                if (!nextInvolvedLanguageProvider.finishRefresh(workerContext, m_softwareSystem, result, systemWillBeCleared))
                {
                    systemWillBeCleared = true;
                    break;
                }
            }
            catch (final Throwable t)
            {
                systemWillBeCleared = true;
                result.addError(SoftwareSystemMessageCause.FAILED_TO_PERFORM_REFRESH, t);
            }
        }

        workerContext.endSubTask();

        LOGGER.info("Perform refresh - done in {} ms", (System.currentTimeMillis() - start));

        workerContext.beginSubTask("Finish model modification");
        // The accumulated systemWillBeCleared decides here whether the model is committed
        // (REFRESHED) or discarded (CLEARED).
        final ParserModelRefreshResult res = finishParserModelRefresh(workerContext, filePathListener, notifyFinishSystemFilesRefresh,
                result, systemWillBeCleared, resetTo);
        workerContext.endSubTask();

        workerContext.endSubTask();

        return res;
    }

    /**
     * Completes a parser refresh either by clearing or by committing. The last applied snapshot is
     * reset in both cases. Clearing uses onSystemRefresh true and tells the optional listener that
     * its files were cleared. Committing informs the finish processor with resetTo and refreshes
     * workspace dependencies. It then sets clearable, needsReparse and state, optionally lets the
     * language provider finish system files with no modification set, and publishes the parser
     * model modification.
     */
    private ParserModelRefreshResult finishParserModelRefresh(IWorkerContext workerContext, IFilePathListener filePathListener,
            boolean notifyFinishSystemFilesRefresh, OperationResult result, boolean systemWillBeCleared, VirtualModel resetTo)
    {
        m_softwareSystem.setLastAppliedSnapshot(null);

        ParserModelRefreshResult refreshResult;
        if (systemWillBeCleared)
        {
            clear(workerContext, true, result);
            if (filePathListener != null)
            {
                filePathListener.filesCleared();
            }
            refreshResult = ParserModelRefreshResult.CLEARED;
        }
        else
        {
            m_finishModelProcessor.parserModelRefreshPerformed(workerContext, m_softwareSystem, resetTo, result);
            // This single-argument overload is given no PrepareRefreshResult, unlike the call made
            // during preparation.
            m_softwareSystem.getExtension(WorkspaceExtension.class).refreshWorkspaceDependencies(null);

            // The system's clearable flag is copied from the workspace extension. The three flags
            // are set before the final notification, so the system already reports MODEL_LOADED
            // and no pending reparse when finishParserModelModification runs.
            m_softwareSystem.setIsClearable(m_softwareSystem.getExtension(WorkspaceExtension.class).isClearable());
            m_softwareSystem.setNeedsReparse(false);
            m_softwareSystem.setState(SoftwareSystemState.MODEL_LOADED);

            if (notifyFinishSystemFilesRefresh)
            {
                m_languageProvider.finishSystemFilesRefresh(workerContext, m_softwareSystem, null);
            }

            m_finishModelProcessor.finishParserModelModification(workerContext, m_softwareSystem, filePathListener, result, false);
            refreshResult = ParserModelRefreshResult.REFRESHED;

            // As in clear, a successful commit ends with the TrueZip facade clear and a garbage
            // collection request.
            TrueZipFacade.clear();
            System.gc();
        }
        return refreshResult;
    }

    /**
     * Applies a virtual model change recorded in the prepare result and reports whether one
     * happened. A requested switch of model takes precedence over a modification of the active
     * model's file. Such a modification only counts when a ModifiableModel is current, which is
     * then marked as needing application. modifications may be null, in which case only the return
     * value reports the change.
     */
    private boolean processVirtualModelModification(EnumSet<Modification> modifications, PrepareRefreshResult prepareRefreshResult,
            OperationResult result)
    {
        assert prepareRefreshResult != null : "Parameter 'prepareRefreshResult' of method 'processVirtualModelModification' must not be null";
        assert result != null : "Parameter 'result' of method 'processVirtualModelModification' must not be null";

        boolean virtualModelChanged = false;
        if (prepareRefreshResult.switchModel())
        {
            m_softwareSystem.getExtension(VirtualModelExtension.class).switchToModel(prepareRefreshResult.switchToModel(), result);

            if (modifications != null)
            {
                modifications.add(Modification.VIRTUAL_MODEL_CHANGED);
            }
            virtualModelChanged = true;
        }
        else if (prepareRefreshResult.getActiveVirtualModelModification() != AdditionalFileModification.NONE)
        {
            final ModifiableModel currentModel = m_softwareSystem.getCurrentModel(ModifiableModel.class);
            if (currentModel != null)
            {
                currentModel.setNeedsApplication();

                if (modifications != null)
                {
                    modifications.add(Modification.VIRTUAL_MODEL_CHANGED);
                }
                virtualModelChanged = true;
            }
        }
        return virtualModelChanged;
    }

    /**
     * Performs the parser refresh once the prepared result allows it (asserted). The pending
     * snapshot save is cancelled, and whether one was pending is remembered so the delta path can
     * save again. If a full reparse is due and the model is clearable, the system is cleared first
     * so parsing starts from OPENED; otherwise only running analyzers are cancelled. The language
     * provider then either refreshes the whole system itself or the module delta path is taken.
     */
    private boolean refresh(IWorkerContext workerContext, EnumSet<Modification> modifications,
            PrepareRefreshResult prepareRefreshResult, boolean snapshotApplied, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refresh' must not be null";
        assert modifications != null : "Parameter 'modifications' of method 'refresh' must not be null";
        assert prepareRefreshResult != null : "Parameter 'prepareRefreshResult' of method 'refresh' must not be null";
        assert prepareRefreshResult.isParserRefreshPossible() : "'prepareRefreshResult' of method 'refresh': refresh not possible";
        assert result != null : "Parameter 'result' of method 'refresh' must not be null";

        final Workspace workspace = m_softwareSystem.getUniqueExistingChild(Workspace.class);

        final List<Module> modules = workspace.getChildren(Module.class);
        assert modules != null && !modules.isEmpty() : "'modules' of method 'refresh' must not be empty";

        final boolean refreshControlledByLanguageProvider = m_languageProvider.controlsParserModelRefresh();
        final boolean cancelledSnapshot = m_softwareSystem.getExtension(ISnapshotController.class).cancelSaveSnapshot();

        if (m_softwareSystem.needsReparse() && m_softwareSystem.isClearable())
        {
            m_softwareSystem.getExtension(IAnalyzerExecutionController.class).cancelAndResetAllAnalyzers(ResetMode.ALL);
            clear(workerContext, true, result);
        }
        else
        {
            m_softwareSystem.getExtension(IAnalyzerExecutionController.class).cancelAndResetAllAnalyzers(ResetMode.CURRENTLY_RUNNING);
        }

        if (refreshControlledByLanguageProvider)
        {
            // With WAIT_FOR_COMPLETION four steps are declared (3, 62, 10, 25), the last one
            // covering snapshot saving and analyzers; otherwise three steps (3, 80, 17) without
            // that step.
            if (m_backgroundTaskExecutionMode == BackgroundTaskExecutionMode.WAIT_FOR_COMPLETION)
            {
                workerContext.setNumberOfSteps(4, 3, 62, 10, 25);
            }
            else
            {
                workerContext.setNumberOfSteps(3, 3, 80, 17);
            }
            workerContext.beginSubTask("Initializing refresh");

            m_softwareSystem.getExtension(IAnalyzerExecutionController.class).cancelAndResetAllAnalyzers(ResetMode.ALL);
            processVirtualModelModification(modifications, prepareRefreshResult, result);
            m_languageProvider.aboutToRefreshSystem(workerContext, m_softwareSystem, result);

            workerContext.endSubTask();
            // A failure while initializing returns false before the reset target is taken and
            // before anything is refreshed.
            if (result.isFailure())
            {
                return false;
            }
            final long start = System.currentTimeMillis();
            final VirtualModel resetTo = m_finishModelProcessor.aboutToPerformParserModelRefresh(workerContext, m_softwareSystem);
            workerContext.beginSubTask("Perform refresh");
            final boolean refreshed = m_languageProvider.refreshSystem(workerContext, m_softwareSystem, result);
            workerContext.endSubTask();
            LOGGER.info("Perform refresh - done in {} ms", (System.currentTimeMillis() - start));
            // Only a successful whole-system refresh is committed. It is always committed with
            // systemWillBeCleared false and with system files finishing, so this path never clears
            // the system after a refresh. A false return from refreshSystem leaves the model
            // without the finishing, snapshot and analyzer steps.
            if (refreshed)
            {
                workerContext.beginSubTask("Finish model modification");
                finishParserModelRefresh(workerContext, null, true, result, false, resetTo);
                workerContext.endSubTask();

                // Both branches write the snapshot only with WRITE_SNAPSHOT and then run the
                // automated analyzers; they differ only in whether this work is wrapped in its own
                // progress sub task.
                if (m_backgroundTaskExecutionMode == BackgroundTaskExecutionMode.WAIT_FOR_COMPLETION)
                {
                    workerContext.beginSubTask("Save snapshot and execute analyzers");
                    if (prepareRefreshResult.getRefreshOptions().contains(RefreshOption.WRITE_SNAPSHOT))
                    {
                        m_softwareSystem.getExtension(ISnapshotController.class).saveSnapshot();
                    }
                    m_softwareSystem.getExtension(IAnalyzerExecutionController.class).runAutomatedAnalyzers(workerContext);
                    workerContext.endSubTask();
                }
                else
                {
                    if (prepareRefreshResult.getRefreshOptions().contains(RefreshOption.WRITE_SNAPSHOT))
                    {
                        m_softwareSystem.getExtension(ISnapshotController.class).saveSnapshot();
                    }
                    m_softwareSystem.getExtension(IAnalyzerExecutionController.class).runAutomatedAnalyzers(workerContext);
                }
            }
            return refreshed;
        }
        // Delta path weights: three steps (3, 72, 20) when waiting for completion, otherwise two
        // steps (3, 97).
        if (m_backgroundTaskExecutionMode == BackgroundTaskExecutionMode.WAIT_FOR_COMPLETION)
        {
            workerContext.setNumberOfSteps(3, 3, 72, 20);
        }
        else
        {
            workerContext.setNumberOfSteps(2, 3, 97);
        }
        return performDeltaRefresh(workerContext, workspace, modules, cancelledSnapshot, modifications, prepareRefreshResult,
                snapshotApplied, result);
    }

    /**
     * Refreshes by detecting per-module deltas and reparsing only those. It returns true only when
     * a reparse was committed. A failure while creating detectors, empty deltas or a failed
     * detection all finish the modification without reparsing and return false, as does a reparse
     * that ended in a clear. On the paths without reparsing, the snapshot is saved again only if a
     * pending save was cancelled at the start.
     */
    private boolean performDeltaRefresh(IWorkerContext workerContext, Workspace workspace, List<Module> modules,
            boolean cancelledSnapshot, EnumSet<Modification> modifications, PrepareRefreshResult prepareRefreshResult,
            boolean snapshotApplied, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'performDeltaRefresh' must not be null";
        assert workspace != null : "Parameter 'workspace' of method 'performDeltaRefresh' must not be null";
        assert modules != null && !modules.isEmpty() : "Parameter 'modules' of method 'performDeltaRefresh' must not be empty";
        assert prepareRefreshResult != null : "Parameter 'prepareRefreshResult' of method 'performDeltaRefresh' must not be null";
        assert prepareRefreshResult.isParserRefreshPossible() : "Refresh not possible";
        assert result != null : "Parameter 'result' of method 'performDeltaRefresh' must not be null";

        workerContext.beginSubTask("Detect delta");
        // A LinkedHashMap keeps the modules in workspace order, so deltas are detected and later
        // parsed in that order; modules whose language provider returns no detector are left out.
        final Map<Module, IDeltaDetector> moduleToDeltaDetector = new LinkedHashMap<>();
        final WorkspaceFilter filter = workspace.getWorkspaceFilter();
        filter.initialize();

        for (final Module nextModule : modules)
        {
            final IDeltaDetector detector = m_languageProvider.createDeltaDetector(workerContext, filter, nextModule,
                    prepareRefreshResult);
            if (detector != null)
            {
                moduleToDeltaDetector.put(nextModule, detector);
            }
        }

        // Detector creation can record failures into the prepare result; then no delta is
        // detected, the collected modifications are still published, and analyzers run with
        // snapshotApplied.
        if (prepareRefreshResult.isFailure())
        {
            m_languageProvider.finishSystemFilesRefresh(workerContext, m_softwareSystem, modifications);
            m_finishModelProcessor.finishModification(workerContext, m_softwareSystem, modifications, result);

            if (cancelledSnapshot && prepareRefreshResult.getRefreshOptions().contains(RefreshOption.WRITE_SNAPSHOT))
            {
                m_softwareSystem.getExtension(ISnapshotController.class).saveSnapshot();
            }

            m_softwareSystem.getExtension(IAnalyzerExecutionController.class).runAutomatedAnalyzers(workerContext, snapshotApplied);
            return false;
        }

        // Workspace dependencies are read before and after delta detection and compared.
        final Map<String, List<String>> workspaceDependenciesBeforeRefresh = m_softwareSystem
                .getExtension(WorkspaceExtension.class).getWorkspaceDependencies();

        final List<ModuleDelta> moduleDeltas = DeltaDetection.detectDelta(workerContext, moduleToDeltaDetector, result);

        if (!result.isFailure() && !moduleDeltas.isEmpty())
        {
            final Map<String, List<String>> workspaceDependenciesAfterRefresh = m_softwareSystem
                    .getExtension(WorkspaceExtension.class).getWorkspaceDependencies();

            // Different key sets mark the system for saving. Otherwise each key's list is compared
            // with List.equals, which is order-sensitive. Example: before {"A": ["B"]} and after
            // {"A": ["B", "C"]} differ at key A, so needsSave is set and the labelled block is
            // left at the first difference.
            if (!workspaceDependenciesBeforeRefresh.keySet().equals(workspaceDependenciesAfterRefresh.keySet()))
            {
                m_softwareSystem.setNeedsSave(true);
            }
            else
            {
                checkSaveNeeded:
                {
                    for (final Map.Entry<String, List<String>> beforeEntry : workspaceDependenciesBeforeRefresh.entrySet())
                    {
                        if (!beforeEntry.getValue().equals(workspaceDependenciesAfterRefresh.get(beforeEntry.getKey())))
                        {
                            m_softwareSystem.setNeedsSave(true);
                            break checkSaveNeeded;
                        }
                    }
                }
            }
            // Before reparsing, any virtual model change is applied, all analyzers are reset and
            // the "Detect delta" step is closed; the reparse uses no file path listener and lets
            // system files finish on success.
            processVirtualModelModification(modifications, prepareRefreshResult, result);
            m_softwareSystem.getExtension(IAnalyzerExecutionController.class).cancelAndResetAllAnalyzers(ResetMode.ALL);
            workerContext.endSubTask();

            final ParserModelRefreshResult refreshResult = performParserModelRefresh(workerContext,
                    prepareRefreshResult.getRefreshOptions(), moduleDeltas, null, true, result);

            switch (refreshResult)
            {
            // A cleared system has no model to analyze, so no snapshot is written and no analyzers
            // run.
            case CLEARED:
            {
                return false;
            }
            case REFRESHED:
            {
                if (prepareRefreshResult.getRefreshOptions().contains(RefreshOption.WRITE_SNAPSHOT))
                {
                    m_softwareSystem.getExtension(ISnapshotController.class).saveSnapshot();
                }
                m_softwareSystem.getExtension(IAnalyzerExecutionController.class).runAutomatedAnalyzers(workerContext);
                return true;
            }
            default:
                assert false : "Unhandled refresh result: " + refreshResult;
                return false;
            }
        }

        // Reached when no module changed or when detection failed. Without failure the existing
        // model stays valid: the state is MODEL_LOADED and no reparse is pending. A virtual model
        // change resets all analyzers, and otherwise only the analyzers whose configuration
        // changed are reset. After a failure, needsReparse forces a full reparse on the next
        // refresh.
        if (!result.isFailure())
        {
            m_softwareSystem.setState(SoftwareSystemState.MODEL_LOADED);
            m_softwareSystem.setNeedsReparse(false);

            final boolean virtualModelChanged = processVirtualModelModification(modifications, prepareRefreshResult, result);
            final Set<IAnalyzerId> analyzerIdsWithModifiedConfiguration = prepareRefreshResult.getAnalyzersNeedingExecution();
            if (virtualModelChanged)
            {
                m_softwareSystem.getExtension(IAnalyzerExecutionController.class).cancelAndResetAllAnalyzers(ResetMode.ALL);
            }
            else if (!analyzerIdsWithModifiedConfiguration.isEmpty())
            {
                m_softwareSystem.getExtension(IAnalyzerExecutionController.class)
                        .cancelAndResetAnalyzers(analyzerIdsWithModifiedConfiguration);
            }
        }
        else
        {
            m_softwareSystem.setNeedsReparse(true);
        }

        // The same closing sequence as the detector-failure path: publish modifications, save the
        // snapshot again only if one was cancelled, run analyzers with snapshotApplied, and report
        // that no reparse was committed.
        m_languageProvider.finishSystemFilesRefresh(workerContext, m_softwareSystem, modifications);
        m_finishModelProcessor.finishModification(workerContext, m_softwareSystem, modifications, result);

        if (cancelledSnapshot && prepareRefreshResult.getRefreshOptions().contains(RefreshOption.WRITE_SNAPSHOT))
        {
            m_softwareSystem.getExtension(ISnapshotController.class).saveSnapshot();
        }
        m_softwareSystem.getExtension(IAnalyzerExecutionController.class).runAutomatedAnalyzers(workerContext, snapshotApplied);
        return false;
    }

    /**
     * Collects changes to the additional system files and the plugin analyzers that must run. A
     * single ModifiableFileDeltaDetector, writing into the result's system files delta, is shared
     * by every IModifiableFileProvider extension, with onSystemOpen passed through. Then each
     * enabled plugin whose analyzer contributor reports it needs to run is added as an analyzer
     * needing execution. The analyzers affected by plugin analyzers are added along with it.
     */
    void prepareAdditionalSystemFilesRefresh(IWorkerContext workerContext, boolean onSystemOpen,
            PrepareRefreshResult prepareRefreshResult)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'prepareAdditionalSystemFilesRefresh' must not be null";
        assert prepareRefreshResult != null : "Parameter 'prepareRefreshResult' of method 'prepareAdditionalSystemFilesRefresh' must not be null";

        workerContext.working("Synchronize system files", true);
        final ModifiableFileDeltaDetector deltaDetector = new ModifiableFileDeltaDetector(workerContext, prepareRefreshResult,
                LanguageProvider.getIgnoreDirectories(), prepareRefreshResult.getSystemFilesDelta());

        for (final IModifiableFileProvider next : m_softwareSystem.getExtensions(IModifiableFileProvider.class))
        {
            next.prepareRefresh(deltaDetector, onSystemOpen, prepareRefreshResult);
        }

        for (final SonargraphPlugin nextPlugin : m_installation.getExtension(PluginExtension.class).getPlugins())
        {
            if (nextPlugin.isEnabled())
            {
                IPluginAnalyzerContributor nextAnalyzerContributor = nextPlugin.getAnalyzerContributor();
                // Plugins without an analyzer contributor are skipped; the contributor decides
                // through a PluginCoreAccess built for this installation and system.
                if (nextAnalyzerContributor != null && nextAnalyzerContributor
                        .analyzerNeedsToRun(new PluginCoreAccess(m_installation, m_softwareSystem, false)))
                {
                    prepareRefreshResult.addAnalyzerNeedingExecution(new PluginAnalyzerId(nextPlugin));
                    m_softwareSystem.getExtension(AnalyzerExtension.class).getAffectedAnalyzersOfPluginAnalyzers()
                            .forEach(a -> prepareRefreshResult.addAnalyzerNeedingExecution(a));
                }
            }
        }
    }

    /**
     * Applies the additional system files delta collected during preparation by handing it to
     * every IModifiableFileProvider, which adds its modifications and messages; an empty delta
     * changes nothing.
     */
    void processAdditionalSystemFilesPrepareRefreshResult(IWorkerContext workerContext, EnumSet<Modification> modifications,
            OperationResult result, PrepareRefreshResult prepareRefreshResult)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'processAdditionalSystemFilesPrepareRefreshResult' must not be null";
        assert result != null : "Parameter 'result' of method 'processAdditionalSystemFilesPrepareRefreshResult' must not be null";
        assert prepareRefreshResult != null : "Parameter 'prepareRefreshResult' of method 'processAdditionalSystemFilesPrepareRefreshResult' must not be null";

        final ModifiableFileDelta delta = prepareRefreshResult.getSystemFilesDelta();
        if (!delta.isEmpty())
        {
            m_softwareSystem.getExtensions(IModifiableFileProvider.class)
                    .forEach(p -> p.refreshFiles(workerContext, delta, modifications, result));
        }
    }

    /**
     * Marks the in-memory system file as needing save when the prepare step detected any
     * modification of it on disk and the result does not say to ignore that modification.
     */
    private void processSoftwareSystemFileModification(IWorkerContext workerContext, OperationResult result,
            PrepareRefreshResult prepareRefreshResult)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'processSoftwareSystemFileModification' must not be null";
        assert result != null : "Parameter 'result' of method 'processSoftwareSystemFileModification' must not be null";
        assert prepareRefreshResult != null : "Parameter 'prepareRefreshResult' of method 'processSoftwareSystemFileModification' must not be null";

        if (!prepareRefreshResult.ignoreSoftwareSystemFileModification()
                && prepareRefreshResult.getSoftwareSystemFileModification() != SoftwareSystemFileModification.NONE)
        {
            m_softwareSystem.getUniqueExistingChild(Files.class).getSoftwareSystemFile().setNeedsSave(true);
        }
    }

    /**
     * Deletes the elements the prepare step announced for deletion, merging the messages of that
     * deletion into the refresh result.
     */
    private void processParserPrepareRefreshResult(IWorkerContext workerContext, OperationResult result,
            PrepareRefreshResult prepareRefreshResult)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'process' must not be null";
        assert result != null : "Parameter 'result' of method 'process' must not be null";
        assert prepareRefreshResult != null : "Parameter 'prepareRefreshResult' of method 'process' must not be null";

        if (prepareRefreshResult.isElementDeletionNecessary())
        {
            result.addMessagesFrom(m_softwareSystem.getExtension(WorkspaceExtension.class)
                    .delete(workerContext, prepareRefreshResult.getAboutToBeDeletedElements(), true));
        }
    }

    /**
     * Applies a result produced by prepareRefresh. Pending question actions run first, then the
     * system file, additional files and element deletion are processed. Only when all of that
     * succeeded does the actual refresh start. Not allowed for a system loaded from a snapshot.
     * Outcomes are reported only through the returned result; the boolean of the inner refresh is
     * not used here.
     */
    OperationResult refresh(IWorkerContext workerContext, PrepareRefreshResult prepareRefreshResult)
    {
        assert m_softwareSystem.getMode() != SoftwareSystemMode.SYSTEM_LOADED_FROM_SNAPSHOT : "'refresh' not possible in mode: "
                + m_softwareSystem.getMode();
        assert workerContext != null : "Parameter 'workerContext' of method 'refresh' must not be null";
        assert prepareRefreshResult != null : "Parameter 'prepareRefreshResult' of method 'refresh' must not be null";

        OperationResult result = new OperationResult("Refresh");
        EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);

        prepareRefreshResult.getQuestions().forEach(q -> q.executePendingAction());
        processSoftwareSystemFileModification(workerContext, result, prepareRefreshResult);
        processAdditionalSystemFilesPrepareRefreshResult(workerContext, modifications, result, prepareRefreshResult);
        processParserPrepareRefreshResult(workerContext, result, prepareRefreshResult);

        if (result.isSuccess())
        {
            m_finishModelProcessor.aboutToPerformRefresh(workerContext, m_softwareSystem);
            // SYSTEM_NEEDS_REPARSE is taken out of the modification set and turned into the
            // system's needsReparse flag, so it is not published as a modification.
            if (modifications.remove(Modification.SYSTEM_NEEDS_REPARSE))
            {
                m_softwareSystem.setNeedsReparse(true);
            }
            if (prepareRefreshResult.isParserRefreshPossible())
            {
                assert prepareRefreshResult.getRefreshOptions().contains(RefreshOption.REFRESH_PARSER_MODEL) : "The parser model is not to be refreshed";
                refresh(workerContext, modifications, prepareRefreshResult, false, result);
            }
            else if ((prepareRefreshResult.getSoftwareSystemFileModification() != SoftwareSystemFileModification.NONE
                    && !prepareRefreshResult.ignoreSoftwareSystemFileModification())
                    || !prepareRefreshResult.getSystemFilesDelta().isEmpty())
            {
                processVirtualModelModification(modifications, prepareRefreshResult, result);
                m_softwareSystem.getExtension(IAnalyzerExecutionController.class).cancelAndResetAllAnalyzers(ResetMode.ALL);
                m_languageProvider.finishSystemFilesRefresh(workerContext, m_softwareSystem, modifications);

                m_finishModelProcessor.finishModification(workerContext, m_softwareSystem, modifications, result);
                m_softwareSystem.getExtension(IAnalyzerExecutionController.class).runAutomatedAnalyzers(workerContext);

                if (m_softwareSystem.needsReparse())
                {
                    result.addInfo(SoftwareSystemMessageCause.SYSTEM_NEEDS_REPARSE);
                }
            }
        }

        return result;
    }

    /**
     * Reparses caller-supplied module deltas, skipping change detection. The snapshot save and all
     * analyzers are cancelled first, and a due full reparse on a clearable system clears it before
     * parsing. The listener is notified of parsed or cleared files, and system files are not
     * finished on success. After REFRESHED the snapshot is written only with WRITE_SNAPSHOT and
     * analyzers run; after CLEARED nothing more happens.
     */
    OperationResult refresh(IWorkerContext workerContext, List<ModuleDelta> moduleDeltas, Set<IRefreshOption> options,
            IFilePathListener listener)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refreshWithDelta' must not be null";
        assert moduleDeltas != null && !moduleDeltas.isEmpty() : "Parameter 'moduleDeltas' of method 'refreshWithDelta' must not be empty";
        assert options != null : "Parameter 'options' of method 'refreshWithDelta' must not be null";

        OperationResult result = new OperationResult("Refresh with delta");
        m_softwareSystem.getExtension(ISnapshotController.class).cancelSaveSnapshot();
        m_softwareSystem.getExtension(IAnalyzerExecutionController.class).cancelAndResetAllAnalyzers(ResetMode.ALL);
        m_finishModelProcessor.aboutToPerformRefresh(workerContext, m_softwareSystem);

        if (m_softwareSystem.needsReparse() && m_softwareSystem.isClearable())
        {
            clear(workerContext, true, result);
        }
        final ParserModelRefreshResult refreshResult = performParserModelRefresh(workerContext, options, moduleDeltas, listener,
                false, result);

        switch (refreshResult)
        {
        case CLEARED:
            break;
        case REFRESHED:
        {
            if (options.contains(RefreshOption.WRITE_SNAPSHOT))
            {
                m_softwareSystem.getExtension(ISnapshotController.class).saveSnapshot();
            }

            m_softwareSystem.getExtension(IAnalyzerExecutionController.class).runAutomatedAnalyzers(workerContext);
            break;
        }
        default:
            assert false : "Unhandled refresh result: " + refreshResult;
        }
        return result;
    }

    /**
     * Outcome of the combined prepare-and-refresh overload: runAnalyzers tells the caller it still
     * has to run analyzers itself, refreshed whether a parser refresh was committed.
     */
    static final class RefreshInfo
    {
        private final boolean m_runAnalyzers;
        private final boolean m_refreshed;

        RefreshInfo(boolean runAnalyzers, boolean refreshed)
        {
            m_runAnalyzers = runAnalyzers;
            m_refreshed = refreshed;
        }

        boolean runAnalyzers()
        {
            return m_runAnalyzers;
        }

        boolean refreshed()
        {
            return m_refreshed;
        }
    }

    /**
     * Prepares and performs a parser refresh in one call, writing messages into the caller's
     * result. Unlike the two-phase path it does not look at the system file or additional system
     * files. It returns (true, false) when no parser refresh is possible, so the caller runs the
     * analyzers. Otherwise it returns false for runAnalyzers, with refreshed taken from the inner
     * refresh.
     */
    RefreshInfo refresh(IWorkerContext workerContext, PrepareRefreshResult prepareRefreshResult, boolean snapshotApplied,
            OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refresh' must not be null";
        assert prepareRefreshResult != null : "Parameter 'prepareRefreshResult' of method 'refresh' must not be null";
        assert result != null : "Parameter 'result' of method 'refresh' must not be null";

        m_finishModelProcessor.aboutToPerformRefresh(workerContext, m_softwareSystem);
        workerContext.working("Perform refresh", true);

        prepareParserRefresh(workerContext, prepareRefreshResult);
        processParserPrepareRefreshResult(workerContext, result, prepareRefreshResult);

        if (prepareRefreshResult.isParserRefreshPossible())
        {
            final boolean refreshed = refresh(workerContext, EnumSet.noneOf(Modification.class), prepareRefreshResult, snapshotApplied,
                    result);
            return new RefreshInfo(false, refreshed);//If result was success analyzer have been run in refresh()
        }
        return new RefreshInfo(true, false);
    }
}
