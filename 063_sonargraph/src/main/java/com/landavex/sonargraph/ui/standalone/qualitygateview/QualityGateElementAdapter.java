/*
 * Wraps one element shown in the quality gate view and answers its column text and images. The
 * element is a metric value diff, an issue diff, or otherwise treated as a plain issue. Each
 * getter tests for a metric diff first and an issue diff second, then delegates to the matching
 * metric-diff, issue-diff or issue bean adapter. An element that is neither diff must therefore be
 * an `Issue`, or the cast in `getIssue` fails. Columns that do not apply to a kind yield "n/a" as
 * text or null as image.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.system.diff.MetricValueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.IIssueDiff;
import com.landavex.sonargraph.ui.standalone.diffview.IssueDiffBeanAdapter;
import com.landavex.sonargraph.ui.standalone.diffview.MetricValueDiffBeanAdapter;
import com.landavex.sonargraph.ui.standalone.issuesview.IssueBeanAdapter;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class QualityGateElementAdapter
{
    /**
     * Set once in the constructor; every getter derives its answer from this element's runtime
     * type.
     */
    private final Element m_adaptedElement;

    public QualityGateElementAdapter(Element object)
    {
        assert object != null : "Parameter 'object' of method 'QualityGateElementAdapter' must not be null";
        m_adaptedElement = object;
    }

    public String getName()
    {
        // Example: for an `IIssueDiff` the first test is false and the second true, so the name
        // comes from `IssueDiffBeanAdapter.getIssuePresentationName`.
        return isMetricDiff() ? MetricValueDiffBeanAdapter.getMetricPresentationName(getMetricValueDiff())
                : (isIssueDiff() ? IssueDiffBeanAdapter.getIssuePresentationName(getDiff()) : IssueBeanAdapter.getIssueName(getIssue()));
    }

    public Image getImage()
    {
        return isMetricDiff() ? MetricValueDiffBeanAdapter.getMetricImage()
                : (isIssueDiff() ? IssueDiffBeanAdapter.getIssueImage(getDiff()) : IssueBeanAdapter.getIssueImage(getIssue()));
    }

    public Element getAffectedElement()
    {
        if (isMetricDiff())
        {
            // A metric diff's current element is taken to be an `IMetricValue`, and the affected
            // element is the element that value is associated with.
            final IMetricValue value = (IMetricValue) getMetricValueDiff().getCurrentElement();
            return value.getAssociatedElement();
        }
        // Issue diffs report the affected element of their current issue; plain issues report
        // their own.
        return isIssueDiff() ? getDiff().getCurrent().getAffectedElement() : getIssue().getAffectedElement();
    }

    public Image getAffectedElementImage()
    {
        final Element affectedElement = getAffectedElement();
        // The image is resolved through the shared resource manager by the affected element's
        // image resource name.
        return UiResourceManager.getInstance().getImage(affectedElement.getImageResourceName());
    }

    public String getChange()
    {
        return isMetricDiff() ? MetricValueDiffBeanAdapter.getChange(getMetricValueDiff())
                : (isIssueDiff() ? IssueDiffBeanAdapter.getChange(getDiff()) : "n/a");
    }

    public Image getChangeImage()
    {
        return isMetricDiff() ? MetricValueDiffBeanAdapter.getChangeImage(getMetricValueDiff())
                : (isIssueDiff() ? IssueDiffBeanAdapter.getChangeImage(getDiff()) : null);
    }

    public String getSeverity()
    {
        // Metric diffs have no severity: "n/a" as text here and a null image in
        // `getSeverityImage`.
        return isMetricDiff() ? "n/a" : (isIssueDiff() ? IssueDiffBeanAdapter.getSeverity(getDiff()) : IssueBeanAdapter.getSeverity(getIssue()));
    }

    public Image getSeverityImage()
    {
        return isMetricDiff() ? null
                : (isIssueDiff() ? IssueDiffBeanAdapter.getSeverityImage(getDiff()) : IssueBeanAdapter.getSeverityImage(getIssue()));
    }

    public String getCategory()
    {
        return isMetricDiff() ? MetricValueDiffBeanAdapter.getCategory(getMetricValueDiff())
                : (isIssueDiff() ? IssueDiffBeanAdapter.getIssueCategory(getDiff()) : IssueBeanAdapter.getCategoryName(getIssue()));
    }

    public String getProvider()
    {
        return isMetricDiff() ? MetricValueDiffBeanAdapter.getProvider(getMetricValueDiff())
                : (isIssueDiff() ? IssueDiffBeanAdapter.getProvider(getDiff()) : IssueBeanAdapter.getIssueProviderName(getIssue()));
    }

    public String getElementOrFrom()
    {
        // For metric diffs this column shows the affected element's presentation name with `true`;
        // the tooltip uses the same element with `false`.
        return isMetricDiff() ? getAffectedElement().getPresentationName(true)
                : (isIssueDiff() ? IssueDiffBeanAdapter.getElementOrFrom(getDiff()) : IssueBeanAdapter.getElementOrFrom(getIssue(), true));
    }

    public String getDescription()
    {
        return isMetricDiff() ? MetricValueDiffBeanAdapter.getChangeDetails(getMetricValueDiff())
                : (isIssueDiff() ? IssueDiffBeanAdapter.getChangeDetails(getDiff()) : IssueBeanAdapter.getDescription(getIssue()));
    }

    public Image getElementOrFromImage()
    {
        // Metric diffs reuse the affected element's image for this column.
        return isMetricDiff() ? getAffectedElementImage()
                : (isIssueDiff() ? IssueDiffBeanAdapter.getElementOrFromImage(getDiff()) : IssueBeanAdapter.getElementOrFromImage(getIssue()));
    }

    public String getElementOrFromTooltip()
    {
        return isMetricDiff() ? getAffectedElement().getPresentationName(false)
                : (isIssueDiff() ? IssueDiffBeanAdapter.getElementOrFromTooltip(getDiff()) : IssueBeanAdapter.getElementOrFromTooltip(getIssue()));
    }

    private boolean isIssueDiff()
    {
        return m_adaptedElement instanceof IIssueDiff;
    }

    private boolean isMetricDiff()
    {
        return m_adaptedElement instanceof MetricValueDiff;
    }

    public Element getAdaptedElement()
    {
        return m_adaptedElement;
    }

    private Issue getIssue()
    {
        return (Issue) m_adaptedElement;
    }

    private IIssueDiff getDiff()
    {
        return (IIssueDiff) m_adaptedElement;
    }

    private MetricValueDiff getMetricValueDiff()
    {
        return (MetricValueDiff) m_adaptedElement;
    }
}
