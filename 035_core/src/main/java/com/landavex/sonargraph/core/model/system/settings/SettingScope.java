package com.landavex.sonargraph.core.model.system.settings;

import com.landavex.sonargraph.foundation.utilities.StringUtility;

/**
 * Where a language setting (e.g. a profile) is defined: for the installation, the software system
 * or a module.
 */
public enum SettingScope
{
    INSTALLATION,
    SOFTWARE_SYSTEM,
    MODULE;

    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}
