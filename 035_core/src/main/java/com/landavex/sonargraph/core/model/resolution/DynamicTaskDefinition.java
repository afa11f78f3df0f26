/*
 * Base for task definitions that produce issues on demand: subclasses name the issue id they stand
 * for and build an issue for a given element and descriptor. createKey concatenates the given
 * aspect strings in order and hands the result to StringUtility.createTimebasedId to form a key.
 */
package com.landavex.sonargraph.core.model.resolution;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.Priority;

import java.util.Date;

public abstract class DynamicTaskDefinition extends TaskDefinition
{
    public static final String createKey(String... aspects)
    {
        assert aspects != null && aspects.length > 0 : "Parameter 'aspects' of method 'createKey' must not be empty";

        final StringBuilder builder = new StringBuilder();
        // Aspects are joined with no separator, so ("ab", "c") and ("a", "bc") give the same base
        // string before the time-based id is made.
        for (String nextAspect : aspects)
        {
            builder.append(nextAspect);
        }
        return StringUtility.createTimebasedId(builder.toString());
    }

    protected DynamicTaskDefinition(NamedElement parent, Date date, String assignee, String description, Priority priority)
    {
        super(parent, date, assignee, description, priority);
    }

    public abstract IIssueId getAssociatedIssueId();

    public abstract Issue createAssociatedIssue(Element element, String descriptor);
}
