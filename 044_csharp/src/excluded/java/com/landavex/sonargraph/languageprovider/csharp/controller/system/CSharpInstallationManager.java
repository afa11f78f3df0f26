/*
 * Manages the installation-wide C# settings: the search path for installation profile files, the
 * generated and user-defined profiles, the single active profile, the build executor and, on
 * Windows, the Visual Studio developer shell. The constructor builds the settings tree under the
 * Installation, and finishInstallationInitialization then fills it from the persisted
 * configuration file, writing defaults first if the file is absent. Profile operations keep three
 * structures in step: the profile files on disk, AllInstallationProfiles (directory to file map)
 * and the RelevantInstallationProfiles node holding the loaded profiles. Changes are saved through
 * SearchPathFilePersistence and announced with ConfigurationModifiedEvent or
 * SearchPathModifiedEvent, or forwarded to the loaded software system's C# extensions.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.foundation.event.EventManager;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.SearchPath;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.Platform;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.foundation.utilities.Version;
import com.landavex.foundation.windows.VisualStudioInstallationsDetector;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.foundation.common.IFileCollector;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.common.IModelValidator;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.IssueList;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElementProxy;
import com.landavex.sonargraph.core.model.event.ConfigurationModifiedEvent;
import com.landavex.sonargraph.core.model.event.SearchPathModifiedEvent;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.core.model.system.settings.DefaultConfiguration;
import com.landavex.sonargraph.core.model.system.settings.ISearchPathProvider;
import com.landavex.sonargraph.core.model.system.settings.SearchPathDelta;
import com.landavex.sonargraph.core.model.system.settings.SearchPathInvalidDirectoryIssue;
import com.landavex.sonargraph.core.model.system.settings.StandardOperation;
import com.landavex.sonargraph.core.persistence.system.settings.SearchPathFilePersistence;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.AssemblyDirectoryValidator;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.CSharpShellExtension;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.GacAssemblyFileLocator;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.InstallationExtension;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.InstallationProfileValidator;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.MsBuildExecutablesCollector;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.MsBuildVersionChecker;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.ProfileGenerator;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpCauses;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguageConstants;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpActiveProfileNotDefinedIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpActiveProfileNotFoundIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpInstallationWarningIssue;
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
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VisualStudioDeveloperShellInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VisualStudioToolsVersions;
import com.landavex.sonargraph.languageprovider.csharp.persistence.settings.CSharpPersistenceConfigurator;
import com.landavex.sonargraph.languageprovider.csharp.persistence.settings.InstallationProfilePersistence;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lives as an Extension of the Installation and stores its state as child elements of one
 * CSharpInstallationSettings node, so most methods locate their data with getUniqueChild rather
 * than through fields.
 */
public final class CSharpInstallationManager extends Extension implements ISearchPathProvider, InstallationExtension
{
    private static final Logger LOG = LoggerFactory.getLogger(CSharpInstallationManager.class);

    /**
     * Directory names relative to the system root directory; the framework directories are passed
     * to the profile generator and searched for the newest framework version.
     */
    public static final String NET_DIR_NAME = "Microsoft.NET";
    public static final String FRAMEWORK_DIR = NET_DIR_NAME + "/Framework";
    public static final String FRAMEWORK64_DIR = NET_DIR_NAME + "/Framework64";

    /**
     * Validates a profile name typed by the user against the currently loaded profiles; the name
     * is trimmed before it is checked.
     */
    public static class ProfileNameValidator implements ITextValidator
    {
        private final RelevantInstallationProfiles profiles;

        public ProfileNameValidator(final RelevantInstallationProfiles profiles)
        {
            assert profiles != null : "Parameter 'profiles' of method 'ProfileNameValidator' must not be null";
            this.profiles = profiles;
        }

        @Override
        public ValidationResult isValid(final String initialInput, final String newInput)
        {
            // The flag records whether the input differs from the initial text; the checks for the
            // first character and for duplicates run only for modified input, so re-confirming an
            // unchanged name yields no error.
            final ValidationResult result = new ValidationResult(!StringUtility.areEqual(initialInput, newInput));

            final String newInputString = newInput != null ? newInput.trim() : null;
            // An empty or whitespace-only name is an error whether or not it was modified; for
            // example "   " trims to "" and is rejected.
            if (newInputString == null || newInputString.isEmpty())
            {
                result.addError("Must not be empty");
            }
            else if (result.inputModified())
            {
                // A bad first character produces only a warning and returns at once, so the
                // duplicate check is skipped for such names.
                final char c = newInputString.charAt(0);
                if (!isIdentifierChar(c))
                {
                    result.addWarning("Profile name should start with an alphanumerical character [_0-9a-zA-Z]");
                    return result;
                }

                // The duplicate check ignores case, so "Net48" is rejected when a profile named
                // "NET48" exists; the first match is enough to stop.
                for (final InstallationProfile profile : profiles.getChildren(InstallationProfile.class))
                {
                    if (profile.getName().equalsIgnoreCase(newInputString))
                    {
                        result.addError("Profile with name '" + newInputString + "' already exists");
                        break;
                    }
                }
            }

            return result;
        }
    }

    /**
     * Accepts ASCII digits, letters and underscore by range comparison: '/'+1 to ':'-1 is
     * '0'..'9', '@'+1 to '['-1 is 'A'..'Z', '`'+1 to '{'-1 is 'a'..'z'; for example '-' and '.'
     * return false.
     */
    static boolean isIdentifierChar(final char c)
    {
        if (c > '/' && c < ':' || c > '@' && c < '[' || c > '`' && c < '{' || c == '_')
        {
            return true;
        }
        return false;
    }

    /**
     * The owning installation; the settings node, the GAC locator extension and all issues are
     * attached to it or below it.
     */
    private final Installation installation;
    private final TFile userHome;
    /**
     * May be null, since the constructor does not assert it; when it is null no installation
     * profiles are generated during loading.
     */
    private final TFile dotNetHome;
    private final CSharpPersistenceConfigurator persistenceConfigurator;
    private final AllInstallationProfiles allProfiles;
    private final CSharpInstallationSettings settings;
    /**
     * Stays false during finishInstallationInitialization so that activating the initial profile
     * does not dispatch a configuration change event.
     */
    private boolean initialized = false;
    /**
     * Name of the profile last requested for activation; it is kept even when that profile could
     * not be found, so it can still be persisted and re-activated after a refresh.
     */
    private String activeProfileId;

    /**
     * Sets up the element tree that later methods rely on: the settings node under the
     * installation, and RelevantInstallationProfiles and AllInstallationProfiles under the
     * settings. The search path, build executor and shell info are added only by
     * finishInstallationInitialization, which must be called next.
     */
    public CSharpInstallationManager(final Installation installation, final TFile sonargraphUserHome, final TFile dotNetFrameworkHome)
    {
        assert installation != null : "Parameter 'installation' of method 'InstallationSettingsProvider' must not be null";
        assert sonargraphUserHome != null : "Parameter 'sonargraphUserHome' of method 'InstallationSettingsProvider' must not be null";

        this.installation = installation;
        this.settings = new CSharpInstallationSettings(this.installation);
        this.installation.addChild(this.settings);
        this.userHome = sonargraphUserHome;
        this.persistenceConfigurator = new CSharpPersistenceConfigurator(this.userHome);
        // The C# home directory comes from the persistence configurator and is also the fallback
        // directory for installation specific profiles.
        this.settings.setCSharpUserHome(this.persistenceConfigurator.getCSharpHomeDir());
        this.settings.addChild(new RelevantInstallationProfiles(this.settings));
        this.allProfiles = new AllInstallationProfiles(this.settings);
        this.settings.addChild(this.allProfiles);

        this.installation.addExtension(new GacAssemblyFileLocator());

        this.dotNetHome = dotNetFrameworkHome;
    }

    /**
     * Must run once after construction; most other methods expect the
     * InstallationProfileSearchPath and BuildExecutorInfo children that it adds.
     */
    public void finishInstallationInitialization()
    {
        final InstallationProfileSearchPath searchPathElement = new InstallationProfileSearchPath(settings, persistenceConfigurator.getCSharpHomeDir());
        settings.addChild(searchPathElement);

        final SearchPathFilePersistence preferenceProvider = new SearchPathFilePersistence(persistenceConfigurator.getConfigurationFile(),
                persistenceConfigurator.getPersistentProperties());
        final TFile configFile = persistenceConfigurator.getConfigurationFile();
        // A missing configuration file is created with every known key set to an empty string (the
        // profiles directory set to the C# home), so the load that follows finds a complete file.
        if (!configFile.exists())
        {
            LOG.info("C# configuration file '" + configFile.getNormalizedAbsolutePath() + "' does not exist. Working with default values.");
            preferenceProvider.setValue("searchPath", "");
            preferenceProvider.setValue("activeProfile", "");
            preferenceProvider.setValue("installationSpecificProfilesDir", persistenceConfigurator.getCSharpHomeDir().getAbsolutePath());
            preferenceProvider.setValue("buildExecutor", "");
            preferenceProvider.setValue("buildExecutorPath", "");
            preferenceProvider.setValue("visualStudioDeveloperShellActive", "");
            preferenceProvider.setValue("visualStudioDeveloperShellArgs", "");
            preferenceProvider.setValue("visualStudioDeveloperShellExecutable", "");
            preferenceProvider.setValue("useMsBuildExecutablePath", "");

            final OperationResult resultSave = new OperationResult("Initialize profiles configuration");
            preferenceProvider.save(resultSave);
            // If the default file cannot be saved, initialization stops here but is still marked
            // done; the search path, default configuration, build executor and shell info are then
            // not created.
            if (resultSave.isFailure())
            {
                LOG.error("Failed to persist preference file for C# installation configuration: " + resultSave.toString());
                initialized = true;
                return;
            }
        }

        // Loads the search path and active profile before the build executor is set up; the tools
        // version check below reads the BuildExecutorInfo, so initCSharpBuildExecutor must come
        // before determineToolsVersions.
        loadSearchPathConfiguration(searchPathElement, preferenceProvider);
        final DefaultConfiguration defaultConfiguration = new DefaultConfiguration(settings);
        settings.addChild(defaultConfiguration);
        initCSharpBuildExecutor(preferenceProvider, defaultConfiguration);
        determineToolsVersions(settings);

        // The developer shell info exists only on Windows, and Windows-only code paths such as
        // persisting and changeBuildExecutor read it with getUniqueExistingChild.
        if (Platform.isWindows())
        {
            initVisualStudioDeveloperShellInfo(preferenceProvider, defaultConfiguration);
        }

        // Set last so that profile activation during loading does not dispatch
        // ACTIVE_CONFIGURATION_CHANGED.
        initialized = true;
    }

    /**
     * Records the Visual Studio tools versions found by the detector as a settings child and
     * attaches warnings to it; it reads the BuildExecutorInfo already present in the settings.
     */
    private void determineToolsVersions(final CSharpInstallationSettings instSettings)
    {
        assert instSettings != null : "Parameter 'instSettings' of method 'determineToolsVersions' must not be null";

        final List<Version> versions = VisualStudioInstallationsDetector.getToolsVersions();
        final VisualStudioToolsVersions toolsVersions = new VisualStudioToolsVersions(instSettings, versions);
        instSettings.addChild(toolsVersions);
        final BuildExecutorInfo buildExecutor = instSettings.getUniqueExistingChild(BuildExecutorInfo.class);
        // The "no tools found" warning is raised only when MSBuild is the configured executor;
        // with xbuild, dotnet or the project file parser an empty list is accepted silently.
        if (versions.isEmpty() && buildExecutor.getExecutorType() == CSharpBuildExecutorType.MSBUILD)
        {
            toolsVersions.addIssue(new CSharpInstallationWarningIssue(toolsVersions, "No C# Visual Studio tools found in registry"));
            return;
        }

        if (!versions.isEmpty())
        {
            // A null result for the version next above 3.9 means no usable version was found,
            // which produces the 4.0 warning; this check runs only when at least one version
            // exists.
            final Version v = toolsVersions.getNextHigherVersion(Version.create("3.9"));
            if (v == null)
            {
                toolsVersions
                        .addIssue(new CSharpInstallationWarningIssue(toolsVersions, "At least version 4.0 of C# Visual Studio tools is required"));
            }
        }
    }

    /**
     * Builds two shell infos: a default one under the DefaultConfiguration, built from the latest
     * detected developer command prompt, and the effective one under the settings, taken from
     * stored preferences with the detected prompt as fallback.
     */
    private void initVisualStudioDeveloperShellInfo(final SearchPathFilePersistence preferenceProvider,
            final DefaultConfiguration defaultConfiguration)
    {
        assert preferenceProvider != null : "Parameter 'preferenceProvider' of method 'initVisualStudioDeveloperShellInfo' must not be null";
        assert defaultConfiguration != null : "Parameter 'defaultConfiguration' of method 'initVisualStudioDeveloperShellInfo' must not be null";
        assert Platform.isWindows() : "initVisualStudioDeveloperShellInfo can only be called for Windows";

        final Optional<VisualStudioInstallationsDetector.Location> latest = VisualStudioInstallationsDetector.guessLatestVisualStudioCommandPrompt();

        final String vsPromptPath;
        if (latest.isPresent())
        {
            // The path is stored in universal form so that it compares equal to paths converted
            // the same way in hasVisualStudioDevShellInfoChanged and changeBuildExecutor.
            vsPromptPath = FileUtility.convertPathToUniversalForm(latest.get().getFile().getNormalizedAbsolutePath());
        }
        else
        {
            vsPromptPath = "";
        }

        final VisualStudioDeveloperShellInfo defaultShellInfo = new VisualStudioDeveloperShellInfo(defaultConfiguration, true, vsPromptPath,
                new ArrayList<>(), true, false);
        defaultConfiguration.addChild(defaultShellInfo);

        final boolean isActive = Boolean.parseBoolean(preferenceProvider.getValue("visualStudioDeveloperShellActive"));
        String executablePath = preferenceProvider.getValue("visualStudioDeveloperShellExecutable");
        // The info counts as generated until the preferences supply either an executable path or
        // arguments; a generated info is never written back by persistConfigurationInternal.
        boolean isGenerated = true;

        if (executablePath == null || executablePath.trim().length() == 0)
        {
            executablePath = vsPromptPath;
        }
        else
        {
            isGenerated = false;
        }

        final String executableArgs = preferenceProvider.getValue("visualStudioDeveloperShellArgs");
        final List<String> args;
        if (executableArgs != null && executableArgs.trim().length() > 0)
        {
            // Arguments are stored as one string joined with ", " by persistConfigurationInternal;
            // for example "-arch=amd64, -no_logo" splits into ["-arch=amd64", "-no_logo"] after
            // trimming.
            args = Arrays.asList(executableArgs.split(", ")).stream().map(a -> a.trim()).collect(Collectors.toList());
            isGenerated = false;
        }
        else
        {
            args = new ArrayList<>();
        }

        final boolean useMsBuildExecutable = Boolean
                .parseBoolean(preferenceProvider.getValue("useMsBuildExecutablePath"));

        // A generated info is always active; a user-defined one is active only if the stored flag
        // parses as true. With no stored preferences this yields active, generated, the detected
        // prompt path and no arguments.
        final VisualStudioDeveloperShellInfo info = new VisualStudioDeveloperShellInfo(settings, isActive || isGenerated, executablePath, args,
                isGenerated, useMsBuildExecutable);
        settings.addChild(info);
    }

    /**
     * Reports whether the requested shell settings differ from the current info in the active
     * flag, the executable path (compared in universal form) or the argument list, which must
     * match element by element in order.
     */
    private boolean hasVisualStudioDevShellInfoChanged(final boolean isActive, final TFile executable, final List<String> args,
            final VisualStudioDeveloperShellInfo info)
    {
        assert args != null : "Parameter 'args' of method 'hasVisualStudioDevShellInfoChanged' must not be null";
        assert info != null : "Parameter 'info' of method 'hasVisualStudioDevShellInfoChanged' must not be null";

        if (isActive != info.isActive())
        {
            return true;
        }

        if (executable == null && info.getExecutablePath() != null)
        {
            return true;
        }

        assert executable != null;
        if (!FileUtility.convertPathToUniversalForm(executable.getNormalizedAbsolutePath()).equals(info.getExecutablePath()))
        {
            return true;
        }

        if (!args.equals(info.getArgs()))
        {
            return true;
        }

        return false;
    }

    /**
     * Adds the platform default executor to the DefaultConfiguration and puts the effective
     * executor into the settings: a copy of the default when nothing usable is stored, otherwise
     * the stored type with its stored or derived executable.
     */
    private void initCSharpBuildExecutor(final SearchPathFilePersistence preferenceProvider, final DefaultConfiguration defaultConfiguration)
    {
        assert preferenceProvider != null : "Parameter 'preferenceProvider' of method 'initCSharpBuildExecutor' must not be null";
        assert defaultConfiguration != null : "Parameter 'defaultConfiguration' of method 'initCSharpBuildExecutor' must not be null";

        final BuildExecutorInfo defaultBuildExecutorInfo = createDefaultBuildExecutorInfo(defaultConfiguration);
        defaultConfiguration.addChild(defaultBuildExecutorInfo);

        final String buildExecutorName = preferenceProvider.getValue("buildExecutor");
        CSharpBuildExecutorType executorType = null;
        if (buildExecutorName != null && buildExecutorName.trim().length() > 0)
        {
            // A blank stored name, or one for which fromStandardName returns null, falls through
            // to the default executor copy below.
            executorType = CSharpBuildExecutorType.fromStandardName(buildExecutorName);
        }

        if (executorType == null)
        {
            settings.addChild(defaultBuildExecutorInfo.copy(settings));
            LOG.debug("No C# build executor configured. Using '{}'.", defaultBuildExecutorInfo.getExecutorType().getPresentationName());
            return;
        }

        final String path = preferenceProvider.getValue("buildExecutorPath");
        BuildExecutorInfo buildExecutorInfo = null;
        // An empty stored path counts as no path, so determineBuildExecutable tries to derive one;
        // its result, not the stored path, goes into the new info.
        final TFile executable = determineBuildExecutable(executorType, path != null && !path.isEmpty() ? new TFile(path) : null);
        buildExecutorInfo = new BuildExecutorInfo(settings, executorType, executable);
        settings.addChild(buildExecutorInfo);
        LOG.debug("Configured C# build executor: '{}'.", buildExecutorInfo.getExecutorType().getPresentationName());
    }

    /**
     * On Windows the default is MSBuild, preferring the newest one the Visual Studio detector
     * finds and otherwise MSBuild.exe in the newest .NET framework directory; elsewhere it is
     * xbuild at the type's default path.
     */
    private BuildExecutorInfo createDefaultBuildExecutorInfo(final DefaultConfiguration defaultConfiguration)
    {
        final BuildExecutorInfo buildExecutorInfo;
        if (Platform.isWindows())
        {
            final TFile executable;
            final Optional<VisualStudioInstallationsDetector.Location> msbuild = VisualStudioInstallationsDetector.getLatestMsBuild();
            if (msbuild.isPresent())
            {
                executable = msbuild.get().getFile();
            }
            else
            {
                executable = new TFile(getDotNetFrameworkPath(), CSharpBuildExecutorType.MSBUILD.getStandardName() + ".exe");
            }
            buildExecutorInfo = new BuildExecutorInfo(defaultConfiguration, CSharpBuildExecutorType.MSBUILD, executable);
        }
        else
        {
            buildExecutorInfo = new BuildExecutorInfo(defaultConfiguration, CSharpBuildExecutorType.XBUILD,
                    CSharpBuildExecutorType.XBUILD.getDefaultPath());
        }

        return buildExecutorInfo;
    }

    /**
     * Returns the executable to use for the executor type and records at most one
     * invalid-executable issue on the settings. Earlier issues of that kind are cleared first, so
     * only the latest check is reported.
     */
    private TFile determineBuildExecutable(final CSharpBuildExecutorType executor, final TFile executable)
    {
        settings.removeIssues(CSharpIssueId.INVALID_BUILD_EXECUTABLE);
        TFile determinedExecutable = executable;

        // Without an explicit path only MSBuild can be located automatically; xbuild and dotnet
        // get a "path missing" issue and the method returns null, and the project file parser
        // needs no executable.
        if (executable == null)
        {
            switch (executor)
            {
            case MSBUILD:
                final Optional<VisualStudioInstallationsDetector.Location> msbuild = VisualStudioInstallationsDetector.getLatestMsBuild();
                if (msbuild.isPresent())
                {
                    return msbuild.get().getFile();
                }
                final String dotNetFrameworkPath = getDotNetFrameworkPath();
                if (dotNetFrameworkPath != null)
                {
                    // Falls back to the MSBuild executable inside the newest framework directory
                    // when the detector finds no Visual Studio MSBuild; if no framework directory
                    // is found an issue asks the user to configure the path.
                    determinedExecutable = new TFile(dotNetFrameworkPath, CSharpBuildExecutorType.MSBUILD.getPresentationName() + ".exe");
                }
                else
                {
                    settings.addIssue(new CSharpInvalidBuildExecutable(settings,
                            "Cannot determine path to MSBuild.exe, please configure it via the preference page"));
                }
                break;
            case XBUILD:
            case DOTNET:
                // The message is built from the lowercased enum name, for example "Path to dotnet
                // executable missing".
                settings.addIssue(
                        new CSharpInvalidBuildExecutable(settings, new StringBuilder().append("Path to ").append(executor.name().toLowerCase())
                                .append(" executable missing").toString()));
                break;
            case PROJECT_FILE_PARSER:
                break;
            default:
                assert false : "Unsupported executor type: " + executor;
                break;
            }
        }
        else
        {
            // An explicit path is returned even if it does not exist; in that case only an issue
            // is added, except for the project file parser, whose path is not checked.
            if (!executable.exists()
                    // the path is not validated for the project file parser
                    && executor != CSharpBuildExecutorType.PROJECT_FILE_PARSER)
            {
                settings.addIssue(new CSharpInvalidBuildExecutable(settings, new StringBuilder()
                        .append("Path to executable (MSBuild or xbuild) does not exist: ").append(executable.getNormalizedAbsolutePath())
                        .toString()));
            }
        }

        return determinedExecutable;
    }

    /**
     * Returns the absolute path of the newest framework version directory, preferring the 64-bit
     * framework tree and falling back to the 32-bit one; returns null when the system root is
     * unknown or neither tree holds a version directory.
     */
    @Override
    public String getDotNetFrameworkPath()
    {
        assert (!Platform.isOperatingSystemUnixBased()) : "Method getDotNetFrameworkPath() is not expected to be called on non-windows platforms";

        final String globalAssemblyCacheParent = getSystemRootDir();
        if (globalAssemblyCacheParent == null)
        {
            LOG.error("Failed to determine location of GAC!");
            return null;
        }

        String dotNetFrameworkPath = null;
        final TFile framework64 = new TFile(globalAssemblyCacheParent, FRAMEWORK64_DIR);
        if (framework64.exists() && framework64.isDirectory())
        {
            // For example, with Framework64 holding v2.0.50727 and v4.0.30319, the comparator
            // picks v4.0.30319 and the 32-bit tree is not looked at.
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
     * Scans only the direct subdirectories whose names DotNetFrameworkVersion.create accepts;
     * other entries are skipped, and null is returned when none qualify. Callers pass a directory
     * whose existence they have already checked.
     */
    private String findHighestVersionDir(final TFile dir)
    {
        String path = null;
        DotNetFrameworkVersion highestVersion = null;
        for (final TFile subDir : dir.listFiles())
        {
            if (!subDir.isDirectory())
            {
                continue;
            }
            final DotNetFrameworkVersion version = DotNetFrameworkVersion.create(subDir.getName());
            if (version == null)
            {
                continue;
            }
            // The first parsed version seeds the maximum; later ones replace it only when the
            // comparator reports them strictly higher, so of two equal versions the first one
            // listed is kept.
            if (highestVersion == null)
            {
                highestVersion = version;
                path = subDir.getAbsolutePath();
                continue;
            }

            final DotNetFrameworkVersion.DotNetFrameworkVersionComparator comparator = new DotNetFrameworkVersion.DotNetFrameworkVersionComparator();
            if (comparator.compare(version, highestVersion) > 0)
            {
                highestVersion = version;
                path = subDir.getAbsolutePath();
            }
        }

        return path;
    }

    /**
     * Restores the search path, the installation specific profiles directory, the generated
     * profiles and the active profile from the loaded preferences; the active profile is set last
     * because it needs the profiles registered before it.
     */
    private void loadSearchPathConfiguration(final InstallationProfileSearchPath searchPathElement, final SearchPathFilePersistence preferenceProvider)
    {
        final OperationResult loadSearchPathResult = new OperationResult("Load search path configuration");
        preferenceProvider.load(loadSearchPathResult);
        // When loading fails, each invalid search path directory gets an issue on the search path
        // element and the search path is not taken over at this point.
        if (loadSearchPathResult.isFailure())
        {
            for (final TFile dir : preferenceProvider.getInvalidSearchPathDirectories())
            {
                searchPathElement.addIssue(new SearchPathInvalidDirectoryIssue(searchPathElement,
                        "Directory '" + dir.getNormalizedAbsolutePath() + "' does not exist."));
            }
        }
        else
        {
            searchPathElement.setSearchPath(preferenceProvider.getSearchPath());
        }
        final String instSpecificPath = preferenceProvider.getValue("installationSpecificProfilesDir");
        TFile instSpecificDir = null;
        // A missing key falls back to the C# home directory; a directory that is given but
        // missing, not a directory or unreadable also falls back to it, with an issue on the
        // settings.
        if (instSpecificPath == null)
        {
            LOG.warn("No directory for installation specific profiles provided, using default value: " + persistenceConfigurator.getCSharpHomeDir());
            instSpecificDir = new TFile(persistenceConfigurator.getCSharpHomeDir());
        }
        else
        {
            instSpecificDir = new TFile(instSpecificPath);
        }

        if (!instSpecificDir.exists() || !instSpecificDir.isDirectory() || !instSpecificDir.canRead())
        {
            final String msg = "Specified path '" + instSpecificPath + "' for installation specific C# profiles points to an inaccessible directory";
            settings.addIssue(new SearchPathInvalidDirectoryIssue(settings, msg));
            LOG.warn(msg + "; using the default directory '" + persistenceConfigurator.getCSharpHomeDir().getNormalizedAbsolutePath() + "'");
            instSpecificDir = persistenceConfigurator.getCSharpHomeDir();
        }
        searchPathElement.setInstSpecificDir(instSpecificDir);

        SearchPath searchPath = preferenceProvider.getSearchPath();

        final String globalAssemblyCacheParent = getSystemRootDir();
        // Profiles are generated only when both the .NET home directory and the system root are
        // known; a missing WINDIR on Windows yields a CSharpWinDirMissingIssue instead.
        if (dotNetHome != null)
        {
            if (globalAssemblyCacheParent == null)
            {
                final String msg = "Could not determine default installation profiles. Environment variable 'WINDIR' is not set.";
                LOG.warn("Could not determine default installation profiles. Environment variable 'WINDIR' is not set.");
                settings.addIssue(new CSharpWinDirMissingIssue(settings,
                        "Could not determine default installation profiles. Environment variable 'WINDIR' is not set."));
            }
            else
            {
                // Generated profiles are created as children of RelevantInstallationProfiles,
                // writing into the installation specific directory, before any user profile is
                // looked up.
                final ProfileGenerator creator = new ProfileGenerator(searchPathElement.getInstSpecificDir());
                creator.generateProfiles(settings.getUniqueChild(RelevantInstallationProfiles.class), globalAssemblyCacheParent, NET_DIR_NAME,
                        FRAMEWORK_DIR, FRAMEWORK64_DIR, dotNetHome);
            }
        }
        else
        {
            LOG.warn("No C# installation profiles are generated, because .NET framework home directory is missing.");
        }

        if (searchPath != null)
        {
            // The installation specific directory is kept out of the search path, since it is
            // registered separately below; persistSearchPath rejects search paths containing it
            // for the same reason.
            if (searchPath.getDirectories().contains(instSpecificDir))
            {
                LOG.debug("Directory for loading installation specific profiles is removed from the search path.");
                searchPath.remove(searchPathElement.getInstSpecificDir());
            }
            searchPathElement.setSearchPath(searchPath);

            // Each directory is registered with an empty file list; the files are listed later by
            // loadAllProfiles, which saveProfile triggers when the map is empty.
            for (final TFile dir : searchPath.getDirectories())
            {
                allProfiles.add(dir, new ArrayList<TFile>());
            }
        }
        allProfiles.add(searchPathElement.getInstSpecificDir(), new ArrayList<TFile>());

        final String activeProfileId = preferenceProvider.getValue("activeProfile");
        final boolean activeProfileConfigured = activeProfileId != null && !activeProfileId.isEmpty();
        final OperationResult loadActiveProfileResult = new OperationResult("Setting active profile");

        // A stored profile id is tried first; if it is absent or cannot be activated, the highest
        // generated profile is used, and if there is none a "not defined" issue is added.
        if (activeProfileConfigured)
        {
            loadActiveProfileResult.addMessagesFrom(activateProfileById(activeProfileId));
        }

        if (!activeProfileConfigured || loadActiveProfileResult.isFailure())
        {
            if (loadActiveProfileResult.isFailure())
            {
                LOG.warn("Failed to load active profile '" + activeProfileId + "'. Setting highest generated profile as active profile instead.");
            }
            final String highestGeneratedProfileName = ProfileGenerator
                    .getHighestGeneratedProfileName(settings.getUniqueExistingChild(RelevantInstallationProfiles.class));
            if (highestGeneratedProfileName != null)
            {
                LOG.debug("Latest generated profile: " + highestGeneratedProfileName);
                activateProfileById(highestGeneratedProfileName);
            }
            else
            {
                LOG.warn("Failed to determine latest generated profile version");
                settings.addIssue(new CSharpActiveProfileNotDefinedIssue(settings, "No active C# installation profile defined"));
            }
        }
    }

    /**
     * Returns the directory under which the framework directories are looked up: the WINDIR
     * environment value on Windows (null if unset), fixed Mono library directories on Linux and
     * macOS, and null on other systems.
     */
    private String getSystemRootDir()
    {
        if (Platform.isWindows())
        {
            return System.getenv("WINDIR");
        }
        else if (Platform.isLinux())
        {
            return "/usr/lib/mono/";
        }
        else if (Platform.isMac())
        {
            return "/Library/Frameworks/Mono.framework/Versions/Current/lib/mono/";
        }

        return null;
    }

    /**
     * Makes the named profile active, or clears the active profile when the id is null or empty.
     * The id is remembered even when the profile is not found, and failure is reported both in the
     * returned result and as a "not found" issue on the settings.
     */
    public OperationResult activateProfileById(final String profileId)
    {
        // Both kinds of active-profile issue are cleared up front, so after the call at most the
        // one matching the outcome remains.
        settings.removeIssues(CSharpIssueId.ACTIVE_PROFILE_NOT_DEFINED, CSharpIssueId.ACTIVE_PROFILE_NOT_FOUND);
        NamedElementProxy previous = findActiveProxy();
        activeProfileId = profileId;

        if (profileId == null || profileId.isEmpty())
        {
            final OperationResult result = new OperationResult("Resetting active profile");
            if (previous != null) previous.remove();
            settings.addIssue(new CSharpActiveProfileNotDefinedIssue(settings, "No active installation profile defined"));
            return result;
        }

        final OperationResult result = new OperationResult("Loading profile '" + profileId + "'");
        // Looks in the loaded profiles first and then on the search path, which also registers a
        // profile found there.
        final InstallationProfile profile = getProfile(profileId, result);

        if (profile != null && !result.isFailure())
        {
            setActiveProfile(profile);
            return result;
        }

        // On failure the current proxy is removed as well, so no profile stays active under a
        // different name than the one requested.
        settings.addIssue(new CSharpActiveProfileNotFoundIssue(settings, "Installation profile '" + profileId + "' does not exist."));
        final NamedElementProxy activeProfileProxy = findActiveProxy();
        if (activeProfileProxy != null)
        {
            activeProfileProxy.removeIssues();
            activeProfileProxy.remove();
        }
        return result;
    }

    /**
     * Wraps the profile in the single NamedElementProxy under the settings that marks it as
     * active, after validating it against the installation's assembly locator. Activating the same
     * instance again does nothing.
     */
    @Override
    public void setActiveProfile(final InstallationProfile profile)
    {
        assert profile != null : "Parameter 'profile' of method 'setActiveProfile' must not be null";

        NamedElementProxy proxy = findActiveProxy();
        boolean hasChanged = true;
        if (proxy != null)
        {
            final InstallationProfile previous = (InstallationProfile) proxy.getElement();
            if (profile == previous)
            {
                return;
            }

            // The change event depends on content, not identity, so replacing an active profile
            // with an equal reloaded copy (as refreshProfiles does) dispatches no event.
            hasChanged = !(InstallationProfileDelta.areEqual(previous, profile));
            proxy.remove();
            // Removing the old proxy may leave issues attached to removed elements; they are
            // cleared from the installation before the new profile is validated.
            installation.removeIssuesOfInvalidElements();
        }

        settings.removeIssues(CSharpIssueId.ACTIVE_PROFILE_NOT_DEFINED, CSharpIssueId.ACTIVE_PROFILE_NOT_FOUND);

        final InstallationProfileValidator validator = new InstallationProfileValidator(profile,
                installation.getExtension(IAssemblyLocator.class), true, true);
        validator.validate(true);
        proxy = new NamedElementProxy(settings, profile);
        settings.addChild(proxy);
        activeProfileId = profile.getName();

        // The event is suppressed during initialization so that loading the stored active profile
        // is not reported as a change.
        if (hasChanged && initialized)
        {
            EventManager.getInstance().dispatch(this, new ConfigurationModifiedEvent(
                    installation.getExtension(ISoftwareSystemProvider.class), CSharpLanguageConstants.LANGUAGE,
                    EnumSet.of(ConfigurationModifiedEvent.Change.ACTIVE_CONFIGURATION_CHANGED)));
        }
    }

    public OperationResult persistConfiguration(final OperationResult result)
    {
        return persistConfigurationInternal(result, true);
    }

    /**
     * Writes the current state into a new SearchPathFilePersistence and saves it only if persist
     * is true; failures are reported through the given result, which is returned.
     */
    private OperationResult persistConfigurationInternal(final OperationResult result, final boolean persist)
    {
        assert result != null : "Parameter 'result' of method 'internalPersistConfiguration' must not be null";

        final SearchPathFilePersistence persistence = new SearchPathFilePersistence(persistenceConfigurator.getConfigurationFile(),
                persistenceConfigurator.getPersistentProperties());

        final InstallationProfileSearchPath searchPathElement = settings.getUniqueChild(InstallationProfileSearchPath.class);

        persistence.setSearchPath(searchPathElement.getSearchPath());
        persistence.setValue("installationSpecificProfilesDir", searchPathElement.getInstSpecificDir().getNormalizedAbsolutePath());

        // The active profile's name is preferred; otherwise the remembered id is kept, so a
        // profile that failed to load is still stored; with neither an empty string is written.
        final InstallationProfile activeProfile = settings.getActiveProfile();
        String activeProfileId = "";
        if (activeProfile != null)
        {
            activeProfileId = activeProfile.getName();
        }
        else if (this.activeProfileId != null)
        {
            activeProfileId = this.activeProfileId;
        }
        persistence.setValue("activeProfile", activeProfileId);

        final BuildExecutorInfo executor = settings.getUniqueChild(BuildExecutorInfo.class);
        assert executor != null : "Parameter 'executor' must not be null";
        persistence.setValue("buildExecutor", executor.getExecutorType().getStandardName());
        // The executable path is written only when one is set.
        if (executor.getExecutable() != null)
        {
            persistence.setValue("buildExecutorPath", executor.getExecutable().getAbsolutePath());
        }

        if (Platform.isWindows())
        {
            final VisualStudioDeveloperShellInfo info = settings.getUniqueExistingChild(VisualStudioDeveloperShellInfo.class);
            // Only a user-defined shell info is written; a generated one is derived again from the
            // detected prompt at the next start.
            if (!info.isGenerated())
            {
                persistence.setValue("visualStudioDeveloperShellActive", Boolean.toString(info.isActive()));
                persistence.setValue("visualStudioDeveloperShellExecutable", info.getExecutablePath());
                final String args = StringUtility.concat(info.getArgs(), ", ");
                persistence.setValue("visualStudioDeveloperShellArgs", args);
                persistence.setValue("useMsBuildExecutablePath", Boolean.toString(info.useMsBuildExecutable()));
            }
        }

        if (persist)
        {
            persistence.save(result);
        }
        return result;
    }

    /**
     * Creates a new profile from the delta: checks the name against existing profiles, writes the
     * profile file, and only then adds it to AllInstallationProfiles and the relevant profiles.
     * Any failure is added to the result and the model is left unchanged.
     */
    private void createProfile(final InstallationProfileDelta delta, final OperationResult result)
    {
        assert delta != null : "Parameter 'delta' of method 'createProfile' must not be null";
        assert result != null : "Parameter 'result' of method 'createProfile' must not be null";
        assert result.isSuccess() : "Result must not indicate a failure at this point";

        final RelevantInstallationProfiles relevantProfiles = settings.getUniqueChild(RelevantInstallationProfiles.class);

        // A null initial input marks the name as new input, so the duplicate check against the
        // loaded profiles applies.
        final ValidationResult validationResult = new ProfileNameValidator(relevantProfiles).isValid(null, delta.getName());
        if (!validationResult.isSuccess())
        {
            result.addError(CSharpCauses.INSTALLATION_PROFILE_VALIDATION_ISSUE,
                    "Profile name '" + delta.getName() + "' is not valid");
            return;
        }

        final InstallationProfile profile = buildProfile(delta, result, relevantProfiles);
        if (result.isFailure())
        {
            return;
        }

        allProfiles.addProfile(profile);
        relevantProfiles.addChild(profile);
    }

    /**
     * Builds the profile under the relevant profiles node and saves it to the effective search
     * path; it is not added as a child here, and a save failure shows only in the result.
     */
    private InstallationProfile buildProfile(final InstallationProfileDelta delta, final OperationResult result,
            final RelevantInstallationProfiles relevantProfiles)
    {
        final InstallationProfile profile = new InstallationProfile(relevantProfiles, delta.getBaseDirectory(), delta.getName());
        profile.setDescription(delta.getDescription());
        profile.setAssemblyDirectoriesText(delta.getAssemblyDirectoriesTemplateText());
        profile.setAssemblies(delta.getAssemblies());

        final InstallationProfileSearchPath searchPathElement = settings.getUniqueChild(InstallationProfileSearchPath.class);
        final InstallationProfilePersistence persistence = new InstallationProfilePersistence(searchPathElement.createEffectiveSearchPath());
        persistence.saveProfile(profile, result);
        return profile;
    }

    /**
     * Replaces an existing profile with one rebuilt from the delta. The new file is written first,
     * and the original is removed from both collections only if that write succeeds.
     */
    private void updateProfile(final InstallationProfileDelta delta, final OperationResult result)
    {
        assert delta != null : "Parameter 'delta' of method 'updateProfile' must not be null";
        assert result != null : "Parameter 'result' of method 'updateProfile' must not be null";

        // The file name is the profile name plus the installation profile extension under the
        // delta's base directory.
        final TFile profileFile = new TFile(delta.getBaseDirectory(),
                delta.getName() + CSharpResourceProviderAdapter.CSharpResourceType.INSTALLATION_PROFILE.getExtension());
        assert profileFile.exists() : "Profile to be updated must exist!";

        final RelevantInstallationProfiles relevantProfiles = settings.getUniqueChild(RelevantInstallationProfiles.class);

        final InstallationProfile profile = buildProfile(delta, result, relevantProfiles);
        if (result.isFailure())
        {
            return;
        }

        allProfiles.removeProfile(delta.getOriginalProfile());
        delta.getOriginalProfile().remove();
        allProfiles.addProfile(profile);
        relevantProfiles.addChild(profile);
        // An edited profile that was active is activated again so the proxy refers to the new
        // instance.
        if (delta.isActive())
        {
            setActiveProfile(profile);
        }

        // Tells the loaded software system that this profile changed so it can react to the new
        // content.
        notifyListeners(profile.getName());
    }

    /**
     * Rebuilds the RelevantInstallationProfiles node from the profile files on the search path,
     * keeps the generated profiles and re-activates the remembered profile id. Listeners are then
     * notified of each profile that changed, appeared or was renamed into existence.
     */
    private void refreshProfiles()
    {
        final RelevantInstallationProfiles previousRelevantProfilesNode = settings.getUniqueChild(RelevantInstallationProfiles.class);
        final RelevantInstallationProfiles newRelevantProfiles = new RelevantInstallationProfiles(settings);
        // For a while two relevant-profile nodes exist under the settings, so this method queries
        // the new node directly until the old one is removed.
        settings.addChild(newRelevantProfiles);

        // Generated profiles have no file on the search path, so they are moved over instead of
        // reloaded, before files are scanned so that name clashes can be detected.
        for (final GeneratedInstallationProfile profile : previousRelevantProfilesNode.getChildren(GeneratedInstallationProfile.class))
        {
            profile.changeParent(newRelevantProfiles, true);
        }

        final InstallationProfileSearchPath searchPathElement = settings.getUniqueChild(InstallationProfileSearchPath.class);
        final InstallationProfilePersistence persistence = new InstallationProfilePersistence(searchPathElement.createEffectiveSearchPath());

        final List<String> newProfileNames = new ArrayList<>();
        for (final TFile file : searchPathElement.getInstallationProfileFiles())
        {
            final String name = FileUtility.getFileNameWithoutExtension(file);
            // A file whose name matches a generated profile is skipped, so a generated profile
            // cannot be shadowed by a file.
            if (newRelevantProfiles.getUniqueChild(new NameFilter(name), InstallationProfile.class) != null)
            {
                LOG.warn("Skipping profile '" + file.getNormalizedAbsolutePath() + "' because a generated profile with the same name exists.");
                continue;
            }

            final OperationResult result = new OperationResult("Loading profile from file '" + file.getNormalizedAbsolutePath() + "'");
            final InstallationProfile profile = persistence.loadProfileFromFile(file, newRelevantProfiles, result);
            // Files that fail to load are silently left out of the new node.
            if (result.isSuccess())
            {
                newRelevantProfiles.addChild(profile);
                newProfileNames.add(profile.getName());
            }
        }

        final List<String> changedProfileNames = new ArrayList<>();
        final List<String> previousProfileNames = new ArrayList<>();

        // Each old profile is compared with the new profile of the same name; a profile whose
        // content differs is reported as changed, and all old user profiles are removed.
        for (final InstallationProfile profile : previousRelevantProfilesNode.getChildren(InstallationProfile.class))
        {
            previousProfileNames.add(profile.getName());

            if (profile instanceof GeneratedInstallationProfile)
            {
                assert false : "Generated profiles should no longer exist in previous node";
                continue;
            }

            final InstallationProfile newProfile = newRelevantProfiles.getUniqueChild(new NameFilter(profile.getName()), InstallationProfile.class);
            if (!(InstallationProfileDelta.areEqual(profile, newProfile)))
            {
                changedProfileNames.add(profile.getName());
            }
            profile.remove();
        }
        // Names present now but not before count as changed too; for example, old {A, B} and new
        // {B, C} add C to the list.
        newProfileNames.removeAll(previousProfileNames);
        for (final String addedProfileName : newProfileNames)
        {
            changedProfileNames.add(addedProfileName);
        }

        previousRelevantProfilesNode.remove();

        // Re-activation by id points the proxy at the reloaded instance; a null id clears the
        // active profile and adds a "not defined" issue.
        activateProfileById(activeProfileId);

        installation.removeIssuesOfInvalidElements();
        for (final String profileName : changedProfileNames)
        {
            notifyListeners(profileName);
        }
    }

    /**
     * Always reloads the profiles from disk before returning a copied list, so each call reflects
     * the current files.
     */
    @Override
    public List<InstallationProfile> listProfiles()
    {
        refreshProfiles();
        return new ArrayList<>(settings.getUniqueChild(RelevantInstallationProfiles.class).getChildren(InstallationProfile.class));
    }

    /**
     * Lists the profile files in each effective search path directory into
     * AllInstallationProfiles, then reloads the relevant profiles. Search path issues are cleared
     * first so only directories that are still invalid are reported.
     */
    @Override
    public void loadAllProfiles()
    {
        final InstallationProfileSearchPath searchPathElement = settings.getUniqueChild(InstallationProfileSearchPath.class);
        // A LinkedHashMap keeps the directories in search path order.
        final Map<TFile, List<TFile>> allProfilesMap = new LinkedHashMap<>();
        searchPathElement.removeIssues(CoreIssueId.SEARCH_PATH_INVALID);

        for (final TFile dir : searchPathElement.createEffectiveSearchPath().getDirectories())
        {
            // Inaccessible directories stay in the map with an empty list, so the map still covers
            // the whole search path.
            if (!dir.exists() || !dir.isDirectory() || !dir.canRead())
            {
                searchPathElement.addIssue(new SearchPathInvalidDirectoryIssue(searchPathElement,
                        "Directory '" + dir.getNormalizedAbsolutePath() + "' does not exist or is not accessible."));
                allProfilesMap.put(dir, new ArrayList<TFile>());
                continue;
            }

            final List<TFile> fileCandidates = new ArrayList<>(
                    Arrays.asList(FileUtility.listFilesInDir(dir, InstallationProfileSearchPath.PROFILE_FILE_REGEXP)));
            allProfilesMap.put(dir, fileCandidates);
        }
        allProfiles.setAllProfilesMap(allProfilesMap);
        refreshProfiles();
    }

    /**
     * Returns the loaded profile with the given name, loading it from the search path if needed;
     * returns null with an error in the result when neither has it. The id must be non-empty.
     */
    @Override
    public InstallationProfile getProfile(final String profileId, final OperationResult result)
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
     * Loads the profile through the effective search path and registers it in
     * AllInstallationProfiles and as a child of the relevant profiles. Only a missing profile is
     * reported to the caller's result.
     */
    private InstallationProfile loadProfileFromSearchPath(final String profileId, final OperationResult result)
    {
        InstallationProfile profile = null;

        final InstallationProfileSearchPath searchPathElement = settings.getUniqueChild(InstallationProfileSearchPath.class);

        final InstallationProfilePersistence persistence = new InstallationProfilePersistence(searchPathElement.createEffectiveSearchPath());
        final OperationResult searchPathResult = new OperationResult("Load profile from search path");
        profile = persistence.loadProfile(settings, profileId, searchPathResult);

        if (profile == null)
        {
            result.addError(CSharpCauses.INSTALLATION_PROFILE_NOT_EXISTS, "Profile with id '" + profileId + "' does not exist");
            return null;
        }
        allProfiles.addProfile(profile);
        final RelevantInstallationProfiles relevantProfiles = settings.getUniqueChild(RelevantInstallationProfiles.class);
        profile.changeParent(relevantProfiles, false);
        relevantProfiles.addChild(profile);

        return profile;
    }

    /**
     * Deletes the profile file, forgets the active id if this profile was active, and reloads the
     * profiles; a deleted active profile thus leaves a "not defined" issue.
     */
    public void deleteProfile(final InstallationProfile profile, final OperationResult result)
    {
        assert profile != null : "Parameter 'profile' of method 'deleteProfile' must not be null";
        assert result != null : "Parameter 'result' of method 'deleteProfile' must not be null";

        deleteProfileFromSearchPath(profile, result);

        if (profile.getName().equals(activeProfileId))
        {
            activeProfileId = null;
        }

        refreshProfiles();
        dispatchConfigurationChanged();
    }

    /**
     * The model is changed only if the file was deleted; messages from the deletion are always
     * copied into the caller's result.
     */
    private void deleteProfileFromSearchPath(final InstallationProfile profile, final OperationResult result)
    {
        final InstallationProfileSearchPath searchPathElement = settings.getUniqueChild(InstallationProfileSearchPath.class);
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
     * Applies a new, edited or deleted profile from a modified delta, then disposes the delta,
     * clears issues of removed elements and dispatches a configuration change, even when the
     * operation failed.
     */
    @Override
    public OperationResult saveProfile(final InstallationProfileDelta delta, final StandardOperation op)
    {
        assert delta != null : "Parameter 'delta' of method 'saveProfile' must not be null";
        assert op != null : "Parameter 'op' of method 'saveProfile' must not be null";
        assert delta.isModified() : "Delta is not modified";
        final OperationResult result = new OperationResult("Save installation profile");

        LOG.debug("Profile operation '{}' triggered", op.getPresentationName());

        // An empty map means profile files have not been listed yet, so they are listed and loaded
        // before the delta is applied.
        if (allProfiles.getAllProfilesMap().isEmpty())
        {
            loadAllProfiles();
        }

        final RelevantInstallationProfiles relevantProfiles = settings.getUniqueChild(RelevantInstallationProfiles.class);
        assert relevantProfiles != null : "RelevantInstallationProfiles must exist as a child of Installation";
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
        delta.dispose();
        installation.removeIssuesOfInvalidElements();

        dispatchConfigurationChanged();

        return result;
    }

    /**
     * Forwards a profile change to the system's C# settings extension, but only if a system is
     * loaded, uses C# and was not loaded from a snapshot; an empty id is ignored.
     */
    private void notifyListeners(final String profileId)
    {
        assert profileId != null : "Parameter 'profileId' of method 'notifyListeners' must not be null";
        if (profileId.length() == 0)
        {
            return;
        }

        final ISoftwareSystemProvider controller = installation.getExtension(ISoftwareSystemProvider.class);
        if (controller.hasSoftwareSystem() && controller.getSoftwareSystem().getUsedLanguages().contains(CSharpLanguageConstants.LANGUAGE)
                && controller.getSoftwareSystem().getMode() != SoftwareSystemMode.SYSTEM_LOADED_FROM_SNAPSHOT)
        {
            final CSharpSystemSettingsExtension settingsProvider = controller.getSoftwareSystem().getExtension(CSharpSystemSettingsExtension.class);
            settingsProvider.onInstallationProfileChanged(profileId);
        }
    }

    private void dispatchConfigurationChanged()
    {
        EventManager.getInstance().dispatch(this, new ConfigurationModifiedEvent(installation.getExtension(ISoftwareSystemProvider.class),
                CSharpLanguageConstants.LANGUAGE, EnumSet.of(ConfigurationModifiedEvent.Change.CONFIGURATION_CHANGED)));
    }

    /**
     * Replaces the profile search path and the installation specific directory, saves the
     * configuration, reloads all profiles and dispatches search path and configuration events. A
     * null directory keeps the current one.
     */
    public void persistSearchPath(final SearchPath searchPath, final TFile installationSpecificDir, final OperationResult result)
    {
        assert searchPath != null : "Parameter 'searchPath' of method 'persistSearchPath' must not be null";
        assert result != null : "Parameter 'result' of method 'persistSearchPath' must not be null";

        final InstallationProfileSearchPath searchPathElement = settings.getUniqueChild(InstallationProfileSearchPath.class);
        // nothing to reload if neither the search path nor the installation specific directory changed
        if (searchPath.equals(searchPathElement.getSearchPath())
                && FileUtility.areEqual(searchPathElement.getInstSpecificDir(), installationSpecificDir)
                && !searchPathElement.hasIssues())
        {
            LOG.debug("No changes detected in search path.");
            return;
        }

        TFile instSpecificDir = installationSpecificDir;

        if (instSpecificDir == null)
        {
            instSpecificDir = searchPathElement.getInstSpecificDir();
        }

        // Rejected without changing anything, because the installation specific directory is
        // registered separately from the search path.
        if (searchPath.getDirectories().contains(instSpecificDir))
        {
            result.addError(CSharpCauses.INSTALLATION_PROFILES_SEARCH_PATH_INVALID,
                    "The search path must not contain the path for installation specific profiles '" + instSpecificDir.getNormalizedAbsolutePath()
                            + "'");
            return;
        }

        searchPathElement.setSearchPath(searchPath);
        searchPathElement.setInstSpecificDir(instSpecificDir);

        persistConfiguration(result);

        loadAllProfiles();
        refreshProfiles();

        EventManager.getInstance().dispatch(this,
                new SearchPathModifiedEvent(installation.getExtension(ISoftwareSystemProvider.class), CSharpLanguageConstants.LANGUAGE));

        dispatchConfigurationChanged();
    }

    /**
     * Puts the profile files found in the directory into the delta's new map, keyed by that
     * directory, replacing any earlier entry.
     */
    public void readPathToDelta(final SearchPathDelta searchPathDelta, final TFile dir, final OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'readPathToDelta' must not be null";

        searchPathDelta.getNewMap().put(dir,
                Arrays.asList(FileUtility.listFilesInDir(dir, InstallationProfileSearchPath.PROFILE_FILE_REGEXP)));
    }

    /**
     * Lists the files in the directory whose names match the profile file pattern.
     */
    public List<TFile> listProfileFiles(final TFile newPath)
    {
        return Arrays.asList(FileUtility.listFilesInDir(newPath, InstallationProfileSearchPath.PROFILE_FILE_REGEXP));
    }

    @Override
    public ITextValidator createProfileNameValidator()
    {
        return new ProfileNameValidator(settings.getUniqueChild(RelevantInstallationProfiles.class));
    }

    /**
     * Returns the profile wrapped by the active proxy, or null when no profile is active.
     */
    @Override
    public InstallationProfile getActiveProfile()
    {
        final NamedElementProxy proxy = findActiveProxy();
        return proxy != null ? (InstallationProfile) proxy.getElement() : null;
    }

    /**
     * The active profile is stored as a NamedElementProxy child of the settings whose element is
     * an InstallationProfile; setActiveProfile and activateProfileById keep at most one such
     * proxy.
     */
    private NamedElementProxy findActiveProxy()
    {
        final List<NamedElementProxy> activeProfiles = new ArrayList<>();
        for (final NamedElementProxy proxy : settings.getChildren(NamedElementProxy.class))
        {
            if (proxy.getElement() instanceof InstallationProfile)
            {
                activeProfiles.add(proxy);
            }
        }
        assert activeProfiles.size() <= 1 : "At most one NamedElementProxy for an InstallationProfile expected";
        return activeProfiles.isEmpty() ? null : activeProfiles.get(0);
    }

    @Override
    public IAssemblyDirectoryValidator createAssemblyDirectoryValidator()
    {
        return new AssemblyDirectoryValidator<>();
    }

    @Override
    public IAssemblyLocationValidator createAssemblyLocationValidator()
    {
        return new AssemblyLocationValidator();
    }

    /**
     * Collects the profile's assembly directories in their given order; the same directory
     * appearing twice is handled as SearchPath.add decides.
     */
    public SearchPath createAssemblySearchPath(final InstallationProfile profile)
    {
        final SearchPath searchPath = new SearchPath();
        for (final AssemblyDirectory nextAssemblyDir : profile.getAssemblyDirectories())
        {
            searchPath.add(nextAssemblyDir.getFile());
        }
        return searchPath;
    }

    /**
     * Replaces and saves the build executor, then always dispatches a configuration change,
     * whether or not saving succeeded.
     */
    @Override
    public OperationResult setBuildExecutor(final CSharpBuildExecutorType executor, final TFile executable)
    {
        assert executor != null : "Parameter 'executor' of method 'setBuildExecutor' must not be null";
        final OperationResult result = setBuildExecutorAndPersist(executor, executable, true);
        dispatchConfigurationChanged();
        return result;
    }

    @Override
    public OperationResult setBuildExecutorWithShell(final CSharpBuildExecutorType executor, final TFile executable, final boolean isShellActive,
            final String shellExecutable,
            final List<String> shellArgs, final boolean useMsBuildExecutablePath)
    {
        return changeBuildExecutor(executor, executable, isShellActive, shellExecutable,
                shellArgs, useMsBuildExecutablePath, true);
    }

    /**
     * On Windows, replaces the developer shell info with a user-defined one and then the build
     * executor; on other platforms it returns an empty result and changes nothing. A shell change
     * is reported to the system's shell extension if a system is loaded, otherwise through a
     * configuration event.
     */
    public OperationResult changeBuildExecutor(final CSharpBuildExecutorType executor, final TFile executable, final boolean isShellActive,
            final String shellExecutable, final List<String> shellArgs, final boolean useMsBuildExecutablePath, final boolean persistChange)
    {
        assert executor != null : "Parameter 'executor' of method 'setBuildExecutor' must not be null";
        assert shellArgs != null : "Parameter 'shellArgs' of method 'setBuildExecutor' must not be null";
        final OperationResult result = new OperationResult("Change build executor and shell info");

        if (!Platform.isWindows())
        {
            return result;
        }

        boolean notify = false;
        final VisualStudioDeveloperShellInfo info = settings.getUniqueExistingChild(VisualStudioDeveloperShellInfo.class);
        // The comparison must happen before the old info is removed; a changed executable or
        // argument list, not only the active flag, triggers the notification.
        if (hasVisualStudioDevShellInfoChanged(isShellActive, shellExecutable != null ? new TFile(shellExecutable) : null, shellArgs, info))
        {
            notify = true;
        }

        info.remove();

        final String path = shellExecutable != null ? FileUtility.convertPathToUniversalForm(shellExecutable) : "";
        // The new info is marked not generated, so persistConfigurationInternal writes it out.
        final VisualStudioDeveloperShellInfo updatedInfo = new VisualStudioDeveloperShellInfo(settings, isShellActive, path, shellArgs, false,
                useMsBuildExecutablePath);

        settings.addChild(updatedInfo);

        result.addMessagesFrom(setBuildExecutorAndPersist(executor, executable, persistChange));

        if (notify)
        {
            final ISoftwareSystemController controller = installation.getExtension(ISoftwareSystemController.class);
            if (controller.hasSoftwareSystem())
            {
                final CSharpShellExtension systemExtension = controller.getSoftwareSystem().getExtension(CSharpShellExtension.class);
                systemExtension.onShellActiveChanged(isShellActive);
            }
            else
            {
                dispatchConfigurationChanged();
            }
        }

        return result;
    }

    /**
     * Valid only while MSBuild is the configured executor; the check uses both the shell info and
     * the executable.
     */
    @Override
    public boolean isMsBuildOlderThanVs2019()
    {
        final BuildExecutorInfo buildExecutorInfo = settings.getUniqueExistingChild(BuildExecutorInfo.class);
        assert buildExecutorInfo != null : "BuildExecutorInfo must not be null in 'isMsBiuildOlderThanVs2019'";

        assert buildExecutorInfo.getExecutorType() == CSharpBuildExecutorType.MSBUILD : "executorType must be MSBuild in 'isMsBuildOlderThanVs2019'";

        return (MsBuildVersionChecker.isMsBuildOlderThan2019(settings.getUniqueExistingChild(VisualStudioDeveloperShellInfo.class),
                buildExecutorInfo.getExecutable()));
    }

    /**
     * Replaces the BuildExecutorInfo with one for the given type and executable, saving the
     * configuration only when asked. determineBuildExecutable is called for its issues; the stored
     * info keeps the executable as passed, which may be null.
     */
    public OperationResult setBuildExecutorAndPersist(final CSharpBuildExecutorType executorType, final TFile executable, final boolean persistChange)
    {
        assert executorType != null : "Parameter 'executorType' of method 'setBuildExecutor' must not be null";
        settings.removeChildren(BuildExecutorInfo.class);
        determineBuildExecutable(executorType, executable);
        settings.addChild(new BuildExecutorInfo(settings, executorType, executable));
        OperationResult result = null;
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
     * Returns null when no build executor has been set up, for example after initialization
     * stopped early.
     */
    public CSharpBuildExecutorType getBuildExecutorType()
    {
        final BuildExecutorInfo executorInfo = settings.getUniqueChild(BuildExecutorInfo.class);
        return executorInfo != null ? executorInfo.getExecutorType() : null;
    }

    @Override
    public IAssemblyDirectoryResolver createAssemblyDirectoryResolver()
    {
        return new AssemblyDirectoryResolver2();
    }

    @Override
    public IModelValidator createInstallationProfileValidator(final InstallationProfile profile)
    {
        return new InstallationProfileValidator(profile, installation.getExtension(IAssemblyLocator.class), true, true);
    }

    /**
     * Turns every active-profile and invalid-executable issue in the installation's current model
     * into an error; the input-modified flag is false because nothing was edited.
     */
    @Override
    public ValidationResult validateConfiguration()
    {
        final IssueFilter filter = new IssueFilter();
        filter.add(CSharpIssueId.ACTIVE_PROFILE_NOT_DEFINED);
        filter.add(CSharpIssueId.ACTIVE_PROFILE_NOT_FOUND);
        filter.add(CSharpIssueId.INVALID_BUILD_EXECUTABLE);

        final IssueList issues = installation.getCurrentModel().getIssueList(filter);
        final ValidationResult result = new ValidationResult(false);
        for (final Issue next : issues.getIssues())
        {
            result.addError(next.getDescription());
        }
        return result;
    }

    /**
     * Windows only, as the assertion requires.
     */
    @Override
    public IFileCollector createMsBuildExecutablesCollector()
    {
        assert Platform.isWindows() : "Method 'createMsBuildExecutablesCollector' must not be called on " + Platform.getOperatingSystemName();
        return new MsBuildExecutablesCollector();
    }

    /**
     * Starts with the fixed default MSBuild directory and adds each detected Visual Studio
     * location that exists as a directory; other locations are only logged.
     */
    @Override
    public List<TFile> getMsBuildSearchHints()
    {
        final List<TFile> hints = new ArrayList<>();
        hints.add(new TFile("C:/Program Files (x86)/MSBuild"));
        VisualStudioInstallationsDetector.getVisualStudioLocations().forEach(l -> {
            if (l.getFile().exists() && l.getFile().isDirectory())
            {
                hints.add(l.getFile());
            }
            else
            {
                LOG.debug("Not a valid directory: {}", l.getFile().getAbsolutePath());
            }
        });
        return hints;
    }

    /**
     * Returns the configured executor info whatever its type, despite the method's name; it is
     * null if none has been set up.
     */
    @Override
    public BuildExecutorInfo getMsBuildExecutorInfo()
    {
        return settings.getUniqueChild(BuildExecutorInfo.class);
    }

    @Override
    public Installation getInstallation()
    {
        return installation;
    }
}
