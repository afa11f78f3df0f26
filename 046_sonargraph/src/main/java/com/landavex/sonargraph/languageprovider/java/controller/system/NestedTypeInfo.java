/*
 * Abstract value holder describing one nested type, built on the root directory path kept by
 * `NestingInfo`. It stores the nested type's fully qualified name and an optional short name,
 * where a null short name marks an anonymous type. The synthetic and static properties are packed
 * as bits in one byte and set only in the constructor. Equality and hashing combine the superclass
 * state with the fully qualified name alone and require the exact same runtime class, so the short
 * name and the flags never affect equality.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.foundation.utilities.ByteBitFieldUtil;

abstract class NestedTypeInfo extends NestingInfo
{
    /**
     * Distinct single-bit masks, 1 and 2, so both flags can be set in `m_flags` at once without
     * overlap.
     */
    private static final byte SYNTHETIC = 1;
    private static final byte STATIC = 1 << 1;

    private final String m_nestedFqTypeName;
    private final String m_nestedTypeShortName; //can be null

    //status fields
    private byte m_flags;

    NestedTypeInfo(final RootDirectoryPath rootDirectoryPath, final String nestedFqTypeName, final String nestedTypeShortName,
            final boolean isSynthetic, final boolean isStatic)
    {
        super(rootDirectoryPath);

        assert nestedFqTypeName != null && nestedFqTypeName.length() > 0 : "Parameter 'nestedFqTypeName' of method 'NestedTypeInfo' must not be empty";

        // Interning lets many instances that carry the same names share one string each.
        m_nestedFqTypeName = nestedFqTypeName.intern();
        // A null short name is kept as null, because `isAnonymous` depends on it.
        m_nestedTypeShortName = nestedTypeShortName != null ? nestedTypeShortName.intern() : nestedTypeShortName;

        // Both flags start cleared; each is set only if requested, so false arguments leave their
        // bit at zero.
        m_flags = 0;
        if (isSynthetic)
        {
            m_flags = ByteBitFieldUtil.enableFlag(m_flags, SYNTHETIC);
        }
        if (isStatic)
        {
            m_flags = ByteBitFieldUtil.enableFlag(m_flags, STATIC);
        }
    }

    final String getNestedFqTypeName()
    {
        return m_nestedFqTypeName;
    }

    final String getNestedTypeShortName()
    {
        return m_nestedTypeShortName;
    }

    final boolean isAnonymous()
    {
        // A missing short name is the only sign of an anonymous type; the flags play no part in
        // it.
        if (m_nestedTypeShortName == null)
        {
            return true;
        }

        return false;
    }

    final boolean isSynthetic()
    {
        return ByteBitFieldUtil.isFlagEnabled(m_flags, SYNTHETIC);
    }

    final boolean isStatic()
    {
        return ByteBitFieldUtil.isFlagEnabled(m_flags, STATIC);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // The superclass hash and the fully qualified name are mixed with the usual 31 multiplier,
        // matching the fields that `equals` compares.
        result = prime * result + super.hashCode();
        result = prime * result + m_nestedFqTypeName.hashCode();
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        // Comparing exact runtime classes keeps two different subclasses from being equal even
        // when they share a root path and a type name.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }

        if (!super.equals(obj))
        {
            return false;
        }

        final NestedTypeInfo other = (NestedTypeInfo) obj;

        return m_nestedFqTypeName.equals(other.m_nestedFqTypeName);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());
        builder.append("\n");
        builder.append("Nested type: ").append(m_nestedFqTypeName);
        builder.append("\n");
        // Shows either the short name or "Is Anonymous", never both.
        if (m_nestedTypeShortName != null)
        {
            builder.append("Nested type short name: ").append(m_nestedTypeShortName);
        }
        else
        {
            builder.append("Is Anonymous");
        }
        if (isSynthetic())
        {
            builder.append("\n");
            builder.append("Is Synthetic");
        }
        if (isStatic())
        {
            builder.append("\n");
            builder.append("Is Static");
        }
        return builder.toString();
    }
}
