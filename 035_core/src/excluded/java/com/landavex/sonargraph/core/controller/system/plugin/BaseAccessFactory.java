package com.landavex.sonargraph.core.controller.system.plugin;

import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.plugin.api.IAccessFactory;
import com.landavex.sonargraph.plugin.api.ISystemHandle;

public class BaseAccessFactory implements IAccessFactory
{
    /**
     * Expects a SoftwareSystem handle. The accessor comes from the installation reached through
     * the system's ISoftwareSystemProvider extension, not from the system itself.
     */
    protected IMetricAccessor getMetricAccessor(ISystemHandle handle)
    {
        assert handle != null;
        return ((SoftwareSystem)handle).getExtension(ISoftwareSystemProvider.class).getInstallation().getExtension(IMetricAccessor.class);
    }
}
