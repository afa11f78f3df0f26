/*
 * Matches a dependency when each end satisfies a wildcard pattern compiled by CustomPattern. Each
 * setter stores the text in the base class and then recompiles its CustomPattern, so the compiled
 * form stays in step with getFromPattern and getToPattern.
 */
package com.landavex.sonargraph.core.model.element.pattern;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.CustomPattern;

public final class DependencyWildcardPattern extends DependencyIssuePattern
{
    /**
     * These fields are first set while the superclass constructor calls the overridden setters.
     * They have no initializer, and that is what keeps those values from being cleared when this
     * class's own initialization runs.
     */
    private CustomPattern m_fromCustomPattern;
    private CustomPattern m_toCustomPattern;

    public DependencyWildcardPattern(NamedElement parent, String fromPattern, String toPattern)
    {
        super(parent, fromPattern, toPattern);

    }

    @Override
    public boolean matches(String fromFqName, String toFqName)
    {
        // Both ends must match, so a dependency whose source matches but whose target does not
        // gives false.
        if (m_fromCustomPattern.matches(fromFqName) && m_toCustomPattern.matches(toFqName))
        {
            return true;
        }
        return false;
    }

    @Override
    public void setFromPattern(String pattern)
    {
        super.setFromPattern(pattern);
        m_fromCustomPattern = CustomPattern.compileWildcardPattern(pattern, false);
    }

    @Override
    public void setToPattern(String pattern)
    {
        super.setToPattern(pattern);
        m_toCustomPattern = CustomPattern.compileWildcardPattern(pattern, false);
    }
}
