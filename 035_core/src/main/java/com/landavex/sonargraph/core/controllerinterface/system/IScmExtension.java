/*
 * Combines the generic extension contract with the SCM data and configuration provider and adds no
 * members of its own.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.scm.IScmDataAndConfigurationProvider;

public interface IScmExtension extends IExtension, IScmDataAndConfigurationProvider
{

}
