/*
 * Registers an OSGi component that builds C++ access objects for plugins, pairing each software
 * system with a metric accessor obtained from the inherited base factory.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.plugin;

import com.landavex.sonargraph.core.controller.system.plugin.AbstractPluginAccessFactory;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.plugin.api.ISoftwareSystemHandle;
import com.landavex.sonargraph.plugin.api.ISonargraphPlugin;
import com.landavex.sonargraph.plugin.api.cplusplus.IPluginCppAccess;
import com.landavex.sonargraph.plugin.api.cplusplus.IPluginCppAccessFactory;

import org.osgi.service.component.annotations.Component;

@Component (name = "CppAccessFactory")
public final class CppAccessFactory extends AbstractPluginAccessFactory implements IPluginCppAccessFactory
{

    @Override
    public IPluginCppAccess createPluginCppAccess(final ISonargraphPlugin plugin, final ISoftwareSystemHandle system)
    {
        // The handle must be a SoftwareSystem instance; any other implementation makes the cast
        // throw ClassCastException.
        return new PluginCppAccess((SoftwareSystem) system, getMetricAccessor(system));
    }
}
