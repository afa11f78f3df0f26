/*
 * Gathers the results of the controller's cycle and cycle-metrics analyzers whose execution level
 * is not below the controller's current one. It leaves out any ids the caller names. Selection
 * runs first over all analyzer ids, and the selected results are then fetched in the same order.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class CycleGroupResultCollector
{
    static List<AnalyzerResult> getCycleGroupResults(AnalyzerController controller, Set<IAnalyzerId> analyzerIdsToExclude)
    {
        assert controller != null : "Parameter 'controller' of method 'getCycleGroupResults' must not be null";
        assert analyzerIdsToExclude != null : "Parameter 'analyzerIdsToExclude' of method 'getCycleGroupResults' must not be null";

        final List<IAnalyzerId> requiredAnalyzerIds = new ArrayList<>();
        final AnalyzerExecutionLevel currentLevel = controller.getExecutionLevel();
        for (final IAnalyzerId nextId : controller.getAnalyzerIds())
        {
            // All three tests must pass: the id is not excluded, its group is CYCLES or
            // CYCLE_METRICS, and its level ordinal is at least the current one. For example, with
            // a current level ordinal of 1, analyzers at ordinal 0 are dropped, while those at 1
            // or 2 are kept.
            if (analyzerIdsToExclude.contains(nextId) == false
                    && (nextId.getGroup() == AnalyzerGroup.CYCLES || nextId.getGroup() == AnalyzerGroup.CYCLE_METRICS)
                    && nextId.getExecutionLevel().ordinal() >= currentLevel.ordinal())
            {
                requiredAnalyzerIds.add(nextId);
            }
        }

        final List<AnalyzerResult> results = new ArrayList<>();
        for (final IAnalyzerId nextRequired : requiredAnalyzerIds)
        {
            // Results keep the order of the controller's analyzer ids.
            results.add(controller.getAnalyzerResult(nextRequired));
        }
        return results;
    }
}
