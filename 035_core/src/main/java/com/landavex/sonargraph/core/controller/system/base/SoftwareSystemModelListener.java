/*
 * Callbacks through which an extension is told about software system model events: initialization,
 * parser and component model changes, refreshes, analyzer runs and resets, clearing, transactions,
 * save-as, release and restore. Every method has a default whose body only asserts its arguments,
 * so an implementor overrides just the callbacks it needs and the others do nothing. These
 * assertions run only when Java assertions are enabled, and they state the argument rules each
 * callback keeps; arguments they leave out are not checked.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.transaction.TransactionContext;

import de.schlichtherle.truezip.file.TFile;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public interface SoftwareSystemModelListener extends IExtension
{
    /**
     * Receives an OperationResult, so an override can report initialization problems into result
     * instead of throwing; all three arguments must be non-null.
     */
    default void systemInitialized(IWorkerContext workerContext, SoftwareSystem softwareSystem, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'initialized' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'initialized' must not be null";
        assert result != null : "Parameter 'result' of method 'initialized' must not be null";
    }

    /**
     * Unlike parserModelModified, this carries no result, so an override has no result object to
     * report problems into.
     */
    default void aboutToModifyParserModel(IWorkerContext workerContext, SoftwareSystem softwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'aboutToModifyParserModel' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'aboutToModifyParserModel' must not be null";
    }

    /**
     * onSystemOpen is passed through unchecked, while workerContext, softwareSystem and result
     * must be non-null.
     */
    default void parserModelModified(IWorkerContext workerContext, SoftwareSystem softwareSystem, boolean onSystemOpen, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'parserModelModified' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'parserModelModified' must not be null";
        assert result != null : "Parameter 'result' of method 'parserModelModified' must not be null";
    }

    /**
     * Like parserModelModified but without a result; only workerContext and softwareSystem are
     * asserted.
     */
    default void componentModelModified(IWorkerContext workerContext, SoftwareSystem softwareSystem, boolean onSystemOpen)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'componentModelModified' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'componentModelModified' must not be null";
    }

    /**
     * workerContext, softwareSystem and result must all be non-null.
     */
    default void refreshPerformed(IWorkerContext workerContext, SoftwareSystem softwareSystem, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refreshPerformed' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'refreshPerformed' must not be null";
        assert result != null : "Parameter 'result' of method 'refreshPerformed' must not be null";
    }

    /**
     * Only the context, the system, the modification set and the event list are asserted;
     * restoredFiles and navigationState are not checked, so an override should not assume they are
     * non-null.
     */
    default void modelModificationFinished(IWorkerContext workerContext, SoftwareSystem softwareSystem,
            EnumSet<ModelModificationInfo.ModelModification> modelModifications, List<SoftwareSystemEvent> eventsToDispatch,
            List<IModifiableFile> restoredFiles, INavigationState navigationState)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'modelModificationFinished' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'modelModificationFinished' must not be null";
        assert modelModifications != null : "Parameter 'modelModifications' of method 'modelModificationFinished' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'modelModificationFinished' must not be null";
    }

    /**
     * modifications is not asserted, unlike mode, configuration, workerContext and result.
     */
    default void analyzerConfigurationChanged(IWorkerContext workerContext, AnalyzerConfigurationChangeMode mode, AnalyzerConfiguration configuration,
            EnumSet<Modification> modifications, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'analyzerConfigurationChanged' must not be null";
        assert mode != null : "Parameter 'mode' of method 'analyzerConfigurationChanged' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'analyzerConfigurationChanged' must not be null";
        assert result != null : "Parameter 'result' of method 'analyzerConfigurationChanged' must not be null";
    }

    /**
     * Has no worker context or result; analyzerId and the three flags are unchecked, while
     * softwareSystem and eventsToDispatch must be non-null.
     */
    default void analyzerFinished(SoftwareSystem softwareSystem, IAnalyzerId analyzerId, boolean issuesModified, boolean metricValuesAdded,
            boolean metricDescriptorAdded, List<SoftwareSystemEvent> eventsToDispatch)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'analyzerFinished' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'analyzerFinished' must not be null";
    }

    /**
     * The only callback here that rejects an empty collection: analyzerIds must be non-null and
     * hold at least one id.
     */
    default void analyzersReset(Set<IAnalyzerId> analyzerIds)
    {
        assert analyzerIds != null && !analyzerIds.isEmpty() : "Parameter 'analyzerIds' of method 'analyzersReset' must not be empty";
    }

    /**
     * analyzerIds must be non-null but, unlike in analyzersReset, may be empty; onSystemClose is
     * passed through unchecked.
     */
    default void finishAnalyzersReset(SoftwareSystem softwareSystem, Set<IAnalyzerId> analyzerIds, boolean onSystemClose,
            List<SoftwareSystemEvent> eventsToDispatch)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishAnalyzersReset' must not be null";
        assert analyzerIds != null : "Parameter 'analyzerIds' of method 'finishAnalyzersReset' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'finishAnalyzersReset' must not be null";
    }

    /**
     * Takes only the system, which must be non-null.
     */
    default void analyzersFinished(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'analyzersFinished' must not be null";
    }

    /**
     * aboutToClear and cleared share one signature, and every argument of both must be non-null.
     */
    default void aboutToClear(IWorkerContext workerContext, SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToDispatch, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'aboutToClear' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'aboutToClear' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'aboutToClear' must not be null";
        assert result != null : "Parameter 'result' of method 'aboutToClear' must not be null";
    }

    default void cleared(IWorkerContext workerContext, SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToDispatch, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'cleared' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'cleared' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'cleared' must not be null";
        assert result != null : "Parameter 'result' of method 'cleared' must not be null";
    }

    /**
     * Receives a TransactionContext rather than a worker context; all three arguments must be
     * non-null.
     */
    default void transactionFinished(SoftwareSystem softwareSystem, TransactionContext context, OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'transactionFinished' must not be null";
        assert context != null : "Parameter 'context' of method 'transactionFinished' must not be null";
        assert result != null : "Parameter 'result' of method 'transactionFinished' must not be null";
    }

    /**
     * oldSystemDirectory is a TrueZIP TFile and, like the other three arguments, must be non-null.
     */
    default void savedAs(SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToDispatch, TFile oldSystemDirectory, OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'savedAs' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'savedAs' must not be null";
        assert result != null : "Parameter 'result' of method 'savedAs' must not be null";
        assert oldSystemDirectory != null : "Parameter 'oldSystemDirectory' of method 'savedAs' must not be null";
    }

    /**
     * No worker context is passed; all three arguments must be non-null.
     */
    default void released(SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToDispatch, OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'released' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'released' must not be null";
        assert result != null : "Parameter 'result' of method 'released' must not be null";
    }

    /**
     * workerContext, softwareSystem and result must be non-null.
     */
    default void finishRestore(IWorkerContext workerContext, SoftwareSystem softwareSystem, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishRestore' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishRestore' must not be null";
        assert result != null : "Parameter 'result' of method 'finishRestore' must not be null";
    }
}
