/*
 * Models T? as a wrapped type and, for member lookup, lazily builds the matching System.Nullable`1
 * instantiation from the registry. Only lookup creates that instantiation, so getSignatureOf may
 * be used only after a lookup on the same instance. Equivalence and builtin conversion accept the
 * null literal, the wrapped type and whatever the wrapped type itself accepts.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

/**
 * Wraps a C# nullable type, i.e. 'TypeX?'.
 */
public class NullableType extends SignatureType
{
    private final ISignatureType m_type;
    /**
     * Null until initNullable runs on the first lookup, then reused.
     */
    private ComplexType m_nullableType;

    public interface IVisitor
    {
        public void visitNullableType(NullableType nullableType);
    }

    public NullableType(ISignatureType type)
    {
        assert (type != null);
        m_type = type;
    }

    public ISignatureType getType()
    {
        return m_type;
    }

    private void initNullable(IRegistry registry)
    {
        if (m_nullableType == null)
        {
            // The registry must know System.Nullable`1, and the assertion states that it is found.
            final ILogicalType nullable = registry.getTypeByLogicalName("System.Nullable`1", null);
            assert nullable != null;
            m_nullableType = new ComplexType(nullable, new ISignatureType[] { m_type });
        }
    }

    @Override
    public boolean isEquivalentTo(IRegistry registry, ISignatureType other)
    {
        if (other instanceof ComplexType)
        {
            // A ComplexType decides for itself, with the roles swapped, whether it matches this
            // nullable, so both directions of the check agree.
            return other.isEquivalentTo(registry, this);
        }
        // Otherwise the null literal, the very same wrapped type instance, or the inherited check
        // makes the types equivalent.
        if (!(other == BasicType.NULL || other == m_type || super.isEquivalentTo(registry, other)))
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean acceptsBuiltinConversionFrom(IRegistry registry, ISignatureType other)
    {
        // For a nullable over T, null converts, a type equivalent to T converts, and so does
        // anything T accepts by builtin conversion.
        if (!(other == BasicType.NULL || other.isEquivalentTo(registry, m_type) || m_type.acceptsBuiltinConversionFrom(registry, other)))
        {
            return false;
        }
        return true;
    }

    @Override
    public ISignatureType getSignatureOf(ProgrammingElement pe)
    {
        // Relies on an earlier lookup having created the Nullable instantiation.
        assert (m_nullableType != null);
        return m_nullableType.getSignatureOf(pe);
    }

    @Override
    public TypedElement lookup(IRegistry registry, String name, ISignatureType[] argTypes)
    {
        initNullable(registry);
        return m_nullableType.lookup(registry, name, argTypes);
    }

    @Override
    public String getEncoding()
    {
        // A '?' is placed before the wrapped type's encoding.
        return new StringBuilder("?").append(m_type.getEncoding()).toString();
    }

    @Override
    public void accept(TypeVisitor visitor)
    {
        // Visitors that do not implement IVisitor are ignored.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitNullableType(this);
        }
    }
}
