package com.landavex.sonargraph.core.controllerinterface.system;

/**
 * Installation-wide settings of a language that builds with the .NET framework.
 */
public interface InstallationSettingsService
{
    String getDotNetFrameworkPath();
}
