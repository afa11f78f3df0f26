/*
 * Factory contract that creates the preference persistence for a given file and the
 * compiler-definition persistence for the given installation settings.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.system.settings.IPreferencePersistence;
import com.landavex.sonargraph.core.model.system.settings.InstallationSettings;

import de.schlichtherle.truezip.file.TFile;

public interface IPersistenceProviderFactory
{
    IPreferencePersistence createPreferenceProvider(TFile sgFile);

    ICompilerDefinitionPersistence createCompilerDefinitionPersistence(InstallationSettings installationSettings);
}
