/*
 * An assignable filter that matches names against a compiled wildcard pattern and bumps the
 * inherited matching counter on each hit. One constructor compiles the pattern itself. The other
 * takes the compiled pattern already held by a ParsedPatternInfo, which is null when that parse
 * recorded an error.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.CustomPattern;

public class PatternFilter extends AssignableFilter
{
    private final String m_pattern;
    private final CustomPattern m_customPattern;

    public PatternFilter(NamedElement parent, IAssignableAttributeRetriever retriever, String originalPattern, String pattern, boolean isStrong,
            String[] params, int lineNumber)
    {
        super(parent, retriever, isStrong, false, originalPattern, params, lineNumber);
        assert pattern != null && pattern.length() > 0 : "Parameter 'pattern' of method 'PatternFilter' must not be empty";
        m_pattern = pattern;
        // Without a retriever, "/" serves as the break character set.
        m_customPattern = CustomPattern.compileWildcardPattern(pattern, retriever == null ? "/" : retriever.getBreakCharacters(), false, true);
    }

    public PatternFilter(ParsedPatternInfo info, int lineNumber)
    {
        // Parent is passed as null, and the optional flag comes from the parsed info, unlike the
        // other constructor, which passes false.
        super(null, info.getRetriever(), info.isStrong(), info.isOptional(), info.getOriginalPattern(), info.getParams(), lineNumber);
        assert info != null : "Parameter 'info' of method 'PatternFilter' must not be null";
        m_pattern = info.getPattern();
        m_customPattern = info.getCompiledPattern();
    }

    public final String getPattern()
    {
        return m_pattern;
    }

    @Override
    protected boolean isMatching(String toBeMatched)
    {
        assert toBeMatched != null && toBeMatched.length() > 0 : "Parameter 'toBeMatched' of method 'isMatching' must not be empty";
        // Only successful matches increase m_matchingCount; failed matches leave it unchanged.
        if (m_customPattern.matches(toBeMatched))
        {
            m_matchingCount++;
            return true;
        }
        return false;
    }

    @Override
    public String[] getLastCaptureGroups()
    {
        return m_customPattern.getLastCaptureGroups();
    }
}
