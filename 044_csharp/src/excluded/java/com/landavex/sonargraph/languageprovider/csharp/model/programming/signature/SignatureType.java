/*
 * Supplies default behaviour for signature types: a type is treated as already resolved,
 * non-generic, non-function and non-reference, with no base types, members or properties. Identity
 * rests entirely on getEncoding(): equals, hashCode and toString all use it, so two signature
 * types with the same encoding are interchangeable as map keys. Conversion checks try a built-in
 * conversion first, then resolve the source type and ask the registry for an implicit conversion
 * operator when either side is complex.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ConversionInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;

import java.util.Collections;
import java.util.List;

/*
 * This class can be used as base class for all signature types
 * that only need to override getEncoding() and accept(TypeVisitor).
 */
public abstract class SignatureType implements ISignatureType
{
    @Override
    public boolean isEquivalentTo(IRegistry registry, ISignatureType other)
    {
        // Both sides are resolved against the same registry, so the comparison goes through equals
        // and therefore compares encodings of the resolved forms.
        return resolveType(registry).equals(other.resolveType(registry));
    }

    @Override
    public boolean acceptsBuiltinConversionFrom(IRegistry registry, ISignatureType other)
    {
        // With no built-in conversion by default, acceptsConversionFrom always falls through to
        // the registry lookup unless a subclass overrides this.
        return false;
    }

    @Override
    public ConversionInfo acceptsConversionFrom(IRegistry registry, ISignatureType other)
    {
        if (acceptsBuiltinConversionFrom(registry, other))
        {
            return ConversionInfo.BUILTIN;
        }
        // Only the source type is resolved here; this side is used as is, so the complex-type test
        // sees what the source stands for rather than a wrapper around it.
        other = other.resolveType(registry);
        if (isComplexType() || other.isComplexType())
        {
            // The registry is asked for a conversion from the source to this type, so the argument
            // order matters.
            ProgrammingElement convOp = registry.findImplicitConversion(other, this);
            if (convOp != null)
            {
                return new ConversionInfo(convOp);
            }
        }
        // Null means no conversion at all, which callers can tell apart from
        // ConversionInfo.BUILTIN and from a user-defined operator.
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
    public boolean isUnbound()
    {
        return false;
    }

    @Override
    public boolean isGenericExpressionType()
    {
        return false;
    }

    @Override
    public void init(IRegistry registry)
    {
        // nothing to do here by default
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
        // Returning this matches isResolved() returning true; subclasses that stand in for another
        // type override both.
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
        return EMPTY;
    }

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
        else if (obj == null)
        {
            return false;
        }
        else if (obj instanceof ISignatureType)
        {
            String myEncoding = getEncoding();
            String otherEncoding = ((ISignatureType) obj).getEncoding();
            return myEncoding.equals(otherEncoding);
        }
        else
        {
            return false;
        }
    }

    @Override
    public String toString()
    {
        return getEncoding();
    }

    @Override
    public boolean isReferenceType()
    {
        return false;
    }
}
