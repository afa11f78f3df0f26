/*
 * An assignable filter that accepts only input exactly equal to one fixed, non-empty string,
 * counting each accepted input in the inherited match counter.
 */
package com.landavex.sonargraph.core.model.architecture;

public final class ConstantStringFilter extends AssignableFilter
{
    private final String m_fixedString;

    public ConstantStringFilter(IAssignableAttributeRetriever retriever, String originalPattern, String fixed, boolean isStrong,
            boolean isOptional, String[] params, int lineNumber)
    {
        super(retriever, isStrong, isOptional, originalPattern, params, lineNumber);

        assert fixed != null && fixed.length() > 0 : "Parameter 'fixed' of method 'ConstantStringFilter' must not be empty";

        m_fixedString = fixed;
    }

    @Override
    protected boolean isMatching(String toBeMatched)
    {
        // Because equals is called on the stored string, the match is case-sensitive and null
        // input never matches; m_matchingCount grows only on success.
        if (m_fixedString.equals(toBeMatched))
        {
            m_matchingCount++;
            return true;
        }
        return false;
    }

}
