/*
 * Builds XML persistence providers for a software system and for its dynamic info. Each is
 * configured with the installation version and one additional file info provider per language
 * provider that the accessor returns for the requested languages. Every getter call builds a fresh
 * provider and file info list; nothing is cached.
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

public final class PersistenceAccessor
{
    /**
     * Used only by getPersistence; the dynamic info provider does not receive it.
     */
    private final ISoftwareSystemCreator m_creator;
    private final Installation m_installation;
    private final LanguageProviderAccessor m_accessor;

    public PersistenceAccessor(final ISoftwareSystemCreator creator, final Installation installation, final LanguageProviderAccessor accessor)
    {
        assert creator != null : "Parameter 'creator' of method 'SoftwareSystemPersistenceAccessor' must not be null";
        assert installation != null : "Parameter 'installation' of method 'SoftwareSystemPersistenceAccessor' must not be null";
        assert accessor != null : "Parameter 'accessor' of method 'SoftwareSystemPersistenceAccessor' must not be null";
        m_creator = creator;
        m_installation = installation;
        m_accessor = accessor;
    }

    /**
     * A null or empty language set yields an empty list rather than null, so the providers are
     * built without language-specific file info. The list keeps the order in which the accessor
     * returns the language providers.
     */
    private List<IAdditionalFileInfoProvider> getLanguageProviders(final Set<Language> languages)
    {
        final List<IAdditionalFileInfoProvider> infoProviders = new ArrayList<>();
        if (languages != null && !languages.isEmpty())
        {
            for (final LanguageProvider nextLanguageProvider : m_accessor.getLanguageProviders(languages))
            {
                // Each language provider contributes its persistence provider bound to this
                // installation.
                infoProviders.add(nextLanguageProvider.getPersistenceProvider(m_installation));
            }
        }

        return infoProviders;
    }

    public XmlSystemPersistenceProvider getPersistence(final Set<Language> languages)
    {
        final List<IAdditionalFileInfoProvider> infoProviders = getLanguageProviders(languages);

        return new XmlSystemPersistenceProvider(m_installation.getVersion(), infoProviders, m_creator);
    }

    /**
     * Uses the same language-derived info providers as getPersistence, but is built without the
     * system creator.
     */
    public XmlDynamicSystemInfoPersistenceProvider getDynamicInfoPersistence(final Set<Language> languages)
    {
        final List<IAdditionalFileInfoProvider> infoProviders = getLanguageProviders(languages);
        return new XmlDynamicSystemInfoPersistenceProvider(m_installation.getVersion(), infoProviders);
    }
}
