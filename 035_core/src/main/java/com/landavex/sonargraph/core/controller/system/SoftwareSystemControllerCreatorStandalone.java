/*
 * Supplies the controller configuration used by the standalone application: a
 * SoftwareSystemController that does not wait for background tasks and has no optional extensions.
 * Like the other creators, it receives the language providers already checked and converted to a
 * set by the inherited create.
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

public final class SoftwareSystemControllerCreatorStandalone extends SoftwareSystemControllerCreator
{

    /**
     * EnumSet.noneOf is used because EnumSet.of needs at least one element; the empty set leaves
     * out even undo/redo and the dashboard, which the IDE plugin and build creators both enable.
     */
    @Override
    final ISoftwareSystemProvider createController(final ILicenseProvider licenseProvider, final Set<LanguageProvider> languageProviders,
            final ScriptOutputStreamProvider outputProvider, final AnalyzerExecutionLevel level)
    {
        assert licenseProvider != null : "Parameter 'licenseProvider' of method 'createController' must not be null";
        assert languageProviders != null : "Parameter 'languageProviders' of method 'createController' must not be null";
        assert outputProvider != null : "Parameter 'outputProvider' of method 'createController' must not be null";
        assert level != null : "Parameter 'level' of method 'createController' must not be null";

        //Used by standalone Sonargraph
        return new SoftwareSystemController(licenseProvider, languageProviders, outputProvider, BackgroundTaskExecutionMode.DONT_WAIT_FOR_COMPLETION, level, EnumSet
                .noneOf(OptionalExtensionId.class));

    }

}
