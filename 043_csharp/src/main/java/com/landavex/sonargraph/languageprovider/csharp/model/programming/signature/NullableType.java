/*
 * Models a nullable wrapper around another signature type, encoded as "?" before the wrapped type.
 * Equivalence and conversion checks accept the null literal and otherwise defer to the wrapped
 * type. Member lookup goes through a generic type that is built lazily from the registry's
 * System.Nullable`1 and the wrapped type. That generic type is created only by lookup, so
 * getSignatureOf relies on lookup having run first on the same instance.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

public class NullableType extends SignatureType
    {
    private final ISignatureType m_type;
    private ComplexType m_nullableType;

    public NullableType(ISignatureType type)
        {
        assert type != null;
        m_type = type;
        }

    public ISignatureType getType()
        {
        return m_type;
        }

    /**
     * Builds the generic type once and caches it, so later calls reuse it whatever registry they
     * pass.
     */
    private void initNullable(IRegistry registry)
        {
        if (m_nullableType == null)
            {
            final ILogicalType nullable = registry.getTypeByLogicalName("System.Nullable`1", null);
            assert nullable != null;
            m_nullableType = new ComplexType(nullable, new ISignatureType[] {m_type});
            }
        }

    @Override
    public boolean isEquivalentTo(IRegistry registry, ISignatureType other)
        {
        if (other instanceof ComplexType)
            {
            // Hands the comparison to the complex type with this as the argument, so the complex
            // type's own rule decides.
            return other.isEquivalentTo(registry, this);
            }
        // Equivalent when other is the null literal, the very same object as the wrapped type, or
        // equivalent by the base class rule.
        if (other != BasicType.NULL && other != m_type && !super.isEquivalentTo(registry, other))
            {
            return false;
            }
        return true;
        }

    @Override
    public boolean acceptsBuiltinConversionFrom(IRegistry registry, ISignatureType other)
        {
        // Accepts the null literal, anything equivalent to the wrapped type, or anything the
        // wrapped type itself converts from.
        if (other != BasicType.NULL && !other.isEquivalentTo(registry, m_type) &&
            !m_type.acceptsBuiltinConversionFrom(registry, other))
            { return false; }
        return true;
        }

    @Override
    public ISignatureType getSignatureOf(ProgrammingElement pe)
        {
        assert m_nullableType != null;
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
        // For a wrapped type that encodes as "X" this gives "?X".
        return "?" + m_type.getEncoding();
        }

    @Override
    public void accept(TypeVisitor visitor)
        {
        ((IVisitor)visitor).visitNullableType(this);
        }

    public interface IVisitor
        {
        public void visitNullableType(NullableType obj);
        }
    }
