/*
 * Turns the assembly-directory settings of a system or module profile into ordered lists of
 * directories and search paths. resolveAssemblyDirectories evaluates the delta's Groovy template
 * and resolves each resulting line against a base directory. It then appends the directories of
 * the installation profiles the delta names and, on request, those of the system profile a module
 * delta refers to. Every entry passes through addDirectory, which keeps the first occurrence and
 * drops later equal ones. The resolveToSearchPath overloads reuse these steps, two of them with
 * text supplied by the caller instead of the stored template, and keep only each entry's
 * directory.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.SearchPath;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.GroovyTemplate;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AssemblyDirectory;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AssemblyDirectoryDto;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpInstallationSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectFile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyDirectorySystemOrModuleProfileResolver;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.RelevantInstallationProfiles;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemOrModuleProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleProfileDelta;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;

public class AssemblyDirectoryResolver implements IAssemblyDirectorySystemOrModuleProfileResolver
{
    /**
     * Supplies the fallback base directory for relative lines and the installation settings that
     * hold the installation profiles.
     */
    private final SoftwareSystem softwareSystem;

    public AssemblyDirectoryResolver(SoftwareSystem system)
    {
        this.softwareSystem = system;
    }

    @Override
    public List<AssemblyDirectoryDto> resolveAssemblyDirectories(SystemOrModuleProfileDelta delta, boolean includeInheritedDirectories)
    {
        // Order is significant: template lines come first, then profile directories, then
        // inherited system-profile entries.
        List<AssemblyDirectoryDto> adapterList = new ArrayList<>();

        String assemblyDirectoryText = delta.getAssemblyDirectoriesTemplateText();
        GroovyTemplate template = new GroovyTemplate(assemblyDirectoryText);
        // When the template reports an error, none of its lines are added, but
        // installation-profile directories still are.
        if (template.getErrorMessage() == null)
        {
            final TFile baseDirectory = determineBaseDirectory(delta);
            addTextDirectories(adapterList, template.getResolvedText(), baseDirectory, delta.getScope());
        }

        addInstallationProfileDirectories(delta, adapterList, includeInheritedDirectories);
        return adapterList;
    }

    // Relative directories of imported Visual Studio projects are resolved against the project file's folder
    private TFile determineBaseDirectory(SystemOrModuleProfileDelta delta)
    {
        final TFile baseDirectory;
        if (delta instanceof VsProjectImportModuleProfileDelta)
        {
            final VsProjectImportModuleProfileDelta moduleProfileDelta = (VsProjectImportModuleProfileDelta) delta;
            final ModuleSettings moduleSettings = moduleProfileDelta.getOriginalProfile().getParent(ModuleSettings.class);
            // Without a CSharpProjectFile child, relative lines fall back to the software
            // system's directory.
            final CSharpProjectFile projectFile = (CSharpProjectFile) moduleSettings.getUniqueChild(CSharpProjectFile.class);
            baseDirectory = projectFile != null ? projectFile.getFile().getParentFile() : new TFile(softwareSystem.getDirectoryFile());
        }
        else
        {
            baseDirectory = new TFile(softwareSystem.getDirectoryFile());
        }

        return baseDirectory;
    }

    private void addInstallationProfileDirectories(SystemOrModuleProfileDelta delta, List<AssemblyDirectoryDto> adapterList,
            boolean includeSystemProfileDirectories)
    {
        // The settings are looked up on each call rather than cached, so profile changes are
        // picked up on the next resolution.
        CSharpInstallationSettings settings = softwareSystem.getExtension(ISoftwareSystemProvider.class).getInstallation()
                .getUniqueChild(CSharpInstallationSettings.class);
        RelevantInstallationProfiles relevantProfiles = settings.getUniqueChild(RelevantInstallationProfiles.class);

        // Ids with no matching profile among the relevant profiles are skipped without notice.
        for (String installationProfileId : delta.getInstallationProfileIds())
        {
            InstallationProfile profile = relevantProfiles.getUniqueChild(new NameFilter(installationProfileId), InstallationProfile.class);
            if (profile != null)
            {
                addProfileDirectories(adapterList, profile, delta.getScope());
            }
        }

        // Only module deltas carry a system profile delta. The recursive call passes false, so
        // inheritance stops after one level. Inherited entries go through addDirectory, so any
        // already present from the module are not repeated.
        if (includeSystemProfileDirectories && delta instanceof AbstractModuleProfileDelta)
        {
            List<AssemblyDirectoryDto> systemProfileAssemblyDir = resolveAssemblyDirectories(
                    ((AbstractModuleProfileDelta) delta).getSystemProfileDelta(), false);
            for (AssemblyDirectoryDto adapter : systemProfileAssemblyDir)
            {
                addDirectory(adapterList, adapter);
            }
        }
    }

    private void addTextDirectories(List<AssemblyDirectoryDto> adapterList, String text, TFile baseDirectory, SettingScope scope)
    {
        List<String> lines = StringUtility.multiLineStringToList(text);

        for (String line : lines)
        {
            TFile dir = null;
            // Example: with base /work/app, the line ../libs becomes /work/libs. Absolute lines
            // are taken as written and are not normalized.
            if (FileUtility.isRelativePath(line))
            {
                dir = new TFile(baseDirectory, line).getNormalizedAbsoluteFile();
            }
            else
            {
                dir = new TFile(line);
            }
            // The original line is kept as display text. Both scope arguments are the delta's
            // scope here, whereas profile entries pass INSTALLATION as the first.
            AssemblyDirectoryDto adapter = new AssemblyDirectoryDto(dir, line, scope, "Assembly Directory", scope);
            addDirectory(adapterList, adapter);
        }
    }

    private void addProfileDirectories(List<AssemblyDirectoryDto> adapterList, InstallationProfile profile, SettingScope scope)
    {
        for (AssemblyDirectory directory : profile.getAssemblyDirectories())
        {
            // Profile entries show the normalized absolute path as their text and are labelled
            // with the profile name.
            AssemblyDirectoryDto adapter = new AssemblyDirectoryDto(directory.getFile(), directory.getFile().getNormalizedAbsolutePath(),
                    SettingScope.INSTALLATION, "Profile: " + profile.getName(), scope);
            addDirectory(adapterList, adapter);
        }
    }

    private void addDirectory(List<AssemblyDirectoryDto> adapterList, AssemblyDirectoryDto adapter)
    {
        // Uses AssemblyDirectoryDto equality in a linear scan. Two entries for the same directory
        // with different text or labels are both kept if their DTOs differ.
        if (!adapterList.contains(adapter))
        {
            adapterList.add(adapter);
        }
    }

    @Override
    public SearchPath resolveToSearchPath(AbstractProfileDelta<?> delta)
    {
        // The assertion only runs with assertions enabled; otherwise a non-matching delta fails at
        // the cast below with a ClassCastException.
        assert delta instanceof SystemOrModuleProfileDelta : "Unexpected class: " + delta.getClass().getName();

        List<TFile> directories = new ArrayList<>();
        // True makes module deltas include the directories of their system profile after their
        // own.
        for (AssemblyDirectoryDto adapter : resolveAssemblyDirectories((SystemOrModuleProfileDelta) delta, true))
        {
            directories.add(adapter.getDirectory());
        }

        return new SearchPath(directories);
    }

    @Override
    public SearchPath resolveToSearchPath(String assemblyDirectoriesText, SystemProfileDelta delta)
    {
        List<AssemblyDirectoryDto> adapterList = new ArrayList<>();
        // The given text is used as is, without Groovy template evaluation, unlike the stored
        // template in resolveAssemblyDirectories.
        addTextDirectories(adapterList, assemblyDirectoriesText, determineBaseDirectory(delta), delta.getScope());
        // Inherited directories are only collected for module deltas, so for a plain system delta
        // this adds just its installation profiles.
        addInstallationProfileDirectories(delta, adapterList, true);

        List<TFile> directories = new ArrayList<>();
        for (AssemblyDirectoryDto adapter : adapterList)
        {
            directories.add(adapter.getDirectory());
        }

        return new SearchPath(directories);
    }

    @Override
    public SearchPath resolveToSearchPath(String moduleDirectoriesText, AbstractModuleProfileDelta moduleDelta,
            String systemDirectoriesText, SystemProfileDelta systemDelta)
    {
        List<AssemblyDirectoryDto> adapterList = new ArrayList<>();
        // Order is module text, module profiles, system text, then system profiles. False is
        // passed to both profile steps so the stored system template is not read in addition to
        // the system text supplied here.
        addTextDirectories(adapterList, moduleDirectoriesText, determineBaseDirectory(moduleDelta), moduleDelta.getScope());
        addInstallationProfileDirectories(moduleDelta, adapterList, false);
        addTextDirectories(adapterList, systemDirectoriesText, determineBaseDirectory(systemDelta), systemDelta.getScope());
        addInstallationProfileDirectories(systemDelta, adapterList, false);

        List<TFile> directories = new ArrayList<>();
        for (AssemblyDirectoryDto adapter : adapterList)
        {
            directories.add(adapter.getDirectory());
        }

        return new SearchPath(directories);
    }
}
