/*
 * Array signature type made of a rank and an element type. Builtin conversion is accepted only
 * from another array of equal rank. Object arrays accept string, reference-type and array
 * elements, while complex element types defer to their own builtin check. Members are looked up in
 * System.Array, which is fetched once and cached, so getSignatureOf needs a prior lookup.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeKind;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

public final class ArrayOf extends SignatureType
    {

    private final int m_rank;
    final private ISignatureType m_type;
    /**
     * Cached System.Array type; it stays null until the first lookup.
     */
    private ILogicalType m_arrayType;

    public ArrayOf(final int rank, final ISignatureType type)
        {
        this.m_rank = rank;
        //A basic element type encoded as '?' is replaced by int
        if (type instanceof BasicType)
            {
            final String encodedType = type.getEncoding();
            if (encodedType.equals("?"))
                {
                this.m_type = BasicType.INT;
                // The early return keeps the final m_type assigned exactly once on each path.
                return;
                }
            }
        m_type = type;
        }

    public int getRank()
        {
        return this.m_rank;
        }

    private boolean acceptsConversionFrom(IRegistry registry, ArrayOf other)
        {
        // Ranks must match exactly: an int[,] target rejects an int[] source.
        if (m_rank != other.m_rank)
            {
            return false;
            }

        // These are identity comparisons with the shared BasicType constants, so only those
        // instances count as object or string.
        if (this.m_type == BasicType.OBJECT)
            {
            if (other.m_type == BasicType.STRING)
                {
                return true;
                }

            if (other.m_type instanceof ComplexType)
                {
                final ComplexType ct = (ComplexType)other.m_type;
                if (ct.getType() == null)
                    {
                    return false;
                    }

                //Value type elements are not convertible to object elements
                final TypeKind kind = ct.getType().getKind();
                return kind != TypeKind.STRUCT && kind != TypeKind.ENUM;
                }

            if (other.m_type instanceof ArrayOf)
                {
                //We do not check recursively as the other must be array here
                return true;
                }

            // Any other element kind, such as a basic value type like int, does not convert to
            // object elements.
            return false;
            }

        if (!(this.m_type instanceof ComplexType))
            {
            return false;
            }

        // The source element is resolved through the registry before the type test. This array's
        // own element type is used as stored.
        ISignatureType other_elt = other.m_type.resolveType(registry);

        if (!(other_elt instanceof ComplexType))
            {
            return false;
            }

        // For example, Base[] accepts Derived[] only when Base's builtin check accepts Derived.
        // Nested arrays never reach this line, because both element types must be ComplexType.
        return this.m_type.acceptsBuiltinConversionFrom(registry, other_elt);
        }

    @Override
    public boolean acceptsBuiltinConversionFrom(IRegistry registry, ISignatureType other)
        {
        // Any non-array source, including null, yields false.
        if (other instanceof ArrayOf)
            {
            return acceptsConversionFrom(registry, (ArrayOf)other);
            }

        return false;
        }

    @Override
    public TypedElement lookup(IRegistry registry, String name, ISignatureType[] typeArgs)
        {
        //Array members are looked up in System.Array
        if (m_arrayType == null)
            {
            // The type is fetched on the first lookup and reused afterwards; getSignatureOf relies
            // on this cache.
            m_arrayType = registry.getTypeByLogicalName("System.Array", null);
            assert (m_arrayType != null);
            }

        final NamedElement element = m_arrayType.lookupElement(registry, name, null);

        if (element == null)
            {
            return null;
            }

        return new TypedElement(element, this, typeArgs);
        }

    @Override
    public ISignatureType getSignatureOf(ProgrammingElement pe)
        {
        // This holds only after lookup has run on this instance, because the constructor leaves
        // m_arrayType null.
        assert (m_arrayType != null);

        return m_arrayType.getSignature(pe);
        }

    @Override
    public String getEncoding()
        {
        final StringBuilder sb = new StringBuilder();
        sb.append('[');

        // The loop adds rank-1 commas: rank 3 over int gives '[,,' followed by int's encoding, and
        // rank 1 adds none.
        for (int rank = 1; rank < m_rank; ++rank)
            {
            sb.append(',');
            }
        sb.append(this.m_type.getEncoding());

        return sb.toString();
        }

    public ISignatureType getType()
        {
        return m_type;
        }

    public ISignatureType getElementType()
        {
        // One dimension is stripped: rank 2 yields a new rank 1 array of the same element type,
        // and rank 1 yields the element type itself.
        if (this.m_rank == 1)
            {
            return this.m_type;
            }
        
        return new ArrayOf(m_rank - 1, this.m_type);
        }

    static public interface IVisitor
        {
        void visitArrayOf(ArrayOf arrayOf);
        }

    @Override
    public void accept(TypeVisitor visitor)
        {
        ((IVisitor)visitor).visitArrayOf(this);
        }
    }
