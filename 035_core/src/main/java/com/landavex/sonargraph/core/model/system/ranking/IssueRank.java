/*
 * Score breakdown for one ranked issue. IssueRankRecord gathers the values and passes them
 * positionally to the constructor, which hands score, importance and urgency to the Rank
 * superclass. The constructor keeps the parts behind them: severity, category and impact for
 * importance, and ease of fix, system diff and source-control windows for urgency. Algorithm
 * description strings arrive later through setters and are the only mutable state. Several parts
 * have two getters: the @Property one returns the algorithm text, and the ...Value one returns the
 * number.
 */
package com.landavex.sonargraph.core.model.system.ranking;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;

public final class IssueRank extends Rank<Issue>
{
    /**
     * Importance factors; toString presents importance as the product of these three, but nothing
     * in this class enforces that relation.
     */
    private final float m_importanceSeverity;
    private final float m_importanceImpact;
    private final float m_importanceIssueCategory;

    /**
     * Urgency parts are stored only as numbers; their descriptive strings live in the non-final
     * fields below.
     */
    private final float m_urgencySystemDiff;
    private final float m_urgencyEaseOfFix;

    private final float m_urgencyScm30;
    private final float m_urgencyScm90;
    private final float m_urgencyScm365;
    private final float m_urgencyScm;

    /**
     * Not final and null until the matching setter runs. IssueRankRecord.createElement always sets
     * impact, ease of fix and overall SCM, but sets the 30, 90 and 365 day strings only when
     * present, so those three getters can return null.
     */
    private String m_importanceImpactAlgorithm;
    private String m_urgencyIssueAlgorithm;
    private String m_urgencyScmAlgorithm;
    private String m_urgencyScm30Algorithm;
    private String m_urgencyScm90Algorithm;
    private String m_urgencyScm365Algorithm;

    /**
     * All the float parameters share one type and arrive in an order unlike the field order, so a
     * swapped argument compiles silently; IssueRankRecord.createElement passes them in exactly
     * this order.
     */
    public IssueRank(NamedElement parent, Issue scoredElement, float score, float importanceSeverity, float importanceIssueCategory,
            float importanceImpact, float importance, float urgencyEaseOfFix, float urgencySystemDiff, float urgencyScm30d,
            float urgencyScm90d, float urgencyScm365d, float urgencyScm, float urgency)
    {
        super(parent, scoredElement, score, importance, urgency);

        m_importanceSeverity = importanceSeverity;
        m_importanceIssueCategory = importanceIssueCategory;
        m_importanceImpact = importanceImpact;

        m_urgencyEaseOfFix = urgencyEaseOfFix;
        m_urgencySystemDiff = urgencySystemDiff;

        m_urgencyScm30 = urgencyScm30d;
        m_urgencyScm90 = urgencyScm90d;
        m_urgencyScm365 = urgencyScm365d;
        m_urgencyScm = urgencyScm;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // Appends the affected element's fully qualified name to the base name part, which keeps
        // apart ranks whose issues affect different named elements. An affected element that is
        // not a NamedElement falls back to the base part alone.
        final Element rankedElement = getRankedElement().getAffectedElement();
        if (rankedElement instanceof NamedElement)
        {
            return super.getFullyQualifiedNamePart() + DESCRIPTOR_NAME_PARTS_SEPARATOR + ((NamedElement) rankedElement).getFullyQualifiedName();
        }
        return super.getFullyQualifiedNamePart();
    }

    @Property
    public float getImportanceSeverity()
    {
        return m_importanceSeverity;
    }

    /**
     * This property exposes the impact algorithm description, not the number;
     * getImportanceImpactValue returns the factor that toString prints.
     */
    @Property
    public String getImportanceImpact()
    {
        return m_importanceImpactAlgorithm;
    }

    public float getImportanceImpactValue()
    {
        return m_importanceImpact;
    }

    @Property
    public float getImportanceIssueCategory()
    {
        return m_importanceIssueCategory;
    }

    public float getUrgencyEaseOfFixValue()
    {
        return m_urgencyEaseOfFix;
    }

    /**
     * As with impact, the property returns the ease-of-fix algorithm text, while
     * getUrgencyEaseOfFixValue returns the stored float.
     */
    @Property
    public String getUrgencyEaseOfFix()
    {
        return m_urgencyIssueAlgorithm;
    }

    @Property
    public float getUrgencySystemDiff()
    {
        return m_urgencySystemDiff;
    }

    @Property
    public String getUrgencyScm30Days()
    {
        return m_urgencyScm30Algorithm;
    }

    public float getUrgencyScm30DaysValue()
    {
        return m_urgencyScm30;
    }

    @Property
    public String getUrgencyScm90Days()
    {
        return m_urgencyScm90Algorithm;
    }

    public float getUrgencyScm90DaysValue()
    {
        return m_urgencyScm90;
    }

    @Property
    public String getUrgencyScm365Days()
    {
        return m_urgencyScm365Algorithm;
    }

    public float getUrgencyScm365DaysValue()
    {
        return m_urgencyScm365;
    }

    @Property
    public String getUrgencyOverallScm()
    {
        return m_urgencyScmAlgorithm;
    }

    public float getUrgencyOverallScmValue()
    {
        return m_urgencyScm;
    }

    /**
     * Each setter below asserts a non-null argument, effective only with assertions enabled, but
     * unlike IssueRankRecord's setters none of them rejects an empty string.
     */
    public void setImportanceImpactAlgorithm(String issueImportanceImpactAlgorithm)
    {
        assert issueImportanceImpactAlgorithm != null : "Parameter 'issueImportanceImpactAlgorithm' of method 'setImportanceImpactAlgorithm' must not be null";
        m_importanceImpactAlgorithm = issueImportanceImpactAlgorithm;
    }

    public void setUrgencyEaseOfFixAlgorithm(String urgencyEaseOfFixAlgorithm)
    {
        assert urgencyEaseOfFixAlgorithm != null : "Parameter 'urgencyEaseOfFixAlgorithm' of method 'setUrgencyEaseOfFixAlgorithm' must not be null";
        m_urgencyIssueAlgorithm = urgencyEaseOfFixAlgorithm;
    }

    public void setUrgencyScmAlgorithm(String urgencyScmAlgorithm)
    {
        assert urgencyScmAlgorithm != null : "Parameter 'urgencyScmAlgorithm' of method 'setUrgencyScmAlgorithm' must not be null";
        m_urgencyScmAlgorithm = urgencyScmAlgorithm;
    }

    public void setUrgencyScm30Algorithm(String urgencyScm30Algorithm)
    {
        assert urgencyScm30Algorithm != null : "Parameter 'urgencyScm30Algorithm' of method 'setUrgencyScm30Algorithm' must not be null";
        m_urgencyScm30Algorithm = urgencyScm30Algorithm;
    }

    public void setUrgencyScm90Algorithm(String urgencyScm90Algorithm)
    {
        assert urgencyScm90Algorithm != null : "Parameter 'urgencyScm90Algorithm' of method 'setUrgencyScm90Algorithm' must not be null";
        m_urgencyScm90Algorithm = urgencyScm90Algorithm;
    }

    public void setUrgencyScm365Algorithm(String urgencyScm365Algorithm)
    {
        assert urgencyScm365Algorithm != null : "Parameter 'urgencyScm365Algorithm' of method 'setUrgencyScm365Algorithm' must not be null";
        m_urgencyScm365Algorithm = urgencyScm365Algorithm;
    }

    @Override
    public String toString()
    {
        // Builds a one-line explanation: the issue's presentation name, the affected element's
        // short name, the description, then rank, importance, urgency and the three importance
        // factors. The formula text is fixed while the numbers are stored values, so with
        // importance 3 and urgency 4 the shown rank matches sqrt(9 + 16) = 5 only if the creator
        // computed the score that way.
        final Issue scoredElement = getRankedElement();
        final StringBuilder builder = new StringBuilder(scoredElement.getId().getPresentationName());
        builder.append(" (").append(scoredElement.getAffectedElement().getShortName()).append(")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        builder.append(", ").append(scoredElement.getDescription()); //$NON-NLS-1$
        builder.append(", rank=").append(NumberUtility.format(getScoreValue())); //$NON-NLS-1$
        builder.append(", calculated with: sqrt(importance\u00b2 + urgency\u00b2); "); //$NON-NLS-1$
        builder.append("importance=").append(NumberUtility.format(getImportanceValue())).append(", "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        builder.append("urgency=").append(NumberUtility.format(getUrgencyValue())); //$NON-NLS-1$
        builder.append("; importance = "); //$NON-NLS-1$
        builder.append("severity [").append(NumberUtility.format(getImportanceSeverity())); //$NON-NLS-1$
        builder.append("] * type [").append(NumberUtility.format(getImportanceIssueCategory())); //$NON-NLS-1$
        builder.append("] * issue importance [").append(NumberUtility.format(getImportanceImpactValue())).append("]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        return builder.toString();
    }
}
