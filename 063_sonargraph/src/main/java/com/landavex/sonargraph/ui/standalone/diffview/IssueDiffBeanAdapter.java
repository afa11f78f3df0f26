/*
 * Exposes one issue diff as named text and image properties for table cells in the diff view.
 * setAdaptedObject stores the diff, and each instance getter except the two resolution getters
 * forwards it to a static overload of the same name, so other code can format a diff without an
 * adapter. Images come from fixed resource names, from names built from the change's presentation
 * name, or from IssueDiffResourceProvider. The resolution getters read the current issue first and
 * fall back to the baseline only when there is no current issue.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.element.IResolution;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.diff.issue.CycleGroupIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.DependencyIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.IIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.NamedElementIssueDiff;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.standalone.issuesview.IssueBeanAdapter;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

public final class IssueDiffBeanAdapter extends BeanPropertyReader.BeanAdapter<IIssueDiff>
{
    /**
     * This is the diff that every instance getter reads. It must be set through setAdaptedObject
     * before any getter runs, since the static forms assert a non-null argument and the resolution
     * getters dereference it directly.
     */
    private IIssueDiff m_issueDiff;

    @Override
    protected void setAdaptedObject(final IIssueDiff issueDiff)
    {
        m_issueDiff = issueDiff;
    }

    /*
     * Getters.
     */

    public String getIssuePresentationName()
    {
        return getIssuePresentationName(m_issueDiff);
    }

    public static String getIssuePresentationName(final IIssueDiff issueDiff)
    {
        assert issueDiff != null : "Parameter 'issueDiff' of method 'getIssuePresentationName' must not be null";

        return issueDiff.getPresentationName(true);
    }

    public Image getIssueImage()
    {
        return getIssueImage(m_issueDiff);
    }

    public static Image getIssueImage(final IIssueDiff issueDiff)
    {
        assert issueDiff != null : "Parameter 'issueDiff' of method 'getIssueImage' must not be null";

        // The diff's type is tested in this order. A diff of none of the four types trips the
        // assertion and, with assertions off, yields a null image.
        if (issueDiff instanceof NamedElementIssueDiff)
        {
            return UiResourceManager.getInstance().getImage("ElementIssue");
        }

        if (issueDiff instanceof DependencyIssueDiff)
        {
            return UiResourceManager.getInstance().getImage("DependencyIssue");
        }

        if (issueDiff instanceof CycleGroupIssueDiff)
        {
            return UiResourceManager.getInstance().getImage("CycleGroup");
        }

        if (issueDiff instanceof DuplicateCodeBlockIssueDiff)
        {
            return UiResourceManager.getInstance().getImage("DuplicateCodeBlock");
        }
        assert false : "Unexpected class: " + issueDiff.getClass().getName();
        return null;
    }

    public String getChange()
    {
        return getChange(m_issueDiff);
    }

    public static String getChange(final IIssueDiff diff)
    {
        assert diff != null : "Parameter 'diff' of method 'getChange' must not be null";
        return diff.getChange().getPresentationName();
    }

    public Image getChangeImage()
    {
        return getChangeImage(m_issueDiff);
    }

    public static Image getChangeImage(final IIssueDiff diff)
    {
        assert diff != null : "Parameter 'diff' of method 'getChangeImage' must not be null";

        switch (diff.getChange())
        {
            // Resolution changes are delegated to the provider, which swaps them to the removed
            // and added images. Every other change builds its resource name from its presentation
            // name, e.g. "IssueDiff" followed by the ADDED presentation name.
            case RESOLUTION_ADDED:
            case RESOLUTION_REMOVED:
                return IssueDiffResourceProvider.getInstance().getChangeImage(diff.getChange());
            default:
                String imageResourceName = "IssueDiff" + diff.getChange().getPresentationName();
                return UiResourceManager.getInstance().getImage(imageResourceName);
        }
    }

    public String getSeverity()
    {
        return getSeverity(m_issueDiff);
    }

    public static String getSeverity(final IIssueDiff diff)
    {
        assert diff != null : "Parameter 'diff' of method 'getSeverity' must not be null";

        return diff.getSeverity().getPresentationName();
    }

    public Image getSeverityImage()
    {
        return getSeverityImage(m_issueDiff);
    }

    public static Image getSeverityImage(final IIssueDiff diff)
    {
        assert diff != null : "Parameter 'diff' of method 'getSeverityImage' must not be null";

        // This reuses the issues view's severity image lookup, so both views show the same icon
        // for a given severity.
        return IssueBeanAdapter.getImage(diff.getSeverity());
    }

    public String getIssueCategory()
    {
        return getIssueCategory(m_issueDiff);
    }

    public static String getIssueCategory(final IIssueDiff diff)
    {
        assert diff != null : "Parameter 'diff' of method 'getIssueCategory' must not be null";

        return diff.getIssueCategoryPresentationName();
    }

    /**
     * Text to use as table cell value.
     */
    public String getElementOrFrom()
    {
        return getElementOrFrom(m_issueDiff);
    }

    public static String getElementOrFrom(final IIssueDiff diff)
    {
        assert diff != null : "Parameter 'diff' of method 'getElementOrFrom' must not be null";
        // This passes true for the cell text, and the tooltip getter below makes the same call
        // with false.
        return diff.getAffectedElementPresentationName(true);
    }

    public String getChangeDetails()
    {
        return getChangeDetails(m_issueDiff);
    }

    public static String getChangeDetails(final IIssueDiff diff)
    {
        assert diff != null : "Parameter 'diff' of method 'getChangeDetails' must not be null";

        return diff.getChangeDescription();
    }

    public Image getElementOrFromImage()
    {
        return getElementOrFromImage(m_issueDiff);
    }

    public static Image getElementOrFromImage(final IIssueDiff diff)
    {
        assert diff != null : "Parameter 'diff' of method 'getElementOrFromImage' must not be null";
        // The provider picks the affected element's image. When the issue exists only in the
        // baseline, it returns a deletion-marked type image instead.
        return IssueDiffResourceProvider.getInstance().getImage(diff);
    }

    public String getElementOrFromTooltip()
    {
        return getElementOrFromTooltip(m_issueDiff);
    }

    public static String getElementOrFromTooltip(final IIssueDiff diff)
    {
        assert diff != null : "Parameter 'diff' of method 'getElementOrFromTooltip' must not be null";
        return diff.getAffectedElementPresentationName(false);
    }

    public String getProvider()
    {
        return getProvider(m_issueDiff);
    }

    public static String getProvider(final IIssueDiff diff)
    {
        assert diff != null : "Parameter 'diff' of method 'getProvider' must not be null";
        return diff.getProviderPresentationName();
    }

    public String getResolution()
    {
        // A current issue takes precedence: if it exists but has no resolution, the result is
        // "None" and the baseline is not consulted.
        if (m_issueDiff.getCurrent() != null)
        {
            final IResolution resolution = m_issueDiff.getCurrent().getResolution();
            if (resolution != null)
            {
                // The kind that supplies the name is read through the Resolution class, to which
                // the resolution is cast.
                return ((Resolution) resolution).getKind().getPresentationName();
            }
        }
        else if (m_issueDiff.getBaseline().hasResolution())
        {
            // This is reached only when there is no current issue. The baseline is dereferenced
            // without a null check, so such a diff is expected to carry one.
            return m_issueDiff.getBaseline().getResolutionType().getPresentationName();
        }

        return "None";
    }

    public Image getResolutionImage()
    {
        // Starting from the "None" resource means a diff without any resolution still gets an
        // image name to look up.
        String imageResourceName = "None";

        if (m_issueDiff.getCurrent() != null)
        {
            final IResolution resolution = m_issueDiff.getCurrent().getResolution();
            if (resolution != null)
            {
                imageResourceName = resolution.getImageResourceName();
            }
        }
        else if (m_issueDiff.getBaseline().hasResolution())
        {
            // For a baseline-only resolution, the resource name is the resolution type's
            // presentation name, whereas the current branch asks the resolution for its image
            // resource name.
            imageResourceName = m_issueDiff.getBaseline().getResolutionType().getPresentationName();
        }

        return UiResourceManager.getInstance().getImage(imageResourceName);
    }
}
