/*
 * Contract an analyzer context exposes: the ids of the analyzers it requires, clearing of an
 * analyzer result, and its modification trigger.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.path.IModificationTrigger;

import java.util.Set;

public interface AnalyzerContext
{
    public Set<IAnalyzerId> getRequiredAnalyzerIds();

    public void clearResult(AnalyzerResult result);

    public IModificationTrigger getModificationTrigger();
}
