/*
 * Defines callbacks a component can implement to be told about analyzer configuration changes,
 * analyzer resets and general analyzer changes. Every method has an empty default body, so an
 * implementer overrides only the events it cares about. The defaults still check their non-null
 * arguments with assertions.
 */
package com.landavex.sonargraph.core.controller.system.analysis.base;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.event.Modification;

import java.util.EnumSet;
import java.util.Set;

public interface IAnalyzerLifecycleListener
{
    /**
     * Tells which situation triggered configurationChanged; this interface only passes the value
     * through and attaches no behaviour to it.
     */
    public static enum Mode
    {
        RESTORE,
        OPEN,
        MODIFICATION
    }

    /**
     * The default body only asserts its arguments; modifications is the one parameter left
     * unchecked, so an override cannot rely on it being non-null.
     */
    default void configurationChanged(IWorkerContext workerContext, Mode mode, AnalyzerConfiguration configuration, EnumSet<Modification> modifications,
            OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'configurationChanged' must not be null";
        assert mode != null : "Parameter 'mode' of method 'configurationChanged' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'configurationChanged' must not be null";
        assert result != null : "Parameter 'result' of method 'configurationChanged' must not be null";

        // Do nothing
    }

    default void analyzersReset(Set<IAnalyzerId> analyzerIds)
    {
        assert analyzerIds != null : "Parameter 'analyzerIds' of method 'analyzersReset' must not be null";
        //Do nothing by default
    }

    default void analyzersChanged()
    {
        //Do nothing by default
    }
}
