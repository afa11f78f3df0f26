/*
 * Builds a flat, duplicate-free list of assembly references for a system or module profile by
 * merging the profile's own assemblies with those of the installation profiles it names.
 * getAssemblies walks the given level first and then, for a module profile, its system profile.
 * Both levels share one result list and one set of seen ids, which the private helpers fill in
 * place. The first entry for an id wins, so module references shadow system ones, and a level's
 * own assemblies shadow those of its installation profiles.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.InstallationProfileExtension;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemOrModuleProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds no state besides the installation, and each public call starts with fresh collections, so
 * separate calls do not affect each other.
 */
public final class AssemblyCollector
{

    private final Installation installation;

    public AssemblyCollector(Installation installation)
    {
        assert installation != null : "Parameter 'installation' of method 'AssemblyCollector' must not be null";
        this.installation = installation;
    }

    public final List<CSharpAssemblyReferenceInfo> getAssemblies(SystemOrModuleProfile profile)
    {
        assert profile != null : "Parameter 'profile' of method 'getAssemblies' must not be null";

        final List<CSharpAssemblyReferenceInfo> assemblies = new ArrayList<>();
        final Set<String> assemblyNames = new HashSet<>();

        // The module level goes first so that its entries win over system entries with the same
        // id.
        addAssembliesForLevel(profile, assemblies, assemblyNames);

        // A system profile has no parent level, so only a module profile triggers a second pass.
        if (profile instanceof AbstractModuleProfile)
        {
            addAssembliesForLevel(((AbstractModuleProfile) profile).getSystemProfile(), assemblies, assemblyNames);
        }
        // List order is insertion order: module own, module installation profiles, system own,
        // system installation profiles.
        return Collections.unmodifiableList(assemblies);
    }

    /**
     * Own assemblies are added before installation profile assemblies, which decides which
     * duplicate is kept.
     */
    private void addAssembliesForLevel(SystemOrModuleProfile profile, List<CSharpAssemblyReferenceInfo> assemblies, Set<String> assemblyNames)
    {
        assert profile != null : "Parameter 'profile' of method 'addAssembliesForLevel' must not be null";
        assert assemblies != null : "Parameter 'assemblies' of method 'addAssembliesForLevel' must not be null";
        assert assemblyNames != null : "Parameter 'assemblyNames' of method 'addAssembliesForLevel' must not be null";

        addAssemblies(assemblies, assemblyNames, profile.getAssemblies());
        addAssembliesForInstallationProfiles(profile.getInstallationProfileIds(), assemblies, assemblyNames);
    }

    /**
     * Each id gets its own OperationResult, so a failure for one id does not mark the others; ids
     * are visited in list order.
     */
    private void addAssembliesForInstallationProfiles(List<String> installationProfileIds, List<CSharpAssemblyReferenceInfo> assemblies,
            Set<String> assemblyNames)
    {
        final InstallationProfileExtension installationExtension = installation.getExtension(InstallationProfileExtension.class);

        for (final String installationProfileId : installationProfileIds)
        {
            final OperationResult loadInstProfileResult = new OperationResult("Loading installation profile '" + installationProfileId + "'");
            final InstallationProfile instProfile = installationExtension.getInstallationProfile(installationProfileId, loadInstProfileResult);
            // On failure instProfile is never read, so an unloadable id adds nothing and no error
            // reaches the caller.
            if (loadInstProfileResult.isFailure())
            {
                // profiles that cannot be loaded are skipped
                continue;
            }
            addAssemblies(assemblies, assemblyNames, instProfile.getAssemblies());
        }
    }

    /**
     * Appends only entries with unseen ids, keeping both collections in step; for example ids [A,
     * B] then [B, C] give A, B, C with the first B kept.
     */
    private void addAssemblies(List<CSharpAssemblyReferenceInfo> assemblies, Set<String> assemblyNames, List<CSharpAssemblyReferenceInfo> moduleAssemblies)
    {
        for (final CSharpAssemblyReferenceInfo next : moduleAssemblies)
        {
            final String assemblyName = next.getId();
            if (assemblyNames.contains(assemblyName))
            {
                continue;
            }
            assemblyNames.add(assemblyName);
            assemblies.add(next);
        }
    }

    /**
     * Runs the same merge without any profile's own assemblies; an empty id list gives an empty
     * list.
     */
    public List<CSharpAssemblyReferenceInfo> getInstallationProfileAssemblies(List<String> installationProfileIds)
    {
        assert installationProfileIds != null : "Parameter 'installationProfileIds' of method 'getInstallationProfileAssemblies' must not be null";

        final List<CSharpAssemblyReferenceInfo> assemblies = new ArrayList<>();
        final Set<String> assemblyNames = new HashSet<>();

        addAssembliesForInstallationProfiles(installationProfileIds, assemblies, assemblyNames);
        return Collections.unmodifiableList(assemblies);
    }
}
