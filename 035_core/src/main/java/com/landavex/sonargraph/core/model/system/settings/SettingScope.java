package com.landavex.sonargraph.core.model.system.settings;

/**
 * Where a language setting (e.g. a profile) is defined: for the installation, the software system
 * or a module.
 */
public enum SettingScope
{
    INSTALLATION,
    SOFTWARE_SYSTEM,
    MODULE
}
