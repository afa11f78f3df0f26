/*
 * Supplies plugins with Python access objects as an OSGi component: each call wraps the passed
 * system handle, as a core software system, together with the metric accessor that the inherited
 * factory returns for that handle.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.plugin;

import com.landavex.sonargraph.core.controller.system.plugin.PluginAccessFactory;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.plugin.api.ISoftwareSystemHandle;
import com.landavex.sonargraph.plugin.api.ISonargraphPlugin;
import com.landavex.sonargraph.plugin.api.python.IPluginPythonAccess;
import com.landavex.sonargraph.plugin.api.python.IPluginPythonAccessFactory;

import org.osgi.service.component.annotations.Component;

@Component(name = "PythonAccessFactory")
public final class PythonAccessFactory extends PluginAccessFactory implements IPluginPythonAccessFactory
{
    @Override
    public IPluginPythonAccess createPluginPythonAccess(final ISonargraphPlugin plugin, final ISoftwareSystemHandle system)
    {
        // Casting through Object lets this compile whatever the static types are; at run time it
        // throws ClassCastException unless the handle actually is a SoftwareSystem.
        return new PythonAccess((SoftwareSystem) (Object) system, getMetricAccessor(system));
    }
}
