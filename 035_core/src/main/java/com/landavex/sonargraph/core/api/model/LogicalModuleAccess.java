/*
 * Wraps a module-based logical namespace root for API callers and links it back to the physical
 * module it was built from. The module and the language come from that physical element, and the
 * metric level is fixed. Visitors are routed to visitLogicalModuleAccess when they support it.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.ILogicalModuleAccess;
import com.landavex.sonargraph.api.IModuleAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;

/**
 * External API object for a logical element representing a module.
 */
public class LogicalModuleAccess extends ElementAccess<ModuleBasedLogicalNamespaceRoot> implements ILogicalModuleAccess
{
    public LogicalModuleAccess(final ModuleBasedLogicalNamespaceRoot element)
    {
        super(element);
    }

    @Override
    public IModuleAccess getModule()
    {
        // Asks the shared factory for the access object of the physical module. The cast requires
        // the factory to produce a ModuleAccess for that element.
        return (ModuleAccess) m_factory.createAccessObject(m_element.getPhysicalElement());
    }

    @Override
    public String getLanguage()
    {
        return m_element.getPhysicalElement().getLanguage().getPresentationName();
    }

    @Override
    public Object getMetricLevel()
    {
        // Always reports module level, whatever the element holds.
        return CoreMetricLevel.MODULE;
    }

    @Override
    public void accept(final INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        if (visitor instanceof ILogicalModuleAccess.IVisitor)
        {
            ((ILogicalModuleAccess.IVisitor) visitor).visitLogicalModuleAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

}
