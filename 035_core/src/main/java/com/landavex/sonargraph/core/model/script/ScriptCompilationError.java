/*
 * Abstract base for script compilation errors, passing container, description, line and column
 * unchanged to ScriptIssueWithLocation.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class ScriptCompilationError extends ScriptIssueWithLocation
{
    public ScriptCompilationError(NamedElement container, String description, int lineNumber, int columnNumber)
    {
        super(container, description, lineNumber, columnNumber);
    }
}
