/*
 * Imports C/C++ build information into a software system from three kinds of input:
 * compile-command files (JSON, capture-tool files, Keil projects), directories of per-source
 * compiler capture files, and compiler-definition files. Imported directories come back as
 * DirectoryBean trees. createModules and updateModules take such beans and turn them into modules
 * with root directories and exclusions. The module-creating methods collect every model change in
 * one modification set and hand it to the finish-model processor given at construction, as their
 * last step. Reading a capture directory works in two stages: each capture file first becomes a
 * SourceFileBean with filtered options, then the beans are grouped by parent directory and joined
 * under their deepest common ancestor into a single tree.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.core.controller.system.WorkspaceExtension;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.filter.WildcardPatternExclude;
import com.landavex.sonargraph.core.model.filter.WorkspaceFilter;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.Path;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.RootDirectorySettings;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CCSpyDirectory;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusSystemSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CommandFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CxxConfigFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CxxConfigSettingsBlock;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ExcludedDirectoryNode;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.GroovyTemplateElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICompilerOption;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.IProjectAnalyzer;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleCompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileNode;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SystemCompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModuleType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICppImportExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ModuleInfo;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.SystemExtraInfo;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends CppExtension, whose inherited prepareToAddModules and moveRootSettings are used here.
 * The instance keeps only the finish-model processor; the Windows flag and the logger are shared
 * statics.
 */
public final class CppImportExtension extends CppExtension implements ICppImportExtension
{
    /**
     * Section of the compiler-definition file that importCxxConfigFile is currently reading.
     * PREFIX lasts until the first section marker, and a file that never leaves it is reported as
     * wrongly formatted.
     */
    private enum State
    {
        PREFIX,
        INTERNAL,
        C_SETTINGS,
        CPP_SETTINGS
    }

    //--------------------- Implementation ----------------------------------------------------------

    private static final Logger LOGGER = LoggerFactory.getLogger(CppImportExtension.class);
    /**
     * Evaluated once when the class loads; readCCSpyDirectoryFiles uses it to decide whether
     * captured source paths get their drive-letter cleanup.
     */
    private static boolean s_isWindows = Platform.isWindows();

    /**
     * Receives the modifications collected while creating modules. Both module-creating methods
     * call it last, after all model changes, and rely on it not being null.
     */
    private final IFinishModelProcessor m_fmp;

    public CppImportExtension(final Installation installation, final IFinishModelProcessor fmp)
    {
        m_fmp = fmp;
    }

    /**
     * Chooses an importer by file extension: JSON goes to the CMake helper, capture-tool files to
     * the capture helper and Keil project files to the Keil helper. Any other extension returns
     * null when assertions are disabled, so callers must handle a null list as well as an empty
     * one.
     */
    @Override
    public List<DirectoryBean> importCommandFile(final TFile commandFile)
    {
        assert commandFile != null : "Parameter 'commandFile' of method 'importCommandFile' must not be null";

        final String extension = FileUtility.getExtension(commandFile.getPath());

        final StringBuilder buffer = new StringBuilder(1024 * 64);
        List<DirectoryBean> result = null;
        if (CoreFileType.JSON.hasExtension(extension))
        {
            result = CMakeJsonHelper.importCommandFile(commandFile, buffer);
        }
        else if (CPlusPlusFileType.CTP_FILE.hasExtension(extension))
        {
            result = SotographCaptureFileHelper.importCommandFile(commandFile, buffer);
        }
        else if (CPlusPlusFileType.KEIL_UVISION_PROJECT_FILE.hasExtension(extension))
        {
            result = KeilImportHelper.importKeilProject(commandFile, buffer);
        }
        else
        {
            assert false : "Unknown file type for: " + commandFile.getName();
        }
        buffer.append('\n');
        return result;
    }

    /**
     * Imports the file and runs the inherited prepareToAddModules step against the system only
     * when the import produced at least one directory. Null or empty results are returned
     * unchanged.
     */
    @Override
    public List<DirectoryBean> readCommandFileForSystem(final SoftwareSystem system, final TFile commandFile, final OperationResult result)
    {
        List<DirectoryBean> dirs = importCommandFile(commandFile);
        if (dirs != null && !dirs.isEmpty())
        {
            dirs = prepareToAddModules(dirs, system);
        }
        return dirs;
    }

    /**
     * Reads the capture directory with deletion of obsolete capture files turned on, so capture
     * files whose source is gone are removed from disk as a side effect. It then applies the same
     * prepareToAddModules step as readCommandFileForSystem.
     */
    @Override
    public List<DirectoryBean> readCCSpyDirectoryForSystem(final SoftwareSystem system, final TFile dir)
    {
        assert system != null;
        assert dir != null;
        List<DirectoryBean> dirBeans = readCCSpyDirectory(dir, true);
        if (dirBeans != null && !dirBeans.isEmpty())
        {
            dirBeans = prepareToAddModules(dirBeans, system);
        }
        return dirBeans;
    }

    /**
     * Parses a compiler-definition file line by line as a small state machine. Section markers
     * switch the state and also choose the settings block that later option lines feed. The
     * outcome is set only when the whole file was read and at least one marker was found;
     * otherwise the result carries an error and no outcome.
     */
    @Override
    public OperationResultWithOutcome<CxxConfigFile> importCxxConfigFile(final TFile cxxConfig)
    {
        final OperationResultWithOutcome<CxxConfigFile> result = new OperationResultWithOutcome<>("Reading Sotograph Compiler Definition");
        String line;
        try (BufferedReader reader = new BufferedReader(new FileReader(cxxConfig)))
        {
            State state = State.PREFIX;
            final CxxConfigFile config = new CxxConfigFile();
            CxxConfigSettingsBlock settings = null;
            String lastOption = null;
            while ((line = reader.readLine()) != null)
            {
                line = line.trim();
                // Marker checks run before the comment filter below because the markers themselves
                // start with '#'.
                if (line.startsWith("#$# SOTO_INTERNAL_INFORMATION_START"))
                {
                    state = State.INTERNAL;
                    continue;
                }
                if (line.startsWith("#$# C_CONFIGURATION_START"))
                {
                    state = State.C_SETTINGS;
                    settings = config.getCSettings();
                    continue;
                }
                if (line.startsWith("#$# C++_CONFIGURATION_START"))
                {
                    state = State.CPP_SETTINGS;
                    settings = config.getCppSettings();
                    continue;
                }
                // Everything before the first marker is ignored, as are comment and blank lines in
                // every section.
                if (state == State.PREFIX || line.startsWith("#") || line.isEmpty())
                {
                    continue;
                }
                //Key/value pairs of the internal information section
                if (state == State.INTERNAL)
                {
                    final int equalsPos = line.indexOf("=");
                    // equalsPos > 0 skips lines without '=' as well as lines with an empty key.
                    // Keys other than the two below are accepted and ignored.
                    if (equalsPos > 0)
                    {
                        final String key = line.substring(0, equalsPos).trim();
                        final String value = line.substring(equalsPos + 1).trim();
                        switch (key)
                        {
                        case "VERSION":
                            config.setVersion(value);
                            break;
                        case "PRESENTATION_NAME":
                            config.setPresentationName(value);
                            break;
                        default:
                            break;
                        }
                    }
                }
                else
                {
                    // Only the C and C++ states reach this branch, and both assign settings when
                    // their marker is seen.
                    assert settings != null;
                    // In the bare form, the directory comes from the following line. That line is
                    // consumed here and is never treated as an option. A file that ends right
                    // after this flag is a format error and returns without an outcome.
                    if (line.equals("--sys_include"))
                    {
                        final String nextLine = reader.readLine();
                        if (nextLine == null)
                        {
                            result.addError(IOMessageCause.WRONG_FORMAT);
                            return result;
                        }
                        settings.addSysIncludeDirectory(nextLine.trim());
                        continue;
                    }
                    if (line.startsWith("--sys_include="))
                    {
                        final String dirPath = line.substring("--sys_include=".length()).trim();
                        settings.addSysIncludeDirectory(dirPath);
                        continue;
                    }

                    // Option lines are remembered in lastOption so that a following non-option
                    // line can be read as that option's value. The --sys_include lines above do
                    // not update it.
                    if (line.startsWith("-"))
                    {
                        settings.addOption(line, config);
                        lastOption = line;
                        continue;
                    }
                    // A value line is interpreted only after these two options. For example,
                    // '--gnu_version' followed by a version line switches on GNU mode and stores
                    // that line. Because lastOption is not cleared, later value lines overwrite
                    // the stored version, and value lines after any other option are dropped.
                    if ("--microsoft_version".equals(lastOption))
                    {
                        config.activateMicrosoftMode();
                        config.setMicrosoftVersion(line);
                    }
                    else if ("--gnu_version".equals(lastOption))
                    {
                        config.activateGnuMode();
                        config.setGnuVersion(line);
                    }
                }
            }
            // PREFIX here means no section marker was found at all, which also covers an empty
            // file.
            if (state == State.PREFIX)
            {
                result.addError(IOMessageCause.WRONG_FORMAT);
            }
            else
            {
                result.setOutcome(config);
            }
        }
        catch (final IOException e)
        {
            // Read failures, including a missing file, become an IO error with the exception
            // message and no outcome.
            result.addError(IOMessageCause.IO_EXCEPTION, e.getMessage());
        }

        return result;
    }

    /**
     * Records the command file in the system's C++ settings under its normalized absolute path,
     * replacing any earlier CommandFile entries. getCommandFileOrDirectory and canAddModules later
     * look it up there.
     */
    private void setupSystemWithCommandFile(final SoftwareSystem system, final TFile commandFile)
    {
        final Workspace ws = system.getUniqueExistingChild(Workspace.class);
        final CPlusPlusSystemSettings systemSettings = ws.getFirstChild(CPlusPlusSystemSettings.class);
        systemSettings.removeChildren(CommandFile.class);
        final CommandFile file = new CommandFile(systemSettings, commandFile.getNormalizedAbsoluteFile());
        systemSettings.addChild(file);
    }

    /**
     * Works like setupSystemWithCommandFile, but for the capture directory. CommandFile entries
     * are left untouched, so the settings can hold both kinds at once.
     */
    private void setupSystemWithCCSpyDir(final SoftwareSystem system, final TFile ccspyDir)
    {
        final Workspace ws = system.getUniqueExistingChild(Workspace.class);
        final CPlusPlusSystemSettings systemSettings = ws.getFirstChild(CPlusPlusSystemSettings.class);
        systemSettings.removeChildren(CCSpyDirectory.class);
        final CCSpyDirectory dir = new CCSpyDirectory(systemSettings, ccspyDir.getNormalizedAbsoluteFile());
        systemSettings.addChild(dir);
    }

    /**
     * Returns the first child of type cls from the system's C++ settings. It returns null when the
     * workspace has no such settings or the settings have no such child.
     */
    @Override
    public <T extends Path> T getCommandFileOrDirectory(final SoftwareSystem system, final Class<T> cls)
    {
        final Workspace ws = system.getUniqueExistingChild(Workspace.class);
        final CPlusPlusSystemSettings systemSettings = ws.getFirstChild(CPlusPlusSystemSettings.class);
        if (systemSettings != null)
        {
            return systemSettings.getFirstChild(cls);
        }
        return null;
    }

    /**
     * Gives the module one root directory path per bean. Each root gets its own
     * RootDirectorySettings, which holds the bean's excluded directories as paths relative to that
     * root directory rather than to the system directory.
     */
    private void setupModule(final com.landavex.sonargraph.core.model.workspace.Module module,
            final List<DirectoryBean> roots,
            //NOT YET USED:
            final Map<List<String>, CompilerOptions> optionMap)
    {
        final SoftwareSystem system = module.getParent(SoftwareSystem.class);
        for (final DirectoryBean root : roots)
        {
            final RootDirectoryPath rootPath = new CppRootDirectoryPath(module, system, root.getDirectory());
            module.addChild(rootPath);
            final RootDirectorySettings settings = new RootDirectorySettings(rootPath);
            rootPath.addChild(settings);
            for (final TFile excluded : root.getAllExcludedDirectories())
            {
                final String relativePath = FileUtility.calculateRelativePath(excluded, root.getDirectory());
                final ExcludedDirectoryNode en = new ExcludedDirectoryNode(settings, relativePath);
                settings.addChild(en);
            }
        }
    }

    @Override
    public OperationResult createModules(final IWorkerContext workerContext, final SoftwareSystem system, final Collection<String> moduleNames,
            final TFile commandFile, final TFile ccspyDir, final Map<String, List<DirectoryBean>> rootsPerModule)
    {
        final Map<List<String>, CompilerOptions> optionMap = new HashMap<>();

        final OperationResult result = new OperationResult("Create Modules from Command File / Capturing Files");

        final WorkspaceExtension wsExt = system.getExtension(WorkspaceExtension.class);
        // Collects what every createModule call changes, so that a single finishModification call
        // at the end covers all new modules.
        final EnumSet<Modification> modification = EnumSet.noneOf(Modification.class);
        boolean systemSetupCalled = false;

        // The module type is fixed for the whole call by which of the two inputs are present; a
        // non-null command file always selects CMAKE_JSON.
        final CPlusPlusModuleType moduleType;
        if (commandFile == null)
        {
            moduleType = (ccspyDir == null ? CPlusPlusModuleType.CAPTURE : CPlusPlusModuleType.MANUAL);
        }
        else
        {
            moduleType = CPlusPlusModuleType.CMAKE_JSON;
        }
        for (final String moduleName : moduleNames)
        {
            final com.landavex.sonargraph.core.model.workspace.Module module = wsExt.createModule(moduleType, moduleName, //
                    "", modification);
            assert module != null;
            // The system-level record of the input is written only once, right after the first
            // module exists. With an empty name collection nothing is recorded, yet
            // finishModification still runs.
            if (!systemSetupCalled)
            {
                if (commandFile != null)
                {
                    setupSystemWithCommandFile(system, commandFile);
                }
                else if (ccspyDir != null)
                {
                    setupSystemWithCCSpyDir(system, ccspyDir);
                }
                systemSetupCalled = true;
            }
            // rootsPerModule needs an entry for each module name, because setupModule iterates
            // over the list it receives.
            setupModule(module, rootsPerModule.get(moduleName), (ccspyDir == null ? optionMap : null));
        }
        assert m_fmp != null;
        // Runs after all modules are built, so the processor sees the complete set of
        // modifications. The system is then flagged as needing a save.
        m_fmp.finishModification(workerContext, system, modification, result);
        system.setNeedsSave(true);

        return result;
    }

    /**
     * Prepares existing modules for a fresh import. It removes every CompilerOptions child from
     * the system settings. Every C++ root of every module gets a RootDirectorySettings, created if
     * missing and otherwise cleared of SourceFileNode children. Each imported bean is then passed
     * to markAndLockRoot with that root's directory and its excluded directory names.
     */
    @Override
    public void updateModules(final List<? extends CPlusPlusModule> modules, final CPlusPlusSystemSettings systemSettings,
            final List<DirectoryBean> roots)
    {
        assert modules != null : "Parameter 'modules' of method 'resetModules' must not be null";
        assert systemSettings != null : "Parameter 'systemSettings' of method 'resetModules' must not be null";
        assert roots != null : "Parameter 'roots' of method 'resetModules' must not be null";

        //If remaining compiler options should be retained, this needs to be changed!
        systemSettings.removeChildren(CompilerOptions.class);

        for (final com.landavex.sonargraph.core.model.workspace.Module module : modules)
        {
            for (final CppRootDirectoryPath root : module.getChildren(CppRootDirectoryPath.class))
            {
                RootDirectorySettings rootDirSettings = root.getFirstChild(RootDirectorySettings.class);
                if (rootDirSettings == null)
                {
                    rootDirSettings = new RootDirectorySettings(root);
                    root.addChild(rootDirSettings);
                }
                else
                {
                    rootDirSettings.removeChildren(SourceFileNode.class);
                }
                // Collected once per root, before the bean loop, so every bean is marked with the
                // same exclusion list for that root.
                final List<String> excludedDirs = rootDirSettings.getChildren(ExcludedDirectoryNode.class).stream().map(n -> n.getShortName())
                        .collect(Collectors.toList());
                // Every bean is marked against every root of every module, so the work grows with
                // modules times roots times beans.
                for (final DirectoryBean beanRoot : roots)
                {
                    beanRoot.markAndLockRoot(root.getFile(), excludedDirs);
                }
            }
        }
    }

    /**
     * Static entry point that delegates to the inherited moveRootSettings; root settings are the
     * only elements moved by this call.
     */
    public static void moveElements(final CPlusPlusModule sourceModule, final CPlusPlusModule targetModule)
    {
        CppImportExtension.moveRootSettings(sourceModule, targetModule);
    }

    /**
     * True only when a system is open and its C++ settings already record an entry of type cls,
     * that is, after the matching setup step ran for a command file or capture directory.
     */
    @Override
    public boolean canAddModules(final ISoftwareSystemProvider provider, final Class<? extends Path> cls)
    {
        if (provider.hasSoftwareSystem() && getCommandFileOrDirectory(provider.getSoftwareSystem(), cls) != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Analyses a directory tree directly. The analyzer is returned only when analyze reports
     * success; otherwise the result is null, so callers never receive an analyzer whose analysis
     * failed.
     */
    @Override
    public IProjectAnalyzer analyzeProject(final IWorkerContext workerContext, final TFile dir, final List<TFile> systemIncludeDirectories,
            final List<TFile> extraIncludeDirs)
    {
        final CppProjectAnalyzer analyzer = new CppProjectAnalyzer(dir, systemIncludeDirectories, extraIncludeDirs);
        if (analyzer.analyze(workerContext))
        {
            return analyzer;
        }
        return null;
    }

    /**
     * Same contract as the directory overload, but the analyzer starts from an existing system and
     * a compiler-definition name.
     */
    @Override
    public IProjectAnalyzer analyzeProject(final IWorkerContext workerContext, final SoftwareSystem system, final String cdefName,
            final List<TFile> systemIncludeDirectories, final List<TFile> extraIncludeDirs)
    {
        final CppProjectAnalyzer analyzer = new CppProjectAnalyzer(system, cdefName, systemIncludeDirectories, extraIncludeDirs);
        if (analyzer.analyze(workerContext))
        {
            return analyzer;
        }
        return null;
    }

    /**
     * Adds an exclusion to the workspace filter. The pattern is stored exactly as given, so
     * callers must supply the wildcard form.
     */
    private void addExcludePattern(final WorkspaceFilter filter, final String pattern)
    {
        filter.addChild(new WildcardPatternExclude(filter, pattern));
    }

    /**
     * Create modules from the given module infos and configure the system with the given extra information.
     */
    @Override
    public OperationResult createManualModulesAndConfigureSystem(final IWorkerContext workerContext, final SoftwareSystem system,
            final List<ModuleInfo> modules, final SystemExtraInfo extraInfo)
    {
        // All modifications go into one set and are finished together at the end, in the same way
        // as createModules.
        final OperationResult result = new OperationResult("Creating modules and configuring system");
        final EnumSet<Modification> modification = EnumSet.noneOf(Modification.class);
        final WorkspaceExtension wsExt = system.getExtension(WorkspaceExtension.class);
        final TFile rootDir = system.getDirectoryFile();
        final Workspace ws = system.getUniqueExistingChild(Workspace.class);
        final WorkspaceFilter wsFilter = ws.getWorkspaceFilter();

        // For each module, this creates a MANUAL module and an 'Any Compiler'
        // ModuleCompilerOptions under its settings. It adds one root path per bean, without
        // RootDirectorySettings, and an 'Options' template that lists the module's options.
        for (final ModuleInfo moduleInfo : modules)
        {
            final com.landavex.sonargraph.core.model.workspace.Module module = wsExt.createModule(CPlusPlusModuleType.MANUAL,
                    moduleInfo.getName(), //
                    "", modification);
            assert module != null;

            final ModuleSettings settings = module.getUniqueExistingChild(ModuleSettings.class);
            final ModuleCompilerOptions moduleOptions = new ModuleCompilerOptions(settings, "Any Compiler");
            settings.addChild(moduleOptions);

            for (final DirectoryBean rootBean : moduleInfo.getRoots())
            {
                final RootDirectoryPath rootPath = new CppRootDirectoryPath(module, system, rootBean.getDirectory());
                module.addChild(rootPath);
                for (final TFile excludedDir : rootBean.getAllExcludedDirectories())
                {
                    final String relPath = FileUtility.calculateRelativePath(excludedDir, rootDir);
                    addExcludePattern(wsFilter, relPath + "/**");
                }
            }
            final StringWriter buffer = new StringWriter(1024);
            final PrintWriter out = new PrintWriter(buffer);
            for (final String opt : moduleInfo.getOptions())
            {
                // When the options object recognizes the option, its persisted form is written;
                // otherwise the raw text is written, so no option is missing from the template.
                final ICompilerOption copt = moduleOptions.addOption(opt);
                if (copt != null)
                {
                    out.println(copt.getValueForPersistence());
                }
                else
                {
                    out.println(opt);
                }
            }
            moduleOptions.addChild(new GroovyTemplateElement(moduleOptions, "Options", buffer.toString()));
        }

        // Excluded files become patterns exactly as given, with no relative-path conversion.
        for (final String excluded : extraInfo.getExcludedFiles())
        {
            addExcludePattern(wsFilter, excluded);
        }
        final CPlusPlusSystemSettings systemSettings = ws.getUniqueExistingChild(CPlusPlusSystemSettings.class);
        SystemCompilerOptions systemOptions;
        // An existing system-level options object named 'Any Compiler' is reused. Its 'Options'
        // template supplies the starting list and is then removed, to be replaced by the single
        // template rebuilt below.
        systemOptions = systemSettings.getFirstChild(s -> s.getShortName().equals("Any Compiler"), SystemCompilerOptions.class);
        GroovyTemplateElement optionsTemplate = null;
        if (systemOptions == null)
        {
            systemOptions = new SystemCompilerOptions(systemSettings, "Any Compiler");
            systemSettings.addChild(systemOptions);
        }
        else
        {
            optionsTemplate = systemOptions.getUniqueChild(GroovyTemplateElement.class);
        }
        final List<String> options = new ArrayList<>();
        if (optionsTemplate != null)
        {
            // Lines from the old template keep their order and come first; new options are
            // appended after them.
            options.addAll(StringUtility.multiLineStringToList(optionsTemplate.getTemplateText()));
            optionsTemplate.remove();
        }
        for (final String opt : extraInfo.getOptions())
        {
            // An option is skipped when its raw text already appears in the list, whether from the
            // old template or from an earlier entry of extraInfo. A skipped option is neither
            // added to systemOptions nor written again.
            if (!options.contains(opt))
            {
                final ICompilerOption copt = systemOptions.addOption(opt);
                if (copt != null)
                {
                    options.add(copt.getValueForPersistence());
                }
                else
                {
                    options.add(opt);
                }
            }
        }
        final StringWriter buffer = new StringWriter(1024);
        final PrintWriter out = new PrintWriter(buffer);
        for (final String opt : options)
        {
            out.println(opt);
        }
        // The rebuilt template always exists afterwards; when there are no options, its text is
        // empty.
        optionsTemplate = new GroovyTemplateElement(systemOptions, "Options", buffer.toString());
        systemOptions.addChild(optionsTemplate);
        m_fmp.finishModification(workerContext, system, modification, result);
        system.setNeedsSave(true);
        return result;
    }

    /**
     * Read in a ccspy directory. The method assumes that each file in the directory contains in the first two
     * lines the current working directory and
     * the path to a file for which we should use the calling parameters for parsing.
     * If obsolete files should be deleted, compiler capture files of source files which cannot be read are ignored and removed.
     * @param dir The directory where the compiler capture files live (must not be null).
     * @return A source file bean with its options for each captured file.
     */
    private List<SourceFileBean> readCCSpyDirectoryFiles(final TFile dir, final boolean deleteObsoleteFiles)
    {
        // Capture files are the .txt files directly inside dir. Each file holds the working
        // directory, then the source path, then option lines up to the first empty line or the end
        // of the file.
        assert dir != null && dir.isDirectory();

        final TFile[] files = dir.listFiles((d, n) -> n.endsWith(".txt"));
        // Maps an option list to a stored equal list, so a bean can reuse a list stored earlier
        // for equal options instead of keeping its own copy.
        final Map<List<String>, List<String>> optMap = new THashMap<>();
        final List<SourceFileBean> result = new ArrayList<>();
        // Normalized source paths seen so far. A source captured by two files is kept only from
        // the first file in listFiles order.
        final Set<String> foundFiles = new THashSet<>();
        if (files != null)
        {
            for (final TFile ccspyFile : files)
            {
                SourceFileBean bean = null;
                String srcPath = null;
                try (BufferedReader reader = new BufferedReader(new FileReader(ccspyFile.getPath())))
                {
                    final String cwdPath = reader.readLine();
                    srcPath = reader.readLine();
                    if (cwdPath == null || srcPath == null)
                    {
                        // This exception is caught below like any other read error: it is logged
                        // and, when deleting is on, the capture file is removed.
                        throw new IOException("Capture file has fewer than two lines");
                    }

                    if (s_isWindows)
                    {
                        // On Windows, everything before the drive letter at the last colon is cut
                        // off. For example, 'abc:C:/src/a.cpp' has its last colon at 5 and becomes
                        // 'C:/src/a.cpp'. A plain 'C:/src/a.cpp' has its colon at 1 and stays
                        // unchanged.
                        final int lastColon = srcPath.lastIndexOf(':');
                        //Keep only the part starting at the drive letter
                        if (lastColon > 1)
                        {
                            final String fixedVersion = srcPath.substring(lastColon - 1);
                            LOGGER.debug("Fixed ccspy file path from '" + srcPath + "' to '" + fixedVersion + "'");
                            srcPath = fixedVersion;
                        }
                    }

                    final TFile cwd = new TFile(cwdPath);

                    String opt;
                    List<String> options = new ArrayList<>();
                    boolean expectIncludeDir = false;
                    String dirOpt = "-I";
                    // Reads option lines until an empty line or the end of the file. Only -D
                    // defines and include-directory forms are kept; every other option is dropped.
                    while ((opt = reader.readLine()) != null && opt.length() > 0)
                    {
                        String incDirPath = null;
                        opt = opt.trim();
                        // Set when the previous line was an include flag with nothing attached, so
                        // this whole line is the directory. For example, '-I' followed by the line
                        // 'inc' is handled the same as '-Iinc'.
                        if (expectIncludeDir)
                        {
                            expectIncludeDir = false;
                            incDirPath = opt;
                        }
                        else if (opt.startsWith("-D"))
                        {
                            options.add(opt);
                        }
                        else if (opt.startsWith("-I"))
                        {
                            incDirPath = opt.substring("-I".length());
                        }
                        else if (opt.startsWith("--include="))
                        {
                            incDirPath = opt.substring("--include=".length());
                        }
                        else if (opt.startsWith("-isystem"))
                        {
                            dirOpt = "-isystem=";
                            incDirPath = opt.substring("-isystem".length());
                        }
                        else if (opt.startsWith("-iquote"))
                        {
                            incDirPath = opt.substring("-iquote".length());
                        }
                        else if (opt.startsWith("-include"))
                        {
                            incDirPath = opt.substring("-include".length());
                        }
                        else if (opt.startsWith("-external:I"))
                        {
                            dirOpt = "-isystem=";
                            incDirPath = opt.substring("-external:I".length());
                        }
                        else if (opt.startsWith("-F") && Platform.isMac())
                        {
                            dirOpt = "-F";
                            incDirPath = opt.substring(2);
                        }
                        if (incDirPath != null)
                        {
                            // An empty remainder means the directory is on the next line, which
                            // the expectIncludeDir branch above handles.
                            if (incDirPath.length() == 0)
                            {
                                expectIncludeDir = true;
                            }
                            else
                            {
                                // A leading '=' is dropped, as in '-isystem=/x'. Relative
                                // directories are resolved against the captured working directory
                                // before normalizing; for example, '-Iinc' with working directory
                                // /w becomes '-I/w/inc'.
                                if (incDirPath.startsWith("="))
                                {
                                    incDirPath = incDirPath.substring(1);
                                }
                                TFile incDir = new TFile(incDirPath);
                                if (!incDir.isAbsolute())
                                {
                                    incDir = new TFile(cwd, incDirPath);
                                }
                                options.add(dirOpt + incDir.getNormalizedAbsolutePath());
                                dirOpt = "-I";

                            }
                        }
                    }
                    options = CommandLineHelper.filterAndNormalizeItems(cwd, options, false);
                    // Relative source paths are resolved against the same working directory and
                    // then normalized, so the duplicate check compares normalized absolute paths.
                    TFile src = new TFile(srcPath);
                    if (!src.isAbsolute())
                    {
                        src = new TFile(cwd, srcPath);
                    }

                    src = src.getNormalizedAbsoluteFile();
                    final String srcNormalized = src.getPath();

                    boolean added;
                    // A bean is created only for the first occurrence of a source and, when
                    // deleting is on, only if the source is readable. An unreadable source leaves
                    // bean null, which triggers deletion of its capture file below.
                    if ((added = foundFiles.add(srcNormalized)) && (!deleteObsoleteFiles || src.canRead()))
                    {
                        //Share identical option lists between beans
                        final List<String> storedOpts = optMap.put(options, options);
                        // put returns the list stored earlier under an equal key, and that earlier
                        // list is then used for this bean.
                        if (storedOpts != null)
                        {
                            options = storedOpts;
                        }
                        bean = new SourceFileBean(src, options);
                        result.add(bean);
                    }
                    // A duplicate source is logged as an error. With deleting on, its capture file
                    // is deleted too, because bean stays null.
                    if (!added)
                    {
                        LOGGER.error("Source already added via another ccspy file: " + srcNormalized);
                    }
                }
                catch (final FileNotFoundException e)
                {
                    //Just remove the file
                }
                catch (final IOException e)
                {
                    LOGGER.error("Problem reading " + ccspyFile.getPath(), e);
                }
                // Deletion covers every case that left bean null: a missing capture file, a read
                // error, too few lines, an unreadable source or a duplicate source. The log
                // message names srcPath, which is still null if reading stopped before the second
                // line.
                if (deleteObsoleteFiles && bean == null)
                {
                    try
                    {
                        LOGGER.debug("Deleted ccspy file because '" + srcPath + "' cannot be read");
                        ccspyFile.rm();
                    }
                    catch (final IOException e)
                    {
                        LOGGER.error("Problems deleting " + ccspyFile.getPath(), e);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Counts the leading positions where both lists hold equal files. For example, [/, /a, /a/b]
     * and [/, /a, /a/c] give 2, and an empty list gives 0.
     */
    private int getLengthOfCommonPrefix(final List<TFile> first, final List<TFile> second)
    {
        int result = 0;
        final int minSize = Math.min(first.size(), second.size());

        while (result < minSize && first.get(result).equals(second.get(result)))
        {
            result++;
        }
        return result;
    }

    /**
     * Looks up or creates the bean for dir, keyed by absolute path so each directory has exactly
     * one bean. An existing bean without a parent is attached to the given parent here; this is
     * how the directory beans first created with no parent are hooked into the tree. A bean that
     * already has a parent keeps it.
     */
    private DirectoryBean getBean(final Map<String, DirectoryBean> dirMap, final DirectoryBean parent, final TFile dir)
    {
        assert dirMap != null;
        assert dir != null;

        final String dirPath = dir.getAbsolutePath();
        DirectoryBean dirBean = dirMap.get(dirPath);
        if (dirBean == null)
        {
            dirBean = new DirectoryBean(parent, dir);
            dirMap.put(dirPath, dirBean);
        }
        else if (parent != null && dirBean.getParent() == null)
        {
            parent.addSubDirectory(dirBean);
        }
        return dirBean;
    }

    @Override
    public List<DirectoryBean> readCCSpyDirectory(final TFile dir, final boolean deleteObsoleteFiles)
    {
        // Builds one directory tree from the capture files. Sources are grouped into one bean per
        // parent directory, and those beans are then joined below their deepest common ancestor.
        // The result is empty when there are no sources or when two directories share no leading
        // path entry; otherwise it holds the single top bean.
        List<SourceFileBean> sources = readCCSpyDirectoryFiles(dir, deleteObsoleteFiles);

        if (sources.isEmpty())
        {
            return Collections.emptyList();
        }
        final Map<String, DirectoryBean> dirMap = new THashMap<>();
        final List<DirectoryBean> newBeans = new ArrayList<>();
        // newBeans keeps directories in first-seen order, and the first one serves as the
        // reference path for the merge below.
        for (final SourceFileBean src : sources)
        {
            final TFile srcFile = src.getFile();
            final TFile d = srcFile.getParentFile();
            assert d != null;
            final String dirPath = d.getAbsolutePath();
            DirectoryBean dirBean = dirMap.get(dirPath);
            if (dirBean == null)
            {
                dirBean = new DirectoryBean(null, d);
                dirMap.put(dirPath, dirBean);
                newBeans.add(dirBean);
            }
            dirBean.addFile(src);
        }

        DirectoryBean root = null;
        // With exactly one directory, that directory's bean is the root, with no ancestor beans
        // added.
        if (newBeans.size() == 1)
        {
            root = newBeans.get(0);
        }
        else if (newBeans.size() > 1)
        {
            // Each path list holds the directory's base directories reversed, followed by the
            // directory itself, so the last index is the directory.
            List<TFile> baseDirs = FileUtility.getBaseDirectoriesOf(newBeans.get(0).getDirectory());
            Collections.reverse(baseDirs);
            baseDirs.add(newBeans.get(0).getDirectory());
            for (int i = 1; i < newBeans.size(); i++)
            {
                List<TFile> otherBaseDirs = FileUtility.getBaseDirectoriesOf(newBeans.get(i).getDirectory());
                Collections.reverse(otherBaseDirs);
                otherBaseDirs.add(newBeans.get(i).getDirectory());
                final int lengthOfCommonPrefix = getLengthOfCommonPrefix(baseDirs, otherBaseDirs);
                // With no shared leading entry, a single tree is impossible, so the whole result
                // is empty.
                if (lengthOfCommonPrefix <= 0)
                {
                    return Collections.emptyList();
                }
                // Worked example: reference [/, /a, /a/b] and other [/, /a, /a/c] share 2 entries,
                // so sharedRoot is /a. Beans for /a/b and /a/c are fetched or created as children
                // along the chain below /a. The reference then shrinks to [/, /a], so later
                // directories are compared only against the common part.
                final TFile sharedRoot = baseDirs.get(lengthOfCommonPrefix - 1);
                root = getBean(dirMap, null, sharedRoot);
                DirectoryBean currentParent = root;
                for (int j = lengthOfCommonPrefix; j < baseDirs.size(); j++)
                {
                    currentParent = getBean(dirMap, currentParent, baseDirs.get(j));
                }
                currentParent = root;
                for (int j = lengthOfCommonPrefix; j < otherBaseDirs.size(); j++)
                {
                    currentParent = getBean(dirMap, currentParent, otherBaseDirs.get(j));
                }
                baseDirs = baseDirs.subList(0, lengthOfCommonPrefix);
            }
            // Climbs from the last shared root through parent links to the topmost bean, which is
            // returned as the single tree root.
            while (root.getParent() != null)
            {
                root = root.getParent();
            }
        }
        return List.of(root);
    }

}
