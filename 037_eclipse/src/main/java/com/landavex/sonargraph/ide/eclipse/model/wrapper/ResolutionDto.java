/*
 * Wraps a Resolution and the issue wrappers it applies to, forwarding kind, priority, assignee and
 * description to the resolution. Change data for diffs is optional and mutable: it stays null
 * until setChangeInfo is called, and any later call replaces it.
 */
package com.landavex.sonargraph.ide.eclipse.model.wrapper;

import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.resolution.ResolutionKind;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;

import java.util.Collections;
import java.util.List;

public class ResolutionDto implements IEclipseWrapperForMarkerProcessing
{
    private final Resolution m_resolution;
    private final List<AbstractIssueDto> m_associatedIssues;
    /**
     * Not final, unlike the other fields: both change fields are null until setChangeInfo runs, so
     * their getters return null for a resolution that has not been given change data.
     */
    private IDiffElement.Change m_change;
    private String m_changeDescription;

    public ResolutionDto(Resolution resolution, List<AbstractIssueDto> associatedIssues)
    {
        assert resolution != null : "Parameter 'resolution' of method 'ResolutionDto' must not be null";
        // At least one associated issue is required; the list is kept by reference and is exposed
        // only as a read-only view.
        assert associatedIssues != null && associatedIssues.size() > 0 : "Parameter 'associatedIssues' of method 'ResolutionDto' must not be empty";

        m_resolution = resolution;
        m_associatedIssues = associatedIssues;
    }

    /**
     * Sets both values together and asserts that each is non-null, so after a call the pair never
     * holds one value without the other.
     */
    public void setChangeInfo(IDiffElement.Change change, String changeDescription)
    {
        assert change != null : "Parameter 'change' of method 'setChange' must not be null";
        assert changeDescription != null : "Parameter 'changeDescription' of method 'setChangeInfo' must not be null";

        m_change = change;
        m_changeDescription = changeDescription;
    }

    public IDiffElement.Change getChange()
    {
        return m_change;
    }

    public String getChangeDescription()
    {
        return m_changeDescription;
    }

    public ResolutionKind getKind()
    {
        return m_resolution.getKind();
    }

    public Priority getPriority()
    {
        return m_resolution.getPriority();
    }

    public String getAssignee()
    {
        return m_resolution.getAssignee();
    }

    public String getDescription()
    {
        return m_resolution.getDescription();
    }

    public List<AbstractIssueDto> getAssociatedIssues()
    {
        return Collections.unmodifiableList(m_associatedIssues);
    }

    public Resolution getResolution()
    {
        return m_resolution;
    }
}
