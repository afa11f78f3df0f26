/*
 * Resolves C# assembly references for one software system and prefers modules of the system's
 * workspace over files on disk. When a workspace module's short name matches the assembly name,
 * the reference is marked as represented by that module; only otherwise does the inherited lookup
 * search the given search path. The locator also gathers assembly directories for a profile from
 * three sources: the profile itself, the installation profiles it names, and, for module profiles,
 * the owning system profile. The installation extension is needed only for that directory
 * gathering, and the package-private constructor leaves it null.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AssemblyDirectory;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemOrModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SystemAssemblyLocator extends CSharpAssemblyLocator
{
    private final SoftwareSystem m_softwareSystem;
    /**
     * This is null when the locator is built through the package-private constructor, and
     * getAllAssemblyDirectories asserts that it is set.
     */
    private final InstallationProfileExtension m_installationExtension;

    public SystemAssemblyLocator(final SoftwareSystem softwareSystem, final InstallationProfileExtension installationExtension)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'AssemblyLocator' must not be null";
        assert installationExtension != null : "Parameter 'installationExtension' of method 'SystemAssemblyLocator' must not be null";

        m_installationExtension = installationExtension;
        m_softwareSystem = softwareSystem;
    }

    /**
     * Instances built here can still locate and relocate assemblies, but getAllAssemblyDirectories
     * must not be called on them, because its assertion on the missing extension would fail.
     */
    SystemAssemblyLocator(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'AssemblyLocator' must not be null";

        m_softwareSystem = softwareSystem;
        m_installationExtension = null;
    }

    @Override
    public CSharpAssemblyReferenceInfo locateAssembly(final String assemblyName, final SettingScope scope,
            final SearchPath assemblySearchPath)
    {
        assert assemblyName != null && assemblyName.length() > 0 : "Parameter 'assemblyName' of method 'locateAssembly' must not be empty";
        assert scope != null : "Parameter 'scope' of method 'locateAssembly' must not be null";
        assert assemblySearchPath != null : "Parameter 'assemblySearchPath' of method 'locateAssembly' must not be null";

        final Workspace workspace = m_softwareSystem.getUniqueExistingChild(Workspace.class);
        // The module is looked up by a ShortNameFilter on assemblyName with a second argument of
        // true, whereas relocateAssembly builds its filter from the name alone.
        final Module module = workspace.getUniqueChild(new ShortNameFilter(assemblyName, true), Module.class);

        final List<String> externAliases = Collections.emptyList();
        CSharpAssemblyReferenceInfo result;

        if (module != null)
        {
            // On a module match, the info gets a null location, the true flag and no extern
            // aliases, and the search path is not consulted. For example, an assembly named after
            // a workspace module resolves to that module even if a same-named file lies on the
            // search path.
            result = new CSharpAssemblyReferenceInfo(scope, assemblyName, null, true, externAliases);
        }
        else
        {
            result = super.locateAssembly(assemblyName, scope, assemblySearchPath);
        }

        return result;
    }

    @Override
    public void relocateAssembly(final CSharpAssemblyReferenceInfo assemblyInfo, final SearchPath assemblySearchPath)
    {
        assert assemblyInfo != null : "Parameter 'assemblyInfo' of method 'relocateAssembly' must not be null";
        assert assemblySearchPath != null : "Parameter 'assemblySearchPath' of method 'relocateAssembly' must not be null";

        final Workspace workspace = m_softwareSystem.getUniqueExistingChild(Workspace.class);
        final Module module = workspace.getUniqueChild(new ShortNameFilter(assemblyInfo.getName()), Module.class);

        if (module != null)
        {
            // The flag is set before determineLocation is called on the existing info, so that
            // call sees the module-backed state; without a module match, the inherited relocation
            // searches assemblySearchPath instead.
            assemblyInfo.setRepresentedByModule(true);
            assemblyInfo.determineLocation();
        }
        else
        {
            super.relocateAssembly(assemblyInfo, assemblySearchPath);
        }
    }

    @Override
    public List<AssemblyDirectory> getAllAssemblyDirectories(final AbstractProfile profile)
    {
        assert m_installationExtension != null : "'m_installationExtension' in method 'getAllAssemblyDirectories' must not be null";

        // The result is a new list because the system profile's directories are appended to it
        // below. The order is the profile's own directories, then those of its installation
        // profiles, and then, for module profiles only, the same two groups for the system
        // profile. Nothing removes duplicates, so a directory named at both levels appears twice.
        final List<AssemblyDirectory> assemblyDirectories = new ArrayList<>(collectAssemblyDirectories(m_installationExtension, profile));

        if (profile instanceof AbstractModuleProfile)
        {
            final SystemProfile systemProfile = ((AbstractModuleProfile) profile).getSystemProfile();
            assemblyDirectories.addAll(collectAssemblyDirectories(m_installationExtension, systemProfile));
        }

        return assemblyDirectories;
    }

    private List<AssemblyDirectory> collectAssemblyDirectories(final InstallationProfileExtension installationExtension,
            final AbstractProfile profile)
    {
        assert installationExtension != null : "Parameter 'installationExtension' of method 'getAssemblyDirectories' must not be null";
        assert profile != null : "Parameter 'profile' of method 'getAssemblyDirectories' must not be null";

        // The copy keeps later additions from reaching the profile's own directory list.
        final List<AssemblyDirectory> result = new ArrayList<>(profile.getAssemblyDirectories());

        // Only a SystemOrModuleProfile names installation profiles; for any other profile, only
        // its own directories are returned.
        if (profile instanceof SystemOrModuleProfile)
        {
            final SystemOrModuleProfile systemOrModuleProfile = (SystemOrModuleProfile) profile;
            // Each installation profile id gets its own OperationResult, and ids for which the
            // extension returns null add no directories.
            for (final String instProfileId : systemOrModuleProfile.getInstallationProfileIds())
            {
                final OperationResult opResult = new OperationResult("Get installation profile '" + instProfileId + "'");
                final InstallationProfile instProfile = installationExtension.getInstallationProfile(instProfileId, opResult);
                if (instProfile != null)
                {
                    result.addAll(instProfile.getAssemblyDirectories());
                }
            }
        }

        return result;
    }
}
