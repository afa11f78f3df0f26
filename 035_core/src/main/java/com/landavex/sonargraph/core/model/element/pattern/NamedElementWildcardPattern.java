/*
 * Matches a single fully qualified name against a wildcard pattern compiled by CustomPattern.
 */
package com.landavex.sonargraph.core.model.element.pattern;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.CustomPattern;

public final class NamedElementWildcardPattern extends NamedElementIssuePattern
{
    private CustomPattern m_customPattern;

    public NamedElementWildcardPattern(NamedElement parent, String pattern)
    {
        super(parent, pattern);
    }

    @Override
    public void setPattern(String pattern)
    {
        super.setPattern(pattern);
        // Recompiled on every change, starting during the superclass constructor. The field has no
        // initializer, so that first value survives this class's initialization.
        m_customPattern = CustomPattern.compileWildcardPattern(pattern, false);
    }

    @Override
    public boolean matches(String fqName)
    {
        return m_customPattern.matches(fqName);
    }
}
