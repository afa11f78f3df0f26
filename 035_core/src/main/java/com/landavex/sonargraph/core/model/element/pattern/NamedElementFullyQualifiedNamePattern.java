/*
 * Matches an element only when its fully qualified name equals the pattern text exactly.
 */
package com.landavex.sonargraph.core.model.element.pattern;

import com.landavex.sonargraph.core.model.element.NamedElement;

public class NamedElementFullyQualifiedNamePattern extends NamedElementIssuePattern
{
    public NamedElementFullyQualifiedNamePattern(NamedElement parent, String pattern)
    {
        super(parent, pattern);
    }

    @Override
    public final boolean matches(String fqName)
    {
        // Uses case-sensitive String.equals; a null fqName gives false rather than throwing.
        return getPattern().equals(fqName);
    }

}
