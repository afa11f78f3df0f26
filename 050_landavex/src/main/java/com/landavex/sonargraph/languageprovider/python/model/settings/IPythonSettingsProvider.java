/*
 * Extension that supplies Python settings: the interpreter path for a given software system, a
 * validator for interpreter paths and a validator for virtual environment paths.
 */
package com.landavex.sonargraph.languageprovider.python.model.settings;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

public interface IPythonSettingsProvider extends IExtension
{
    String getSystemInterpreterPath(SoftwareSystem system);

    IPathValidator getPythonInterpreterPathValidator();

    IPythonVirtualEnvironmentValidator getPythonVirtualEnvironmentPathValidator();
}
