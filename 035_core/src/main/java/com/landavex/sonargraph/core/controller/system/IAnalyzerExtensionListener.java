package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.event.Modification;

import java.util.EnumSet;
import java.util.Set;

/**
 * Every method has a default, so an implementer overrides only the notifications it needs. The
 * defaults only check preconditions.
 */
public interface IAnalyzerExtensionListener
{
    /**
     * Passed to configurationChanged to say in which context the call happens: restore, open or
     * modification.
     */
    public static enum Mode
    {
        RESTORE,
        OPEN,
        MODIFICATION;
    }

    /**
     * This function is called when the analyzer configuration has changed.
     * The new configuration is passed to the listener.
     * @param workerContext the worker context
     * @param mode the context within which this method is called.
     * @param configuration the new analyzer configuration.
     * @param result the result of the change.
     */
    default void configurationChanged(IWorkerContext workerContext, Mode mode, AnalyzerConfiguration configuration,
            EnumSet<Modification> modifications, OperationResult result)
    {
        // modifications is not asserted here, so an override must not assume it is non-null.
        assert workerContext != null : "Parameter 'workerContext' of method 'configurationChanged' must not be null";
        assert mode != null : "Parameter 'mode' of method 'configurationChanged' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'configurationChanged' must not be null";
        assert result != null : "Parameter 'result' of method 'configurationChanged' must not be null";
    }

    /**
     * This function is a notification about resetting references of analyzers.
     * @param analyzerIds analyzer ids of analyzers to reset
     */
    default void analyzersReset(Set<IAnalyzerId> analyzerIds)
    {
        // An empty set passes the check, so an override must tolerate being called with no
        // analyzer ids.
        assert analyzerIds != null : "Parameter 'analyzerIds' of method 'analyzersReset' must not be null";
    }

    /**
     * Carries no arguments, so a listener must look up any state it needs itself.
     */
    default void onNotification()
    {
        //Nothing to do
    }

}
