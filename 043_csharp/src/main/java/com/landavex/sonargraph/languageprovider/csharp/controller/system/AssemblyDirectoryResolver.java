/*
 * Turns the assembly directory settings of a system or module profile delta into directory entries
 * and search paths. Entries come from two sources. The first is lines of directory text, where
 * relative lines are resolved against a base directory. The second is the assembly directories of
 * the installation profiles the delta names. Every helper appends through addDirectory, which
 * drops equal entries, so list order is first-seen order and becomes the order of the SearchPath.
 * A module delta can pull in its system profile's entries after its own.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.core.foundation.common.base.GroovyTemplate;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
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
    private final SoftwareSystem system;

    public AssemblyDirectoryResolver(SoftwareSystem system)
    {
        this.system = system;
    }

    /**
     * The directory text is a Groovy template; if it has an error, the text part is skipped
     * silently and only profile directories are returned. With includeInheritedDirectories set, a
     * module delta also gets its system profile's entries appended after its own.
     */
    @Override
    public List<AssemblyDirectoryDto> resolveAssemblyDirectories(SystemOrModuleProfileDelta delta, boolean includeInheritedDirectories)
    {
        final List<AssemblyDirectoryDto> adapterList = new ArrayList<>();

        final String assemblyDirectoryText = delta.getAssemblyDirectoriesTemplateText();
        final GroovyTemplate template = new GroovyTemplate(assemblyDirectoryText);

        if (template.getErrorMessage() == null)
        {
            final TFile baseDirectory = getBaseDirectory(delta);
            addDirectoriesFromText(adapterList, template.getResolvedText(), baseDirectory, delta.getScope());
        }

        // Profile directories always follow text directories, so text entries come first in any
        // derived search path.
        addProfileDirectories(delta, adapterList, includeInheritedDirectories);

        return adapterList;
    }

    /**
     * Relative lines of a Visual Studio project import module resolve against the folder holding
     * its C# project file. Every other delta, and an import module without a project file, uses
     * the system directory.
     */
    private TFile getBaseDirectory(SystemOrModuleProfileDelta delta)
    {
        final TFile baseDirectory;
        if (delta instanceof VsProjectImportModuleProfileDelta)
        {
            final VsProjectImportModuleProfileDelta moduleProfileDelta = (VsProjectImportModuleProfileDelta) delta;
            final ModuleSettings moduleSettings = moduleProfileDelta.getOriginalProfile().getParent(ModuleSettings.class);
            final CSharpProjectFile projectFile = moduleSettings.getUniqueChild(CSharpProjectFile.class);
            baseDirectory = projectFile != null ? projectFile.getFile().getParentFile() : new TFile(system.getDirectoryFile());
        }
        else
        {
            baseDirectory = new TFile(system.getDirectoryFile());
        }
        return baseDirectory;
    }

    /**
     * Each installation profile id is looked up by name among the relevant installation profiles
     * of the installation's C# settings.
     */
    private void addProfileDirectories(SystemOrModuleProfileDelta delta, List<AssemblyDirectoryDto> adapterList, boolean includeSystemProfileDirectories)
    {
        //add assembly directories of relevant profiles.
        final CSharpInstallationSettings installationSettings = system.getExtension(ISoftwareSystemProvider.class)
                .getInstallation().getUniqueChild(CSharpInstallationSettings.class);
        final RelevantInstallationProfiles relevantProfiles = installationSettings.getUniqueChild(RelevantInstallationProfiles.class);

        for (final String installationProfileId : delta.getInstallationProfileIds())
        {
            final InstallationProfile profile = relevantProfiles.getUniqueChild(new NameFilter(installationProfileId),
                    InstallationProfile.class);
            // An id with no matching relevant profile is skipped without any message.
            if (profile == null)
            {
                continue;
            }

            addDirectoriesFromProfile(adapterList, profile, delta.getScope());
        }

        // The recursive call passes false, so inheritance stops after one step. Its entries go
        // through addDirectory again, which drops any the module already has.
        if (includeSystemProfileDirectories && delta instanceof AbstractModuleProfileDelta)
        {
            final List<AssemblyDirectoryDto> systemProfileAssemblyDir = resolveAssemblyDirectories(((AbstractModuleProfileDelta) delta).getSystemProfileDelta(),
                    false);
            for (final AssemblyDirectoryDto adapter : systemProfileAssemblyDir)
            {
                addDirectory(adapterList, adapter);
            }
        }
    }

    /**
     * For example, with base directory /sys the line "lib/../bin" gives /sys/bin, while an
     * absolute line is used as written. The raw line is kept as the entry's display text.
     */
    private void addDirectoriesFromText(List<AssemblyDirectoryDto> adapterList, String text, TFile baseDirectory, SettingScope scope)
    {
        final List<String> lines = StringUtility.multiLineStringToList(text);
        for (final String line : lines)
        {
            TFile dir = null;

            if (FileUtility.isRelativePath(line))
            {
                dir = new TFile(baseDirectory, line).getNormalizedAbsoluteFile();
            }
            else
            {
                dir = new TFile(line);
            }

            // A text entry carries the delta's scope both as its own scope and as the requesting
            // scope.
            final AssemblyDirectoryDto adapter = new AssemblyDirectoryDto(dir, line, scope, "Assembly Directory", scope);
            addDirectory(adapterList, adapter);
        }
    }

    /**
     * Profile entries are marked with INSTALLATION scope, while the last argument keeps the scope
     * of the delta that asked for them.
     */
    private void addDirectoriesFromProfile(List<AssemblyDirectoryDto> adapterList, InstallationProfile profile, SettingScope scope)
    {
        for (final AssemblyDirectory directory : profile.getAssemblyDirectories())
        {
            final AssemblyDirectoryDto adapter = new AssemblyDirectoryDto(directory.getFile(), directory.getFile().getNormalizedAbsolutePath(), SettingScope.INSTALLATION,
                    "Profile: " + profile.getName(), scope);
            addDirectory(adapterList, adapter);
        }

    }

    /**
     * List.contains decides duplicates through AssemblyDirectoryDto.equals, and the earlier entry
     * is kept.
     */
    private void addDirectory(List<AssemblyDirectoryDto> adapterList, AssemblyDirectoryDto adapter)
    {
        if (!adapterList.contains(adapter))
        {
            adapterList.add(adapter);
        }
    }

    /**
     * Performs full resolution including inherited directories, reduced to the directory files in
     * order.
     */
    @Override
    public SearchPath resolveToSearchPath(AbstractProfileDelta<?> delta)
    {
        // Only SystemOrModuleProfileDelta instances are accepted, and the cast below relies on it.
        assert delta instanceof SystemOrModuleProfileDelta : "Unexpected class: " + delta.getClass().getName();

        final List<TFile> directories = new ArrayList<>();
        for (final AssemblyDirectoryDto adapter : resolveAssemblyDirectories((SystemOrModuleProfileDelta) delta, true))
        {
            directories.add(adapter.getDirectory());
        }
        return new SearchPath(directories);
    }

    /**
     * The directory text is taken as given rather than from the delta's stored template, so it is
     * never run through GroovyTemplate.
     */
    @Override
    public SearchPath resolveToSearchPath(String assemblyDirectoriesText, SystemProfileDelta delta)
    {
        final List<AssemblyDirectoryDto> adapterList = new ArrayList<>();
        addDirectoriesFromText(adapterList, assemblyDirectoriesText, getBaseDirectory(delta), delta.getScope());
        // Passing true only adds system directories when the delta is a module profile delta.
        addProfileDirectories(delta, adapterList, true);
        final List<TFile> directories = new ArrayList<>();
        for (final AssemblyDirectoryDto adapter : adapterList)
        {
            directories.add(adapter.getDirectory());
        }
        return new SearchPath(directories);
    }

    /**
     * Builds a search path from two given texts: first the module text and module profile
     * directories, then the system text and system profile directories.
     */
    @Override
    public SearchPath resolveToSearchPath(String moduleDirectoriesText, AbstractModuleProfileDelta moduleDelta, String systemDirectoriesText,
            SystemProfileDelta systemDelta)
    {
        final List<AssemblyDirectoryDto> adapterList = new ArrayList<>();

        addDirectoriesFromText(adapterList, moduleDirectoriesText, getBaseDirectory(moduleDelta), moduleDelta.getScope());
        // Inheritance is off here because the system level is added below from
        // systemDirectoriesText rather than from the stored system template.
        addProfileDirectories(moduleDelta, adapterList, false);

        // Relative system lines resolve against getBaseDirectory(systemDelta), and entries equal
        // to module entries are dropped.
        addDirectoriesFromText(adapterList, systemDirectoriesText, getBaseDirectory(systemDelta), systemDelta.getScope());
        addProfileDirectories(systemDelta, adapterList, false);

        // The directory order follows adapterList, so module entries come before system entries in
        // the resulting SearchPath.
        final List<TFile> directories = new ArrayList<>();
        for (final AssemblyDirectoryDto adapter : adapterList)
        {
            directories.add(adapter.getDirectory());
        }

        return new SearchPath(directories);
    }

}
