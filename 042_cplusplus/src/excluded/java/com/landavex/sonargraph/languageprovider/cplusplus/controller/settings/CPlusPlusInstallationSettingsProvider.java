/*
 * Manages the C/C++ compiler definitions of one installation: it attaches a settings element with
 * a definition search path to the installation, and reads the search path, the
 * installation-specific directory and the active definition id from a properties file under the
 * user home directory. On Windows it also generates Visual Studio definitions. Definitions come
 * from three sources: built-in resources, generated files and search-path files. Each is loaded
 * into a child of the settings element, and names stay unique because a reload replaces the child
 * with the same name. The active definition is marked by a single NamedElementProxy child, and the
 * field activeDefinitionId holds the name it should point to. finishInitialization must run once
 * before the other methods, because they look up that settings element and the set of generated
 * ids it fills in.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.event.EventManager;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.SearchPath;
import com.landavex.foundation.utilities.ExceptionUtility;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Platform;
import com.landavex.sonargraph.core.foundation.common.base.IBooleanValidator;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElementProxy;
import com.landavex.sonargraph.core.model.event.ConfigurationModifiedEvent;
import com.landavex.sonargraph.core.model.event.SearchPathModifiedEvent;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SignatureElement;
import com.landavex.sonargraph.core.model.system.settings.InstallationSearchPath;
import com.landavex.sonargraph.core.model.system.settings.InstallationSettings;
import com.landavex.sonargraph.core.model.system.settings.SearchPathDelta;
import com.landavex.sonargraph.core.persistence.system.settings.SearchPathFilePersistence;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusResourceProviderAdapter.CPlusPlusResourceType;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppCauses;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.VisualStudioCompilerDefinitionGenerationIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.BuiltInCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusInstallationSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerDefinitionSearchPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.GeneratedInstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICompilerDefinitionPersistence;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.IPersistenceProviderFactory;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionBuilder;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionDelta;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionFromFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.CppCompilerDefinitionSearchPathIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.persistence.installation.CompilerDefinitionPersistenceProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.persistence.installation.PersistenceProviderFactory;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles C/C++ installation settings.
 */
public final class CPlusPlusInstallationSettingsProvider extends Extension implements ICPlusPlusInstallationExtension

{

    /**
     * Properties file kept directly under cppUserHomeDir. finishInitialization reads it and
     * persistConfiguration writes it. It holds the search path plus the keys
     * "activeCompilerDefinition" and "installationSpecificCompilerDefinitionsDir".
     */
    public static final String CONFIG_FILE_NAME = "CPlusPlusConfiguration.properties";

    /**
     * Marks an argument of setActiveCompilerDefinitionByPath as a definition id rather than a file
     * path. For example, "CPlusPlus:Foo" activates the id "Foo".
     */
    private static final String DEFINITION_ID_PREFIX = "CPlusPlus:";

    /**
     * Subdirectory of cppUserHomeDir that getGeneratedDir uses when no generatedDefinitionPath was
     * given.
     */
    static final String GENERATED_DIR_NAME = "generated";
    private final static Logger LOGGER = LoggerFactory.getLogger(CPlusPlusInstallationSettingsProvider.class);
    /**
     * Root for the config file. It is the fallback installation-specific directory and the base
     * handed to the CompilerDefinitionSearchPath.
     */
    private final TFile cppUserHomeDir;
    private final Installation installation;
    private final IPersistenceProviderFactory persistenceProviderFactory;

    /**
     * Name the active definition should have; it can run ahead of the proxy.
     * registerLoadedDefinition re-points the proxy when a freshly loaded definition carries this
     * name, and loadRelevantDefinitions resolves it again by name. It is set to null by
     * clearActiveDefinition and by persistSearchPath when the active definition leaves the search
     * path.
     */
    private String activeDefinitionId;
    /**
     * May be injected through the constructor; otherwise generateVisualStudioDefinitions creates
     * it on first use. While it is null, listFailedDefinitions and generateCompilerDefinitions do
     * nothing, and getDefaultDefinitionIdForPlatform has no Visual C++ fallback.
     */
    private ConfigurationManager visualCppConfigurator;
    /**
     * File names without extension of the definitions produced by the last successful generation,
     * kept in generation order. finishInitialization fills it (with an empty set off Windows), and
     * loadCompilerDefinition and loadRelevantDefinitions read it, so both depend on initialization
     * having run.
     */
    private Set<String> generatedDefinitionIds;
    /**
     * Optional override for the generated-definitions directory; null selects
     * cppUserHomeDir/generated.
     */
    private final String generatedDefinitionPath;

    /**
     * Stays false while finishInitialization sets the first active definition. This keeps
     * clearActiveDefinition and replaceActiveDefinitionProxy from dispatching
     * ConfigurationModifiedEvent during startup. Both exits of finishInitialization set it to
     * true.
     */
    private boolean initialized = false;

    /**
     * @param installation to be used
     * @param cppUserHomeDir == user home dir that is used to persist config data and to store generated C++ compiler definitions. The installation settings storage directory.
     */
    public CPlusPlusInstallationSettingsProvider(Installation installation, TFile cppUserHomeDir, String generatedDefinitionPath)
    {
        // Uses the shared persistence factory and no configurator, so on Windows a
        // VisualCppConfigurator is created on the first generation run.
        this(installation, cppUserHomeDir, generatedDefinitionPath, PersistenceProviderFactory.INSTANCE, null);
    }

    /**
     * @param installation to be used
     * @param cppUserHomeDir that is used to persist config data and to store generated C++ compiler definitions
     */
    public CPlusPlusInstallationSettingsProvider(Installation installation, TFile cppUserHomeDir, String generatedDefinitionPath,
            IPersistenceProviderFactory providerFactory, ConfigurationManager visualCppConfigurator)
    {
        // Only these three are required; generatedDefinitionPath and visualCppConfigurator may be
        // null.
        assert installation != null : "Parameter 'installation' of method 'InstallationSettingsProvider' must not be null";
        assert cppUserHomeDir != null : "Parameter 'cppUserHomeDir' of method 'InstallationSettingsProvider' must not be null";
        assert providerFactory != null : "Parameter 'providerFactory' of method 'CppInstallationSettingsProvider' must not be null";
        this.installation = installation;
        this.cppUserHomeDir = cppUserHomeDir;
        this.persistenceProviderFactory = providerFactory;
        this.generatedDefinitionPath = generatedDefinitionPath;
        this.visualCppConfigurator = visualCppConfigurator;
    }

    /**
     *
     * @return the configured directory to write generated compiler defintions to. 
     */
    TFile getGeneratedDir()
    {
        // With a null override and home "/h" the result is "/h/generated". A non-null override is
        // used as given, not resolved against the home directory.
        if (generatedDefinitionPath == null)
        {
            return new TFile(cppUserHomeDir, GENERATED_DIR_NAME);
        }
        return new TFile(generatedDefinitionPath);
    }

    @Override
    public ITextValidator getDefinitionNameValidator()
    {
        // A fresh validator bound to the installation on each call. createCompilerDefinition calls
        // it with a null current value to reject a name that already exists.
        return new CompilerDefinitionNameValidator(installation);
    }

    @Override
    public IBooleanValidator<InstCompilerDefinition> getActiveDefinitionValidator()
    {
        return new ActiveDefinitionValidator();
    }

    /**
     * Sets up the basic structure of the installation with initial settings.
     * Where needed, it adds an issue to the installation.
     */
    public void finishInitialization(OperationResult result)
    {
        // Must run exactly once per installation: the assert below expects that no settings child
        // has been attached yet.
        assert result != null : "Parameter 'result' of method 'finishInitialization' must not be null";

        CPlusPlusInstallationSettings settings = installation.getUniqueChild(CPlusPlusInstallationSettings.class);

        assert settings == null : "No child of type '" + CPlusPlusInstallationSettings.class.getName() + "' expected";

        InstallationSearchPath searchPath = null;

        // The settings element and its search path are attached before anything else, because
        // every helper called below finds them through getUniqueChild on the installation.
        settings = new CPlusPlusInstallationSettings(installation);
        installation.addChild(settings);

        searchPath = new CompilerDefinitionSearchPath(settings, cppUserHomeDir);

        settings.addChild(searchPath);

        //Read path configuration
        if (!cppUserHomeDir.exists())
        {
            // mkdirs also creates missing parents; its boolean result is not checked, only the
            // assert below.
            cppUserHomeDir.mkdirs();
        }

        assert cppUserHomeDir.exists();

        // Generate compiler definitions ot _use_ and remeber their name for later reference.
        // The update of the model is done later
        if (Platform.isWindows())
        {
            generateVisualStudioDefinitions(DefaultWorkerContext.INSTANCE);
        }
        else
        {
            // An empty set lets the lookups in loadCompilerDefinition and the loop in
            // loadRelevantDefinitions run on other platforms without generation.
            generatedDefinitionIds = Collections.emptySet();
        }

        TFile configFile = getConfigFile();

        // Without a config file, control skips to activateDefaultDefinition below.
        if (configFile.exists())
        {
            // The factory must return a SearchPathFilePersistence for a config file, or this cast
            // fails.
            SearchPathFilePersistence preferenceProvider = (SearchPathFilePersistence)persistenceProviderFactory
                    .createPreferenceProvider(configFile);
            // A failed load becomes an issue on the search path element, but processing goes on
            // with whatever values the provider returns.
            preferenceProvider.load(result);

            if (result.isFailure())
            {
                searchPath.addIssue(new CppCompilerDefinitionSearchPathIssue(searchPath, result.getDescription()));
            }

            final String instSpecDirPath = preferenceProvider.getValue("installationSpecificCompilerDefinitionsDir");

            // A missing or blank value, for example "  " which trims to length 0, selects
            // cppUserHomeDir. A path that is not an existing directory adds an issue, logs a
            // warning and also falls back to cppUserHomeDir.
            if (instSpecDirPath != null && instSpecDirPath.trim().length() != 0)
            {
                final TFile instSpecDir = new TFile(instSpecDirPath);
                if (!instSpecDir.exists() || !instSpecDir.isDirectory())
                {
                    final String msg = "Specified path '" + instSpecDirPath
                            + "' for installation specific compiler definitions points to an invalid directory";
                    searchPath.addIssue(new CppCompilerDefinitionSearchPathIssue(searchPath, msg));

                    LOGGER.warn(msg + "; using the default directory '" + cppUserHomeDir.getNormalizedAbsolutePath() + "'");
                    searchPath.setInstSpecificDir(cppUserHomeDir);
                }
                else
                {
                    searchPath.setInstSpecificDir(instSpecDir);
                }
            }
            else
            {
                searchPath.setInstSpecificDir(cppUserHomeDir);
            }

            // The stored directories are appended to the search path of the newly created element.
            for (TFile dir : preferenceProvider.getSearchPath().getDirectories())
            {
                searchPath.getSearchPath().add(dir);
            }

            // This local shadows the field. The field is changed only through setActiveDefinition
            // or setActiveCompilerDefinitionId below.
            String activeDefinitionId = preferenceProvider.getValue("activeCompilerDefinition");

            // A blank stored id is handled like a missing config file and falls through to
            // activateDefaultDefinition.
            if (activeDefinitionId != null && activeDefinitionId.trim().length() > 0)
            {
                // Looks up an already attached child first; otherwise it loads from the built-in,
                // generated or search-path sources and registers the result as a child.
                OperationResultWithOutcome<InstCompilerDefinition> activeDefinitionResult = getCompilerDefinition(activeDefinitionId);
                if (!activeDefinitionResult.isFailure() && activeDefinitionResult.getOutcome() != null)
                {
                    setActiveDefinition(activeDefinitionResult.getOutcome());
                }
                else
                {
                    String msg = "C++ compiler definition '" + activeDefinitionId + "' cannot be set as active definition."
                            + " Applying default definition if possible.";
                    LOGGER.warn(msg);
                    // Fallback chain: the stored id, then the platform default. If there is no
                    // default or it cannot be activated, a MissingActiveDefinitionIssue is
                    // attached.
                    String defaultDefinitionId = getDefaultDefinitionIdForPlatform();
                    if (defaultDefinitionId != null)
                    {
                        OperationResult setActiveDefinitionResult = setActiveCompilerDefinitionId(defaultDefinitionId);
                        if (setActiveDefinitionResult.isFailure())
                        {
                            settings.addIssue(new MissingActiveDefinitionIssue(settings));
                        }
                    }
                    else
                    {
                        settings.addIssue(new MissingActiveDefinitionIssue(settings));
                    }
                }

                // The early return skips activateDefaultDefinition and the debug message, because
                // an active definition has already been decided.
                initialized = true;
                return;
            }
        }

        // activateDefaultDefinition sets activeDefinitionId before loading. On this fresh settings
        // element the load goes through registerLoadedDefinition, which sees the matching name and
        // installs the active proxy.
        activateDefaultDefinition();

        LOGGER.debug("C++ configuration file '" + configFile.getAbsolutePath()
                + "' does not exist. Working with default installation settings only.");

        initialized = true;
    }

    /**
     * Creates the output directory if needed and lets the configurator write definition files. It
     * records their names in generatedDefinitionIds. Failures are reported as a log entry plus an
     * issue on the settings element, never as an exception.
     */
    private void generateVisualStudioDefinitions(IWorkerContext workerContext)
    {
        List<TFile> generatedDefinitions = Collections.<TFile> emptyList();

        TFile generatedDir = getGeneratedDir();
        if (!generatedDir.exists())
        {
            try
            {
                // The true flag makes TrueZIP create missing parent directories as well.
                generatedDir.mkdir(true);
            }
            catch (IOException ex)
            {
                LOGGER.error(String.format("Failed to create temporary directory '%s' that is used for dynamic installation profile generation!",
                        generatedDir.getAbsolutePath()));
                // Generation is skipped when the directory cannot be created, leaving an empty id
                // set.
                if (generatedDefinitionIds == null)
                {
                    generatedDefinitionIds = new LinkedHashSet<>(0);
                }
                return;
            }
        }

        // Created once and reused. It stays bound to the generated directory in effect at the time
        // it was created.
        if (visualCppConfigurator == null)
        {
            visualCppConfigurator = new VisualCppConfigurator(generatedDir);
        }
        long start = System.currentTimeMillis();
        CPlusPlusInstallationSettings settings = installation.getUniqueChild(CPlusPlusInstallationSettings.class);
        // Clears the generation issue from a previous run so that only the outcome of this run is
        // reported.
        settings.removeIssues(CPlusPlusIssueId.VISUAL_STUDIO_GENERATE_COMPILER_DEFINITION_ERROR);

        try
        {
            generatedDefinitions = visualCppConfigurator.generateConfigurations(workerContext);
            LOGGER.debug(String.format("Generation of visual studio compiler definitions took %d milliseconds", System.currentTimeMillis() - start));
            // Each id is the file name without its extension; for example, "out/Foo.ext" yields
            // "Foo". The LinkedHashSet keeps generation order and collapses duplicate names.
            generatedDefinitionIds = new LinkedHashSet<>(generatedDefinitions.size());
            for (TFile nextDefinition : generatedDefinitions)
            {
                generatedDefinitionIds.add(FileUtility.getFileNameWithoutExtension(nextDefinition));
            }
        }
        catch (Throwable t)
        {
            LOGGER.error("Failed to generated C++ compiler definitions for Visual Studio: {}", ExceptionUtility.collectFirstAndLast(t));
            settings.addIssue(new VisualStudioCompilerDefinitionGenerationIssue(settings,
                    "Failed to generated C++ compiler definitions for Visual Studio"));
            generatedDefinitionIds = new LinkedHashSet<>(0);
        }
    }

    /**
     * Writes the current search path, the active definition id and the installation-specific
     * directory to the config file, and returns the save result.
     */
    @Override
    public OperationResult persistConfiguration()
    {
        if (!cppUserHomeDir.exists())
        {
            // mkdir creates only the last directory, so the parent of cppUserHomeDir must already
            // exist.
            cppUserHomeDir.mkdir();
        }

        CPlusPlusInstallationSettings settings = installation.getUniqueChild(CPlusPlusInstallationSettings.class);
        assert settings != null : "CppInstallationSettings must exist as child of Installation root";
        // Besides returning the definition, this call refreshes the missing-definition issue on
        // the settings element and may attach a signature.
        InstCompilerDefinition activeDefinition = getActiveCompilerDefinition();

        OperationResult result = new OperationResult("Persist C++ configuration");

        TFile configFile = new TFile(cppUserHomeDir, CONFIG_FILE_NAME);

        SearchPathFilePersistence preferenceProvider = (SearchPathFilePersistence)persistenceProviderFactory
                .createPreferenceProvider(configFile);

        InstallationSearchPath cppSearchPath = settings.getUniqueChild(CompilerDefinitionSearchPath.class);
        preferenceProvider.setSearchPath(cppSearchPath.getSearchPath());

        // Stored id: the active definition's name if there is one, else the platform default, else
        // "". finishInitialization treats "" as blank and falls back to the default on the next
        // start.
        String activeDefinitionId = null;
        if (activeDefinition == null)
        {
            activeDefinitionId = getDefaultDefinitionIdForPlatform();
        }
        else
        {
            activeDefinitionId = activeDefinition.getName();
        }
        if (activeDefinitionId == null)
        {
            activeDefinitionId = "";
        }

        preferenceProvider.setValue("activeCompilerDefinition", activeDefinitionId);
        preferenceProvider.setValue("installationSpecificCompilerDefinitionsDir", cppSearchPath.getInstSpecificDir()
                .getNormalizedAbsolutePath());

        preferenceProvider.save(result);
        return result;
    }

    /**
     * Same location persistConfiguration writes to, returned in normalized absolute form.
     */
    TFile getConfigFile()
    {
        return new TFile(cppUserHomeDir, CONFIG_FILE_NAME).getNormalizedAbsoluteFile();
    }

    /**
     * Sets activeDefinitionId to the platform default, or "" if there is none, then fetches that
     * definition. With "" getCompilerDefinition returns without an outcome, so the issue below is
     * added and null is returned. The method does not call setActiveDefinition itself. The proxy
     * moves only when the fetch loads a new child whose name matches, so callers such as
     * loadRelevantDefinitions pass the result to setActiveDefinition.
     */
    private InstCompilerDefinition activateDefaultDefinition()
    {
        activeDefinitionId = getDefaultDefinitionIdForPlatform();

        if (activeDefinitionId == null)
        {
            activeDefinitionId = "";
        }

        OperationResultWithOutcome<InstCompilerDefinition> loadDefResult = getCompilerDefinition(activeDefinitionId);
        CPlusPlusInstallationSettings settings = installation.getUniqueChild(CPlusPlusInstallationSettings.class);
        // Removing the issue before the conditional add keeps at most one missing-definition issue
        // from this path.
        settings.removeIssues(CPlusPlusIssueId.ACTIVE_COMPILER_DEFINITION_MISSING);
        if (loadDefResult.getOutcome() == null)
        {
            settings.addIssue(new MissingActiveDefinitionIssue(settings));
        }
        return loadDefResult.getOutcome();
    }

    @Override
    public String getDefaultDefinitionIdForPlatform()
    {
        // A built-in default wins. Otherwise the Visual C++ default from the configurator is used,
        // and null is returned when neither exists.
        BuiltInCompilerDefinition cdef = BuiltInCompilerDefinition.getDefaultDefinitionForPlatform();
        if (cdef != null)
        {
            return cdef.getStandardName();
        }
        return (visualCppConfigurator != null) ? visualCppConfigurator.getDefaultVisualCppCompilerDefinition() : null;
    }

    /**
     * Re-reads every built-in definition meant for the current platform and returns them keyed by
     * name in a HashMap, so without order. The load messages are merged into the result.
     */
    private OperationResultWithOutcome<Map<String, InstCompilerDefinition>> loadBuiltInDefinitions(
            CPlusPlusInstallationSettings installationSettings)
    {
        OperationResultWithOutcome<Map<String, InstCompilerDefinition>> result = new OperationResultWithOutcome<>(
                "Loading built in C++ compiler definitions");

        Map<String, InstCompilerDefinition> definitions = new HashMap<>();

        for (BuiltInCompilerDefinition definition : BuiltInCompilerDefinition.values())
        {
            // Platform filter: for example, a definition whose isWindows() is true is skipped on
            // other platforms, and vice versa.
            if (definition.isWindows() != Platform.isWindows())
            {
                continue;
            }

            String definitionId = definition.getStandardName();

            // Every call re-reads the resource. registerLoadedDefinition then replaces any child
            // with the same name, so the returned objects are the ones now attached.
            OperationResultWithOutcome<InstCompilerDefinition> loadResult = loadBuiltInDefinition(definitionId);
            result.addMessagesFrom(loadResult);
            if (loadResult.getOutcome() != null)
            {
                InstCompilerDefinition def = loadResult.getOutcome();
                definitions.put(def.getName(), def);
            }
        }

        result.setOutcome(definitions);
        return result;
    }

    /**
     * Lists every built-in name regardless of platform, followed by the file names from the search
     * path. The list may contain duplicates and is returned unmodifiable.
     */
    public List<String> getAvailableDefinitionIds()
    {
        List<String> availableDefinitionIds = new ArrayList<>();

        for (BuiltInCompilerDefinition definition : BuiltInCompilerDefinition.values())
        {
            availableDefinitionIds.add(definition.getStandardName());
        }

        CPlusPlusInstallationSettings instSettings = installation.getUniqueChild(CPlusPlusInstallationSettings.class);
        assert instSettings != null : "CppInstallationSettings must have been added as a child previously";

        CompilerDefinitionSearchPath searchPath = instSettings.getUniqueChild(CompilerDefinitionSearchPath.class);
        List<TFile> files = searchPath.getCompilerDefinitionFiles();

        for (TFile file : files)
        {
            availableDefinitionIds.add(FileUtility.getFileNameWithoutExtension(file));
        }

        return Collections.unmodifiableList(availableDefinitionIds);
    }

    /**
     * Rebuilds the set of attached definitions. Definitions that are neither active nor generated
     * are dropped, and missing generated ones are loaded. Built-ins are reloaded and search-path
     * files not yet known are added. Finally the active proxy is aligned with activeDefinitionId,
     * and the result maps each name to its definition.
     */
    @Override
    public OperationResultWithOutcome<Map<String, InstCompilerDefinition>> loadRelevantDefinitions()
    {
        OperationResultWithOutcome<Map<String, InstCompilerDefinition>> result = new OperationResultWithOutcome<>(
                "Loading effective C++ compiler definitions");

        // Captured before the pruning loop so that the active definition survives it.
        InstCompilerDefinition activeDefinition = getActiveCompilerDefinition();

        CPlusPlusInstallationSettings instSettings = installation.getUniqueChild(CPlusPlusInstallationSettings.class);
        assert instSettings != null : "CppInstallationSettings must have been added as a child previously";
        List<InstCompilerDefinition> definitions = instSettings.getChildren(InstCompilerDefinition.class);

        for (InstCompilerDefinition definition : definitions)
        {
            // The active definition and all generated definitions stay attached; every other
            // definition child is detached here and reloaded below.
            if (!definition.equals(activeDefinition))
            {
                if (!(definition instanceof GeneratedInstCompilerDefinition))
                {
                    definition.remove();
                }
            }
        }

        for (String definitionId : generatedDefinitionIds)
        {
            // Generated ids are loaded only when no child with that name exists;
            // loadCompilerDefinition registers them as children.
            if (instSettings.getUniqueChild(new NameFilter(definitionId), InstCompilerDefinition.class) == null)
            {
                loadCompilerDefinition(definitionId);
            }
        }

        installation.removeIssuesOfInvalidElements();

        Map<String, InstCompilerDefinition> definitionsMap = new LinkedHashMap<>();

        // Snapshot of the attached children in child order, taken before built-ins are reloaded.
        for (InstCompilerDefinition definition : instSettings.getChildren(InstCompilerDefinition.class))
        {
            definitionsMap.put(definition.getName(), definition);
        }

        OperationResultWithOutcome<Map<String, InstCompilerDefinition>> builtInDefResult = loadBuiltInDefinitions(installation
                .getUniqueChild(CPlusPlusInstallationSettings.class));
        result.addMessagesFrom(builtInDefResult);
        if (builtInDefResult.getOutcome() != null)
        {
            // putAll lets the freshly reloaded built-ins replace map entries of the same name.
            // loadBuiltInDefinition has already swapped the matching children.
            definitionsMap.putAll(builtInDefResult.getOutcome());
        }

        CompilerDefinitionSearchPath searchPath = getCompilerDefinitionSearchPath();
        ICompilerDefinitionPersistence persistence = persistenceProviderFactory.createCompilerDefinitionPersistence(instSettings);

        for (TFile definitionFile : searchPath.getCompilerDefinitionFiles())
        {
            String definitionId = FileUtility.getFileNameWithoutExtension(definitionFile);
            // A search-path file whose name is already in the map is skipped. Built-ins, generated
            // definitions, the kept active definition and earlier files in the search path
            // therefore take precedence. The warning is suppressed for the active definition's
            // name, since that one was kept on purpose.
            if (definitionsMap.containsKey(definitionId))
            {
                if (activeDefinition == null || !definitionId.equals(activeDefinition.getName()))
                {
                    LOGGER.warn("Omitting C++ compiler definition with name '" + definitionId + "', because it is already found in search path.");
                }
            }
            else
            {
                // Search-path files are read with the second flag false, while generated files in
                // loadCompilerDefinition use true.
                OperationResultWithOutcome<InstCompilerDefinition> defResult = persistence.readDefinition(definitionFile, false);
                result.addMessagesFrom(defResult);
                InstCompilerDefinition definition = defResult.getOutcome();
                // An unreadable file contributes its messages to the result but no entry.
                if (definition == null)
                {
                    continue;
                }

                definitionsMap.put(definition.getName(), definition);
                // A child is attached only when none with that name exists, which keeps names
                // unique among definition children.
                if (instSettings.getUniqueChild(new NameFilter(definition.getName()), InstCompilerDefinition.class) == null)
                {
                    instSettings.addChild(definition);
                }
                else
                {
                    LOGGER.debug(String.format("Definition with name '%s' already exists and won't be added to CppInstallationSettings element",
                            definition.getName()));
                }
            }
        }

        // Resolves the remembered name against the rebuilt map. If activeDefinitionId is null or
        // "", the lookup finds nothing and the default is activated instead.
        activeDefinition = definitionsMap.get(activeDefinitionId);
        if (activeDefinition != null)
        {
            // The proxy is replaced only when the mapped object differs from its current target,
            // for example after the reload of a built-in created a new object.
            if (!activeDefinition.equals(getActiveCompilerDefinition()))
            {
                replaceActiveDefinitionProxy(activeDefinition);
            }
        }
        else
        {
            // activateDefaultDefinition may return null, in which case setActiveDefinition clears
            // the active definition.
            setActiveDefinition(activateDefaultDefinition());
        }

        result.setOutcome(definitionsMap);
        return result;
    }

    @Override
    public Map<TFile, List<TFile>> listAllInstCompilerDefinitions()
    {
        CompilerDefinitionSearchPath searchPath = getCompilerDefinitionSearchPath();
        // Maps each directory of the effective search path to the definition files it contains, as
        // matched by the compiler-definition file pattern.
        return searchPath.createEffectiveSearchPath().locateAllFiles(CompilerDefinitionSearchPath.COMPILER_DEF_FILE_REGEXP);
    }

    /**
     * Returns an attached child with that name without re-reading it; otherwise it delegates to
     * loadCompilerDefinition. Callers check the outcome for null rather than relying on failure
     * alone.
     */
    @Override
    public OperationResultWithOutcome<InstCompilerDefinition> getCompilerDefinition(String definitionId)
    {
        OperationResultWithOutcome<InstCompilerDefinition> loadDefinitionResult = new OperationResultWithOutcome<>("Load compiler definition");

        // Null or empty ids yield a result with neither outcome nor messages, which callers read
        // as "nothing to activate".
        if (definitionId == null || definitionId.isEmpty())
        {
            return loadDefinitionResult;
        }

        CPlusPlusInstallationSettings installationSettings = installation.getUniqueChild(CPlusPlusInstallationSettings.class);
        List<InstCompilerDefinition> definitions = installationSettings.getChildren(new NameFilter(definitionId),
                InstCompilerDefinition.class);

        // Name uniqueness among definition children is kept by registerLoadedDefinition, which
        // removes the previous child of the same name.
        assert definitions.size() <= 1 : "At most one compiler definition with the same id '" + definitionId + "' is allowed to exist";

        if (definitions.size() == 1)
        {
            OperationResultWithOutcome<InstCompilerDefinition> result = new OperationResultWithOutcome<>(
                    "Returning previously loaded compiler definition '" + definitionId + "'");
            InstCompilerDefinition definition = definitions.get(0);
            result.setOutcome(definition);
            return result;
        }

        return loadCompilerDefinition(definitionId);
    }

    /**
     * Reads the built-in resource "compilerDefinition/<id>" through the resource adapter and
     * registers it as a child, replacing any same-named one.
     */
    private OperationResultWithOutcome<InstCompilerDefinition> loadBuiltInDefinition(String definitionId)
    {
        CPlusPlusInstallationSettings installationSettings = installation.getUniqueChild(CPlusPlusInstallationSettings.class);
        ICompilerDefinitionPersistence persistence = persistenceProviderFactory.createCompilerDefinitionPersistence(installationSettings);
        URL url = CPlusPlusResourceProviderAdapter
                .getInstance()
                .getResourceUrl(CPlusPlusResourceProviderAdapter.CPlusPlusResourceType.COMPILER_DEFINITION, "compilerDefinition/" + definitionId);
        OperationResultWithOutcome<InstCompilerDefinition> result = persistence.readDefinition(url);
        registerLoadedDefinition(installationSettings, result);
        return result;
    }

    /**
     * Attaches a successfully loaded definition. If its name equals activeDefinitionId, the active
     * proxy moves to it, and any previous child with the same name is detached. Failed results and
     * results without an outcome leave the model untouched.
     */
    private void registerLoadedDefinition(CPlusPlusInstallationSettings installationSettings, OperationResultWithOutcome<InstCompilerDefinition> result)
    {
        if (result.isFailure())
        {
            return;
        }

        InstCompilerDefinition definition = result.getOutcome();
        if (definition == null)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("No compiler definition exist in result, no child to be added to CppInstallationSettings element.");
            }
            return;
        }

        // The lookup must run before addChild, otherwise two children would match the name filter.
        InstCompilerDefinition previous = installationSettings.getUniqueChild(new NameFilter(definition.getName()),
                InstCompilerDefinition.class);

        installationSettings.addChild(definition);
        if (definition.getName().equals(activeDefinitionId))
        {
            // Moving the proxy first means that replaceActiveDefinitionProxy detaches the old
            // proxy before its target is removed below.
            replaceActiveDefinitionProxy(definition);
        }

        if (previous != null)
        {
            LOGGER.debug("Replacing active C++ compiler definition named element '" + definition.getName() + "'");
            assert previous.getParent() != null : "Compiler definition '" + previous.getName() + "' must have a parent";
            previous.removeIssues();
            previous.remove();
        }
    }

    /**
     * Returns the plain SearchPath held by the compiler-definition search path element.
     */
    public SearchPath getSearchPath()
    {
        InstallationSearchPath searchPath = getCompilerDefinitionSearchPath();

        assert searchPath != null : "Child of type 'CompilerDefinitionSearchPath' must exist in '"
                + CPlusPlusInstallationSettings.class.getName() + "'";

        return searchPath.getSearchPath();
    }

    private CompilerDefinitionSearchPath getCompilerDefinitionSearchPath()
    {
        CPlusPlusInstallationSettings instSettings = installation.getUniqueChild(CPlusPlusInstallationSettings.class);
        assert instSettings != null : "Child of type '" + CPlusPlusInstallationSettings.class.getName() + "' must exist in Installation";
        return (CompilerDefinitionSearchPath)instSettings.getUniqueChild(CompilerDefinitionSearchPath.class);
    }

    /**
     * Applies a new search path and installation-specific directory. It validates them, drops the
     * active definition if it has left the path, persists the config, resolves the active
     * definition again and reloads the relevant definitions. It then dispatches
     * SearchPathModifiedEvent. An unchanged pair, an invalid directory or validation errors return
     * before any state changes.
     */
    @Override
    public void persistSearchPath(SearchPath searchPath, TFile installationSpecificDir, OperationResult result)
    {
        assert searchPath != null : "Parameter 'searchPath' of method 'persistSearchPath' must not be null";
        assert installationSpecificDir != null : "Parameter 'installationSpecificDir' of method 'persistSearchPath' must not be null";
        assert result != null : "Parameter 'result' of method 'persistSearchPath' must not be null";

        InstallationSearchPath cppSearchPath = getCompilerDefinitionSearchPath();
        // Both parts must match to skip. A changed directory alone with the same path still goes
        // through the full update.
        if (cppSearchPath.getSearchPath().equals(searchPath) && installationSpecificDir.equals(cppSearchPath.getInstSpecificDir()))
        {
            LOGGER.debug("Search path did not change, nothing to be done");
            return;
        }

        if (!(installationSpecificDir.exists() && installationSpecificDir.isDirectory()))
        {
            result.addError(IOMessageCause.DIRECTORY_NOT_FOUND, "The specified directory '" + installationSpecificDir.getNormalizedAbsolutePath()
                    + "' does not point to an existing directory");
            return;
        }

        // The validator writes into the caller's result. Any error stops the method here, before
        // the model is touched.
        createSearchPathValidator().validate(searchPath, installationSpecificDir, result);
        if (result.containsError())
        {
            LOGGER.error("Aborting persistence of search path due to errors");
            return;
        }

        InstCompilerDefinition activeCompilerDefinition = getActiveCompilerDefinition();

        if (activeCompilerDefinition != null)
        {
            // This local shadows the field; only the field is cleared on the next lines.
            String activeDefinitionId = activeCompilerDefinition.getName();
            // The validator signals with this warning that the active definition is no longer in
            // the new path. The name and proxy are then dropped, so the lookup further down falls
            // back to the default.
            if (result.getWarningCauses().contains(CppCauses.ACTIVE_COMPILER_DEFINITION_NON_EXISTENT))
            {
                LOGGER.debug("Active definition '" + activeDefinitionId + "' is no longer found in the search path.");
                this.activeDefinitionId = null;

                NamedElementProxy activeDefinitionProxy = getActiveDefinitionProxy();
                if (activeDefinitionProxy != null)
                {
                    activeDefinitionProxy.remove();
                }
            }
        }

        // The element is updated before persistConfiguration, so the file receives the new values.
        // With the proxy gone, the file stores the platform default id.
        cppSearchPath.setSearchPath(searchPath);
        cppSearchPath.setInstSpecificDir(installationSpecificDir);
        result.addMessagesFrom(persistConfiguration());

        // This uses the field. After it was cleared, the id is null, getCompilerDefinition returns
        // no outcome and activateDefaultDefinition runs.
        OperationResultWithOutcome<InstCompilerDefinition> activeDefinitionResult = getCompilerDefinition(activeDefinitionId);
        if (!activeDefinitionResult.isFailure() && activeDefinitionResult.getOutcome() != null)
        {
            setActiveDefinition(activeDefinitionResult.getOutcome());
        }
        else
        {
            activateDefaultDefinition();
        }

        // Drops definitions from the old path and attaches those found in the new one.
        result.addMessagesFrom(loadRelevantDefinitions());

        EventManager.getInstance().dispatch(
                this,
                new SearchPathModifiedEvent((ISoftwareSystemProvider)installation.getExtension(ISoftwareSystemProvider.class),
                        CPlusPlusLanguage.INSTANCE));
    }

    /**
     * Records the compiler-definition files of the normalized directory in the delta's new map,
     * replacing any earlier entry for that directory.
     */
    public void readPathToDelta(SearchPathDelta searchPathDelta, TFile dir, OperationResult result)
    {
        assert searchPathDelta != null : "Parameter 'searchPathDelta' of method 'readPathToDelta' must not be null";
        assert dir != null : "Parameter 'dir' of method 'readPathToDelta' must not be null";

        TFile directory = dir.getNormalizedAbsoluteFile();
        List<TFile> files = Arrays.asList(FileUtility.listFilesInDir(directory, CompilerDefinitionSearchPath.COMPILER_DEF_FILE_REGEXP));

        searchPathDelta.getNewMap().put(directory, files);
    }

    @Override
    public List<TFile> listDefinitionsFromDir(TFile dir)
    {
        assert dir != null : "Parameter 'dir' of method 'loadDefinitionsFromDir' must not be null";
        assert dir.exists() && dir.isDirectory() : "Parameter 'dir' [" + dir.getAbsolutePath()
                + "] of method 'loadDefinitionsFromDir' must be an existing directory";

        // Returns only files matching the compiler-definition pattern; the asserts require an
        // existing directory.
        return Arrays.asList(FileUtility.listFilesInDir(dir, CompilerDefinitionSearchPath.COMPILER_DEF_FILE_REGEXP));
    }

    /**
     * Creates a new file-backed definition from the modified side of the delta. It validates the
     * name, copies the definition into the settings, writes it to its file, registers it and
     * persists the config. It disposes the delta and dispatches a ConfigurationModifiedEvent. On a
     * name or write failure it returns early, and the delta is not disposed.
     */
    public OperationResultWithOutcome<InstCompilerDefinition> createCompilerDefinition(InstCompilerDefinitionDelta delta)
    {
        assert delta != null : "Parameter 'delta' of method 'create' must not be null";

        assert delta.getModified() instanceof InstCompilerDefinitionFromFile : "Unexpected class: " + delta.getModified().getClass().getName();
        InstCompilerDefinitionFromFile definition = (InstCompilerDefinitionFromFile)delta.getModified();

        OperationResultWithOutcome<InstCompilerDefinition> result = new OperationResultWithOutcome<>("Validating compiler definition");

        // A null current value makes the validator check the name as new, so an existing name
        // fails.
        if (!getDefinitionNameValidator().isValid(null, definition.getName()).isSuccess())
        {
            String msg = "Compiler definition with the same name '" + definition.getName() + "' already exists.";
            result.addError(CppCauses.INSTALLATION_COMPILER_DEFINITION_GENERAL_ERROR, msg, new Throwable(msg));
        }

        // At this point only the duplicate-name error above can be present.
        if (result.isFailure())
        {
            return result;
        }

        CPlusPlusInstallationSettings instSettings = installation.getUniqueChild(CPlusPlusInstallationSettings.class);

        InstCompilerDefinitionFromFile newDefinition = (InstCompilerDefinitionFromFile)InstCompilerDefinitionBuilder.copy(definition, instSettings,
                true);

        ICompilerDefinitionPersistence persistence = persistenceProviderFactory.createCompilerDefinitionPersistence(instSettings);
        OperationResultWithOutcome<InstCompilerDefinition> saveResult = persistence.writeDefinition(newDefinition, newDefinition.getFile());
        // The definition carried by the write result is attached, replacing any child with the
        // same name. The active proxy moves to it if the name equals activeDefinitionId.
        registerLoadedDefinition(instSettings, saveResult);
        newDefinition.removeIssues();
        result.addMessagesFrom(saveResult);
        if (result.isFailure())
        {
            return result;
        }

        // The outcome is the copy made above, not the object carried by the write result.
        result.setOutcome(newDefinition);

        result.addMessagesFrom(persistConfiguration());
        delta.dispose();

        EventManager.getInstance().dispatch(
                this,
                new ConfigurationModifiedEvent((ISoftwareSystemProvider)installation.getExtension(ISoftwareSystemProvider.class),
                        CPlusPlusLanguage.INSTANCE, EnumSet.of(ConfigurationModifiedEvent.Change.CONFIGURATION_CHANGED)));

        return result;
    }

    /**
     * Deletes a file-backed definition. If it was active, the default is activated first so that
     * the proxy no longer targets it. The file is deleted and the element detached; the config is
     * persisted only when the active definition changed. The delta is disposed, and the event is
     * dispatched even when the file deletion failed.
     */
    public OperationResultWithOutcome<InstCompilerDefinition> deleteCompilerDefinition(InstCompilerDefinitionDelta delta)
    {
        assert delta != null : "Parameter 'delta' of method 'create' must not be null";

        assert delta.getOriginal() instanceof InstCompilerDefinitionFromFile : "Unexpected class: " + delta.getOriginal().getClass().getName();
        InstCompilerDefinitionFromFile definition = (InstCompilerDefinitionFromFile)delta.getOriginal();

        // the event of the InstCompilerDefinition delta will be fired from
        // here.
        //

        boolean isActiveChanged = false;
        if (delta.isActive())
        {
            // activateDefaultDefinition only loads; setActiveDefinition then moves the proxy or,
            // for a null result, clears it.
            InstCompilerDefinition activeDefinition = activateDefaultDefinition();
            setActiveDefinition(activeDefinition);
            isActiveChanged = true;
        }

        CPlusPlusInstallationSettings instSettings = installation.getUniqueChild(CPlusPlusInstallationSettings.class);
        assert instSettings.getChildren().contains(definition) : "CompilerDefinition must be an existing child of the CppInstallationSettings!";

        // perform the deletion of the compiler definitions
        // file
        //
        ICompilerDefinitionPersistence persistence = persistenceProviderFactory.createCompilerDefinitionPersistence(instSettings);
        OperationResultWithOutcome<InstCompilerDefinition> result = persistence.writeDefinition(null, definition.getFile());

        // The element is detached regardless of whether the file deletion succeeded.
        definition.remove();

        if (isActiveChanged)
        {
            result.addMessagesFrom(persistConfiguration());
        }

        delta.dispose();

        // fire an event about the configuration change
        //
        EventManager.getInstance().dispatch(
                this,
                new ConfigurationModifiedEvent(
                        (ISoftwareSystemProvider)installation.getExtension(ISoftwareSystemProvider.class), CPlusPlusLanguage.INSTANCE, EnumSet
                                .of(ConfigurationModifiedEvent.Change.CONFIGURATION_CHANGED)));

        if (result.isFailure())
        {
            LOGGER.error("Failed to delete compiler definition file '" + definition.getFile().getNormalizedAbsolutePath() + "'");
        }

        return result;
    }

    /**
     * Disposes the delta in every case. Only a delta that is marked modified and whose two sides
     * differ in content is written through saveChangedDefinition; otherwise the empty result is
     * returned.
     */
    @Override
    public OperationResultWithOutcome<InstCompilerDefinition> update(InstCompilerDefinitionDelta delta)
    {
        assert delta != null : "Parameter 'delta' of method 'save' must not be null";

        OperationResultWithOutcome<InstCompilerDefinition> result = new OperationResultWithOutcome<>(
                "Saving changes to installation compiler definition");

        if (!delta.isModified())
        {
            delta.dispose();
            return result;
        }

        if (!InstCompilerDefinitionBuilder.areEqual(delta.getOriginal(), delta.getModified()))
        {
            result = saveChangedDefinition(delta);
        }
        delta.dispose();
        return result;
    }

    /**
     * Writes the modified definition to its file. If the file name changed, it deletes the old
     * file and makes no model change or outcome in that branch. Otherwise it replaces the original
     * child with a detached copy of the modified definition and returns that copy.
     */
    private OperationResultWithOutcome<InstCompilerDefinition> saveChangedDefinition(InstCompilerDefinitionDelta delta)
    {
        CPlusPlusInstallationSettings instSettings = installation.getUniqueChild(CPlusPlusInstallationSettings.class);

        ICompilerDefinitionPersistence persistence = persistenceProviderFactory.createCompilerDefinitionPersistence(instSettings);

        InstCompilerDefinition modified = delta.getModified();
        InstCompilerDefinition originalDefinition = delta.getOriginal();

        String definitionName = modified.getName();

        OperationResultWithOutcome<InstCompilerDefinition> result = new OperationResultWithOutcome<>("Updating C++ compiler definition '"
                + modified.getName() + "'");

        assert originalDefinition instanceof InstCompilerDefinitionFromFile : "Definitions of type '"
                + originalDefinition.getClass().getName() + "' cannot be updated";

        InstCompilerDefinitionFromFile modifiedFromFile = (InstCompilerDefinitionFromFile)modified;

        OperationResult persistResult = persistence.writeDefinition(modifiedFromFile, modifiedFromFile.getFile());
        result.addMessagesFrom(persistResult);

        if (persistResult.isSuccess())
        {
            TFile originalFile = ((InstCompilerDefinitionFromFile)originalDefinition).getFile();

            // A null original file, or one equal to the new file, takes the in-place branch.
            if (originalFile != null && !FileUtility.areEqual(originalFile, modifiedFromFile.getFile()))
            {
                // remove old file because it was written under a new filename
                try
                {
                    originalFile.rm();
                }
                catch (IOException ex)
                {
                    result.addError(IOMessageCause.FAILED_TO_DELETE,
                            "Failed to remove outdated file '" + originalFile.getNormalizedAbsolutePath());
                }
            }
            else
            {
                // we reuse the same instCompilerDefinition instance as we
                // have done before
                // for the file backed compiler definitions copy the modified
                // definition to get rid of the delta object

                assert modifiedFromFile.getParent() == instSettings : "Definition must have CppInstallationSettings as parent";
                // Copying gives the settings element a definition that does not belong to the
                // delta, which is disposed by update afterwards.
                InstCompilerDefinition updatedDefinition = InstCompilerDefinitionBuilder.copy(modifiedFromFile, instSettings, true);

                assert InstCompilerDefinitionBuilder.areEqual(updatedDefinition, modifiedFromFile) : "copied compiler definitions must be equal. Detected difference: "
                        + InstCompilerDefinitionBuilder.getDifference(updatedDefinition, modifiedFromFile);

                instSettings.addChild(updatedDefinition);

                InstCompilerDefinition activeDefinition = getActiveCompilerDefinition();

                // Compared by name because the proxy still targets the original object, not the
                // modified one.
                if (activeDefinition != null && activeDefinition.getName().equals(definitionName))
                {
                    replaceActiveDefinitionProxy(updatedDefinition);
                }

                // The original is detached only after the proxy has moved to the copy.
                originalDefinition.remove();
                result.setOutcome(updatedDefinition);
            }
        }
        return result;
    }

    /**
     * Not a plain getter. It clears and, if there is no proxy, re-adds the missing-definition
     * issue, and it attaches a signature to the active definition the first time one is missing.
     */
    @Override
    public InstCompilerDefinition getActiveCompilerDefinition()
    {
        NamedElementProxy activeDefProxy = getActiveDefinitionProxy();

        CPlusPlusInstallationSettings instSettings = installation.getUniqueChild(CPlusPlusInstallationSettings.class);
        instSettings.removeIssues(CPlusPlusIssueId.ACTIVE_COMPILER_DEFINITION_MISSING);

        if (activeDefProxy == null)
        {
            instSettings.addIssue(new MissingActiveDefinitionIssue(instSettings));
            return null;
        }

        InstCompilerDefinition activeDefinition = (InstCompilerDefinition)activeDefProxy.getElement();

        // load signature in order to determine compatibility of definition
        // with software system
        //
        if (activeDefinition.getUniqueChild(SignatureElement.class) == null)
        {
            ICompilerDefinitionPersistence persistence = persistenceProviderFactory.createCompilerDefinitionPersistence(instSettings);
            // The signature is attached lazily, so later calls find it and skip the persistence
            // step.
            persistence.addSignatureToDefinition(activeDefinition);
        }

        return activeDefinition;
    }

    /**
     * Only proxies whose target is an InstCompilerDefinition count; the assert allows at most one,
     * and other proxy children are ignored.
     */
    private NamedElementProxy getActiveDefinitionProxy()
    {
        NamedElementProxy activeProxy = null;
        CPlusPlusInstallationSettings installationSettings = installation.getUniqueChild(CPlusPlusInstallationSettings.class);
        for (NamedElementProxy proxy : installationSettings.getChildren(NamedElementProxy.class))
        {
            if (proxy.getElement() instanceof InstCompilerDefinition)
            {
                assert activeProxy == null : "Only one elementproxy for InstCompilerDefinition is allowed";
                activeProxy = proxy;
            }
        }
        return activeProxy;
    }

    /**
     * Activates a definition by id, loading it if needed. Load messages are copied into the result
     * only on failure.
     */
    @Override
    public OperationResult setActiveCompilerDefinitionId(String definitionId)
    {
        String msg = "Set compiler defintion '" + definitionId + "' as active definition.";
        OperationResult result = new OperationResult(msg);

        // An id equal to activeDefinitionId returns at once with an empty result, even if no proxy
        // currently exists. For example, with the field "X", calling this with "X" does nothing.
        if ((definitionId != null) && definitionId.equals(activeDefinitionId))
        {
            return result;
        }

        OperationResultWithOutcome<InstCompilerDefinition> loadResult = getCompilerDefinition(definitionId);

        if (loadResult.isSuccess())
        {
            // For a null or empty id the outcome is null, so setActiveDefinition clears the active
            // definition.
            setActiveDefinition(loadResult.getOutcome());
        }
        else
        {
            result.addMessagesFrom(loadResult);
        }

        return result;
    }

    /**
     * A non-null definition sets activeDefinitionId and moves the proxy; null clears both and
     * marks the settings with a missing-definition issue.
     */
    public void setActiveDefinition(InstCompilerDefinition newActiveDefinition)
    {
        if (newActiveDefinition != null)
        {
            this.activeDefinitionId = newActiveDefinition.getName();
            replaceActiveDefinitionProxy(newActiveDefinition);
        }
        else
        {
            clearActiveDefinition();
        }
    }

    private void clearActiveDefinition()
    {
        CPlusPlusInstallationSettings installationSettings = installation.getUniqueChild(CPlusPlusInstallationSettings.class);

        // The guard keeps a repeated clear from adding a second missing-definition issue.
        if (!installationSettings.hasIssues(CPlusPlusIssueId.ACTIVE_COMPILER_DEFINITION_MISSING))
        {
            installationSettings.addIssue(new MissingActiveDefinitionIssue(installationSettings));
        }

        activeDefinitionId = null;

        NamedElementProxy activeDefinitionProxy = getActiveDefinitionProxy();
        if (activeDefinitionProxy == null)
        {
            return;
        }

        InstCompilerDefinition previous = (InstCompilerDefinition)activeDefinitionProxy.getElement();
        previous.removeIssues();
        activeDefinitionProxy.remove();

        // The event is sent only after initialization and only when a proxy was actually removed.
        if (initialized)
        {
            EventManager.getInstance().dispatch(
                    this,
                    new ConfigurationModifiedEvent((ISoftwareSystemProvider)installation.getExtension(ISoftwareSystemProvider.class),
                            CPlusPlusLanguage.INSTANCE, EnumSet.of(ConfigurationModifiedEvent.Change.ACTIVE_CONFIGURATION_CHANGED)));
        }
    }

    /**
     * Moves the active proxy to the given definition and validates it. activeDefinitionId is not
     * touched here; callers set it or rely on a matching name. A definition whose content equals
     * the previous one counts as unchanged, so neither the system settings nor the listeners are
     * notified, even when the object differs.
     */
    private void replaceActiveDefinitionProxy(InstCompilerDefinition newActiveDefinition)
    {
        assert newActiveDefinition != null : "Parameter 'newActiveDefinition' of method 'replaceActiveDefinitionElementProxy' must not be null";

        CPlusPlusInstallationSettings installationSettings = installation.getUniqueChild(CPlusPlusInstallationSettings.class);
        installationSettings.removeIssues(CPlusPlusIssueId.ACTIVE_COMPILER_DEFINITION_MISSING);

        NamedElementProxy activeDefinitionProxy = getActiveDefinitionProxy();

        boolean activeDefinitionChanged = true;
        if (activeDefinitionProxy != null)
        {
            InstCompilerDefinition previous = (InstCompilerDefinition)activeDefinitionProxy.getElement();
            if (InstCompilerDefinitionBuilder.areEqual(previous, newActiveDefinition))
            {
                activeDefinitionChanged = false;
            }

            assert previous.getParent() != null : "Parent must exist for definition '" + previous.getName() + "'";
            // Issues of the previous target are dropped along with its proxy, so they are not
            // carried over to the new active definition.
            previous.removeIssues();
            activeDefinitionProxy.remove();
        }

        newActiveDefinition.validate(true);

        NamedElementProxy proxy = new NamedElementProxy(installationSettings, newActiveDefinition);
        installationSettings.addChild(proxy);

        if (activeDefinitionChanged)
        {
            ISoftwareSystemProvider controller = installation.getExtension(ISoftwareSystemProvider.class);

            // Only an open, writable software system that uses C++ is told about the new active
            // definition name.
            if (controller.hasSoftwareSystem() && controller.getSoftwareSystem().getUsedLanguages().contains(CPlusPlusLanguage.INSTANCE)
                    && !controller.getSoftwareSystem().isReadOnly())
            {
                CppSystemSettingsProvider cppSettingsProvider = ((CppSystemSettingsProvider)controller.getSoftwareSystem().getExtension(
                        CppSystemSettingsProvider.class));
                cppSettingsProvider.handleChangeOfActiveCompilerDefinition(newActiveDefinition.getName());
            }

            if (initialized)
            {
                EventManager.getInstance().dispatch(
                        this,
                        new ConfigurationModifiedEvent((ISoftwareSystemProvider)installation.getExtension(ISoftwareSystemProvider.class),
                                CPlusPlusLanguage.INSTANCE, EnumSet.of(ConfigurationModifiedEvent.Change.ACTIVE_CONFIGURATION_CHANGED)));
            }
        }
    }

    @Override
    public Map<String, InstCompilerDefinition> listRelevantDefinitions()
    {
        // Snapshot of the attached definitions in child order; nothing is loaded or reloaded here.
        CPlusPlusInstallationSettings settings = installation.getUniqueChild(CPlusPlusInstallationSettings.class);
        Map<String, InstCompilerDefinition> result = new LinkedHashMap<>();
        for (InstCompilerDefinition definition : settings.getChildren(InstCompilerDefinition.class))
        {
            result.put(definition.getName(), definition);
        }
        return result;
    }

    /**
     * Always re-reads from the source, unlike getCompilerDefinition. The sources are tried in this
     * order: built-in resource by exact name, then the generated directory, then the search path.
     * A missing file gives a FILE_NOT_FOUND error and nothing is registered.
     */
    @Override
    public OperationResultWithOutcome<InstCompilerDefinition> loadCompilerDefinition(String definitionId)
    {
        assert definitionId != null && definitionId.length() > 0 : "Parameter 'definitionId' of method 'loadCompilerDefinition' must not be empty";

        // First check if definition id is built in
        for (BuiltInCompilerDefinition id : BuiltInCompilerDefinition.values())
        {
            if (id.getStandardName().equals(definitionId))
            {
                OperationResultWithOutcome<InstCompilerDefinition> result = loadBuiltInDefinition(definitionId);
                return result;
            }
        }

        CPlusPlusInstallationSettings installationSettings = installation.getUniqueChild(CPlusPlusInstallationSettings.class);
        ICompilerDefinitionPersistence persistence = persistenceProviderFactory.createCompilerDefinitionPersistence(installationSettings);

        OperationResultWithOutcome<InstCompilerDefinition> result = null;

        // Ids enter generatedDefinitionIds only after generation succeeded with a configurator
        // set, so visualCppConfigurator is non-null in this branch.
        if (generatedDefinitionIds.contains(definitionId))
        {
            TFile dir = visualCppConfigurator.getConfigurationDirectory();

            // The id plus the definition extension, in the configurator's output directory: the id
            // "Foo" becomes "<dir>/Foo" followed by that extension.
            TFile definitionFile = new TFile(dir, definitionId + CPlusPlusResourceType.COMPILER_DEFINITION.getExtension());
            if (!definitionFile.exists())
            {
                result = new OperationResultWithOutcome<>("Loading compiler definition '" + definitionId + "'");
                result.addError(IOMessageCause.FILE_NOT_FOUND,
                        "Compiler definition '" + definitionId + "' does not exist at '" + definitionFile.getAbsolutePath() + "'");
                return result;
            }

            result = persistence.readDefinition(definitionFile, true);
        }
        else
        {
            InstallationSearchPath searchPath = installationSettings.getUniqueChild(CompilerDefinitionSearchPath.class);
            assert searchPath != null : "child searchpath must exist!";

            // locateFile resolves the id against the search path; null means no directory holds a
            // matching file.
            TFile definitionFile = searchPath.locateFile(definitionId);

            if (definitionFile == null)
            {
                result = new OperationResultWithOutcome<>("Loading compiler definition '" + definitionId + "'");
                result.addError(IOMessageCause.FILE_NOT_FOUND, "Compiler definition '" + definitionId
                        + "' does not exist in specified search path");
                return result;
            }

            result = persistence.readDefinition(definitionFile, false);
        }

        registerLoadedDefinition(installationSettings, result);
        return result;
    }

    public CppSearchPathValidator createSearchPathValidator()
    {
        // A fresh validator bound to this provider on each call.
        return new CppSearchPathValidator(this);
    }

    /**
     * A null definition yields a delta for a new, inactive, file-backed definition with a
     * placeholder name. Otherwise the delta is marked active when the definition's name equals the
     * current active one, and createModifiableDelta is passed through.
     */
    public InstCompilerDefinitionDelta createDelta(InstCompilerDefinition definition, boolean createModifiableDelta)
    {
        CPlusPlusInstallationSettings cppInstallationSettings = installation.getUniqueChild(CPlusPlusInstallationSettings.class);

        if (definition == null)
        {
            definition = new InstCompilerDefinitionFromFile(cppInstallationSettings, "IDENTIFIER_FOR_NEW_COMPILER_DEFINITION");
            InstCompilerDefinitionDelta delta = new InstCompilerDefinitionDelta(definition, false, cppInstallationSettings);
            InstCompilerDefinitionBuilder.copyDetails(delta.getModified(), delta.getOriginal());
            return delta;
        }

        InstCompilerDefinition activeCompilerDefinition = getActiveCompilerDefinition();
        boolean isOriginalActive = (activeCompilerDefinition != null) && activeCompilerDefinition.getName().equals(definition.getName());

        return new InstCompilerDefinitionDelta(definition, isOriginalActive, cppInstallationSettings, createModifiableDelta);
    }

    @Override
    public OperationResultWithOutcome<List<TFile>> listFailedDefinitions()
    {
        OperationResultWithOutcome<List<TFile>> result = new OperationResultWithOutcome<>(
                "Get files of compiler definitions that could not be generated");
        if (visualCppConfigurator == null)
        {
            // Without a configurator there is nothing generated, so an empty list is the outcome.
            result.setOutcome(new ArrayList<TFile>(0));
            return result;
        }

        List<TFile> failedConfigurations = visualCppConfigurator.listFailedConfigurations();
        result.setOutcome(failedConfigurations);

        return result;
    }

    /**
     * Regenerates the Visual Studio definitions in three weighted steps: remove, generate and
     * load, weighted 5, 60 and 35. Without a configurator it returns an empty result after only
     * setting the step count.
     */
    @Override
    public OperationResult generateCompilerDefinitions(IWorkerContext workerContext)
    {
        OperationResult result = new OperationResult("Generate compiler definitions");
        workerContext.setNumberOfSteps(3, new int[]
        { 5, 60, 35 });

        if (visualCppConfigurator == null)
        {
            return result;
        }

        workerContext.beginSubTask("Remove existing configurations");
        final InstCompilerDefinition activeDefinition = getActiveCompilerDefinition();
        boolean isActiveDefinitionRemoved = false;
        for (Map.Entry<String, InstCompilerDefinition> entry : listRelevantDefinitions().entrySet())
        {
            final InstCompilerDefinition instCompilerDefinition = entry.getValue();
            // Only generated definitions are detached; built-in and search-path definitions stay.
            if (instCompilerDefinition instanceof GeneratedInstCompilerDefinition)
            {
                if (instCompilerDefinition.equals(activeDefinition))
                {
                    isActiveDefinitionRemoved = true;
                    // The proxy is removed directly, not through clearActiveDefinition, so
                    // activeDefinitionId keeps the old name and no event or issue is produced
                    // here.
                    getActiveDefinitionProxy().remove();

                }
                instCompilerDefinition.remove();
            }
        }

        try
        {
            visualCppConfigurator.removeGeneratedConfigurations();
        }
        catch (IOException ex)
        {
            // A deletion failure returns at once with the error, before anything is regenerated.
            LOGGER.error("Failed to remove generated compiler definitions: " + ExceptionUtility.collectAll(ex));
            result.addError(IOMessageCause.FAILED_TO_DELETE, "Failed to remove generated compiler definitions");
            return result;
        }
        workerContext.endSubTask();

        workerContext.beginSubTask("Generate definitions");
        generateVisualStudioDefinitions(workerContext);
        workerContext.endSubTask();

        workerContext.beginSubTask("Load definition");

        for (TFile generatedDefinition : visualCppConfigurator.listGeneratedConfigurations())
        {
            String definitionName = FileUtility.getFileNameWithoutExtension(generatedDefinition);
            // loadCompilerDefinition registers each generated file. If one carries the name still
            // held in activeDefinitionId, registerLoadedDefinition re-creates the active proxy
            // during this loop.
            OperationResult loadDefinitionResult = loadCompilerDefinition(definitionName);
            if (loadDefinitionResult.isFailure())
            {
                result.addMessagesFrom(loadDefinitionResult);
            }
        }

        // Runs only when the active definition was one of the removed generated definitions.
        if (isActiveDefinitionRemoved)
        {
            setActiveCompilerDefinitionId(activeDefinitionId);
        }

        workerContext.endSubTask();
        return result;
    }

    @Override
    public TFile getConfigurationDirForDefinition(InstCompilerDefinition compilerDefinition)
    {
        assert compilerDefinition != null : "Parameter 'compilerDefinition' of method 'getConfigurationDirForDefinition' must not be null";
        assert compilerDefinition instanceof GeneratedInstCompilerDefinition : "Unexpected class: "
                + compilerDefinition.getClass().getName();
        // Generated definitions get a directory named after them below the generated dir, for
        // example "<generated>/Foo" for "Foo".
        TFile configurationDirectory = new TFile(getGeneratedDir(), compilerDefinition.getName());
        return configurationDirectory;
    }

    @Override
    public IPathValidator getMakefileValidator()
    {
        // Validator for directory inputs that accepts only a change.
        return new IPathValidator()
        {

            public PathType getType()
            {
                return PathType.DIRECTORY;
            }

            @Override
            public ValidationResult isValid(TFile currentInput, TFile newInput)
            {
                // A null input is never valid.
                if (newInput == null)
                {
                    ValidationResult result = new ValidationResult(false);
                    result.addError("Path must not be empty");
                    return result;
                }

                if (!(newInput.exists() && newInput.isDirectory()))
                {
                    // A missing directory still carries an error, but it is flagged valid only
                    // when it equals the current value, so an unchanged bad path does not block.
                    ValidationResult result = new ValidationResult(FileUtility.areEqual(currentInput, newInput));
                    result.addError(IOMessageCause.DIRECTORY_NOT_FOUND + " : " + newInput.getPath());
                    return result;
                }

                // An existing directory is valid only if it differs from the current one; the same
                // existing path counts as no change.
                return new ValidationResult(!FileUtility.areEqual(currentInput, newInput));
            }

        };
    }

    /**
     * Makes sure the output directory exists, creating parents if needed, then writes the expanded
     * definition there. All errors are reported through the returned result.
     */
    @Override
    public OperationResult writeExpandedDefinition(InstCompilerDefinition definition, TFile outputDir)
    {
        assert definition != null : "Parameter 'definition' of method 'writeExpandedDefinition' must not be null";
        assert outputDir != null : "Parameter 'outputDir' of method 'writeExpandedDefinition' must not be null";
        OperationResult result = new OperationResult("Write expanded compiler definition to file");
        if (!(outputDir.exists() && outputDir.isDirectory()))
        {
            try
            {
                outputDir.mkdir(true);
            }
            catch (IOException ex)
            {
                result.addError(IOMessageCause.FAILED_TO_CREATE_DIRECTORY, ex);
                return result;
            }
        }
        // Built directly from the installation's InstallationSettings child rather than through
        // persistenceProviderFactory.
        CompilerDefinitionPersistenceProvider persistence = new CompilerDefinitionPersistenceProvider((InstallationSettings)installation
                .getUniqueChild(InstallationSettings.class));
        persistence.writeExpandedDefinition(result, definition, outputDir);
        return result;
    }

    /**
     * Activates a definition given either as an id with the CPlusPlus: prefix or as a file path,
     * with or without the definition extension. Problems are added to the caller's result.
     */
    public void setActiveCompilerDefinitionByPath(String activeCompilerDefinitionPath, OperationResult result)
    {
        assert activeCompilerDefinitionPath != null && activeCompilerDefinitionPath.length() > 0 : "Parameter 'activeCompilerDefinitionPath' of method 'setActiveCompilerDefinition' must not be empty";
        assert result != null : "Parameter 'result' of method 'setActiveCompilerDefinition' must not be null";

        final String extension = CPlusPlusResourceType.COMPILER_DEFINITION.getExtension();
        final String path;
        final String definitionId;
        // Normalizes to both forms: with extension E, "/x/FooE" and "/x/Foo" both give path
        // "/x/FooE" and id "/x/Foo". The id keeps its directories and only serves the prefix
        // check.
        if (activeCompilerDefinitionPath.endsWith(extension))
        {
            path = activeCompilerDefinitionPath;
            definitionId = activeCompilerDefinitionPath.substring(0, activeCompilerDefinitionPath.length() - extension.length());
        }
        else
        {
            path = activeCompilerDefinitionPath + CPlusPlusResourceType.COMPILER_DEFINITION.getExtension();
            definitionId = activeCompilerDefinitionPath;
        }

        // "CPlusPlus:Foo" becomes the id "Foo", which is activated through the normal lookup; the
        // file checks below are skipped.
        if (definitionId.startsWith(DEFINITION_ID_PREFIX))
        {
            String definitionIdToActivate = definitionId.substring(DEFINITION_ID_PREFIX.length(), definitionId.length());
            OperationResult activateDefinitionById = setActiveCompilerDefinitionId(definitionIdToActivate);
            if (activateDefinitionById.isFailure())
            {
                result.addMessagesFrom(activateDefinitionById);
            }
            return;
        }

        TFile definitionFile = new TFile(path);
        // The checks run in a fixed order — existence, regular file, readability — and each
        // failure returns with its own cause.
        if (!definitionFile.exists())
        {
            result.addError(IOMessageCause.FILE_NOT_FOUND, "Compiler definition '" + path + "' does not exist");
            return;
        }
        if (!definitionFile.isFile())
        {
            result.addError(IOMessageCause.NOT_A_FILE, "Compiler definition '" + path + "' is not a file");
            return;
        }
        if (!definitionFile.canRead())
        {
            result.addError(IOMessageCause.NO_PERMISSON, "No permission to read compiler definition '" + path + "'");
            return;
        }
        CompilerDefinitionPersistenceProvider persistence = new CompilerDefinitionPersistenceProvider((InstallationSettings)installation
                .getUniqueChild(InstallationSettings.class));
        // Read directly rather than through registerLoadedDefinition, so the definition is not
        // attached as a settings child here; setActiveDefinition only sets the name and adds a
        // proxy for it.
        OperationResultWithOutcome<InstCompilerDefinition> loadedResult = persistence.readDefinition(definitionFile, false);
        if (loadedResult.isFailure())
        {
            result.addMessagesFrom(loadedResult);
            return;
        }
        setActiveDefinition(loadedResult.getOutcome());
    }
}
