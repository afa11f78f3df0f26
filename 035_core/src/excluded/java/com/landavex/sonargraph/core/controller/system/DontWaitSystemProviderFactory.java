/*
 * Builds a software system controller whose background tasks run in don't-wait mode, with the
 * undo/redo, dashboard, architectural view, treemap and architecture diagram extensions turned on.
 * The inherited create method checks the incoming language providers, turns them into a set and
 * then calls this factory method.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controllerinterface.common.CommonController;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.EnumSet;
import java.util.Set;

public final class DontWaitSystemProviderFactory extends SoftwareSystemProviderFactory
{

    @Override
    final ISoftwareSystemProvider createSystemProvider(CommonController licenseProvider, Set<LanguageProvider> languageProviders,
            ScriptOutputStreamProvider outputProvider, AnalyzerExecutionLevel level)
    {
        // These checks repeat the ones in create, so a direct call from within the package is held
        // to the same non-null rules when assertions are enabled.
        assert licenseProvider != null : "Parameter 'licenseProvider' of method 'createController' must not be null";
        assert languageProviders != null : "Parameter 'languageProviders' of method 'createController' must not be null";
        assert outputProvider != null : "Parameter 'outputProvider' of method 'createController' must not be null";
        assert level != null : "Parameter 'level' of method 'createController' must not be null";

        // The enum set fixes which optional features the controller gets; REMOTE_SELECTION is left
        // out here, unlike in the wait-for-completion factory.
        SoftwareSystemController controller = new SoftwareSystemController(licenseProvider, languageProviders, outputProvider,
                ISoftwareSystemProvider.BackgroundTaskExecutionMode.DONT_WAIT_FOR_COMPLETION, level, EnumSet.of(
                        SoftwareSystemController.OptionalExtensionId.UNDO_REDO,
                        SoftwareSystemController.OptionalExtensionId.DASHBOARD,
                        SoftwareSystemController.OptionalExtensionId.ARCHITECTURAL_VIEW,
                        SoftwareSystemController.OptionalExtensionId.TREEMAP,
                        SoftwareSystemController.OptionalExtensionId.ARCHITECTURE_DIAGRAM));
        return controller;
    }
}
