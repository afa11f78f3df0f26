/*
 * Provides Java-specific plugin access as an OSGi component: each request wraps the given system
 * handle, as a SoftwareSystem, with the metric accessor the inherited base class supplies for that
 * handle.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.plugin;

import com.landavex.sonargraph.core.controller.system.plugin.AbstractPluginAccessFactory;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.plugin.api.ISoftwareSystemHandle;
import com.landavex.sonargraph.plugin.api.ISonargraphPlugin;
import com.landavex.sonargraph.plugin.api.java.IPluginJavaAccess;
import com.landavex.sonargraph.plugin.api.java.IPluginJavaAccessFactory;

import org.osgi.service.component.annotations.Component;

@Component(name = "JavaAccessFactory")
public final class JavaAccessFactory extends AbstractPluginAccessFactory implements IPluginJavaAccessFactory
{
    /**
     * Declarative Services creates the component through a public no-argument constructor.
     */
    public JavaAccessFactory()
    {
    }

    @Override
    public IPluginJavaAccess createPluginJavaAccess(ISonargraphPlugin plugin, ISoftwareSystemHandle systemHandle)
    {
        // The handle must be a SoftwareSystem instance, or the cast throws ClassCastException.
        return new PluginJavaAccess((SoftwareSystem) systemHandle, getMetricAccessor(systemHandle));
    }
}
