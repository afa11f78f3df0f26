/*
 * A filter that accepts every input under the pattern "**", passing false for both base flags,
 * with or without capture groups.
 */
package com.landavex.sonargraph.core.model.architecture;

public final class AcceptsAllFilter extends AssignableFilter
{
    public AcceptsAllFilter(IAssignableAttributeRetriever attributeRetriever, int lineNumber)
    {
        super(attributeRetriever, false, false, "**", null, lineNumber);
    }

    public AcceptsAllFilter(IAssignableAttributeRetriever attributeRetriever, String[] captureGroups, int lineNumber)
    {
        super(attributeRetriever, false, false, "**", captureGroups, lineNumber);
    }

    @Override
    protected boolean isMatching(String toBeMatched)
    {
        // No pattern test runs here, so each call is counted as a match in the inherited counter.
        ++m_matchingCount;
        return true;
    }
}
