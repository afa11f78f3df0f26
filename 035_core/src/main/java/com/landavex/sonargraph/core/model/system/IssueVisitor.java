/*
 * Walks named elements and passes each issue it finds to visitIssue, which subclasses implement.
 * Programming elements also report the issues attached to their outgoing parser dependencies.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public abstract class IssueVisitor extends NamedElementVisitor implements ProgrammingElement.IVisitor
{
    @Override
    public void visitProgrammingElement(ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";

        for (Issue issue : element.getIssues())
        {
            visitIssue(issue);
        }
        // Incoming dependencies are skipped, so each dependency's issues are reported once, from
        // its source element.
        for (ParserDependency dependency : element.getOutgoingDependencies())
        {
            for (Issue issue : dependency.getIssues())
            {
                visitIssue(issue);
            }
        }

        // Calls the superclass method directly instead of this class's override, so the element's
        // own issues are not reported a second time.
        super.visitNamedElement(element);
    }

    @Override
    public void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        for (Issue issue : element.getIssues())
        {
            visitIssue(issue);
        }

        super.visitNamedElement(element);
    }

    protected abstract void visitIssue(Issue issue);
}
