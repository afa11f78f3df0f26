/*
 * Holds the known language providers, keyed by their language, in a map ordered by presentation
 * name, and builds one aggregating class loader from the providers' class loaders. It also keeps a
 * running size total, which FinishModelVisitor resets and increments for each included component.
 * Lookups by standard name scan the keys one by one. Lookups by Language go through the map's
 * comparator, so two languages with the same presentation name count as the same key.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.integration.access.foundation.AggregatingClassLoader;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class LanguageProviderAccessor
{
    final private static Logger LOGGER = LoggerFactory.getLogger(LanguageProviderAccessor.class);
    /**
     * Key identity comes from the comparator, which compares presentation names only and does not
     * use equals.
     */
    private final Map<Language, LanguageProvider> m_availableLanguageToLanguageProvider;
    private final AggregatingClassLoader m_aggregatingClassLoader;
    /**
     * Sum of the sizes passed to incrementSize since the last resetSizes.
     */
    private int m_size;

    LanguageProviderAccessor(Set<LanguageProvider> languageProviders)
    {
        assert languageProviders != null : "Parameter 'languageProviders' of method 'LanguageProviderAccessor' must not be null";

        m_availableLanguageToLanguageProvider = new TreeMap<>(new Comparator<Language>()
        {
            @Override
            public int compare(Language l1, Language l2)
            {
                assert l1 != null : "Parameter 'l1' of method 'enclosing_method' must not be null";
                assert l2 != null : "Parameter 'l2' of method 'enclosing_method' must not be null";
                return l1.getPresentationName().compareTo(l2.getPresentationName());
            }
        });

        // One entry per provider, so providers that share a class loader put the same loader in
        // the list more than once.
        final List<ClassLoader> classLoaders = new ArrayList<ClassLoader>(languageProviders.size());
        Language language;
        for (LanguageProvider nextLanguageProvider : languageProviders)
        {
            language = nextLanguageProvider.getLanguage();
            final LanguageProvider previous = m_availableLanguageToLanguageProvider.put(language, nextLanguageProvider);
            // A second language with an equal presentation name fails here when assertions are
            // enabled; otherwise put keeps the later provider, while the earlier provider's class
            // loader stays in the list.
            assert previous == null : "Already added language provider for language name: " + language.getStandardName();
            classLoaders.add(nextLanguageProvider.getClass().getClassLoader());
        }

        // With an empty provider set the aggregating loader still gets one loader, the one that
        // loaded this class.
        if (classLoaders.isEmpty())
        {
            classLoaders.add(this.getClass().getClassLoader());
            LOGGER.warn("No language providers exist, adding default classloader for 'core' bundle");
        }

        m_aggregatingClassLoader = new AggregatingClassLoader(classLoaders);
    }

    AggregatingClassLoader getClassLoader()
    {
        return m_aggregatingClassLoader;
    }

    void resetSizes()
    {
        m_size = 0;
    }

    void incrementSize(int inc)
    {
        // Negative increments are rejected only when assertions are enabled.
        assert inc >= 0 : "inc must not be negative";
        m_size += inc;
    }

    int getUsedSize()
    {
        return m_size;
    }

    public Language getLanguage(String standardName)
    {
        assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'getLanguage' must not be empty";

        // Returns the first key whose standard name matches, in presentation-name order, or null
        // if none matches.
        for (Language nextLanguage : m_availableLanguageToLanguageProvider.keySet())
        {
            if (nextLanguage.getStandardName().equals(standardName))
            {
                return nextLanguage;
            }
        }
        return null;
    }

    public Set<Language> getAvailableLanguages()
    {
        return Collections.unmodifiableSet(m_availableLanguageToLanguageProvider.keySet());
    }

    public Collection<LanguageProvider> getAvailableLanguageProviders()
    {
        return Collections.unmodifiableCollection(m_availableLanguageToLanguageProvider.values());
    }

    /**
     * Resolves the name to a Language first and then uses it as the map key, so a name with no
     * matching language yields null.
     */
    public LanguageProvider getLanguageProvider(String standardName)
    {
        assert standardName != null : "Parameter 'standardName' of method 'getLanguageProvider' must not be null";

        final Language language = getLanguage(standardName);
        if (language != null)
        {
            final LanguageProvider languageProvider = m_availableLanguageToLanguageProvider.get(language);
            assert languageProvider != null : "'languageProvider' of method 'getLanguageProvider' must not be null";
            return languageProvider;
        }
        return null;
    }

    public LanguageProvider getLanguageProvider(Language language)
    {
        assert language != null : "Parameter 'language' of method 'getLanguageProvider' must not be null";
        return m_availableLanguageToLanguageProvider.get(language);
    }

    Set<LanguageProvider> getLanguageProviders(Set<Language> languages)
    {
        assert languages != null : "Parameter 'languages' of method 'getLanguageProviders' must not be null";
        // Returns an immutable empty set for no languages; otherwise a new mutable set in which
        // languages that map to the same provider add one entry.
        if (languages.isEmpty())
        {
            return Collections.emptySet();
        }
        final Set<LanguageProvider> languageProviders = new THashSet<>();
        for (Language nextLanguage : languages)
        {
            languageProviders.add(getLanguageProvider(nextLanguage));
        }
        return languageProviders;
    }
}
