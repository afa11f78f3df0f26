/*
 * A factory with one method that builds an ISoftwareSystemProvider from a common controller, a
 * list of language providers, a script output stream provider and an analyzer execution level.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.controllerinterface.common.CommonController;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.List;

public interface SoftwareSystemProviderFactory2
{
    ISoftwareSystemProvider create(CommonController controller, List<ILanguageProvider> languageProviders,
            ScriptOutputStreamProvider outputStreamProvider, AnalyzerExecutionLevel executionLevel);
}
