package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.AnalyzerConfigurationChangeMode;
import com.landavex.sonargraph.core.controller.system.base.ISoftwareSystemLifecycleListener;
import com.landavex.sonargraph.core.controller.system.base.ModelModificationInfo;
import com.landavex.sonargraph.core.controllerinterface.common.ILicenseProvider;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IOriginator;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.event.AnalyzerModificationEvent;
import com.landavex.sonargraph.core.model.event.ModifiableDirectoryPathCreatedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableDirectoryPathDeletedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableDirectoryPathModifiedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableFileCreatedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableFileDeletedEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.MultipleModifiableFileModifiedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemClosedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemIssuesModifiedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemModifiedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemOpenedEvent;
import com.landavex.sonargraph.core.model.path.IModifiableDirectory;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFile;
import com.landavex.sonargraph.core.model.script.FileBasedRunConfiguration;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.IssueDelta;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.NeedsReparse;
import com.landavex.sonargraph.core.model.system.Notification;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.core.model.transaction.TransactionContext;
import com.landavex.sonargraph.core.model.transaction.TransactionType;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.event.Event;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Final, with a package-private constructor, so instances come only from code in this package;
 * callers outside it see the IFinishModelRefreshProcessor interface.
 */
public final class FinishModelProcessor implements IFinishModelRefreshProcessor
{
    /**
     * Besides debug, warn and error messages, whether trace logging is enabled is passed on to
     * TransactionContextUpdater on every transaction context update.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(FinishModelProcessor.class);

    /**
     * Used as a stack: push, peek and pop all work on the head, so the context started last is the
     * one updated by the finish methods and the first one finishTransaction removes. Nested
     * transactions must therefore be finished in reverse order of their start, which
     * finishTransaction checks by name with an assertion.
     */
    private final ArrayDeque<TransactionContext> m_transactionContexts = new ArrayDeque<>();
    /**
     * Listeners are kept and called in registration order in every callback; release removes the
     * ones scoped to a closing software system.
     */
    private final List<ISoftwareSystemLifecycleListener> m_listeners = new ArrayList<>();
    /**
     * Collects which model parts were modified (logical, physical, architecture) until the next
     * consumeModelModifications call; every access happens while holding this instance's monitor.
     */
    private final ModelModificationInfo m_modelModificationInfo = new ModelModificationInfo();

    private final LanguageProviderAccessor m_accessor;
    private final ILicenseProvider m_licenseProvider;
    private final NotificationExtension m_notificationExtension;
    /**
     * Rebuilt on every performFinishModelModification and emptied by performSoftwareSystemClear.
     */
    private final LogicalModelProvider m_logicalNamespaceProvider;
    private final ScriptOutputStreamProvider m_scriptOutputStreamProvider;
    /**
     * Runs only from performFinishModelModification, and only while the system is in the
     * MODEL_LOADED state.
     */
    private final SizeCheck m_sizeCheck;

    /**
     * Null until the first addDebugInfo(String) call; a LinkedHashSet keeps the strings in
     * insertion order and drops repeated ones.
     */
    private Set<String> m_debugInfo;
    /**
     * Post-incremented by startTransaction and createTxContextForFileHistoryInitialization, both
     * synchronized, so every context made by one processor gets a distinct id starting at 0.
     */
    private long m_txCounter = 0L;

    /**
     * The logical model provider and size check are built here from the same accessor, so they
     * share the language provider lookup with FinishModelVisitor calls made later.
     */
    FinishModelProcessor(LanguageProviderAccessor accessor, ILicenseProvider licenseProvider, NotificationExtension notificationExtension,
            ScriptOutputStreamProvider scriptOutputStreamProvider)
    {
        assert accessor != null : "Parameter 'accessor' of method 'FinishModelExtension' must not be null";
        assert licenseProvider != null : "Parameter 'licenseProvider' of method 'FinishModelExtension' must not be null";
        assert notificationExtension != null : "Parameter 'notificationExtension' of method 'FinishModelExtension' must not be null";
        assert scriptOutputStreamProvider != null : "Parameter 'scriptOutputStreamProvider' of method 'FinishModelProcessor' must not be null";

        m_accessor = accessor;
        m_licenseProvider = licenseProvider;
        m_notificationExtension = notificationExtension;
        m_scriptOutputStreamProvider = scriptOutputStreamProvider;

        m_logicalNamespaceProvider = new LogicalModelProvider(accessor);
        m_sizeCheck = new SizeCheck(accessor, licenseProvider, notificationExtension);

        // Each user info entry from the license provider becomes an INFO notification with source
        // MODEL once, at construction; performSoftwareSystemClear later clears notifications of
        // that same source.
        m_licenseProvider.getUserInfo().forEach(i -> m_notificationExtension.add(i, Severity.INFO, Notification.Source.MODEL, true));
    }

    /**
     * Duplicates are caught only by an assertion; with assertions disabled a listener added twice
     * is simply called twice in each callback.
     */
    @Override
    public void addListener(ISoftwareSystemLifecycleListener listener)
    {
        assert listener != null : "Parameter 'listener' of method 'addListener' must not be null";
        assert !m_listeners.contains(listener) : "Already added: " + listener;
        m_listeners.add(listener);
    }

    /**
     * Drops only the listeners that are extensions of the closing software system but not of the
     * installation, so installation-wide listeners stay registered and are called for the next
     * system as well.
     */
    void release(Installation installation, SoftwareSystem softwareSystem)
    {
        assert installation != null : "Parameter 'installation' of method 'release' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'release' must not be null";

        for (ISoftwareSystemLifecycleListener nextExtension : softwareSystem.getExtensions(ISoftwareSystemLifecycleListener.class))
        {
            if (!installation.hasExtension(nextExtension))
            {
                m_listeners.remove(nextExtension);
            }
        }
    }

    ScriptOutputStreamProvider getScriptOutputStreamProvider()
    {
        return m_scriptOutputStreamProvider;
    }

    @Override
    public ILicenseProvider getLicenseProvider()
    {
        return m_licenseProvider;
    }

    /**
     * Shared tail of parser-model finishing, open, modification and restore: the full model
     * finishing and size check run only for a MODEL_LOADED system, while the logical namespaces
     * are rebuilt in every state and the logical model is always flagged as modified.
     */
    private void performFinishModelModification(IWorkerContext workerContext, SoftwareSystem softwareSystem, IFilePathListener filePathListener,
            OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'process' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'process' must not be null";
        assert result != null : "Parameter 'result' of method 'performFinishModelModification' must not be null";

        // For other states, such as a system whose model is not loaded, only the logical
        // namespaces are recreated.
        if (softwareSystem.getState() == SoftwareSystemState.MODEL_LOADED)
        {
            workerContext.working("Finish model", true);
            FinishModelVisitor.process(softwareSystem, m_accessor, workerContext);

            workerContext.working("Perfom size check", false);
            m_sizeCheck.performSizeCheck(softwareSystem, filePathListener, result);
        }

        workerContext.working("Create logical namespaces", false);
        m_logicalNamespaceProvider.recreate(softwareSystem);

        // Most callers already hold this monitor; Java monitors are reentrant, so this nested
        // block does not block them, and it still guards the flag when finishSoftwareSystemOpen
        // calls in without the lock.
        synchronized (FinishModelProcessor.this)
        {
            m_modelModificationInfo.logicalModelModified();
        }
    }

    /**
     * The flag stays set until the next consumeModelModifications, where it is handed to listeners
     * through notifyModelModificationFinished.
     */
    @Override
    public synchronized void architectureModelModified()
    {
        m_modelModificationInfo.architectureModelModified();
    }

    /**
     * Dispatches up to seven events, each only when its input is non-empty, in this fixed order:
     * system modified, files created, files modified, files deleted, directories created,
     * directories modified, directories deleted. All lists must be non-null; the originator is
     * attached only to the per-file modified entries and may be null.
     */
    private void dispatchEvents(SoftwareSystem softwareSystem, EnumSet<Modification> modification, List<IModifiableFile> createdFiles,
            List<IModifiableFile> modifiedFiles, List<IModifiableFile> modifiedAdditionalInfoFiles, List<IModifiableFile> reloadedFiles,
            List<IModifiableFile> savedFiles, List<IModifiableFile> deletedFiles, List<IModifiableDirectory> createdDirectories,
            List<IModifiableDirectory> modifiedDirectories, List<IModifiableDirectory> deletedDirectories, IOriginator originator)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'dispatchEvents' must not be null";
        assert modification != null : "Parameter 'modification' of method 'dispatchEvents' must not be null";
        assert modifiedAdditionalInfoFiles != null : "Parameter 'modifiedAdditionalInfoFiles' of method 'dispatchEvents' must not be null";
        assert createdFiles != null : "Parameter 'createdFiles' of method 'dispatchEvents' must not be null";
        assert reloadedFiles != null : "Parameter 'reloadedFiles' of method 'dispatchEvents' must not be null";
        assert savedFiles != null : "Parameter 'savedFiles' of method 'dispatchEvents' must not be null";
        assert deletedFiles != null : "Parameter 'deletedFiles' of method 'dispatchEvents' must not be null";
        assert createdDirectories != null : "Parameter 'createdDirectories' of method 'dispatchEvents' must not be null";
        assert modifiedDirectories != null : "Parameter 'modifiedDirectories' of method 'dispatchEvents' must not be null";
        assert deletedDirectories != null : "Parameter 'deletedDirectories' of method 'dispatchEvents' must not be null";

        // The provider is looked up once and attached to every event, so listeners identify the
        // system through it rather than through the SoftwareSystem object.
        final ISoftwareSystemProvider provider = softwareSystem.getExtension(ISoftwareSystemProvider.class);
        if (!modification.isEmpty())
        {
            EventManager.getInstance().dispatch(this, addDebugInfo(new SoftwareSystemModifiedEvent(provider, modification)));
        }

        if (!createdFiles.isEmpty())
        {
            EventManager.getInstance().dispatch(this, addDebugInfo(new ModifiableFileCreatedEvent(provider, createdFiles)));
        }

        // Merges the four modified-file lists into one ordered set so a file listed in several of
        // them yields a single entry; order follows first appearance, starting with modifiedFiles.
        final Set<IModifiableFile> allModifiedFiles = new LinkedHashSet<>(modifiedFiles);
        allModifiedFiles.addAll(modifiedAdditionalInfoFiles);
        allModifiedFiles.addAll(reloadedFiles);
        allModifiedFiles.addAll(savedFiles);
        // Deleted files are taken out so a file is never reported as both modified and deleted;
        // for example file B in reloadedFiles and deletedFiles appears only in the
        // ModifiableFileDeletedEvent.
        allModifiedFiles.removeAll(deletedFiles);

        if (!allModifiedFiles.isEmpty())
        {
            final MultipleModifiableFileModifiedEvent event = new MultipleModifiableFileModifiedEvent(provider);
            for (final IModifiableFile next : allModifiedFiles)
            {
                // Aspects are derived from the source lists; for example file A in modifiedFiles
                // and savedFiles gets CONTENT_MODIFIED and SAVED, while a file found only in
                // reloadedFiles also counts as CONTENT_MODIFIED.
                final EnumSet<MultipleModifiableFileModifiedEvent.Aspect> aspects = EnumSet.noneOf(MultipleModifiableFileModifiedEvent.Aspect.class);
                if (modifiedFiles.contains(next) || reloadedFiles.contains(next))
                {
                    aspects.add(MultipleModifiableFileModifiedEvent.Aspect.CONTENT_MODIFIED);
                }
                if (modifiedAdditionalInfoFiles.contains(next))
                {
                    aspects.add(MultipleModifiableFileModifiedEvent.Aspect.ADDITIONAL_INFO_MODIFIED);
                }
                if (savedFiles.contains(next))
                {
                    aspects.add(MultipleModifiableFileModifiedEvent.Aspect.SAVED);
                }

                event.add(next, originator, aspects);
            }

            EventManager.getInstance().dispatch(this, addDebugInfo(event));
        }

        if (!deletedFiles.isEmpty())
        {
            EventManager.getInstance().dispatch(this, addDebugInfo(new ModifiableFileDeletedEvent(provider, deletedFiles)));
        }

        if (!createdDirectories.isEmpty())
        {
            EventManager.getInstance().dispatch(this, addDebugInfo(new ModifiableDirectoryPathCreatedEvent(provider, createdDirectories)));
        }

        if (!modifiedDirectories.isEmpty())
        {
            EventManager.getInstance().dispatch(this, addDebugInfo(new ModifiableDirectoryPathModifiedEvent(provider, modifiedDirectories)));
        }

        if (!deletedDirectories.isEmpty())
        {
            EventManager.getInstance().dispatch(this, addDebugInfo(new ModifiableDirectoryPathDeletedEvent(provider, deletedDirectories)));
        }
    }

    /**
     * Listeners may add modifications to one shared, initially empty set; only if any were added
     * does the lightweight two-argument finishModification run, which notifies listeners and
     * dispatches events without re-finishing the model.
     */
    @Override
    public void aboutToPerformRefresh(IWorkerContext workerContext, SoftwareSystem softwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'aboutToPerformRefresh' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'aboutToPerformRefresh' must not be null";

        EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);
        m_listeners.forEach(l -> l.aboutToRefresh(workerContext, softwareSystem, modifications));
        if (!modifications.isEmpty())
        {
            finishModification(softwareSystem, modifications);
        }
    }

    /**
     * Makes the parser model current for the refresh and returns the previously current model,
     * which is expected to be a ModifiableModel, so the caller can pass it back as resetTo to
     * parserModelRefreshPerformed; returns null when the parser model was already current.
     */
    @Override
    public VirtualModel aboutToPerformParserModelRefresh(IWorkerContext workerContext, SoftwareSystem softwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'aboutToPerformParserModelRefresh' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'aboutToPerformParserModelRefresh' must not be null";

        m_listeners.forEach(l -> l.aboutToModifyParserModel(workerContext, softwareSystem));

        final VirtualModel currentModel = softwareSystem.getCurrentModel();
        final VirtualModel factsModel = softwareSystem.getParserModel();
        if (currentModel != factsModel)
        {
            assert currentModel instanceof ModifiableModel : "Unexpected class in method 'aboutToPerformRefresh': " + currentModel;
            softwareSystem.setModel(factsModel);
            return currentModel;
        }
        return null;
    }

    /**
     * Each listener counts as one progress step, so a worker with three listeners reports three
     * steps; the listeners run while the parser model is still current, and only afterwards is the
     * saved model restored.
     */
    @Override
    public void parserModelRefreshPerformed(IWorkerContext workerContext, SoftwareSystem softwareSystem, VirtualModel resetTo, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'parserModelRefreshPerformed' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'parserModelRefreshPerformed' must not be null";
        assert result != null : "Parameter 'result' of method 'refreshPerformed' must not be null";

        workerContext.setNumberOfSteps(m_listeners.size());
        for (final ISoftwareSystemLifecycleListener listener : m_listeners)
        {
            workerContext.working("Execute " + listener.getClass().getSimpleName(), false);
            listener.parserModelRefreshPerformed(workerContext, softwareSystem, result);
            workerContext.endStep();
        }

        // A null resetTo means aboutToPerformParserModelRefresh did not swap models, so nothing is
        // restored.
        if (resetTo != null)
        {
            softwareSystem.setModel(resetTo);
        }
    }

    /**
     * Consumes the accumulated model modification flags together with the current model's
     * refactoring flag and issue flag, then lets each listener react and append events to
     * eventsToDispatch, which is returned unchanged as a list object. The caller dispatches those
     * events later, outside its lock.
     */
    private List<SoftwareSystemEvent> notifyModelModificationFinished(IWorkerContext workerContext, SoftwareSystem softwareSystem,
            EnumSet<Modification> modificationsForDispatch, List<SoftwareSystemEvent> eventsToDispatch, List<IModifiableFile> restoredFiles,
            INavigationState navigationState)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'notifyModelModificationFinished' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'notifyModelModificationFinished' must not be null";
        assert modificationsForDispatch != null : "Parameter 'modificationsForDispatch' of method 'notifyModelModificationFinished' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'notifyModelModificationFinished' must not be null";

        EnumSet<ModelModificationInfo.ModelModification> consumedModelModifications = null;
        synchronized (FinishModelProcessor.this)
        {
            final VirtualModel virtualModel = softwareSystem.getCurrentModel();
            // consumeRefactoringsModified is called for its result on every pass, so the model's
            // refactoring flag and the processor's flags are consumed together in one step.
            consumedModelModifications = m_modelModificationInfo.consumeModelModifications(modificationsForDispatch,
                    virtualModel.consumeRefactoringsModified(), virtualModel.haveIssuesBeenModified());
        }

        for (final ISoftwareSystemLifecycleListener nextListener : m_listeners)
        {
            nextListener.modelModificationFinished(workerContext, softwareSystem, consumedModelModifications, eventsToDispatch, restoredFiles,
                    navigationState);
        }

        workerContext.working("Model modification finished", true);
        return eventsToDispatch;
    }

    /**
     * The issue delta is consumed from the current model in every case, so it does not carry over
     * into the next cycle; the event is only built and dispatched when some handler is registered
     * for SoftwareSystemIssuesModifiedEvent.
     */
    private void consumeIssuesDelta(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'consumeIssuesDelta' must not be null";
        final IssueDelta issueDelta = softwareSystem.getCurrentModel().consumeIssueDelta();
        if (EventManager.getInstance().isEventHandled(SoftwareSystemIssuesModifiedEvent.class))
        {
            EventManager.getInstance().dispatch(this,
                    addDebugInfo(new SoftwareSystemIssuesModifiedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class), issueDelta)));
        }
    }

    /**
     * With onSystemOpen false, the steps inside the lock are: parserModelModified listeners,
     * forced model application with refactoring resolutions, model finishing,
     * componentModelModified listeners, removal of issues of invalid elements, non-refactoring
     * resolutions, then consumption of flags and file changes. With onSystemOpen true the same
     * model steps run, but modifications are discarded rather than dispatched and file change
     * lists are left unconsumed.
     */
    @Override
    public void finishParserModelModification(IWorkerContext workerContext, SoftwareSystem softwareSystem, IFilePathListener filePathListener,
            OperationResult result, boolean onSystemOpen)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishParserModelModification' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishParserModelModification' must not be null";
        assert result != null : "Parameter 'result' of method 'finishParserModelModification' must not be null";

        workerContext.working("Finish parser model modification", true);

        // A normal parser refresh reports WORKSPACE_MODIFIED and PARSER_MODEL_MODIFIED; during
        // system open the set is empty, so nothing is reported as modified.
        final EnumSet<Modification> modificationsForDispatch = !onSystemOpen
                ? EnumSet.of(Modification.WORKSPACE_MODIFIED, Modification.PARSER_MODEL_MODIFIED)
                : EnumSet.noneOf(Modification.class);
        final Files files = softwareSystem.getUniqueExistingChild(Files.class);
        List<IModifiableFile> createdFiles = null;
        List<IModifiableFile> modifiedFiles = null;
        Map<IModifiableFile, String> pathModifiedFiles = null;
        List<IModifiableFile> modifiedAdditionalInfoFiles = null;
        List<IModifiableFile> reloadedFiles = null;
        List<IModifiableFile> savedFiles = null;
        List<IModifiableFile> deletedFiles = null;
        List<IModifiableDirectory> createdDirectories = null;
        List<IModifiableDirectory> modifiedDirectories = null;
        List<IModifiableDirectory> deletedDirectories = null;

        // All script output streams are cleared before any listener runs, so output from before
        // the refresh is not kept.
        m_scriptOutputStreamProvider.clearAllOutputStreams();

        final List<SoftwareSystemEvent> eventsToDispatch = new ArrayList<>();
        synchronized (FinishModelProcessor.this)
        {
            m_listeners.forEach(l -> l.parserModelModified(workerContext, softwareSystem, onSystemOpen, result));

            // Application is forced only for a normal refresh; on system open the model is applied
            // only if it already reports that it needs application.
            final ModifiableModel model = getModifiableModelNeedingApply(softwareSystem, !onSystemOpen);
            if (model != null)
            {
                model.startApplication(true);
                model.applyRefactoringResolutions(workerContext);
            }

            performFinishModelModification(workerContext, softwareSystem, filePathListener, result);

            m_listeners.forEach(l -> l.componentModelModified(workerContext, softwareSystem, onSystemOpen));
            m_modelModificationInfo.physicalModelModified();

            // Issues attached to elements that became invalid during finishing are dropped before
            // the non-refactoring resolutions are applied.
            softwareSystem.removeIssuesOfInvalidElements();

            if (model != null)
            {
                // The second argument is true unless the system is being opened.
                model.applyNonRefactoringResolutions(workerContext, !onSystemOpen);
                model.finishApplication(workerContext);
            }

            if (!onSystemOpen)
            {
                // The file change lists are consumed after listeners have been notified, so they
                // include every change recorded up to this point in the cycle.
                notifyModelModificationFinished(workerContext, softwareSystem, modificationsForDispatch, eventsToDispatch, null, null);

                createdFiles = files.consumeCreatedModifiableFiles();
                modifiedFiles = files.consumeModifiedModifiableFiles();
                pathModifiedFiles = files.consumePathModifiedModifiableFiles();
                modifiedAdditionalInfoFiles = files.consumeAdditionalInformationModifiedModifiableFiles();
                reloadedFiles = files.consumeReloadedModifiableFiles();
                savedFiles = files.consumeSavedModifiableFiles();
                deletedFiles = files.consumeDeletedModifiableFiles();
                createdDirectories = files.consumeCreatedModifiableDirectoryPaths();
                modifiedDirectories = files.consumeModifiedModifiableDirectoryPaths();
                deletedDirectories = files.consumeDeletedModifiableDirectoryPaths();

                // The top transaction context, if any, records these consumed changes together
                // with the reparse flag change, marked as a PARSER_MODEL finish.
                updateTransactionContext(softwareSystem, modificationsForDispatch, modifiedFiles, savedFiles, createdFiles, deletedFiles, reloadedFiles,
                        softwareSystem.consumeNeedsReparseModification(), TransactionContext.ModelFinishedMode.PARSER_MODEL);
            }
            else
            {
                // Passing null as the modification set consumes the pending flags without giving
                // them a dispatch target, so they do not leak into the first modification after
                // opening.
                final VirtualModel virtualModel = softwareSystem.getCurrentModel();
                //Consume pending model modifications without dispatching them
                m_modelModificationInfo.consumeModelModifications(null, virtualModel.consumeRefactoringsModified(), virtualModel.haveIssuesBeenModified());

                // Only the modification set and reparse flag reach the transaction context here;
                // all file lists are null because they were not consumed.
                updateTransactionContext(softwareSystem, modificationsForDispatch, null, null, null, null, null, softwareSystem.consumeNeedsReparseModification(),
                        TransactionContext.ModelFinishedMode.PARSER_MODEL);
            }
        }
        // Validation runs after the lock is released but before any event is dispatched, so
        // handlers see a validated model.
        ModelValidator.validate(softwareSystem, true);

        //Dispatch events outside the synchronized block
        if (!onSystemOpen)
        {
            // Dispatch order outside the lock: issues delta, listener-collected events, file and
            // directory events, script stream renames and releases, and finally the cycle-finished
            // callback.
            consumeIssuesDelta(softwareSystem);
            eventsToDispatch.forEach(e -> EventManager.getInstance().dispatch(this, addDebugInfo(e)));

            dispatchEvents(softwareSystem, modificationsForDispatch, createdFiles, modifiedFiles, modifiedAdditionalInfoFiles, reloadedFiles, savedFiles,
                    deletedFiles, createdDirectories, modifiedDirectories, deletedDirectories, null);

            // Both maps were filled in the non-open branch above, which satisfies the non-null
            // assertions in updateScriptOutputStreams.
            updateScriptOutputStreams(pathModifiedFiles, deletedFiles);

            m_listeners.forEach(l -> l.parserModelModificationCycleFinished(workerContext, softwareSystem));
        }
        else
        {
            // On open the issue delta is still consumed, but discarded without an event, so it
            // does not surface in the next dispatch.
            softwareSystem.getCurrentModel().consumeIssueDelta();
        }

        clearDebugInfo();
    }

    /**
     * Convenience form for a normal parser refresh: no file path listener, onSystemOpen false.
     */
    @Override
    public void finishParserModelModification(IWorkerContext workerContext, SoftwareSystem softwareSystem, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishParserModelModification' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishParserModelModification' must not be null";
        assert result != null : "Parameter 'result' of method 'finishParserModelModification' must not be null";

        finishParserModelModification(workerContext, softwareSystem, null, result, false);
    }

    /**
     * Creation applies a modifiable model only if it already needs application, and without any
     * resolutions; all pending modifiable path changes are then consumed, so creating the system
     * is not later reported as file modifications.
     */
    void finishSoftwareSystemCreate(IWorkerContext workerContext, SoftwareSystem softwareSystem, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishSoftwareSystemCreate' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishSoftwareSystemCreate' must not be null";
        assert result != null : "Parameter 'result' of method 'finishSoftwareSystemCreate' must not be null";

        m_listeners.forEach(l -> l.initialized(workerContext, softwareSystem, result));
        final ModifiableModel model = getModifiableModelNeedingApply(softwareSystem, false);
        if (model != null)
        {
            model.startApplication(false);
            model.finishApplication(workerContext);
        }

        softwareSystem.getUniqueExistingChild(Files.class).consumeAllModifiablePaths();
        ModelValidator.validate(softwareSystem, false);
        // The opened event is built directly, without attached debug info.
        EventManager.getInstance().dispatch(this, new SoftwareSystemOpenedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class)));
    }

    /**
     * With a snapshot applied, the open runs through the parser finishing path with onSystemOpen
     * true; otherwise the component model is finished, a modifiable model is forcibly applied with
     * non-refactoring resolutions, every root directory path of the workspace's modules and
     * externals is validated, and the model is finished and validated. Both paths end by
     * discarding pending modifiable path changes and dispatching the opened event.
     */
    void finishSoftwareSystemOpen(IWorkerContext workerContext, SoftwareSystem softwareSystem, IFilePathListener filePathListener, boolean snapshotApplied,
            OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishSoftwareSystemOpen' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishSoftwareSystemOpen' must not be null";
        assert result != null : "Parameter 'result' of method 'finishSoftwareSystemOpen' must not be null";

        m_listeners.forEach(l -> l.initialized(workerContext, softwareSystem, result));

        if (snapshotApplied)
        {
            finishParserModelModification(workerContext, softwareSystem, filePathListener, result, true);
        }
        else
        {
            m_listeners.forEach(l -> l.componentModelModified(workerContext, softwareSystem, true));

            // Taken here because this branch runs without the lock, unlike the finish methods that
            // set the same flag inside their synchronized blocks.
            synchronized (FinishModelProcessor.this)
            {
                m_modelModificationInfo.physicalModelModified();
            }

            final ModifiableModel model = getModifiableModelNeedingApply(softwareSystem, true);
            if (model != null)
            {
                model.startApplication(false);
                model.applyNonRefactoringResolutions(workerContext, true);
                model.finishApplication(workerContext);
            }

            final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
            // Checks root directory paths under each workspace module, and in the next statement
            // those under each external, before the model finishing step uses them.
            workspace.getChildren(com.landavex.sonargraph.core.model.workspace.Module.class).forEach(m -> m.getChildren(RootDirectoryPath.class)
                    .forEach(r -> RootDirectoryPathValidator.validate(r)));

            workspace.getChildren(External.class).forEach(e -> e.getChildren(RootDirectoryPath.class).forEach(r -> RootDirectoryPathValidator.validate(r)));
            performFinishModelModification(workerContext, softwareSystem, filePathListener, result);
            ModelValidator.validate(softwareSystem, false);
        }

        softwareSystem.getUniqueExistingChild(Files.class).consumeAllModifiablePaths();
        EventManager.getInstance().dispatch(this, new SoftwareSystemOpenedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class)));
    }

    /**
     * Notifies listeners of the save-as while holding the lock, then dispatches their events and a
     * SoftwareSystemModifiedEvent with the given modifications; the final event is dispatched even
     * when that set is empty.
     */
    void finishSoftwareSystemSaveAs(IWorkerContext workerContext, SoftwareSystem softwareSystem, EnumSet<Modification> modifications, OperationResult result,
            TFile oldSystemDirectory)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishSoftwareSystemSaveAs' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishSoftwareSystemSaveAs' must not be null";
        assert modifications != null : "Parameter 'modifications' of method 'finishSoftwareSystemSaveAs' must not be null";
        assert result != null : "Parameter 'result' of method 'finishSoftwareSystemSaveAs' must not be null";
        assert oldSystemDirectory != null : "Parameter 'oldSystemDirectory' of method 'finishSoftwareSystemSaveAs' must not be null";

        final EnumSet<Modification> modificationsForDispatch = EnumSet.copyOf(modifications);

        final List<SoftwareSystemEvent> eventsToDispatch = new ArrayList<>();

        // The old base directory is the parent of the old system directory; for example an old
        // system directory /a/proj/sys gives /a/proj, and a new base directory /b/proj makes
        // baseDirChanged true, which every savedAs listener receives.
        final TFile oldBaseDir = oldSystemDirectory.getParentFile();
        final TFile newBaseDir = new TFile(softwareSystem.getBaseDirectory());
        final boolean baseDirChanged = !FileUtility.areEqual(oldBaseDir, newBaseDir);

        synchronized (FinishModelProcessor.this)
        {
            notifyModelModificationFinished(workerContext, softwareSystem, modificationsForDispatch, eventsToDispatch, null, null);

            m_listeners.forEach(l -> l.savedAs(softwareSystem, eventsToDispatch, modificationsForDispatch, oldSystemDirectory, result, baseDirChanged));
            // Pending modifiable path changes are consumed and discarded, so the files written by
            // the save are not reported as user modifications.
            softwareSystem.getUniqueExistingChild(Files.class).consumeAllModifiablePaths();

        }
        ModelValidator.validate(softwareSystem, false);
        consumeIssuesDelta(softwareSystem);

        eventsToDispatch.forEach(e -> EventManager.getInstance().dispatch(this, addDebugInfo(e)));
        EventManager.getInstance().dispatch(this,
                new SoftwareSystemModifiedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class), modificationsForDispatch));
    }

    /**
     * Dispatches only a PARSER_MODEL_MODIFIED event, with no listener callbacks, model work or
     * debug info.
     */
    void notifyParserModelModification(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'notifyParserModelModification' must not be null";
        EventManager.getInstance().dispatch(this,
                new SoftwareSystemModifiedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class), EnumSet.of(Modification.PARSER_MODEL_MODIFIED)));
    }

    /**
     * Order matters: the language provider is told first, output streams are released and the
     * visitor is reset, listeners release their state and their events are dispatched, and only
     * then is the system marked CLOSED. Pending model flags are consumed with a null target so
     * none leak into the next system; the closed event comes last.
     */
    void finishSoftwareSystemClose(SoftwareSystem softwareSystem, OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishSoftwareSystemOpen' must not be null";
        assert result != null : "Parameter 'result' of method 'finishSoftwareSystemClose' must not be null";

        m_accessor.getLanguageProvider(softwareSystem.getLanguage()).softwareSystemClosed(softwareSystem);
        m_scriptOutputStreamProvider.releaseAllOutputStreams();
        FinishModelVisitor.reset(m_accessor, null);

        final List<SoftwareSystemEvent> eventsToDispatch = new ArrayList<>();
        m_listeners.forEach(l -> l.released(softwareSystem, eventsToDispatch, result));
        // These listener events are dispatched without debug info attached.
        eventsToDispatch.forEach(e -> EventManager.getInstance().dispatch(this, e));

        softwareSystem.setState(SoftwareSystemState.CLOSED);

        synchronized (FinishModelProcessor.this)
        {
            final VirtualModel virtualModel = softwareSystem.getCurrentModel();
            m_modelModificationInfo.consumeModelModifications(null, virtualModel.consumeRefactoringsModified(), virtualModel.haveIssuesBeenModified());
        }

        EventManager.getInstance().dispatch(this, new SoftwareSystemClosedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class)));
    }

    /**
     * Clears the workspace model: a modifiable model is forced into application, listeners are
     * told before and after the given processor runs, and logical namespaces, invalid-element
     * issues, the workspace filter, additional license info and the visitor state are all reset.
     * Model flags are consumed with WORKSPACE_MODIFIED and WORKSPACE_CLEARED, which the final
     * SoftwareSystemModifiedEvent reports.
     */
    @Override
    public void performSoftwareSystemClear(IWorkerContext workerContext, SoftwareSystem softwareSystem, boolean onSystemRefresh, OperationResult result,
            ISoftwareSystenClearProcessor processor)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'performSoftwareSystemClear' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'performSoftwareSystemClear' must not be null";
        // Unless the clear is part of a refresh, no modifiable file or directory modifications may
        // be pending, because no file change lists are consumed during a clear.
        assert onSystemRefresh || !softwareSystem.getUniqueExistingChild(Files.class).modifiableFilesOrDirectoriesModified(false) : "There are modifiable file modifications in 'performSoftwareSystemClear'";
        assert result != null : "Parameter 'result' of method 'performSoftwareSystemClear' must not be null";
        assert processor != null : "Parameter 'processor' of method 'performSoftwareSystemClear' must not be null";

        final List<SoftwareSystemEvent> eventsToDispatch = new ArrayList<>();
        final EnumSet<Modification> modificationsForDispatch = EnumSet.of(Modification.WORKSPACE_MODIFIED, Modification.WORKSPACE_CLEARED);

        synchronized (FinishModelProcessor.this)
        {
            final ModifiableModel model = getModifiableModelNeedingApply(softwareSystem, true);
            if (model != null)
            {
                model.startApplication(true);
            }

            m_listeners.forEach(l -> l.aboutToClear(workerContext, softwareSystem, eventsToDispatch, result));
            processor.process();
            m_logicalNamespaceProvider.clear(softwareSystem);

            m_listeners.forEach(l -> l.cleared(workerContext, softwareSystem, eventsToDispatch, result));

            softwareSystem.removeIssuesOfInvalidElements();
            softwareSystem.getUniqueExistingChild(Workspace.class).getWorkspaceFilter().clear();
            m_licenseProvider.resetAdditionalLicenseInfo();
            // Unlike the close path, the visitor is reset with the system rather than null.
            FinishModelVisitor.reset(m_accessor, softwareSystem);

            if (model != null)
            {
                // Non-refactoring resolutions are reapplied after all clearing steps, with true as
                // the second argument.
                model.applyNonRefactoringResolutions(workerContext, true);
                model.finishApplication(workerContext);
            }

            final VirtualModel virtualModel = softwareSystem.getCurrentModel();
            m_modelModificationInfo.consumeModelModifications(modificationsForDispatch, virtualModel.consumeRefactoringsModified(),
                    virtualModel.haveIssuesBeenModified());
        }

        // Only the modification set and reparse flag reach the top transaction context; all file
        // lists and the finish mode are null.
        updateTransactionContext(softwareSystem, modificationsForDispatch, null, null, null, null, null, softwareSystem.consumeNeedsReparseModification(), null);
        m_scriptOutputStreamProvider.clearAllOutputStreams();

        // Removes the model notifications, which includes the license user info entries posted by
        // the constructor.
        m_notificationExtension.clear(Notification.Source.MODEL);

        ModelValidator.validate(softwareSystem, false);
        consumeIssuesDelta(softwareSystem);

        eventsToDispatch.forEach(e -> EventManager.getInstance().dispatch(this, addDebugInfo(e)));
        EventManager.getInstance().dispatch(this,
                new SoftwareSystemModifiedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class), modificationsForDispatch));
    }

    /**
     * Returns the current ModifiableModel when it already needs application; when it does not but
     * forceNeedsApply is true, it is first marked as needing application and then returned.
     * Returns null when the current model is not a ModifiableModel or when neither condition
     * holds, which makes callers skip all application steps.
     */
    private ModifiableModel getModifiableModelNeedingApply(SoftwareSystem softwareSystem, boolean forceNeedsApply)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getModifiableModelNeedingApply' must not be null";

        final ModifiableModel modifiableModel = softwareSystem.getCurrentModel(ModifiableModel.class);
        if (modifiableModel != null)
        {
            if (modifiableModel.needsApplication())
            {
                return modifiableModel;
            }
            else if (forceNeedsApply)
            {
                modifiableModel.setNeedsApplication();
                return modifiableModel;
            }
        }
        return null;
    }

    /**
     * Finishes a non-parser modification: refactoring resolutions and model finishing run only
     * when the modification set or refactoring flags call for them, non-refactoring resolutions
     * run whenever a model needs application, and then flags and file changes are consumed and
     * dispatched with the given originator.
     */
    @Override
    public void finishModification(IWorkerContext workerContext, SoftwareSystem softwareSystem, EnumSet<Modification> modifications, IOriginator originator,
            OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishModification' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishModification' must not be null";
        assert modifications != null : "Parameter 'modifications' of method 'finishModification' must not be null";
        assert result != null : "Parameter 'result' of method 'finishModification' must not be null";

        final EnumSet<Modification> modificationsForDispatch = EnumSet.copyOf(modifications);
        final Files files = softwareSystem.getUniqueExistingChild(Files.class);
        List<IModifiableFile> createdFiles = null;
        List<IModifiableFile> modifiedFiles = null;
        List<IModifiableFile> modifiedAdditionalInfoFiles = null;
        List<IModifiableFile> reloadedFiles = null;
        List<IModifiableFile> savedFiles = null;
        List<IModifiableFile> deletedFiles = null;
        Map<IModifiableFile, String> pathModifiedFiles = null;
        List<IModifiableDirectory> createdDirectories = null;
        List<IModifiableDirectory> modifiedDirectories = null;
        List<IModifiableDirectory> deletedDirectories = null;

        // WORKSPACE_FILTER_MODIFIED counts as a workspace modification here, so a filter change
        // alone triggers a full model finish.
        final boolean workspaceModified = modifications.contains(Modification.WORKSPACE_MODIFIED) || modifications.contains(Modification.WORKSPACE_FILTER_MODIFIED);

        final List<SoftwareSystemEvent> eventsToDispatch = new ArrayList<>();
        synchronized (FinishModelProcessor.this)
        {
            // Never forced here: with no pending application need, all resolution steps are
            // skipped.
            final ModifiableModel model = getModifiableModelNeedingApply(softwareSystem, false);
            if (model != null)
            {
                // For example modifications = {VIRTUAL_MODEL_CHANGED} gives applyRefactorings
                // true, while {VIRTUAL_MODEL_MODIFIED} alone gives false.
                final boolean applyRefactorings = workspaceModified || modifications.contains(Modification.REFACTORINGS_MODIFIED)
                        || modifications.contains(Modification.VIRTUAL_MODEL_CHANGED);
                model.startApplication(applyRefactorings);
                if (applyRefactorings)
                {
                    model.applyRefactoringResolutions(workerContext);
                }
            }

            // Modifications = {REFACTORINGS_MODIFIED} alone does not re-finish the model here; it
            // does so only when the processor's or the current model's refactoring flag is set,
            // and this check runs after refactoring resolutions were applied.
            if (workspaceModified || m_modelModificationInfo.haveRefactoringsBeenModified() || softwareSystem.getCurrentModel().haveRefactoringsBeenModified())
            {
                performFinishModelModification(workerContext, softwareSystem, null, result);

                m_listeners.forEach(l -> l.componentModelModified(workerContext, softwareSystem, false));
                softwareSystem.removeIssuesOfInvalidElements();
                m_modelModificationInfo.physicalModelModified();
            }

            if (model != null)
            {
                // The second argument becomes false when the virtual model was changed or
                // modified, and true otherwise; for example {WORKSPACE_MODIFIED} passes true.
                model.applyNonRefactoringResolutions(workerContext,
                        !(modifications.contains(Modification.VIRTUAL_MODEL_CHANGED) || modifications.contains(Modification.VIRTUAL_MODEL_MODIFIED)));
                model.finishApplication(workerContext);
            }

            notifyModelModificationFinished(workerContext, softwareSystem, modificationsForDispatch, eventsToDispatch, null, null);

            createdFiles = files.consumeCreatedModifiableFiles();
            modifiedFiles = files.consumeModifiedModifiableFiles();
            pathModifiedFiles = files.consumePathModifiedModifiableFiles();
            modifiedAdditionalInfoFiles = files.consumeAdditionalInformationModifiedModifiableFiles();
            reloadedFiles = files.consumeReloadedModifiableFiles();
            savedFiles = files.consumeSavedModifiableFiles();
            deletedFiles = files.consumeDeletedModifiableFiles();
            createdDirectories = files.consumeCreatedModifiableDirectoryPaths();
            modifiedDirectories = files.consumeModifiedModifiableDirectoryPaths();
            deletedDirectories = files.consumeDeletedModifiableDirectoryPaths();

            // Marks this as a NON_PARSER_MODEL finish in the top transaction context, if one is
            // open.
            updateTransactionContext(softwareSystem, modificationsForDispatch, modifiedFiles, savedFiles, createdFiles, deletedFiles, reloadedFiles,
                    softwareSystem.consumeNeedsReparseModification(), TransactionContext.ModelFinishedMode.NON_PARSER_MODEL);
        }
        ModelValidator.validate(softwareSystem, false);
        consumeIssuesDelta(softwareSystem);

        //Dispatch events outside the synchronized block
        eventsToDispatch.forEach(e -> EventManager.getInstance().dispatch(this, addDebugInfo(e)));
        dispatchEvents(softwareSystem, modificationsForDispatch, createdFiles, modifiedFiles, modifiedAdditionalInfoFiles, reloadedFiles, savedFiles,
                deletedFiles, createdDirectories, modifiedDirectories, deletedDirectories, originator);
        // Script output streams follow the file events, so a moved or deleted script keeps its old
        // stream until the events are out.
        updateScriptOutputStreams(pathModifiedFiles, deletedFiles);

        clearDebugInfo();
    }

    /**
     * Only GroovyScript and FileBasedRunConfiguration entries matter; other file types are
     * skipped. For example pathModifiedFiles = {script S to "old/x", plain file F to "old/y"}
     * gives movedScripts = {S to "old/x"} and an empty run config map, and the rename is still
     * called because the input map was not empty.
     */
    private void updateScriptOutputStreams(Map<IModifiableFile, String> pathModifiedFiles, final List<IModifiableFile> deletedFiles)
    {
        assert pathModifiedFiles != null : "Parameter 'pathModifiedFiles' of method 'updateScriptOutputStreams' must not be null";
        assert deletedFiles != null : "Parameter 'deletedFiles' of method 'updateScriptOutputStreams' must not be null";

        if (!pathModifiedFiles.isEmpty() || !deletedFiles.isEmpty())
        {
            if (!pathModifiedFiles.isEmpty())
            {
                final Map<GroovyScript, String> movedScripts = new HashMap<>();
                final Map<FileBasedRunConfiguration, String> movedRunConfigs = new HashMap<>();
                for (final Map.Entry<IModifiableFile, String> nextMoved : pathModifiedFiles.entrySet())
                {
                    final IModifiableFile moved = nextMoved.getKey();
                    // The map value is the path the file had before the move, which the provider
                    // needs to find the existing stream.
                    final String previousPath = nextMoved.getValue();
                    if (moved instanceof GroovyScript)
                    {
                        movedScripts.put((GroovyScript) moved, previousPath);
                    }
                    else if (moved instanceof FileBasedRunConfiguration)
                    {
                        movedRunConfigs.put((FileBasedRunConfiguration) moved, previousPath);
                    }
                }
                m_scriptOutputStreamProvider.renameOutputStreams(movedScripts, movedRunConfigs);
            }
            if (!deletedFiles.isEmpty())
            {
                final List<GroovyScript> deletedScripts = new ArrayList<>();
                final List<FileBasedRunConfiguration> deletedRunConfigs = new ArrayList<>();
                for (final IModifiableFile nextDeleted : deletedFiles)
                {
                    if (nextDeleted instanceof GroovyScript)
                    {
                        deletedScripts.add((GroovyScript) nextDeleted);
                    }
                    else if (nextDeleted instanceof FileBasedRunConfiguration)
                    {
                        deletedRunConfigs.add((FileBasedRunConfiguration) nextDeleted);
                    }
                }
                // Releases the streams of deleted scripts and run configurations; both lists may
                // be empty when only other file types were deleted.
                m_scriptOutputStreamProvider.releaseOutputStreams(deletedScripts, deletedRunConfigs);
            }
        }
    }

    /**
     * Same as the full form, with a null originator on the per-file event entries.
     */
    @Override
    public void finishModification(IWorkerContext workerContext, SoftwareSystem softwareSystem, EnumSet<Modification> modification, OperationResult result)
    {
        this.finishModification(workerContext, softwareSystem, modification, null, result);
    }

    /**
     * Finishes an undo or restore: if a SoftwareSystemFile or ModifiableModel is among the
     * restored files, the model is forcibly applied and finished again; afterwards only
     * path-modified, deleted and created file changes are consumed, and every other pending path
     * change is discarded. The events carry the restore flag and the navigation state.
     */
    @Override
    public void finishRestore(IWorkerContext workerContext, SoftwareSystem softwareSystem, EnumSet<Modification> modifications,
            List<IModifiableFile> restoredFiles, INavigationState navigationState, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishRestore' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishRestore' must not be null";
        assert modifications != null : "Parameter 'modifications' of method 'finishRestore' must not be null";
        assert restoredFiles != null : "Parameter 'restoredFiles' of method 'finishRestore' must not be null";
        assert result != null : "Parameter 'result' of method 'finishRestore' must not be null";

        final EnumSet<Modification> modificationsForDispatch = EnumSet.copyOf(modifications);
        Map<IModifiableFile, String> pathModifiedFiles = null;
        List<IModifiableFile> deletedFiles = null;
        List<IModifiableFile> createdFiles = null;

        final List<SoftwareSystemEvent> eventsToDispatch = new ArrayList<>();
        synchronized (FinishModelProcessor.this)
        {
            boolean softwareSystemFileRestored = false;
            boolean modifiableModelRestored = false;

            // Scans the restored files for the two kinds that require re-finishing and stops early
            // once both are found; for example [SoftwareSystemFile, ModifiableModel, X] stops
            // after the second entry.
            for (final IModifiableFile next : restoredFiles)
            {
                if (next instanceof SoftwareSystemFile)
                {
                    softwareSystemFileRestored = true;
                }
                if (next instanceof ModifiableModel)
                {
                    modifiableModelRestored = true;
                }

                if (softwareSystemFileRestored && modifiableModelRestored)
                {
                    break;
                }
            }

            final boolean softwareSystemFileOrModifiableModified = softwareSystemFileRestored || modifiableModelRestored;
            final ModifiableModel model = getModifiableModelNeedingApply(softwareSystem, softwareSystemFileOrModifiableModified);
            if (model != null)
            {
                model.startApplication(softwareSystemFileOrModifiableModified);
            }

            // The finishRestore callback goes to listeners only when the system file itself was
            // restored, not for a restored modifiable model alone.
            if (softwareSystemFileRestored)
            {
                m_listeners.forEach(l -> l.finishRestore(workerContext, softwareSystem, result));
            }

            if (softwareSystemFileOrModifiableModified)
            {
                // Refactoring resolutions are reapplied only when the system reports itself
                // clearable.
                if (model != null && softwareSystem.isClearable())
                {
                    model.applyRefactoringResolutions(workerContext);
                }
                performFinishModelModification(workerContext, softwareSystem, null, result);

                m_listeners.forEach(l -> l.componentModelModified(workerContext, softwareSystem, false));
                m_modelModificationInfo.physicalModelModified();
            }

            if (model != null)
            {
                // The second argument is the inverse of the re-finish decision; for example
                // restoring only an ordinary file passes true and skips model finishing.
                model.applyNonRefactoringResolutions(workerContext, !softwareSystemFileOrModifiableModified);
                model.finishApplication(workerContext);
            }

            notifyModelModificationFinished(workerContext, softwareSystem, modificationsForDispatch, eventsToDispatch, restoredFiles, navigationState);
            final Files files = softwareSystem.getUniqueExistingChild(Files.class);
            pathModifiedFiles = files.consumePathModifiedModifiableFiles();
            deletedFiles = files.consumeDeletedModifiableFiles();
            createdFiles = files.consumeCreatedModifiableFiles();

            // Discards every pending path change not consumed just above, so restored files are
            // reported only through the dedicated event below.
            softwareSystem.getUniqueExistingChild(Files.class).consumeAllModifiablePaths();
        }
        // Unlike the other finish methods, the top transaction context is updated directly: the
        // system is attached and created files are added, without going through
        // TransactionContextUpdater.
        final TransactionContext currentTransactionContext = m_transactionContexts.peek();
        if (currentTransactionContext != null)
        {
            currentTransactionContext.setSoftwareSystem(softwareSystem);
            if (createdFiles != null)
            {
                if (!createdFiles.isEmpty())
                {
                    currentTransactionContext.addCreatedFiles(createdFiles);
                }
            }
        }
        ModelValidator.validate(softwareSystem, false);
        consumeIssuesDelta(softwareSystem);

        //Dispatch events outside the synchronized block
        eventsToDispatch.forEach(e -> EventManager.getInstance().dispatch(this, addDebugInfo(e)));

        final ISoftwareSystemProvider provider = softwareSystem.getExtension(ISoftwareSystemProvider.class);
        if (!modificationsForDispatch.isEmpty())
        {
            // The extra true argument marks the modified event as coming from a restore, which the
            // other paths do not pass.
            EventManager.getInstance().dispatch(this, addDebugInfo(new SoftwareSystemModifiedEvent(provider, modificationsForDispatch, true)));
        }
        if (!restoredFiles.isEmpty())
        {
            // Restored files are added without aspects or originator; the navigation state travels
            // with the event instead.
            MultipleModifiableFileModifiedEvent event = new MultipleModifiableFileModifiedEvent(provider, navigationState);
            restoredFiles.forEach(modifiableFile -> event.add(modifiableFile));
            EventManager.getInstance().dispatch(this, addDebugInfo(event));
        }

        assert pathModifiedFiles != null : "'pathModifiedFiles' of method 'finishRestore' must not be null";
        assert deletedFiles != null : "'name' of method 'finishRestore' must not be null";
        updateScriptOutputStreams(pathModifiedFiles, deletedFiles);
        clearDebugInfo();
    }

    /**
     * Lightweight finish for modifications that need no model re-finishing: listeners are notified
     * with the default worker context and only additional-information changes are consumed. Used
     * by aboutToPerformRefresh when listeners reported modifications.
     */
    @Override
    public void finishModification(SoftwareSystem softwareSystem, EnumSet<Modification> modifications)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishModification' must not be null";
        assert modifications != null : "Parameter 'modifications' of method 'finishModification' must not be null";

        final EnumSet<Modification> modificationsForDispatch = EnumSet.copyOf(modifications);

        final Files files = softwareSystem.getUniqueExistingChild(Files.class);
        List<IModifiableFile> additionalInformationModifiedFiles = null;

        final List<SoftwareSystemEvent> eventsToDispatch = new ArrayList<>();
        synchronized (FinishModelProcessor.this)
        {
            notifyModelModificationFinished(DefaultWorkerContext.INSTANCE, softwareSystem, modificationsForDispatch, eventsToDispatch, null, null);
            additionalInformationModifiedFiles = files.consumeAdditionalInformationModifiedModifiableFiles();
        }
        assert additionalInformationModifiedFiles != null : "'additionalInformationModifiedFiles' of method 'finishModification' must not be null";

        ModelValidator.validate(softwareSystem, false);
        consumeIssuesDelta(softwareSystem);

        //Dispatch events outside the synchronized block
        eventsToDispatch.forEach(e -> EventManager.getInstance().dispatch(this, addDebugInfo(e)));

        if (!modificationsForDispatch.isEmpty() || !additionalInformationModifiedFiles.isEmpty())
        {
            final ISoftwareSystemProvider provider = softwareSystem.getExtension(ISoftwareSystemProvider.class);
            if (!modificationsForDispatch.isEmpty())
            {
                EventManager.getInstance().dispatch(this, addDebugInfo(new SoftwareSystemModifiedEvent(provider, modificationsForDispatch)));
            }

            if (!additionalInformationModifiedFiles.isEmpty())
            {
                final MultipleModifiableFileModifiedEvent event = new MultipleModifiableFileModifiedEvent(provider);
                // Every entry is tagged ADDITIONAL_INFO_MODIFIED with a null originator, since
                // only that kind of change is consumed on this path.
                additionalInformationModifiedFiles.forEach(a -> event.add(a, null, EnumSet.of(MultipleModifiableFileModifiedEvent.Aspect.ADDITIONAL_INFO_MODIFIED)));
                EventManager.getInstance().dispatch(this, addDebugInfo(event));
            }
        }
        clearDebugInfo();
    }

    /**
     * Only forwards the change to listeners; no events are dispatched and no model work is done
     * here.
     */
    @Override
    public void finishAnalyzerConfigurationChanged(IWorkerContext workerContext, AnalyzerConfigurationChangeMode mode, AnalyzerConfiguration configuration,
            EnumSet<Modification> modifications, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'analyzerConfigurationChanged' must not be null";
        assert mode != null : "Parameter 'mode' of method 'analyzerConfigurationChanged' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'analyzerConfigurationChanged' must not be null";
        assert result != null : "Parameter 'result' of method 'analyzerConfigurationChanged' must not be null";
        m_listeners.forEach(l -> l.analyzerConfigurationChanged(workerContext, mode, configuration, modifications, result));
    }

    /**
     * The set must be non-null and non-empty.
     */
    @Override
    public void analyzersReset(Set<IAnalyzerId> analyzerIds)
    {
        assert !(analyzerIds == null || analyzerIds.isEmpty()) : "Parameter 'analyzerIds' of method 'analyzersReset' must not be empty";
        m_listeners.forEach(l -> l.analyzersReset(analyzerIds));
    }

    /**
     * The issue delta event goes out first, then the events listeners collected for the reset;
     * debug info is attached but not cleared here.
     */
    @Override
    public void finishAnalyzersReset(final SoftwareSystem softwareSystem, final Set<IAnalyzerId> analyzerIds, final boolean onSystemClose)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'resetAnalyzers' must not be null";

        consumeIssuesDelta(softwareSystem);
        final List<SoftwareSystemEvent> eventsToDispatch = new ArrayList<>();
        m_listeners.forEach(l -> l.finishAnalyzersReset(softwareSystem, analyzerIds, onSystemClose, eventsToDispatch));
        eventsToDispatch.forEach(e -> EventManager.getInstance().dispatch(this, addDebugInfo(e)));
    }

    /**
     * Called after an analyzer run; when allFinished is true, analyzersFinished reaches listeners
     * before anything else. The modification set is built from the current model's issue flag and
     * the two metric flags, so for example issues unchanged, metricValuesAdded true and
     * metricDescriptorAdded false gives {METRIC_VALUE_ADDED}. Per-analyzer callbacks run only for
     * a non-null analyzerId.
     */
    @Override
    public void finishAnalyzerFinished(final SoftwareSystem softwareSystem, final IAnalyzerId analyzerId, final boolean metricValuesAdded,
            final boolean metricDescriptorAdded, final boolean allFinished)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishAnalyzer' must not be null";

        if (allFinished)
        {
            m_listeners.forEach(l -> l.analyzersFinished(softwareSystem));
        }

        final EnumSet<AnalyzerModificationEvent.AnalyzerModification> modificationForDispatch = EnumSet
                .noneOf(AnalyzerModificationEvent.AnalyzerModification.class);
        final List<SoftwareSystemEvent> eventsToDispatch = new ArrayList<>();
        boolean issuesModified = false;
        synchronized (FinishModelProcessor.this)
        {
            // The issue flag is read under the lock, while the metric flags come straight from the
            // caller.
            issuesModified = softwareSystem.getCurrentModel().haveIssuesBeenModified();
            if (issuesModified || metricValuesAdded || metricDescriptorAdded)
            {
                if (issuesModified)
                {
                    modificationForDispatch.add(AnalyzerModificationEvent.AnalyzerModification.ISSUE_MODIFIED);
                }
                if (metricValuesAdded)
                {
                    modificationForDispatch.add(AnalyzerModificationEvent.AnalyzerModification.METRIC_VALUE_ADDED);
                }
                if (metricDescriptorAdded)
                {
                    modificationForDispatch.add(AnalyzerModificationEvent.AnalyzerModification.METRIC_DESCRIPTOR_ADDED);
                }
            }
        }

        if (analyzerId != null)
        {
            for (final ISoftwareSystemLifecycleListener nextListener : m_listeners)
            {
                nextListener.analyzerFinished(softwareSystem, analyzerId, issuesModified, metricValuesAdded, metricDescriptorAdded, eventsToDispatch);
            }
        }

        // The issue delta is consumed and dispatched before the collected events and the analyzer
        // modification event.
        consumeIssuesDelta(softwareSystem);

        //Dispatch events outside the synchronized block
        if (!eventsToDispatch.isEmpty() || !modificationForDispatch.isEmpty())
        {
            eventsToDispatch.forEach(e -> EventManager.getInstance().dispatch(this, addDebugInfo(e)));

            if (!modificationForDispatch.isEmpty())
            {
                final ISoftwareSystemProvider provider = softwareSystem.getExtension(ISoftwareSystemProvider.class);
                // The analyzer id may be null here, when only allFinished was being reported.
                EventManager.getInstance().dispatch(this, addDebugInfo(new AnalyzerModificationEvent(provider, modificationForDispatch, analyzerId)));
            }
        }

        clearDebugInfo();
    }

    /**
     * Public and synchronized so other components can attach context strings from any thread; the
     * strings then ride along on every event dispatched until the next clearDebugInfo.
     */
    @Override
    public synchronized void addDebugInfo(String info)
    {
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'addDebugInfo' must not be empty";
        if (m_debugInfo == null)
        {
            m_debugInfo = new LinkedHashSet<String>();
        }
        m_debugInfo.add(info);
    }

    /**
     * Attaches the whole current set of debug strings, if any, and returns the same event so calls
     * can wrap event construction inline.
     */
    private synchronized <T extends Event> T addDebugInfo(T event)
    {
        assert event != null : "Parameter 'event' of method 'addDebugInfo' must not be null";
        if (m_debugInfo != null && !m_debugInfo.isEmpty())
        {
            event.addDebugInfo(m_debugInfo);
        }
        return event;
    }

    /**
     * Empties the set but keeps the instance for reuse.
     */
    private synchronized void clearDebugInfo()
    {
        if (m_debugInfo != null && !m_debugInfo.isEmpty())
        {
            m_debugInfo.clear();
        }
    }

    /**
     * Only the top transaction context is updated; outside any transaction this is a no-op, so
     * consumed changes are simply not recorded.
     */
    private synchronized void updateTransactionContext(SoftwareSystem softwareSystem, EnumSet<Modification> modifications, List<IModifiableFile> modifiedFiles,
            List<IModifiableFile> savedFiles, List<IModifiableFile> createdFiles, List<IModifiableFile> deletedFiles, List<IModifiableFile> reloadedFiles,
            NeedsReparse needsReparseFlagModification, TransactionContext.ModelFinishedMode mode)
    {
        final TransactionContext currentTransactionContext = m_transactionContexts.peek();
        if (currentTransactionContext != null)
        {
            TransactionContextUpdater.update(currentTransactionContext, softwareSystem, modifications, modifiedFiles, savedFiles, createdFiles, deletedFiles,
                    reloadedFiles, needsReparseFlagModification, mode, LOGGER.isTraceEnabled());
        }
    }

    /**
     * Each call pushes a new context on top of any open ones; for example with the counter at 0
     * the new context gets id 0 and the counter moves to 1.
     */
    @Override
    public synchronized long startTransaction(String name, boolean invalidatesParserModel, INavigationState navigationState, TransactionType transactionType)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'startTransaction' must not be empty";
        assert transactionType != null : "Parameter 'transactionType' of method 'startTransaction' must not be null";

        LOGGER.debug("Start transaction: " + name);
        TransactionContext transactionContext = new TransactionContext(name, invalidatesParserModel, navigationState, transactionType, m_txCounter++);
        m_transactionContexts.push(transactionContext);
        return transactionContext.getId();
    }

    /**
     * Pops the top context under the lock, asserting its name matches, then calls
     * transactionFinished on listeners outside the lock with a fresh result. When no system was
     * attached to the context, nothing is forwarded; only UNDOABLE transactions are logged as an
     * error in that case.
     */
    @Override
    public OperationResult finishTransaction(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'finishTransaction' must not be empty";
        assert !m_transactionContexts.isEmpty() : "No transaction running for method 'finishTransaction'";

        TransactionContext transactionContext;
        SoftwareSystem softwareSystem;
        synchronized (FinishModelProcessor.this)
        {
            transactionContext = m_transactionContexts.pop();
            assert transactionContext.getName().equals(name) : "transaction name mismatch: " + transactionContext.getName() + "/" + name;
            softwareSystem = transactionContext.getSoftwareSystem();
        }

        OperationResult result = new OperationResult("Finish transaction '" + name + "'");
        TransactionType transactionType = transactionContext.getTransactionType();

        if (softwareSystem != null)
        {
            LOGGER.debug("Transaction finished '" + transactionContext.getName() + "' [" + transactionType + "]");
            m_listeners.forEach(l -> l.transactionFinished(softwareSystem, transactionContext, result));
        }
        else
        {
            if (transactionType == TransactionType.UNDOABLE)
            {
                LOGGER.error("Transaction finished '" + name + "' [" + transactionType + "] - there is no attached software system!");
            }
        }

        return result;
    }

    /**
     * Removes the top context without calling any listener; pending modifiable path changes of an
     * attached system are consumed and discarded so they do not appear in a later transaction.
     */
    @Override
    public synchronized void cancelTransaction()
    {
        assert !m_transactionContexts.isEmpty() : "No transaction running for method 'cancelTransaction'";
        final TransactionContext currentTransactionContext = m_transactionContexts.pop();
        LOGGER.warn("Transaction cancelled - context removed without processing: " + currentTransactionContext.toString());

        final SoftwareSystem softwareSystem = currentTransactionContext.getSoftwareSystem();
        if (softwareSystem != null)
        {
            softwareSystem.getUniqueExistingChild(Files.class).consumeAllModifiablePaths();
        }
    }

    /**
     * The context is not pushed on the stack, but it takes an id from the same counter, so its id
     * never matches a transaction's id.
     */
    @Override
    public synchronized TransactionContext createTxContextForFileHistoryInitialization()
    {
        return new TransactionContext("Initial state creation", false, null, TransactionType.UNDOABLE, m_txCounter++);
    }
}
