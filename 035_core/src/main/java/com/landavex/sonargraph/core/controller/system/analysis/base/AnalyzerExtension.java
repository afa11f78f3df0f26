/*
 * Model extension for the analyzer lifecycle. A worker context is passed to prepareAnalyzers,
 * executeAnalyzers and finishAnalyzers, and further methods reset groups and select, filter or
 * expand analyzer ids, including dependents and groups affected by changed analyzers. An execution
 * level is exposed alongside.
 */
package com.landavex.sonargraph.core.controller.system.analysis.base;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.IExtension;

import java.util.Collection;
import java.util.Set;

public interface AnalyzerExtension extends IExtension
{
    AnalyzerExecutionLevel getExecutionLevel();

    /**
     * Returns a set of groups computed from the given groups and reset mode.
     */
    Set<AnalyzerGroup> resetGroups(Set<AnalyzerGroup> analyzerGroups, ResetMode resetMode);

    Set<IAnalyzerId> getAnalyzerIdsToReset(ResetMode resetMode);

    Set<IAnalyzerId> filterAnalyzerIds(Set<IAnalyzerId> analyzerIds);

    void prepareAnalyzers(IWorkerContext workerContext);

    /**
     * The flag lets a caller request that every analyzer be executed.
     */
    void executeAnalyzers(IWorkerContext workerContext, boolean forceExecutionOfAllAnalyzers);

    Set<AnalyzerGroup> getGroupsToExecute(Collection<AnalyzerGroup> groupsOfChangedAnalyzers);

    Set<IAnalyzerId> getDependentAnalyzerIds(Set<IAnalyzerId> analyzerIds);

    void finishAnalyzers(IWorkerContext workerContext);
}
