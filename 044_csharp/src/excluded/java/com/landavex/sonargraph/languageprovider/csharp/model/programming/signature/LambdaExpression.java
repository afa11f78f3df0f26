/*
 * Represents a C# lambda as a signature type whose type questions are answered by an internal
 * FunctionReturning proxy built from the lambda's parameters. The proxy starts with an
 * ImplicitType return type, so the lambda counts as untyped until setReturnType installs a real
 * one, and reset puts the implicit return back. Equivalence, conversion, encoding, visiting and
 * getFunctionType all forward to whichever proxy is current, so their answers change after
 * setReturnType or reset.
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
    private final InnerNode m_bodyNode;
    /**
     * Replaced rather than changed in place: setReturnType and reset each build a new
     * FunctionReturning.
     */
    private FunctionReturning m_proxy;
    private boolean m_isThrowOnly;
    private boolean m_isEvaluated;
    private boolean m_isAsync;

    public LambdaExpression(MethodParameter[] parameters, Node bodyNode, boolean isAsync, boolean isThrowOnly)
    {
        m_parameters = parameters;
        // The cast means a body node that is not an InnerNode fails here with a
        // ClassCastException.
        m_bodyNode = (InnerNode) bodyNode;
        m_proxy = new FunctionReturning(parameters, new ImplicitType());
        m_isThrowOnly = isThrowOnly;
        m_isEvaluated = false;
        m_isAsync = isAsync;
    }

    public boolean isEvaluated()
    {
        return m_isEvaluated;
    }

    /**
     * The evaluated flag is separate from the proxy, and reset does not clear it.
     */
    public void markEvaluated()
    {
        m_isEvaluated = true;
    }

    public boolean isTyped()
    {
        // False after construction or reset, and true once setReturnType has installed a
        // non-implicit return type.
        return !(m_proxy.getReturnType() instanceof ImplicitType);
    }

    public void reset()
    {
        m_proxy = new FunctionReturning(m_parameters, new ImplicitType(), m_isThrowOnly);
    }

    public final MethodParameter[] getParameters()
    {
        return m_parameters;
    }

    public final InnerNode getBodyNode()
    {
        return m_bodyNode;
    }

    public boolean isThrowOnly()
    {
        return m_isThrowOnly;
    }

    @Override
    public boolean isEquivalentTo(IRegistry registry, ISignatureType other)
    {
        return m_proxy.isEquivalentTo(registry, other);
    }

    @Override
    public boolean acceptsBuiltinConversionFrom(IRegistry registry, ISignatureType other)
    {
        return m_proxy.acceptsBuiltinConversionFrom(registry, other);
    }

    @Override
    public FunctionReturning getFunctionType(IRegistry registry, ISignatureType defaultType)
    {
        return m_proxy;
    }

    @Override
    public boolean isFunctionType()
    {
        return true;
    }

    @Override
    public void accept(TypeVisitor visitor)
    {
        m_proxy.accept(visitor);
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

    public void setReturnType(IRegistry registry, ISignatureType type)
    {
        // A null type is ignored, leaving the current proxy and return type unchanged.
        if (type != null)
        {
            if (m_isAsync)
            {
                // For an async lambda the registry first turns the given type into its async
                // return type, so getReturnType then yields that type, not the one passed in.
                type = registry.getAsyncReturnType(type);
            }
            m_proxy = new FunctionReturning(m_parameters, type, m_isThrowOnly);
        }
    }
}
