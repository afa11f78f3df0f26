/*
 * Publishes an OSGi component that builds C# plugin access objects: each call wraps the given
 * system handle, viewed as a SoftwareSystem, with the metric accessor the base factory supplies
 * for that system into a new CSharpAccess.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.plugin;

import com.landavex.sonargraph.core.controller.system.plugin.AbstractAccessFactory;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.plugin.api.ISoftwareSystemHandle;
import com.landavex.sonargraph.plugin.api.ISonargraphPlugin;
import com.landavex.sonargraph.plugin.api.csharp.IPluginCSharpAccess;
import com.landavex.sonargraph.plugin.api.csharp.IPluginCSharpAccessFactory;

import org.osgi.service.component.annotations.Component;

@SuppressWarnings("restriction")
@Component(name = "CSharpAccessFactory")
public final class CSharpAccessFactory extends AbstractAccessFactory implements IPluginCSharpAccessFactory
{
    @Override
    public IPluginCSharpAccess createPluginCSharpAccess(final ISonargraphPlugin plugin, final ISoftwareSystemHandle system)
    {
        // Callers must pass a handle that is a SoftwareSystem; any other implementation makes this
        // cast throw ClassCastException.
        return new CSharpAccess((SoftwareSystem) system, getMetricAccessor(system));
    }
}
