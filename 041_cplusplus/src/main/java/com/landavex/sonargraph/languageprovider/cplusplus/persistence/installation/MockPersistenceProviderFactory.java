/*
 * Hands out two persistence objects fixed at construction instead of building them from a file or
 * from settings. Each create method ignores its argument and returns its stored instance, so every
 * caller shares the same object.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.persistence.installation;

import com.landavex.sonargraph.core.model.system.settings.IPreferencePersistence;
import com.landavex.sonargraph.core.model.system.settings.InstallationSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICompilerDefinitionPersistence;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.IPersistenceProviderFactory;

import de.schlichtherle.truezip.file.TFile;

public class MockPersistenceProviderFactory implements IPersistenceProviderFactory
{
    private IPreferencePersistence m_preferencePersistence;
    private ICompilerDefinitionPersistence m_definitionPersistence;

    /**
     * Neither argument is checked, so a null given here is what the matching create method later
     * returns.
     */
    public MockPersistenceProviderFactory(final IPreferencePersistence mockPreferencePersistence,
            final ICompilerDefinitionPersistence mockDefinitionPersistence)
    {
        m_preferencePersistence = mockPreferencePersistence;
        m_definitionPersistence = mockDefinitionPersistence;
    }

    @Override
    public IPreferencePersistence createPreferenceProvider(final TFile preferenceFile)
    {
        // The preference file is never read; each call returns the same instance.
        return m_preferencePersistence;
    }

    @Override
    public ICompilerDefinitionPersistence createCompilerDefinitionPersistence(final InstallationSettings installationSettings)
    {
        // The installation settings are not consulted.
        return m_definitionPersistence;
    }
}
