package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Its issue id is always the core script-runner configuration inconsistent id, whatever element or
 * description it carries.
 */
public final class ScriptRunnerConfigurationError extends ScriptIssue
{
    public ScriptRunnerConfigurationError(final NamedElement element, final String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.SCRIPT_RUNNER_CONFIGURATION_INCONSISTENT;
    }
}
