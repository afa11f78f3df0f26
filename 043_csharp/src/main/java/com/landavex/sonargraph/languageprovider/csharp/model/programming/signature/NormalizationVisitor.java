/*
 * Rebuilds a signature tree bottom-up using a stack shared by all visit methods. Each visit method
 * here leaves exactly one node on the stack. Leaves such as basic, unsafe, unbound and method-set
 * types push themselves. Composite types first visit their children, pop one result per child, and
 * push a newly built node over those results. normalize applies this only to InstantiationContext
 * inputs and takes the single remaining node as the result.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;

import java.util.ArrayDeque;
import java.util.Deque;

public class NormalizationVisitor extends SignatureVisitor
{
    private final Deque<ISignatureType> m_nodeStack = new ArrayDeque<ISignatureType>();

    @Override
    public void visitArrayOf(final ArrayOf obj)
    {
        obj.getType().accept(this);
        // Pops exactly the one node pushed by the element type's visit, so an ArrayOf of rank 2
        // becomes a new ArrayOf of rank 2 over the rebuilt element.
        m_nodeStack.push(new ArrayOf(obj.getRank(), m_nodeStack.pop()));
    }

    @Override
    public void visitBasicType(final BasicType obj)
    {
        m_nodeStack.push(obj);
    }

    @Override
    public void visitAnonymousObject(final AnonymousObject obj)
    {
        m_nodeStack.push(obj);
    }

    @Override
    public void visitComplexType(final ComplexType obj)
    {
        // A type without generic parameters is kept as it is; otherwise each parameter is rebuilt
        // in order, and the new ComplexType uses the resolved type when present and falls back to
        // the name.
        if (obj.getGenericParameters().length == 0)
        {
            m_nodeStack.push(obj);
        }
        else
        {
            final ISignatureType[] origParams = obj.getGenericParameters();
            final ISignatureType[] genParams = new ISignatureType[origParams.length];
            int i = 0;
            for (final ISignatureType type : origParams)
            {
                type.accept(this);
                genParams[i++] = m_nodeStack.pop();
            }
            if (obj.getType() != null)
            {
                m_nodeStack.push(new ComplexType(obj.getType(), genParams));
            }
            else
            {
                m_nodeStack.push(new ComplexType(obj.getName(), genParams));
            }
        }
    }

    @Override
    public void visitNullableType(final NullableType obj)
    {
        obj.getType().accept(this);
        m_nodeStack.push(new NullableType(m_nodeStack.pop()));
    }

    @Override
    public void visitTypeOf(final TypeOf obj)
    {
        obj.getType().accept(this);
        // Assumes the rebuilt inner type is still a ComplexType; anything else raises
        // ClassCastException.
        m_nodeStack.push(new TypeOf((ComplexType) m_nodeStack.pop()));
    }

    @Override
    public void visitUnboundGenericParameter(final GenericParameter obj)
    {
        m_nodeStack.push(obj);
    }

    @Override
    public void visitUnsafeType(final UnsafeType obj)
    {
        m_nodeStack.push(obj);
    }

    @Override
    public void visitUnboundType(final UnboundType obj)
    {
        m_nodeStack.push(obj);
    }

    @Override
    public void visitImplicitType(final ImplicitType obj)
    {
        // A filled placeholder disappears from the result and is replaced by its rebuilt type; an
        // empty placeholder is kept.
        if (obj.getType() != null)
        {
            obj.getType().accept(this);
        }
        else
        {
            m_nodeStack.push(obj);
        }
    }

    @Override
    public void visitMethodSet(final MethodSet obj)
    {
        m_nodeStack.push(obj);
    }

    @Override
    public void visitPotentialExtensionMethod(final PotentialExtensionMethod obj)
    {
        m_nodeStack.push(obj);
    }

    @Override
    public void visitFunctionReturning(final FunctionReturning obj)
    {
        int i = 0;
        final MethodParameter[] params = new MethodParameter[obj.getParameters().length];
        // The return type is rebuilt before the parameters, so each pop takes the node of the
        // element just visited; with one parameter the stack goes [R], empty, [P], empty, then
        // [F].
        obj.getReturnType().accept(this);
        final ISignatureType returnType = m_nodeStack.pop();
        for (final MethodParameter p : obj.getParameters())
        {
            p.getType().accept(this);
            params[i++] = new MethodParameter(p.getName(), m_nodeStack.pop(), p.getKind());
        }
        m_nodeStack.push(new FunctionReturning(params, returnType));
    }

    @Override
    public void visitPointerTo(final PointerTo obj)
    {
        obj.getType().accept(this);
        m_nodeStack.push(new PointerTo(m_nodeStack.pop()));
    }

    @Override
    public void visitGenericParameterInstantiation(final GenericParameterInstantiation obj)
    {
        obj.getType().accept(this);
        m_nodeStack.push(new GenericParameterInstantiation(obj.getParameter(), m_nodeStack.pop()));
    }

    private ISignatureType getResult()
    {
        final ISignatureType result = m_nodeStack.pop();
        // Visiting the root must leave exactly one node on the stack.
        assert m_nodeStack.isEmpty();
        return result;
    }

    public static ISignatureType normalize(final ISignatureType signature)
    {
        if (signature instanceof InstantiationContext)
        {
            // A new visitor per call keeps the stack private to one normalization; inputs that are
            // not contexts are returned untouched.
            final NormalizationVisitor visitor = new NormalizationVisitor();
            signature.accept(visitor);
            return visitor.getResult();
        }
        return signature;
    }
}
