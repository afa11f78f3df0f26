/*
 * Describes the signature type of an anonymous object or tuple as an ordered list of named
 * members, each with its own signature type. Members are appended through addProperty, and unnamed
 * members get positional names Item1, Item2 and so on. A tuple is equivalent to, or convertible
 * from, another tuple when their members match position by position. Non-tuples defer equivalence
 * to SignatureType and accept no builtin conversion. Lookup goes to the registry's object type,
 * property lookup searches members by name, and getEncoding writes a brace-wrapped string of
 * member names and encodings.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

import java.util.ArrayList;
import java.util.List;

public class AnonymousObject extends SignatureType
{
    /**
     * Package-private callback used by accept; a TypeVisitor must implement it to be notified
     * about anonymous objects.
     */
    interface IVisitor
    {
        void visitAnonymousObject(AnonymousObject obj);
    }

    /**
     * Name and type pair fixed at construction; addProperty guarantees a non-null name but does
     * not check the type.
     */
    private static class AnonymousMember
    {
        final String m_name;
        final ISignatureType m_type;

        AnonymousMember(String name, ISignatureType type)
        {
            m_name = name;
            m_type = type;
        }
    }

    private final List<AnonymousMember> m_properties = new ArrayList<AnonymousMember>();
    /**
     * Set once in the constructor. It decides whether tuple comparison rules apply and whether the
     * encoding carries the '1' marker.
     */
    private final boolean m_isTuple;

    public AnonymousObject(boolean isTuple)
    {
        m_isTuple = isTuple;
    }

    public boolean isEmpty()
    {
        return m_properties.isEmpty();
    }

    public boolean isTuple()
    {
        return m_isTuple;
    }

    public void addProperty(String name, ISignatureType type)
    {
        if (name == null)
        {
            // The default name comes from the position the member will take. With two members
            // already added, a null name becomes Item3, so a tuple built as (a, null) gets the
            // members a and Item2.
            name = String.format("Item%d", 1 + m_properties.size());
        }
        m_properties.add(new AnonymousMember(name, type));
    }

    public ISignatureType getItemTypeAt(int index)
    {
        // Negative or too-large indexes return null instead of throwing.
        if (index < 0 || index >= m_properties.size())
        {
            return null;
        }
        return m_properties.get(index).m_type;
    }

    @Override
    public boolean isEquivalentTo(IRegistry registry, ISignatureType other)
    {
        if (!m_isTuple)
        {
            // The tuple rules below apply only when this object is a tuple; anonymous objects use
            // the inherited comparison.
            return super.isEquivalentTo(registry, other);
        }
        if (!(other instanceof AnonymousObject))
        {
            return false;
        }
        AnonymousObject from = (AnonymousObject)other;
        if (!from.m_isTuple)
        {
            return false;
        }
        // Member names are never compared; only the count and the types at each position matter.
        // For example, (int x, string y) is equivalent to (int a, string b).
        if (m_properties.size() != from.m_properties.size())
        {
            return false;
        }
        for (int i = 0; i < m_properties.size(); ++i)
        {
            AnonymousMember member = m_properties.get(i);
            AnonymousMember mFrom = from.m_properties.get(i);
            // Each member type is asked about the other object's type at the same position, and
            // the first mismatch ends the check.
            if (!member.m_type.isEquivalentTo(registry, mFrom.m_type))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean acceptsBuiltinConversionFrom(IRegistry registry, ISignatureType other)
    {
        // A non-tuple anonymous object never accepts a builtin conversion, even from an anonymous
        // object with identical members.
        if (!m_isTuple)
        {
            return false;
        }
        if (!(other instanceof AnonymousObject))
        {
            return false;
        }
        AnonymousObject from = (AnonymousObject)other;
        if (!from.m_isTuple)
        {
            return false;
        }
        if (m_properties.size() != from.m_properties.size())
        {
            return false;
        }
        for (int i = 0; i < m_properties.size(); ++i)
        {
            AnonymousMember member = m_properties.get(i);
            AnonymousMember mFrom = from.m_properties.get(i);
            // The target member at each position must accept a conversion from the source member
            // at that position. Whether (int, int) converts to (long, long) therefore rests on
            // each long member's own rule.
            if (!member.m_type.acceptsBuiltinConversionFrom(registry, mFrom.m_type))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public TypedElement lookup(IRegistry registry, String name, ISignatureType[] argTypes)
    {
        // Members are resolved on the registry's object logical type, not on the anonymous
        // members, so only object-level members are found. The returned TypedElement keeps this
        // object as its owner type.
        NamedElement element = registry.getObjectLogicalType().lookupElement(registry, name, null);
        if (element != null)
        {
            return new TypedElement(element, this, argTypes);
        }
        return null;
    }

    @Override
    public ISignatureType getPropertyType(String propertyName)
    {
        // Linear search in insertion order. With duplicate names the first match wins, and a null
        // propertyName matches nothing because stored names are never null.
        for (AnonymousMember prop : m_properties)
        {
            if (prop.m_name.equals(propertyName))
            {
                return prop.m_type;
            }
        }
        return null;
    }

    @Override
    public String getEncoding()
    {
        // Example: a tuple with members Item1 of type A and Item2 of type B encodes as '{1Item1;'
        // followed by A's encoding, then 'Item2;' followed by B's encoding, then '}'. No separator
        // follows a type encoding, so the next name follows it directly.
        StringBuilder sb = new StringBuilder("{");
        if (m_isTuple)
        {
            sb.append('1');
        }
        for (AnonymousMember prop : m_properties)
        {
            sb.append(prop.m_name).append(';');
            sb.append(prop.m_type.getEncoding());
        }
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void accept(TypeVisitor visitor)
    {
        // Visitors that don't implement IVisitor get no callback at all, because there is no
        // fallback branch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitAnonymousObject(this);
        }
    }
}
