/*
 * Analyzer event recording which kinds of change, taken from the nested enum, apply to one
 * analyzer ID.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.EnumSet;

public final class AnalyzerModificationEvent extends AnalyzerEvent
{
    public enum AnalyzerModification
    {
        ISSUE_MODIFIED,
        METRIC_VALUE_ADDED,
        METRIC_DESCRIPTOR_ADDED
    }

    /**
     * The constructor fills this set with addAll, so later changes to the caller's set do not show
     * here. getModification hands out this same instance, not a copy.
     */
    private final EnumSet<AnalyzerModification> m_modification = EnumSet.noneOf(AnalyzerModification.class);
    private final IAnalyzerId m_analyzerId;

    public AnalyzerModificationEvent(ISoftwareSystemProvider provider, EnumSet<AnalyzerModification> modification, IAnalyzerId id)
    {
        super(provider);
        assert provider != null : "Parameter 'provider' of method 'AnalyzerModificationEvent' must not be null";
        // The provider must already hold a software system, and at least one modification flag is
        // required. The id is not checked and may be null.
        assert provider.hasSoftwareSystem() : "Software system must be available!";
        assert modification != null && !modification.isEmpty() : "Parameter 'modification' of method 'AnalyzerModificationEvent' must not be empty";
        m_modification.addAll(modification);
        m_analyzerId = id;
    }

    public EnumSet<AnalyzerModification> getModification()
    {
        return m_modification;
    }

    public IAnalyzerId getAnalyzerId()
    {
        return m_analyzerId;
    }
}
