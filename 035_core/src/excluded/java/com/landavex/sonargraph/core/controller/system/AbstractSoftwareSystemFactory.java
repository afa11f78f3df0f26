/*
 * Builds a software system provider in two steps: the public final entry method checks its
 * arguments, narrows each language provider to AbstractLanguageProvider and collects them into a
 * set, then hands everything to createController. Each subclass implements createController to
 * choose how the controller is configured. Subclasses therefore see only the narrowed set, never
 * the raw list, and cannot bypass the narrowing because the entry method is final.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controllerinterface.common.LicenseProvider;
import com.landavex.sonargraph.core.controllerinterface.system.SoftwareSystemFactory2;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.plugin.manager.ISonargraphPluginManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

abstract class AbstractSoftwareSystemFactory implements SoftwareSystemFactory2
{
    public AbstractSoftwareSystemFactory()
    {
    }

    @Override
    public final ISoftwareSystemProvider createSoftwareSystemProvider(final LicenseProvider licenseProvider, final List<ILanguageProvider> languageProviders,
            final ScriptOutputStreamProvider outputProvider, AnalyzerExecutionLevel level, ISonargraphPluginManager sonargraphPluginManager)
    {
        assert licenseProvider != null : "Parameter 'licenseProvider' of method 'create' must not be null";
        assert languageProviders != null : "Parameter 'languageProviders' of method 'createSoftwareSystemController' must not be null";
        assert outputProvider != null : "Parameter 'outputProvider' of method 'create' must not be null";
        assert level != null : "Parameter 'level' of method 'create' must not be null";

        // The set is presized from the list so it need not grow while copying. Because it is a
        // set, a provider equal to one already added is kept only once.
        final Set<AbstractLanguageProvider> castedLanguageProviders = new HashSet<AbstractLanguageProvider>(languageProviders.size());
        for (ILanguageProvider nextLanguageProvider : languageProviders)
        {
            // With assertions disabled this check is skipped, and a provider of any other type
            // makes the cast below throw ClassCastException instead.
            assert nextLanguageProvider instanceof AbstractLanguageProvider : "Not a language provider: " + nextLanguageProvider.getClass();
            boolean success = castedLanguageProviders.add((AbstractLanguageProvider)nextLanguageProvider);
            // add returns false for a duplicate. With assertions off, the duplicate is dropped
            // silently, so a list of two equal providers yields a one-element set.
            assert success : "Already added: " + nextLanguageProvider.getLanguage();
        }

        return createController(licenseProvider, castedLanguageProviders, outputProvider, level, sonargraphPluginManager);
    }

    /**
     * Package-private hook that receives the already narrowed set. sonargraphPluginManager is
     * passed through with no null check here or in the entry method.
     */
    abstract ISoftwareSystemProvider createController(final LicenseProvider licenseProvider, final Set<AbstractLanguageProvider> languageProviders,
            final ScriptOutputStreamProvider outputProvider, AnalyzerExecutionLevel level, ISonargraphPluginManager sonargraphPluginManager);
}
