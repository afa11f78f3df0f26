/*
 * Wraps an IMethod as an IMethodAccess and answers the four method flags by casting the inherited
 * m_element back to IMethod and asking it. Visitors that implement IMethodAccess.IVisitor get
 * visitMethodAccess, and any other visitor is handed to the RoutineAccess implementation.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.IMethodAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.core.model.programming.IMethod;

public class MethodAccess extends RoutineAccess implements IMethodAccess
{
    public MethodAccess(IMethod element)
    {
        super(element);
    }

    @Override
    public final boolean isAbstract()
    {
        // The cast holds because the only constructor takes an IMethod.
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
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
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
