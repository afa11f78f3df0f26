/*
 * Builds a software system controller whose background tasks run in wait-for-completion mode, with
 * the undo/redo, dashboard, architectural view, treemap, remote selection and architecture diagram
 * extensions turned on. The inherited create method converts the language providers into a set
 * before calling here.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controllerinterface.common.CommonController;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.EnumSet;
import java.util.Set;

public final class WaitForCompletionSystemProviderFactory extends SoftwareSystemProviderFactory
{

    @Override
    ISoftwareSystemProvider createSystemProvider(CommonController licenseProvider, Set<LanguageProvider> languageProviders,
            ScriptOutputStreamProvider outputProvider, AnalyzerExecutionLevel level)
    {
        // These checks repeat the ones in create, so a direct call from within the package is held
        // to the same non-null rules when assertions are enabled.
        assert licenseProvider != null : "Parameter 'licenseProvider' of method 'createController' must not be null";
        assert languageProviders != null : "Parameter 'languageProviders' of method 'createController' must not be null";
        assert outputProvider != null : "Parameter 'outputProvider' of method 'createController' must not be null";
        assert level != null : "Parameter 'level' of method 'createController' must not be null";

        // Of the factories in this package, only this one adds REMOTE_SELECTION; it differs from
        // the don't-wait factory in that extension and in the execution mode.
        final SoftwareSystemController controller = new SoftwareSystemController(licenseProvider, languageProviders, outputProvider,
                ISoftwareSystemProvider.BackgroundTaskExecutionMode.WAIT_FOR_COMPLETION, level, EnumSet.of(
                        SoftwareSystemController.OptionalExtensionId.UNDO_REDO,
                        SoftwareSystemController.OptionalExtensionId.DASHBOARD,
                        SoftwareSystemController.OptionalExtensionId.ARCHITECTURAL_VIEW,
                        SoftwareSystemController.OptionalExtensionId.TREEMAP,
                        SoftwareSystemController.OptionalExtensionId.REMOTE_SELECTION,
                        SoftwareSystemController.OptionalExtensionId.ARCHITECTURE_DIAGRAM));
        return controller;
    }
}
