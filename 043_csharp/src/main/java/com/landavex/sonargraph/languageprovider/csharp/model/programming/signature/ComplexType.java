/*
 * Models a C# type reference in a method or member signature that may or may not be bound to a
 * logical type from the registry, with optional generic arguments. Most queries forward to the
 * bound logical type when one is present and fall back to neutral answers (false, null, the
 * superclass result) when it is not. Generic arguments start as plain signature types and are
 * wrapped as generic parameter instantiations once a logical type is attached, either by the
 * constructor or by setType. Equivalence, built-in conversion and the encoding string combine the
 * logical type with these arguments. The conversion checks also cover nullable types and arrays.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeKind;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

import java.util.List;

public class ComplexType extends SignatureType
{
    static final String EXPR_LOGICAL_TYPE_NAME = "System.Linq.Expressions.Expression`1";

    static final String NULLABLE_TYPE_NAME = "System.Nullable`1";

    static final String ENUMERABLE_TYPE_NAME = "System.Collections.Generic.IEnumerable`1";

    /**
     * Name and type are kept in step: whenever a logical type is set, m_name is replaced by that
     * type's name.
     */
    private ILogicalType m_type; // Null for undefined type.
    private String m_name;
    /**
     * Empty for non-generic types; after setType every entry is a GenericParameterInstantiation,
     * which several methods below cast to.
     */
    private ISignatureType[] m_parameters = ISignatureType.EMPTY;

    public ComplexType(ILogicalType type)
    {
        assert type != null;

        m_type = type;
        m_name = type.getName();
    }

    /**
     * Creates an unresolved reference known only by name; it stays unresolved until setType is
     * called.
     */
    public ComplexType(String name)
    {
        assert name != null && name.length() > 0;

        m_type = null;
        m_name = name;
    }

    /**
     * Unresolved generic reference; the arguments stay unwrapped because there is no logical type
     * to pair them with yet.
     */
    public ComplexType(String name, ISignatureType[] parameters)
    {
        this(name);
        assert parameters != null && parameters.length > 0;

        m_parameters = parameters;
    }

    public ComplexType(ILogicalType baseType, ISignatureType parameter)
    {
        this(baseType, new ISignatureType[] { parameter });
    }

    public ComplexType(ILogicalType baseType, ISignatureType[] parameters)
    {
        this(baseType);

        assert parameters != null && parameters.length > 0;
        m_parameters = parameters;
        // Arguments that are already instantiations are kept as they are; raw arguments such as
        // [int] are wrapped by setType against baseType's generic parameters.
        if (!(parameters[0] instanceof GenericParameterInstantiation))
        {
            setType(baseType);
        }
    }

    @Override
    public List<ISignatureType> getBaseTypes()
    {
        if (m_type == null)
        {
            return super.getBaseTypes();
        }
        else
        {
            return m_type.getBaseTypes();
        }
    }

    @Override
    public boolean isEnumeration()
    {
        if (m_type == null)
        {
            return false;
        }
        else
        {
            return m_type.isEnumeration();
        }
    }

    @Override
    public ISignatureType getEnumBaseType()
    {
        if (m_type == null)
        {
            return null;
        }
        else
        {
            return m_type.getEnumBaseType();
        }
    }

    @Override
    public boolean isResolved()
    {
        if (m_type != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean isDelegate()
    {
        if (m_type != null && m_type.getKind() == TypeKind.DELEGATE)
        {
            return true;
        }
        return false;
    }

    @Override
    public TypedElement lookup(IRegistry registry, String name, ISignatureType[] argTypes)
    {
        if (m_type == null)
        {
            return null;
        }
        // Tries the plain member name first, then the name with the generic arity suffix, so
        // "Select" with two argument types is retried as "Select`2".
        NamedElement element = m_type.lookupElement(registry, name, null);
        if (element != null)
        {
            return new TypedElement(element, this, argTypes);
        }
        else if (argTypes.length > 0)
        {
            name = String.format("%s`%d", name, argTypes.length);
            element = m_type.lookupElement(registry, name, null);
            if (element != null)
            {
                return new TypedElement(element, this, argTypes); // note we might be wrong here, lookupElement ignores argTypes
            }
        }
        return null;
    }

    @Override
    public ISignatureType getSignatureOf(ProgrammingElement pe)
    {
        ISignatureType result = m_type == null ? null : m_type.getSignature(pe);
        // An unresolved type passes a null signature to the instantiation context together with
        // its arguments.
        return InstantiationContext.getContext(result, m_parameters);
    }

    @Override
    public ISignatureType getFunctionType(IRegistry registry, ISignatureType defaultType)
    {
        if (m_type != null && m_type.getKind() == TypeKind.DELEGATE)
        {
            return m_type.getDelegateSignature(registry, getGenericParameters());
        }
        return null;
    }

    @Override
    public boolean isFunctionType()
    {
        if (m_type != null && m_type.getKind() == TypeKind.DELEGATE)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean isEquivalentTo(IRegistry registry, ISignatureType other)
    {
        if (m_type == null)
        {
            return false;
        }
        else
        {
            other = other.resolveType(registry);
            // The null literal is treated as matching any resolved type except structs and enums,
            // the value kinds.
            if (other == BasicType.NULL)
            {
                TypeKind kind = m_type.getKind();
                if ((kind == TypeKind.STRUCT) || (kind == TypeKind.ENUM))
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
            else if (other instanceof NullableType && m_type.getLogicalName().equals(NULLABLE_TYPE_NAME))
            {
                // Nullable<T> compared with a NullableType reduces to comparing T with the
                // nullable's underlying type.
                return ((GenericParameterInstantiation)getGenericParameters()[0]).getType().isEquivalentTo(registry, ((NullableType)other).getType());
            }
            else if (other instanceof ComplexType)
            {
                ComplexType otherType = (ComplexType)other;
                // Complex types match only when they share the same logical type instance and each
                // generic argument is pairwise equivalent.
                if (otherType.getType() == getType())
                {
                    for (int i = 0; i < getGenericParameters().length; ++i)
                    {
                        if (!getGenericParameterTypeAt(i).isEquivalentTo(registry, otherType.getGenericParameterTypeAt(i)))
                        {
                            return false;
                        }
                    }
                    return true;
                }
                return false;
            }
            else
            {
                return false;
            }
        }
    }

    @Override
    public void init(IRegistry registry)
    {
        if (m_type != null)
        {
            m_type.init(registry);
        }
    }

    private boolean simpleAcceptsConversionFrom(IRegistry registry, ISignatureType other)
    {
        // Any type converts to object, so this test runs before the null check and before
        // resolving other.
        if (m_type == registry.getObjectLogicalType())
        {
            return true;
        }
        if (m_type == null)
        {
            return false;
        }
        // The literal zero converts to any enum; this is tested on other before it is resolved.
        if (m_type.isEnumeration() && other == BasicType.ZERO)
        {
            return true;
        }
        other = other.resolveType(registry);

        // All other cases are decided by a visitor that is dispatched on the resolved kind of
        // other.
        ComplexTypeConversionVisitor visitor = new ComplexTypeConversionVisitor(registry, this);
        other.accept(visitor);
        return visitor.getResult();
    }

    @Override
    public boolean acceptsBuiltinConversionFrom(IRegistry registry, ISignatureType other)
    {
        if (other == BasicType.DYNAMIC)
        {
            return true;
        }

        // Only single-argument generics get the nullable and array handling below; every other
        // arity, including non-generic, uses the simple check.
        if (m_parameters.length != 1)
        {
            return simpleAcceptsConversionFrom(registry, other);
        }

        ILogicalType ltype = getType();
        if (ltype == null)
        {
            return false;
        }

        // Nullable<T> accepts anything that T is equivalent to or converts from, e.g.
        // Nullable<long> from int when long accepts int.
        if (ltype.getName().equals("mscorlib::System.Nullable`1"))
        {
            if (m_parameters[0].isEquivalentTo(registry, other) || m_parameters[0].acceptsBuiltinConversionFrom(registry, other))
            {
                return true;
            }
            return false;
        }

        if (!(other instanceof ArrayOf))
        {
            return simpleAcceptsConversionFrom(registry, other);
        }
        // For T<E> and an array of A, the element types must match or convert first; for example
        // IEnumerable<object> from string[] requires object to accept string.
        ISignatureType elementType = getGenericParameterTypeAt(0);
        ISignatureType arrayElementType = ((ArrayOf)other).getElementType();
        if (elementType.isEquivalentTo(registry, arrayElementType)
                || elementType.acceptsBuiltinConversionFrom(registry, arrayElementType))
        {
            /** array types accept conversions from converting the element type.
             */
            ILogicalType arrayAsList = registry.getTypeByLogicalName("System.Collections.Generic.IList`1", null);
            if (arrayAsList == null)
            {
                return false;
            }
            /* check if the converted array type is equivalent to this or can
             * be converted.
             */
            ComplexType convertedArrayType = new ComplexType(arrayAsList, elementType);
            if (isEquivalentTo(registry, convertedArrayType) || acceptsBuiltinConversionFrom(registry, convertedArrayType))
            {
                return true;
            }
            return false;
        }
        return false;
    }

    public boolean isKnown()
    {
        if (m_type != null)
        {
            return true;
        }
        return false;
    }

    public String getName()
    {
        return m_name;
    }

    public String getLogicalName()
    {
        int colonPos = m_name.lastIndexOf(':');
        // Strips the qualifier before the last colon: "mscorlib::System.Nullable`1" gives
        // "System.Nullable`1"; a colon only at position 0 leaves the name unchanged.
        return colonPos > 0 ? m_name.substring(colonPos + 1) : m_name;
    }

    public ILogicalType getType()
    {
        return m_type;
    }

    public void setType(ILogicalType type)
    {
        assert type != null;
        m_type = type;
        m_name = type.getName();

        // Replaces the raw arguments with instantiations that pair each one with a generic
        // parameter of the new logical type; the assertion rejects arguments that are already
        // wrapped.
        GenericParameterInstantiation[] parameters = new GenericParameterInstantiation[m_parameters.length];
        int count = m_parameters.length;
        int index = 0;
        for (ISignatureType param : m_parameters)
        {
            assert !(param instanceof GenericParameterInstantiation);
            parameters[index] = new GenericParameterInstantiation(type.getGenericParameterAt(index - count), param);
            index++;

        }
        m_parameters = parameters;
    }

    @Override
    public String getEncoding()
    {
        StringBuilder sb = new StringBuilder(512);
        // A non-generic type encodes as '@', an optional '?' when unresolved, the name and ';',
        // e.g. "@?Foo;". A generic type encodes as '<', the name with the same '?' rule, ';', each
        // argument's encoding and '>'.
        if (m_parameters.length == 0)
        {
            sb.append('@');
            if (m_type == null)
            {
                sb.append('?');
            }
            sb.append(m_name).append(';');
        }
        else
        {
            sb.append('<');
            if (getType() == null)
            {
                sb.append('?').append(getName());
            }
            else
            {
                sb.append(getType().getName());
            }
            sb.append(';');
            for (ISignatureType param : m_parameters)
            {
                sb.append(param.getEncoding());
            }
            sb.append('>');
        }
        return sb.toString();
    }

    @Override
    public void accept(TypeVisitor visitor)
    {
        ((IVisitor)visitor).visitComplexType(this);
    }

    /**
     * Dereferences m_type without a check, so it is only usable on a resolved type.
     */
    public ISignatureType getBaseType()
    {
        return m_type.getBaseType();
    }

    @Override
    public boolean isGenericExpressionType()
    {
        // True only for a resolved type whose logical name is the single-argument LINQ Expression
        // type.
        if (getType() != null && getType().getLogicalName().equals(EXPR_LOGICAL_TYPE_NAME))
        {
            return true;
        }
        return false;
    }

    @Override
    public ISignatureType[] getGenericParameters()
    {
        return m_parameters;
    }

    @Override
    public boolean isGenericType()
    {
        if (m_parameters.length > 0)
        {
            return true;
        }
        return false;
    }

    public ISignatureType getGenericParameterTypeAt(int i)
    {
        // Requires the argument at i to have been wrapped, which holds after setType.
        return ((GenericParameterInstantiation)m_parameters[i]).getType();
    }

    public ISignatureType findGenericParameterByName(String name)
    {
        if (getType() == null)
        {
            return null;
        }
        // Searches the wrapped arguments by generic parameter name and returns the bound type,
        // e.g. "T" in List<int> gives int.
        for (ISignatureType t : m_parameters)
        {
            GenericParameterInstantiation gp = (GenericParameterInstantiation)t;
            if (gp.getParameter().getName().equals(name))
            {
                return gp.getType();
            }
        }
        return null;
    }

    /** maps a generic type back to one of its bases
     */
    public ComplexType findMatchingBase(ILogicalType type)
    {
        if (type == null || getType() == null)
        {
            return null;
        }
        // The logical type performs the mapping using this instance's arguments, and the result is
        // cast to ComplexType.
        return (ComplexType)getType().findMatchingBase(type, m_parameters);
    }

    /**
     * Only valid on an unresolved reference, since a resolved one must keep wrapped arguments.
     */
    public void setGenericParameters(ISignatureType[] params)
    {
        assert m_type == null;
        assert params != null;
        assert params.length > 0;
        m_parameters = params;
    }

    public boolean isEnumerable(IRegistry registry)
    {
        if (m_type == null)
        {
            return false;
        }
        else if (getLogicalName().equals(ENUMERABLE_TYPE_NAME))
        {
            return true;
        }
        if (m_parameters.length != 1)
        {
            return false;
        }
        return m_type.isDerivedFrom(registry, ENUMERABLE_TYPE_NAME);
    }

    public static interface IVisitor
    {
        /**
         * Implemented by type visitors that handle complex types; accept depends on it.
         */
        void visitComplexType(ComplexType obj);
    }

}
