/*
 * Indexes a fixed set of language providers by the language each one reports, and keeps one
 * resettable size counter per language. The constructor builds both maps and a class loader that
 * aggregates every provider's class loader, and nothing is added or removed afterwards.
 * detectLanguages maps the language names found in a software system file to registered Language
 * instances through getLanguage, and getLanguageProvidersFor turns such a set back into providers.
 * Callers drive the counters in a cycle: resetSizes zeroes them all, incrementSize adds to one,
 * and getUsedSize reads it.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.file.AggregatingClassLoader;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.event.SoftwareSystemMessageCause;
import com.landavex.sonargraph.core.persistence.system.SoftwareSystemLanguageDetector;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class LanguageProviderRegistry
{
    /**
     * Running total that increment keeps non-negative; each registered language's instance is
     * reused across resets rather than replaced.
     */
    static final class SizeCounter
    {
        private int count;

        void reset()
        {
            count = 0;
        }

        void increment(int inc)
        {
            assert inc >= 0 : "inc must not be negative";
            count = count + inc;
        }

        int getCount()
        {
            return count;
        }
    }

    /**
     * Insertion-ordered, so getLanguages, getAllLanguageProviders and the name lookup in
     * getLanguage follow the iteration order of the constructor's input set.
     */
    private final Map<Language, LanguageProvider> providersByLanguage;
    private final AggregatingClassLoader classLoader;

    /**
     * Holds exactly one counter per key of providersByLanguage, all created in the constructor.
     */
    private final Map<Language, SizeCounter> sizes;

    LanguageProviderRegistry(Set<LanguageProvider> languageProviders)
    {
        assert languageProviders != null : "Parameter 'languageProviders' of method 'LanguageProviderAccessor' must not be null";

        providersByLanguage = new LinkedHashMap<>();
        sizes = new HashMap<>(languageProviders.size());

        final List<ClassLoader> classLoaders = new ArrayList<>(languageProviders.size());

        for (final LanguageProvider nextLanguageProvider : languageProviders)
        {
            final Language language = nextLanguageProvider.getLanguage();
            sizes.put(language, new SizeCounter());
            // A second provider for the same language trips the assertion; with assertions off,
            // put keeps the later provider, while both class loaders are still added below.
            final LanguageProvider previous = providersByLanguage.put(language, nextLanguageProvider);
            assert previous == null : "Already added language provider for language name: " + language.getStandardName();
            classLoaders.add(nextLanguageProvider.getClass().getClassLoader());
        }

        // Built after the loop so that it sees every provider's loader in input order; providers
        // loaded by the same loader contribute that loader more than once.
        classLoader = new AggregatingClassLoader(classLoaders);

    }

    AggregatingClassLoader getClassLoader2()
    {
        return classLoader;
    }

    /**
     * Returns null when the detector fails or when result no longer reports success after the
     * loop. Each unknown name adds its own error, so every unknown name is reported, not only the
     * first.
     */
    Set<Language> detectLanguages(TFile file, OperationResult result)
    {
        assert file != null : "Parameter 'file' of method 'detectLanguages' must not be null";
        assert result != null : "Parameter 'result' of method 'detectLanguages' must not be null";

        Set<Language> ret = null;

        Set<String> softwareSystemLanguages = SoftwareSystemLanguageDetector.detectLanguages(file, result);
        if (result.isSuccess())
        {
            Set<Language> detectedLanguages = new HashSet<>();

            for (String languageStandardName : softwareSystemLanguages)
            {
                Language language = getLanguage(languageStandardName);
                if (language == null)
                {
                    result.addError(SoftwareSystemMessageCause.LANGUAGE_NOT_AVAILABLE,
                            "Detected language '" + languageStandardName + "' not available.");
                }
                detectedLanguages.add(language);
            }

            if (result.isSuccess())
            {
                ret = detectedLanguages;
            }
        }

        return ret;
    }

    void resetSizes()
    {
        for (SizeCounter nextSize : sizes.values())
        {
            nextSize.reset();
        }
    }

    /**
     * language must be registered, because sizes.get finds no counter for any other language.
     * Example: after resetSizes, increments of 3 and 4 leave getUsedSize at 7.
     */
    void incrementSize(Language language, int inc)
    {
        assert language != null : "Parameter 'language' of method 'incrementSize' must not be null";

        SizeCounter size = sizes.get(language);
        size.increment(inc);
    }

    int getUsedSize(Language language)
    {
        assert language != null : "Parameter 'language' of method 'getUsedSize' must not be null";

        SizeCounter size = sizes.get(language);
        // Unlike incrementSize, this tolerates an unregistered language and reports it as 0.
        if (size == null)
        {
            return 0;
        }
        return size.getCount();
    }

    /**
     * @return the {@link Language} instance with the given name, null if no such language is available.
     */
    public Language getLanguage(String standardName)
    {
        assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'getLanguage' must not be empty";

        // Linear scan comparing standard names; the first match in insertion order wins, and an
        // unknown name yields null.
        for (final Iterator iterator = providersByLanguage.keySet().iterator(); iterator.hasNext();)
        {
            final Language nextLanguage = (Language) iterator.next();
            if (nextLanguage.getStandardName().equals(standardName))
            {
                return nextLanguage;
            }
        }
        return null;
    }

    public Set<Language> getLanguages()
    {
        return Collections.unmodifiableSet(providersByLanguage.keySet());
    }

    public Collection<LanguageProvider> getAllLanguageProviders()
    {
        return Collections.unmodifiableCollection(providersByLanguage.values());
    }

    public LanguageProvider getLanguageProvider(Language language)
    {
        assert language != null : "Parameter 'language' of method 'getLanguageProvider' must not be null";

        LanguageProvider languageProvider = providersByLanguage.get(language);

        // Unlike getLanguage, a missing provider here breaks a precondition, and only the
        // assertion checks it.
        assert languageProvider != null : "'languageProvider' of method 'getLanguageProvider' must not be null";

        return languageProvider;

    }

    Set<LanguageProvider> getLanguageProvidersFor(Set<Language> languages)
    {
        assert languages != null : "Parameter 'languages' of method 'getLanguageProviders' must not be null";

        // Empty input returns the shared immutable empty set. Any other input gets a fresh mutable
        // set, in which languages that share a provider collapse to one entry.
        if (languages.isEmpty())
        {
            return Collections.emptySet();
        }

        final Set<LanguageProvider> languageProviders = new HashSet<>();
        for (Language nextLanguage : languages)
        {
            languageProviders.add(getLanguageProvider(nextLanguage));
        }

        return languageProviders;
    }

}
