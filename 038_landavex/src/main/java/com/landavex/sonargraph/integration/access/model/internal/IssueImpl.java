/*
 * Holds one reported issue: its type, provider, severity, description and source position. Those
 * are fixed at construction, while the list of affected elements and the resolution type can still
 * change afterwards. Builders call addAffectedNamedElement and setResolutionType after creating
 * the issue, and readers see the element list only through a read-only view. hasResolution is
 * derived from the resolution type, so it turns true only once setResolutionType receives
 * something other than NONE.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.integration.access.model.IIssueProvider;
import com.landavex.sonargraph.integration.access.model.IIssueType;
import com.landavex.sonargraph.integration.access.model.INamedElement;
import com.landavex.sonargraph.integration.access.model.ResolutionType;
import com.landavex.sonargraph.integration.access.model.Severity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IssueImpl extends ElementImpl implements IIssue
{
    private final IIssueType m_issueType;
    private final IIssueProvider m_issueProvider;
    private final Severity m_severity;
    private final String m_description;
    private final int m_line;
    private final int m_column;
    private final List<INamedElement> m_affectedNamedElements = new ArrayList<>();
    /**
     * Starts as NONE, so a fresh issue reports no resolution until setResolutionType is called.
     */
    private ResolutionType m_resolutionType = ResolutionType.NONE;

    public IssueImpl(final String name, final String presentationName, final String description, final IIssueType issueType,
            final IIssueProvider issueProvider, final Severity severity, final int line, final int column)
    {
        super(name, presentationName);
        assert issueType != null : "Parameter 'issueType' of method 'IssueImpl' must not be null";
        assert severity != null : "Parameter 'severity' of method 'IssueImpl' must not be null";
        m_issueType = issueType;
        // A null provider falls back to the issue type's own provider, which may itself be null
        // because IssueTypeImpl accepts a null provider.
        m_issueProvider = issueProvider != null ? issueProvider : issueType.getProvider();
        m_severity = severity;
        // A null description becomes an empty string, so getDescription never returns null.
        m_description = description != null ? description : "";
        m_line = line;
        m_column = column;
    }

    public final void addAffectedNamedElement(final INamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'addAffectedNamedElement' must not be null";
        m_affectedNamedElements.add(element);
    }

    @Override
    public final List<INamedElement> getAffectedNamedElements()
    {
        // Returns a read-only view over the live list. Elements added later through
        // addAffectedNamedElement also appear in views handed out earlier, but callers cannot add
        // or remove through the view.
        return Collections.unmodifiableList(m_affectedNamedElements);
    }

    @Override
    public final String getDescription()
    {
        return m_description;
    }

    @Override
    public final IIssueType getIssueType()
    {
        return m_issueType;
    }

    @Override
    public final IIssueProvider getIssueProvider()
    {
        return m_issueProvider;
    }

    @Override
    public final Severity getSeverity()
    {
        return m_severity;
    }

    public final void setResolutionType(final ResolutionType resolutionType)
    {
        assert resolutionType != null : "Parameter 'resolutionType' of method 'setResolutionType' must not be null";
        m_resolutionType = resolutionType;
    }

    @Override
    public final ResolutionType getResolutionType()
    {
        return m_resolutionType;
    }

    @Override
    public final boolean hasResolution()
    {
        return m_resolutionType != ResolutionType.NONE;
    }

    @Override
    public final int getLine()
    {
        return m_line;
    }

    @Override
    public final int getColumn()
    {
        return m_column;
    }
}
