/*
 * Closes out each kind of change to a loaded software system and turns it into listener callbacks
 * and dispatched events: parser-model updates, ordinary modifications, restores, clears, create,
 * open, save-as and close. Most finish methods do their model work inside a block synchronized on
 * this controller. There they apply pending resolutions of the current modifiable model, run the
 * model finish and the license size check, notify the registered baseline listeners, and drain the
 * created, modified and deleted path lists from the system's Files child. Events collected under
 * the lock are dispatched through the EventManager only after the lock is released. Flags raised
 * through the listener callbacks gather in a shared ModelModificationInfo until a finish consumes
 * them. A stack of TransactionContext objects, pushed by startTransaction and popped by
 * finishTransaction or cancelTransaction, receives the modifications and file lists reported while
 * it is the innermost open transaction.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.event.Event;
import com.landavex.foundation.event.EventManager;
import com.landavex.foundation.utilities.NumberUtility;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.controller.system.base.BaselineDiffListener;
import com.landavex.sonargraph.core.controller.system.base.ModelModificationInfo;
import com.landavex.sonargraph.core.controllerinterface.common.LicenseProvider;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.foundation.common.base.Language;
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
import com.landavex.sonargraph.core.model.event.SoftwareSystemMessageCause;
import com.landavex.sonargraph.core.model.event.SoftwareSystemModifiedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemOpenedEvent;
import com.landavex.sonargraph.core.model.path.IModifiableDirectory;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFile;
import com.landavex.sonargraph.core.model.script.FileBasedRunConfiguration;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.IVirtualModelListener;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.NeedsReparse;
import com.landavex.sonargraph.core.model.system.Notification;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.core.model.transaction.TransactionContext;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModelTransactionController implements IFinishModelProcessor, ModelFinishListener, IVirtualModelListener
{
    /**
     * Callback that performSoftwareSystemClear runs while holding the controller's lock, after the
     * aboutToClear notifications and before the namespaces are cleared and softwareSystemCleared
     * is sent.
     */
    @FunctionalInterface
    public static interface SystemProcessor
    {
        void process();
    }

    private static final Logger logger = LoggerFactory.getLogger(ModelTransactionController.class);
    /**
     * The threshold is inclusive: a computed percentage of exactly 95.0 already produces the
     * near-limit notice, while 94.9 does not.
     */
    private static final float LICENSE_WARNING_PERCENTAGE = 95f;

    private final SystemAccessor modelAccessor;
    private final LicenseProvider licenseProvider;
    private final NotificationExtension notificationExtension;
    private final LogicalNamespaceProvider logicalNamespaceProvider;
    private final ScriptOutputStreamProvider scriptOutputStreamProvider;

    /**
     * Innermost open transaction at the head; push and pop happen at the head, and peek is how
     * updateTransactionContext and attachCreatedFiles find the only context that receives data.
     */
    private final ArrayDeque<TransactionContext> transactionStack = new ArrayDeque<>();
    /**
     * Callbacks reach listeners in registration order; duplicates are rejected only by an
     * assertion in addLifecycleListener.
     */
    private final List<BaselineDiffListener> lifecycleListeners = new ArrayList<>();
    /**
     * Shared between the listener callbacks that raise flags (model changed, refactoring, issues)
     * and the finish methods that consume, mark or reset them.
     */
    private final ModelModificationInfo modelModificationInfo = new ModelModificationInfo();
    /**
     * Null until the first addDebugInfo call; a LinkedHashSet keeps entries in insertion order and
     * drops repeated strings.
     */
    private Set<String> debugInfo;
    /**
     * Source of transaction ids; startTransaction and createTxContextForFileHistoryInitialization
     * both read and increment it while holding this controller's lock, so no two contexts share an
     * id.
     */
    private long transactionCounter = 0l;

    /**
     * Package-private; the namespace provider is built on the same accessor. Every license message
     * present at construction is posted as an INFO notification with MODEL source, so the first
     * size check, which removes MODEL notifications, drops these again.
     */
    ModelTransactionController(SystemAccessor accessor, LicenseProvider licenseProvider, NotificationExtension notificationExtension,
            ScriptOutputStreamProvider scriptOutputStreamProvider)
    {
        assert accessor != null : "Parameter 'accessor' of method 'FinishModelExtension' must not be null";
        assert licenseProvider != null : "Parameter 'licenseProvider' of method 'FinishModelExtension' must not be null";
        assert notificationExtension != null : "Parameter 'notificationExtension' of method 'FinishModelExtension' must not be null";
        assert scriptOutputStreamProvider != null : "Parameter 'scriptOutputStreamProvider' of method 'FinishModelProcessor' must not be null";

        modelAccessor = accessor;
        this.licenseProvider = licenseProvider;
        this.notificationExtension = notificationExtension;
        this.scriptOutputStreamProvider = scriptOutputStreamProvider;
        logicalNamespaceProvider = new LogicalNamespaceProvider(accessor);

        licenseProvider.getLicenseMessages()
                .forEach(message -> notificationExtension.addNotification(message, Severity.INFO, Notification.Source.MODEL, true));
    }

    /**
     * Registration is permanent until removeStaleListeners drops the listener; every later
     * lifecycle callback in this controller iterates this list.
     */
    public void addLifecycleListener(BaselineDiffListener listener)
    {
        assert listener != null : "Parameter 'listener' of method 'addListener' must not be null";
        assert !lifecycleListeners.contains(listener) : "Already added: " + listener;

        lifecycleListeners.add(listener);

        logger.debug("Added software system lifecycle listener: " + listener.getClass().getName());
    }

    /**
     * Walks the system's extensions, not the listener list: an extension that is a
     * BaselineDiffListener is removed unless the installation also has it. Listeners registered
     * some other way are never touched here, and removing one that was never added leaves the list
     * unchanged.
     */
    void removeStaleListeners(Installation installation, SoftwareSystem softwareSystem)
    {
        assert installation != null : "Parameter 'installation' of method 'release' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'release' must not be null";

        for (Extension nextExtension : softwareSystem.getExtensions())
        {
            if (nextExtension instanceof BaselineDiffListener)
            {
                BaselineDiffListener nextListener = (BaselineDiffListener) nextExtension;
                if (!installation.hasExtension(nextExtension))
                {
                    lifecycleListeners.remove(nextListener);
                    logger.debug("Removed software system lifecycle listener: " + nextListener.getClass().getName());
                }
                else
                {
                    logger.debug("Maintain software system lifecycle listener: " + nextListener.getClass().getName());
                }
            }
        }
    }

    ScriptOutputStreamProvider getScriptOutputStreamProvider()
    {
        return scriptOutputStreamProvider;
    }

    @Override
    public LicenseProvider getLicenseProvider()
    {
        return licenseProvider;
    }

    /**
     * Runs after a model finish. MODEL notifications and license messages are reset first, so the
     * warnings left afterwards describe only this check. Over-limit languages add an error to
     * result and are cleared from the model; near-limit ones only produce a notice.
     */
    private void checkLicensedSizes(SoftwareSystem softwareSystem, IFilePathListener filePathListener, OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'performSizeCheck' must not be null";
        assert result != null : "Parameter 'result' of method 'performSizeCheck' must not be null";

        notificationExtension.removeNotifications(Notification.Source.MODEL);
        licenseProvider.clearMessages();

        // The set is only kept when someone will be told about it; with a null listener the
        // cleared languages are not collected at all.
        Set<Language> cleared = (filePathListener != null) ? new HashSet<>() : null;
        for (AbstractLanguageProvider nextLanguageProvider : modelAccessor.getLanguageProviders(softwareSystem.getUsedLanguages()))
        {
            final Language nextLanguage = nextLanguageProvider.getLanguage();
            final int licensedSize = licenseProvider.getLicensedSize(nextLanguage);
            // A licensed size of zero skips both the error and the warning for that language.
            if (licensedSize != 0)
            {
                final int usedSize = modelAccessor.getUsedSize(nextLanguage);
                // The comparison is strict: a used size equal to the licensed size is not an error
                // and goes on to the percentage check instead.
                if (usedSize > licensedSize)
                {
                    result.addError(SoftwareSystemMessageCause.USED_LANGUAGE_SIZE_IS_GREATER_THAN_LICENSED_LIMIT,
                            CoreResourceProviderAdapter.getInstance().getString("core.message.license.sizeExceeded", usedSize, licensedSize,
                                    nextLanguage.getPresentationName(), nextLanguage.getSizeUnit()));
                    // The provider of the over-limit language clears its part of the model, so the
                    // system is left without that language's content.
                    nextLanguageProvider.clear(softwareSystem, false);
                    if (cleared != null)
                    {
                        cleared.add(nextLanguage);
                    }
                }
                else
                {
                    final float percentage = NumberUtility.getPercentage(usedSize, licensedSize);
                    if (percentage >= LICENSE_WARNING_PERCENTAGE)
                    {
                        final String msg = CoreResourceProviderAdapter.getInstance().getString("core.message.license.sizeIsNearExhausted",
                                percentage, nextLanguage.getSizeUnit());
                        // The notice text is the cause's presentation name, a period, a line break
                        // and the formatted message; the same message is also recorded on the
                        // license provider.
                        notificationExtension.addNotification(SoftwareSystemMessageCause.USED_LANGUAGE_SIZE_IS_APPROACHING_LICENSED_LIMIT.getPresentationName() + "."
                                + StringUtility.LINE_SEPARATOR + msg,
                                Severity.INFO, Notification.Source.MODEL, false);
                        licenseProvider.addMessage(SoftwareSystemMessageCause.USED_LANGUAGE_SIZE_IS_APPROACHING_LICENSED_LIMIT, msg);
                    }
                }
            }
        }
        // The listener gets one call with all cleared languages, and only when at least one was
        // cleared.
        if (cleared != null && !cleared.isEmpty())
        {
            assert filePathListener != null : "'listener' of method 'performSizeCheck' must not be null";
            filePathListener.filesCleared(cleared);
        }
    }

    /**
     * The full model finish and the license check run only while the system is in MODEL_LOADED
     * state; logical namespaces are rebuilt and the model is flagged finished on every call,
     * whatever the state.
     */
    private void finishModel(IWorkerContext workerContext, SoftwareSystem softwareSystem, IFilePathListener filePathListener, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'process' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'process' must not be null";
        assert result != null : "Parameter 'result' of method 'performFinishModelModification' must not be null";

        if (softwareSystem.getState() == SoftwareSystemState.MODEL_LOADED)
        {
            logger.debug("Finish model");
            workerContext.working("Finish model", true);
            SoftwareSystemHelper.finishModel(softwareSystem, modelAccessor, workerContext);

            logger.debug("Perform size check");
            workerContext.working("Perfom size check", false);
            checkLicensedSizes(softwareSystem, filePathListener, result);
        }

        logger.debug("Create logical namespaces");
        workerContext.working("Create logical namespaces", false);
        // Runs even when the state check above skipped the finish, so namespaces are refreshed on
        // every path through finishModel.
        logicalNamespaceProvider.createNamespaces(softwareSystem);
        modelModificationInfo.setModelFinished();
    }

    /**
     * Each callback below only sets a flag; nothing is processed until one of the finish methods
     * reads the accumulated info.
     */
    @Override
    public void refactoringModified()
    {
        modelModificationInfo.setRefactoringModified();
    }

    @Override
    public void onModelChangeEvent()
    {
        modelModificationInfo.setModelChanged();
    }

    /**
     * Added, removed and modified issues all set the same flag, which finishAnalyzer reads and
     * then resets.
     */
    @Override
    public void issueAdded()
    {
        modelModificationInfo.setIssuesModified();
    }

    @Override
    public void issueRemoved()
    {
        modelModificationInfo.setIssuesModified();
    }

    @Override
    public void issueModified()
    {
        modelModificationInfo.setIssuesModified();
    }

    /**
     * Dispatches at most seven events, in fixed order: system modified, files created, files
     * modified, files deleted, directories created, modified and deleted. Each is skipped when its
     * input is empty. modifiedFiles seeds the merged set below, so it must be non-null like the
     * asserted lists.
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

        // Every event here carries the system's provider extension rather than the system itself.
        final ISoftwareSystemProvider provider = softwareSystem.getExtension(ISoftwareSystemProvider.class);
        if (!modification.isEmpty())
        {
            EventManager.getInstance().dispatch(this,
                    addDebugInfoToEvent(new SoftwareSystemModifiedEvent(provider, modification)));
        }

        if (!createdFiles.isEmpty())
        {
            EventManager.getInstance().dispatch(this,
                    addDebugInfoToEvent(new ModifiableFileCreatedEvent(provider, createdFiles)));
        }

        // The four lists are merged into one insertion-ordered set so a file named in several
        // lists is added once with combined aspects; for example a file in both modifiedFiles and
        // savedFiles gets CONTENT_MODIFIED and SAVED.
        final Set<IModifiableFile> allModified = new LinkedHashSet<>(modifiedFiles);
        allModified.addAll(modifiedAdditionalInfoFiles);
        allModified.addAll(reloadedFiles);
        allModified.addAll(savedFiles);
        if (!allModified.isEmpty())
        {
            final MultipleModifiableFileModifiedEvent event = new MultipleModifiableFileModifiedEvent(provider);
            for (IModifiableFile next : allModified)
            {
                EnumSet<MultipleModifiableFileModifiedEvent.Aspect> aspects = EnumSet
                        .noneOf(MultipleModifiableFileModifiedEvent.Aspect.class);
                // A reloaded file is reported as a content change, the same as an edited one.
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
                // The originator is passed through unchanged; the parser-model path passes null.
                event.add(next, originator, aspects);
            }
            EventManager.getInstance().dispatch(this, addDebugInfoToEvent(event));
        }

        if (!deletedFiles.isEmpty())
        {
            EventManager.getInstance().dispatch(this,
                    addDebugInfoToEvent(new ModifiableFileDeletedEvent(provider, deletedFiles)));
        }

        if (!createdDirectories.isEmpty())
        {
            EventManager.getInstance().dispatch(this,
                    addDebugInfoToEvent(new ModifiableDirectoryPathCreatedEvent(provider, createdDirectories)));
        }

        if (!modifiedDirectories.isEmpty())
        {
            EventManager.getInstance().dispatch(this,
                    addDebugInfoToEvent(new ModifiableDirectoryPathModifiedEvent(provider, modifiedDirectories)));
        }

        if (!deletedDirectories.isEmpty())
        {
            EventManager.getInstance().dispatch(this,
                    addDebugInfoToEvent(new ModifiableDirectoryPathDeletedEvent(provider, deletedDirectories)));
        }
    }

    /**
     * Listeners are told first. If the current model differs from the parser model it must be a
     * ModifiableModel; the system is switched to the parser model and the previous model is
     * returned so the caller can pass it to refreshPerformed. Null means no switch happened.
     */
    VirtualModel notifyAboutToPerformRefresh(IWorkerContext workerContext, SoftwareSystem softwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'aboutToPerformRefresh' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'aboutToPerformRefresh' must not be null";

        lifecycleListeners.forEach(listener -> listener.aboutToPerformRefresh(workerContext, softwareSystem));

        VirtualModel currentModel = softwareSystem.getCurrentModel();
        VirtualModel factsModel = softwareSystem.getParserModel();
        if (currentModel != factsModel)
        {
            assert currentModel instanceof ModifiableModel : "Unexpected class in method 'aboutToPerformRefresh': " + currentModel;
            //Switch to the parser model; the returned model is restored after the refresh
            softwareSystem.setModel(factsModel);
            return currentModel;
        }
        return null;
    }

    /**
     * Listeners are notified while the parser model is still active, and only then is the saved
     * model reinstated; with a null resetTo the model is left as it is.
     */
    void refreshPerformed(IWorkerContext workerContext, SoftwareSystem softwareSystem, VirtualModel resetTo, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refreshPerformed' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'refreshPerformed' must not be null";
        assert result != null : "Parameter 'result' of method 'refreshPerformed' must not be null";

        lifecycleListeners.forEach(listener -> listener.refreshPerformed(workerContext, softwareSystem, result));

        if (resetTo != null)
        {
            softwareSystem.setModel(resetTo);
        }
    }

    /**
     * Consumes the accumulated modification flags, handing over the dispatch set, and passes the
     * consumed flags to every listener. Listeners add events to eventsToDispatch; nothing is
     * dispatched here. The returned list is the same object that was passed in.
     */
    private List<SoftwareSystemEvent> notifyModelModificationFinished(IWorkerContext workerContext, SoftwareSystem softwareSystem,
            EnumSet<Modification> modificationsForDispatch, INavigationState navigationState, List<SoftwareSystemEvent> eventsToDispatch)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'notifyModelModificationFinished' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'notifyModelModificationFinished' must not be null";
        assert modificationsForDispatch != null : "Parameter 'modificationsForDispatch' of method 'notifyModelModificationFinished' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'notifyModelModificationFinished' must not be null";

        EnumSet<ModelModificationInfo.ModelModification> consumedModelModifications = modelModificationInfo
                .consumeModifications(modificationsForDispatch);
        lifecycleListeners.forEach(listener -> listener.modelModificationFinished(workerContext, softwareSystem, consumedModelModifications,
                eventsToDispatch, navigationState));

        workerContext.working("Model modification finished", true);
        return eventsToDispatch;
    }

    /**
     * Shared by finishParserModelModification (onSystemOpen false) and the snapshot branch of
     * finishSoftwareSystemOpen (true). When opening, no WORKSPACE_MODIFIED is reported, listeners
     * get no modification-finished call, path lists are not drained and no events are dispatched;
     * the open method dispatches its own opened event instead.
     */
    void applyParserModelModification(IWorkerContext workerContext, SoftwareSystem softwareSystem, IFilePathListener filePathListener,
            OperationResult result, boolean onSystemOpen)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishParserModelModification' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishParserModelModification' must not be null";
        assert result != null : "Parameter 'result' of method 'finishParserModelModification' must not be null";

        workerContext.working("Finish parser model modification", true);

        // For example a normal parser update dispatches {WORKSPACE_MODIFIED}, while an open starts
        // from an empty set.
        final EnumSet<Modification> modificationsForDispatch = (!onSystemOpen) ? EnumSet.of(Modification.WORKSPACE_MODIFIED)
                : EnumSet.noneOf(Modification.class);

        Files files = softwareSystem.getUniqueExistingChild(Files.class);

        // These stay null on the open path; every later use of them sits inside an !onSystemOpen
        // branch.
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

        // Script output streams are cleared before the model is reworked, on both the open path
        // and the normal path.
        scriptOutputStreamProvider.clearAllOutputStreams();

        // do the model finish synchronized, but dispatch results outside
        final List<SoftwareSystemEvent> eventsToDispatch = new ArrayList<>();
        synchronized (ModelTransactionController.this)
        {
            // Application is forced only for a normal parser update; on open the model is used
            // only if it already needs application.
            ModifiableModel model = getModifiableModelNeedingApply(softwareSystem, !onSystemOpen);
            if (model != null)
            {
                // Refactoring resolutions are applied before finishModel so that the finish and
                // the modelFinished listeners see them; non-refactoring resolutions follow only
                // after issues of invalid elements are removed.
                model.startApplication(true);
                model.applyRefactoringResolutions(workerContext);
            }
            finishModel(workerContext, softwareSystem, filePathListener, result);
            lifecycleListeners.forEach(listener -> listener.modelFinished(workerContext, softwareSystem, onSystemOpen));
            // Marked processed after the modelFinished callbacks so the listeners still see the
            // pending flags.
            modelModificationInfo.markProcessed();
            softwareSystem.removeIssuesOfInvalidElements();

            if (model != null)
            {
                model.applyNonRefactoringResolutions(workerContext, !onSystemOpen);
                model.finishApplication(workerContext);
            }

            if (!onSystemOpen)
            {
                // We do not notify directly but dispatch out of synchronized block
                notifyModelModificationFinished(workerContext, softwareSystem, modificationsForDispatch, null, eventsToDispatch);

                // Path lists are taken while still holding the lock, right after the listeners
                // ran, so the events below describe the same changes the listeners handled.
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

                // The innermost open transaction, if any, records this parser-model change; the
                // reparse flag is consumed here whether or not a transaction is open.
                updateTransactionContext(softwareSystem, modificationsForDispatch, modifiedFiles, savedFiles, createdFiles, deletedFiles,
                        reloadedFiles, softwareSystem.consumeNeedsReparseModification(), TransactionContext.ModelFinishedMode.PARSER_MODEL);
            }
            else
            {
                // On open the pending modification flags are consumed with no dispatch set, so
                // nothing from opening leaks into the next finish.
                modelModificationInfo.consumeModifications(null);
                updateTransactionContext(softwareSystem, modificationsForDispatch, null, null, null, null, null, softwareSystem.consumeNeedsReparseModification(),
                TransactionContext.ModelFinishedMode.PARSER_MODEL);
            }
        }
        // Validation runs after the lock is released and before any event goes out.
        SystemValidator.validate(softwareSystem);

        if (!onSystemOpen)
        {
            // Listener-collected events go out before the system and file events built by
            // dispatchEvents.
            eventsToDispatch.forEach(eventToDispatch -> EventManager.getInstance().dispatch(this, addDebugInfoToEvent(eventToDispatch)));
            dispatchEvents(softwareSystem, modificationsForDispatch, createdFiles, modifiedFiles, modifiedAdditionalInfoFiles, reloadedFiles, savedFiles,
                    deletedFiles, createdDirectories, modifiedDirectories, deletedDirectories, null);

            // pathModifiedFiles and deletedFiles were both drained in the same branch above, so
            // they are non-null as updateScriptOutputStreams requires.
            updateScriptOutputStreams(pathModifiedFiles, deletedFiles);
        }
        // Debug info gathered during this change is attached to the events above and then
        // discarded.
        clearDebugInfo();
    }

    /**
     * No file path listener is given, so languages cleared by the license check are not reported
     * to anyone on this path.
     */
    @Override
    public void finishParserModelModification(IWorkerContext workerContext, SoftwareSystem softwareSystem, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishParserModelModification' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishParserModelModification' must not be null";
        assert result != null : "Parameter 'result' of method 'finishParserModelModification' must not be null";

        applyParserModelModification(workerContext, softwareSystem, null, result, false);
    }

    /**
     * No lock is taken. Application of the modifiable model runs only if it already needs it and
     * starts with false, so no resolutions are applied. Pending path lists are then reset without
     * events, and only an opened event is dispatched.
     */
    void finishSoftwareSystemCreate(IWorkerContext workerContext, SoftwareSystem softwareSystem, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishSoftwareSystemCreate' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishSoftwareSystemCreate' must not be null";
        assert result != null : "Parameter 'result' of method 'finishSoftwareSystemCreate' must not be null";

        lifecycleListeners.forEach(listener -> listener.softwareSystemOpened(workerContext, softwareSystem, result));

        ModifiableModel model = getModifiableModelNeedingApply(softwareSystem, false);
        if (model != null)
        {
            model.startApplication(false);
            model.finishApplication(workerContext);
        }

        //Reset created/modified/deleted paths.
        softwareSystem.getUniqueExistingChild(Files.class).consumeAllModifiablePaths();

        SystemValidator.validate(softwareSystem);
        EventManager.getInstance().dispatch(this, new SoftwareSystemOpenedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class)));
    }

    /**
     * Without a snapshot the model is finished directly; with one, the parser-model application
     * path runs in its open mode. Either way the path lists are reset afterwards and a single
     * opened event is dispatched.
     */
    void finishSoftwareSystemOpen(IWorkerContext workerContext, SoftwareSystem softwareSystem, IFilePathListener filePathListener, boolean snapshotApplied,
            OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishSoftwareSystemOpen' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishSoftwareSystemOpen' must not be null";
        assert result != null : "Parameter 'result' of method 'finishSoftwareSystemOpen' must not be null";

        lifecycleListeners.forEach(listener -> listener.softwareSystemOpened(workerContext, softwareSystem, result));

        if (!snapshotApplied)
        {
            // Only the snapshot path applies refactorings, so pending refactoring flags here would
            // be lost; the assertion guards that rule.
            assert !modelModificationInfo.hasRefactoringModifications() : "Refactorings not expected: " + modelModificationInfo;
            lifecycleListeners.forEach(listener -> listener.modelFinished(workerContext, softwareSystem, true));
            modelModificationInfo.markProcessed();

            // Application is forced here, so a modifiable model always gets its non-refactoring
            // resolutions applied on a plain open.
            ModifiableModel model = getModifiableModelNeedingApply(softwareSystem, true);
            if (model != null)
            {
                model.startApplication(false);
                model.applyNonRefactoringResolutions(workerContext, true);
                model.finishApplication(workerContext);
            }

            // Root directory paths of every module and every external are validated before the
            // model finish runs.
            Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
            for (Module nextModule : workspace.getChildren(Module.class))
            {
                nextModule.getChildren(RootDirectoryPath.class).forEach(rootPath -> RootDirectoryPathValidator.validatePath(rootPath));
            }

            for (External nextExternal : workspace.getChildren(External.class))
            {
                nextExternal.getChildren(RootDirectoryPath.class).forEach(rootPath -> RootDirectoryPathValidator.validatePath(rootPath));
            }

            // The file path listener is passed through so languages removed by the license check
            // are reported; a full finish happens only if the system is in MODEL_LOADED state.
            finishModel(workerContext, softwareSystem, filePathListener, result);
            SystemValidator.validate(softwareSystem);
        }
        else
        {
            // The listener reaches checkLicensedSizes on this path too, through
            // applyParserModelModification.
            applyParserModelModification(workerContext, softwareSystem, filePathListener, result, true);
        }

        //Reset created/modified/deleted paths.
        softwareSystem.getUniqueExistingChild(Files.class).consumeAllModifiablePaths();

        // Sent after the path reset so receivers see no pending path changes from the open.
        EventManager.getInstance().dispatch(this, new SoftwareSystemOpenedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class)));
    }

    /**
     * Works on a copy of the modifications, so the caller's set stays as passed. Listener
     * notification and the path reset happen under the lock; events go out afterwards.
     */
    void finishSoftwareSystemSaveAs(IWorkerContext workerContext, SoftwareSystem softwareSystem, EnumSet<Modification> modifications, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishSoftwareSystemSaveAs' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishSoftwareSystemSaveAs' must not be null";
        assert modifications != null : "Parameter 'modifications' of method 'finishSoftwareSystemSaveAs' must not be null";
        assert result != null : "Parameter 'result' of method 'finishSoftwareSystemSaveAs' must not be null";

        final EnumSet<Modification> modificationsForDispatch = EnumSet.copyOf(modifications);

        final List<SoftwareSystemEvent> eventsToDispatch = new ArrayList<>();
        // do the model save as synchronized, but dispatch results outside
        synchronized (ModelTransactionController.this)
        {
            notifyModelModificationFinished(workerContext, softwareSystem, modificationsForDispatch, null, eventsToDispatch);
            // Listeners get the same event list that notifyModelModificationFinished already
            // filled and may add to it.
            lifecycleListeners.forEach(listener -> listener.softwareSystemSavedAs(softwareSystem, eventsToDispatch, result));

            //Reset created/modified/deleted paths.
            softwareSystem.getUniqueExistingChild(Files.class).consumeAllModifiablePaths();
        }

        SystemValidator.validate(softwareSystem);

        assert eventsToDispatch != null : "'eventsToDispatch' of method 'finishSoftwareSystemCopied' must not be null";
        eventsToDispatch.forEach(eventToDispatch -> EventManager.getInstance().dispatch(this, addDebugInfoToEvent(eventToDispatch)));
        // Unlike dispatchEvents, this sends the system-modified event even when the modification
        // set is empty.
        EventManager.getInstance().dispatch(this,
                new SoftwareSystemModifiedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class), modificationsForDispatch));
    }

    /**
     * No lock is taken. Streams are released and the accessor is detached from the system before
     * listeners run. Listener events are dispatched without debug info, then the state becomes
     * CLOSED, pending flags are discarded and the closed event follows.
     */
    void finishSoftwareSystemClose(SoftwareSystem softwareSystem, OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishSoftwareSystemOpen' must not be null";
        assert result != null : "Parameter 'result' of method 'finishSoftwareSystemClose' must not be null";

        //close all output streams
        scriptOutputStreamProvider.releaseAllOutputStreams();

        SoftwareSystemHelper.setSoftwareSystem(modelAccessor, null);

        final List<SoftwareSystemEvent> eventsToDispatch = new ArrayList<>();
        lifecycleListeners.forEach(listener -> listener.softwareSystemClosed(softwareSystem, eventsToDispatch, result));
        eventsToDispatch.forEach(eventToDispatch -> EventManager.getInstance().dispatch(this, eventToDispatch));

        softwareSystem.setState(SoftwareSystemState.CLOSED);
        modelModificationInfo.consumeModifications(null);
        EventManager.getInstance().dispatch(this, new SoftwareSystemClosedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class)));
    }

    /**
     * Unless this clear is part of a refresh, the assertion requires that no modifiable files or
     * directories have pending changes. The clear work, including the supplied processor, runs
     * under the lock; the transaction update runs under a second acquisition, and events go out
     * after both.
     */
    void performSoftwareSystemClear(IWorkerContext workerContext, SoftwareSystem softwareSystem, boolean onSystemRefresh, OperationResult result,
            SystemProcessor processor)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'performSoftwareSystemClear' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'performSoftwareSystemClear' must not be null";
        assert onSystemRefresh
                || !softwareSystem.getUniqueExistingChild(Files.class)
                        .modifiableFilesOrDirectoriesModified(false) : "There are modifiable file modifications in 'performSoftwareSystemClear'";
        assert result != null : "Parameter 'result' of method 'performSoftwareSystemClear' must not be null";
        assert processor != null : "Parameter 'processor' of method 'performSoftwareSystemClear' must not be null";

        final List<SoftwareSystemEvent> eventsToDispatch = new ArrayList<>();
        // A clear always reports both WORKSPACE_MODIFIED and WORKSPACE_CLEARED.
        final EnumSet<Modification> modificationsForDispatch = EnumSet.of(Modification.WORKSPACE_MODIFIED, Modification.WORKSPACE_CLEARED);
        // do the model clear synchronized, but dispatch results outside
        synchronized (ModelTransactionController.this)
        {
            // Application is forced, so a modifiable model re-applies its non-refactoring
            // resolutions after the clear.
            ModifiableModel model = getModifiableModelNeedingApply(softwareSystem, true);
            if (model != null)
            {
                model.startApplication(true);
            }
            lifecycleListeners.forEach(listener -> listener.aboutToClear(workerContext, softwareSystem, eventsToDispatch, result));

            // Execute provided task under synchronization lock
            processor.process();
            // Namespaces are cleared right after the processor so they do not outlive the cleared
            // content; finishModel rebuilds them later.
            logicalNamespaceProvider.clearNamespaces(softwareSystem);

            lifecycleListeners.forEach(listener -> listener.softwareSystemCleared(workerContext, softwareSystem, eventsToDispatch, result));

            softwareSystem.removeIssuesOfInvalidElements();

            // The workspace filter is emptied as part of every clear.
            softwareSystem.getUniqueExistingChild(Workspace.class).getWorkspaceFilter().clear();

            licenseProvider.clearMessages();
            // The system is attached to the accessor again, the counterpart of the null assignment
            // on close.
            SoftwareSystemHelper.setSoftwareSystem(modelAccessor, softwareSystem);

            if (model != null)
            {
                model.applyNonRefactoringResolutions(workerContext, true);
                model.finishApplication(workerContext);
            }
            // Pending flags are consumed with the clear's own dispatch set, before the lock is
            // released.
            modelModificationInfo.consumeModifications(modificationsForDispatch);
        }
        // Runs with no finish mode, so no model-finished mode is recorded for
        // a clear.
        synchronized (ModelTransactionController.this)
        {
            // All file lists are null, so a clear contributes only its modifications and the
            // reparse flag to the open transaction.
            updateTransactionContext(softwareSystem, modificationsForDispatch, null, null, null, null, null,
                    softwareSystem.consumeNeedsReparseModification(), null);
        }

        scriptOutputStreamProvider.clearAllOutputStreams();
        // MODEL notifications, including license warnings, are dropped because the counted sizes
        // no longer apply after a clear.
        notificationExtension.removeNotifications(Notification.Source.MODEL);

        SystemValidator.validate(softwareSystem);
        eventsToDispatch.forEach(eventToDispatch -> EventManager.getInstance().dispatch(this, addDebugInfoToEvent(eventToDispatch)));
        // Dispatched even without listener events; the set always holds the two clear
        // modifications.
        EventManager.getInstance().dispatch(this,
                new SoftwareSystemModifiedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class), modificationsForDispatch));
    }

    /**
     * Returns the current model only if it is a ModifiableModel and either already needs
     * application or forceNeedsApply is true; in the forced case it is marked first. For example,
     * a model not needing application with force false gives null, and with force true it is
     * marked and returned.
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
            if (forceNeedsApply)
            {
                modifiableModel.setNeedsApplication();
                return modifiableModel;
            }
        }
        return null;
    }

    /**
     * Main finish for changes outside the parser. Refactoring resolutions are applied and the
     * model fully finished only when the workspace, its filter, refactorings or the virtual model
     * changed, or refactoring flags are pending. File and directory lists are drained under the
     * lock and turned into events afterwards.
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

        // A filter change counts as a workspace change, so it also triggers the full model finish
        // below.
        final boolean workspaceModified = modifications.contains(Modification.WORKSPACE_MODIFIED)
                || modifications.contains(Modification.WORKSPACE_FILTER_MODIFIED);
        final List<SoftwareSystemEvent> eventsToDispatch = new ArrayList<>();
        // do the model finish synchronized, but dispatch results outside
        synchronized (ModelTransactionController.this)
        {
            ModifiableModel model = getModifiableModelNeedingApply(softwareSystem, false);
            if (model != null)
            {
                // For example {REFACTORINGS_MODIFIED} or {VIRTUAL_MODEL_CHANGED} alone applies
                // refactorings, while {VIRTUAL_MODEL_MODIFIED} alone does not.
                final boolean applyRefactorings = workspaceModified || modifications.contains(Modification.REFACTORINGS_MODIFIED)
                        || modifications.contains(Modification.VIRTUAL_MODEL_CHANGED);
                model.startApplication(applyRefactorings);
                if (applyRefactorings)
                {
                    model.applyRefactoringResolutions(workerContext);
                }
            }

            // Pending refactoring flags from refactoringModified force a full finish even when the
            // given modifications do not mention the workspace.
            if (workspaceModified || modelModificationInfo.hasRefactoringModifications())
            {
                finishModel(workerContext, softwareSystem, (IFilePathListener) null, result);
                lifecycleListeners.forEach(listener -> listener.modelFinished(workerContext, softwareSystem, false));
                softwareSystem.removeIssuesOfInvalidElements();
                modelModificationInfo.markProcessed();
            }

            if (model != null)
            {
                // The second argument is false whenever the virtual model was changed or modified,
                // and true otherwise.
                model.applyNonRefactoringResolutions(workerContext,
                        !modifications.contains(Modification.VIRTUAL_MODEL_CHANGED) && !modifications.contains(Modification.VIRTUAL_MODEL_MODIFIED));
                model.finishApplication(workerContext);
            }

            // We do not notify directly but dispatch out of synchronized block
            notifyModelModificationFinished(workerContext, softwareSystem, modificationsForDispatch, null, eventsToDispatch);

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

            // Recorded as a non-parser finish, unlike applyParserModelModification.
            updateTransactionContext(softwareSystem, modificationsForDispatch, modifiedFiles, savedFiles, createdFiles, deletedFiles, reloadedFiles,
                    softwareSystem.consumeNeedsReparseModification(), TransactionContext.ModelFinishedMode.NON_PARSER_MODEL);
        }

        SystemValidator.validate(softwareSystem);

        eventsToDispatch.forEach(eventToDispatch -> EventManager.getInstance().dispatch(this, addDebugInfoToEvent(eventToDispatch)));

        //Now fire all events
        dispatchEvents(softwareSystem, modificationsForDispatch, createdFiles, modifiedFiles, modifiedAdditionalInfoFiles, reloadedFiles, savedFiles,
                deletedFiles, createdDirectories, modifiedDirectories, deletedDirectories, originator);

        // Streams follow moved scripts and run configurations and are released for deleted ones,
        // after all events have gone out.
        updateScriptOutputStreams(pathModifiedFiles, deletedFiles);
        clearDebugInfo();
    }

    /**
     * Only GroovyScript and FileBasedRunConfiguration entries matter; other file types are
     * skipped. Moved ones are renamed from their previous path in one call, deleted ones released
     * in one call, and each call is skipped when its input is empty. Both arguments must be
     * non-null.
     */
    private void updateScriptOutputStreams(Map<IModifiableFile, String> pathModifiedFiles, List<IModifiableFile> deletedFiles)
    {
        assert pathModifiedFiles != null : "Parameter 'pathModifiedFiles' of method 'updateScriptOutputStreams' must not be null";
        assert deletedFiles != null : "Parameter 'deletedFiles' of method 'updateScriptOutputStreams' must not be null";

        if (!pathModifiedFiles.isEmpty())
        {
            final Map<GroovyScript, String> movedScripts = new HashMap<>();
            final Map<FileBasedRunConfiguration, String> movedRunConfigs = new HashMap<>();
            for (Map.Entry<IModifiableFile, String> nextMoved : pathModifiedFiles.entrySet())
            {
                final IModifiableFile moved = nextMoved.getKey();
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
            scriptOutputStreamProvider.renameOutputStreams(movedScripts, movedRunConfigs);
        }

        if (!deletedFiles.isEmpty())
        {
            final List<GroovyScript> deletedScripts = new ArrayList<>();
            final List<FileBasedRunConfiguration> deletedRunConfigs = new ArrayList<>();
            for (IModifiableFile nextDeleted : deletedFiles)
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
            scriptOutputStreamProvider.releaseOutputStreams(deletedScripts, deletedRunConfigs);
        }
    }

    /**
     * Convenience overload with no originator, so the file-modified event entries carry null.
     */
    @Override
    public void finishModification(IWorkerContext workerContext, SoftwareSystem softwareSystem, EnumSet<Modification> modification, OperationResult result)
    {
        finishModification(workerContext, softwareSystem, modification, null, result);
    }

    /**
     * Restore of files, for example by undo or redo. Whether the software system file or a
     * modifiable model is among the restored files decides if application is forced, refactorings
     * re-applied and the model fully finished. One file-modified event lists every restored file
     * with the navigation state.
     */
    @Override
    public void finishRestore(IWorkerContext workerContext, SoftwareSystem softwareSystem, EnumSet<Modification> modifications,
            Collection<IModifiableFile> restoredFiles, INavigationState navigationState, OperationResult result)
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
        // do the model finish synchronized, but dispatch results outside
        synchronized (ModelTransactionController.this)
        {
            boolean softwareSystemFileRestored = false;
            boolean modifiableModelRestored = false;

            // The loop stops as soon as both kinds have been seen, since further files cannot
            // change either flag.
            for (IModifiableFile next : restoredFiles)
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

            // *** Start appling ***
            final boolean softwareSystemFileOrModifiableModified = softwareSystemFileRestored || modifiableModelRestored;
            // Forced application and refactoring start only when one of the two kinds was
            // restored.
            ModifiableModel model = getModifiableModelNeedingApply(softwareSystem, softwareSystemFileOrModifiableModified);
            if (model != null)
            {
                model.startApplication(softwareSystemFileOrModifiableModified);
            }

            if (softwareSystemFileRestored)
            {
                lifecycleListeners.forEach(listener -> listener.softwareSystemFileRestored(workerContext, softwareSystem, result));
            }

            if (softwareSystemFileOrModifiableModified)
            {
                if (model != null)
                {
                    // Refactoring resolutions are re-applied only when the system reports itself
                    // clearable; the model finish below runs either way.
                    if (softwareSystem.isClearable())
                    {
                        model.applyRefactoringResolutions(workerContext);
                    }
                }

                finishModel(workerContext, softwareSystem, (IFilePathListener) null, result);
                lifecycleListeners.forEach(listener -> listener.modelFinished(workerContext, softwareSystem, false));
                modelModificationInfo.markProcessed();
            }

            if (model != null)
            {
                // The second argument is true only when neither the system file nor a modifiable
                // model was restored.
                model.applyNonRefactoringResolutions(workerContext, !softwareSystemFileOrModifiableModified);
                model.finishApplication(workerContext);
            }

            // We do not notify directly but dispatch out of synchronized block
            notifyModelModificationFinished(workerContext, softwareSystem, modificationsForDispatch, navigationState, eventsToDispatch);

            final Files files = softwareSystem.getUniqueExistingChild(Files.class);
            // Only moved, deleted and created files are kept; the reset below discards the
            // remaining lists, so a restore sends no per-kind file events.
            pathModifiedFiles = files.consumePathModifiedModifiableFiles();
            deletedFiles = files.consumeDeletedModifiableFiles();
            createdFiles = files.consumeCreatedModifiableFiles();

            //Reset created/modified/deleted paths.
            softwareSystem.getUniqueExistingChild(Files.class).consumeAllModifiablePaths();
        }
        SystemValidator.validate(softwareSystem);
        // Created files are recorded on the open transaction after validation, outside the lock.
        attachCreatedFiles(softwareSystem, createdFiles);

        eventsToDispatch.forEach(eventToDispatch -> EventManager.getInstance().dispatch(this, addDebugInfoToEvent(eventToDispatch)));

        final ISoftwareSystemProvider provider = softwareSystem.getExtension(ISoftwareSystemProvider.class);
        if (!modificationsForDispatch.isEmpty())
        {
            // The third constructor argument distinguishes this event from the ones built by
            // dispatchEvents.
            EventManager.getInstance().dispatch(this,
                    addDebugInfoToEvent(new SoftwareSystemModifiedEvent(provider, modificationsForDispatch, true)));
        }

        // The restored files are reported directly, added without aspects or originator, rather
        // than through the drained lists.
        if (!restoredFiles.isEmpty())
        {
            final MultipleModifiableFileModifiedEvent event = new MultipleModifiableFileModifiedEvent(provider, navigationState);
            restoredFiles.forEach(modifiableFile -> event.add(modifiableFile));
            EventManager.getInstance().dispatch(this, addDebugInfoToEvent(event));
        }

        assert pathModifiedFiles != null : "'pathModifiedFiles' of method 'finishRestore' must not be null";
        assert deletedFiles != null : "'name' of method 'finishRestore' must not be null";
        updateScriptOutputStreams(pathModifiedFiles, deletedFiles);
        clearDebugInfo();
    }

    /**
     * Light finish for changes that need no model work, such as additional-information edits;
     * pending refactoring flags are not allowed. Only the additional-information list is drained,
     * and at most two events follow the listener events.
     */
    @Override
    public void finishModification(SoftwareSystem softwareSystem, EnumSet<Modification> modifications)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishModification' must not be null";
        assert modifications != null : "Parameter 'modifications' of method 'finishModification' must not be null";
        assert !modelModificationInfo.hasRefactoringModifications() : "No refactoring modifications expected: " + modelModificationInfo;

        final EnumSet<Modification> modificationsForDispatch = EnumSet.copyOf(modifications);

        List<IModifiableFile> additionalInformationModifiedFiles = null;
        final Files files = softwareSystem.getUniqueExistingChild(Files.class);
        final List<SoftwareSystemEvent> eventsToDispatch = new ArrayList<>();
        // do the model finish synchronized, but dispatch results outside
        synchronized (ModelTransactionController.this)
        {
            // We do not notify directly but dispatch out of synchronized block
            notifyModelModificationFinished(DefaultWorkerContext.INSTANCE, softwareSystem, modificationsForDispatch, null, eventsToDispatch);

            additionalInformationModifiedFiles = files.consumeAdditionalInformationModifiedModifiableFiles();
        }

        SystemValidator.validate(softwareSystem);

        assert additionalInformationModifiedFiles != null : "'additionalInformationModifiedFiles' of method 'finishModification' must not be null";
        eventsToDispatch.forEach(eventToDispatch -> EventManager.getInstance().dispatch(this, addDebugInfoToEvent(eventToDispatch)));

        if (!modificationsForDispatch.isEmpty() || !additionalInformationModifiedFiles.isEmpty())
        {
            ISoftwareSystemProvider provider = softwareSystem.getExtension(ISoftwareSystemProvider.class);
            if (!modificationsForDispatch.isEmpty())
            {
                EventManager.getInstance().dispatch(this, addDebugInfoToEvent(new SoftwareSystemModifiedEvent(provider, modificationsForDispatch)));
            }
            if (!additionalInformationModifiedFiles.isEmpty())
            {
                final MultipleModifiableFileModifiedEvent event = new MultipleModifiableFileModifiedEvent(provider);
                additionalInformationModifiedFiles.forEach(file -> event.add(file, null, EnumSet.of(MultipleModifiableFileModifiedEvent.Aspect.ADDITIONAL_INFO_MODIFIED)));
                EventManager.getInstance().dispatch(this, addDebugInfoToEvent(event));
            }
        }
        clearDebugInfo();
    }

    /**
     * Dispatches only when issue flags are pending or metric values or descriptors were added. For
     * example, no new issues but metricValuesAdded true gives an analyzer event with only
     * METRIC_VALUE_ADDED. The issue flag is reset after all listeners ran, so each listener sees
     * the same value.
     */
    @Override
    public void finishAnalyzer(SoftwareSystem softwareSystem, IAnalyzerId analyzerId, boolean metricValuesAdded, boolean metricDescriptorAdded)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishAnalyzer' must not be null";

        final EnumSet<AnalyzerModificationEvent.AnalyzerModification> modificationForDispatch = EnumSet
                .noneOf(AnalyzerModificationEvent.AnalyzerModification.class);
        final List<SoftwareSystemEvent> eventsToDispatch = new ArrayList<>();
        // do the model finish synchronized, but dispatch results outside
        synchronized (ModelTransactionController.this)
        {
            if (modelModificationInfo.hasIssueModifications() || metricValuesAdded || metricDescriptorAdded)
            {
                if (modelModificationInfo.hasIssueModifications())
                {
                    logger.debug("Analyzer added issue");
                    modificationForDispatch.add(AnalyzerModificationEvent.AnalyzerModification.ISSUE_MODIFIED);
                }

                if (metricValuesAdded)
                {
                    logger.debug("Analyzer added metric value");
                    modificationForDispatch.add(AnalyzerModificationEvent.AnalyzerModification.METRIC_VALUE_ADDED);
                }

                if (metricDescriptorAdded)
                {
                    logger.debug("Analyzer added metric descriptor");
                    modificationForDispatch.add(AnalyzerModificationEvent.AnalyzerModification.METRIC_DESCRIPTOR_ADDED);
                }

                lifecycleListeners.forEach(listener -> listener.analyzerFinished(softwareSystem, modelModificationInfo.hasIssueModifications(),
                        metricValuesAdded, metricDescriptorAdded, eventsToDispatch));

                modelModificationInfo.resetIssueModifications();
            }
        }
        // Listener events go out before the analyzer event, outside the lock.
        if (!eventsToDispatch.isEmpty() || !modificationForDispatch.isEmpty())
        {
            final ISoftwareSystemProvider provider = softwareSystem.getExtension(ISoftwareSystemProvider.class);
            eventsToDispatch.forEach(eventToDispatch -> EventManager.getInstance().dispatch(this, addDebugInfoToEvent(eventToDispatch)));
            if (!modificationForDispatch.isEmpty())
            {
                EventManager.getInstance().dispatch(this, addDebugInfoToEvent(new AnalyzerModificationEvent(provider, modificationForDispatch)));
            }
        }
        clearDebugInfo();
    }

    /**
     * Synchronized because debug strings can arrive while a finish runs; an empty string is
     * rejected by the assertion.
     */
    @Override
    public synchronized void addDebugInfo(String info)
    {
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'addDebugInfo' must not be empty";
        if (debugInfo == null)
        {
            debugInfo = new LinkedHashSet<>();
        }
        debugInfo.add(info);
    }

    /**
     * Events are returned unchanged when no debug info has been gathered.
     */
    private synchronized <T extends Event> T addDebugInfoToEvent(T event)
    {
        assert event != null : "Parameter 'event' of method 'addDebugInfo' must not be null";
        if (debugInfo != null && !debugInfo.isEmpty())
        {
            event.addDebugInfo(debugInfo);
        }
        return event;
    }

    /**
     * Entries are written to the trace log only when trace is enabled; the set itself is kept for
     * reuse after clearing.
     */
    private synchronized void clearDebugInfo()
    {
        if (debugInfo != null && !debugInfo.isEmpty())
        {
            if (logger.isTraceEnabled())
            {
                logger.trace("### Clearing debug info ###");
                debugInfo.forEach(entry -> logger.trace(entry));
                logger.trace("### Cleared ###");
            }
            debugInfo.clear();
        }
    }

    /**
     * With no open transaction this does nothing; otherwise the system is attached even when no
     * created files are given.
     */
    private void attachCreatedFiles(SoftwareSystem softwareSystem, List<IModifiableFile> createdFiles)
    {
        final TransactionContext currentTransactionContext = transactionStack.peek();
        if (currentTransactionContext != null)
        {
            currentTransactionContext.setSoftwareSystem(softwareSystem);

            if (createdFiles != null)
            {
                currentTransactionContext.addCreatedFiles(createdFiles);
            }
        }
    }

    /**
     * No-op without an open transaction; the assertions apply only when one is open. Null file
     * lists are skipped, so callers that pass null contribute only the modifications and the
     * reparse flag.
     */
    private void updateTransactionContext(SoftwareSystem softwareSystem, EnumSet<Modification> modifications, List<IModifiableFile> modifiedFiles,
            List<IModifiableFile> savedFiles, List<IModifiableFile> createdFiles, List<IModifiableFile> deletedFiles,
            List<IModifiableFile> reloadedFiles, NeedsReparse needsReparseFlagModification, TransactionContext.ModelFinishedMode mode)
    {
        final TransactionContext currentTransactionContext = transactionStack.peek();
        if (currentTransactionContext != null)
        {
            assert softwareSystem != null : "Parameter 'softwareSystem' of method 'updateTransactionContext' must not be null";
            assert modifications != null : "Parameter 'modifications' of method 'updateTransactionContext' must not be null";
            assert needsReparseFlagModification != null : "Parameter 'needsReparseFlagModification' of method 'updateTransactionContext' must not be null";

            currentTransactionContext.setSoftwareSystem(softwareSystem);
            currentTransactionContext.addModifications(modifications);

            if (modifiedFiles != null)
            {
                currentTransactionContext.addModifiedFiles(modifiedFiles);
            }

            if (createdFiles != null)
            {
                currentTransactionContext.addCreatedFiles(createdFiles);
            }

            if (savedFiles != null)
            {
                currentTransactionContext.addSavedFiles(savedFiles);
            }

            if (deletedFiles != null)
            {
                currentTransactionContext.addDeletedFiles(deletedFiles);
            }

            if (reloadedFiles != null)
            {
                currentTransactionContext.addReloadedFiles(reloadedFiles);
            }

            currentTransactionContext.setNeedsReparseFlagModification(needsReparseFlagModification);

            // The finished mode is recorded on the context only when a mode is given and trace
            // logging is enabled.
            if (mode != null && logger.isTraceEnabled())
            {
                currentTransactionContext.modelFinished(mode);
            }
        }
    }

    /**
     * The id is the counter value before incrementing, so the first transaction gets 0 and the
     * next gets 1. A nested start pushes over the outer context, which gets no updates until the
     * inner one is popped.
     */
    @Override
    public synchronized long startTransaction(String name, boolean invalidatesParserModel, INavigationState navigationState, boolean isUndoable,
            boolean isRestore)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'startTransaction' must not be empty";
        logger.debug("Start transaction: " + name);
        final TransactionContext transactionContext = new TransactionContext(name, invalidatesParserModel, navigationState, isUndoable, isRestore,
                transactionCounter++);
        transactionStack.push(transactionContext);
        return transactionContext.getId();
    }

    /**
     * The name must match the innermost context. Listeners hear of the end only when a finish
     * method attached a system during the transaction; an undoable transaction without one logs an
     * error unless named "Save system". The context is popped after the listeners ran.
     */
    @Override
    public synchronized OperationResult finishTransaction(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'finishTransaction' must not be empty";
        assert !transactionStack.isEmpty() : "No transaction running for method 'finishTransaction'";

        final TransactionContext currentTransactionContext = transactionStack.peek();
        assert currentTransactionContext != null : "'currentTransactionContext' of method 'finishTransaction' must not be null";
        assert currentTransactionContext.getName().equals(
                name) : "start/finish transaction name does not match: " + currentTransactionContext.getName() + "/" + name;
        logger.debug("Finish transaction: " + currentTransactionContext.getName());

        OperationResult result = new OperationResult("Finish transaction: " + currentTransactionContext.getName());

        SoftwareSystem softwareSystem = currentTransactionContext.getSoftwareSystem();
        if (softwareSystem != null)
        {
            lifecycleListeners.forEach(listener -> listener.transactionFinished(softwareSystem, currentTransactionContext, result));
        }
        else if (currentTransactionContext.isUndoable() && !name.equals("Save system"))
        {
            logger.error(
                    "Transaction declared as 'undoable' but there is no attached software system: " + currentTransactionContext.getName());
        }

        transactionStack.pop();
        return result;
    }

    /**
     * The innermost context is discarded without notifying listeners; if a system was attached,
     * its pending path changes are reset so they do not carry into the next transaction.
     */
    @Override
    public void cancelTransaction()
    {
        assert !transactionStack.isEmpty() : "No transaction running for method 'cancelTransaction'";
        final TransactionContext currentTransactionContext = transactionStack.pop();
        logger.warn("Transaction cancelled - context removed without processing: " + currentTransactionContext.toString());

        final SoftwareSystem softwareSystem = currentTransactionContext.getSoftwareSystem();
        if (softwareSystem != null)
        {
            //Reset created/modified/deleted paths.
            softwareSystem.getUniqueExistingChild(Files.class).consumeAllModifiablePaths();
        }
    }

    /**
     * Takes the next id like startTransaction but is never pushed, so finish methods do not update
     * it; it is created as undoable, not a restore and without navigation state.
     */
    @Override
    public TransactionContext createTxContextForFileHistoryInitialization()
    {
        synchronized (ModelTransactionController.this)
        {
            return new TransactionContext("Initial state creation", false, null, true, false, transactionCounter++);
        }
    }
}
