/*
 * Resolves C# assembly references for a software system, giving priority to assemblies produced by
 * modules of the system's own workspace and handing every other name to the inherited lookup. Both
 * locateAssembly and relocateAssembly first look for a matching workspace module, and only when
 * none matches do they fall back to the superclass. For relocation, that fallback also receives
 * the NuGet folders and target framework. Separately, the class gathers assembly directories for a
 * profile by merging the profile's own directories with those of the installation profiles it
 * references, and for module profiles also those of the owning system profile.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.foundation.file.SearchPath;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AssemblyDirectory;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemOrModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public final class AssemblyLocator extends GacAssemblyFileLocator
{
    /**
     * System whose workspace modules are checked before any file lookup is tried.
     */
    private final SoftwareSystem softwareSystem;
    /**
     * Source of installation profiles by id. It is null when built through the single-argument
     * constructor; the directory-gathering methods then fail their assertions, and only the two
     * locate methods are usable.
     */
    private final InstallationExtension installationExtension;

    public AssemblyLocator(SoftwareSystem softwareSystem, InstallationExtension installationExtension)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'AssemblyLocator' must not be null";
        assert installationExtension != null : "Parameter 'installationExtension' of method 'SystemAssemblyLocator' must not be null";
        this.installationExtension = installationExtension;
        this.softwareSystem = softwareSystem;
    }

    /**
     * Package-private variant without installation profiles, usable for locating and relocating
     * assemblies but not for collecting directories.
     */
    AssemblyLocator(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'AssemblyLocator' must not be null";
        this.softwareSystem = softwareSystem;
        this.installationExtension = null;
    }

    @Override
    public CSharpAssemblyReferenceInfo locateAssembly(String assemblyName, SettingScope scope, SearchPath assemblySearchPath,
            OperationResult result)
    {
        assert assemblyName != null && assemblyName.length() > 0 : "Parameter 'assemblyName' of method 'locateAssembly' must not be empty";
        assert scope != null : "Parameter 'scope' of method 'locateAssembly' must not be null";
        assert assemblySearchPath != null : "Parameter 'assemblySearchPath' of method 'locateAssembly' must not be null";
        assert result != null : "Parameter 'result' of method 'locateAssembly' must not be null";

        // An assembly produced by a module of the workspace is represented by that module
        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        // A module whose short name matches the assembly name stands for that assembly, so no file
        // on the search path is needed.
        final Module module = workspace.getUniqueChild(new ShortNameFilter(assemblyName, true), Module.class);
        if (module != null)
        {
            // Built straight from scope and name with no file and an empty list; the search path
            // and the operation result are left untouched.
            return new CSharpAssemblyReferenceInfo(scope, assemblyName, null, true, Collections.emptyList());
        }
        return super.locateAssembly(assemblyName, scope, assemblySearchPath, result);
    }

    @Override
    public void relocateAssembly(CSharpAssemblyReferenceInfo assemblyInfo, SearchPath assemblySearchPath,
            List<String> nugetPackageFolders, String targetFrameworkMoniker, OperationResult result)
    {
        assert assemblyInfo != null : "Parameter 'assemblyInfo' of method 'relocateAssembly' must not be null";
        assert assemblySearchPath != null : "Parameter 'assemblySearchPath' of method 'relocateAssembly' must not be null";
        assert nugetPackageFolders != null : "Parameter 'nugetPackageFolders' of method 'relocateAssembly' must not be null";
        assert result != null : "Parameter 'result' of method 'relocateAssembly' must not be null";

        Module module = null;

        // Matches each C# module's assembly name case-insensitively; the first module in child
        // order wins, and the loop stops there.
        for (CSharpModule next : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(CSharpModule.class))
        {
            if (next.getAssemblyNameOfModule().equalsIgnoreCase(assemblyInfo.getName()))
            {
                module = next;
                break;
            }
        }

        if (module != null)
        {
            // Marks the info and lets it determine its own location; nothing is searched on the
            // path, and the NuGet folders and framework moniker are not used in this branch.
            assemblyInfo.setRepresentedByModule(true);
            assemblyInfo.determineLocation();
        }
        else
        {
            super.relocateAssembly(assemblyInfo, assemblySearchPath, nugetPackageFolders, targetFrameworkMoniker, result);
        }
    }

    @Override
    public List<AssemblyDirectory> getAllAssemblyDirectories(AbstractProfile profile)
    {
        assert installationExtension != null : "'m_installationExtension' in method 'getAllAssemblyDirectories' must not be null";
        assert profile != null : "Parameter 'profile' of method 'getAllAssemblyDirectories' must not be null";

        // The result is not deduplicated: a directory reachable from both the module profile and
        // its system profile appears twice, with the module entries first.
        final List<AssemblyDirectory> assemblyDirectories = new ArrayList<>(collectAssemblyDirectories(installationExtension, profile));
        // For a module profile, the owning system profile's directories are appended after the
        // module's own.
        if (profile instanceof AbstractModuleProfile)
        {
            final SystemProfile systemProfile = ((AbstractModuleProfile) profile).getSystemProfile();
            assemblyDirectories.addAll(collectAssemblyDirectories(installationExtension, systemProfile));
        }
        return assemblyDirectories;
    }

    /**
     * Builds a fresh list with the profile's own directories first, then those of each referenced
     * installation profile in id order. Only a SystemOrModuleProfile carries installation profile
     * ids; any other profile contributes just its own directories.
     */
    private List<AssemblyDirectory> collectAssemblyDirectories(InstallationExtension installationExtension, AbstractProfile profile)
    {
        assert installationExtension != null : "Parameter 'installationExtension' of method 'getAssemblyDirectories' must not be null";
        assert profile != null : "Parameter 'profile' of method 'getAssemblyDirectories' must not be null";

        List<AssemblyDirectory> assemblyDirectories = new ArrayList<>(profile.getAssemblyDirectories());
        if (profile instanceof SystemOrModuleProfile)
        {
            SystemOrModuleProfile systemOrModuleProfile = (SystemOrModuleProfile) profile;
            for (String instProfileId : systemOrModuleProfile.getInstallationProfileIds())
            {
                // Each lookup gets its own throwaway result, and an id whose profile comes back
                // null is skipped without being reported.
                OperationResult result = new OperationResult("Get installation profile '" + instProfileId + "'");
                InstallationProfile instProfile = installationExtension.getProfile(instProfileId, result);
                if (instProfile != null)
                {
                    assemblyDirectories.addAll(instProfile.getAssemblyDirectories());
                }
            }
        }
        return assemblyDirectories;
    }

    /**
     * Returns only the absolute paths of installation-profile directories, not the profile's own
     * directories, as an unmodifiable list.
     */
    public List<String> getAllInstallationProfileDirectoryPaths(AbstractProfile profile)
    {
        assert installationExtension != null : "'m_installationExtension' in method 'getAllAssemblyDirectories' must not be null";
        assert profile != null : "Parameter 'profile' of method 'getAllInstallationProfileDirectoryPaths' must not be null";

        // The LinkedHashSet drops repeated paths while keeping first-seen order. For example, a
        // module referencing profile A with /x and /y, whose system profile references A and B
        // with /z, yields [/x, /y, /z].
        Set<String> paths = new LinkedHashSet<>();
        if (profile instanceof SystemOrModuleProfile)
        {
            for (String nextId : ((SystemOrModuleProfile) profile).getInstallationProfileIds())
            {
                OperationResult result = new OperationResult("Get installation profile '" + nextId + "'");
                InstallationProfile instProfile = installationExtension.getProfile(nextId, result);
                if (instProfile != null)
                {
                    paths.addAll(instProfile.getAssemblyDirectories().stream().map(dir -> dir.getAbsolutePath()).collect(Collectors.toList()));
                }
            }
        }
        if (profile instanceof AbstractModuleProfile)
        {
            // Paths from the system profile are merged after the module's, so a path shared by
            // both keeps the module's position.
            paths.addAll(getAllInstallationProfileDirectoryPaths(((AbstractModuleProfile) profile).getSystemProfile()));
        }
        return Collections.unmodifiableList(new ArrayList<>(paths));
    }
}
