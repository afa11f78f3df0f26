/*
 * Extension point that supplies the system Python interpreter path for a given software system.
 */
package com.landavex.sonargraph.languageprovider.python.model.settings;

import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

public interface IPythonSystemSettingsProvider extends IExtension
{
    public String getSystemInterpreterPath(SoftwareSystem system);
}
