/*
 * Walks a signature type tree. The default methods recurse into component types such as element,
 * wrapped, return and parameter types, and do nothing at leaves, so subclasses override only the
 * cases they care about. Instantiation contexts push their array of generic parameter bindings on
 * a stack while their inner type is visited. When a generic parameter is reached, it is resolved
 * against that stack from innermost to outermost, and the bound type is visited instead. A
 * parameter met with an empty stack goes to visitUnboundGenericParameter.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

import java.util.ArrayDeque;
import java.util.Deque;

public class SignatureVisitor extends TypeVisitor implements AnonymousObject.IVisitor, ArrayOf.IVisitor, BasicType.IVisitor, 
                  ComplexType.IVisitor, FunctionReturning.IVisitor, GenericParameter.IVisitor, 
                  GenericParameterInstantiation.IVisitor,
                  ImplicitType.IVisitor,
                  InstantiationContext.IVisitor, MethodParameter.IVisitor, MethodSet.IVisitor,
                  NullableType.IVisitor, PointerTo.IVisitor, PotentialExtensionMethod.IVisitor,
                  TypeOf.IVisitor, UnboundType.IVisitor, UnsafeType.IVisitor
    {
    /**
     * The innermost instantiation context sits at the head; pushes and pops are kept balanced so
     * the stack returns to its prior state after each visit.
     */
    private final Deque<GenericParameterInstantiation[]> m_contextStack = new ArrayDeque<GenericParameterInstantiation[]>();

    protected Deque<GenericParameterInstantiation[]> getStack()
        {
        // Returns a copy of the deque in the same order, so callers can inspect it without
        // disturbing the walk; the arrays themselves are shared.
        return new ArrayDeque<GenericParameterInstantiation[]>(m_contextStack);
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
        // The bindings apply only while the inner type is visited and are removed once it returns.
        m_contextStack.push(obj.getParameters());
        obj.getType().accept(this);
        m_contextStack.pop();
        }

    @Override
    public void visitGenericParameterInstantiation(GenericParameterInstantiation obj)
        {
        final ISignatureType type = obj.getType();
        if (type != null)
            {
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
        if (!m_contextStack.isEmpty())
            {
            // look the parameter up in the innermost context, falling back to the outer ones
            final GenericParameterInstantiation[] context = m_contextStack.pop();
            GenericParameterInstantiation found = null;
            for (final GenericParameterInstantiation inst : context)
                {
                // Parameters are matched by identity, not by equality.
                if (inst.getParameter() == obj.getParameter())
                    {
                    found = inst;
                    break;
                    }
                }
            if (found != null)
                {
                // This context is off the stack while the bound type is visited, so parameters
                // inside that type resolve only against outer contexts. Instantiations without a
                // type are skipped.
                if (found.getType() != null)
                    {
                    found.getType().accept(this);
                    }
                }
            else
                {
                // Recursing with this context popped tries the next outer one. For a stack of
                // inner then outer where only outer binds T, inner is popped and the recursion
                // pops outer. It then finds T and visits T's type with an empty stack. Finally it
                // pushes outer back, and this call pushes inner back.
                visitGenericParameter(obj);
                }
            m_contextStack.push(context);
            }
        else
            {
            // Reached when no context on the stack binds the parameter, either because none was
            // pushed or because every one was searched.
            visitUnboundGenericParameter(obj);
            }
        }

    public void visitUnboundGenericParameter(GenericParameter obj)
        {
        // do nothing by default
        }

    @Override
    public void visitComplexType(ComplexType obj)
        {
        // Only the generic arguments are visited, in order.
        for (final ISignatureType type : obj.getGenericParameters())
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
        if (type.getType() != null)
            {
            type.getType().accept(this);
            }
        }

    @Override
    public void visitFunctionReturning(FunctionReturning obj)
        {
        // The return type is visited first, then each parameter in order.
        obj.getReturnType().accept(this);
        for (final ISignatureType p : obj.getParameters())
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
