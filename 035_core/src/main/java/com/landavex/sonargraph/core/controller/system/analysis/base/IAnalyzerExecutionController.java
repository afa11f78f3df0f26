/*
 * Declares an extension contract for running, cancelling and resetting analyzers, addressed by
 * group, by individual id or all at once, and for waiting on them through a worker context. The
 * run and cancel methods return sets of the type they take, groups for groups and ids for ids.
 * Only the group and all-analyzer resets take a ResetMode.
 */
package com.landavex.sonargraph.core.controller.system.analysis.base;

import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.Collection;
import java.util.Set;

public interface IAnalyzerExecutionController extends IExtension
{
    AnalyzerExecutionLevel getAnalyzerExecutionLevel();

    Set<AnalyzerGroup> cancelAndResetAnalyzerGroups(Set<AnalyzerGroup> analyzerGroups, ResetMode resetMode);

    Set<IAnalyzerId> cancelAndResetAllAnalyzers(ResetMode resetMode);

    Set<IAnalyzerId> cancelAndResetAnalyzers(Set<IAnalyzerId> analyzerIds);

    void runAutomatedAnalyzers(final IWorkerContext context);

    /**
     * Overload of the method above that also takes a clone-detection flag.
     */
    void runAutomatedAnalyzers(final IWorkerContext context, final boolean startCloneDetection);

    /**
     * Accepts any Collection of groups, unlike runAnalyzers, which takes a Set of ids.
     */
    Set<AnalyzerGroup> runAnalyzerGroups(final Collection<AnalyzerGroup> analyzerGroups);

    Set<IAnalyzerId> runAnalyzers(final Set<IAnalyzerId> analyzerIds);

    void waitForAnalyzersToComplete(IWorkerContext workerContext);
}
