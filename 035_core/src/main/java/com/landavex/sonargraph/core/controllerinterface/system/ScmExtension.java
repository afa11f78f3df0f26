/*
 * Joins the SCM data and configuration provider contract with IExtension and adds no members of
 * its own.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.scm.IScmDataAndConfigurationProvider;
import com.landavex.sonargraph.core.model.element.IExtension;

public interface ScmExtension extends IScmDataAndConfigurationProvider, IExtension
{

}
