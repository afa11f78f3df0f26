/*
 * Rebuilds a signature type tree bottom-up on a stack. A composite node first visits its child
 * types, pops their normalized forms and pushes one new node built from them, while leaf kinds are
 * pushed unchanged. normalize runs the visitor only when the top-level type is an
 * InstantiationContext, and getResult pops the single remaining entry. Each visit method here adds
 * exactly one net entry, so the pop after visiting a child always yields that child's result.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Normalizes a signature type, i.e. resolves InstantiationContext
 */
public class NormalizationVisitor extends SignatureVisitor
{
    /**
     * Holds normalized results waiting for their parent node; it is empty again once getResult has
     * run.
     */
    final private Deque<ISignatureType> m_nodeStack = new ArrayDeque<ISignatureType>();

    @Override
    public void visitArrayOf(ArrayOf obj)
    {
        // The child must be visited before the pop so that the pop takes the child's result.
        obj.getType().accept(this);
        m_nodeStack.push(new ArrayOf(obj.getRank(), m_nodeStack.pop()));
    }

    @Override
    public void visitBasicType(BasicType obj)
    {
        m_nodeStack.push(obj);
    }

    @Override
    public void visitAnonymousObject(AnonymousObject obj)
    {
        m_nodeStack.push(obj);
    }

    @Override
    public void visitComplexType(ComplexType obj)
    {
        // A non-generic complex type has nothing to rewrite and is reused as it is.
        if (obj.getGenericParameters().length == 0)
        {
            m_nodeStack.push(obj);
        }
        else
        {
            final ISignatureType[] origParams = obj.getGenericParameters();
            final ISignatureType[] genParams = new ISignatureType[origParams.length];

            int genIndex = 0;

            // Arguments are normalized in order, so genParams keeps the original positions: for
            // arguments A and B, normalized A lands at 0 and B at 1.
            for (ISignatureType type : origParams)
            {
                type.accept(this);
                genParams[genIndex++] = m_nodeStack.pop();
            }

            // The rebuilt type keeps the logical type when one is resolved and otherwise falls
            // back to the name.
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
    public void visitNullableType(NullableType obj)
    {
        obj.getType().accept(this);
        m_nodeStack.push(new NullableType(m_nodeStack.pop()));
    }

    @Override
    public void visitTypeOf(TypeOf obj)
    {
        obj.getType().accept(this);
        // The cast assumes the wrapped type normalizes to a ComplexType; any other result throws a
        // ClassCastException.
        m_nodeStack.push(new TypeOf((ComplexType) m_nodeStack.pop()));
    }

    @Override
    public void visitUnboundGenericParameter(GenericParameter obj)
    {
        m_nodeStack.push(obj);
    }

    @Override
    public void visitUnsafeType(UnsafeType obj)
    {
        m_nodeStack.push(obj);
    }

    @Override
    public void visitUnboundType(UnboundType obj)
    {
        m_nodeStack.push(obj);
    }

    @Override
    public void visitImplicitType(ImplicitType obj)
    {
        // An implicit type with a known type is replaced by that type's normalized form, and an
        // unresolved one is pushed as itself.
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
    public void visitMethodSet(MethodSet obj)
    {
        m_nodeStack.push(obj);
    }

    @Override
    public void visitUntypedNew(UntypedNew obj)
    {
        m_nodeStack.push(obj);
    }

    @Override
    public void visitPotentialExtensionMethod(PotentialExtensionMethod obj)
    {
        m_nodeStack.push(obj);
    }

    @Override
    public void visitFunctionReturning(FunctionReturning obj)
    {
        final MethodParameter[] params;

        params = new MethodParameter[obj.getParameters().length];

        int paramIndex = 0;

        // The return type is normalized and popped before any parameter, so its result is never
        // mixed up with parameter results.
        obj.getReturnType().accept(this);

        final ISignatureType returnType = m_nodeStack.pop();

        for (MethodParameter p : obj.getParameters())
        {
            p.getType().accept(this);
            // Each parameter is copied with its name and kind, and only its type is replaced.
            params[paramIndex++] = new MethodParameter(p.getName(), m_nodeStack.pop(), p.getKind());
        }
        m_nodeStack.push(new FunctionReturning(params, returnType));
    }

    @Override
    public void visitPointerTo(PointerTo obj)
    {
        obj.getType().accept(this);
        m_nodeStack.push(new PointerTo(m_nodeStack.pop()));
    }

    @Override
    public void visitGenericParameterInstantiation(GenericParameterInstantiation obj)
    {
        obj.getType().accept(this);
        // The parameter binding is kept, and only the bound type is normalized.
        m_nodeStack.push(new GenericParameterInstantiation(obj.getParameter(), m_nodeStack.pop()));
    }

    private ISignatureType getResult()
    {
        final ISignatureType result = m_nodeStack.pop();
        // Exactly one result must remain; anything left over means a visit pushed more than it
        // popped.
        assert m_nodeStack.isEmpty();
        return result;
    }

    public static ISignatureType normalize(ISignatureType type)
    {
        // Types not wrapped in an InstantiationContext are returned as the same instance, without
        // a visit.
        if (type instanceof InstantiationContext)
        {
            final NormalizationVisitor visitor = new NormalizationVisitor();
            type.accept(visitor);
            return visitor.getResult();
        }
        return type;
    }
}
