/*
 * Represents a lambda by its parameters and its body node, and answers every type query through a
 * FunctionReturning proxy built from those parameters. The proxy starts with an ImplicitType
 * return, which marks the lambda as untyped; setReturnType rebuilds the proxy with a known return
 * type, and reset restores the placeholder. Visitors are forwarded to the proxy, so they see a
 * FunctionReturning rather than this class.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Node;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

public final class LambdaExpression extends SignatureType
{
    private final MethodParameter[] m_parameters;
    private InnerNode m_bodyNode;
    private FunctionReturning m_proxy;

    public LambdaExpression(final MethodParameter[] parameters, final Node body, final boolean isAsync)
    {
        m_parameters = parameters;
        // The body must be an InnerNode; any other Node fails here with ClassCastException.
        m_bodyNode = (InnerNode) body;
        m_proxy = new FunctionReturning(parameters, new ImplicitType());
    }

    public boolean isTyped()
    {
        // A filled ImplicitType still counts as untyped, because only the class of the proxy's
        // return type is checked.
        return !(m_proxy.getReturnType() instanceof ImplicitType);
    }

    public void reset()
    {
        setReturnType(new ImplicitType());
    }

    public final MethodParameter[] getParameters()
    {
        return m_parameters;
    }

    public final InnerNode getBodyNode()
    {
        return m_bodyNode;
    }

    @Override
    public ISignatureType resolveType(final IRegistry registry)
    {
        return m_proxy;
    }

    @Override
    public boolean isEquivalentTo(final IRegistry registry, final ISignatureType other)
    {
        return m_proxy.isEquivalentTo(registry, other);
    }

    @Override
    public boolean acceptsBuiltinConversionFrom(final IRegistry registry, final ISignatureType source)
    {
        return m_proxy.acceptsBuiltinConversionFrom(registry, source);
    }

    @Override
    public FunctionReturning getFunctionType(final IRegistry registry, final ISignatureType anonType)
    {
        return m_proxy;
    }

    @Override
    public boolean isFunctionType()
    {
        return true;
    }

    @Override
    public void accept(final TypeVisitor host)
    {
        m_proxy.accept(host);
    }

    @Override
    public String getEncoding()
    {
        return m_proxy.getEncoding();
    }

    public ISignatureType getReturnType()
    {
        return m_proxy.getReturnType();
    }

    public void setReturnType(final ISignatureType type)
    {
        // A null type is ignored and the current proxy is kept, so the previous return type stays
        // in force.
        if (type != null)
        {
            m_proxy = new FunctionReturning(m_parameters, type);
        }
    }
}
