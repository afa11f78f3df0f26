/*
 * Abstract base for issues raised by scripts, handing the affected element and its description
 * unchanged to the core issue constructor.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.element.CoreIssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class ScriptIssue extends CoreIssueWithDescription
{
    public ScriptIssue(NamedElement element, String description)
    {
        super(element, description);
    }
}
