/*
 * Creates the XML persistence providers for a software system and for its dynamic system info.
 * Both providers are configured with the installation version and with one additional file info
 * provider per language provider that the LanguageProviderAccessor returns for the requested
 * languages. The creator, installation and accessor are fixed at construction, and each create
 * call collects a fresh provider list.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemCreator;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.persistence.base.IAdditionalFileInfoProvider;
import com.landavex.sonargraph.core.persistence.system.XmlDynamicSystemInfoPersistenceProvider;
import com.landavex.sonargraph.core.persistence.system.XmlSystemPersistenceProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SoftwareSystemPersistenceAccessor
{
    private final ISoftwareSystemCreator creator;
    private final Installation installation;
    private final LanguageProviderAccessor accessor;

    public SoftwareSystemPersistenceAccessor(ISoftwareSystemCreator creator, Installation installation, LanguageProviderAccessor accessor)
    {
        assert creator != null : "Parameter 'creator' of method 'SoftwareSystemPersistenceAccessor' must not be null";
        assert installation != null : "Parameter 'installation' of method 'SoftwareSystemPersistenceAccessor' must not be null";
        assert accessor != null : "Parameter 'accessor' of method 'SoftwareSystemPersistenceAccessor' must not be null";

        this.creator = creator;
        this.installation = installation;
        this.accessor = accessor;
    }

    /**
     * A null or empty language set returns an empty list without consulting the accessor;
     * otherwise the list has one entry per returned language provider, in the accessor's order,
     * each built for the stored installation.
     */
    private List<IAdditionalFileInfoProvider> collectInfoProviders(Set<Language> languages)
    {
        List<IAdditionalFileInfoProvider> infoProviders = new ArrayList<>();
        if (languages == null || languages.isEmpty())
        {
            return infoProviders;
        }

        for (LanguageProvider nextLanguageProvider : accessor.getLanguageProviders(languages))
        {
            infoProviders.add(nextLanguageProvider.getAdditionalFileInfoProvider(installation));
        }

        return infoProviders;
    }

    public XmlSystemPersistenceProvider createSystemPersistenceProvider(Set<Language> languages)
    {
        final List<IAdditionalFileInfoProvider> infoProviders = collectInfoProviders(languages);
        // Only the system provider receives the creator; the dynamic info provider below is built
        // without it.
        return new XmlSystemPersistenceProvider(installation.getVersion(), infoProviders, creator);
    }

    public XmlDynamicSystemInfoPersistenceProvider createDynamicSystemInfoPersistenceProvider(Set<Language> languages)
    {
        final List<IAdditionalFileInfoProvider> infoProviders = collectInfoProviders(languages);
        return new XmlDynamicSystemInfoPersistenceProvider(installation.getVersion(), infoProviders);
    }
}
