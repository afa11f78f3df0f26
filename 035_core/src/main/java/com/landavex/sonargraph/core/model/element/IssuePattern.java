/*
 * Base for all issue patterns. Both fully qualified name getters return null; the first one cannot
 * be overridden.
 */
package com.landavex.sonargraph.core.model.element;

public abstract class IssuePattern extends NamedElement
{
    public IssuePattern(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public final String getFullyQualifiedName()
    {
        return null;
    }

    @Override
    public String getOriginalFullyQualifiedName()
    {
        return null;
    }
}
