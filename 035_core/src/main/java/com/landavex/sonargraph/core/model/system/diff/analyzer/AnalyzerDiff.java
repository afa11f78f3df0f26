/*
 * Diff node for one analyzer, pairing the baseline analyzer with the current analyzer id. Names
 * come from the baseline when it exists and from the current side otherwise. The node also records
 * whether the analyzer is executed in the current state.
 */
package com.landavex.sonargraph.core.model.system.diff.analyzer;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.SimpleDiff;
import com.landavex.sonargraph.integration.access.model.IAnalyzer;

public final class AnalyzerDiff extends SimpleDiff<IAnalyzer, IAnalyzerId>
{
    /**
     * Set once from the constructor argument and only read back through isCurrentlyExecuted().
     */
    private final boolean m_isCurrentlyExecuted;

    public AnalyzerDiff(NamedElement parent, IAnalyzer baselineAnalyzer, IAnalyzerId currentAnalyzer, IDiffElement.Change change,
            boolean currentlyExecuted)
    {
        super(parent, baselineAnalyzer, currentAnalyzer, change);
        m_isCurrentlyExecuted = currentlyExecuted;
    }

    @Override
    public String getShortName()
    {
        // At least one side must be non-null: without a baseline, the current id's standard name
        // is used.
        return getBaseline() != null ? getBaseline().getName() : getCurrent().getStandardName();
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        // Uses the baseline's presentation name if available, otherwise the one of the current analyzer.
        return getBaseline() != null ? getBaseline().getPresentationName() : getCurrent().getPresentationName();
    }

    public boolean isCurrentlyExecuted()
    {
        return m_isCurrentlyExecuted;
    }

    @Override
    public boolean providesChangeDescription()
    {
        // Returns false, so no change description is offered for analyzer nodes.
        return false;
    }

    @Override
    public String getImageResourceName()
    {
        return "Analyzer";
    }
}
