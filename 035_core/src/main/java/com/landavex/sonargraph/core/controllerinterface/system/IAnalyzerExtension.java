/*
 * Adds write operations to an analyzer provider. It can delete a configuration file, hand out a
 * configuration by id for editing, and accept the edited configuration back. Each change reports
 * its status through an OperationResult.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.system.IAnalyzerProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public interface IAnalyzerExtension extends IAnalyzerProvider
{
    OperationResult delete(IWorkerContext context, AnalyzerConfigurationFile configurationFile);

    OperationResult applyEditedConfiguration(IWorkerContext context, AnalyzerConfiguration configuration);

    AnalyzerConfiguration getConfigurationForEdit(IAnalyzerId id);
}
