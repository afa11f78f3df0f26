/*
 * Represents an issue raised on an analyzer cycle group, carrying an analyzer id, an issue id and
 * a severity. Instances are either built fully by the public constructor or created empty and
 * filled by readAttributes on restore. Severity and issue id are persisted with the description
 * data, while the analyzer id is not written and is instead taken from a variable the reader
 * provides. Each such issue reports cycle metrics and entanglement as additionally affected
 * analyzer groups.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.CoreIssueWithDescription;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Set;

final public class CycleGroupIssue extends CoreIssueWithDescription
{
    private static final String ISSUE_ID = "issueId"; //$NON-NLS-1$
    private static final String SEVERITY = "severity"; //$NON-NLS-1$

    private IAnalyzerId m_analyzerId;
    private IIssueId m_issueId;
    private Severity m_severity;

    /**
     * For restore only!
     */
    public CycleGroupIssue()
    {
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        super.writeAttributes(writer);
        writer.writeEnumConstant(SEVERITY, m_severity);
        writer.writeOther(ISSUE_ID, m_issueId);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);
        m_severity = reader.readEnumConstant(SEVERITY, Severity.class);
        // The issue id is handed over through a callback that assigns the field, not returned
        // directly.
        reader.readOther(ISSUE_ID, IIssueId.class, id -> m_issueId = id);
        // The analyzer id is not written by writeAttributes; on restore it comes from the reader's
        // "analyzerId" variable.
        m_analyzerId = reader.getVariable("analyzerId", IAnalyzerId.class);
    }

    public CycleGroupIssue(AnalyzerCycleGroup affectedElement, String description, IAnalyzerId analyzerId, IIssueId issueId, Severity severity)
    {
        super(affectedElement, description);

        assert analyzerId != null : "Parameter 'analyzerId' of method 'CycleIssue' must not be null";
        assert issueId != null : "Parameter 'issueId' of method 'CycleIssue' must not be null";
        assert severity != null : "Parameter 'severity' of method 'CycleGroupIssue' must not be null";

        m_analyzerId = analyzerId;
        m_issueId = issueId;
        m_severity = severity;
    }

    @Override
    public AnalyzerCycleGroup getAffectedElement()
    {
        // The constructor only accepts an AnalyzerCycleGroup, so the cast holds for issues built
        // that way.
        return (AnalyzerCycleGroup) super.getAffectedElement();
    }

    @Override
    public Set<AnalyzerGroup> getAdditionallyAffectedAnalyzerGroups()
    {
        // Returns the same two groups for every instance, whatever kind of cycle group is
        // affected.
        return EnumSet.of(AnalyzerGroup.CYCLE_METRICS, AnalyzerGroup.ENTANGLEMENT);
    }

    @Override
    public IIssueId getId()
    {
        return m_issueId;
    }

    @Override
    public Severity getSeverity()
    {
        return m_severity;
    }

    @Override
    public IAnalyzerId getAnalyzerId()
    {
        return m_analyzerId;
    }
}
