/*
 * Holds a dotted, multi-part name as an ordered list of non-empty parts together with the source
 * position where it was written. The constructors set up to three parts, and addIdent appends
 * further parts in order. shiftLeft drops the first part and moves the position past it and its
 * separating dot. Equality and hashing look only at the parts, so two identifiers with the same
 * parts at different positions are equal.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.javapg.runtime.messaging.Position;

import java.util.ArrayList;
import java.util.List;

public class Identifier
{
    /**
     * Parts in order: index 0 is the ident, 1 the qualifier and 2 the detail, matching getIdent,
     * getQualifier and getDetail.
     */
    private final List<String> m_idents = new ArrayList<>();
    private final Position m_position;

    public Identifier(final Position pos)
    {
        m_position = pos;
    }

    public Identifier(final Position pos, final String ident)
    {
        m_position = pos;
        addIdent(ident);
    }

    public Identifier(final Position pos, final String ident, final String qualifier)
    {
        m_position = pos;
        addIdent(ident);
        if (qualifier != null)
        {
            addIdent(qualifier);
        }
    }

    /**
     * A detail is added only when the qualifier is non-null, so a detail passed with a null
     * qualifier is dropped.
     */
    public Identifier(final Position pos, final String ident, final String qualifier, final String detail)
    {
        m_position = pos;
        addIdent(ident);
        if (qualifier != null)
        {
            addIdent(qualifier);
            if (detail != null)
            {
                addIdent(detail);
            }
        }
    }

    public void addIdent(final String ident)
    {
        // Null or empty parts are rejected only when assertions are enabled; otherwise they are
        // stored as given.
        assert ident != null && ident.length() > 0 : "Parameter 'ident' of method 'addIdent' must not be empty";
        m_idents.add(ident);
    }

    public int numberOfParts()
    {
        return m_idents.size();
    }

    public String getNamePart(final int index)
    {
        return m_idents.get(index);
    }

    public Identifier shiftLeft()
    {
        assert m_idents.size() >= 1 : "Cannot shift empty identifier";

        // The position must move past the first part, plus one for its dot if more parts follow.
        // For "core.util" the offset is 4 + 1 = 5 and the result is "util"; for "core" alone it is
        // 4 and the result has no parts.
        int offset = getIdent().length();
        if (m_idents.size() > 1)
        {
            ++offset; // add 1 for dot separator
        }

        // A missing position stays null instead of being offset.
        final Identifier result = new Identifier(m_position == null ? null : m_position.offsetBy(offset));
        for (int i = 1; i < m_idents.size(); i++)
        {
            result.addIdent(m_idents.get(i));
        }
        return result;
    }

    public String getIdent()
    {
        // Returns null rather than throwing when the identifier has no parts yet.
        return m_idents.size() > 0 ? m_idents.get(0) : null;
    }

    public String getQualifier()
    {
        return m_idents.size() > 1 ? m_idents.get(1) : null;
    }

    public String getDetail()
    {
        return m_idents.size() > 2 ? m_idents.get(2) : null;
    }

    public Position getPosition()
    {
        return m_position;
    }

    public String getQualifiedName()
    {
        final StringBuilder sb = new StringBuilder();

        // An identifier with no parts yields the empty string.
        if (m_idents.size() > 0)
        {
            sb.append(getIdent());
            for (int i = 1; i < m_idents.size(); i++)
            {
                sb.append('.').append(m_idents.get(i));
            }
        }

        return sb.toString();
    }

    @Override
    public String toString()
    {
        return getQualifiedName();
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Only the parts feed the hash, matching equals, which also ignores the position.
        result = prime * result + ((m_idents == null) ? 0 : m_idents.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final Identifier other = (Identifier)obj;
        if (m_idents == null)
        {
            if (other.m_idents != null)
            {
                return false;
            }
        }
        else if (!m_idents.equals(other.m_idents))
        {
            return false;
        }
        return true;
    }
}
