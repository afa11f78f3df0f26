/*
 * Turns the caller's list of language providers into a set of the concrete LanguageProvider type.
 * It then hands that set, with the other arguments unchanged, to a subclass hook that builds the
 * system provider. Because create is final, each subclass only chooses how the controller is
 * configured, never how its input is checked or converted.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controllerinterface.common.ILicenseProvider;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemProviderCreator;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

abstract class SoftwareSystemControllerCreator implements ISoftwareSystemProviderCreator
{
    public SoftwareSystemControllerCreator()
    {
    }

    abstract ISoftwareSystemProvider createController(ILicenseProvider licenseProvider, Set<LanguageProvider> languageProviders,
            ScriptOutputStreamProvider outputProvider, AnalyzerExecutionLevel level);

    @Override
    public final ISoftwareSystemProvider create(ILicenseProvider licenseProvider, List<ILanguageProvider> languageProviders,
            ScriptOutputStreamProvider outputProvider, AnalyzerExecutionLevel level)
    {
        assert licenseProvider != null : "Parameter 'licenseProvider' of method 'create' must not be null";
        assert languageProviders != null : "Parameter 'languageProviders' of method 'createSoftwareSystemController' must not be null";
        assert outputProvider != null : "Parameter 'outputProvider' of method 'create' must not be null";
        assert level != null : "Parameter 'level' of method 'create' must not be null";

        // Sized to the list so the set need not grow while copying.
        final Set<LanguageProvider> castedLanguageProviders = new HashSet<>(languageProviders.size());
        for (final ILanguageProvider nextLanguageProvider : languageProviders)
        {
            // Only the concrete class is accepted; with assertions off, a foreign implementation
            // still fails at the cast below with a ClassCastException.
            assert nextLanguageProvider instanceof LanguageProvider : "Not a language provider: " + nextLanguageProvider.getClass();
            // The add sits outside the assert so it also runs when assertions are disabled; a
            // repeated provider is then silently dropped, so a list of three with one repeat
            // yields a set of two.
            final boolean success = castedLanguageProviders.add((LanguageProvider) nextLanguageProvider);
            assert success : "Already added: " + nextLanguageProvider.getLanguage();
        }

        return createController(licenseProvider, castedLanguageProviders, outputProvider, level);
    }
}
