/*
 * A script compilation error issue at a given line and column, told apart from other compilation
 * errors by the manual script compilation error issue id.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ManualScriptCompilationError extends ScriptCompilationError
{
    public ManualScriptCompilationError(NamedElement namedElement, String message, int lineNumber, int columnNumber)
    {
        super(namedElement, message, lineNumber, columnNumber);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.MANUAL_SCRIPT_COMPILATION_ERROR;
    }
}
