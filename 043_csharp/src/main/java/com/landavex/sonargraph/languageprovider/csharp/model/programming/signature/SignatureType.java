/*
 * Supplies the default behaviour shared by signature types. Identity is defined by the string
 * encoding, which drives equals, hashCode, toString and the default equivalence. Most queries
 * answer that nothing applies: no base types, no lookup result, not generic and not a function.
 * Subclasses override only what applies to them. Conversion checks try built-in conversions first
 * and then user-defined implicit operators found through the registry.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ConversionInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;

import java.util.Collections;
import java.util.List;

public abstract class SignatureType implements ISignatureType
    {
    @Override
    public boolean isEquivalentTo(IRegistry registry, ISignatureType other)
        {
        // Compares encodings, so two distinct instances with the same encoding are equivalent.
        return equals(other);
        }

    @Override
    public boolean acceptsBuiltinConversionFrom(IRegistry registry, ISignatureType other)
        {
        return false;
        }

    @Override
    public ConversionInfo acceptsConversionFrom(IRegistry registry, ISignatureType other)
        {
        // Built-in conversions are tried before the registry is consulted; subclasses define them
        // by overriding acceptsBuiltinConversionFrom.
        if (acceptsBuiltinConversionFrom(registry, other))
            {
            return ConversionInfo.BUILTIN;
            }
        // The source type is resolved before the implicit operator lookup, while the target stays
        // as it is.
        other = other.resolveType(registry);
        // user-defined implicit conversions are only looked up for complex types
        if (this instanceof ComplexType || other instanceof ComplexType)
            {
            final ProgrammingElement convOp = registry.findImplicitConversion(other, this);
            if (convOp != null)
                {
                return new ConversionInfo(convOp);
                }
            }
        // Null means no conversion; callers tell BUILTIN apart from an operator-backed
        // ConversionInfo.
        return null;
        }

    @Override
    public List<ISignatureType> getBaseTypes()
        {
        return Collections.emptyList();
        }

    @Override
    public boolean isResolved()
        {
        return true;
        }

    @Override
    public boolean isGenericExpressionType()
        {
        return false;
        }

    @Override
    public void init(IRegistry registry)
        {
        // ignore by default
        }

    @Override
    public boolean isGenericType()
        {
        return false;
        }

    @Override
    public ISignatureType getFunctionType(IRegistry registry, ISignatureType defaultType)
        {
        return null;
        }

    @Override
    public boolean isFunctionType()
        {
        return false;
        }

    @Override
    public boolean isDelegate()
        {
        return false;
        }

    @Override
    public ISignatureType getSignatureOf(ProgrammingElement pe)
        {
        return null;
        }

    @Override
    public ISignatureType resolveType(IRegistry registry)
        {
        return this;
        }

    @Override
    public TypedElement lookup(IRegistry registry, String name, ISignatureType[] argTypes)
        {
        return null;
        }

    @Override
    public ISignatureType getPropertyType(String propertyName)
        {
        return null;
        }

    @Override
    public ISignatureType[] getGenericParameters()
        {
        return ISignatureType.EMPTY;
        }

    /**
     * Final, so that hashing stays consistent with equals, which also compares encodings.
     */
    @Override
    public final int hashCode()
        {
        return getEncoding().hashCode();
        }

    @Override
    public boolean equals(Object obj)
        {
        if (obj == this)
            {
            return true;
            }
        if (obj == null)
            {
            return false;
            }
        // Any ISignatureType is accepted, not only subclasses, so equality holds across
        // implementations that share an encoding.
        if (obj instanceof ISignatureType)
            {
            final String myEncoding = getEncoding();
            final String otherEncoding = ((ISignatureType)obj).getEncoding();
            return myEncoding.equals(otherEncoding);
            }
        return false;
        }

    @Override
    public String toString()
        {
        return getEncoding();
        }
    }
