/*
 * Describes an array signature type by its rank and element type, and resolves the element type
 * lazily through the registry at most once. Conversion checks accept only another array of the
 * same rank, with separate rules for object, string and complex element types. Member lookup and
 * getSignatureOf both use a ComplexType for System.Array, which the first lookup creates and
 * caches, so getSignatureOf expects lookup to have run first. The encoding is one '[' and rank
 * minus one commas before the element encoding.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeKind;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

public final class ArrayOf extends SignatureType
{
    /**
     * Number of dimensions: the encoding writes rank minus one commas, and getElementType removes
     * one dimension per call.
     */
    private final int m_rank;
    private ISignatureType m_type;
    private ComplexType m_arrayType;
    /**
     * Becomes true once resolveType has replaced m_type with its resolved form, after which later
     * calls return immediately.
     */
    private boolean m_resolved;

    public ArrayOf(int rank, ISignatureType type)
    {
        m_rank = rank;
        // an element type encoded as "?" is treated as int
        if (type instanceof BasicType && type.getEncoding().equals("?"))
        {
            type = BasicType.INT;
        }
        m_type = type;
        m_resolved = false;
    }

    public int getRank()
    {
        return m_rank;
    }

    /**
     * Test whether this can accept a conversion (implicit cast)
     * 
     * @param other The source type
     * @return true when this signature can accept other
     */
    private boolean acceptsConversionFrom(IRegistry registry, ArrayOf other)
    {
        if (m_rank != other.m_rank)
        {
            return false;
        }
        // An object element type, matched by identity with BasicType.OBJECT, accepts three cases:
        // string elements, elements that are themselves arrays, and complex types whose kind is
        // neither STRUCT nor ENUM. A complex type whose getType is null, or a basic type such as
        // int, is rejected.
        if (m_type == BasicType.OBJECT)
        {
            if (other.m_type == BasicType.STRING)
            {
                return true;
            }
            if (other.m_type instanceof ComplexType)
            {
                ComplexType ct = (ComplexType)other.m_type;
                if (ct.getType() == null)
                {
                    return false;
                }
                TypeKind kind = ct.getType().getKind();
                return kind != TypeKind.STRUCT && kind != TypeKind.ENUM;
            }
            return other.m_type instanceof ArrayOf;
        }
        // Any other target element must be a complex type. A basic element type other than object
        // accepts no conversion, even from an array of the same type.
        if (!(m_type instanceof ComplexType))
        {
            return false;
        }
        // Only the source element type is resolved here; the target element type is used as
        // currently stored.
        ISignatureType otherType = other.m_type.resolveType(registry);
        if (!(otherType instanceof ComplexType))
        {
            return false;
        }
        // Element compatibility is decided by the target element's own builtin conversion rule.
        return m_type.acceptsBuiltinConversionFrom(registry, otherType);
    }

    @Override
    public boolean acceptsBuiltinConversionFrom(IRegistry registry, ISignatureType other)
    {
        if (other instanceof ArrayOf)
        {
            return acceptsConversionFrom(registry, (ArrayOf)other);
        }
        return false;
    }

    @Override
    public TypedElement lookup(IRegistry registry, String name, ISignatureType[] argTypes)
    {
        // System.Array is fetched from the registry given in the first lookup and cached, so later
        // calls reuse it whatever registry they pass.
        if (m_arrayType == null)
        {
            m_arrayType = new ComplexType(registry.getTypeByLogicalName("System.Array", null));
        }
        // Members come from System.Array, not from the element type, and the returned TypedElement
        // reports the cached System.Array type as its owner.
        NamedElement element = m_arrayType.getType().lookupElement(registry, name, null);
        if (element == null)
        {
            return null;
        }
        return new TypedElement(element, m_arrayType, argTypes);
    }

    @Override
    public ISignatureType resolveType(IRegistry registry)
    {
        if (!m_resolved)
        {
            m_resolved = true;
            // Resolves the element type in place and returns this same instance, so every holder
            // of it sees the resolved element.
            m_type = m_type.resolveType(registry);
        }
        return this;
    }

    @Override
    public ISignatureType getSignatureOf(ProgrammingElement pe)
    {
        // Relies on the cache that lookup fills. If lookup has not run and assertions are
        // disabled, the next line fails with a NullPointerException.
        assert m_arrayType != null;
        return m_arrayType.getType().getSignature(pe);
    }

    @Override
    public String getEncoding()
    {
        StringBuilder sb = new StringBuilder("[");
        // Example: rank 3 over an element encoded as E yields '[,,E', and rank 1 yields '[E'. A
        // nested array repeats the prefix, giving '[[' before the innermost element encoding.
        for (int i = 1; i < m_rank; ++i)
        {
            sb.append(',');
        }
        sb.append(m_type.getEncoding());
        return sb.toString();
    }

    public ISignatureType getType()
    {
        return m_type;
    }

    @Override
    public boolean isReferenceType()
    {
        return true;
    }

    public ISignatureType getElementType()
    {
        // Rank 1 returns the stored element type itself. A higher rank builds a fresh ArrayOf with
        // one dimension fewer over the same element type, so rank 3 gives rank 2.
        if (m_rank == 1)
        {
            return m_type;
        }
        return new ArrayOf(m_rank - 1, m_type);
    }

    @Override
    public void accept(TypeVisitor visitor)
    {
        // Visitors that don't implement the nested IVisitor get no callback, because there is no
        // fallback branch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitArrayOf(this);
        }
    }

    public interface IVisitor
    {
        void visitArrayOf(ArrayOf aof);
    }
}
