/*
 * Orders single-issue providers by the resolution attached to each provider's issue, for use as a
 * comparator. Providers whose issue has no resolution sort after those that have one. Among
 * resolved issues, those marked as ignored sort after the rest. Only two non-ignoring resolutions
 * are ranked by their priority.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import com.landavex.sonargraph.core.model.element.ISingleIssueProvider;
import com.landavex.sonargraph.core.model.resolution.Resolution;

public final class SingleIssueProviderComparator
{
    public static int compareByResolutionPriority(final ISingleIssueProvider sip1, final ISingleIssueProvider sip2)
    {
        assert sip1 != null : "Parameter 'sip1' of method 'enclosing_method' must not be null";
        assert sip2 != null : "Parameter 'sip2' of method 'compareByResolutionPriority' must not be null";

        int result = -1;
        final Resolution resolution1 = (Resolution) sip1.getAssociatedIssue().getResolution();
        final Resolution resolution2 = (Resolution) sip2.getAssociatedIssue().getResolution();

        // A missing resolution ranks later, giving 1. With resolution1 null and resolution2
        // present, the first provider goes after the second, and two missing resolutions compare
        // as equal.
        if (resolution1 == null || resolution2 == null)
        {
            if (resolution1 == null && resolution2 != null)
            {
                result = 1;
            }
            else if (resolution1 != null && resolution2 == null)
            {
                result = -1;
            }
            else
            {
                result = 0;
            }
        }
        else // both != null
        {
            // Priority decides only when neither resolution ignores, using the natural ordering of
            // the priority values. Two ignoring resolutions compare as 0 whatever their
            // priorities.
            if (!resolution1.ignores() && !resolution2.ignores())
            {
                result = resolution1.getPriority().compareTo(resolution2.getPriority());

            }
            else
            {
                if (resolution1.ignores() && !resolution2.ignores())
                {
                    result = 1;
                }

                else if (!resolution1.ignores() && resolution2.ignores())
                {
                    result = -1;
                }
                else
                {
                    result = 0;
                }
            }
        }

        return result;
    }

}
