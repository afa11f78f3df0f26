/*
 * Base for issue patterns, which are NamedElements with no fully qualified name of their own.
 */
package com.landavex.sonargraph.core.model.element.pattern;

import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class IssuePattern extends NamedElement
{
    public IssuePattern(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public final String getFullyQualifiedName()
    {
        // Always null and final, so no pattern subclass can supply a fully qualified name.
        return null;
    }

    @Override
    public String getOriginalFullyQualifiedName()
    {
        return null;
    }
}
