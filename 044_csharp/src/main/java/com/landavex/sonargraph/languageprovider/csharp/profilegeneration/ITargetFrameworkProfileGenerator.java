package com.landavex.sonargraph.languageprovider.csharp.profilegeneration;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.targetframework.IDotNetTargetFrameworkProvider;

import java.util.List;

/**
 * Generates installation profiles for target framework monikers by letting the configured build
 * executor resolve the assemblies of a minimal project.
 */
public interface ITargetFrameworkProfileGenerator extends IDotNetTargetFrameworkProvider
{
    OperationResult createTargetFrameworks(IWorkerContext workerContext, List<String> targetFrameworkIds, boolean overwriteIfExists);
}
