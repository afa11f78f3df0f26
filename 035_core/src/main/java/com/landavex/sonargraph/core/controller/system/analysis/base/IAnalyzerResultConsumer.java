/*
 * Callback contract: a consumer names the analyzer ids it handles and its originator, and receives
 * AnalyzerResult objects through consume.
 */
package com.landavex.sonargraph.core.controller.system.analysis.base;

import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IOriginator;

import java.util.Set;

public interface IAnalyzerResultConsumer
{
    Set<IAnalyzerId> getAnalyzerIds();

    void consume(AnalyzerResult result);

    IOriginator getOriginator();
}
