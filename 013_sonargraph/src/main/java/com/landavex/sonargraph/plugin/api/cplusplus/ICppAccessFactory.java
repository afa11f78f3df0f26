/*
 * Extends IAccessFactory to build ICppAccess objects, pairing a plugin with one software system
 * handle in each access it returns.
 */
package com.landavex.sonargraph.plugin.api.cplusplus;

import com.landavex.sonargraph.plugin.api.IAccessFactory;
import com.landavex.sonargraph.plugin.api.ISoftwareSystemHandle;
import com.landavex.sonargraph.plugin.api.ISonargraphPlugin;

public interface ICppAccessFactory extends IAccessFactory
{
    ICppAccess createCppAccess(ISonargraphPlugin sonargraphPlugin, ISoftwareSystemHandle softwareSystem);
}
