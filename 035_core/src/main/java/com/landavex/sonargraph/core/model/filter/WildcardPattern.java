/*
 * Holds one wildcard text as its name and keeps a compiled CustomPattern in step with it,
 * rebuilding the pattern whenever the name is given by the two-argument constructor, setName or
 * retrieve. matches tests a name against that compiled pattern and counts each successful match.
 * isValid lets callers check a text beforehand and get the compile error as a message instead of
 * an exception.
 */
package com.landavex.sonargraph.core.model.filter;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.foundation.utilities.CustomPattern;

import java.io.IOException;

public abstract class WildcardPattern extends Pattern
{
    public static final String WILDCARD_INFO = "?=any character, *=any sequence between dots or slashes, **=any sequence";

    public static String isValid(String wildcardPattern)
    {
        assert wildcardPattern != null : "Parameter 'wildcardPattern' of method 'isValid' must not be null";

        // Returns null when the text compiles and the exception's message otherwise; the compiled
        // result is discarded.
        try
        {
            CustomPattern.compileWildcardPattern(wildcardPattern, false);
            return null;
        }
        catch (IllegalArgumentException e)
        {
            return e.getLocalizedMessage();
        }
    }

    private CustomPattern m_pattern;

    public WildcardPattern(NamedElement parent)
    {
        // Leaves the pattern uncompiled, so setName or retrieve must run before matches.
        super(parent);
    }

    public WildcardPattern(NamedElement parent, String name)
    {
        super(parent, name);
        m_pattern = CustomPattern.compileWildcardPattern(getName(), false);
    }

    @Override
    public final void setName(String name)
    {
        super.setName(name);
        m_pattern = CustomPattern.compileWildcardPattern(getName(), false);
    }

    @Override
    public final void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Reading restores the name, so the pattern is compiled again from it afterwards.
        m_pattern = CustomPattern.compileWildcardPattern(getName(), false);
    }

    @Override
    public final boolean matches(String name)
    {
        assert name != null : "Parameter 'name' of method 'matches' must not be null";
        assert m_pattern != null : "Parameter 'm_pattern' of method 'matches' must not be null";

        boolean matches = m_pattern.matches(name);
        if (matches)
        {
            incrementNumberOfMatchedElements();
        }
        return matches;
    }
}
