/*
 * Mutable builder that gathers one issue's ranking numbers and algorithm descriptions through
 * setters, in any order, then turns them into an IssueRank in createElement. Floats left unset
 * stay 0 and strings stay null. createElement copies every value, passing the three day-window SCM
 * strings only when they were set. The impact, ease-of-fix and overall SCM strings are passed
 * unconditionally, and IssueRank asserts them non-null, so with assertions enabled those three
 * must be set first. Each call yields a new, separate IssueRank.
 */
package com.landavex.sonargraph.core.model.system.ranking;

import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class IssueRankRecord
{
    private final Issue m_scoredElement;
    /**
     * Numeric parts default to 0 until their setter runs; createElement does not check which ones
     * were set.
     */
    private float m_score;

    private float m_importance;

    private float m_importanceSeverity;
    private float m_importanceImpact;
    private float m_importanceIssueCategory;

    private float m_urgency;
    private float m_urgencyEaseOfFix;

    private float m_urgencySystemDiff;

    private float m_urgencyScm;
    private float m_urgencyScm30d;
    private float m_urgencyScm90d;
    private float m_urgencyScm365d;

    /**
     * Null until set; the setters below reject empty text, except setImportanceImpactAlgorithm,
     * which rejects only null.
     */
    private String m_importanceAlgorithm;
    private String m_urgencyAlgorithm;
    private String m_importanceImpactAlgorithm;
    private String m_urgencyEaseOfFixAlgorithm;
    private String m_urgencyScmAlgorithm;
    private String m_urgencyScm30Algorithm;
    private String m_urgencyScm90Algorithm;
    private String m_urgencyScm365Algorithm;

    private String m_scoreAlgorithm;

    public IssueRankRecord(Issue scoredElement)
    {
        // Only the scored issue is required up front; every other value is filled in later through
        // setters.
        assert scoredElement != null : "Parameter 'scoredElement' of method 'ScoreBuilder' must not be null";
        m_scoredElement = scoredElement;
    }

    public IssueRank createElement(NamedElement parent)
    {
        // The arguments follow IssueRank's positional order, which differs from this class's field
        // order; a mismatch would compile and silently swap values.
        final IssueRank issueRank = new IssueRank(parent, m_scoredElement, m_score, m_importanceSeverity, m_importanceIssueCategory,
                m_importanceImpact, m_importance, m_urgencyEaseOfFix, m_urgencySystemDiff, m_urgencyScm30d, m_urgencyScm90d,
                m_urgencyScm365d, m_urgencyScm, m_urgency);

        // The score, importance and urgency algorithm strings go to setters inherited from Rank.
        issueRank.setScoreAlgorithm(m_scoreAlgorithm);

        issueRank.setImportanceAlgorithm(m_importanceAlgorithm);
        issueRank.setUrgencyAlgorithm(m_urgencyAlgorithm);
        // IssueRank asserts both of these non-null, so with assertions enabled createElement fails
        // if either was never set.
        issueRank.setImportanceImpactAlgorithm(m_importanceImpactAlgorithm);
        issueRank.setUrgencyEaseOfFixAlgorithm(m_urgencyEaseOfFixAlgorithm);

        // The day-window strings are optional: skipping null here avoids IssueRank's non-null
        // assertions and leaves its fields null.
        if (m_urgencyScm30Algorithm != null)
        {
            issueRank.setUrgencyScm30Algorithm(m_urgencyScm30Algorithm);
        }

        if (m_urgencyScm90Algorithm != null)
        {
            issueRank.setUrgencyScm90Algorithm(m_urgencyScm90Algorithm);
        }

        if (m_urgencyScm365Algorithm != null)
        {
            issueRank.setUrgencyScm365Algorithm(m_urgencyScm365Algorithm);
        }

        // Set unconditionally, so the overall SCM algorithm must be set even when no day-window
        // string was.
        issueRank.setUrgencyScmAlgorithm(m_urgencyScmAlgorithm);

        return issueRank;
    }

    public void setUrgency(float urgency)
    {
        m_urgency = urgency;
    }

    /**
     * Despite the parameter name, this stores the severity factor of importance.
     */
    public void setImportanceSeverity(float score)
    {
        m_importanceSeverity = score;
    }

    public void setImportance(float importance)
    {
        m_importance = importance;
    }

    public void setScore(float score)
    {
        m_score = score;
    }

    public void setScoreAlgorithm(String algorithm)
    {
        assert algorithm != null && algorithm.length() > 0 : "Parameter 'algorithm' of method 'setScoreAlgorithm' must not be empty";
        m_scoreAlgorithm = algorithm;
    }

    /**
     * "Issue type" here and "issue category" in IssueRank are the same value: it fills
     * m_importanceIssueCategory, which is passed as importanceIssueCategory.
     */
    public void setImportanceIssueType(float importanceIssueType)
    {
        m_importanceIssueCategory = importanceIssueType;
    }

    public void setImportanceImpact(float importanceImpact)
    {
        m_importanceImpact = importanceImpact;
    }

    public void setUrgencyEaseOfFix(float urgencyEaseOfFix)
    {
        m_urgencyEaseOfFix = urgencyEaseOfFix;
    }

    public void setUrgencySystemDiff(float urgencySystemDiff)
    {
        m_urgencySystemDiff = urgencySystemDiff;
    }

    public void setUrgencyScm(float urgencyScm)
    {
        m_urgencyScm = urgencyScm;
    }

    public void setUrgencyScm30d(float urgencyScm30d)
    {
        m_urgencyScm30d = urgencyScm30d;
    }

    public void setUrgencyScm90d(float urgencyScm90d)
    {
        m_urgencyScm90d = urgencyScm90d;
    }

    public void setUrgencyScm365d(float urgencyScm365d)
    {
        m_urgencyScm365d = urgencyScm365d;
    }

    /**
     * The score is the only value that can be read back from the record; everything else is
     * reachable only through the IssueRank that createElement builds.
     */
    public float getScore()
    {
        return m_score;
    }

    public void setImportanceAlgorithm(String algorithm)
    {
        assert algorithm != null && algorithm.length() > 0 : "Parameter 'algorithm' of method 'setImportanceAlgorithm' must not be empty";
        m_importanceAlgorithm = algorithm;
    }

    public void setUrgencyAlgorithm(String algorithm)
    {
        assert algorithm != null && algorithm.length() > 0 : "Parameter 'algorithm' of method 'setUrgencyAlgorithm' must not be empty";
        m_urgencyAlgorithm = algorithm;
    }

    /**
     * Unlike the other algorithm setters, this one accepts an empty string and rejects only null.
     */
    public void setImportanceImpactAlgorithm(String algorithm)
    {
        assert algorithm != null : "Parameter 'algorithm' of method 'setImportanceImpactAlgorithm' must not be null";
        m_importanceImpactAlgorithm = algorithm;
    }

    public void setUrgencyEaseOfFixAlgorithm(String algorithm)
    {
        assert algorithm != null && algorithm.length() > 0 : "Parameter 'algorithm' of method 'setUrgencyEaseOfFixAlgorithm' must not be empty";
        m_urgencyEaseOfFixAlgorithm = algorithm;
    }

    public void setUrgencyScmAlgorithm(String algorithm)
    {
        assert algorithm != null && algorithm.length() > 0 : "Parameter 'algorithm' of method 'setUrgencyScmAlgorithm' must not be empty";
        m_urgencyScmAlgorithm = algorithm;
    }

    /**
     * The day-window setters reject empty text, so leaving a window's string null is the only way
     * to have createElement skip it.
     */
    public void setUrgencyScm30Algorithm(String algorithm)
    {
        assert algorithm != null && algorithm.length() > 0 : "Parameter 'algorithm' of method 'setUrgencyScm30Algorithm' must not be empty";
        m_urgencyScm30Algorithm = algorithm;
    }

    public void setUrgencyScm90Algorithm(String algorithm)
    {
        assert algorithm != null && algorithm.length() > 0 : "Parameter 'algorithm' of method 'setUrgencyScm90Algorithm' must not be empty";
        m_urgencyScm90Algorithm = algorithm;
    }

    public void setUrgencyScm365Algorithm(String algorithm)
    {
        assert algorithm != null && algorithm.length() > 0 : "Parameter 'algorithm' of method 'setUrgencyScm365Algorithm' must not be empty";
        m_urgencyScm365Algorithm = algorithm;
    }
}
