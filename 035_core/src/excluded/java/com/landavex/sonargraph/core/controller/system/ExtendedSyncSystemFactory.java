/*
 * Creates a SoftwareSystemController in WAIT_FOR_COMPLETION mode and passes the UNDO_REDO and
 * DASHBOARD ids to disableFunctionality before returning it. It differs from
 * ExtendedAsyncSystemFactory only in that background-task mode.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controllerinterface.common.LicenseProvider;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.plugin.manager.ISonargraphPluginManager;

import java.util.EnumSet;
import java.util.Set;

public final class ExtendedSyncSystemFactory extends AbstractSoftwareSystemFactory
{
    @Override
    final ISoftwareSystemProvider createController(final LicenseProvider licenseProvider, final Set<AbstractLanguageProvider> languageProviders,
            final ScriptOutputStreamProvider outputProvider, AnalyzerExecutionLevel level, ISonargraphPluginManager sonargraphPluginManager)
    {
        // These checks only run with assertions enabled, and sonargraphPluginManager is passed on
        // unchecked.
        assert licenseProvider != null : "Parameter 'licenseProvider' of method 'createController' must not be null";
        assert languageProviders != null : "Parameter 'languageProviders' of method 'createController' must not be null";
        assert outputProvider != null : "Parameter 'outputProvider' of method 'createController' must not be null";
        assert level != null : "Parameter 'level' of method 'createController' must not be null";

        // WAIT_FOR_COMPLETION is the one constructor argument that differs from
        // ExtendedAsyncSystemFactory.
        final SoftwareSystemController controller = new SoftwareSystemController(licenseProvider, languageProviders, outputProvider,
                ISoftwareSystemProvider.BackgroundTaskExecutionMode.WAIT_FOR_COMPLETION, level, sonargraphPluginManager);
        // Runs before the return, so the controller leaves this method with both ids already
        // passed to disableFunctionality.
        controller.disableFunctionality(EnumSet.of(SoftwareSystemController.OptionalExtensionId.UNDO_REDO,
                SoftwareSystemController.OptionalExtensionId.DASHBOARD));
        return controller;
    }
}
