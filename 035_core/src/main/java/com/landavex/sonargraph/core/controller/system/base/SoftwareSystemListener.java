/*
 * Declares the callbacks a listener can receive about a SoftwareSystem: initialization, parser and
 * component model changes, refresh, model modification, analysis, clearing, transactions, save-as,
 * release and restore. Every method is a default whose body only asserts that its reference
 * parameters are non-null, so an implementer overrides just the notifications it needs and the
 * rest do nothing. The asserts run only when the JVM has assertions enabled; otherwise each
 * default is empty. An override that does not call SoftwareSystemListener.super skips these
 * checks.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.transaction.TransactionContext;

import java.util.EnumSet;
import java.util.List;

/**
 * Has no abstract methods, so an implementing class compiles without overriding anything and each
 * callback is optional.
 */
public interface SoftwareSystemListener
{
    /**
     * Asserts the worker context, system and result; the default neither reads nor changes the
     * result.
     */
    default public void initialized(IWorkerContext workerContext, SoftwareSystem system, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'initialized' must not be null";
        assert system != null : "Parameter 'softwareSystem' of method 'initialized' must not be null";
        assert result != null : "Parameter 'result' of method 'initialized' must not be null";
    }

    /**
     * Takes no result or event list, so only the worker context and system are asserted.
     */
    default public void aboutToModifyParserModel(IWorkerContext workerContext, SoftwareSystem system)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'aboutToModifyParserModel' must not be null";
        assert system != null : "Parameter 'softwareSystem' of method 'aboutToModifyParserModel' must not be null";
    }

    /**
     * onSystemOpen is a primitive and cannot be null, so only the worker context and system are
     * asserted.
     */
    default public void componentModelModified(IWorkerContext workerContext, SoftwareSystem system, boolean onSystemOpen)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'componentModelModified' must not be null";
        assert system != null : "Parameter 'softwareSystem' of method 'componentModelModified' must not be null";
    }

    /**
     * Same checks as initialized: worker context, system and result must all be non-null.
     */
    default public void refreshPerformed(IWorkerContext workerContext, SoftwareSystem system, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refreshPerformed' must not be null";
        assert system != null : "Parameter 'softwareSystem' of method 'refreshPerformed' must not be null";
        assert result != null : "Parameter 'result' of method 'refreshPerformed' must not be null";
    }

    /**
     * Asserts the first four arguments; navigationState has no assertion, so a null value passes
     * this default.
     */
    default public void modelModificationFinished(IWorkerContext workerContext, SoftwareSystem system,
            EnumSet<ModelModificationInfo.ModelModification> modelModifications, List<SoftwareSystemEvent> eventsToDispatch, INavigationState navigationState)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'modelModificationFinished' must not be null";
        assert system != null : "Parameter 'softwareSystem' of method 'modelModificationFinished' must not be null";
        assert modelModifications != null : "Parameter 'modelModifications' of method 'modelModificationFinished' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'modelModificationFinished' must not be null";
    }

    /**
     * Receives no worker context; the three booleans are primitives, so only system and
     * eventsToDispatch are asserted.
     */
    default public void analyzerFinished(SoftwareSystem system, boolean issuesModified, boolean metricValuesAdded, boolean metricDescriptorAdded, List<SoftwareSystemEvent> eventsToDispatch)
    {
        assert system != null : "Parameter 'softwareSystem' of method 'analyzerFinished' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'analyzerFinished' must not be null";
    }

    /**
     * Asserts the worker context, system and event list; result has no assertion here, so a null
     * value passes this default.
     */
    default public void cleared(IWorkerContext workerContext, SoftwareSystem system, List<SoftwareSystemEvent> eventsToDispatch, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'cleared' must not be null";
        assert system != null : "Parameter 'softwareSystem' of method 'cleared' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'cleared' must not be null";
    }

    /**
     * Receives the TransactionContext alongside the system and result; all three references are
     * asserted.
     */
    default public void transactionFinished(SoftwareSystem system, TransactionContext context, OperationResult result)
    {
        assert system != null : "Parameter 'softwareSystem' of method 'transactionFinished' must not be null";
        assert context != null : "Parameter 'context' of method 'transactionFinished' must not be null";
        assert result != null : "Parameter 'result' of method 'transactionFinished' must not be null";
    }

    /**
     * Receives no worker context; system, event list and result are all asserted.
     */
    default public void savedAs(SoftwareSystem system, List<SoftwareSystemEvent> eventsToDispatch, OperationResult result)
    {
        assert system != null : "Parameter 'softwareSystem' of method 'savedAs' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'savedAs' must not be null";
        assert result != null : "Parameter 'result' of method 'savedAs' must not be null";
    }

    /**
     * Same parameters and checks as savedAs: system, event list and result must be non-null.
     */
    default public void released(SoftwareSystem system, List<SoftwareSystemEvent> eventsToDispatch, OperationResult result)
    {
        assert system != null : "Parameter 'softwareSystem' of method 'released' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'released' must not be null";
        assert result != null : "Parameter 'result' of method 'released' must not be null";
    }

    /**
     * Asserts the worker context, system and result, like initialized, and takes no event list.
     */
    default public void finishRestore(IWorkerContext workerContext, SoftwareSystem system, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishRestore' must not be null";
        assert system != null : "Parameter 'softwareSystem' of method 'finishRestore' must not be null";
        assert result != null : "Parameter 'result' of method 'finishRestore' must not be null";
    }
}
