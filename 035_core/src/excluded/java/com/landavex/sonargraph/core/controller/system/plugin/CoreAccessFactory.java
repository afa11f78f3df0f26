/*
 * Creates plugin core access for a system handle, passing the handle cast to SoftwareSystem and
 * the metric accessor that the inherited getMetricAccessor gives for that handle.
 */
package com.landavex.sonargraph.core.controller.system.plugin;

import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.plugin.api.IPluginCoreAccess;
import com.landavex.sonargraph.plugin.api.IPluginCoreAccessFactory;
import com.landavex.sonargraph.plugin.api.ISoftwareSystemHandle;
import com.landavex.sonargraph.plugin.api.ISonargraphPlugin;

import org.osgi.service.component.annotations.Component;

@Component(name = "CoreAccessFactory")
public final class CoreAccessFactory extends AbstractCoreAccessFactory implements IPluginCoreAccessFactory
{
    @Override
    public IPluginCoreAccess createCoreAccess(ISonargraphPlugin plugin, ISoftwareSystemHandle iSystem)
    {
        // The cast needs the handle to be a SoftwareSystem; any other implementation throws
        // ClassCastException.
        return new PluginCoreAccess((SoftwareSystem) iSystem, getMetricAccessor(iSystem), true);
    }
}
