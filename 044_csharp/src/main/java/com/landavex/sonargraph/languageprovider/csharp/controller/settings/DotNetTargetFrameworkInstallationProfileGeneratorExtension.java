/*
 * Generates C# installation profiles for .NET target framework monikers and lists which monikers
 * already have one. The listing combines the built-in framework enums with extra monikers from a
 * user-editable properties file in the C# home directory. Each built-in or extra moniker is
 * checked against the profile files in the installation-specific search directory. Generation
 * writes a minimal project for one moniker, imports it through the Visual Studio import API, and
 * saves the referenced assembly directories as a generated profile. After a batch, profiles are
 * reloaded and a configuration-modified event is dispatched so that listeners see the new state.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.TemplateUtility;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.event.ConfigurationModifiedEvent;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.InstallationSettingsProvider;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.VisualStudioImportApi;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpCauses;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AllInstallationProfiles;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.BuildExecutorInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpBuildExecutorType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpInstallationSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.GeneratedInstallationProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfileSearchPath;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.RelevantInstallationProfiles;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleDto;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.targetframework.DotNet;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.targetframework.DotNetMicroFramework;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.targetframework.DotNetTargetFrameworkProfileRecord;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.targetframework.ITargetFrameworkId;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.targetframework.NetCore;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.targetframework.Silverlight;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.targetframework.UniversalWindowsPlatform;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.targetframework.WindowsPhone;
import com.landavex.sonargraph.languageprovider.csharp.persistence.settings.InstallationProfilePersistence;
import com.landavex.sonargraph.languageprovider.csharp.profilegeneration.ITargetFrameworkProfileGenerator;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;
import de.schlichtherle.truezip.file.TFileOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DotNetTargetFrameworkInstallationProfileGeneratorExtension extends Extension implements ITargetFrameworkProfileGenerator
{
    /**
     * Message cause for a failed project import during profile generation; its standard and
     * presentation names are both derived from the constant name.
     */
    private static enum InstallationProfileGenerationMessageCause implements OperationResult.IMessageCause
    {
        FAILED_TO_GENERATE_PROFILE;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * Logs file problems that are reported but don't stop the listing, such as an unreadable or
     * unwritable properties file.
     */
    private final static Logger logger = LoggerFactory.getLogger(DotNetTargetFrameworkInstallationProfileGeneratorExtension.class);

    /**
     * Resolved against the C# home directory by getTargetFrameworkPropertiesFile, so each
     * installation has its own file of extra monikers.
     */
    private static final String targetFrameworkPropertiesFileName = "TargetFrameworks.properties";

    /**
     * The installation whose settings, search path and extensions every method here reads; it must
     * be non-null, as the constructor asserts.
     */
    private final Installation installation;

    public DotNetTargetFrameworkInstallationProfileGeneratorExtension(Installation installation)
    {
        assert installation != null : "Parameter 'installation' of method 'TargetFrameworkProfileGeneratorExtension' must not be null";
        this.installation = installation;
    }

    /**
     * This extension needs no work at the end of installation initialization.
     */
    @Override
    public void finishInstallationInitialization()
    {
        // Intentionally empty
    }

    /**
     * Builds one record per known moniker, with a flag that says whether a profile file for it
     * already exists. Built-in monikers come first, in enum order, followed by extras from the
     * properties file.
     */
    @Override
    public List<DotNetTargetFrameworkProfileRecord> getSupportedTargetFrameworkRecords()
    {
        // The OperationResult passed here is discarded, so problems while loading profiles are not
        // reported by this method.
        installation.getExtension(InstallationProfileExtension.class).getAssemblyDirectoryMap(new OperationResult("Load installation profiles"));

        final CSharpInstallationSettings installationSettings = installation.getUniqueExistingChild(CSharpInstallationSettings.class);
        final InstallationProfileSearchPath searchPath = installationSettings.getUniqueExistingChild(InstallationProfileSearchPath.class);
        final AllInstallationProfiles allProfiles = installationSettings.getUniqueChild(AllInstallationProfiles.class);
        // May be null when no profiles are registered for the installation-specific directory; the
        // null check below then leaves the lookup map empty.
        final List<TFile> generatedProfileFiles = allProfiles.getAllProfilesMap().get(searchPath.getInstSpecificDir());
        final Map<String, TFile> generatedProfiles = new HashMap<>();
        if (generatedProfileFiles != null)
        {
            for (TFile next : generatedProfileFiles)
            {
                // Keys are bare file names, so a lookup must use the short name plus the
                // installation-profile extension.
                generatedProfiles.put(next.getName(), next);
            }
        }

        // The order of these loops fixes the order of the built-in records: .NET, .NET Core, Micro
        // Framework, Silverlight, Windows Phone, then UWP.
        final List<ITargetFrameworkId> tfms = new ArrayList<>();
        for (DotNet next : DotNet.values())
        {
            tfms.add(next);
        }
        for (NetCore next : NetCore.values())
        {
            tfms.add(next);
        }
        for (DotNetMicroFramework next : DotNetMicroFramework.values())
        {
            tfms.add(next);
        }
        for (Silverlight next : Silverlight.values())
        {
            tfms.add(next);
        }
        for (WindowsPhone next : WindowsPhone.values())
        {
            tfms.add(next);
        }
        for (UniversalWindowsPlatform next : UniversalWindowsPlatform.values())
        {
            tfms.add(next);
        }

        final List<DotNetTargetFrameworkProfileRecord> records = new ArrayList<>(tfms.size());
        // Collects the built-in standard names so that the properties file cannot add a second
        // record for a moniker that is already listed.
        final Set<String> names = new HashSet<>();
        for (ITargetFrameworkId next : tfms)
        {
            final String shortName = next.getStandardName();
            names.add(shortName);
            final String presentationName = next.getPresentationName();

            // A record counts as generated only if the map has an entry and the file still exists
            // on disk; a stale map entry gives false.
            final TFile existingFile = generatedProfiles.get(shortName
                    + CSharpResourceProviderAdapter.CSharpResourceType.INSTALLATION_PROFILE.getExtension());
            final DotNetTargetFrameworkProfileRecord record = new DotNetTargetFrameworkProfileRecord(shortName, presentationName,
                    existingFile != null && existingFile.exists());
            records.add(record);
        }

        // Appends extras to the same list; if the file is missing, it is created empty and only
        // the built-in records are returned.
        loadRecordsFromPropertiesFile(records, installationSettings.getCsharpHomeDir(), names, generatedProfiles);

        return records;
    }

    /**
     * Reads extra monikers as key=display-name pairs and appends a record for each key not already
     * in names. Generation status is checked the same way as for built-in records.
     */
    private void loadRecordsFromPropertiesFile(List<DotNetTargetFrameworkProfileRecord> records, TFile csharpUserHome, Set<String> names,
            Map<String, TFile> generatedProfiles)
    {
        assert records != null : "Parameter 'records' of method 'loadRecordsFromPropertiesFile' must not be null";
        assert csharpUserHome != null : "Parameter 'csharpUserHome' of method 'loadRecordsFromPropertiesFile' must not be null";
        assert names != null : "Parameter 'names' of method 'loadRecordsFromPropertiesFile' must not be null";
        assert generatedProfiles != null : "Parameter 'generatedProfiles' of method 'loadRecordsFromPropertiesFile' must not be null";

        final TFile targetFrameworkFile = getTargetFrameworkPropertiesFile();
        if (targetFrameworkFile.exists())
        {
            try (InputStream in = new TFileInputStream(targetFrameworkFile))
            {
                final Properties props = new Properties();
                // Properties iterates in hash order, so extras are appended in no defined order.
                props.load(in);

                for (Map.Entry<Object, Object> next : props.entrySet())
                {
                    final String name = next.getKey().toString();
                    final String presentationName = next.getValue().toString();
                    // Keys matching a built-in name are skipped, which keeps the built-in
                    // presentation name. For example, the line net6.0-ios14.0=Net 6.0 iOS 14.0
                    // adds one record with short name net6.0-ios14.0 unless that name is built in.
                    if (!names.contains(name))
                    {
                        final TFile existingFile = generatedProfiles.get(name
                                + CSharpResourceProviderAdapter.CSharpResourceType.INSTALLATION_PROFILE.getExtension());
                        records.add(new DotNetTargetFrameworkProfileRecord(name, presentationName, existingFile != null && existingFile.exists()));
                    }
                }
            }
            catch (IOException ex)
            {
                // A read failure is only logged; records added before the failure stay in the
                // list.
                logger.warn("Failed to read target framework properties file", ex);
            }
        }
        else
        {
            // When the file is missing, an empty properties file is written whose header explains
            // the key=display-name format, so users have a file to edit.
            try (OutputStream out = new TFileOutputStream(targetFrameworkFile))
            {
                final Properties props = new Properties();
                props.store(out, "Additional target frameworks (see https://docs.microsoft.com/en-us/dotnet/standard/frameworks)\n"
                        + "Format: TFM=Display name, e.g. net6.0-ios14.0=Net 6.0 iOS 14.0");
            }
            catch (IOException ex)
            {
                logger.warn("Failed to store default props file", ex);
            }
        }
    }

    /**
     * Returns the file at the C# home directory joined with TargetFrameworks.properties, whether
     * or not it exists.
     */
    @Override
    public TFile getTargetFrameworkPropertiesFile()
    {
        final CSharpInstallationSettings installationSettings = installation.getUniqueExistingChild(CSharpInstallationSettings.class);

        return new TFile(installationSettings.getCsharpHomeDir(), targetFrameworkPropertiesFileName);
    }

    /**
     * Generates a profile for each moniker in the list, in order, as one worker step per moniker.
     * The list must be non-empty. Only failed per-moniker results are merged into the returned
     * result, so a moniker that succeeds adds no messages.
     */
    @Override
    public OperationResult createTargetFrameworks(IWorkerContext workerContext, List<String> targetFrameworkIds, boolean overwriteIfExists)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createTargetFrameworks' must not be null";
        assert targetFrameworkIds != null && targetFrameworkIds.size() > 0 : "Parameter 'targetFrameworkIds' of method 'createTargetFrameworks' must not be empty";

        final CSharpInstallationSettings installationSettings = installation.getUniqueExistingChild(CSharpInstallationSettings.class);
        // Read once before the loop, so every generation compares against the profile that was
        // active when the batch started.
        final InstallationProfile activeProfile = installationSettings.getActiveProfile();
        workerContext.setNumberOfSteps(targetFrameworkIds.size());
        final OperationResult result = new OperationResult("Create .NET target framework profiles");
        final BuildExecutorInfo executor = installationSettings.getUniqueExistingChild(BuildExecutorInfo.class);
        // Generation depends on an MSBuild import. With the project-file parser, an error is
        // returned before any file or profile is touched.
        if (executor.getExecutorType() == CSharpBuildExecutorType.PROJECT_FILE_PARSER)
        {
            result.addError(CSharpCauses.WRONG_BUILD_EXECUTOR, "Installation profile generation not possible with '"
                    + CSharpBuildExecutorType.PROJECT_FILE_PARSER.getPresentationName() + "'. '" + CSharpBuildExecutorType.MSBUILD.getPresentationName()
                    + "' required");

            return result;
        }

        for (String next : targetFrameworkIds)
        {
            // Cancellation returns at once, which also skips the reload and the event below even
            // when some profiles were already written.
            if (workerContext.hasBeenCanceled())
            {
                return result;
            }
            workerContext.working("Create C# installation profile '" + next + "'", true);
            final OperationResult createResult = generateProfileForTargetFramework(next, activeProfile, overwriteIfExists);
            if (createResult.isFailure())
            {
                result.addMessagesFrom(createResult);
            }
            workerContext.endStep();
        }

        // Reloads the assembly directory map and the profile list so that the profiles just
        // written are picked up; problems go into a separate result that is not returned.
        final InstallationProfileExtension installationProvider = installation.getExtension(InstallationProfileExtension.class);
        final OperationResult reloadResult = new OperationResult("Reload installation profiles");
        installationProvider.getAssemblyDirectoryMap(reloadResult);
        installationProvider.getInstallationProfiles(reloadResult);
        // Tells listeners that the C# configuration of this installation's software system
        // changed.
        EventManager.getInstance().dispatch(
                this,
                new ConfigurationModifiedEvent(installation.getExtension(ISoftwareSystemProvider.class), CSharpLanguage.INSTANCE,
                        EnumSet.of(ConfigurationModifiedEvent.Change.CONFIGURATION_CHANGED)));

        return result;
    }

    /**
     * Creates one profile: it prepares the working directories, writes a throwaway project,
     * imports it, replaces any profile with the same short name, saves the new one and deletes the
     * working directory. Every exception is caught and turned into an IO_EXCEPTION error on the
     * returned result.
     */
    private OperationResult generateProfileForTargetFramework(String targetFrameworkMoniker, InstallationProfile activeProfile, boolean overwriteIfExists)
    {
        assert targetFrameworkMoniker != null && targetFrameworkMoniker.length() > 0 : "Parameter 'targetFrameworkMoniker' of method 'generateProfileForTargetFramework' must not be empty";

        final OperationResult result = new OperationResult("Generating installation profile for '" + targetFrameworkMoniker + "'");
        final CSharpInstallationSettings installationSettings = installation.getUniqueExistingChild(CSharpInstallationSettings.class);
        final InstallationProfileSearchPath searchPath = installationSettings.getUniqueExistingChild(InstallationProfileSearchPath.class);
        final TFile targetProfileDirectory = searchPath.getInstSpecificDir();
        final TFile generated = searchPath.getInstSpecificDir();
        // Holds one log per failed import, named after the moniker; it is created even if nothing
        // fails.
        final TFile failed = new TFile(generated, "failed");

        try
        {
            if (!failed.exists())
            {
                failed.mkdir(true);
            }

            // Per-moniker working directory for the throwaway project; it is deleted after a
            // successful save but left in place after a failed import.
            final TFile directory = new TFile(generated, targetFrameworkMoniker);
            if (!directory.exists())
            {
                directory.mkdir(true);
            }

            final TFile profileFile = new TFile(targetProfileDirectory, targetFrameworkMoniker
                    + CSharpResourceProviderAdapter.CSharpResourceType.INSTALLATION_PROFILE.getExtension());
            // An existing profile file is kept when overwriting is off, and a result with no
            // messages is returned, so the caller treats the moniker as done.
            if (profileFile.exists())
            {
                if (!overwriteIfExists)
                {
                    return result;
                }
                logger.info("Overwriting existing installation profile {}", profileFile);
            }

            final TFile projectFile = writeProjectFile(directory, targetFrameworkMoniker);
            final VisualStudioImportApi importer = installation.getExtension(VisualStudioImportApi.class);
            // The throwaway project is imported with the Debug/AnyCPU configuration and platform.
            final OperationResultWithOutcome<VsProjectImportModuleDto> importResult = importer.importFromFile(projectFile,
                    SolutionFileInfo.ConfigurationAndPlatform.DEBUG_ANYCPU, null);
            if (importResult.isFailure())
            {
                //log intermediate results and failure info
                result.addError(InstallationProfileGenerationMessageCause.FAILED_TO_GENERATE_PROFILE, "Generation of profile for '" + targetFrameworkMoniker
                        + "' failed.");
                // Writes the whole import result as text to failed/<moniker>.log, for example
                // failed/net48.log.
                FileUtility.writeFileContent(importResult.toString(), new TFile(failed, targetFrameworkMoniker + ".log"));
                result.addMessagesFrom(importResult);

                return result;
            }

            final RelevantInstallationProfiles profiles = installationSettings.getUniqueChild(RelevantInstallationProfiles.class);
            // Looks for a profile with the same short name so it can be replaced instead of
            // duplicated.
            final InstallationProfile previous = profiles.getUniqueChild(new ShortNameFilter(targetFrameworkMoniker), InstallationProfile.class);
            boolean activeProfileChanged = false;
            if (previous != null)
            {
                // Remembers whether the removed profile was the active one, because removal would
                // otherwise leave no active profile.
                activeProfileChanged = previous == activeProfile;
                previous.remove();
            }

            final GeneratedInstallationProfile installationProfile = createGeneratedProfile(targetFrameworkMoniker, importResult.getOutcome(),
                    targetProfileDirectory, profiles);

            // Saves through a persistence object built on the effective search path; messages from
            // saving go into importResult and are then copied.
            final InstallationProfilePersistence persistence = new InstallationProfilePersistence(searchPath.createEffectiveSearchPath());
            persistence.saveProfile(installationProfile, importResult);
            result.addMessagesFrom(importResult);
            FileUtility.removeRecursively(directory, importResult);

            if (activeProfileChanged)
            {
                // Re-activates by name, and the new profile has the same name as the one that was
                // removed.
                installation.getExtension(InstallationSettingsProvider.class).activateProfile(installationProfile.getName());
            }
        }
        catch (Exception ex)
        {
            result.addError(IOMessageCause.IO_EXCEPTION, ex);
        }

        return result;
    }

    /**
     * Builds the in-memory profile. Its name is the moniker and its description joins the imported
     * framework identifier and version with a space.
     */
    private GeneratedInstallationProfile createGeneratedProfile(String targetFrameworkMoniker, VsProjectImportModuleDto importDto,
            TFile targetProfileDirectory, RelevantInstallationProfiles profiles)
    {
        final GeneratedInstallationProfile installationProfile = new GeneratedInstallationProfile(profiles, targetProfileDirectory, targetFrameworkMoniker);
        installationProfile.setName(targetFrameworkMoniker);
        installationProfile.setDescription(importDto.getTargetFrameworkIdentifier() + " " + importDto.getTargetFrameworkVersion());
        // References with no file determined by the build executor are dropped, and each remaining
        // one becomes the normalized path of its parent directory. Duplicates are removed, so
        // three assemblies from two folders give two lines joined by the line separator.
        final String directoriesText = importDto.getAssemblyReferences().stream() //
                .map(ref -> ref.getFileDeterminedByBuildExecutor())//
                .filter(f -> f != null) //
                .map(f -> f.getParentFile().getNormalizedAbsolutePath()) //
                .distinct() //
                .collect(Collectors.joining(StringUtility.LINE_SEPARATOR));
        installationProfile.setAssemblyDirectoriesText(directoriesText);
        return installationProfile;
    }

    /**
     * Write a basic source file and a very basic cs project file that only has the target framework as variation point.
     */
    private TFile writeProjectFile(TFile folder, String targetFrameworkMoniker) throws Exception
    {
        assert folder != null : "Parameter 'folder' of method 'writeProjectFile' must not be null";
        assert targetFrameworkMoniker != null : "Parameter 'targetFrameworkMoniker' of method 'writeProjectFile' must not be null";

        // Copies the bundled Test.cs resource unchanged into the working folder, so the project
        // has a source file to build.
        try (InputStream inputStream = getClass().getClassLoader().getResourceAsStream(
                "com/landavex/sonargraph/languageprovider/csharp/controller/settings/profile/Test.cs"))
        {
            final String content = FileUtility.getFileContent(inputStream);
            final TFile sourceFile = new TFile(folder, "Test.cs");
            FileUtility.writeFileContent(content, sourceFile);
        }

        try (InputStream inputStream = getClass().getClassLoader().getResourceAsStream(
                "com/landavex/sonargraph/languageprovider/csharp/controller/settings/profile/TargetFrameworkTest.template"))
        {
            // The template's targetframework placeholder is replaced by the moniker; this is the
            // only place where generated projects differ.
            final String template = FileUtility.getFileContent(inputStream);
            final Map<String, String> props = new HashMap<>();
            props.put("targetframework", targetFrameworkMoniker);
            final String content = TemplateUtility.expandTemplateText(template, props);
            final TFile projectFile = new TFile(folder, "TargetFrameworkTest.csproj");
            FileUtility.writeFileContent(content, projectFile);

            // The returned .csproj path is the file that generateProfileForTargetFramework passes
            // to the importer.
            return projectFile;
        }
    }
}
