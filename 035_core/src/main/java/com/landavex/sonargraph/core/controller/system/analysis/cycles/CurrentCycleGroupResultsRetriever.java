/*
 * Selects the results of currently available analyzers in the cycle and cycle-metric groups whose
 * execution level is at or above the controller's current level, skipping an exclusion set, so
 * they can serve as prerequisites of another analyzer job.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class CurrentCycleGroupResultsRetriever
{
    static List<AnalyzerResult> getCycleGroupResults(IAnalyzerController controller, Set<IAnalyzerId> analyzerIdsToExclude)
    {
        assert controller != null : "Parameter 'controller' of method 'getCycleGroupResults' must not be null";
        assert analyzerIdsToExclude != null : "Parameter 'analyzerIdsToExclude' of method 'getCycleGroupResults' must not be null";

        final List<IAnalyzerId> requiredAnalyserIds = new ArrayList<>();
        final AnalyzerExecutionLevel currentLevel = controller.getAnalyzerExecutionLevel();
        for (IAnalyzerId nextId : controller.getCurrentlyAvailableAnalyzerIds())
        {
            // Because the comparison uses ordinals, an analyzer is kept only if its level constant
            // is declared no earlier than the current one. Excluded ids are skipped even if they
            // otherwise qualify.
            if (!analyzerIdsToExclude.contains(nextId) && (nextId.getGroup() == AnalyzerGroup.CYCLES || nextId.getGroup() == AnalyzerGroup.CYCLE_METRICS)
                    && nextId.getExecutionLevel().ordinal() >= currentLevel.ordinal())
            {
                requiredAnalyserIds.add(nextId);
            }
        }

        final List<AnalyzerResult> results = new ArrayList<>();
        // Results are fetched in the order the controller listed the ids, and an empty selection
        // yields an empty list.
        for (IAnalyzerId nextRequired : requiredAnalyserIds)
        {
            results.add(controller.getResultFor(nextRequired));
        }
        return results;
    }
}
