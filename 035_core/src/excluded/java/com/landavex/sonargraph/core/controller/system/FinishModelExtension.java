/*
 * Finishes a software system's model after changes such as a workspace, filter, issue or file
 * modification, or after a create, open, copy, close, clear or restore. Inside a lock on this
 * object it recounts components and exclusion state, checks used language sizes against licensed
 * limits and rebuilds logical namespaces. It also notifies the registered listeners and records
 * the changes in the innermost open transaction context. Pending file and directory changes are
 * drained from the system's Files child and, mostly after the lock is left, turned into events
 * sent through the EventManager. Issue and refactoring flags set through the listener callbacks
 * are consumed by the next finish. Transactions follow a strict order: openSystem pushes a
 * context, and loadSystem (which records it for undo/redo) or closeSystem (which discards it) pops
 * it.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.event.Event;
import com.landavex.foundation.event.EventManager;
import com.landavex.foundation.utilities.NumberUtility;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.controllerinterface.common.LicenseProvider;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.INavigationState;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Severity;
import com.landavex.sonargraph.core.model.event.ModifiableDirectoryPathCreatedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableDirectoryPathDeletedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableDirectoryPathModifiedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableFileCreatedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableFileDeletedEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.MultipleModifiableFileModifiedEvent;
import com.landavex.sonargraph.core.model.event.MultipleModifiableFileModifiedEvent.Aspect;
import com.landavex.sonargraph.core.model.event.SoftwareSystemClosedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemMessageCause;
import com.landavex.sonargraph.core.model.event.SoftwareSystemModifiedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemOpenedEvent;
import com.landavex.sonargraph.core.model.path.IBaseDirectoryWithFilesCounter;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.IModifiableDirectory;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModificationTrigger;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFile;
import com.landavex.sonargraph.core.model.programming.DependencyToExcludedInternalComponent;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.External;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.IVirtualModelListener;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.system.LogicalSystemNamespaces;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.NeedsReparse;
import com.landavex.sonargraph.core.model.system.Notification;
import com.landavex.sonargraph.core.model.system.Representations;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.core.model.system.Workspace;
import com.landavex.sonargraph.core.model.transaction.TransactionContext;
import com.landavex.sonargraph.core.model.transaction.TransactionContext.ModelFinishedMode;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as the finish-model processor for a system and also as a virtual-model listener, whose two
 * callbacks only set the flags consumed by the finish methods.
 */
public final class FinishModelExtension implements IFinishModelProcessor, IVirtualModelListener
{
    private static final Logger logger = LoggerFactory.getLogger(FinishModelExtension.class);
    /**
     * Percentage of a licensed language size at or above which an informational notification is
     * raised; for example 960 used of 1000 licensed gives 96, which reaches it.
     */
    private static final float nearExhaustedPercentage = 95f;

    private final LanguageProviderRegistry accessor;
    private final LicenseProvider licenseProvider;
    private final NotificationExtension notificationExtension;
    private final LogicalNamespaceProvider logicalNamespaceProvider;
    private final ScriptOutputStreamProvider scriptOutputStreamProvider;

    /**
     * Stack of open transaction contexts; push and peek both work on the head, so peek always
     * returns the most recently opened context, or null when none is open.
     */
    private final ArrayDeque<TransactionContext> transactionContexts = new ArrayDeque<>();

    private final List<SoftwareSystemListener> listeners = new ArrayList<>();
    /**
     * Debug strings collected between finishes; created lazily, kept in insertion order with
     * duplicates collapsed, and emptied by clearDebugInfo after each finish.
     */
    private Set<String> debugInfo;
    /**
     * Set by refactoringModified and reset in finishIssueProcessing; it also forces model
     * processing in finishModification and finishRestore.
     */
    private boolean refactoringsModified;

    /**
     * Set by issueModified and reset either in finishIssueProcessing or in the lightweight
     * finishModification overload.
     */
    private boolean issuesModified;

    /**
     * Source of transaction ids; post-incremented for each context created, so the first context
     * gets id 0 and later ones get increasing ids.
     */
    private long transactionCounter = 0l;

    /**
     * Stores the collaborators and turns every license message present at construction into an
     * informational model notification.
     */
    FinishModelExtension(LanguageProviderRegistry accessor, LicenseProvider licenseProvider, NotificationExtension notificationExtension,
            ScriptOutputStreamProvider scriptOutputStreamProvider)
    {
        assert accessor != null : "Parameter 'accessor' of method 'FinishModelExtension' must not be null";
        assert licenseProvider != null : "Parameter 'licenseProvider' of method 'FinishModelExtension' must not be null";
        assert notificationExtension != null : "Parameter 'notificationExtension' of method 'FinishModelExtension' must not be null";
        assert scriptOutputStreamProvider != null : "Parameter 'scriptOutputStreamProvider' of method 'FinishModelProcessor' must not be null";

        this.accessor = accessor;
        this.licenseProvider = licenseProvider;
        this.notificationExtension = notificationExtension;
        this.scriptOutputStreamProvider = scriptOutputStreamProvider;
        // The namespace provider shares the same language registry and is recreated or cleared
        // from here on each finish or clear.
        logicalNamespaceProvider = new LogicalNamespaceProvider(this.accessor);

        final List<String> userInfo = licenseProvider.getLicenseMessages();
        if (!userInfo.isEmpty())
        {
            for (final String next : userInfo)
            {
                this.notificationExtension.addNotification(next, Severity.INFO, Notification.Source.MODEL, true);
            }
        }
    }

    /**
     * Listeners are notified in registration order; the assertion rejects registering the same
     * listener twice only when assertions are enabled.
     */
    void addListener(final SoftwareSystemListener listener)
    {
        assert listener != null : "Parameter 'listener' of method 'addListener' must not be null";
        assert !listeners.contains(listener) : "Already added: " + listener;

        listeners.add(listener);
    }

    void clearListeners()
    {
        listeners.clear();
    }

    ScriptOutputStreamProvider getScriptOutputStreamProvider()
    {
        return scriptOutputStreamProvider;
    }

    /**
     * Attaches the standard children to a new system, deriving the base directory two levels above
     * the system file; for example a file at /a/b/sys/x.sg has directory /a/b/sys and base /a/b.
     * Both parent levels must exist.
     */
    public static void initializeSystem(final SoftwareSystem softwareSystem, final TFile systemFile)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'initialize' must not be null";
        final TFile normalizedAbsoluteSystemFile = systemFile.getNormalizedAbsoluteFile();
        final TFile normalizedAbsoluteSystemDirectory = normalizedAbsoluteSystemFile.getParentFile();
        assert normalizedAbsoluteSystemDirectory != null : "System file must have parent directory";
        final TFile normalizedAbsoluteSystemBaseDirectory = normalizedAbsoluteSystemDirectory.getParentFile();
        assert normalizedAbsoluteSystemBaseDirectory != null : "System directory must have parent directory";

        // The Files child gets the normalized absolute base directory and system file, plus the
        // file's last-modified time at the moment of initialisation.
        softwareSystem.addChild(new Files(softwareSystem, softwareSystem.getId(), softwareSystem.getName(), normalizedAbsoluteSystemBaseDirectory,
                normalizedAbsoluteSystemFile, normalizedAbsoluteSystemFile.lastModified()));

        // An existing Workspace is kept, so only systems without one get a fresh, empty workspace.
        if (softwareSystem.getUniqueChild(Workspace.class) == null)
        {
            softwareSystem.addChild(new Workspace(softwareSystem));
        }
        softwareSystem.addChild(new LogicalSystemNamespaces(softwareSystem));
        softwareSystem.addChild(new LogicalModuleNamespaces(softwareSystem));

        softwareSystem.addChild(new Representations(softwareSystem));
    }

    @Override
    public LicenseProvider getLicenseProvider()
    {
        return licenseProvider;
    }

    /**
     * Clears earlier model notifications and license messages so that only the outcome of this
     * check remains. Then, for each used language with a non-zero licensed size, it compares the
     * used size with the limit. For example 1200 used of 1000 licensed adds an error and clears
     * that language's data, while 960 of 1000 adds an informational notification.
     */
    private void performSizeCheck(final SoftwareSystem softwareSystem, final OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'performSizeCheck' must not be null";
        assert result != null : "Parameter 'result' of method 'performSizeCheck' must not be null";

        notificationExtension.removeNotifications(Notification.Source.MODEL);
        licenseProvider.clearMessages();

        for (final LanguageProvider nextLanguageProvider : accessor.getLanguageProvidersFor(softwareSystem.getUsedLanguages()))
        {
            final Language nextLanguage = nextLanguageProvider.getLanguage();
            final int licensedSize = licenseProvider.getLanguageLevel(nextLanguage);
            // A licensed size of zero skips the language entirely, so it gets neither an error nor
            // a percentage computation.
            if (licensedSize == 0)
            {
                continue;
            }
            final int usedSize = accessor.getUsedSize(nextLanguage);

            if (usedSize > licensedSize)
            {
                // The error is only added to the caller's result; the message arguments are used
                // size, licensed size, language name and size unit, in that order.
                result.addError(SoftwareSystemMessageCause.USED_LANGUAGE_SIZE_IS_GREATER_THAN_LICENSED_LIMIT, CoreResourceProviderAdapter
                        .getInstance().getString("core.message.license.sizeExceeded", new Object[]
                {
                        usedSize, licensedSize, nextLanguage.getPresentationName(), nextLanguage.getSizeUnit()
                }));
                // Over the limit the language provider drops its data for this system, so the
                // model no longer contains that language's elements.
                nextLanguageProvider.clear(softwareSystem);
            }
            else
            {
                // The percentage is computed only when used does not exceed licensed, so it lies
                // in the range 0 to 100 when sizes are non-negative.
                final float percentage = NumberUtility.getPercentage(usedSize, licensedSize);
                if (percentage >= nearExhaustedPercentage)
                {
                    final String msg = CoreResourceProviderAdapter.getInstance().getString("core.message.license.sizeIsNearExhausted",
                            new Object[]
                            {
                                    percentage, nextLanguage.getSizeUnit()
                            });
                    // The same message goes both to the notification list, prefixed by the cause's
                    // presentation name and a line break, and to the license provider's messages
                    // under the cause.
                    notificationExtension.addNotification(SoftwareSystemMessageCause.USED_LANGUAGE_SIZE_IS_APPROACHING_LICENSED_LIMIT.getPresentationName()
                            + "." + StringUtility.LINE_SEPARATOR + msg, Severity.INFO, Notification.Source.MODEL, false);
                    licenseProvider.addMessage(SoftwareSystemMessageCause.USED_LANGUAGE_SIZE_IS_APPROACHING_LICENSED_LIMIT, msg);
                }
            }
        }
    }

    /**
     * Recomputes derived model state in a fixed order: reset counters, visit the workspace, derive
     * exclusion issues and flags, notify language providers, optionally check sizes, and finally
     * recreate logical namespaces. A null result skips both the size reset and the size check,
     * which is how the open path and refactoring-only finishes call it.
     */
    private void processModel(final IWorkerContext workerContext, final SoftwareSystem softwareSystem, final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'process' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'process' must not be null";

        workerContext.working("Finish model", true);

        workerContext.working("Reset", false);

        // Sizes are reset only when the size check at the end will also run, since both depend on
        // the same non-null result.
        if (result != null)
        {
            accessor.resetSizes();
        }
        // All component and file counters are initialised before the visitor walks the workspace,
        // for the system, for each module and for each external with their counting directories.
        softwareSystem.initializeNumberOfInternalComponents();

        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        workspace.getFilter().initialize();

        for (final Module nextModule : workspace.getChildren(Module.class))
        {
            nextModule.initializeNumberOfComponents();
            for (final IBaseDirectoryWithFilesCounter nextDirectory : nextModule.getChildren(IBaseDirectoryWithFilesCounter.class))
            {
                nextDirectory.initializeCounter();
            }
        }

        for (final External nextExternal : workspace.getChildren(External.class))
        {
            nextExternal.initializeNumberOfComponents();
            for (final IBaseDirectoryWithFilesCounter nextDirectory : nextExternal.getChildren(IBaseDirectoryWithFilesCounter.class))
            {
                nextDirectory.initializeCounter();
            }
        }

        // Earlier issues of this kind are removed first, so the issues added below reflect only
        // the exclusion state computed in this run.
        softwareSystem.getCurrentModel().removeElementIssues(CoreIssueId.DEPENDENCY_TO_EXCLUDED_INTERNAL_COMPONENT);
        workerContext.working("Finish programmming elements and components", false);
        // The visitor collects the excluded internal components and the components with
        // programming elements that the two loops below consume.
        final FinishModelVisitor finishModelVisitor = new FinishModelVisitor(softwareSystem, accessor, workspace.getFilter());
        workspace.accept(finishModelVisitor);

        workerContext.working("Finish exclusion state", false);
        // For each excluded internal component, every non-excluded incoming parser dependency to
        // any of its programming elements, at any depth, gets an issue naming the component by its
        // workspace filter name.
        for (final IComponent nextExcludedInternalComponent : finishModelVisitor.getExcludedComponents())
        {
            for (final ProgrammingElement nextProgrammingElement : nextExcludedInternalComponent.getNamedElement().getChildrenRecursively(
                    ProgrammingElement.class))
            {
                for (final ParserDependency nextIncomingDependency : nextProgrammingElement.getIncomingDependencies())
                {
                    if (!nextIncomingDependency.isExcluded())
                    {
                        nextIncomingDependency.addIssue(new DependencyToExcludedInternalComponent(nextIncomingDependency, "Component: "
                                + nextExcludedInternalComponent.getWorkspaceFilterName()));
                    }
                }
            }
        }

        // Marks a component as excluded only when it has incoming dependencies and all of them are
        // excluded. For example 3 incoming dependencies that are all excluded give true, none give
        // false, and one non-excluded stops the scan early and gives false.
        for (final IComponent nextExternalComponent : finishModelVisitor.getComponentsWithProgrammingElements())
        {
            boolean hasIncomingDependencies = false;
            boolean hasNonExcludedIncomingDependencies = false;
            for (final ProgrammingElement nextProgrammingElement : nextExternalComponent.getNamedElement().getChildrenRecursively(
                    ProgrammingElement.class))
            {
                for (final ParserDependency nextIncomingDependency : nextProgrammingElement.getIncomingDependencies())
                {
                    hasIncomingDependencies = true;
                    if (!nextIncomingDependency.isExcluded())
                    {
                        hasNonExcludedIncomingDependencies = true;
                        // Finding one non-excluded dependency settles the result, so the inner and
                        // outer loops both stop.
                        break;
                    }
                }
                if (hasNonExcludedIncomingDependencies)
                {
                    break;
                }
            }
            nextExternalComponent.setExcluded(hasIncomingDependencies && !hasNonExcludedIncomingDependencies);
        }

        workerContext.working("Finish workspace filter application", true);
        // Language providers learn about the applied filter only after the exclusion state of
        // components and dependencies is settled.
        for (final LanguageProvider nextLanguageProvider : accessor.getLanguageProvidersFor(softwareSystem.getUsedLanguages()))
        {
            nextLanguageProvider.workspaceFilterApplied(workerContext, softwareSystem);
        }

        if (result != null)
        {
            logger.debug("Perform size check");
            workerContext.working("Perfom size check", true);
            performSizeCheck(softwareSystem, result);
        }

        logger.debug("Create logical namespaces");
        workerContext.working("Create logical namespaces", true);
        // Namespaces are recreated last, so they are built from the final exclusion state and
        // after any language data cleared by the size check.
        logicalNamespaceProvider.recreate(softwareSystem);
    }

    @Override
    public void refactoringModified()
    {
        // Only records the change; the work happens in the next finish that calls
        // finishIssueProcessing.
        refactoringsModified = true;
    }

    @Override
    public void issueModified()
    {
        // Only records the change; it is consumed by finishIssueProcessing or by the lightweight
        // finishModification overload.
        issuesModified = true;
    }

    /**
     * Drops issues of invalid elements, then turns the pending issue and refactoring flags into
     * modification entries and listener calls, resetting both flags. A null modification set, as
     * on open, still resets the issue flag but skips the issue listeners, while refactoring
     * listeners are notified either way.
     */
    private void finishIssueProcessing(final IWorkerContext workerContext, final SoftwareSystem softwareSystem, final EnumSet<Modification> modification)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishIssueProcessing' must not be null";

        softwareSystem.removeIssuesOfInvalidElements();

        if (issuesModified)
        {
            logger.debug("Issues modified");
            if (modification != null)
            {
                modification.add(Modification.VIRTUAL_MODEL_MODIFIED);
            }
            issuesModified = false;
            //notify listeners about issue modifications
            if (modification != null)
            {
                listeners.forEach(l -> l.issuesModified(softwareSystem, null, modification));
            }
        }

        if (refactoringsModified)
        {
            logger.debug("Refactorings modified");
            if (modification != null)
            {
                modification.add(Modification.REFACTORINGS_MODIFIED);
            }

            refactoringsModified = false;
            //notify listeners about refactoring modifications
            listeners.forEach(l -> l.refactoringsApplied(workerContext, softwareSystem));
        }
    }

    /**
     * Sends one event per non-empty category in a fixed order: system modified, files created,
     * files modified, files deleted, then directories created, modified and deleted. Modified,
     * additional-info, reloaded and saved files are merged into one multi-file event. The
     * modified-files list is not asserted but must be non-null, because it seeds the merged set.
     */
    private void dispatchEvents(final SoftwareSystem softwareSystem, final EnumSet<Modification> modification,
            final List<IModifiableFile> createdFiles, final List<IModifiableFile> modifiedFiles, final List<IModifiableFile> modifiedAdditionalInfoFiles,
            final List<IModifiableFile> reloadedFiles, final List<IModifiableFile> savedFiles, final List<IModifiableFile> deletedFiles,
            final List<IModifiableDirectory> createdDirectories, final List<IModifiableDirectory> modifiedDirectories,
            final List<IModifiableDirectory> deletedDirectories, final IModificationTrigger modificationTrigger)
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

        final ISoftwareSystemProvider provider = softwareSystem.getExtension(ISoftwareSystemProvider.class);
        //dispatch events
        if (!modification.isEmpty())
        {
            // Each event carries the debug info collected so far, attached just before dispatch.
            EventManager.getInstance().dispatch(this, attachDebugInfo(new SoftwareSystemModifiedEvent(provider, modification)));
        }

        if (!createdFiles.isEmpty())
        {
            EventManager.getInstance().dispatch(this, attachDebugInfo(new ModifiableFileCreatedEvent(provider, createdFiles)));
        }

        // The merge collapses duplicates while keeping first-seen order. A file that was both
        // modified and saved yields one entry with the CONTENT_MODIFIED and SAVED aspects.
        final Set<IModifiableFile> allModified = new LinkedHashSet<>(modifiedFiles);
        allModified.addAll(modifiedAdditionalInfoFiles);
        allModified.addAll(reloadedFiles);
        allModified.addAll(savedFiles);

        if (!allModified.isEmpty())
        {
            final MultipleModifiableFileModifiedEvent event = new MultipleModifiableFileModifiedEvent(provider);
            for (final IModifiableFile next : allModified)
            {
                final EnumSet<Aspect> aspects = EnumSet.noneOf(Aspect.class);
                // A reloaded file is reported as CONTENT_MODIFIED, just like an edited one.
                if (modifiedFiles.contains(next) || reloadedFiles.contains(next))
                {
                    aspects.add(Aspect.CONTENT_MODIFIED);
                }
                if (modifiedAdditionalInfoFiles.contains(next))
                {
                    aspects.add(Aspect.ADDITIONAL_INFO_MODIFIED);
                }
                if (savedFiles.contains(next))
                {
                    aspects.add(Aspect.SAVED);
                }
                // The trigger is passed for every entry and is null on the parser-model path.
                event.add(next, modificationTrigger, aspects);
            }
            EventManager.getInstance().dispatch(this, attachDebugInfo(event));
        }

        if (!deletedFiles.isEmpty())
        {
            EventManager.getInstance().dispatch(this, attachDebugInfo(new ModifiableFileDeletedEvent(provider, deletedFiles)));
        }

        if (!createdDirectories.isEmpty())
        {
            EventManager.getInstance().dispatch(this, attachDebugInfo(new ModifiableDirectoryPathCreatedEvent(provider, createdDirectories)));
        }

        if (!modifiedDirectories.isEmpty())
        {
            EventManager.getInstance().dispatch(this, attachDebugInfo(new ModifiableDirectoryPathModifiedEvent(provider, modifiedDirectories)));
        }

        if (!deletedDirectories.isEmpty())
        {
            EventManager.getInstance().dispatch(this, attachDebugInfo(new ModifiableDirectoryPathDeletedEvent(provider, deletedDirectories)));
        }
    }

    /**
     * Finishes after the parser model changed. With onSystemRefresh it seeds WORKSPACE_MODIFIED,
     * tells listeners that the component model changed, applies the model, records file changes in
     * the transaction and dispatches events. Without it the pending file lists are still drained,
     * but they are neither recorded nor dispatched. The result is always non-null here, so the
     * size check always runs.
     */
    void finishParserModelModification(final IWorkerContext workerContext, final SoftwareSystem softwareSystem, final OperationResult result,
            final boolean onSystemRefresh)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishParserModelModification' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishParserModelModification' must not be null";
        assert result != null : "Parameter 'result' of method 'finishParserModelModification' must not be null";

        workerContext.working("Finish parser model modification", true);

        final EnumSet<Modification> modificationForDispatch = onSystemRefresh ? EnumSet.of(Modification.WORKSPACE_MODIFIED) : EnumSet
                .noneOf(Modification.class);

        final Files files = softwareSystem.getUniqueExistingChild(Files.class);
        List<IModifiableFile> createdFiles = null;
        List<IModifiableFile> modifiedFiles = null;
        List<IModifiableFile> modifiedAdditionalInfoFiles = null;
        List<IModifiableFile> reloadedFiles = null;
        List<IModifiableFile> savedFiles = null;
        List<IModifiableFile> deletedFiles = null;
        List<IModifiableDirectory> createdDirectories = null;
        List<IModifiableDirectory> modifiedDirectories = null;
        List<IModifiableDirectory> deletedDirectories = null;

        // Model processing, flag consumption, draining and the transaction update share one lock,
        // so the transaction context and the flags are read and changed together; events are sent
        // after the lock is left.
        synchronized (this)
        {
            // Script output is cleared before reprocessing, so output written during this finish
            // starts from empty streams.
            scriptOutputStreamProvider.clearAllOutputStreams();

            processModel(workerContext, softwareSystem, result);
            if (onSystemRefresh)
            {
                listeners.forEach(l -> l.componentModelModified(workerContext, softwareSystem));
                // Listeners are notified before the model is applied, and both happen before issue
                // processing, so issues raised by either are included in this finish.
                applyModel(workerContext, softwareSystem);
            }
            finishIssueProcessing(workerContext, softwareSystem, modificationForDispatch);

            // Each consume call drains a pending list, so every change is taken by exactly one
            // finish; the order matches the arguments of dispatchEvents.
            createdFiles = files.consumeCreatedModifiableFiles();
            modifiedFiles = files.consumeModifiedModifiableFiles();
            modifiedAdditionalInfoFiles = files.consumeAdditionalInformationModifiedModifiableFiles();
            reloadedFiles = files.consumeReloadedModifiableFiles();
            savedFiles = files.consumeSavedModifiableFiles();
            deletedFiles = files.consumeDeletedModifiableFiles();
            createdDirectories = files.consumeCreatedModifiableDirectoryPaths();
            modifiedDirectories = files.consumeModifiedModifiableDirectoryPaths();
            deletedDirectories = files.consumeDeletedModifiableDirectoryPaths();

            // only pass the file modifications to the transaction context when the workspace has been refreshed
            if (onSystemRefresh)
            {
                updateTransactionContext(softwareSystem, modificationForDispatch, modifiedFiles, savedFiles, createdFiles, deletedFiles, reloadedFiles,
                        softwareSystem.consumeNeedsReparseModification(), ModelFinishedMode.PARSER_MODEL);
            }
            else
            {
                updateTransactionContext(softwareSystem, modificationForDispatch, null, null, null, null, null,
                        softwareSystem.consumeNeedsReparseModification(), ModelFinishedMode.PARSER_MODEL);
            }
        }

        if (onSystemRefresh)
        {
            dispatchEvents(softwareSystem, modificationForDispatch, createdFiles, modifiedFiles, modifiedAdditionalInfoFiles, reloadedFiles, savedFiles,
                    deletedFiles, createdDirectories, modifiedDirectories, deletedDirectories, null);
        }
        // Debug info is cleared after dispatch so the next finish starts collecting from empty.
        clearDebugInfo();
    }

    /**
     * Drains all nine pending file and directory lists and discards them, so changes from a
     * create, open, copy, restore or cancelled transaction are not reported by a later finish.
     */
    private void consumeAllModifiablePaths(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'consumeAllModifiablePaths' must not be null";

        final Files files = softwareSystem.getUniqueExistingChild(Files.class);

        files.consumeModifiedModifiableFiles();
        files.consumeAdditionalInformationModifiedModifiableFiles();
        files.consumeSavedModifiableFiles();
        files.consumeCreatedModifiableFiles();
        files.consumeDeletedModifiableFiles();
        files.consumeReloadedModifiableFiles();
        files.consumeCreatedModifiableDirectoryPaths();
        files.consumeModifiedModifiableDirectoryPaths();
        files.consumeDeletedModifiableDirectoryPaths();
    }

    /**
     * Applies the current model only when it is a ModifiableModel; otherwise it does nothing and
     * reports no progress.
     */
    private void applyModel(final IWorkerContext workerContext, final SoftwareSystem softwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'applyModel' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'applyModel' must not be null";

        final ModifiableModel modifiableModel = softwareSystem.getCurrentModel(ModifiableModel.class);
        if (modifiableModel != null)
        {
            logger.debug("Apply model");
            workerContext.working("Apply model", true);
            modifiableModel.apply();
        }
    }

    /**
     * A new system reports no file changes: pending paths are drained, listeners get created, and
     * the same opened event as for an open is dispatched.
     */
    void finishSoftwareSystemCreate(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishSoftwareSystemCreate' must not be null";
        consumeAllModifiablePaths(softwareSystem);
        listeners.forEach(l -> l.created(softwareSystem));
        EventManager.getInstance().dispatch(this, new SoftwareSystemOpenedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class)));
    }

    /**
     * Listeners are told first, then the model is applied. The refactoring flag is checked after
     * applyModel, so a refactoring change reported up to that point is processed without a size
     * check and with a null modification set. Pending paths are drained before the opened event.
     */
    void finishSoftwareSystemOpen(final IWorkerContext workerContext, final SoftwareSystem softwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishSoftwareSystemOpen' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishSoftwareSystemOpen' must not be null";

        listeners.forEach(l -> l.opened(workerContext, softwareSystem));

        applyModel(workerContext, softwareSystem);

        synchronized (this)
        {
            if (refactoringsModified)
            {
                processModel(workerContext, softwareSystem, (OperationResult) null);
                finishIssueProcessing(workerContext, softwareSystem, (EnumSet<Modification>) null);
            }
            consumeAllModifiablePaths(softwareSystem);
        }
        EventManager.getInstance().dispatch(this, new SoftwareSystemOpenedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class)));
    }

    /**
     * Removes the undo/redo files and reports into the result before draining paths; the event
     * carries the caller's modification set unchanged and no debug info.
     */
    void finishSoftwareSystemCopied(final SoftwareSystem softwareSystem, final EnumSet<Modification> modifications, final OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishSoftwareSystemCopied' must not be null";
        assert modifications != null : "Parameter 'modifications' of method 'finishSoftwareSystemCopied' must not be null";
        assert result != null : "Parameter 'result' of method 'finishSoftwareSystemCopied' must not be null";

        softwareSystem.getExtension(UndoRedoExtension.class).deleteUndoRedoFiles();
        softwareSystem.getExtension(UndoRedoExtension.class).reportResult(result);
        consumeAllModifiablePaths(softwareSystem);

        EventManager.getInstance().dispatch(this, new SoftwareSystemModifiedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class), modifications));
    }

    /**
     * Releases script streams and language sizes, deletes undo/redo files and notifies listeners
     * before marking the system CLOSED and dispatching the closed event.
     */
    void finishSoftwareSystemClosed(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishSoftwareSystemOpen' must not be null";

        scriptOutputStreamProvider.releaseAllOutputStreams();
        accessor.resetSizes();

        softwareSystem.getExtension(UndoRedoExtension.class).deleteUndoRedoFiles();
        listeners.forEach(l -> l.closed(softwareSystem));
        softwareSystem.setState(SoftwareSystemState.CLOSED);
        EventManager.getInstance().dispatch(this, new SoftwareSystemClosedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class)));
    }

    /**
     * Resets everything derived from the model while keeping the system open. The assertion
     * requires that no file or directory changes are pending unless this runs during a refresh.
     * The modification set always holds WORKSPACE_MODIFIED and WORKSPACE_CLEARED.
     */
    void finishSoftwareSystemClear(final IWorkerContext workerContext, final SoftwareSystem softwareSystem, final boolean onSystemRefresh)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishSoftwareSystemClear' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'clear' must not be null";
        assert onSystemRefresh || !softwareSystem.getUniqueExistingChild(Files.class).modifiableFilesOrDirectoriesModified() : "There are modifiable file modifications in 'finishSoftwareSystemClear'";

        final EnumSet<Modification> modification = EnumSet.of(Modification.WORKSPACE_MODIFIED, Modification.WORKSPACE_CLEARED);

        synchronized (this)
        {
            // Pending issue and refactoring flags are consumed first, so listeners hear about them
            // before the derived state is dropped.
            finishIssueProcessing(workerContext, softwareSystem, modification);
            logicalNamespaceProvider.clear(softwareSystem);
            accessor.resetSizes();

            notificationExtension.removeNotifications(Notification.Source.MODEL);
            licenseProvider.clearMessages();

            //remove component counters
            softwareSystem.clearNumberOfInternalComponents();
            final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
            workspace.getFilter().clear();

            for (final Module nextModule : workspace.getChildren(Module.class))
            {
                nextModule.clearNumberOfComponents();
                for (final IBaseDirectoryWithFilesCounter nextDirectory : nextModule.getChildren(IBaseDirectoryWithFilesCounter.class))
                {
                    nextDirectory.clearCounter();
                }
            }

            for (final External nextExternal : workspace.getChildren(External.class))
            {
                nextExternal.clearNumberOfComponents();
                for (final IBaseDirectoryWithFilesCounter nextDirectory : nextExternal.getChildren(IBaseDirectoryWithFilesCounter.class))
                {
                    nextDirectory.clearCounter();
                }
            }
        }
        // mode is null because clear is not a parser model modification
        synchronized (this)
        {
            // The transaction gets only the modification set and the reparse flag; file lists are
            // null and mode is null, so modelFinished is not called.
            updateTransactionContext(softwareSystem, modification, null, null, null, null, null, softwareSystem.consumeNeedsReparseModification(), null);
        }

        scriptOutputStreamProvider.clearAllOutputStreams();

        // Listeners and the event follow the reset, outside any lock.
        listeners.forEach(l -> l.cleared(workerContext, softwareSystem));
        EventManager.getInstance().dispatch(this, new SoftwareSystemModifiedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class), modification));
    }

    /**
     * Full finish for a workspace-level change. Model processing runs when refactorings are
     * pending or the workspace or its filter changed, and the size check runs only for the latter
     * two. For example a set holding only WORKSPACE_FILTER_MODIFIED enables both, while pending
     * refactorings alone run processModel with a null result.
     */
    @Override
    public void finishModification(final IWorkerContext workerContext, final SoftwareSystem softwareSystem, final EnumSet<Modification> modification,
            final IModificationTrigger modificationTrigger, final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishModification' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishModification' must not be null";
        assert modification != null : "Parameter 'modification' of method 'finishWorkspaceModification' must not be null";
        assert result != null : "Parameter 'result' of method 'finishModification' must not be null";

        final boolean performFinishModelModification = refactoringsModified || modification.contains(Modification.WORKSPACE_MODIFIED)
                || modification.contains(Modification.WORKSPACE_FILTER_MODIFIED);
        final boolean performSizeCheck = modification.contains(Modification.WORKSPACE_MODIFIED)
                || modification.contains(Modification.WORKSPACE_FILTER_MODIFIED);
        // A copy is used so that VIRTUAL_MODEL_MODIFIED or REFACTORINGS_MODIFIED added during
        // issue processing never alter the caller's set.
        final EnumSet<Modification> modificationForDispatch = EnumSet.copyOf(modification);

        final Files files = softwareSystem.getUniqueExistingChild(Files.class);
        List<IModifiableFile> createdFiles = null;
        List<IModifiableFile> modifiedFiles = null;
        List<IModifiableFile> modifiedAdditionalInfoFiles = null;
        List<IModifiableFile> reloadedFiles = null;
        List<IModifiableFile> savedFiles = null;
        List<IModifiableFile> deletedFiles = null;
        List<IModifiableDirectory> createdDirectories = null;
        List<IModifiableDirectory> modifiedDirectories = null;
        List<IModifiableDirectory> deletedDirectories = null;

        synchronized (this)
        {
            if (performFinishModelModification)
            {
                processModel(workerContext, softwareSystem, performSizeCheck ? result : null);
                // Listeners hear about the component model change only when the model was actually
                // reprocessed.
                listeners.forEach(l -> l.componentModelModified(workerContext, softwareSystem));
            }
            finishIssueProcessing(workerContext, softwareSystem, modificationForDispatch);

            createdFiles = files.consumeCreatedModifiableFiles();
            modifiedFiles = files.consumeModifiedModifiableFiles();
            modifiedAdditionalInfoFiles = files.consumeAdditionalInformationModifiedModifiableFiles();
            reloadedFiles = files.consumeReloadedModifiableFiles();
            savedFiles = files.consumeSavedModifiableFiles();
            deletedFiles = files.consumeDeletedModifiableFiles();
            createdDirectories = files.consumeCreatedModifiableDirectoryPaths();
            modifiedDirectories = files.consumeModifiedModifiableDirectoryPaths();
            deletedDirectories = files.consumeDeletedModifiableDirectoryPaths();

            // Unlike the parser path, file lists are always recorded here, with the
            // NON_PARSER_MODEL mode.
            updateTransactionContext(softwareSystem, modificationForDispatch, modifiedFiles, savedFiles, createdFiles, deletedFiles, reloadedFiles,
                    softwareSystem.consumeNeedsReparseModification(), ModelFinishedMode.NON_PARSER_MODEL);
        }

        dispatchEvents(softwareSystem, modificationForDispatch, createdFiles, modifiedFiles, modifiedAdditionalInfoFiles, reloadedFiles, savedFiles,
                deletedFiles, createdDirectories, modifiedDirectories, deletedDirectories, modificationTrigger);

        // Deleted Groovy scripts release their output stream by script name, after the deletion
        // event has been sent.
        for (final IModifiableFile nextDeleted : deletedFiles)
        {
            if (nextDeleted instanceof GroovyScript)
            {
                scriptOutputStreamProvider.releaseOutputStream(((GroovyScript) nextDeleted).getName());
            }
        }
        clearDebugInfo();
    }

    @Override
    public void finishModification(final IWorkerContext workerContext, final SoftwareSystem softwareSystem, final EnumSet<Modification> modification,
            final OperationResult result)
    {
        finishModification(workerContext, softwareSystem, modification, null, result);
    }

    /**
     * Finish after restoring files, for example from undo/redo. Besides the usual triggers, the
     * model is reprocessed and applied when any restored file is the system file or a
     * ModifiableModel. Pending file lists are drained and discarded, and a single multi-file event
     * carrying the navigation state is built from the restored files. No transaction context is
     * updated.
     */
    @Override
    public void finishRestore(final IWorkerContext workerContext, final SoftwareSystem softwareSystem, final EnumSet<Modification> modification,
            final Collection<IModifiableFile> restoredFiles, final INavigationState navigationState, final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishRestore' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishRestore' must not be null";
        assert modification != null : "Parameter 'modification' of method 'finishRestore' must not be null";
        assert restoredFiles != null : "Parameter 'restoredFiles' of method 'finishRestore' must not be null";
        assert result != null : "Parameter 'result' of method 'finishRestore' must not be null";

        final boolean performFinishModelModification = refactoringsModified || modification.contains(Modification.WORKSPACE_MODIFIED)
                || modification.contains(Modification.WORKSPACE_FILTER_MODIFIED);
        final boolean performSizeCheck = modification.contains(Modification.WORKSPACE_MODIFIED)
                || modification.contains(Modification.WORKSPACE_FILTER_MODIFIED);
        final EnumSet<Modification> modificationForDispatch = EnumSet.copyOf(modification);

        synchronized (this)
        {
            boolean softwareSystemOrModifiableModelChanged = false;
            // The restored files are scanned only when the flags have not already decided on
            // processing, and the scan stops at the first match.
            if (!performFinishModelModification)
            {
                for (final IModifiableFile next : restoredFiles)
                {
                    if (next instanceof SoftwareSystemFile || next instanceof ModifiableModel)
                    {
                        softwareSystemOrModifiableModelChanged = true;
                        break;
                    }
                }
            }

            if (performFinishModelModification || softwareSystemOrModifiableModelChanged)
            {
                processModel(workerContext, softwareSystem, performSizeCheck ? result : null);
                applyModel(workerContext, softwareSystem);
            }

            finishIssueProcessing(workerContext, softwareSystem, modificationForDispatch);
        }

        consumeAllModifiablePaths(softwareSystem);

        final ISoftwareSystemProvider provider = softwareSystem.getExtension(ISoftwareSystemProvider.class);
        if (!modificationForDispatch.isEmpty())
        {
            // The extra true argument marks this system-modified event as coming from a restore,
            // distinct from the other finish paths.
            EventManager.getInstance().dispatch(this, attachDebugInfo(new SoftwareSystemModifiedEvent(provider, modificationForDispatch, true)));
        }

        if (!restoredFiles.isEmpty())
        {
            final MultipleModifiableFileModifiedEvent event = new MultipleModifiableFileModifiedEvent(provider);
            for (final IModifiableFile nextFile : restoredFiles)
            {
                event.add(nextFile, navigationState);
            }
            EventManager.getInstance().dispatch(this, attachDebugInfo(event));
        }
        clearDebugInfo();
    }

    /**
     * Lightweight finish without model processing, which must not be called with refactorings
     * pending. Only the issue flag and additional-info file changes are handled; the other pending
     * file and directory lists are left for a later finish, and no transaction context is updated.
     */
    @Override
    public void finishModification(final SoftwareSystem softwareSystem, final EnumSet<Modification> modification,
            final IModificationTrigger modificationTrigger)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishModification' must not be null";
        assert modification != null : "Parameter 'modification' of method 'finishModification' must not be null";
        assert !refactoringsModified : "No refactoring modifications expected";

        final EnumSet<Modification> modificationForDispatch = EnumSet.copyOf(modification);
        // Starts as an empty list, so the check below is safe even though the lock block always
        // replaces it.
        List<IModifiableFile> additionalInformationModifiedFiles = Collections.emptyList();

        synchronized (this)
        {
            if (issuesModified)
            {
                logger.debug("Issues modified");
                modificationForDispatch.add(Modification.VIRTUAL_MODEL_MODIFIED);
                issuesModified = false;

                //notify listeners about issue modifications
                listeners.forEach(l -> l.issuesModified(softwareSystem, modificationTrigger, modificationForDispatch));
            }
            additionalInformationModifiedFiles = softwareSystem.getUniqueExistingChild(Files.class).consumeAdditionalInformationModifiedModifiableFiles();
        }

        // Nothing is sent when there is neither a modification nor an additional-info change;
        // debug info is still cleared below.
        if (!modificationForDispatch.isEmpty() || !additionalInformationModifiedFiles.isEmpty())
        {
            final ISoftwareSystemProvider provider = softwareSystem.getExtension(ISoftwareSystemProvider.class);
            if (!modificationForDispatch.isEmpty())
            {
                EventManager.getInstance().dispatch(this, attachDebugInfo(new SoftwareSystemModifiedEvent(provider, modificationForDispatch)));
            }

            if (!additionalInformationModifiedFiles.isEmpty())
            {
                final MultipleModifiableFileModifiedEvent event = new MultipleModifiableFileModifiedEvent(provider);
                for (final IModifiableFile next : additionalInformationModifiedFiles)
                {
                    // Every entry gets only the ADDITIONAL_INFO_MODIFIED aspect and a null
                    // trigger.
                    event.add(next, null, EnumSet.of(Aspect.ADDITIONAL_INFO_MODIFIED));
                }
                EventManager.getInstance().dispatch(this, attachDebugInfo(event));
            }
        }
        clearDebugInfo();
    }

    @Override
    public void finishModification(final SoftwareSystem softwareSystem, final EnumSet<Modification> modification)
    {
        finishModification(softwareSystem, modification, null);
    }

    /**
     * Synchronized with attach and clear, so info added from another thread is never lost
     * mid-finish; an empty string fails the assertion, and repeated strings are kept once.
     */
    @Override
    public synchronized void addDebugInfo(final String info)
    {
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'addDebugInfo' must not be empty";

        if (debugInfo == null)
        {
            debugInfo = new LinkedHashSet<>();
        }
        debugInfo.add(info);
    }

    /**
     * Attaches the current debug set to the event only when it holds something, and returns the
     * same event so the call can wrap a constructor inline.
     */
    private synchronized <T extends Event> T attachDebugInfo(final T event)
    {
        assert event != null : "Parameter 'event' of method 'addDebugInfo' must not be null";

        if (debugInfo != null && !debugInfo.isEmpty())
        {
            event.addDebugInfo(debugInfo);
        }
        return event;
    }

    /**
     * Logs the collected info at trace level before emptying it; the set object itself is kept for
     * reuse.
     */
    private synchronized void clearDebugInfo()
    {
        if (debugInfo != null && !debugInfo.isEmpty())
        {
            if (logger.isTraceEnabled())
            {
                logger.trace("### Clearing debug info ###");
                for (final String next : debugInfo)
                {
                    logger.trace(next);
                }
                logger.trace("### Cleared ###");
            }
            debugInfo.clear();
        }
    }

    /**
     * Merges one finish into the innermost open transaction and does nothing when no transaction
     * is open. Null file lists are skipped, which is how the clear and non-refresh parser paths
     * record only modifications and the reparse flag. The system is set on every call, so the
     * context always refers to the last finished system.
     */
    private void updateTransactionContext(final SoftwareSystem softwareSystem, final EnumSet<Modification> modifications,
            final List<IModifiableFile> modifiedFiles, final List<IModifiableFile> savedFiles, final List<IModifiableFile> createdFiles,
            final List<IModifiableFile> deletedFiles, final List<IModifiableFile> reloadedFiles, final NeedsReparse needsReparseFlagModification,
            final ModelFinishedMode mode)
    {
        final TransactionContext currentTransactionContext = transactionContexts.peek();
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

            // modelFinished is called only when a mode is given and debug logging is enabled, so
            // clear never reports it.
            if (mode != null && logger.isDebugEnabled())
            {
                currentTransactionContext.modelFinished(mode);
            }
        }
    }

    /**
     * Starts a transaction by pushing a new context with the next id and returns that id. The
     * assertion requires that the currently innermost context, if any, has recorded nothing yet.
     */
    @Override
    public synchronized long openSystem(final String name, final boolean invalidatesParserModel, final INavigationState navigationState,
            final boolean isUndoable)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'startTransaction' must not be empty";
        assert transactionContexts.peekFirst() == null || transactionContexts.peekFirst().isEmpty() : "Context '" + transactionContexts.peekFirst().toString()
                + "' must still be empty when starting new context '" + name + "'";

        logger.debug("Start transaction: " + name);
        final TransactionContext transactionContext = new TransactionContext(name, invalidatesParserModel, navigationState, isUndoable, transactionCounter++);
        transactionContexts.push(transactionContext);
        return transactionContext.getId();
    }

    /**
     * Ends the innermost transaction, whose name must match. A context that recorded changes for a
     * known system is handed to the system's undo/redo extension, which reports into the returned
     * result. The context is popped in every case.
     */
    @Override
    public synchronized OperationResult loadSystem(final String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'finishTransaction' must not be empty";
        assert !transactionContexts.isEmpty() : "No transaction running for method 'finishTransaction'";

        final TransactionContext currentTransactionContext = transactionContexts.peek();
        assert currentTransactionContext.getName().equals(name) : "start/finish transaction name does not match: " + currentTransactionContext.getName()
                + "/" + name;
        logger.debug("Finish transaction: " + currentTransactionContext.getName());

        final OperationResult result = new OperationResult("Finish transaction: " + currentTransactionContext.getName());

        if (!currentTransactionContext.isEmpty() && currentTransactionContext.getSoftwareSystem() != null)
        {
            currentTransactionContext.getSoftwareSystem().getExtension(UndoRedoExtension.class).recordTransaction(currentTransactionContext, result);
        }

        transactionContexts.pop();
        return result;
    }

    /**
     * Cancels the innermost transaction: it is popped without recording and logged as a warning,
     * and the pending file lists of its system are drained so they are not reported later.
     */
    @Override
    public synchronized void closeSystem()
    {
        assert !transactionContexts.isEmpty() : "No transaction running for method 'cancelTransaction'";

        final TransactionContext currentTransactionContext = transactionContexts.pop();
        logger.warn("Transaction cancelled - context removed without processing: " + currentTransactionContext.toString());
        final SoftwareSystem softwareSystem = currentTransactionContext.getSoftwareSystem();
        if (softwareSystem != null)
        {
            consumeAllModifiablePaths(softwareSystem);
        }
    }

    /**
     * Creates a context that is not pushed, but it takes an id from the same counter, so its id
     * differs from those of pushed contexts.
     */
    @Override
    public synchronized TransactionContext createTxContextForFileHistoryInitialization()
    {
        return new TransactionContext("Initial state creation", false, null, true, transactionCounter++);
    }
}
