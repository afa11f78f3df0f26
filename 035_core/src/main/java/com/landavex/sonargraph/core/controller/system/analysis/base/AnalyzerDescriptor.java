/*
 * Describes an analyzer to the framework: the analyzer ids it supports, its originator, and a
 * setter through which its result is delivered.
 */
package com.landavex.sonargraph.core.controller.system.analysis.base;

import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IOriginator;

import java.util.Set;

public interface AnalyzerDescriptor
{
    Set<IAnalyzerId> getSupportedAnalyzerIds();

    void setAnalyzerResult(AnalyzerResult analyzerResult);

    IOriginator getOriginator();
}
