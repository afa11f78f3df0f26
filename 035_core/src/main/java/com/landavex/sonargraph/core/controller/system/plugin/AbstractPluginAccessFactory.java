/*
 * Base for plugin access factories that gives subclasses the metric accessor of the installation
 * that a software system handle belongs to.
 */
package com.landavex.sonargraph.core.controller.system.plugin;

import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.plugin.api.IPluginAccessFactory;
import com.landavex.sonargraph.plugin.api.ISoftwareSystemHandle;

public abstract class AbstractPluginAccessFactory implements IPluginAccessFactory
{
    protected IMetricAccessor getMetricAccessor(ISoftwareSystemHandle handle)
    {
        assert handle != null : "Parameter 'handle' of method 'getMetricAccessor' must not be null";
        // The handle must be a SoftwareSystem. The accessor is reached through the system's
        // provider extension and then the installation's extension.
        return ((SoftwareSystem)handle).getExtension(ISoftwareSystemProvider.class).getInstallation().getExtension(IMetricAccessor.class);
    }
}
