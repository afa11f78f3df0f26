/*
 * Abstract script issue type that carries a source location; it passes the affected element,
 * message, line and column unchanged to its superclass constructor.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class ScriptRuntimeError extends ScriptIssueWithLocation
{
    public ScriptRuntimeError(NamedElement affectedElement, String message, int line, int column)
    {
        super(affectedElement, message, line, column);
    }
}
