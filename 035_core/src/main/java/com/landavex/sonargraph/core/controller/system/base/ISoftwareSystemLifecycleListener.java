/*
 * Defines listener hooks, all default methods, for points in a SoftwareSystem's life:
 * initialization, parser and component model changes, refresh, analyzer runs and resets, clearing,
 * transactions, save-as, release and restore. Every default body only asserts that its required
 * arguments are non-null, so an implementer overrides just the hooks it needs and the others do
 * nothing. With Java assertions disabled, the defaults have no effect at all. Many hooks receive
 * an OperationResult and a List of SoftwareSystemEvent to dispatch; the defaults check these but
 * never change them.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.transaction.TransactionContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * An implementation may override any subset of these hooks, or none, since every method has a
 * default body.
 */
public interface ISoftwareSystemLifecycleListener extends IExtension
{
    default void initialized(final IWorkerContext workerContext, final SoftwareSystem softwareSystem, final OperationResult result)
    {
        // Each assert throws AssertionError only when the JVM runs with assertions enabled (-ea);
        // otherwise a null argument passes silently. An override skips these checks unless it
        // calls ISoftwareSystemLifecycleListener.super.initialized(...).
        assert workerContext != null : "Parameter 'workerContext' of method 'initialized' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'initialized' must not be null";
        assert result != null : "Parameter 'result' of method 'initialized' must not be null";
    }

    default void aboutToModifyParserModel(final IWorkerContext workerContext, final SoftwareSystem softwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'aboutToModifyParserModel' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'aboutToModifyParserModel' must not be null";
    }

    /**
     * The boolean onSystemOpen is a primitive and cannot be null, so only the three reference
     * parameters are checked.
     */
    default void parserModelModified(final IWorkerContext workerContext, final SoftwareSystem softwareSystem, final boolean onSystemOpen,
            final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'parserModelModified' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'parserModelModified' must not be null";
        assert result != null : "Parameter 'result' of method 'parserModelModified' must not be null";
    }

    /**
     * Unlike parserModelModified, this hook gets no OperationResult, so an override has no result
     * object here to report problems into.
     */
    default void componentModelModified(final IWorkerContext workerContext, final SoftwareSystem softwareSystem, boolean onSystemOpen)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'componentModelModified' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'componentModelModified' must not be null";
    }

    default void aboutToRefresh(final IWorkerContext workerContext, final SoftwareSystem softwareSystem,
            final EnumSet<Modification> modifications)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'aboutToRefresh' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'aboutToRefresh' must not be null";
        // The EnumSet must be non-null but may be empty; an empty set passes this check.
        assert modifications != null : "Parameter 'modifications' of method 'aboutToRefresh' must not be null";
    }

    default void parserModelRefreshPerformed(final IWorkerContext workerContext, final SoftwareSystem softwareSystem,
            final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'parserModelRefreshPerformed' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'parserModelRefreshPerformed' must not be null";
        assert result != null : "Parameter 'result' of method 'parserModelRefreshPerformed' must not be null";
    }

    /**
     * The checks cover only the first four parameters. restoredFiles and navigationState are never
     * asserted, so the default accepts null for both, and an override that reads them must handle
     * null itself.
     */
    default void modelModificationFinished(final IWorkerContext workerContext, final SoftwareSystem softwareSystem,
            final EnumSet<ModelModificationInfo.ModelModification> modelModifications, final List<SoftwareSystemEvent> eventsToDispatch,
            final List<IModifiableFile> restoredFiles, final INavigationState navigationState)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'modelModificationFinished' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'modelModificationFinished' must not be null";
        assert modelModifications != null : "Parameter 'modelModifications' of method 'modelModificationFinished' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'modelModificationFinished' must not be null";
    }

    default void parserModelModificationCycleFinished(final IWorkerContext workerContext, final SoftwareSystem softwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'parserModelModificationCycleFinished' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'parserModelModificationCycleFinished' must not be null";
    }

    /**
     * This hook receives no SoftwareSystem, only the changed AnalyzerConfiguration and a mode. The
     * modifications set is not asserted, so null passes the default.
     */
    default void analyzerConfigurationChanged(final IWorkerContext workerContext, final AnalyzerConfigurationChangeMode mode,
            final AnalyzerConfiguration configuration, final EnumSet<Modification> modifications, final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'analyzerConfigurationChanged' must not be null";
        assert mode != null : "Parameter 'mode' of method 'analyzerConfigurationChanged' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'analyzerConfigurationChanged' must not be null";
        assert result != null : "Parameter 'result' of method 'analyzerConfigurationChanged' must not be null";
    }

    /**
     * No IWorkerContext is passed here, and analyzerId is not asserted, so a null id passes the
     * default. The three booleans are primitives and need no check.
     */
    default void analyzerFinished(final SoftwareSystem softwareSystem, final IAnalyzerId analyzerId, final boolean issuesModified,
            final boolean metricValuesAdded, boolean metricDescriptorAdded, final List<SoftwareSystemEvent> eventsToDispatch)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'analyzerFinished' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'analyzerFinished' must not be null";
    }

    default void analyzersReset(final Set<IAnalyzerId> analyzerIds)
    {
        // This is the only check in the interface that also rejects an empty collection. For
        // Set.of(), isEmpty() is true, so the condition is false and the assertion fails. For
        // null, the && stops at the first test and fails with the same "must not be empty"
        // message.
        assert analyzerIds != null
                && !analyzerIds.isEmpty() : "Parameter 'analyzerIds' of method 'analyzersReset' must not be empty";
    }

    default void finishAnalyzersReset(final SoftwareSystem softwareSystem, final Set<IAnalyzerId> analyzerIds,
            final boolean onSystemClose, final List<SoftwareSystemEvent> eventsToDispatch)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishAnalyzersReset' must not be null";
        // In contrast to analyzersReset, only null is rejected here; an empty analyzerIds set
        // passes this default.
        assert analyzerIds != null : "Parameter 'analyzerIds' of method 'finishAnalyzersReset' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'finishAnalyzersReset' must not be null";
    }

    /**
     * This hook takes only the system, so an override has no events list or result object to fill.
     */
    default void analyzersFinished(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'analyzersFinished' must not be null";
    }

    default void aboutToClear(final IWorkerContext workerContext, final SoftwareSystem softwareSystem,
            final List<SoftwareSystemEvent> eventsToDispatch, final OperationResult result)
    {
        // aboutToClear and cleared assert the same four parameters, so an override of either can
        // rely on all four being non-null only when assertions are enabled.
        assert workerContext != null : "Parameter 'workerContext' of method 'aboutToClear' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'aboutToClear' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'aboutToClear' must not be null";
        assert result != null : "Parameter 'result' of method 'aboutToClear' must not be null";
    }

    default void cleared(final IWorkerContext workerContext, final SoftwareSystem softwareSystem,
            final List<SoftwareSystemEvent> eventsToDispatch, final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'cleared' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'cleared' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'cleared' must not be null";
        assert result != null : "Parameter 'result' of method 'cleared' must not be null";
    }

    default void transactionFinished(final SoftwareSystem softwareSystem, final TransactionContext context,
            final OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'transactionFinished' must not be null";
        assert context != null : "Parameter 'context' of method 'transactionFinished' must not be null";
        assert result != null : "Parameter 'result' of method 'transactionFinished' must not be null";
    }

    default void savedAs(final SoftwareSystem softwareSystem, final List<SoftwareSystemEvent> eventsToDispatch,
            final EnumSet<Modification> modifications, final TFile oldSystemDirectory,
            final OperationResult result, final boolean baseDirectoryChanged)
    {
        // oldSystemDirectory is a TrueZIP TFile and is checked last. The asserts are independent,
        // so their order only decides which message appears when several arguments are null.
        // baseDirectoryChanged is a primitive and is not checked.
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'savedAs' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'savedAs' must not be null";
        assert modifications != null : "Parameter 'modifications' of method 'savedAs' must not be null";
        assert result != null : "Parameter 'result' of method 'savedAs' must not be null";
        assert oldSystemDirectory != null : "Parameter 'oldSystemDirectory' of method 'savedAs' must not be null";
    }

    /**
     * All three parameters of released are required; like several other hooks, it receives the
     * events list and the OperationResult.
     */
    default void released(final SoftwareSystem softwareSystem, final List<SoftwareSystemEvent> eventsToDispatch, final OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'released' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'released' must not be null";
        assert result != null : "Parameter 'result' of method 'released' must not be null";
    }

    default void finishRestore(final IWorkerContext workerContext, final SoftwareSystem softwareSystem, final OperationResult result)
    {
        // finishRestore requires the worker context, the system and the result object, all three
        // non-null under the same assertion rule.
        assert workerContext != null : "Parameter 'workerContext' of method 'finishRestore' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishRestore' must not be null";
        assert result != null : "Parameter 'result' of method 'finishRestore' must not be null";
    }
}
