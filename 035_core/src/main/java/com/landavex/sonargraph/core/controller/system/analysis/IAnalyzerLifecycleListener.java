package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.event.Modification;

import java.util.EnumSet;
import java.util.Set;

/**
 * Receives configuration, reset and update events of analyzers. Every method has a default, so an
 * implementer overrides only what it needs.
 */
public interface IAnalyzerLifecycleListener
{
    /**
     * RESTORE and OPEN always come with an empty modification set. Only MODIFICATION carries
     * changes to inspect.
     */
    public static enum Mode
    {
        RESTORE,
        OPEN,
        MODIFICATION;
    }

    /**
     * Called after the configuration has been changed. Called for all configured analyzers when restored or added:
     * modifications will be empty set and mode will be either RESTORE or OPEN.
     * In case of mode MODIFICATION modifications can be checked.
     */
    @SuppressWarnings("unused")
    default void configurationChanged(IWorkerContext context, Mode mode, AnalyzerConfiguration configuration, EnumSet<Modification> modifications,
            OperationResult result)
    {
        // The default body only checks preconditions. modifications is not asserted and may be
        // empty.
        assert context != null : "Parameter 'workerContext' of method 'configurationChanged' must not be null";
        assert mode != null : "Parameter 'mode' of method 'configurationChanged' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'configurationChanged' must not be null";
        assert result != null : "Parameter 'result' of method 'configurationChanged' must not be null";
    }

    /**
     * Called after analyzers have been reset.
     */
    default void analyzersReset(Set<IAnalyzerId> analyzerIds)
    {
        assert analyzerIds != null : "Parameter 'analyzerIds' of method 'analyzersReset' must not be null";
    }

    /**
     * Called at the end of analysis if any analyzer was executed.
     */
    default void analyzersUpdated()
    {
        // nothing
    }
}
