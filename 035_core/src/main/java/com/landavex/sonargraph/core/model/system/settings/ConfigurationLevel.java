package com.landavex.sonargraph.core.model.system.settings;

/**
 * The level a setting is configured on, from the installation down to a single source file.
 */
public enum ConfigurationLevel
{
    INSTALLATION,
    SYSTEM,
    MODULE,
    SOURCE_FILE
}
