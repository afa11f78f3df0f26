/*
 * A ScriptIssue built from a named element and a description whose id is always the core id
 * SCRIPT_RUNNER_CONFIGURATION_INCONSISTENT, so every instance reports under that one issue type.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ScriptRunnerConfigurationInconsistent extends ScriptIssue
{
    public ScriptRunnerConfigurationInconsistent(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.SCRIPT_RUNNER_CONFIGURATION_INCONSISTENT;
    }
}
