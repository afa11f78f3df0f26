/*
 * Base factory that adapts the public create call, which takes a list of language provider
 * interfaces, into the package-level createSystemProvider, which takes a set of concrete
 * LanguageProvider objects. Subclasses choose only the background execution mode and the optional
 * extensions of the controller they build.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controllerinterface.common.CommonController;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemProviderFactory;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

abstract class SoftwareSystemProviderFactory implements ISoftwareSystemProviderFactory
{
    public SoftwareSystemProviderFactory()
    {
    }

    /**
     * Receives the set already built by create; subclasses implement it to build the concrete
     * controller.
     */
    abstract ISoftwareSystemProvider createSystemProvider(CommonController licenseProvider, Set<LanguageProvider> languageProviders,
            ScriptOutputStreamProvider outputProvider, AnalyzerExecutionLevel level);

    /**
     * Final so that every subclass shares the same conversion and checks before its own factory
     * method runs.
     */
    @Override
    public final ISoftwareSystemProvider create(final CommonController licenseProvider, final List<ILanguageProvider> languageProviders,
            final ScriptOutputStreamProvider outputProvider, final AnalyzerExecutionLevel level)
    {
        assert licenseProvider != null : "Parameter 'licenseProvider' of method 'create' must not be null";
        assert languageProviders != null : "Parameter 'languageProviders' of method 'createSoftwareSystemController' must not be null";
        assert outputProvider != null : "Parameter 'outputProvider' of method 'create' must not be null";
        assert level != null : "Parameter 'level' of method 'create' must not be null";

        // Sized to the list so the copy does not need to resize while providers are added.
        final Set<LanguageProvider> castedLanguageProviders = new HashSet<>(languageProviders.size());
        for (final ILanguageProvider nextLanguageProvider : languageProviders)
        {
            // With assertions disabled, a provider of another type is not caught here and fails
            // with a ClassCastException on the next line.
            assert nextLanguageProvider instanceof LanguageProvider : "Not a language provider: " + nextLanguageProvider.getClass();
            final boolean success = castedLanguageProviders.add((LanguageProvider) nextLanguageProvider);
            // A provider already in the set makes add return false; with assertions enabled this
            // stops a duplicate instead of dropping it silently.
            assert success : "Already added: " + nextLanguageProvider.getLanguage();
        }
        return createSystemProvider(licenseProvider, castedLanguageProviders, outputProvider, level);
    }
}
