/*
 * Adds method-specific flags to the routine wrapper, each read from the wrapped element viewed as
 * an IMethod, and routes visitors implementing the method visitor to visitMethodAccess.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.programming.IMethod;
import com.landavex.sonargraph.plugin.api.IMethodAccess;
import com.landavex.sonargraph.plugin.api.INamedElementAccess;

public class MethodAccess extends RoutineAccess implements IMethodAccess
{
    protected MethodAccess(final IMethod element)
    {
        super(element);
    }

    @Override
    public final boolean isAbstract()
    {
        // The constructor takes an IMethod, which is what these casts expect m_element to hold.
        return ((IMethod) m_element).isAbstract();
    }

    @Override
    public final boolean isInitializer()
    {
        return ((IMethod) m_element).isInitializer();
    }

    @Override
    public final boolean isDestructor()
    {
        return ((IMethod) m_element).isDestructor();
    }

    @Override
    public final boolean isOverriding()
    {
        return ((IMethod) m_element).isOverriding();
    }

    @Override
    public void accept(final INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Other visitors fall back to the RoutineAccess handling.
        if (visitor instanceof IMethodAccess.IVisitor)
        {
            ((IMethodAccess.IVisitor) visitor).visitMethodAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
