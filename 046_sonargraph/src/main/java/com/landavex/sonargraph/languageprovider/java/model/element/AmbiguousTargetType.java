package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Base of the issues raised when a type name matches types in more than one module. The line is
 * that of the dependency; no column is known.
 */
public abstract class AmbiguousTargetType extends JavaIssueWithPosition
{
    /** Don't remove! Used during retrieval! */
    protected AmbiguousTargetType()
    {
    }

    protected AmbiguousTargetType(final NamedElement element, final String description, final int line)
    {
        super(element, description, line, -1);
    }
}
