/*
 * Issue raised when an automated script defines a metric more than once. It carries only an
 * element and a description, and reports the issue id
 * AUTOMATED_SCRIPT_DUPLICATE_METRIC_DEFINITION.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class AutomatedScriptDuplicateMetricDefinition extends ScriptIssue
{
    public AutomatedScriptDuplicateMetricDefinition(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.AUTOMATED_SCRIPT_DUPLICATE_METRIC_DEFINITION;
    }
}
