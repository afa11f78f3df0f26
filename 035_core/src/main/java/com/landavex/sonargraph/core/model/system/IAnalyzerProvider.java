/*
 * Declares an extension contract for analyzer queries. It covers the progress of an AnalyzerResult
 * as an int, lookup of results by analyzer id, the TrueZIP directory for result storage, text for
 * execution levels, and a temporal coupling model.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.path.scm.TemporalCouplingModel;

import de.schlichtherle.truezip.file.TFile;

public interface IAnalyzerProvider extends IExtension
{
    int getProgress(AnalyzerResult analyzerResult);

    /**
     * Returns an AnalyzerConfigurationFile, not a boolean, for the given element.
     */
    AnalyzerConfigurationFile isDeletableAnalyzerConfigurationFile(Element element);

    String getAnalyzerExecutionLevelDescription(AnalyzerExecutionLevel level);

    TFile getAnalyzerResultStorageDirectory();

    AnalyzerResult getAnalyzerResult(IAnalyzerId analyzerId, boolean ignoreUnrelated);

    TemporalCouplingModel getTemporalCouplingModel(boolean includeCouplingsHavingOneFileWithoutCouplings);
}
