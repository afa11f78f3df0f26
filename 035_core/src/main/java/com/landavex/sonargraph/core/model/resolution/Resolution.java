/*
 * Base for resolutions attached to issues: it records a creation date and a description, tracks
 * the issues currently matched to it, and remembers the latest IssueType child. Child management
 * keeps m_issueType in step with the children that are added and removed. Reset clears both the
 * matched issues and any IResolutionMatchingResult children. Matching confidence is derived from
 * those result children, either as a display string of the range or as an average. Priority,
 * assignee and the generated-issue flag have neutral defaults that subclasses may override.
 */
package com.landavex.sonargraph.core.model.resolution;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IIssue;
import com.landavex.sonargraph.core.model.element.IResolution;
import com.landavex.sonargraph.core.model.element.IResolutionMatchingResult;
import com.landavex.sonargraph.core.model.element.IssueType;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public abstract class Resolution extends NamedElementContainer implements IResolution
{
    private final ArrayList<IIssue> m_issues = new ArrayList<IIssue>();
    private final Date m_date;
    private String m_description;
    private IssueType m_issueType;

    protected Resolution(NamedElement parent, Date date, String description)
    {
        super(parent);
        assert date != null : "Parameter 'date' of method 'Resolution' must not be null";
        m_date = date;
        // The description is interned here and is never stored as null, because a null argument
        // becomes the empty string.
        m_description = description != null ? description.intern() : "";
    }

    @Override
    public final Language getLanguage()
    {
        return null;
    }

    public abstract ResolutionKind getKind();

    @Override
    public boolean isBasedOnGeneratedIssue()
    {
        return false;
    }

    public final IssueType getIssueType()
    {
        assert m_issueType != null : "'m_issueType' of method 'getIssueType' must not be null";
        return m_issueType;
    }

    @Override
    public final void addChild(NamedElement child)
    {
        // Captures the IssueType before the base class adds it, so getIssueType can return it
        // without searching the children; a later IssueType replaces the earlier reference.
        if (child instanceof IssueType)
        {
            m_issueType = (IssueType) child;
        }
        super.addChild(child);
    }

    @Override
    public final void removeChild(NamedElement child)
    {
        super.removeChild(child);
        // Removing any IssueType clears the reference, so getIssueType fails its assertion until
        // another one is added.
        if (child instanceof IssueType)
        {
            m_issueType = null;
        }
    }

    /**
     * Override in subclass if necessary.
     */
    public String getFullyQualifiedNameToBeMatched(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getFullyQualifiedNameToBeMatched' must not be null";
        return element.getOriginalFullyQualifiedName();
    }

    @Override
    public final String getFullyQualifiedNamePart()
    {
        // The name part is the decimal string of hashCode, not the description or the date.
        return Integer.toString(hashCode());
    }

    @Override
    public final boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    @Override
    public final Date getDate()
    {
        return m_date;
    }

    @Property
    public String created()
    {
        return StringUtility.getDateTimeStringFromLocale(m_date);
    }

    @Override
    @Property
    public Priority getPriority()
    {
        return Priority.NONE;
    }

    @Override
    @Property(isAlwaysShown = true)
    public String getAssignee()
    {
        return "";
    }

    @Override
    @Property(isAlwaysShown = true)
    public final String getDescription()
    {
        return m_description;
    }

    public final void setDescription(String description)
    {
        m_description = description != null ? description : "";
    }

    @Override
    public void finishModification()
    {
        m_issues.trimToSize();
        super.finishModification();
    }

    public final List<IIssue> getAssociatedIssues()
    {
        return Collections.unmodifiableList(m_issues);
    }

    @Override
    public final void addAssociatedIssue(IIssue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'addAssociatedIssue' must not be null";
        m_issues.add(issue);
    }

    public final int getMatchingElementsCount()
    {
        return m_issues.size();
    }

    public void reset(IIssue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'reset' must not be null";
        // The issue must currently be matched. It is reset and removed, and the matching-result
        // children are reset too only once no issues remain.
        assert m_issues.contains(issue) : "Not found: " + issue;
        issue.reset();
        m_issues.remove(issue);
        if (m_issues.isEmpty())
        {
            resetResolutionMatchingResults();
        }
    }

    public List<IIssue> reset()
    {
        resetResolutionMatchingResults();
        if (!m_issues.isEmpty())
        {
            // The copy is taken before clearing so the caller gets back exactly the issues that
            // were reset; when none are matched, an empty immutable list is returned instead.
            final List<IIssue> issues = new ArrayList<IIssue>(m_issues);
            for (IIssue nextIssue : m_issues)
            {
                nextIssue.reset();
            }
            m_issues.clear();
            return issues;
        }
        else
        {
            return Collections.emptyList();
        }
    }

    private void resetResolutionMatchingResults()
    {
        getChildren(IResolutionMatchingResult.class).forEach(result -> result.reset());
    }

    @Property
    public String getResolutionMatchingConfidence()
    {
        final List<IResolutionMatchingResult> matchingResults = getChildren(IResolutionMatchingResult.class);
        if (matchingResults.isEmpty())
        {
            return null;
        }

        // Highest starts below the expected 0..1 range and lowest at its top, so the first
        // confidence inside that range replaces both.
        double highest = -1.0d;
        double lowest = 1.0d;

        for (IResolutionMatchingResult next : matchingResults)
        {
            final double confidence = next.getResolutionMatchingConfidence();
            if (Double.compare(confidence, highest) > 0)
            {
                highest = confidence;
            }
            if (Double.compare(confidence, lowest) < 0)
            {
                lowest = confidence;
            }
        }

        // Highest is still negative only when every confidence is negative, and then no value is
        // shown.
        if (Double.compare(highest, 0d) < 0)
        {
            return null;
        }

        // With one result, or with all results equal, a single rounded number is shown; for
        // example, confidences 0.8 and 0.8 give the rounded 0.8.
        if (matchingResults.size() == 1 || Double.compare(lowest, highest) == 0)
        {
            return Double.toString(NumberUtility.round(highest)); // average would be the same
        }

        // Different values yield a range; for example, 0.4 and 0.9 give the rounded lowest and
        // highest joined by " - ".
        final StringBuilder result = new StringBuilder();
        result.append(Double.toString(NumberUtility.round(lowest))).append(" - ").append(Double.toString(NumberUtility.round(highest)));
        return result.toString();
    }

    /**
     * Returns the average matching confidence, or null if there are no matching results.
     */
    public Double getResolutionMatchingConfidenceAsDouble()
    {
        final List<IResolutionMatchingResult> results = getChildren(IResolutionMatchingResult.class);
        if (results.isEmpty())
        {
            return null;
        }

        // Unlike the string form, this averages all results, so 0.4 and 0.9 give 0.65.
        double sum = 0.0d;
        for (int i = 0; i < results.size(); i++)
        {
            sum += results.get(i).getResolutionMatchingConfidence();
        }
        return Double.valueOf(sum / results.size());
    }

    @Override
    public String getInformation()
    {
        // Looks the IssueType up among the children instead of using m_issueType, and yields an
        // empty string when there is none.
        final IssueType type = getUniqueChild(IssueType.class);
        return type == null ? "" : type.getInformation();
    }
}
