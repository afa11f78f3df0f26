/*
 * Runtime error raised for an automated script, with the issue id AUTOMATED_SCRIPT_RUNTIME_ERROR.
 * The column is always passed as -1, and the line is -1 when the short constructor is used, so -1
 * stands for no known position.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class AutomatedScriptRuntimeError extends ScriptRuntimeError
{
    public AutomatedScriptRuntimeError(NamedElement element, String description, int line)
    {
        super(element, description, line, -1);
    }

    public AutomatedScriptRuntimeError(NamedElement element, String description)
    {
        super(element, description, -1, -1);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.AUTOMATED_SCRIPT_RUNTIME_ERROR;
    }
}
