/*
 * Base for model elements that describe an ignore rule by name. A name with wildcard characters is
 * compiled once into a pattern; any other non-empty name matches a resource only by exact
 * equality, and an empty name matches every resource. Subclasses supply level and match-kind
 * texts, which are joined with the name into presentation and string forms. These elements are
 * never written to or read from snapshots: persist returns false, and store and retrieve do
 * nothing. Equality and hashing use only the class and the name.
 */
package com.landavex.sonargraph.languageprovider.java.model.ignore;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.utilities.CustomPattern;

import java.io.IOException;

public abstract class IgnoreElementAccess extends NamedElement
    {
    /**
     * Returns null both for an empty name and for a name without wildcard characters, so a null
     * m_pattern later means exact comparison, or match-all when the name is empty.
     */
    private static CustomPattern getPattern(String name)
        {
        if (name.isEmpty())
            {
            return null;
            }

        if (CustomPattern.containsWildcardPatternCharacter(name))
            {
            return CustomPattern.compileWildcardPattern(name, false);
            }

        return null;
        }

    private final String m_name;
    private final CustomPattern m_pattern;

    public IgnoreElementAccess(NamedElement parent, String name)
        {
        super(parent);
        assert name != null : "Parameter 'name' of method 'IgnoreElementAccess' must not be null";
        m_name = name;
        m_pattern = getPattern(m_name);
        }

    public final boolean persist(ISnapshotProcessor.Mode mode)
        {
        return false;
        }

    @Override
    public final void store(ISnapshotWriter writer) throws IOException
        {
        }

    @Override
    public final void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
        {
        }

    /**
     * Example: with name "foo", only the resource "foo" matches; with an empty name, every
     * resource matches before any pattern is consulted.
     */
    protected final boolean match(String resource)
        {
        assert resource != null && resource.length() > 0 : "Parameter 'name' of method 'match' must not be empty";

        if (m_name.isEmpty())
            {
            return true;
            }

        if (m_pattern != null)
            {
            if (m_pattern.matches(resource))
                {
                return true;
                }
            }
        else
            {
            if (m_name.equals(resource))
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

    @Override
    public final String getPresentationName(boolean shortName)
        {
        // Example: with level L, matches name M and the plain name "foo", this yields "[L] M:
        // 'foo'".
        return "[" + getLevel() + "] " + getMatchesName() + (m_pattern != null ? " (pattern based): '" : ": '") + getShortName() + "'";
        }

    public final String getStringRepresentation()
        {
        // The same example yields "L:M:foo".
        return getLevel() + ":" + getMatchesName() + ":" + getShortName();
        }

    @Override
    public int hashCode()
        {
        return m_name.hashCode();
        }

    @Override
    public boolean equals(Object obj)
        {
        if (this == obj)
            {
            return true;
            }
        if (obj == null)
            {
            return false;
            }
        // Comparing exact classes keeps two subclasses with the same name unequal; equal objects
        // still share a hash code, since it depends on the name alone.
        if (getClass() != obj.getClass())
            {
            return false;
            }
        IgnoreElementAccess other = (IgnoreElementAccess) obj;

        return m_name.equals(other.m_name);
        }
    }
