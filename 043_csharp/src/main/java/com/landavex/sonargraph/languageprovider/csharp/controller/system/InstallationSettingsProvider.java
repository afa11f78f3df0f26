package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.controllerinterface.system.InstallationSettingsService;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.common.IModelValidator;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElementProxy;
import com.landavex.sonargraph.core.model.event.ConfigurationModifiedEvent;
import com.landavex.sonargraph.core.model.event.SearchPathModifiedEvent;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.core.model.system.settings.ISearchPathProvider;
import com.landavex.sonargraph.core.model.system.settings.SearchPathDelta;
import com.landavex.sonargraph.core.model.system.settings.SearchPathInvalidDirectoryIssue;
import com.landavex.sonargraph.core.model.system.settings.StandardOperation;
import com.landavex.sonargraph.core.persistence.system.settings.SearchPathFilePersistence;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.AssemblyDirectoryValidator;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.CSharpAssemblyLocator;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.DotNetInstallationProfileCreator;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.InstallationProfileExtension;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.InstallationProfileValidator;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpCauses;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpActiveProfileNotDefinedIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpActiveProfileNotFoundIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssueId;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AllInstallationProfiles;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AssemblyDirectory;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.BuildExecutorInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpBuildExecutorType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpInstallationSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpInvalidBuildExecutable;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpWinDirMissingIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.DotNetFrameworkVersion;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.GeneratedInstallationProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyDirectoryResolver;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyDirectoryValidator;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyLocationValidator;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyLocator;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfileSearchPath;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.RelevantInstallationProfiles;
import com.landavex.sonargraph.languageprovider.csharp.persistence.settings.CSharpPersistenceConfigurator;
import com.landavex.sonargraph.languageprovider.csharp.persistence.settings.InstallationProfilePersistence;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds all created - solution and assembly independent - installation settings (configured search path, active profile id etc.) and
 * provides accessor methods for retrieving them.
 */
public final class InstallationSettingsProvider extends Extension implements InstallationSettingsService, InstallationProfileExtension,
        ISearchPathProvider
{
    /**
     * Validates profile names: must not be empty, should start with an alphanumeric character
     * ({@link StringUtility#isCharacterAlphaNumeric(char)}) and must be unique.
     */
    public static class ProfileNameValidator implements ITextValidator
    {
        /**
         * The container whose InstallationProfile children are checked for name clashes; it is
         * captured at construction, so the validator keeps checking this instance even after
         * reloadProfiles has replaced it in the settings.
         */
        private final RelevantInstallationProfiles profiles;

        /**
         * The profiles container must not be null; the validator reads its children on each
         * isValid call rather than copying them.
         */
        public ProfileNameValidator(RelevantInstallationProfiles profiles)
        {
            assert profiles != null : "Parameter 'profiles' of method 'ProfileNameValidator' must not be null";
            this.profiles = profiles;
        }

        /**
         * Every check except the empty check runs only when the result is marked as modified, that
         * is, when StringUtility.areEqual reports that the initial and new inputs differ.
         * Re-entering an unchanged existing name therefore passes, even though that name already
         * exists. createProfile passes null as the initial input, so a new name goes through all
         * checks.
         */
        @Override
        public ValidationResult isValid(String initialInput, String newInput)
        {
            final ValidationResult result = new ValidationResult(!StringUtility.areEqual(initialInput, newInput));

            // Trimming happens before every check, so an input of only spaces becomes empty and
            // gets the "Must not be empty" error, and "  Net4 " is compared as "Net4".
            final String newInputString = newInput != null ? newInput.trim() : null;
            if (newInputString == null || newInputString.isEmpty())
            {
                result.addError("Must not be empty");
            }
            else
            {
                if (result.inputModified())
                {
                    final char c = newInputString.charAt(0);
                    if (!StringUtility.isCharacterAlphaNumeric(c))
                    {
                        result.addWarning("Profile name should start with an alphanumerical character [_0-9a-zA-Z]");
                        // A non-alphanumeric first character only yields a warning.
                    }

                    // The comparison ignores case, so a new name "net4" clashes with an existing
                    // "NET4"; the loop stops at the first clash, so at most one duplicate error is
                    // added.
                    for (final InstallationProfile profile : profiles.getChildren(InstallationProfile.class))
                    {
                        if (profile.getName().equalsIgnoreCase(newInputString))
                        {
                            result.addError("Profile with name '" + newInputString + "' already exists");
                            break;
                        }
                    }
                }
            }
            return result;
        }
    }

    /**
     * Logs the missing configuration file, invalid directories and the chosen build executor.
     */
    private static final Logger LOG = LoggerFactory.getLogger(InstallationSettingsProvider.class);
    /**
     * Relative directory names below the directory returned by getGlobalAssemblyCacheParent. They
     * are used to find the framework directory and are passed on to
     * DotNetInstallationProfileCreator.
     */
    public static final String MICROSOFT_NET_DIR = "Microsoft.NET";

    /**
     * Built by joining with '/', so FRAMEWORK_DIR is "Microsoft.NET/Framework" and FRAMEWORK64_DIR
     * is "Microsoft.NET/Framework64".
     */
    public static final String FRAMEWORK_DIR = MICROSOFT_NET_DIR + "/" + "Framework";
    public static final String FRAMEWORK64_DIR = MICROSOFT_NET_DIR + "/" + "Framework64";
    /**
     * The installation that owns the settings element; it also serves the IAssemblyLocator and
     * ISoftwareSystemProvider extensions looked up later.
     */
    private final Installation installation;
    /**
     * Used only in the constructor to create the persistence configurator.
     */
    private final TFile userHome;
    /**
     * May be null, since the constructor does not check it. When null, no generated profiles are
     * created and getProfileNamePrefix returns an empty string.
     */
    private final TFile dotNetFrameworkHome;
    private final CSharpPersistenceConfigurator persistenceConfigurator;
    private final AllInstallationProfiles allProfiles;
    private final CSharpInstallationSettings settings;
    /**
     * Set to true at the end of finishInstallationInitialization, including its early return, and
     * read by setActiveProfile to suppress events while the configuration is first loaded.
     */
    private boolean initialized = false;
    /**
     * Last requested active profile name. It may name a profile that does not exist, and it is
     * null after deleteProfile removed the active profile.
     */
    private String activeProfileId;

    /**
     * dotNetFrameworkHome is not asserted and may be null, unlike the other two parameters.
     */
    public InstallationSettingsProvider(Installation installation, TFile sonargraphUserHome, TFile dotNetFrameworkHome)
    {
        assert installation != null : "Parameter 'installation' of method 'InstallationSettingsProvider' must not be null";
        assert sonargraphUserHome != null : "Parameter 'sonargraphUserHome' of method 'InstallationSettingsProvider' must not be null";

        this.installation = installation;
        // The settings are attached to the installation here. The search path element is only
        // added in finishInstallationInitialization, so methods that look it up require it to
        // have run.
        this.settings = new CSharpInstallationSettings(installation);
        // Every later element hangs under settings, so settings must be attached before any of
        // them is created.
        installation.addChild(settings);

        this.userHome = sonargraphUserHome;
        this.persistenceConfigurator = new CSharpPersistenceConfigurator(userHome);
        // The C# home directory comes from the configurator. It is also the default directory for
        // installation-specific profiles and the base of the search path element.
        this.settings.setCSharpUserHome(persistenceConfigurator.getCSharpHomeDir());

        // The relevant-profiles container is not kept in a field because reloadProfiles swaps it
        // for a new instance; callers always look it up with getUniqueChild.
        this.settings.addChild(new RelevantInstallationProfiles(settings));
        // allProfiles keeps a map from directory to profile files, filled by loadSearchPathConfig
        // and getAssemblyDirectoryMap.
        this.allProfiles = new AllInstallationProfiles(settings);
        this.settings.addChild(this.allProfiles);

        // Registers an assembly locator extension on the installation. Later code fetches
        // IAssemblyLocator from the installation for profile creation and validation.
        installation.addExtension(new CSharpAssemblyLocator());
        this.dotNetFrameworkHome = dotNetFrameworkHome;
    }

    /**
     * Must run once after construction. Until it runs there is no InstallationProfileSearchPath
     * child, and methods such as persistConfiguration, getSearchPath and buildProfile would get
     * null from getUniqueChild.
     */
    @Override
    public void finishInstallationInitialization()
    {
        final InstallationProfileSearchPath searchPathElement = new InstallationProfileSearchPath(settings,
                persistenceConfigurator.getCSharpHomeDir());
        settings.addChild(searchPathElement);
        // Reads and writes the same configuration file that persistConfiguration later rewrites,
        // with the keys searchPath, activeProfile, installationSpecificProfilesDir, buildExecutor
        // and buildExecutorPath.
        final SearchPathFilePersistence preferenceProvider = new SearchPathFilePersistence(persistenceConfigurator.getConfigurationFile(),
                persistenceConfigurator.getPersistentProperties());

        final TFile configFile = persistenceConfigurator.getConfigurationFile();
        // A missing file is created with defaults before loading. The later steps then read an
        // empty active profile, which raises the "not defined" issue, and an empty build executor,
        // which selects the platform default.
        if (!configFile.exists())
        {
            LOG.info("C# configuration file '" + configFile.getNormalizedAbsolutePath()
                    + "' does not exist. Working with default values.");
            preferenceProvider.setValue("searchPath", "");
            preferenceProvider.setValue("activeProfile", "");
            preferenceProvider.setValue("installationSpecificProfilesDir",
                    this.persistenceConfigurator.getCSharpHomeDir().getAbsolutePath());
            preferenceProvider.setValue("buildExecutor", "");
            preferenceProvider.setValue("buildExecutorPath", "");
            final OperationResult resultSave = new OperationResult("Initialize profiles configuration");
            preferenceProvider.save(resultSave);
            // If the default file cannot be saved, the method returns without loading the search
            // path or the build executor, but the provider is still marked initialized.
            if (resultSave.isFailure())
            {
                initialized = true;
                return;
            }
        }
        // Search path loading comes first. It may activate the persisted profile while initialized
        // is still false, so that activation dispatches no event.
        loadSearchPathConfig(searchPathElement, preferenceProvider);
        loadBuildExecutor(preferenceProvider);
        initialized = true;
    }

    /**
     * An empty or blank buildExecutor value, or a name fromStandardName does not map to a type,
     * selects the platform default. Only a recognised configured executor has its path checked
     * through determineBuildExecutable.
     */
    private void loadBuildExecutor(SearchPathFilePersistence preferenceProvider)
    {
        final String buildExecutor = preferenceProvider.getValue("buildExecutor");
        CSharpBuildExecutorType executor = null;
        if (buildExecutor != null && buildExecutor.trim().length() > 0)
        {
            executor = CSharpBuildExecutorType.fromStandardName(buildExecutor);
        }

        if (executor == null)
        {
            final BuildExecutorInfo buildExecutorInfo;
            // On Windows the default is MSBuild in the highest framework directory. The file name
            // is built from the standard name plus ".exe", and the executable stays null when no
            // framework directory is found.
            if (Platform.isWindows())
            {
                final String dotNetFrameworkPath = getDotNetFrameworkPath();
                buildExecutorInfo = new BuildExecutorInfo(
                        settings,
                        CSharpBuildExecutorType.MSBUILD,
                        dotNetFrameworkPath == null ? null : new TFile(dotNetFrameworkPath, CSharpBuildExecutorType.MSBUILD.getStandardName()
                                + ".exe"));
            }
            else
            {
                // On other platforms xbuild is used with the executor type's own default path;
                // getDotNetFrameworkPath is not called here because it asserts it is not on a
                // Unix-based system.
                buildExecutorInfo = new BuildExecutorInfo(settings, CSharpBuildExecutorType.XBUILD, CSharpBuildExecutorType.XBUILD.getDefaultPath());
            }
            settings.addChild(buildExecutorInfo);

            LOG.debug("No C# build executor configured. Using '{}'.", buildExecutorInfo.getExecutor().getPresentationName());
        }
        else
        {
            final String path = preferenceProvider.getValue("buildExecutorPath");
            final BuildExecutorInfo buildExecutorInfo;
            // An empty stored path is treated as unset, so for MSBuild determineBuildExecutable
            // can derive one from the framework directory.
            final TFile executable = determineBuildExecutable(executor, (path == null || path.isEmpty()) ? null : new TFile(path));
            buildExecutorInfo = new BuildExecutorInfo(settings, executor, executable);
            settings.addChild(buildExecutorInfo);

            LOG.debug("Configured C# build executor: '{}'.", buildExecutorInfo.getExecutor().getPresentationName());
        }
    }

    /**
     * Returns the given executable or, for MSBuild with none given, one derived from the framework
     * directory. It also refreshes the invalid-build-executable issue on settings as a side
     * effect.
     */
    private TFile determineBuildExecutable(CSharpBuildExecutorType executor, final TFile executable)
    {
        // Old issues are removed first so that the issue list reflects only the executor and path
        // of this call.
        settings.removeIssues(CSharpIssueId.INVALID_BUILD_EXECUTABLE);

        TFile determinedExecutable = executable;
        if (executable == null)
        {
            // With no path, each executor type is handled on its own: MSBuild tries to derive a
            // path and reports an issue if it cannot, the project file parser needs no executable,
            // and xbuild always reports a missing path.
            if (executor == CSharpBuildExecutorType.MSBUILD)
            {
                //try to determine build executable
                final String dotNetFrameworkPath = getDotNetFrameworkPath();
                if (dotNetFrameworkPath != null)
                {
                    determinedExecutable = new TFile(dotNetFrameworkPath, CSharpBuildExecutorType.MSBUILD.getPresentationName() + ".exe");
                }
                else
                {
                    final CSharpInvalidBuildExecutable issue = new CSharpInvalidBuildExecutable(settings,
                            "Cannot determine path to MSBuild.exe, please configure it via the preference page");
                    settings.addIssue(issue);
                }
            }
            else if (executor == CSharpBuildExecutorType.PROJECT_FILE_PARSER)
            {
                // don't report an issue
            }
            else if (executor == CSharpBuildExecutorType.XBUILD)
            {
                final CSharpInvalidBuildExecutable issue = new CSharpInvalidBuildExecutable(settings, "Path to xbuild executable missing");
                settings.addIssue(issue);
            }
        }
        else
        {
            // A given path that does not exist is still returned unchanged; only an issue is
            // added, and none is added for the project file parser.
            if (!executable.exists())
            {
                if (executor != CSharpBuildExecutorType.PROJECT_FILE_PARSER)
                {
                    final CSharpInvalidBuildExecutable issue = new CSharpInvalidBuildExecutable(settings,
                            "Path to executable (MSBuild or xbuild) is missing");
                    settings.addIssue(issue);
                }
            }
        }

        return determinedExecutable;
    }

    /**
     * Tries Framework64 first and falls back to Framework only when Framework64 is missing or
     * holds no version directory that can be parsed. Returns null when the parent directory is
     * unknown or neither yields a match.
     */
    @Override
    public String getDotNetFrameworkPath()
    {
        assert !Platform.isOperatingSystemUnixBased() : "Method getDotNetFrameworkPath() is not expected to be called on non-windows platforms";

        final String globalAssemblyCacheParent = getGlobalAssemblyCacheParent();
        if (globalAssemblyCacheParent == null)
        {
            LOG.error("Failed to determine location of GAC!");
            return null;
        }

        String dotNetFrameworkPath = null;
        // For example, with WINDIR set to C:\Windows this checks
        // C:\Windows\Microsoft.NET\Framework64.
        final TFile framework64 = new TFile(globalAssemblyCacheParent, FRAMEWORK64_DIR);
        if (framework64.exists() && framework64.isDirectory())
        {
            dotNetFrameworkPath = findHighestVersionDir(framework64);
        }

        if (dotNetFrameworkPath != null)
        {
            return dotNetFrameworkPath;
        }

        final TFile framework = new TFile(globalAssemblyCacheParent, FRAMEWORK_DIR);
        if (framework.exists() && framework.isDirectory())
        {
            dotNetFrameworkPath = findHighestVersionDir(framework);
        }

        return dotNetFrameworkPath;
    }

    /**
     * Returns the absolute path of the subdirectory whose name DotNetFrameworkVersion.create
     * parses and which ranks highest. Plain files and names that do not parse are skipped, and
     * null is returned if nothing qualifies.
     */
    private String findHighestVersionDir(TFile dir)
    {
        String path = null;
        DotNetFrameworkVersion highestVersion = null;
        for (final TFile subDir : dir.listFiles())
        {
            if (subDir.isDirectory())
            {
                final DotNetFrameworkVersion version = DotNetFrameworkVersion.create(subDir.getName());
                if (version != null)
                {
                    if (highestVersion == null)
                    {
                        highestVersion = version;
                        path = subDir.getAbsolutePath();
                    }
                    else
                    {
                        final DotNetFrameworkVersion.DotNetFrameworkVersionComparator comparator = new DotNetFrameworkVersion.DotNetFrameworkVersionComparator();
                        // Only a strictly higher version replaces the current best, so when two
                        // directories compare equal the one listed first wins.
                        if (comparator.compare(version, highestVersion) > 0)
                        {
                            highestVersion = version;
                            path = subDir.getAbsolutePath();
                        }
                    }
                }
            }
        }
        return path;
    }

    /**
     * Applies the stored search path and the installation-specific directory to the search path
     * element. It then creates generated profiles, registers directories with allProfiles and
     * activates the stored profile, in that order.
     */
    private void loadSearchPathConfig(InstallationProfileSearchPath searchPathElement, SearchPathFilePersistence preferenceProvider)
    {
        final OperationResult loadSearchPathResult = new OperationResult("Load search path configuration");
        preferenceProvider.load(loadSearchPathResult);
        // A failed load turns each directory reported as invalid into an issue on the search path
        // element. The search path is still applied further down when the provider returns one.
        if (loadSearchPathResult.isFailure())
        {
            for (final TFile dir : preferenceProvider.getInvalidSearchPathDirectories())
            {
                //@formatter:off
                final String msg = "Directory '" + dir.getNormalizedAbsolutePath() + "' does not exist.";
                //@formatter:on

                searchPathElement.addIssue(new SearchPathInvalidDirectoryIssue(searchPathElement, msg));
            }
        }
        else
        {
            searchPathElement.setSearchPath(preferenceProvider.getSearchPath());
        }

        // A missing key falls back to the C# home directory. An inaccessible directory also falls
        // back to that directory and adds an issue on settings.
        final String instSpecificPath = preferenceProvider.getValue("installationSpecificProfilesDir");
        TFile instSpecificDir = null;
        if (instSpecificPath == null)
        {
            LOG.warn("No directory for installation specific profiles provided, using default value: "
                    + persistenceConfigurator.getCSharpHomeDir());
            instSpecificDir = new TFile(persistenceConfigurator.getCSharpHomeDir());
        }
        else
        {
            instSpecificDir = new TFile(instSpecificPath);
        }

        if (!instSpecificDir.exists() || !instSpecificDir.isDirectory() || !instSpecificDir.canRead())
        {
            //@formatter:off
            String msg = "Specified path '" + instSpecificPath + "' for installation specific C# profiles points to an inaccessible directory";
            //@formatter:on
            settings.addIssue(new SearchPathInvalidDirectoryIssue(settings, msg));
            msg += "; using the default directory '" + persistenceConfigurator.getCSharpHomeDir().getNormalizedAbsolutePath() + "'";
            LOG.warn(msg);

            instSpecificDir = persistenceConfigurator.getCSharpHomeDir();
        }
        // The directory must be set before DotNetInstallationProfileCreator reads it back from the
        // search path element below.
        searchPathElement.setInstSpecificDir(instSpecificDir);

        //add built-in Installation Profile Path
        final SearchPath searchPath = preferenceProvider.getSearchPath();

        // On Linux and Mac this is a fixed path, so the missing-WINDIR issue below arises on
        // Windows when WINDIR is unset, or on a platform getGlobalAssemblyCacheParent does not
        // recognise.
        final String globalAssemblyCacheParent = getGlobalAssemblyCacheParent();

        // Generated profiles are created only when a framework home was passed to the constructor.
        if (dotNetFrameworkHome != null)
        {
            if (globalAssemblyCacheParent == null)
            {
                final String msg = "Could not determine default installation profiles. Environment variable 'WINDIR' is not set.";
                LOG.warn(msg);
                settings.addIssue(new CSharpWinDirMissingIssue(settings, msg));
            }
            else
            {
                final DotNetInstallationProfileCreator creator = new DotNetInstallationProfileCreator(searchPathElement.getInstSpecificDir(),
                        installation.getExtension(IAssemblyLocator.class));
                creator.determineProfiles(settings.getUniqueChild(RelevantInstallationProfiles.class), globalAssemblyCacheParent,
                        MICROSOFT_NET_DIR, FRAMEWORK_DIR, FRAMEWORK64_DIR, dotNetFrameworkHome);
            }
        }

        if (searchPath != null)
        {
            // The installation-specific directory is always part of the profile directories, so it
            // is taken out of the user search path here; persistSearchPath refuses a search path
            // that contains it.
            if (searchPath.getDirectories().contains(instSpecificDir))
            {
                LOG.debug("Directory for loading installation specific profiles is removed from the search path.");
                searchPath.remove(searchPathElement.getInstSpecificDir());
            }
            searchPathElement.setSearchPath(searchPath);
            // Each search path directory, and then the installation-specific directory, is
            // registered with allProfiles with an empty file list; getAssemblyDirectoryMap later
            // replaces the map with real file lists.
            for (final TFile dir : searchPath.getDirectories())
            {
                allProfiles.add(dir, new ArrayList<TFile>());
            }
        }
        allProfiles.add(searchPathElement.getInstSpecificDir(), new ArrayList<TFile>());

        //load the persisted active profile ID
        final String activeProfileId = preferenceProvider.getValue("activeProfile");

        // Activation happens here while initialized is false, so a found profile gets its proxy
        // and validation but no ConfigurationModifiedEvent.
        if (activeProfileId != null && !activeProfileId.isEmpty())
        {
            activateProfile(activeProfileId);
        }
        else
        {
            settings.addIssue(new CSharpActiveProfileNotDefinedIssue(settings, "No active installation profile defined"));
        }
    }

    /**
     * Returns the directory that contains the framework or runtime library folders: WINDIR on
     * Windows, which is null when the variable is unset, fixed library paths on Linux and Mac, and
     * null elsewhere.
     */
    private String getGlobalAssemblyCacheParent()
    {
        if (Platform.isWindows())
        {
            return System.getenv("WINDIR");
        }
        if (Platform.isLinux())
        {
            return "/usr/lib/mono/";
        }
        if (Platform.isMac())
        {
            return "/Library/Frameworks/Mono.framework/Versions/Current/lib/mono/";
        }
        return null;
    }

    /**
     * Records profileId as the active id before resolving it, so a name that cannot be found is
     * still kept and persisted. Both active-profile issue kinds are cleared first, so at most one
     * of them is present afterwards.
     */
    public OperationResult activateProfile(String profileId)
    {
        // Clear all existing issues concerning the invalid profile ID
        settings.removeIssues(new IIssueId[] { CSharpIssueId.ACTIVE_PROFILE_NOT_DEFINED, CSharpIssueId.ACTIVE_PROFILE_NOT_FOUND });
        // Captured before anything changes; it is used only by the reset branch to drop the
        // current proxy.
        final NamedElementProxy previous = findActiveProfileProxy();

        activeProfileId = profileId;
        //Try to find the active profile ID in the installation profiles
        if (profileId == null || profileId.isEmpty())
        {
            // Reset active profile
            final OperationResult result = new OperationResult("Resetting active profile");
            if (previous != null)
            {
                previous.remove();
            }
            // Report an issue because default profile ID is not provided
            settings.addIssue(new CSharpActiveProfileNotDefinedIssue(settings, "No active installation profile defined"));
            return result;
        }

        // The empty check above must come first because getInstallationProfile asserts a non-empty
        // id.
        final OperationResult result = new OperationResult("Loading profile '" + profileId + "'");
        InstallationProfile profile = getInstallationProfile(profileId, result);
        // A lookup failure removes the current proxy together with its issues, so no profile stays
        // active while the "not found" issue is shown.
        if (profile == null || result.isFailure())
        {
            // Report an issue because the default profile ID cannot be found in the profiles list
            final String msg = "Installation profile '" + profileId + "' does not exist.";
            settings.addIssue(new CSharpActiveProfileNotFoundIssue(settings, msg));
            final NamedElementProxy activeProfileProxy = findActiveProfileProxy();
            if (activeProfileProxy != null)
            {
                activeProfileProxy.removeIssues();
                activeProfileProxy.remove();
            }
            return result;
        }
        setActiveProfile(profile);

        return result;
    }

    /**
     * Activates the given profile. A previously active profile is replaced and issues of invalid installation elements are removed;
     * listeners are notified if the profile content changed.
     */
    private void setActiveProfile(InstallationProfile profile)
    {
        // Deciding whether to notify: if the proxy already wraps this exact instance, the method
        // returns before validation. If the previous profile has equal content, it is replaced and
        // revalidated, but hasChanged becomes false and no event is sent.
        assert profile != null : "Parameter 'profile' of method 'setActiveProfile' must not be null";

        // With no proxy yet, hasChanged stays true, so a first activation after initialization
        // always dispatches the event.
        NamedElementProxy proxy = findActiveProfileProxy();
        boolean hasChanged = true;
        if (proxy != null)
        {
            final InstallationProfile previous = (InstallationProfile) proxy.getElement();
            // Returning here skips revalidation and the event, so re-activating the same instance
            // has no effect at all.
            if (profile == previous)
            {
                return;
            }
            // For example, reloadProfiles creates a new instance read from an unchanged file;
            // areEqual holds, so the proxy is swapped without notifying listeners.
            if (InstallationProfileDelta.areEqual(previous, profile))
            {
                hasChanged = false;
            }
            // The old proxy is removed before the new one is added, which keeps at most one
            // profile proxy, the rule findActiveProfileProxy asserts.
            proxy.remove();
            installation.removeIssuesOfInvalidElements();
        }

        // Cleared again here because updateProfile calls this method directly, without going
        // through activateProfile.
        settings.removeIssues(new IIssueId[] { CSharpIssueId.ACTIVE_PROFILE_NOT_DEFINED, CSharpIssueId.ACTIVE_PROFILE_NOT_FOUND });
        final InstallationProfileValidator validator = new InstallationProfileValidator(profile,
                installation.getExtension(IAssemblyLocator.class));
        // The new profile is validated and its issues reported before it becomes visible through
        // the proxy.
        validator.validateAndReport(true);
        proxy = new NamedElementProxy(settings, profile);
        settings.addChild(proxy);

        activeProfileId = profile.getName();
        // No event is dispatched while finishInstallationInitialization is still loading.
        if (hasChanged && initialized)
        {
            //notify system and all settings providers about this change
            EventManager.getInstance().dispatch(
                    this,
                    new ConfigurationModifiedEvent(installation.getExtension(ISoftwareSystemProvider.class),
                            CSharpLanguage.INSTANCE, EnumSet.of(ConfigurationModifiedEvent.Change.ACTIVE_CONFIGURATION_CHANGED)));
        }
    }

    //@formatter:off
    public OperationResult persistConfiguration(OperationResult result)
    {
        // Rewrites every key from the current model and saves. It needs the search path element
        // and a BuildExecutorInfo child, so it can only run after
        // finishInstallationInitialization.
        final SearchPathFilePersistence persistence = new SearchPathFilePersistence(persistenceConfigurator.getConfigurationFile(),
                persistenceConfigurator.getPersistentProperties());

        // The installation-specific directory is written as a normalized absolute path, which
        // loadSearchPathConfig reads back as the installationSpecificProfilesDir value.
        final InstallationProfileSearchPath searchPathElement = settings.getUniqueChild(InstallationProfileSearchPath.class);
        persistence.setSearchPath(searchPathElement.getSearchPath());
        persistence.setValue("installationSpecificProfilesDir", searchPathElement.getInstSpecificDir().getNormalizedAbsolutePath());

        String activeProfileId = "";
        // A resolved active profile takes precedence. Otherwise the last requested id is kept,
        // even if it was not found. With neither, an empty string is written, which
        // finishInstallationInitialization treats as "no active profile".
        final InstallationProfile activeProfile = settings.getActiveProfile();
        if (activeProfile != null)
        {
            activeProfileId = activeProfile.getName();
        }
        else if (this.activeProfileId != null)
        {
            activeProfileId = this.activeProfileId;
        }
        persistence.setValue("activeProfile", activeProfileId);

        // Exactly one BuildExecutorInfo is expected here; loadBuildExecutor and setBuildExecutor
        // each add one.
        final BuildExecutorInfo executor = settings.getUniqueChild(BuildExecutorInfo.class);
        assert executor != null : "Parameter 'executor' must not be null";
        persistence.setValue("buildExecutor", executor.getExecutor().getStandardName());
        // With no executable, buildExecutorPath is not set by this method, so any value the
        // persistence object already holds for it is saved unchanged.
        if (executor.getExecutable() != null)
        {
            persistence.setValue("buildExecutorPath", executor.getExecutable().getAbsolutePath());
        }
        persistence.save(result);
        return result;
    }
    //@formatter:on

    private void createProfile(InstallationProfileDelta delta, OperationResult result)
    {
        // Callers must pass a result that is still a success, because the method later uses
        // isFailure to detect problems from saving the profile.
        assert delta != null : "Parameter 'delta' of method 'createProfile' must not be null";
        assert result != null : "Parameter 'result' of method 'createProfile' must not be null";
        assert result.isSuccess() : "Result must not indicate a failure at this point";

        final RelevantInstallationProfiles relevantProfiles = settings.getUniqueChild(RelevantInstallationProfiles.class);

        // Passing null as the initial input makes the validator treat the name as new, so it
        // checks the name for emptiness, duplicates and the first character. Any result that is
        // not a success stops creation before a file is written.
        final ProfileNameValidator nameValidator = new ProfileNameValidator(relevantProfiles);
        final ValidationResult validationResult = nameValidator.isValid(null, delta.getName());
        if (!validationResult.isSuccess())
        {
            //@formatter:off
            result.addError(CSharpCauses.INSTALLATION_PROFILE_VALIDATION_ISSUE, "Profile name '" + delta.getName() + "' is not valid");
            //@formatter:on

            return;
        }

        // The profile file is saved inside buildProfile; the model is changed only when that save
        // succeeded.
        final InstallationProfile profile = buildProfile(delta, result, relevantProfiles);
        if (result.isFailure())
        {
            return;
        }

        // The new profile is added to both allProfiles and the relevant container, the same pair
        // loadProfileFromSearchPath keeps in step.
        allProfiles.addProfile(profile);
        relevantProfiles.addChild(profile);
    }

    private InstallationProfile buildProfile(InstallationProfileDelta delta, OperationResult result, RelevantInstallationProfiles relevantProfiles)
    {
        // The profile is built from scratch out of the delta's base directory, name, description,
        // directory template text and assemblies; none of the original profile object is reused.
        final InstallationProfile profile = new InstallationProfile(relevantProfiles, delta.getBaseDirectory(), delta.getName());
        profile.setDescription(delta.getDescription());
        profile.setAssemblyDirectoriesText(delta.getAssemblyDirectoriesTemplateText());
        profile.setAssemblies(delta.getAssemblies());

        final InstallationProfileSearchPath searchPathElement = settings.getUniqueChild(InstallationProfileSearchPath.class);

        // The profile is saved through a persistence bound to the effective search path. It is
        // returned even if saving failed, and callers check the result.
        final InstallationProfilePersistence persistence = new InstallationProfilePersistence(searchPathElement.createEffectiveSearchPath());
        persistence.saveProfile(profile, result);
        return profile;
    }

    /**
     * Replaces an existing profile with one rebuilt from the delta, provided its file could be
     * saved. It re-activates the profile if the delta says it is active and then tells the system
     * which profile name changed.
     */
    private void updateProfile(InstallationProfileDelta delta, OperationResult result)
    {
        assert delta != null : "Parameter 'delta' of method 'updateProfile' must not be null";
        assert result != null : "Parameter 'result' of method 'updateProfile' must not be null";

        // The file is looked up as the delta's name plus the profile extension in the base
        // directory, and it is asserted to exist before it is overwritten.
        final TFile profileFile = new TFile(delta.getBaseDirectory(), delta.getName()
                + CSharpResourceProviderAdapter.CSharpResourceType.INSTALLATION_PROFILE.getExtension());
        assert profileFile.exists() : "Profile to be updated must exist!";

        final RelevantInstallationProfiles relevantProfiles = settings.getUniqueChild(RelevantInstallationProfiles.class);

        // On a save failure the original profile stays in the model untouched.
        final InstallationProfile profile = buildProfile(delta, result, relevantProfiles);
        if (result.isFailure())
        {
            return;
        }

        // The original is removed from allProfiles and from the model before the new instance is
        // added, so a name lookup finds only the new one.
        allProfiles.removeProfile(delta.getOriginalProfile());
        delta.getOriginalProfile().remove();

        allProfiles.addProfile(profile);
        relevantProfiles.addChild(profile);

        // Because the new instance differs from the one in the proxy, setActiveProfile revalidates
        // it, and it fires an event only when the content changed.
        if (delta.isActive())
        {
            setActiveProfile(profile);
        }

        // Listeners are notified by name, whether or not the profile is active.
        notifyListeners(profile.getName());
    }

    /**
     * Rebuilds the relevant profiles from disk into a new container, keeping the generated
     * profiles. It collects the names that changed, switches the active profile over to the new
     * instances and notifies listeners per changed name.
     */
    private void reloadProfiles()
    {
        final RelevantInstallationProfiles previousRelevantProfilesNode = settings.getUniqueChild(RelevantInstallationProfiles.class);
        final RelevantInstallationProfiles newRelevantProfiles = new RelevantInstallationProfiles(settings);
        // The new container sits next to the old one until the old one is removed below, so
        // getUniqueChild lookups in between are avoided by holding both as locals.
        settings.addChild(newRelevantProfiles);

        // Generated profiles are moved rather than reloaded because they come from
        // DotNetInstallationProfileCreator at initialization, not from files.
        for (final GeneratedInstallationProfile profile : previousRelevantProfilesNode.getChildren(GeneratedInstallationProfile.class))
        {
            profile.changeParent(newRelevantProfiles, true);
        }

        final InstallationProfileSearchPath searchPathElement = settings.getUniqueChild(InstallationProfileSearchPath.class);
        final InstallationProfilePersistence persistence = new InstallationProfilePersistence(searchPathElement.createEffectiveSearchPath());

        final List<String> newProfileNames = new ArrayList<>();
        // A file whose name matches a generated profile is skipped, so generated profiles win name
        // clashes. A file that fails to load is dropped, and its result is not passed on.
        for (final TFile file : searchPathElement.getInstallationProfileFiles())
        {
            final String name = FileUtility.getFileNameWithoutExtension(file);
            if (newRelevantProfiles.getUniqueChild(new NameFilter(name), InstallationProfile.class) != null)
            {
                LOG.warn("Skipping profile '" + file.getNormalizedAbsolutePath()
                        + "' because a generated profile with the same name exists.");
                continue;
            }

            final OperationResult result = new OperationResult("Loading profile from file '" + file.getNormalizedAbsolutePath() + "'");
            final InstallationProfile profile = persistence.loadProfileFromFile(file, newRelevantProfiles, result);
            if (result.isSuccess())
            {
                newRelevantProfiles.addChild(profile);
                newProfileNames.add(profile.getName());
            }
        }

        final List<String> changedProfileNames = new ArrayList<>();
        final List<String> previousProfileNames = new ArrayList<>();
        // Each old file-based profile is compared by name with its replacement; differing content,
        // as judged by InstallationProfileDelta.areEqual, marks the name as changed. Each old
        // profile is removed afterwards.
        for (final InstallationProfile profile : previousRelevantProfilesNode.getChildren(InstallationProfile.class))
        {
            previousProfileNames.add(profile.getName());
            if (profile instanceof GeneratedInstallationProfile)
            {
                assert false : "Generated profiles should no longer exist in previous node";
                continue;
            }

            final InstallationProfile newProfile = newRelevantProfiles.getUniqueChild(new NameFilter(profile.getName()),
                    InstallationProfile.class);
            if (!InstallationProfileDelta.areEqual(profile, newProfile))
            {
                changedProfileNames.add(profile.getName());
            }
            profile.remove();
        }

        // Only names that did not exist before count as added. For example, previous [A, B] and
        // loaded [A, C] leave [C], which joins any changed names from the loop above.
        newProfileNames.removeAll(previousProfileNames);
        for (final String addedProfileName : newProfileNames)
        {
            changedProfileNames.add(addedProfileName);
        }

        // Removing the old container drops whatever it still holds, leaving the new one as the
        // only RelevantInstallationProfiles child.
        previousRelevantProfilesNode.remove();

        // Re-resolves the remembered name against the new container. A null id, as after
        // deleteProfile, resets the active profile and raises the "not defined" issue.
        activateProfile(activeProfileId);

        installation.removeIssuesOfInvalidElements();

        // Notifications go out only after the active profile has moved to the new instances, so
        // listeners see a consistent model.
        for (final String profileName : changedProfileNames)
        {
            notifyListeners(profileName);
        }
    }

    /**
     * Each call reloads every profile from disk first, so the returned list reflects the current
     * files. It is a new list, so changing it does not touch the model.
     */
    @Override
    public List<InstallationProfile> getInstallationProfiles(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'listProfiles' must not be null";

        reloadProfiles();

        return new ArrayList<>(settings.getUniqueChild(RelevantInstallationProfiles.class).getChildren(InstallationProfile.class));
    }

    /**
     * Maps each directory of the effective search path, in search path order, to the profile files
     * matching PROFILE_FILE_REGEXP, and stores the map in allProfiles.
     */
    @Override
    public Map<TFile, List<TFile>> getAssemblyDirectoryMap(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'loadAllProfiles' must not be null";

        final InstallationProfileSearchPath searchPathElement = settings
                .getUniqueChild(InstallationProfileSearchPath.class);
        final Map<TFile, List<TFile>> allProfilesMap = new LinkedHashMap<>();
        // Old search path issues are cleared first so that only directories failing in this pass
        // get an issue.
        searchPathElement.removeIssues(new IIssueId[]
        { CoreIssueId.SEARCH_PATH_INVALID });
        final SearchPath extendedSearchPath = searchPathElement.createEffectiveSearchPath();
        for (final TFile dir : extendedSearchPath.getDirectories())
        {
            // Inaccessible directories still get a map entry, with an empty list, so the map has
            // one key for every search path directory.
            if (!dir.exists() || !dir.isDirectory() || !dir.canRead())
            {
                //@formatter:off
                final String msg = "Directory '" + dir.getNormalizedAbsolutePath() + "' does not exist or is not accessible.";
                //@formatter:on

                searchPathElement.addIssue(new SearchPathInvalidDirectoryIssue(searchPathElement, msg));
                allProfilesMap.put(dir, new ArrayList<TFile>()); //add the info about invalid dir to allProfilesMap with an empty list of files found
                continue;
            }
            allProfilesMap.put(dir,
                    new ArrayList<>(Arrays.asList(FileUtility.listFilesInDir(dir, InstallationProfileSearchPath.PROFILE_FILE_REGEXP))));
        }
        allProfiles.setAllProfilesMap(allProfilesMap);
        return allProfiles.getAllProfilesMap();
    }

    /**
     * Looks in the current relevant container first. When the name is not found there, it tries to
     * load the profile from the search path, which adds the profile to the model as a side effect.
     */
    @Override
    public InstallationProfile getInstallationProfile(String profileId, OperationResult result)
    {
        assert profileId != null && profileId.length() > 0 : "Parameter 'profileId' of method 'getProfile' must not be empty";
        assert result != null : "Parameter 'result' of method 'getProfile' must not be null";

        final RelevantInstallationProfiles relProfiles = settings.getUniqueChild(RelevantInstallationProfiles.class);
        final InstallationProfile profile = relProfiles.getUniqueChild(new NameFilter(profileId), InstallationProfile.class);
        if (profile == null)
        {
            return loadProfileFromSearchPath(profileId, result);
        }

        return profile;
    }

    /**
     * Returns null and adds an error, plus the inner load messages, when no profile file with that
     * id is found on the effective search path.
     */
    private InstallationProfile loadProfileFromSearchPath(String profileId, OperationResult result)
    {
        InstallationProfile profile = null;
        final InstallationProfileSearchPath searchPathElement = settings
                .getUniqueChild(InstallationProfileSearchPath.class);
        final InstallationProfilePersistence persistence = new InstallationProfilePersistence(searchPathElement.createEffectiveSearchPath());

        final OperationResult searchPathResult = new OperationResult("Load profile from search path");
        // The profile is loaded with settings as its parent and then moved under the relevant
        // container below, so it becomes visible to name lookups there.
        profile = persistence.loadProfile(settings, profileId, searchPathResult);
        if (profile == null)
        {
            //@formatter:off
            result.addError(CSharpCauses.INSTALLATION_PROFILE_NOT_EXISTS, "Profile with id '" + profileId + "' does not exist");
            //@formatter:on
            result.addMessagesFrom(searchPathResult);

            return null;
        }
        allProfiles.addProfile(profile);

        final RelevantInstallationProfiles relevantProfiles = settings.getUniqueChild(RelevantInstallationProfiles.class);
        profile.changeParent(relevantProfiles, false);
        relevantProfiles.addChild(profile);

        return profile;
    }

    /**
     * Deletes the profile file and clears the active id when it named this profile. It then
     * reloads and fires the event even if the file deletion failed; the failure reaches the caller
     * only through result.
     */
    public void deleteProfile(InstallationProfile profile, OperationResult result)
    {
        assert profile != null : "Parameter 'profile' of method 'deleteProfile' must not be null";
        assert result != null : "Parameter 'result' of method 'deleteProfile' must not be null";
        // The name comparison here is case-sensitive.
        deleteProfileFromSearchPath(profile, result);
        if (profile.getName().equals(activeProfileId))
        {
            activeProfileId = null;
        }

        reloadProfiles();
        fireConfigurationChanged();
    }

    /**
     * The profile is removed from the model, and its issues cleared, only when the file was
     * deleted; the deletion messages are always copied into the caller's result.
     */
    private void deleteProfileFromSearchPath(InstallationProfile profile, OperationResult result)
    {
        final InstallationProfileSearchPath searchPathElement = settings
                .getUniqueChild(InstallationProfileSearchPath.class);
        final InstallationProfilePersistence persistence = new InstallationProfilePersistence(searchPathElement.createEffectiveSearchPath());

        final OperationResult delete = new OperationResult("Delete profile '" + profile.getName() + "' from search path");
        persistence.delete(profile, delete);
        if (delete.isSuccess())
        {
            allProfiles.removeProfile(profile);
            profile.removeIssues();
            profile.remove();
        }
        result.addMessagesFrom(delete);
    }

    /**
     * Applies a new, edited or deleted profile from the dialog's delta. Afterwards it disposes the
     * delta, clears issues of invalid elements and fires a configuration change. An unmodified
     * delta returns at once with no event.
     */
    @Override
    public void applyProfileDelta(InstallationProfileDelta delta, boolean ignoreWarnings, StandardOperation op, OperationResult result)
    {
        if (!delta.isModified())
        {
            LOG.debug("No changes have been detected that must be saved.");
            return;
        }

        LOG.debug("Profile operation '{}' triggered", op.getPresentationName());
        // An empty directory map means getAssemblyDirectoryMap has not filled it yet, so it is
        // built before any profile is written.
        if (allProfiles.getAllProfilesMap().isEmpty())
        {
            final OperationResult loadAllProfiles = new OperationResult("Load all profiles");
            this.getAssemblyDirectoryMap(loadAllProfiles);
            if (loadAllProfiles.isFailure())
            {
                result.addMessagesFrom(loadAllProfiles);
                return;
            }
        }

        final RelevantInstallationProfiles relevantProfiles = settings.getUniqueChild(RelevantInstallationProfiles.class);
        assert relevantProfiles != null : "RelevantInstallationProfiles must exist as a child of Installation";

        // Any other operation value changes no profile but still disposes the delta and fires the
        // event below.
        if (op == StandardOperation.NEW)
        {
            createProfile(delta, result);
        }
        else if (op == StandardOperation.EDIT)
        {
            LOG.debug("Update existing profile operation triggered");
            updateProfile(delta, result);
        }
        else if (op == StandardOperation.DELETE)
        {
            deleteProfileFromSearchPath(delta.getOriginalProfile(), result);
        }
        // Unlike deleteProfile, the DELETE branch does not clear activeProfileId or reload
        // profiles; only the file and the model element are removed.
        delta.dispose();
        installation.removeIssuesOfInvalidElements();
        this.fireConfigurationChanged();
    }

    /**
     * An empty name is ignored. Otherwise the name is forwarded only when a software system is
     * open, uses C#, and was not loaded from a snapshot.
     */
    private void notifyListeners(String profileId)
    {
        assert profileId != null : "Parameter 'profileId' of method 'notifyListeners' must not be null";

        if (profileId.length() == 0)
        {
            return;
        }

        final ISoftwareSystemProvider controller = installation.getExtension(ISoftwareSystemProvider.class);

        if (controller.hasSoftwareSystem())
        {
            // The C# settings extension is fetched from the system only after these checks.
            if (controller.getSoftwareSystem().getUsedLanguages().contains(CSharpLanguage.INSTANCE) && controller.getSoftwareSystem().getMode() != SoftwareSystemMode.SYSTEM_LOADED_FROM_SNAPSHOT)
            {
                final CSharpSystemSettingsExtension settingsProvider = controller.getSoftwareSystem()
                        .getExtension(CSharpSystemSettingsExtension.class);
                settingsProvider.onInstallationProfileChanged(profileId);
            }
        }
    }

    /**
     * Sends CONFIGURATION_CHANGED, as opposed to the ACTIVE_CONFIGURATION_CHANGED sent by
     * setActiveProfile when the active profile's content differs.
     */
    private void fireConfigurationChanged()
    {
        EventManager.getInstance().dispatch(
                this,
                new ConfigurationModifiedEvent(installation.getExtension(ISoftwareSystemProvider.class),
                        CSharpLanguage.INSTANCE, EnumSet.of(ConfigurationModifiedEvent.Change.CONFIGURATION_CHANGED)));
    }

    /**
     * Returns the result of SearchPath.copy on the stored search path, or null when none is set.
     */
    public SearchPath getSearchPath()
    {
        final InstallationProfileSearchPath searchPathElement = settings
                .getUniqueChild(InstallationProfileSearchPath.class);
        final SearchPath searchPath = searchPathElement.getSearchPath();
        return searchPath == null ? null : searchPath.copy();
    }

    /**
     * Applies a new search path and installation-specific directory, saves them, rescans the
     * directories, reloads profiles and sends a SearchPathModifiedEvent followed by a
     * configuration change.
     */
    public void persistSearchPath(SearchPath searchPath, TFile installationSpecificDir, OperationResult result)
    {
        assert searchPath != null : "Parameter 'searchPath' of method 'persistSearchPath' must not be null";
        assert result != null : "Parameter 'result' of method 'persistSearchPath' must not be null";

        final InstallationProfileSearchPath searchPathElement = settings
                .getUniqueChild(InstallationProfileSearchPath.class);

        // Nothing happens when both values are equal and the element has no issues. Existing
        // issues force a full re-apply, so an unchanged path can be checked again after
        // directories were repaired.
        if (searchPath.equals(searchPathElement.getSearchPath())
                && FileUtility.areEqual(searchPathElement.getInstSpecificDir(), installationSpecificDir)
                && !searchPathElement.hasIssues())
        {
            LOG.debug("No changes detected in search path.");
            return;
        }

        TFile instSpecificDir = installationSpecificDir;
        // A null directory keeps the current installation-specific directory.
        if (instSpecificDir == null)
        {
            instSpecificDir = searchPathElement.getInstSpecificDir();
        }

        // The installation-specific directory is added to the profile directories anyway, so it is
        // refused in the user search path; the model stays unchanged in that case.
        if (searchPath.getDirectories().contains(instSpecificDir))
        {
            //@formatter:off
            result.addError(CSharpCauses.INSTALLATION_PROFILES_SEARCH_PATH_INVALID,
                    "The search path must not contain the path for installation specific profiles '" + instSpecificDir.getNormalizedAbsolutePath() + "'");
            //@formatter:on
            return;
        }

        searchPathElement.setSearchPath(searchPath);
        searchPathElement.setInstSpecificDir(instSpecificDir);

        // The order matters: the file is saved first, then getAssemblyDirectoryMap adds issues for
        // inaccessible directories, then reloadProfiles reads from the new directories.
        persistConfiguration(result);
        getAssemblyDirectoryMap(result);
        reloadProfiles();

        EventManager.getInstance().dispatch(
                this,
                new SearchPathModifiedEvent(installation.getExtension(ISoftwareSystemProvider.class),
                        CSharpLanguage.INSTANCE));
        this.fireConfigurationChanged();
    }

    /**
     * Stores, under dir in the delta's new map, the profile files of that directory matching
     * PROFILE_FILE_REGEXP; the model is not changed.
     */
    public void readPathToDelta(SearchPathDelta searchPathDelta, TFile dir, OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'readPathToDelta' must not be null";

        searchPathDelta.getNewMap().put(dir, Arrays.asList(FileUtility.listFilesInDir(dir, InstallationProfileSearchPath.PROFILE_FILE_REGEXP)));
    }

    /**
     * Lists the profile files of one directory without touching the model.
     */
    public List<TFile> listProfileFiles(TFile newPath)
    {
        return Arrays.asList(FileUtility.listFilesInDir(newPath, InstallationProfileSearchPath.PROFILE_FILE_REGEXP));
    }

    /**
     * Bound to the current relevant container; a validator created before a reloadProfiles call
     * keeps checking the replaced container.
     */
    public ITextValidator createProfileNameValidator()
    {
        return new ProfileNameValidator(settings.getUniqueChild(RelevantInstallationProfiles.class));
    }

    /**
     * The active profile is the single NamedElementProxy child of settings that wraps an
     * InstallationProfile. It returns null when there is none.
     */
    private NamedElementProxy findActiveProfileProxy()
    {
        final List<NamedElementProxy> activeProfiles = new ArrayList<>();
        for (final NamedElementProxy proxy : settings.getChildren(NamedElementProxy.class))
        {
            if (proxy.getElement() instanceof InstallationProfile)
            {
                activeProfiles.add(proxy);
            }
        }
        // Kept by activateProfile and setActiveProfile, which always remove the old proxy before
        // adding a new one.
        assert activeProfiles.size() <= 1 : "At most one NamedElementProxy for an InstallationProfile expected";
        return activeProfiles.isEmpty() ? null : activeProfiles.get(0);
    }

    /**
     * Each call returns a new validator instance.
     */
    public IAssemblyDirectoryValidator createAssemblyDirectoryValidator()
    {
        return new AssemblyDirectoryValidator<>();
    }

    /**
     * Each call returns a new validator instance.
     */
    public IAssemblyLocationValidator createAssemblyLocationValidator()
    {
        return new AssemblyLocationValidator();
    }

    /**
     * Adds one entry per assembly directory of the profile, in the profile's order.
     */
    public SearchPath createSearchPathFromProfile(InstallationProfile profile)
    {
        final SearchPath searchPath = new SearchPath();
        for (final AssemblyDirectory nextAssemblyDir : profile.getAssemblyDirectories())
        {
            searchPath.add(nextAssemblyDir.getFile());
        }
        return searchPath;
    }

    /**
     * Generated profiles are named after the framework home directory, followed by an underscore
     * and the version directory.
     */
    @Override
    public String getProfileNamePrefix()
    {
        // For example, a framework home directory named "sdk" gives "sdk_", and a null home gives
        // an empty prefix.
        return dotNetFrameworkHome == null ? "" : dotNetFrameworkHome.getName() + "_";
    }

    /**
     * Delegates with persistChange set to true, so the chosen executor is also stored in the model
     * and written to the configuration file.
     */
    @Override
    public OperationResult checkBuildExecutor(CSharpBuildExecutorType executor, TFile executable)
    {
        return setBuildExecutor(executor, executable, true);
    }

    /**
     * Replaces the build executor info and refreshes its issues. With persistChange false the
     * returned result is new and carries no messages.
     */
    public OperationResult setBuildExecutor(CSharpBuildExecutorType executor, TFile executable, boolean persistChange)
    {
        assert executor != null : "Parameter 'executor' of method 'setBuildExecutor' must not be null";
        // All BuildExecutorInfo children are removed before one is added, so
        // persistConfiguration's getUniqueChild finds exactly one.
        settings.removeChildren(BuildExecutorInfo.class);

        // Called only for its issues: the derived MSBuild path it returns is discarded, and the
        // info below stores the executable exactly as given, which may be null.
        determineBuildExecutable(executor, executable); //refreshes the issues of the build executable
        settings.addChild(new BuildExecutorInfo(settings, executor, executable));

        final OperationResult result;
        // When persisting, the result of persistConfiguration carries any save failure back to the
        // caller.
        if (persistChange)
        {
            result = new OperationResult("Persist changed build executor to configuration file");
            persistConfiguration(result);
        }
        else
        {
            result = new OperationResult("Change build executor without saving configuration");
        }
        return result;
    }

    /**
     * Each call returns a new resolver instance.
     */
    public IAssemblyDirectoryResolver createAssemblyDirectoryResolver()
    {
        return new AssemblyDirectoryResolver2();
    }

    /**
     * Builds a validator for the given profile with the installation's assembly locator, like the
     * one setActiveProfile uses, but does not run it.
     */
    public IModelValidator createProfileValidator(InstallationProfile profile)
    {
        return new InstallationProfileValidator(profile, installation.getExtension(IAssemblyLocator.class));
    }
}
