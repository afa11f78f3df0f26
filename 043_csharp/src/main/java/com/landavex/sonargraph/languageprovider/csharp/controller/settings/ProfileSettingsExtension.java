/*
 * Declares the extension for system-level and module-level C# profile settings. It resolves a list
 * of assembly names to reference infos, supplies a system profile delta, and derives a map of
 * module profile deltas, keyed by string, for a given system delta. It also hands out the assembly
 * directory resolver, the delta validator, the path validator and the assembly directory collector
 * used while working on these deltas. processSystemDelta takes a worker context, a system delta, a
 * module delta map and a checkOnly flag, and reports its outcome through the returned
 * OperationResult.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyDirectorySystemOrModuleProfileResolver;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.ISystemOrModuleProfileDeltaValidator;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemOrModuleProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.assemblydirectorycollector.IAssemblyDirectoryCollector;

import java.util.List;
import java.util.Map;

public interface ProfileSettingsExtension extends IExtension
{
    List<CSharpAssemblyReferenceInfo> getAssemblyReferenceInfos(final List<String> assemblyNames);

    SystemProfileDelta getSystemProfileDelta();

    IAssemblyDirectorySystemOrModuleProfileResolver getAssemblyDirectoryResolver();

    ISystemOrModuleProfileDeltaValidator getDeltaValidator();

    void checkDeltas(final List<SystemOrModuleProfileDelta> deltas);

    IPathValidator getPathValidator();

    OperationResult processSystemDelta(final IWorkerContext monitor, SystemProfileDelta delta,
            final Map<String, AbstractModuleProfileDelta> moduleProfileDeltas, final boolean checkOnly);

    IAssemblyDirectoryCollector getAssemblyDirectoryCollector();

    Map<String, AbstractModuleProfileDelta> getModuleProfileDeltas(final SystemProfileDelta systemProfileDelta);
}
