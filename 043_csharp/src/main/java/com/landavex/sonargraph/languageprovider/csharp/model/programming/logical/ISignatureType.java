/*
 * The type of an expression or declaration as it appears in signatures. It offers equivalence and
 * conversion checks, member lookup, encoding and resolution against an IRegistry. A member lookup
 * returns a TypedElement that pairs the found element with its context type and type arguments.
 * Later generic-parameter and signature queries on that result are passed on to the context type.
 * Visitors are reached through accept.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.logical;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.List;

public interface ISignatureType
    {
    /**
     * Result of a member lookup. The element and type arguments are fixed, but the context can be
     * replaced. Generic parameters and signatures are delegated to the context, so a context must
     * be present before those calls.
     */
    final class TypedElement
        {
        private final NamedElement m_element;
        private final ISignatureType[] m_typeArguments;
        private ISignatureType m_context;

        public TypedElement(NamedElement element, ISignatureType context, ISignatureType[] typeArgs)
            {
            this.m_element = element;
            this.m_context = context;
            this.m_typeArguments = typeArgs;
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
            this.m_context = context;
            }

        public ISignatureType[] getGenericParameters()
            {
            return this.m_context.getGenericParameters();
            }

        public final ISignatureType getSignatureOf(ProgrammingElement pe)
            {
            assert (this.m_context != null);
            return this.m_context.getSignatureOf(pe);
            }
        }

    /**
     * One shared zero-length array, usable wherever no type arguments exist.
     */
    public static final ISignatureType[] EMPTY = new ISignatureType[0];

    void accept(TypeVisitor visitor);

    boolean isGenericExpressionType();

    boolean isEquivalentTo(IRegistry registry, ISignatureType other);

    ConversionInfo acceptsConversionFrom(IRegistry registry, ISignatureType other);

    boolean acceptsBuiltinConversionFrom(IRegistry registry, ISignatureType other);
    
    ISignatureType getFunctionType(IRegistry registry, ISignatureType expectedType);

    boolean isFunctionType();

    TypedElement lookup(IRegistry registry, String name, ISignatureType[] typeArgs);

    String getEncoding();

    ISignatureType getPropertyType(String name);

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

    ISignatureType resolveType(IRegistry registry);

    ISignatureType getSignatureOf(ProgrammingElement pe);

    boolean isDelegate();

    boolean isResolved();

    void init(IRegistry registry);

    List<ISignatureType> getBaseTypes();
    }
