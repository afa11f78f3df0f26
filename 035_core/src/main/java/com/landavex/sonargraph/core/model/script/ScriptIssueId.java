/*
 * Identifies one kind of issue reported by a script, built from the script's issue id, a single
 * severity and the provider that defines it. The id serves as both standard and presentation name.
 * The provider supplies the provider name and the information text, and the category is always
 * script-based. Equality and hashing use all three fields, so the same id under another severity
 * or provider is a different issue id.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.DynamicIssueId;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.Collections;
import java.util.List;

public final class ScriptIssueId extends DynamicIssueId
{
    public static final String ISSUE_TYPE_CLASS = "Script";

    private final String m_id;
    private final Severity m_severity;
    private final ScriptProviderId m_providerId;

    public ScriptIssueId(final String id, final Severity severity, final ScriptProviderId providerId)
    {
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'ScriptIssueId' must not be empty";
        assert severity != null : "Parameter 'severity' of method 'ScriptIssueId' must not be null";
        assert providerId != null : "Parameter 'providerId' of method 'ScriptIssueId' must not be null";

        m_id = id;
        m_severity = severity;
        m_providerId = providerId;
    }

    /**
     * Returns UNEDITABLE regardless of id, severity or provider.
     */
    @Override
    public IIssueId.PatternEditMode getPatternEditMode()
    {
        return IIssueId.PatternEditMode.UNEDITABLE;
    }

    @Override
    public String getStandardName()
    {
        return m_id;
    }

    @Override
    public String getPresentationName()
    {
        return m_id;
    }

    public ScriptProviderId getProvider()
    {
        return m_providerId;
    }

    @Override
    public String getProviderName()
    {
        return m_providerId.getStandardName();
    }

    @Override
    @Property
    public String getInformation()
    {
        return m_providerId.getIdentifier();
    }

    @Override
    public IssueCategory getCategory()
    {
        return IssueCategory.SCRIPT_BASED;
    }

    /**
     * Only the severity given at construction is offered, as a one-element immutable list.
     */
    @Override
    public List<Severity> getSupportedSeverities()
    {
        return Collections.singletonList(m_severity);
    }

    @Override
    public boolean isParserModelIssue()
    {
        return false;
    }

    /**
     * Mixes id, severity and provider in that order with the factor 31, matching the fields equals
     * compares.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + m_id.hashCode();
        result = prime * result + m_severity.hashCode();
        result = prime * result + m_providerId.hashCode();
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final ScriptIssueId other = (ScriptIssueId) obj;
        if (!m_id.equals(other.m_id))
        {
            return false;
        }
        if (!m_severity.equals(other.m_severity))
        {
            return false;
        }
        if (!m_providerId.equals(other.m_providerId))
        {
            return false;
        }
        return true;
    }

    /**
     * Joins the id, the severity's standard name and the provider's own string form with slashes.
     */
    @Override
    public String toString()
    {
        return m_id + "/" + m_severity.getStandardName() + "/" + m_providerId;
    }

    /**
     * Appends the provider's identifier, the same text getInformation returns, to the base debug
     * text.
     */
    @Override
    public String getDebugInfo()
    {
        return super.getDebugInfo() + " defined in '" + m_providerId.getIdentifier() + "'";
    }
}
