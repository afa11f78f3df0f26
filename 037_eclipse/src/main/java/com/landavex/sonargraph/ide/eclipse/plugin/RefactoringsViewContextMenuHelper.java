/*
 * Answers Eclipse property-test queries about refactoring definitions. "isApplicable" returns the
 * definition's status flag, and "hasElements" returns whether any associated issue is a
 * NamedElementIssue. Any other receiver type or property name yields false, and the args and
 * expectedValue parameters are ignored.
 */
package com.landavex.sonargraph.ide.eclipse.plugin;

import com.landavex.sonargraph.core.model.element.IIssue;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;

import java.util.List;

import org.eclipse.core.expressions.PropertyTester;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RefactoringsViewContextMenuHelper extends PropertyTester
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RefactoringsViewContextMenuHelper.class);

    private static final String APPLICABLE_PROPERTY = "isApplicable";
    private static final String HAS_ELEMENTS_PROPERTY = "hasElements";

    /*
     * @see org.eclipse.core.expressions.PropertyTester#test(java.lang.Object, java.lang.String, java.lang.Object[], java.lang.Object)
    */
    @Override
    public boolean test(final Object receiver, final String property, final Object[] args, final Object expectedValue)
    {
        // The pattern match both checks and binds the receiver; anything that is not a
        // RefactoringDefinition falls through to the final false.
        if (receiver instanceof final RefactoringDefinition refactoring)
        {
            if (APPLICABLE_PROPERTY.equals(property))
            {
                final boolean applicable = refactoring.getStatus().isApplicable();
                LOGGER.trace("Refactoring is {}applicable", applicable ? "" : "not ");
                return applicable;
            }

            if (HAS_ELEMENTS_PROPERTY.equals(property))
            {
                final List<IIssue> associatedIssues = refactoring.getAssociatedIssues();
                boolean hasElements = false;
                // Stops at the first NamedElementIssue found; an empty issue list, or one with
                // only other issue types, leaves the result false.
                for (final IIssue nextIssue : associatedIssues)
                {
                    if (nextIssue instanceof NamedElementIssue)
                    {
                        hasElements = true;
                        break;
                    }
                }
                LOGGER.trace("Refactoring has {}elements", hasElements ? "" : "no ");
                return hasElements;
            }
        }
        return false;
    }

}
