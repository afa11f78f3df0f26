/*
 * Abstract base for named ignore rules. Each rule holds one name that either matches exactly or,
 * when it contains a wildcard character, is compiled into a CustomPattern. An empty name matches
 * every input. The name is set by the two-argument constructor or read back by retrieve, and both
 * paths rebuild the pattern, so match, presentation and equality stay consistent with the stored
 * name. Subclasses supply the level and label text shown by getPresentationName.
 */
package com.landavex.sonargraph.languageprovider.java.model.ignore;

import com.landavex.sonargraph.foundation.utilities.CustomPattern;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public abstract class Ignore extends NamedElement
{
    /**
     * Returns null for an empty name or one without wildcard characters, which tells match to fall
     * back to plain string equality.
     */
    private static CustomPattern getPattern(String ignoreName)
    {
        if (!ignoreName.isEmpty() && CustomPattern.containsWildcardPatternCharacter(ignoreName))
        {
            return CustomPattern.compileWildcardPattern(ignoreName, false);
        }
        return null;
    }

    private String m_name;
    private CustomPattern m_pattern;

    /**
     * Leaves name and pattern unset, so retrieve must run before match, hashCode or equals are
     * used.
     */
    public Ignore(NamedElement parent)
    {
        super(parent);
    }

    public Ignore(NamedElement parent, String name)
    {
        super(parent);
        assert name != null : "Parameter 'name' of method 'Ignore' must not be null";
        m_name = name;
        m_pattern = getPattern(m_name);
    }

    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return true;
    }

    public void store(ISnapshotWriter writer) throws IOException
    {
        assert writer != null : "Parameter 'writer' of method 'store' must not be null";
        writer.writeString(m_name);
    }

    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        assert reader != null : "Parameter 'reader' of method 'retrieve' must not be null";
        m_name = reader.readString();
        m_pattern = getPattern(m_name);
    }

    protected final boolean match(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'match' must not be empty";
        // An empty rule name acts as a catch-all and skips both the pattern and the equality
        // checks.
        if (m_name.isEmpty())
        {
            return true;
        }
        if (m_pattern != null)
        {
            if (m_pattern.matches(name))
            {
                return true;
            }
        }
        else
        {
            // Without a pattern the comparison is exact and case-sensitive, so a rule named
            // java.lang.Object matches only that exact string.
            if (m_name.equals(name))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String getShortName()
    {
        return m_name;
    }

    @Override
    public final String getName()
    {
        return super.getName();
    }

    public abstract String getLevel();

    public abstract String getMatchesName();

    /**
     * Example: a type rule named java.lang.Object with no pattern gives "[Type] Fully qualified
     * name: 'java.lang.Object'".
     */
    public final String getPresentationName(boolean shortName)
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("[").append(getLevel()).append("] ");
        builder.append(getMatchesName()).append(m_pattern != null ? " (pattern based): '" : ": '").append(getShortName()).append("'");
        return builder.toString();
    }

    @Override
    public int hashCode()
    {
        return m_name.hashCode();
    }

    /**
     * Two rules are equal only when they have the same concrete class and the same name; the
     * pattern is derived from the name, so it needs no separate comparison.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        final Ignore other = (Ignore) obj;
        return this.m_name.equals(other.m_name);
    }

}
