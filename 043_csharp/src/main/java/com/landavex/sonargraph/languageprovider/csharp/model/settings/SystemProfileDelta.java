/*
 * Working copy of the system profile; it only fixes the scope to SOFTWARE_SYSTEM and inherits all
 * editing.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.system.settings.SettingScope;

public class SystemProfileDelta extends SystemOrModuleProfileDelta
{
    public SystemProfileDelta(SystemProfile systemProfile)
    {
        super(systemProfile);
    }

    @Override
    public SettingScope getScope()
    {
        return SettingScope.SOFTWARE_SYSTEM;
    }
}
