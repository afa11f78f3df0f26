/*
 * Declares the extension through which C# settings code reaches installation profiles. It lists
 * them, looks one up by name, returns a map from directory files to lists of files, applies
 * installation profile deltas, checks a build executor file for a given executor type, and
 * supplies a profile name prefix. Most methods take an OperationResult to collect messages instead
 * of reporting through their return value.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.system.settings.StandardOperation;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpBuildExecutorType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfileDelta;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Map;

public interface InstallationProfileExtension extends IExtension
{
    List<InstallationProfile> getInstallationProfiles(OperationResult result);

    Map<TFile, List<TFile>> getAssemblyDirectoryMap(OperationResult factoryResult);

    /**
     * SystemAssemblyLocator calls this with a fresh OperationResult for each profile id and skips
     * the id when null comes back.
     */
    InstallationProfile getInstallationProfile(String profileName, OperationResult result);

    void applyProfileDelta(final InstallationProfileDelta delta, final boolean checkOnly, final StandardOperation operation,
            final OperationResult result);

    OperationResult checkBuildExecutor(CSharpBuildExecutorType type, TFile executable);

    String getProfileNamePrefix();
}
