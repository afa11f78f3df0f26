/*
 * Declares the Python access factory, which builds an IPythonAccess from a plugin and a software
 * system handle, extending the generic access factory.
 */
package com.landavex.sonargraph.plugin.api.python;

import com.landavex.sonargraph.plugin.api.IAccessFactory;
import com.landavex.sonargraph.plugin.api.ISoftwareSystemHandle;
import com.landavex.sonargraph.plugin.api.ISonargraphPlugin;

public interface IPythonAccessFactory extends IAccessFactory
{
    public IPythonAccess createPythonAccess(final ISonargraphPlugin plugin, final ISoftwareSystemHandle handle);
}
