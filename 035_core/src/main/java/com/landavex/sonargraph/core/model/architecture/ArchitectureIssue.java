/*
 * Abstract base for architecture issues that adds no state to a core issue with description; it
 * has only a persistence constructor and one taking the element and description.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.CoreIssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class ArchitectureIssue extends CoreIssueWithDescription
{
    public ArchitectureIssue()
    {
        //Needed for persistency
    }

    public ArchitectureIssue(NamedElement element, String description)
    {
        super(element, description);
    }
}
