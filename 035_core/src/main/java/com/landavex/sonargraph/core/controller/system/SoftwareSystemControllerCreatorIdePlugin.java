/*
 * Supplies the controller configuration used by the IDE plugin: a SoftwareSystemController that
 * does not wait for background tasks and has five optional extensions switched on. It is reached
 * through the inherited create, which has already checked the arguments and turned the language
 * providers into a set.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.SoftwareSystemController.OptionalExtensionId;
import com.landavex.sonargraph.core.controllerinterface.common.ILicenseProvider;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider.BackgroundTaskExecutionMode;

import java.util.EnumSet;
import java.util.Set;

public final class SoftwareSystemControllerCreatorIdePlugin extends SoftwareSystemControllerCreator
{

    /**
     * Differs from the build creator only in passing
     * BackgroundTaskExecutionMode.DONT_WAIT_FOR_COMPLETION and in leaving out REMOTE_SELECTION;
     * the asserts repeat the checks of create for callers inside the package that call this method
     * directly.
     */
    @Override
    final ISoftwareSystemProvider createController(final ILicenseProvider licenseProvider, final Set<LanguageProvider> languageProviders,
            final ScriptOutputStreamProvider outputProvider, final AnalyzerExecutionLevel level)
    {
        assert licenseProvider != null : "Parameter 'licenseProvider' of method 'createController' must not be null";
        assert languageProviders != null : "Parameter 'languageProviders' of method 'createController' must not be null";
        assert outputProvider != null : "Parameter 'outputProvider' of method 'createController' must not be null";
        assert level != null : "Parameter 'level' of method 'createController' must not be null";

        //Used by IDE plugin
        final SoftwareSystemController controller = new SoftwareSystemController(licenseProvider, languageProviders, outputProvider,
                BackgroundTaskExecutionMode.DONT_WAIT_FOR_COMPLETION, level, EnumSet.of(OptionalExtensionId.UNDO_REDO, OptionalExtensionId.DASHBOARD,
                        OptionalExtensionId.ARCHITECTURAL_VIEW, OptionalExtensionId.TREEMAP, OptionalExtensionId.ARCHITECTURE_DIAGRAM));
        // Each call builds and returns a new controller; nothing is kept between calls.
        return controller;
    }
}
