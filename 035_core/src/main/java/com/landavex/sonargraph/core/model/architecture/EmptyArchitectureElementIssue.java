/*
 * Architecture issue carrying a line number for an empty architecture element; unlike the two
 * artifact issues above, it accepts any ArchitectureElement rather than only an Artifact.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;

public final class EmptyArchitectureElementIssue extends ArchitectureIssueWithLineNumber
{
    public EmptyArchitectureElementIssue()
    {
    }

    public EmptyArchitectureElementIssue(ArchitectureElement element, String description, int line)
    {
        super(element, description, line);
    }

    @Override
    public IIssueId getId()
    {
        // The id is fixed and does not depend on the element passed in.
        return CoreIssueId.EMPTY_ARCHITECTURE_ELEMENT;
    }
}
