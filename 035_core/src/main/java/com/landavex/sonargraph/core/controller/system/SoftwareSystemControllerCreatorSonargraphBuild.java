/*
 * Supplies the controller configuration used by the build tool: a SoftwareSystemController that
 * waits for background tasks to complete and enables six optional extensions, more than the IDE
 * plugin and standalone creators. It is reached through the inherited create, which has already
 * checked the arguments and converted the language providers into a set.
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

public final class SoftwareSystemControllerCreatorSonargraphBuild extends SoftwareSystemControllerCreator
{

    /**
     * WAIT_FOR_COMPLETION sets this variant apart from the IDE plugin and standalone creators,
     * which both pass DONT_WAIT_FOR_COMPLETION, and REMOTE_SELECTION is the extension that only
     * this creator enables.
     */
    @Override
    ISoftwareSystemProvider createController(final ILicenseProvider licenseProvider, final Set<LanguageProvider> languageProviders,
            final ScriptOutputStreamProvider outputProvider, final AnalyzerExecutionLevel level)
    {
        assert licenseProvider != null : "Parameter 'licenseProvider' of method 'createController' must not be null";
        assert languageProviders != null : "Parameter 'languageProviders' of method 'createController' must not be null";
        assert outputProvider != null : "Parameter 'outputProvider' of method 'createController' must not be null";
        assert level != null : "Parameter 'level' of method 'createController' must not be null";

        //Used by 'Sonargraph-Build'
        final SoftwareSystemController controller = new SoftwareSystemController(licenseProvider, languageProviders, outputProvider,
                BackgroundTaskExecutionMode.WAIT_FOR_COMPLETION, level, EnumSet.of(OptionalExtensionId.UNDO_REDO, OptionalExtensionId.DASHBOARD,
                        OptionalExtensionId.ARCHITECTURAL_VIEW, OptionalExtensionId.TREEMAP, OptionalExtensionId.REMOTE_SELECTION, OptionalExtensionId.ARCHITECTURE_DIAGRAM));
        // Each call builds and returns a new controller; nothing is kept between calls.
        return controller;
    }
}
