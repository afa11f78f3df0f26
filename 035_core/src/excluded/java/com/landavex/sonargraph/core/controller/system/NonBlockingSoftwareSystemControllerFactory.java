/*
 * Supplies the factory hook that builds a software system controller whose background tasks are
 * started without waiting for them to finish. It differs from the blocking factory only in that
 * execution mode and in not disabling any optional extensions.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controllerinterface.common.LicenseProvider;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.Set;

public final class NonBlockingSoftwareSystemControllerFactory extends AbstractSoftwareSystemFactory
{
    @Override
    final ISoftwareSystemProvider createController(LicenseProvider licenseProvider, Set<LanguageProvider> languageProviders,
            ScriptOutputStreamProvider outputProvider)
    {
        assert licenseProvider != null : "Parameter 'licenseProvider' of method 'createController' must not be null";
        assert languageProviders != null : "Parameter 'languageProviders' of method 'createController' must not be null";
        assert outputProvider != null : "Parameter 'outputProvider' of method 'createController' must not be null";

        // DONT_WAIT_FOR_COMPLETION is the only thing that sets this controller apart, so callers
        // are not held up by background work.
        return new SoftwareSystemController(licenseProvider, languageProviders, outputProvider,
                ISoftwareSystemProvider.BackgroundTaskExecutionMode.DONT_WAIT_FOR_COMPLETION);
    }
}
