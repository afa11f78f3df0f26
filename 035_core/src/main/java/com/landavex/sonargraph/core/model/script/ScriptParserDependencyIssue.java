/*
 * Describes a dependency issue found by the script runner, taking its issue id and provider from
 * the given ScriptIssueId. The analyzer is always reported as the script runner, whatever the id
 * holds.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.programming.DynamicDependencyIssue;

public final class ScriptParserDependencyIssue extends DynamicDependencyIssue
{
    private final ScriptIssueId m_id;

    public ScriptParserDependencyIssue(Dependency element, ScriptIssueId id, String description)
    {
        super(element, description);
        m_id = id;
    }

    @Override
    public IAnalyzerId getAnalyzerId()
    {
        return CoreAnalyzerId.SCRIPT_RUNNER;
    }

    @Override
    public IProviderId getProvider()
    {
        return m_id.getProvider();
    }

    @Override
    public IIssueId getId()
    {
        return m_id;
    }

    @Override
    public String getKey()
    {
        // Appends the provider identifier so that issues on the same dependency from different
        // script providers get distinct keys, for example base key plus ":" plus the script's
        // identifier.
        return super.getKey() + ":" + m_id.getProvider().getIdentifier();
    }
}
