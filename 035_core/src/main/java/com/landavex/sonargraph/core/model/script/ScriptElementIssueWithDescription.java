/*
 * Issue that a script attaches to a model element, always reported by the script runner analyzer,
 * taking its id and provider from the given ScriptIssueId.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.DynamicIssueWithDescription;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Set;

public class ScriptElementIssueWithDescription extends DynamicIssueWithDescription
{
    /**
     * Not checked for null, yet getProvider and getKey dereference it.
     */
    private final ScriptIssueId m_id;

    public ScriptElementIssueWithDescription(NamedElement container, ScriptIssueId id, String description)
    {
        super(container, description);

        m_id = id;
    }

    @Override
    public final IAnalyzerId getAnalyzerId()
    {
        return CoreAnalyzerId.SCRIPT_RUNNER;
    }

    @Override
    public final IIssueId getId()
    {
        return m_id;
    }

    @Override
    public final IProviderId getProvider()
    {
        return m_id.getProvider();
    }

    /**
     * Callers must handle null here; no extra analyzer groups are named.
     */
    @Override
    public Set<AnalyzerGroup> getAdditionallyAffectedAnalyzerGroups()
    {
        return null;
    }

    /**
     * Appending the provider identifier lets issues from different providers on the same element
     * and description get distinct keys.
     */
    @Override
    public final String getKey()
    {
        return super.getKey() + ":" + m_id.getProvider().getIdentifier();
    }
}
