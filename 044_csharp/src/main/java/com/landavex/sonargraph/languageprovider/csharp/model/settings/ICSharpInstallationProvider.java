/*
 * Defines an extension that manages C# installation profiles and the tooling around them. It
 * lists, loads and looks up profiles, and locates MSBuild and the .NET Framework path. It also
 * creates validators and a resolver for profile names, assembly directories, assembly locations
 * and whole profiles.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.foundation.common.IFileCollector;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.common.IModelValidator;
import com.landavex.sonargraph.core.model.element.IExtension;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public interface ICSharpInstallationProvider extends IExtension
{
    List<InstallationProfile> listProfiles();

    void loadAllProfiles();

    /**
     * Takes an OperationResult along with the id, so a lookup can record its outcome there as well
     * as in its return value.
     */
    InstallationProfile getProfile(String id, OperationResult operationResult);

    String getDotNetFrameworkPath();

    IFileCollector createMsBuildExecutablesCollector();

    List<TFile> getMsBuildSearchHints();

    InstallationProfile getActiveProfile();

    ITextValidator createProfileNameValidator();

    IAssemblyDirectoryValidator createAssemblyDirectoryValidator();

    /**
     * Unlike the other validator factories, this one is bound to the single profile passed in.
     */
    IModelValidator createInstallationProfileValidator(InstallationProfile installationProfile);

    IAssemblyLocationValidator createAssemblyLocationValidator();

    IAssemblyDirectoryResolver createAssemblyDirectoryResolver();

    BuildExecutorInfo getMsBuildExecutorInfo();
}
