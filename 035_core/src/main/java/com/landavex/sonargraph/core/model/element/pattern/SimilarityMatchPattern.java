/*
 * Exact-name pattern that also records how similar a resolved match was and which name it matched.
 * A value of -1 with a null name means nothing is recorded.
 */
package com.landavex.sonargraph.core.model.element.pattern;

import com.landavex.sonargraph.core.model.element.IResolutionMatchingResult;
import com.landavex.sonargraph.core.model.element.NamedElement;

public class SimilarityMatchPattern extends NamedElementFullyQualifiedNamePattern implements IResolutionMatchingResult
{
    /**
     * -1 marks that no similarity has been set. reset restores it, and
     * getResolutionMatchingConfidence returns it unchanged.
     */
    private double m_similarity = -1;
    private String m_matchedFqName;

    public SimilarityMatchPattern(NamedElement parent, String pattern)
    {
        super(parent, pattern);
    }

    public void setSimilarityOfMatch(double similarity, String matchedFqName)
    {
        // The similarity value is not range-checked; only the matched name must be non-null.
        assert matchedFqName != null : "Parameter 'matchedFqName' of method 'setSimilarityOfMatch' must not be null";
        m_similarity = similarity;
        m_matchedFqName = matchedFqName;
    }

    public double getSimilarityOfMatch()
    {
        return m_similarity;
    }

    @Override
    public double getResolutionMatchingConfidence()
    {
        return getSimilarityOfMatch();
    }

    public String getMatchedFqName()
    {
        return m_matchedFqName;
    }

    @Override
    public void reset()
    {
        // Clears both values together, back to the state of a new instance.
        m_similarity = -1;
        m_matchedFqName = null;
    }
}
