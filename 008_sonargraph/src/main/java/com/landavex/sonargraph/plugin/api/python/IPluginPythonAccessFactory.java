/*
 * Factory contract, extending the general access factory, that builds an IPluginPythonAccess from
 * a plugin together with a software system handle.
 */
package com.landavex.sonargraph.plugin.api.python;

import com.landavex.sonargraph.plugin.api.IPluginAccessFactory;
import com.landavex.sonargraph.plugin.api.ISoftwareSystemHandle;
import com.landavex.sonargraph.plugin.api.ISonargraphPlugin;

public interface IPluginPythonAccessFactory extends IPluginAccessFactory
{
    IPluginPythonAccess createPluginPythonAccess(ISonargraphPlugin plugin, ISoftwareSystemHandle softwareSystem);
}
