/*
 * Compilation error raised for an automated script. It keeps the base class's element,
 * description, line and column, and reports the issue id AUTOMATED_SCRIPT_COMPILATION_ERROR so
 * these issues can be told apart from errors in other scripts.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class AutomatedScriptCompilationError extends ScriptCompilationError
{
    public AutomatedScriptCompilationError(NamedElement element, String description, int line, int column)
    {
        super(element, description, line, column);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.AUTOMATED_SCRIPT_COMPILATION_ERROR;
    }
}
