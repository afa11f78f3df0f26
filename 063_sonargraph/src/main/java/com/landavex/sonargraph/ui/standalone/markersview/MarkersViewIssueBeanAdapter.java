/*
 * Supplies the column values for each row of the markers table. The viewer hands it one issue
 * through setAdaptedObject and then reads the issue name, image, provider, description and line
 * number through the getters, which match the property names the view registers.
 */
package com.landavex.sonargraph.ui.standalone.markersview;

import com.landavex.sonargraph.core.model.element.IResolution;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class MarkersViewIssueBeanAdapter extends BeanPropertyReader.BeanAdapter<Issue>
{
    /**
     * Holds the row currently being read; every getter asserts it is set, so setAdaptedObject must
     * be called first.
     */
    private Issue m_issue;

    @Override
    protected final void setAdaptedObject(Issue issue)
    {
        m_issue = issue;
    }

    public String getIssueName()
    {
        assert m_issue != null : "'m_issue' of method 'getName' must not be null";
        // With a resolution whose prefix is "P", an issue named "N" shows as "P: N"; with no
        // resolution or an empty prefix it shows as "N".
        final IResolution resolution = m_issue.getResolution();
        if (resolution != null)
        {
            final String prefix = resolution.getIssuePrefix();
            if (!prefix.isEmpty())
            {
                return prefix + ": " + m_issue.getPresentationName(true);
            }
        }
        return m_issue.getPresentationName(true);
    }

    public final Image getIssueImage()
    {
        assert m_issue != null : "'m_issue' of method 'getIssueImage' must not be null";

        return UiResourceManager.getInstance().getImage(m_issue, false);
    }

    public String getProvider()
    {
        assert m_issue != null : "'m_issue' of method 'getProvider' must not be null";

        return m_issue.getProvider().getPresentationName();
    }

    public String getDescription()
    {
        assert m_issue != null : "'m_issue' of method 'getDescription' must not be null";

        return m_issue.getDescription();
    }

    public int getLineNumber()
    {
        assert m_issue != null : "'m_issue' of method 'getLineNumber' must not be null";

        // Returned as is; the view shows -1 as "n/a".
        return m_issue.getLineNumber();
    }
}
