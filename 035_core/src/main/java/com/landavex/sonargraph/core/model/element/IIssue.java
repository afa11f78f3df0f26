package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;

import java.util.Set;

/**
 * Common view of an issue; reset clears dynamically created fields such as the description and
 * affected element.
 */
public interface IIssue
{
    /**
     * @return the key of the issue
     */
    String getKey();

    /**
     * @return the description of the issue
     */
    String getDescription();

    /**
     * @return the line number or {@link IElement#NO_NUMBER_AVAILABLE} if no number available.
     */
    int getLineNumber();

    /** For internal use only */
    default IAnalyzerId getAnalyzerId()
    {
        // Null by default, so callers must be ready for issues that carry no analyzer id.
        return null;
    }

    /** For internal use only */
    Set<AnalyzerGroup> getAdditionallyAffectedAnalyzerGroups();

    /**
     * @return the element the issue is attached to
     */
    Element getAffectedElement();

    /**
     * Resets all dynamically created fields such as description, affected element. etc.
     */
    void reset();

    /**
     * @return the presentation name of the issue.
     */
    String getPresentationName(boolean resolveElementNames);
}
