/*
 * A ComplexType that, once setType gives it a logical type whose name matches a basic type's
 * system name, acts as that BasicType for resolution, built-in conversion, equivalence, encoding
 * and visiting. Otherwise every overridden method falls back to ComplexType behaviour.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

public class ComplexOrBasicType extends ComplexType
{
	/**
	 * Stays null until setType finds a match; each override checks it first.
	 */
	private BasicType m_basicType = null;

	public ComplexOrBasicType(String name)
	{
		super(name);
	}

	@Override
	public void setType(ILogicalType type)
	{
		assert (type != null);
		// Example: the logical name "System.Int32" gives INT, since the constant variants are
		// absent from that map; a name with no match leaves the field null.
		m_basicType = BasicType.lookup(type.getLogicalName());
		super.setType(type);
	}

	@Override
	public ISignatureType resolveType(IRegistry registry)
	{
		if (m_basicType != null)
		{
			return m_basicType;
		}
		return super.resolveType(registry);
	}

	@Override
	public boolean acceptsBuiltinConversionFrom(IRegistry registry, final ISignatureType other)
	{
		if (m_basicType != null)
		{
			return m_basicType.acceptsBuiltinConversionFrom(registry, other);
		}
		return super.acceptsBuiltinConversionFrom(registry, other);
	}

	@Override
	public boolean isEquivalentTo(IRegistry registry, ISignatureType other)
	{
		if (m_basicType != null)
		{
			return m_basicType.isEquivalentTo(registry, other);
		}
		return super.isEquivalentTo(registry, other);
	}

	@Override
	public String getEncoding()
	{
		if (m_basicType != null)
		{
			return m_basicType.getEncoding();
		}
		return super.getEncoding();
	}

	@Override
	public void accept(TypeVisitor visitor)
	{
		// Visitors therefore see a matched type as a BasicType rather than as a complex one.
		if (m_basicType != null)
		{
			m_basicType.accept(visitor);
		}
		else
		{
			super.accept(visitor);
		}
	}
}
