/*
 * Adds configuration handling to the analyzer provider: a configuration file can be imported, a
 * configuration applied, and a configuration looked up by analyzer id.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.system.IAnalyzerProvider;

public interface AnalyzerConfigurationOperationProvider extends IAnalyzerProvider
{

    OperationResult importConfigurationFile(IWorkerContext context, AnalyzerConfigurationFile file);

    OperationResult applyConfiguration(IWorkerContext context, AnalyzerConfiguration configuration);

    /**
     * Lookup by analyzer id. Unlike the two operations above, it takes no worker context and
     * returns the configuration itself rather than an OperationResult.
     */
    AnalyzerConfiguration findConfiguration(IAnalyzerId id);
}
