/*
 * Ties the ScriptIssue base to the fixed issue id UNSUPPORTED_SCRIPT_API_LANGUAGE; the constructor
 * passes the element and message on unchanged, so every instance reports that same id.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

/** Issue raised when a script uses an unsupported script API language. */
public final class ScriptApiLanguageIssue extends ScriptIssue
{
    public ScriptApiLanguageIssue(NamedElement element, String message)
    {
        super(element, message);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.UNSUPPORTED_SCRIPT_API_LANGUAGE;
    }
}
