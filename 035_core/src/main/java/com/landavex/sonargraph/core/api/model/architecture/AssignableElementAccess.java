/*
 * Wraps an element that can be assigned to an artifact and offers typed views of it: a component,
 * a type, a logical programming element, or a generic access object from the factory. Each typed
 * view checks the wrapped element's runtime class and returns null when it does not match.
 */
package com.landavex.sonargraph.core.api.model.architecture;

import com.landavex.sonargraph.api.IComponentAccess;
import com.landavex.sonargraph.api.ILogicalProgrammingElementAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.ITypeAccess;
import com.landavex.sonargraph.api.architecture.IAssignableElementAccess;
import com.landavex.sonargraph.core.api.model.ComponentAccess;
import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.api.model.LogicalModuleProgrammingElementAccess;
import com.landavex.sonargraph.core.api.model.LogicalSystemProgrammingElementAccess;
import com.landavex.sonargraph.core.api.model.TypeAccess;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.LogicalModuleProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalSystemProgrammingElement;

public class AssignableElementAccess extends ElementAccess<NamedElement> implements IAssignableElementAccess
{
    public AssignableElementAccess(IAssignableToArtifact element, IAccessFactory factory)
    {
        // Only the named element behind the assignable is kept; the factory passed in goes to the
        // superclass and is reused by every view.
        super(element.getNamedElement(), factory);
    }

    @Override
    public IComponentAccess asComponent()
    {
        if (m_element instanceof IComponent)
        {
            // A new wrapper is created on every call, so two calls return distinct objects.
            return new ComponentAccess((IComponent) m_element, m_factory);
        }

        return null;
    }

    @Override
    public ITypeAccess asType()
    {
        if (m_element instanceof IType)
        {
            return new TypeAccess((IType) m_element, m_factory);
        }
        return null;
    }

    public ILogicalProgrammingElementAccess asLogicalProgrammingElement()
    {
        // The module check runs before the system check, so an element that matches both gets the
        // module wrapper.
        if (m_element instanceof LogicalModuleProgrammingElement)
        {
            return new LogicalModuleProgrammingElementAccess((LogicalProgrammingElement) m_element, m_factory);
        }
        if (m_element instanceof LogicalSystemProgrammingElement)
        {
            return new LogicalSystemProgrammingElementAccess((LogicalProgrammingElement) m_element, m_factory);
        }
        return null;
    }

    @Override
    public INamedElementAccess asElement()
    {
        // Unlike the typed views, this method leaves the choice of access class to the factory.
        return m_factory.createAccessObject(m_element);
    }
}
