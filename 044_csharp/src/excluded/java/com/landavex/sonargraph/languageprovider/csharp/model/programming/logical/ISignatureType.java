/*
 * Describes the type of an expression or declaration during C# binding: it can be compared, tested
 * for conversions, resolved against a registry and searched for members by name. A member lookup
 * yields a TypedElement that pairs the found element with its context type and type arguments, and
 * asks that context for any signature it does not carry itself.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.logical;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.List;

public interface ISignatureType
{
    /**
     * Shared zero-length array for callers that have no signature types to pass.
     */
    ISignatureType[] EMPTY = {};

    /**
     * Result of a member lookup: the found element, an optional fixed type for it, the type it was
     * found in and the given type arguments.
     */
    final class TypedElement
    {
        private final NamedElement m_element;
        private final ISignatureType[] m_typeArguments;
        /**
         * Not final, because setContext may swap the context after construction.
         */
        private ISignatureType m_context;
        private final ISignatureType m_type;

        public TypedElement(NamedElement element, ISignatureType type, ISignatureType context, ISignatureType[] typeArgs)
        {
            m_element = element;
            m_context = context;
            m_type = type;
            m_typeArguments = typeArgs;
        }

        /**
         * Leaves the fixed type null, so getSignatureOf always defers to the context.
         */
        public TypedElement(NamedElement element, ISignatureType context, ISignatureType[] typeArgs)
        {
            m_element = element;
            m_context = context;
            m_type = null;
            m_typeArguments = typeArgs;
        }

        public final NamedElement getElement()
        {
            return m_element;
        }

        public final ISignatureType getContext()
        {
            return m_context;
        }

        public final ISignatureType[] getTypeArguments()
        {
            return m_typeArguments;
        }

        public final void setContext(ISignatureType context)
        {
            m_context = context;
        }

        public ISignatureType[] getGenericParameters()
        {
            return m_context.getGenericParameters();
        }

        /**
         * Returns the fixed type only when elem is this very element (identity, not equals) and a
         * fixed type was set; every other case, including a null fixed type, asks the context,
         * which therefore must not be null.
         */
        public final ISignatureType getSignatureOf(ProgrammingElement elem)
        {
            assert m_context != null;
            if (elem == m_element)
            {
                if (m_type != null)
                {
                    return m_type;
                }
            }
            return m_context.getSignatureOf(elem);
        }
    }

    void accept(TypeVisitor visitor);

    default boolean isComplexType()
    {
        return false;
    }

    boolean isGenericExpressionType();

    boolean isEquivalentTo(IRegistry reg, ISignatureType other);

    ConversionInfo acceptsConversionFrom(IRegistry reg, ISignatureType from);

    boolean acceptsBuiltinConversionFrom(IRegistry reg, ISignatureType from);

    ISignatureType getFunctionType(IRegistry reg, ISignatureType other);

    boolean isFunctionType();

    boolean isUnbound();

    TypedElement lookup(IRegistry reg, String name, ISignatureType[] types);

    String getEncoding();

    ISignatureType getPropertyType(String property);

    ISignatureType[] getGenericParameters();

    boolean isGenericType();

    default boolean isEnumeration()
    {
        return false;
    }

    default ISignatureType getEnumBaseType()
    {
        return null;
    }

    ISignatureType resolveType(IRegistry reg);

    ISignatureType getSignatureOf(ProgrammingElement elem);

    boolean isDelegate();

    boolean isResolved();

    void init(IRegistry reg);

    List<ISignatureType> getBaseTypes();

    boolean isReferenceType();
}
