/*
 * Wraps a module-based logical namespace root for scripts and treats it at module metric level. It
 * answers module and language questions through the underlying module. getModule goes through the
 * shared access factory, so scripts receive an access wrapper and not the raw model module.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.plugin.api.ILogicalModuleAccess;
import com.landavex.sonargraph.plugin.api.IModuleAccess;
import com.landavex.sonargraph.plugin.api.INamedElementAccess;

public class LogicalModuleAccess extends ElementAccess<ModuleBasedLogicalNamespaceRoot> implements ILogicalModuleAccess
{
    protected LogicalModuleAccess(ModuleBasedLogicalNamespaceRoot element)
    {
        super(element);
    }

    public IModuleAccess getModule()
    {
        // The factory result is cast to ModuleAccess. If the factory mapped modules to another
        // access class, this would throw ClassCastException.
        return (ModuleAccess) m_factory.createAccessObject(m_element.getModule());
    }

    public String getLanguage()
    {
        // The language is read from the owning module, unlike the external wrappers, which read it
        // from their own element.
        return m_element.getModule().getLanguage().getPresentationName();
    }

    @Override
    protected Object getMetricLevel()
    {
        return CoreMetricLevel.MODULE;
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Visitors of the logical-module interface get visitLogicalModuleAccess, and all others go
        // to the inherited dispatch.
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
