/*
 * Walks C# signature type trees. It descends through wrapper types and generic arguments, and leaf
 * kinds do nothing so subclasses can override them. While an InstantiationContext's inner type is
 * visited, its bindings sit on a stack. A generic parameter met inside is replaced by the type
 * bound to it in the nearest context that binds it. A parameter with no binding goes to
 * visitUnboundGenericParameter.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

import java.util.ArrayDeque;
import java.util.Deque;

public class SignatureVisitor extends TypeVisitor
    implements AnonymousObject.IVisitor, ArrayOf.IVisitor, BasicType.IVisitor, ComplexType.IVisitor, FunctionReturning.IVisitor, GenericParameter.IVisitor,
    GenericParameterInstantiation.IVisitor, ImplicitType.IVisitor, InstantiationContext.IVisitor, MethodParameter.IVisitor, MethodSet.IVisitor,
    NullableType.IVisitor, PointerTo.IVisitor, PotentialExtensionMethod.IVisitor, TypeOf.IVisitor, UnboundType.IVisitor, UnsafeType.IVisitor,
    UntypedNew.IVisitor

{
    /* needed to resolve generic types */
    private final Deque<GenericParameterInstantiation[]> m_contextStack = new ArrayDeque<>();

    protected Deque<GenericParameterInstantiation[]> getStack()
    {
        // Returns a copy in the same order, so changes by the caller leave the visitor's own stack
        // as it is.
        return new ArrayDeque<>(m_contextStack);
    }

    @Override
    public void visitArrayOf(ArrayOf obj)
    {
        obj.getType().accept(this);
    }

    @Override
    public void visitBasicType(BasicType obj)
    {
        // do nothing by default
    }

    @Override
    public void visitUntypedNew(UntypedNew obj)
    {
        // do nothing by default
    }

    @Override
    public void visitAnonymousObject(AnonymousObject obj)
    {
        // do nothing by default
    }

    @Override
    public void visitMethodSet(MethodSet obj)
    {
        // do nothing by default
    }

    @Override
    public void visitPotentialExtensionMethod(PotentialExtensionMethod obj)
    {
        // do nothing by default
    }

    @Override
    public final void visitInstantiationContext(InstantiationContext obj)
    {
        // Pushing before the visit and popping after keeps these bindings visible only to types
        // nested inside this context.
        m_contextStack.push(obj.getParameters());
        obj.getType().accept(this);
        m_contextStack.pop();
    }

    @Override
    public void visitGenericParameterInstantiation(GenericParameterInstantiation obj)
    {
        ISignatureType type = obj.getType();
        if (type != null)
        {
            // no name-based resolving here
            type.accept(this);
        }
    }

    @Override
    public void visitNullableType(NullableType obj)
    {
        obj.getType().accept(this);
    }

    @Override
    public void visitTypeOf(TypeOf typeOf)
    {
        // do nothing by default
    }

    @Override
    public final void visitGenericParameter(GenericParameter obj)
    {
        if (m_contextStack.isEmpty())
        {
            visitUnboundGenericParameter(obj);
        }
        else
        {
            // The innermost context is popped while searching, so the recursive call below checks
            // the next enclosing one. For example, with stack [inner{T}, outer{U}] and parameter
            // U, inner is popped and has no match. The recursion then pops outer, finds U and
            // visits its type. Each level pushes its context back on return.
            GenericParameterInstantiation[] context = m_contextStack.pop();
            GenericParameterInstantiation found = null;
            for (GenericParameterInstantiation inst : context)
            {
                // Parameters are matched by identity, not by name.
                if (inst.getParameter() == obj.getParameter())
                {
                    found = inst;
                    break;
                }
            }

            if (found != null)
            {
                ISignatureType type = found.getType();
                // A binding without a type still ends the search, but nothing is visited.
                if (type != null)
                {
                    type.accept(this);
                }
            }
            else
            {
                // not instantiated here: try the enclosing contexts
                visitGenericParameter(obj);
            }
            // Restores the context, so the stack is the same after this call as before it.
            m_contextStack.push(context);
        }
    }

    /**
     * Reached when the stack is empty, including after every enclosing context was searched
     * without a match.
     */
    public void visitUnboundGenericParameter(GenericParameter obj)
    {
        // do nothing by default
    }

    @Override
    public void visitComplexType(ComplexType obj)
    {
        // Only the generic arguments are visited.
        for (ISignatureType type : obj.getGenericParameters())
        {
            type.accept(this);
        }
    }

    @Override
    public void visitUnsafeType(UnsafeType obj)
    {
        // do nothing by default
    }

    @Override
    public void visitUnboundType(UnboundType obj)
    {
        // do nothing by default
    }

    @Override
    public void visitImplicitType(ImplicitType type)
    {
        // A null inner type means nothing is visited.
        if (type.getType() != null)
        {
            type.getType().accept(this);
        }
    }

    @Override
    public void visitFunctionReturning(FunctionReturning obj)
    {
        // The return type is visited first, then the parameters in their stored order.
        obj.getReturnType().accept(this);
        for (ISignatureType p : obj.getParameters())
        {
            p.accept(this);
        }
    }

    @Override
    public void visitPointerTo(PointerTo obj)
    {
        obj.getType().accept(this);
    }

    @Override
    public void visitMethodParameter(MethodParameter obj)
    {
        obj.getType().accept(this);
    }
}
