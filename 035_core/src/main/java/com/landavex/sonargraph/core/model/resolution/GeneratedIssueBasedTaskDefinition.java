/*
 * Base for task definitions tied to a generated issue. Subclasses supply the associated issue id
 * and create that issue under a given parent element. This class fixes the generated-issue flag to
 * true and the issue prefix to an empty string, and it offers createKey for building ids.
 */
package com.landavex.sonargraph.core.model.resolution;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.Date;

public abstract class GeneratedIssueBasedTaskDefinition extends TaskDefinition
{
    public static final String createKey(String... aspects)
    {
        // Checked only when assertions are enabled; otherwise a null array fails with
        // NullPointerException in the loop.
        assert aspects != null && aspects.length > 0 : "Parameter 'aspects' of method 'createKey' must not be empty";
        final StringBuilder builder = new StringBuilder();
        // Aspects are joined in order with no separator, so ("a", "bc") and ("ab", "c") produce
        // the same input to createTimebasedId.
        for (String nextAspect : aspects)
        {
            builder.append(nextAspect);
        }

        return StringUtility.createTimebasedId(builder.toString());
    }

    protected GeneratedIssueBasedTaskDefinition(NamedElement parent, Date date, String assignee, String description, Priority priority)
    {
        super(parent, date, assignee, description, priority);
    }

    @Override
    public final boolean isBasedOnGeneratedIssue()
    {
        return true;
    }

    @Override
    public final String getIssuePrefix()
    {
        return "";
    }

    /**
     * @return id of associated generated issue
     */
    public abstract IIssueId getAssociatedIssueId();

    /**
     * @return generated issue associated with this resolution
     */
    public abstract Issue createAssociatedIssue(Element parent, String value);
}
