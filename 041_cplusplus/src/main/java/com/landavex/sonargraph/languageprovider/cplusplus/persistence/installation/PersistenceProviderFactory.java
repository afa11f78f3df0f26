package com.landavex.sonargraph.languageprovider.cplusplus.persistence.installation;

import com.landavex.sonargraph.core.model.system.settings.IPreferencePersistence;
import com.landavex.sonargraph.core.model.system.settings.InstallationSettings;
import com.landavex.sonargraph.core.persistence.system.settings.SearchPathFilePersistence;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICompilerDefinitionPersistence;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.IPersistenceProviderFactory;

import de.schlichtherle.truezip.file.TFile;

public final class PersistenceProviderFactory implements IPersistenceProviderFactory
{
    public static final PersistenceProviderFactory INSTANCE = new PersistenceProviderFactory();

    private static final String[] PREFERENCE_KEYS = new String[] { "compilerDefinitionSearchPath", "activeCompilerDefinition",
            "installationSpecificCompilerDefinitionsDir" };

    private PersistenceProviderFactory()
    {
    }

    @Override
    public IPreferencePersistence createPreferenceProvider(final TFile sgFile)
    {
        assert sgFile != null : "Parameter 'sgFile' of method 'createPreferenceProvider' must not be null";
        return new SearchPathFilePersistence(sgFile, PREFERENCE_KEYS);
    }

    @Override
    public ICompilerDefinitionPersistence createCompilerDefinitionPersistence(final InstallationSettings installationSettings)
    {
        assert installationSettings != null : "Parameter 'installationSettings' of method 'createCompilerDefinitionPersistence' must not be null";
        return new CompilerDefinitionPersistenceProvider(installationSettings);
    }
}
