/*
 * Language-based plugin access that also hands out a TypeScript config file as a TrueZIP TFile.
 */
package com.landavex.sonargraph.plugin.typescript;

import com.landavex.sonargraph.api.IPluginLanguageBasedAccess;

import de.schlichtherle.truezip.file.TFile;

public interface IPluginTypescriptAccess extends IPluginLanguageBasedAccess
{
    TFile getTsConfigFile();
}
