/*
 * A script runtime error issue told apart from other runtime errors by the manual script runtime
 * error issue id.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ManualScriptRuntimeError extends ScriptRuntimeError
{
    /**
     * The column is always -1 here; the constructor without a line number passes -1 for the line
     * as well.
     */
    public ManualScriptRuntimeError(NamedElement scriptFile, String message, int lineNumber)
    {
        super(scriptFile, message, lineNumber, -1);
    }

    public ManualScriptRuntimeError(NamedElement scriptFile, String message)
    {
        super(scriptFile, message, -1, -1);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.MANUAL_SCRIPT_RUNTIME_ERROR;
    }
}
