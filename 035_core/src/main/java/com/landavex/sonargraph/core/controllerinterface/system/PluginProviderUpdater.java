/*
 * Extends the plugin provider contract with one update operation for a provider picked by its id.
 * The caller passes, as separate sets, the issue ids, meta classes, parser dependency types and
 * plugin metric ids being removed.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.api.IMetaClass;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.metrics.PluginMetricId;
import com.landavex.sonargraph.core.model.plugin.IPluginProvider;
import com.landavex.sonargraph.core.model.plugin.PluginIssueId;
import com.landavex.sonargraph.core.model.plugin.PluginProviderId;

import java.util.Set;

public interface PluginProviderUpdater extends IPluginProvider
{
    /**
     * All four removal sets are parameters of this single call, so a caller supplies each of them
     * even when only one kind changes.
     */
    OperationResult updatePluginProvider(IWorkerContext context, PluginProviderId providerId, Set<PluginIssueId> removedIssues,
            Set<IMetaClass> removedClasses, Set<IParserDependencyType> removedDependencyTypes, Set<PluginMetricId> removedMetrics);
}
