/*
 * Tests a dependency's source and target names against wildcard patterns. Each setter hands its
 * text to the parent class and also compiles it into a cached CustomPattern. The matches method
 * then tests only the two cached patterns and requires both names to match.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.foundation.utilities.CustomPattern;

public final class DependencyWildcardPattern extends DependencyIssuePattern
{
    private CustomPattern m_fromCustomPattern; //cached compiled pattern
    private CustomPattern m_toCustomPattern; //cached compiled pattern

    public DependencyWildcardPattern(NamedElement parent, String fromPattern, String toPattern)
    {
        super(parent, fromPattern, toPattern);
    }

    @Override
    public boolean matches(String fromFqName, String toFqName)
    {
        // Both compiled fields are assigned only in the setters, so each setter must have run
        // before this call.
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
