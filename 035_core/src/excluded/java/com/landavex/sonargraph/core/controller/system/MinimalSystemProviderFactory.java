/*
 * Builds a software system controller in don't-wait mode with no optional extensions at all,
 * reached through the inherited create method of the base factory.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controllerinterface.common.CommonController;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.EnumSet;
import java.util.Set;

public final class MinimalSystemProviderFactory extends SoftwareSystemProviderFactory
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

        // EnumSet.noneOf yields an empty set typed to the extension id enum, so the controller
        // starts without undo/redo, dashboard, views or diagrams.
        return new SoftwareSystemController(licenseProvider, languageProviders, outputProvider,
                ISoftwareSystemProvider.BackgroundTaskExecutionMode.DONT_WAIT_FOR_COMPLETION, level,
                EnumSet.noneOf(SoftwareSystemController.OptionalExtensionId.class));
    }
}
