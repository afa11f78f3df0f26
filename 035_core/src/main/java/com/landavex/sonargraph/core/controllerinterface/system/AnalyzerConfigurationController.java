/*
 * Declares analyzer configuration operations on top of IAnalyzerProvider: importing a
 * configuration file, applying a Configuration, and looking one up by analyzer id. The two
 * changing calls take an IWorkerContext and report through an OperationResult. The lookup returns
 * the Configuration directly.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.analysis.Configuration;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.system.IAnalyzerProvider;

public interface AnalyzerConfigurationController extends IAnalyzerProvider
{
    OperationResult importConfigurationFile(IWorkerContext workerContext, AnalyzerConfigurationFile file);

    OperationResult applyConfiguration(IWorkerContext workerContext, Configuration configuration);

    Configuration getConfiguration2(IAnalyzerId analyzerId);
}
