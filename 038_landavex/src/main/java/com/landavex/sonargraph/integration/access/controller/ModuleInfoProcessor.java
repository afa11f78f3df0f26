/*
 * Narrows the shared queries to one module: an element is in scope when it is that module or when
 * the system reports that module as its owner.
 */
package com.landavex.sonargraph.integration.access.controller;

import com.landavex.sonargraph.integration.access.model.IModule;
import com.landavex.sonargraph.integration.access.model.INamedElement;
import com.landavex.sonargraph.integration.access.model.internal.SoftwareSystemImpl;

final class ModuleInfoProcessor extends AbstractInfoProcessor implements IModuleInfoProcessor
{
    private final IModule m_module;

    ModuleInfoProcessor(final SoftwareSystemImpl softwareSystem, final IModule module)
    {
        super(softwareSystem);
        assert module != null : "Parameter 'module' of method 'ModuleInfoProcessor' must not be null";
        m_module = module;
    }

    @Override
    protected boolean accept(final INamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'accept' must not be null";
        // The test uses identity, so the module must be the same instance the system returns, not
        // just an equal one.
        return element == m_module || getSystem().getModuleOf(element) == m_module;
    }
}
