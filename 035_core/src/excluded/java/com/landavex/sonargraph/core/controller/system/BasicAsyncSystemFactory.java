/*
 * Creates a SoftwareSystemController that receives every argument unchanged, with the
 * background-task mode set to DONT_WAIT_FOR_COMPLETION. Unlike the two Extended factories, it
 * returns the controller without calling disableFunctionality on it.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controllerinterface.common.LicenseProvider;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.plugin.manager.ISonargraphPluginManager;

import java.util.Set;

public final class BasicAsyncSystemFactory extends AbstractSoftwareSystemFactory
{
    @Override
    final ISoftwareSystemProvider createController(final LicenseProvider licenseProvider, final Set<AbstractLanguageProvider> languageProviders,
            final ScriptOutputStreamProvider outputProvider, AnalyzerExecutionLevel level, ISonargraphPluginManager sonargraphPluginManager)
    {
        // These checks repeat those in createSoftwareSystemProvider. They only run when assertions
        // are enabled, and sonargraphPluginManager is not checked at all.
        assert licenseProvider != null : "Parameter 'licenseProvider' of method 'createController' must not be null";
        assert languageProviders != null : "Parameter 'languageProviders' of method 'createController' must not be null";
        assert outputProvider != null : "Parameter 'outputProvider' of method 'createController' must not be null";
        assert level != null : "Parameter 'level' of method 'createController' must not be null";

        // The mode argument is what separates this factory from a synchronous one, which would
        // pass WAIT_FOR_COMPLETION here.
        return new SoftwareSystemController(licenseProvider, languageProviders, outputProvider,
                ISoftwareSystemProvider.BackgroundTaskExecutionMode.DONT_WAIT_FOR_COMPLETION, level, sonargraphPluginManager);
    }
}
