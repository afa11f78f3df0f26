/*
 * Declares how a Java access is created for one plugin and one system handle, extending the
 * general access factory.
 */
package com.landavex.sonargraph.plugin.api.java;

import com.landavex.sonargraph.plugin.api.IAccessFactory;
import com.landavex.sonargraph.plugin.api.ISonargraphPlugin;
import com.landavex.sonargraph.plugin.api.ISystemHandle;

public interface IJavaAccessFactory extends IAccessFactory
{
    IJavaAccess createJavaAccess(ISonargraphPlugin plugin, ISystemHandle systemHandle);
}
