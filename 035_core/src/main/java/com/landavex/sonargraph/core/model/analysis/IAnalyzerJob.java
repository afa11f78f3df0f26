/*
 * A runnable analyzer job that exposes its name, state, element, result and analyzer group, and
 * can be cancelled.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.AnalyzerGroup;

public interface IAnalyzerJob extends Runnable
{
    String getName();

    AnalyzerState getState();

    AnalyzerJobElement getElement();

    AnalyzerResult getResult();

    AnalyzerGroup getAnalyzerGroup();

    void cancel();
}
