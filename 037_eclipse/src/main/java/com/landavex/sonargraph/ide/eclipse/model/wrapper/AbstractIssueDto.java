/*
 * Wraps an analysis Issue together with the resource it maps to, a description text and the
 * physical source files it affects, and exposes them for marker processing. Most getters pass
 * straight through to the Issue or the ResourceInfo. Severity and both description methods are
 * left overridable, so subclasses can change them. All four constructor arguments must be
 * non-null.
 */
package com.landavex.sonargraph.ide.eclipse.model.wrapper;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ide.eclipse.model.ResourceInfo;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collection;
import java.util.Collections;

public abstract class AbstractIssueDto implements IEclipseWrapperForMarkerProcessing
{
    private final Issue m_issue;
    private final Collection<TFile> m_affectedPhysicalSourceFiles;
    private final String m_issueDescription;
    private final ResourceInfo m_resourceInfo;

    public AbstractIssueDto(Issue issue, ResourceInfo resourceInfo, String issueDescription, Collection<TFile> affectedPhysicalSourceFiles)
    {
        assert issue != null : "Parameter 'issue' of method 'AbstractIssueDto' must not be null";
        assert resourceInfo != null : "Parameter 'resourceInfo' of method 'AbstractIssueDto' must not be null";
        assert issueDescription != null : "Parameter 'issueDescriptione' of method 'AbstractIssueDto' must not be null";
        assert affectedPhysicalSourceFiles != null : "Parameter 'affectedPhysicalSourceFiles' of method 'AbstractIssueDto' must not be null";

        m_issue = issue;
        m_resourceInfo = resourceInfo;
        m_issueDescription = issueDescription;
        m_affectedPhysicalSourceFiles = affectedPhysicalSourceFiles;
    }

    public final Issue getIssue()
    {
        return m_issue;
    }

    public Severity getSeverity()
    {
        return m_issue.getSeverity();
    }

    public final ResourceInfo getResourceInfo()
    {
        return m_resourceInfo;
    }

    public final boolean isValid()
    {
        return m_resourceInfo.isValid();
    }

    /**
     * Any negative line number counts as absent, while zero is treated as a real line.
     */
    public final boolean hasLineNumber()
    {
        if (m_issue.getLineNumber() > -1)
        {
            return true;
        }
        return false;
    }

    public final int getLineNumber()
    {
        return m_issue.getLineNumber();
    }

    public final IIssueId getId()
    {
        return m_issue.getId();
    }

    public final String getKey()
    {
        return m_issue.getKey();
    }

    public final Collection<TFile> getAffectedPhysicalSourceFiles()
    {
        // Callers get a read-only view; it still reflects later changes made to the collection
        // given to the constructor.
        return Collections.unmodifiableCollection(m_affectedPhysicalSourceFiles);
    }

    public String getIssueDescription()
    {
        return m_issueDescription;
    }

    /**
     * The file argument is ignored here; subclasses may return file-specific text.
     */
    public String getIssueDescription(TFile sourceFile)
    {
        return m_issueDescription;
    }

    @SuppressWarnings("nls")
    public String getDebugInfo()
    {
        // Each of the three entries starts with a line separator, so the text begins with a line
        // break, then "Id: " with the standard name, then the element name and the line number on
        // their own lines.
        final StringBuilder builder = new StringBuilder();

        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("Id: ");
        builder.append(getId().getStandardName());

        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("Affected element name: ");
        builder.append(getResourceInfo().getSonargraphElementName());

        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("LineNumber: ").append(getLineNumber());

        return builder.toString();
    }
}
