/*
 * Presents one IssueRank as bean-style getters: the rank's score, urgency and importance values,
 * plus display properties of the issue it ranks. Every getter reads m_issueRank, so
 * setAdaptedObject must be called first. Issue-related values come from IssueBeanAdapter's static
 * helpers, applied to the ranked issue.
 */
package com.landavex.sonargraph.ui.standalone.ranking;

import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.system.ranking.IssueRank;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.standalone.issuesview.IssueBeanAdapter;

import org.eclipse.swt.graphics.Image;

public final class IssueRankBeanAdapter extends BeanPropertyReader.BeanAdapter<IssueRank>
{
    /**
     * Current rank being adapted; each setAdaptedObject call replaces it, so later getter calls
     * reflect the newest rank.
     */
    private IssueRank m_issueRank;

    @Override
    protected void setAdaptedObject(IssueRank object)
    {
        m_issueRank = object;
    }

    public float getRank()
    {
        // The rank property is the rank's score value, not a position in a list.
        return m_issueRank.getScoreValue();
    }

    public float getUrgency()
    {
        return m_issueRank.getUrgencyValue();
    }

    public float getImportance()
    {
        return m_issueRank.getImportanceValue();
    }

    public String getIssueName()
    {
        return IssueBeanAdapter.getIssueName(getIssue());
    }

    /**
     * The ranked element is the Issue that all remaining text, image and tooltip getters pass to
     * IssueBeanAdapter.
     */
    private Issue getIssue()
    {
        return m_issueRank.getRankedElement();
    }

    public Image getIssueImage()
    {
        return IssueBeanAdapter.getIssueImage(getIssue());
    }

    public String getDescription()
    {
        return IssueBeanAdapter.getDescription(getIssue());
    }

    public String getSeverity()
    {
        return IssueBeanAdapter.getSeverity(getIssue());
    }

    public Image getSeverityImage()
    {
        return IssueBeanAdapter.getSeverityImage(getIssue());
    }

    /**
     * Sort key taken from the severity enum's declaration order, kept separate from the display
     * string returned by getSeverity.
     */
    public int getSeveritySort()
    {
        return getIssue().getSeverity().ordinal();
    }

    public String getCategoryName()
    {
        return IssueBeanAdapter.getCategoryName(getIssue());
    }

    public String getElementOrFrom()
    {
        return IssueBeanAdapter.getElementOrFrom(getIssue(), true);
    }

    public Image getElementOrFromImage()
    {
        return IssueBeanAdapter.getElementOrFromImage(getIssue());
    }

    public String getElementOrFromTooltip()
    {
        return IssueBeanAdapter.getElementOrFromTooltip(getIssue());
    }

    public String getTo()
    {
        return IssueBeanAdapter.getTo(getIssue());
    }

    public Image getToImage()
    {
        return IssueBeanAdapter.getToImage(getIssue());
    }

    public String getToTooltip()
    {
        return IssueBeanAdapter.getToTooltip(getIssue());
    }

    public String getIssueProviderName()
    {
        return IssueBeanAdapter.getIssueProviderName(getIssue());
    }
}
