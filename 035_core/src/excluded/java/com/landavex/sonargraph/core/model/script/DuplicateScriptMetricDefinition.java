/*
 * Script issue that passes its element and description to ScriptIssue unchanged and always reports
 * the fixed core id for a duplicate script metric definition.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class DuplicateScriptMetricDefinition extends ScriptIssue
{
    public DuplicateScriptMetricDefinition(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.AUTOMATED_SCRIPT_DUPLICATE_METRIC_DEFINITION;
    }
}
