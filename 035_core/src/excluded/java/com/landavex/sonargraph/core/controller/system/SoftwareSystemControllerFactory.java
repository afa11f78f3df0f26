/*
 * Supplies the factory hook that builds a software system controller which waits for background
 * tasks to complete. It also has the undo/redo and dashboard optional extensions switched off,
 * unlike the non-blocking factory, which leaves extensions as the controller creates them.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controllerinterface.common.LicenseProvider;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.EnumSet;
import java.util.Set;

public final class SoftwareSystemControllerFactory extends AbstractSoftwareSystemFactory
{
    @Override
    final ISoftwareSystemProvider createController(LicenseProvider licenseProvider, Set<LanguageProvider> languageProviders,
            ScriptOutputStreamProvider outputProvider)
    {
        assert licenseProvider != null : "Parameter 'licenseProvider' of method 'createController' must not be null";
        assert languageProviders != null : "Parameter 'languageProviders' of method 'createController' must not be null";
        assert outputProvider != null : "Parameter 'outputProvider' of method 'createController' must not be null";

        // WAIT_FOR_COMPLETION makes the controller block on background work, which is the other
        // difference from the non-blocking factory.
        final SoftwareSystemController controller = new SoftwareSystemController(licenseProvider, languageProviders, outputProvider,
                ISoftwareSystemProvider.BackgroundTaskExecutionMode.WAIT_FOR_COMPLETION);
        // The two extensions are disabled right after construction and before the controller is
        // returned, so the caller receives it with them already off.
        controller.disableExtensions(EnumSet.of(SoftwareSystemController.OptionalExtensionId.UNDO_REDO,
                SoftwareSystemController.OptionalExtensionId.DASHBOARD));
        return controller;
    }
}
