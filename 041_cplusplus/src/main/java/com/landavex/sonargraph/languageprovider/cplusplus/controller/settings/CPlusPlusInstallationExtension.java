/*
 * Keeps the C and C++ compiler definitions of an installation and which one is active.
 * finishInstallationInitialization must run first: it hangs one CPlusPlusInstallationSettings
 * element with a CompilerDefinitionSearchPath under the installation, and every later method looks
 * that element up. It reads and writes a properties file in the C++ home directory, holding the
 * search path, the installation specific directory and the active definition id. Definitions are
 * loaded as children of the settings element, from classpath resources (built-in), from files
 * found on the search path, or on Windows from the generated directory. The active definition is
 * tracked twice: as the name in m_activeDefinitionId and as the single NamedElementProxy child
 * pointing at a definition. Changes are announced through EventManager, with
 * ConfigurationModifiedEvent or SearchPathModifiedEvent, once initialization has finished.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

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
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.core.model.system.settings.InstallationSearchPath;
import com.landavex.sonargraph.core.model.system.settings.InstallationSettings;
import com.landavex.sonargraph.core.model.system.settings.SearchPathDelta;
import com.landavex.sonargraph.core.model.system.settings.SearchPathValidator;
import com.landavex.sonargraph.core.persistence.system.settings.SearchPathFilePersistence;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.settings.ICPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppCauses;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.AnyCompiler;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.BuiltInCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusInstallationSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerDefinitionModel;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerDefinitionSearchPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.GeneratedInstCompilerDefinition;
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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CPlusPlusInstallationExtension extends Extension implements ICPlusPlusInstallationExtension
{
    /**
     * Name of the properties file kept directly in the C++ home directory; persistConfiguration
     * writes it and finishInstallationInitialization reads it through getConfigurationFile.
     */
    static final String CPP_CONFIG_FILENAME = "CPlusPlusConfiguration.properties";
    /**
     * Marks a built-in definition in the path form accepted by setActiveCompilerDefinition(String,
     * OperationResult); the prefix is cut off and the rest is activated by id, so "CPlusPlus:Foo"
     * activates the id "Foo".
     */
    private static final String BUILT_IN_PREFIX = "CPlusPlus:";
    /**
     * Name of the subdirectory of the C++ home directory that is used for generated definitions
     * when no explicit path was given to the constructor.
     */
    private static final String GENERATED_DEFINITIONS_PATH = "generated";

    private static final Logger LOGGER = LoggerFactory.getLogger(CPlusPlusInstallationExtension.class);

    /**
     * C++ home directory; created on demand, it holds the configuration file, serves as the
     * default installation specific directory and receives the files written by
     * createCompilerDefinition.
     */
    private final TFile m_sonargraphCppHome;
    private final Installation m_installation;
    private final IPersistenceProviderFactory m_persistenceFactory;
    /**
     * May be null, in which case getGeneratedCompilerDefinitionDir falls back to the "generated"
     * subdirectory of the C++ home directory.
     */
    private final String m_generatedDefinitionPath;
    /**
     * Null after resetActiveDefinition, and the empty string when initActiveDefinitionForOs finds
     * no platform default; getCompilerDefinition treats both as "nothing to load".
     * replaceActiveDefinitionElementProxy does not set it, so callers that move the proxy must
     * keep this name in step themselves.
     */
    private String m_activeDefinitionId; //id is full name
    /**
     * Only stored and returned here; callers read it through the interface getter.
     */
    private boolean m_useCompilerDefinitionProperty = true;
    /**
     * Stays false until finishInstallationInitialization ends, so setting the active definition
     * while the configuration is read dispatches no ACTIVE_CONFIGURATION_CHANGED event.
     */
    private boolean m_initialized = false;

    /**
     * Uses the shared PersistenceProviderFactory.INSTANCE; the other constructor lets a different
     * factory be passed in.
     */
    public CPlusPlusInstallationExtension(final Installation installation, final TFile cppUserHomeDir, final String generatedDefinitionPath)
    {
        this(installation, cppUserHomeDir, generatedDefinitionPath, PersistenceProviderFactory.INSTANCE);
    }

    /**
     * Only stores its arguments; the settings element, the search path and the active definition
     * come into being in finishInstallationInitialization. generatedDefinitionPath is not checked
     * and may be null.
     */
    public CPlusPlusInstallationExtension(final Installation installation, final TFile cppUserHomeDir, final String generatedDefinitionPath,
            final IPersistenceProviderFactory providerFactory)
    {
        assert installation != null : "Parameter 'installation' of method 'InstallationSettingsProvider' must not be null";
        assert cppUserHomeDir != null : "Parameter 'cppUserHomeDir' of method 'InstallationSettingsProvider' must not be null";
        assert providerFactory != null : "Parameter 'providerFactory' of method 'CppInstallationSettingsProvider' must not be null";

        m_installation = installation;
        m_sonargraphCppHome = cppUserHomeDir;
        m_persistenceFactory = providerFactory;
        m_generatedDefinitionPath = generatedDefinitionPath;
    }

    /**
     * Controls whether the compiler definition property is used to determine the active definition.
     */
    public void useCompilerDefinitionProperty(final boolean use)
    {
        m_useCompilerDefinitionProperty = use;
    }

    @Override
    public boolean useCompilerDefinitionProperty()
    {
        return m_useCompilerDefinitionProperty;
    }

    /**
     * Builds a new TFile on each call without creating the directory; with a null path the result
     * is the "generated" subdirectory of the C++ home directory.
     */
    TFile getGeneratedCompilerDefinitionDir()
    {
        if (m_generatedDefinitionPath == null)
        {
            return new TFile(m_sonargraphCppHome, GENERATED_DEFINITIONS_PATH);
        }
        return new TFile(m_generatedDefinitionPath);
    }

    /**
     * The set of names is a snapshot of listAvailableCompilerDefinitionIds taken now, so
     * definitions added afterwards are not in it; create builds a fresh validator for each call
     * for this reason.
     */
    @Override
    public ITextValidator getDefinitionNameValidator()
    {
        final Set<String> definitionNames = new HashSet<>(listAvailableCompilerDefinitionIds());
        return new InstCompilerDefinitionNameValidator(definitionNames);
    }

    /**
     * A new validator on each call; it holds no state of this extension.
     */
    @Override
    public IBooleanValidator<InstCompilerDefinition> getActiveDefinitionValidator()
    {
        return new InstCompilerDefinitionActiveValidator();
    }

    /**
     * Returns the base names of regular files ending in ".cdef" in the generated directory, so
     * "myDef.cdef" yields "myDef". On other platforms than Windows, or when listFiles returns null
     * because the directory is missing or not a directory, the result is empty. The LinkedHashSet
     * keeps the listing order and folds duplicate names.
     */
    private Set<String> getGeneratedDefinitions()
    {
        if (!Platform.isWindows())
        {
            return Collections.emptySet();
        }

        final TFile[] files = getGeneratedCompilerDefinitionDir().listFiles();
        if (files == null)
        {
            return Collections.emptySet();
        }

        final Set<String> result = new LinkedHashSet<>();
        for (final TFile file : files)
        {
            if (file.isFile() && file.getName().endsWith(".cdef"))
            {
                result.add(FileUtility.getFileNameWithoutExtension(file));
            }
        }
        return result;
    }

    /**
     * Only a definition already loaded as a child can be forgotten; when none carries the name,
     * nothing happens. A found child goes to delete, which requires an
     * InstCompilerDefinitionFromFile and also handles the case of it being active.
     */
    @Override
    public void forgetCompilerDefinition(final String id)
    {
        assert id != null && id.length() > 0;
        final CPlusPlusInstallationSettings settings = m_installation
                .getUniqueChild(CPlusPlusInstallationSettings.class);
        final InstCompilerDefinition definition = settings.getUniqueChild(new NameFilter(id), InstCompilerDefinition.class);
        if (definition != null)
        {
            delete(definition);
        }
    }

    /**
     * Must run exactly once, before any other method, because all of them look up the settings
     * element created here. When the configuration file has a non-blank active id, the method
     * returns early after trying that id; otherwise, and when the file is absent, it falls through
     * to the platform default. Both paths set m_initialized at the end.
     */
    public void finishInstallationInitialization()
    {
        //CppSpecificSettingsChildren are added to children of Installation object with following logic:
        //1. CppInstallationSettings is added to Installation as ONE element

        CPlusPlusInstallationSettings settings = m_installation
                .getUniqueChild(CPlusPlusInstallationSettings.class);
        // A second call finds the element from the first and fails this assertion.
        assert settings == null : "No child of type '" + CPlusPlusInstallationSettings.class.getName() + "' expected";

        settings = new CPlusPlusInstallationSettings(m_installation);
        m_installation.addChild(settings);

        //2. New searchpath is created with default values for its core attributes and added as child to CppInstallationSettings
        final InstallationSearchPath searchPath = new CompilerDefinitionSearchPath(settings, m_sonargraphCppHome);
        settings.addChild(searchPath);

        // mkdirs also creates missing parent directories, so the configuration file can later be
        // saved into it.
        if (!m_sonargraphCppHome.exists())
        {
            m_sonargraphCppHome.mkdirs();
        }
        assert m_sonargraphCppHome.exists();

        //3. Check whether configuration file exists, if so load search path and active definition settings, otherwise only default compiler definitions
        final TFile configFile = getConfigurationFile();

        if (configFile.exists())
        {
            final SearchPathFilePersistence preferenceProvider = (SearchPathFilePersistence) m_persistenceFactory.createPreferenceProvider(configFile);
            final OperationResult result = new OperationResult("Load C,C++ preferences");
            // A failed load is only recorded as an issue on the search path; the values below are
            // still read, and getValue may then return null, which takes the default branches.
            preferenceProvider.load(result);

            if (result.isFailure())
            {
                searchPath.addIssue(new CppCompilerDefinitionSearchPathIssue(searchPath, result.getDescription()));
            }
            // A null or blank value keeps the C++ home directory as the installation specific
            // directory.
            String instSpecDirPath = preferenceProvider.getValue("installationSpecificCompilerDefinitionsDir");
            if (instSpecDirPath == null || instSpecDirPath.trim().length() == 0)
            {
                searchPath.setInstSpecificDir(m_sonargraphCppHome);
            }
            else
            {
                TFile instSpecDir = new TFile(instSpecDirPath);
                // A stored path that no longer names an existing directory is reported as an issue
                // and in the log, and the home directory is used in its place, so startup
                // continues.
                if (instSpecDir.exists() && instSpecDir.isDirectory())
                {
                    searchPath.setInstSpecificDir(instSpecDir);
                }
                else
                {
                    final String msg = "Specified path '" + instSpecDirPath
                            + "' for installation specific compiler definitions points to an invalid directory";
                    searchPath.addIssue(new CppCompilerDefinitionSearchPathIssue(searchPath, msg));
                    LOGGER.warn(msg + "; using the default directory '" + m_sonargraphCppHome.getNormalizedAbsolutePath() + "'");
                    searchPath.setInstSpecificDir(m_sonargraphCppHome);
                }
            }
            // Adds each stored directory in its stored order to the search path that was created
            // empty above.
            for (TFile dir : preferenceProvider.getSearchPath().getDirectories())
            {
                searchPath.getSearchPath().add(dir);
            }

            final String activeDefinitionId = preferenceProvider.getValue("activeCompilerDefinition");
            // A blank stored id skips this block and ends up in initActiveDefinitionForOs below,
            // as when no file exists.
            if (activeDefinitionId != null && activeDefinitionId.trim().length() > 0)
            {
                // getCompilerDefinition returns an already loaded child or loads the definition,
                // which also adds it as a child of the settings.
                final OperationResultWithOutcome<InstCompilerDefinition> activeDefinitionResult = getCompilerDefinition(activeDefinitionId);
                if (!activeDefinitionResult.isFailure() && activeDefinitionResult.getOutcome() != null)
                {
                    // Sets both the id and the proxy; because m_initialized is still false, no
                    // change event is sent.
                    setActiveCompilerDefinition(activeDefinitionResult.getOutcome());
                }
                else
                {
                    final String msg = "C++ compiler definition '" + activeDefinitionId
                            + "' cannot be set as active definition. Applying default definition if possible.";
                    LOGGER.warn(msg);

                    // Falls back to the platform default; when that is missing or cannot be
                    // loaded, the settings get a NoActiveCompilerDefinition issue instead.
                    final String defaultDefinitionId = getDefaultDefinitionIdForPlatform();
                    if (defaultDefinitionId != null)
                    {
                        final OperationResult setActiveDefinitionResult = setActiveCompilerDefinitionId(defaultDefinitionId);
                        if (setActiveDefinitionResult.isFailure())
                        {
                            settings.addIssue(new NoActiveCompilerDefinition(settings));
                        }
                    }
                    else
                    {
                        settings.addIssue(new NoActiveCompilerDefinition(settings));
                    }
                }
                // Set before the early return so that later changes of the active definition
                // dispatch events.
                m_initialized = true;
                return;
            }
        }

        // Reached when the file is missing or holds no active id; the active definition becomes
        // the platform default.
        initActiveDefinitionForOs();
        LOGGER.debug("C++ configuration file '" + configFile.getAbsolutePath()
                + "' does not exist. Working with default installation settings only.");
        m_initialized = true;
    }

    /**
     * Writes the search path, the active definition name and the installation specific directory
     * to the properties file in the C++ home directory. When no definition is active, the platform
     * default id is written, and an empty string when there is none; on the next start a blank id
     * makes finishInstallationInitialization use the platform default.
     */
    @Override
    public OperationResult persistConfiguration()
    {
        if (!m_sonargraphCppHome.exists())
        {
            // mkdir creates only the last directory level, unlike the mkdirs used during
            // initialization.
            m_sonargraphCppHome.mkdir();
        }

        final CPlusPlusInstallationSettings settings = m_installation
                .getUniqueChild(CPlusPlusInstallationSettings.class);
        assert settings != null : "CppInstallationSettings must exist as child of Installation root";

        // Besides returning the definition, this call refreshes the missing-definition issue and
        // may add a signature to the active definition.
        final InstCompilerDefinition activeDefinition = getActiveCompilerDefinition();

        final OperationResult result = new OperationResult("Persist C++ configuration");
        // Same location as getConfigurationFile, but built here without normalizing the path.
        final TFile configFile = new TFile(m_sonargraphCppHome, CPP_CONFIG_FILENAME);
        final SearchPathFilePersistence preferenceProvider = (SearchPathFilePersistence) m_persistenceFactory.createPreferenceProvider(configFile);

        final InstallationSearchPath cppSearchPath = (InstallationSearchPath) settings.getUniqueChild(CompilerDefinitionSearchPath.class);

        preferenceProvider.setSearchPath(cppSearchPath.getSearchPath());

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

        // Problems while saving end up in the returned result; nothing is thrown.
        preferenceProvider.save(result);

        return result;
    }

    TFile getConfigurationFile()
    {
        return new TFile(m_sonargraphCppHome, CPP_CONFIG_FILENAME).getNormalizedAbsoluteFile();
    }

    /**
     * Sets m_activeDefinitionId to the platform default, or to "" when there is none, then looks
     * it up. An empty id yields no outcome from getCompilerDefinition, so the settings get a
     * NoActiveCompilerDefinition issue and null is returned. On success only the proxy is
     * replaced; the id is already set.
     */
    private InstCompilerDefinition initActiveDefinitionForOs()
    {
        m_activeDefinitionId = getDefaultDefinitionIdForPlatform();
        if (m_activeDefinitionId == null)
        {
            m_activeDefinitionId = "";
        }
        final OperationResultWithOutcome<InstCompilerDefinition> loadDefResult = getCompilerDefinition(m_activeDefinitionId);
        final CPlusPlusInstallationSettings settings = m_installation
                .getUniqueChild(CPlusPlusInstallationSettings.class);

        // Removed first so the settings carry at most one such issue, whichever branch follows.
        settings.removeIssues(CPlusPlusIssueId.ACTIVE_COMPILER_DEFINITION_MISSING);
        if (loadDefResult.getOutcome() == null)
        {
            settings.addIssue(new NoActiveCompilerDefinition(settings));
        }
        else
        {
            replaceActiveDefinitionElementProxy(loadDefResult.getOutcome());
        }
        return loadDefResult.getOutcome();
    }

    private IVisualStudioInstallationsExtension getVisualStudioInstallationsExtension()
    {
        return m_installation.getExtension(IVisualStudioInstallationsExtension.class);
    }

    /**
     * Takes the built-in default for the current platform when BuiltInCompilerDefinition has one,
     * else asks the extension returned by getVisualStudioInstallationsExtension. The result may be
     * null, which callers check.
     */
    @Override
    public String getDefaultDefinitionIdForPlatform()
    {
        //for Windows it depends on the installation of VS compilers
        final BuiltInCompilerDefinition cdef = BuiltInCompilerDefinition.getDefaultDefinitionForPlatform();

        return cdef != null ? cdef.getStandardName() : getVisualStudioInstallationsExtension().getDefaultVisualCppCompilerDefinition();
    }

    /**
     * Loads every built-in definition whose isWindows flag matches the current platform. Each load
     * also adds the definition as a child, replacing a same-named child. The map is keyed by the
     * name read from the resource, not by the standard name. Definitions that fail to load are
     * left out, but their messages are kept in the result.
     */
    private OperationResultWithOutcome<Map<String, InstCompilerDefinition>> loadBuiltInCompilerDefinitions()
    {
        final OperationResultWithOutcome<Map<String, InstCompilerDefinition>> result = new OperationResultWithOutcome<>(
                "Loading built in C++ compiler definitions");
        final Map<String, InstCompilerDefinition> definitions = new HashMap<>();

        for (final BuiltInCompilerDefinition definition : BuiltInCompilerDefinition.values())
        {
            if (definition.isWindows() != Platform.isWindows())
            {
                continue;
            }
            final String definitionId = definition.getStandardName();
            final OperationResultWithOutcome<InstCompilerDefinition> loadResult = loadBuildInDefinition(definitionId);
            result.addMessagesFrom(loadResult);
            if (loadResult.getOutcome() != null)
            {
                final InstCompilerDefinition def = loadResult.getOutcome();
                definitions.put(def.getName(), def);

            }
        }
        result.setOutcome(definitions);
        return result;
    }

    /**
     * Lists the standard name of every built-in definition, whatever the platform, followed by the
     * base names of the definition files on the search path. Generated definitions are not
     * included, a name found twice appears twice, and the list cannot be modified.
     */
    public List<String> listAvailableCompilerDefinitionIds()
    {
        final List<String> availableDefinitionIds = new ArrayList<>();
        for (final BuiltInCompilerDefinition definition : BuiltInCompilerDefinition.values())
        {
            availableDefinitionIds.add(definition.getStandardName());
        }

        final CPlusPlusInstallationSettings instSettings = m_installation
                .getUniqueChild(CPlusPlusInstallationSettings.class);
        assert instSettings != null : "CppInstallationSettings must have been added as a child previously";
        final CompilerDefinitionSearchPath searchPath = instSettings
                .getUniqueChild(CompilerDefinitionSearchPath.class);

        final List<TFile> files = searchPath.getCompilerDefinitionFiles();
        for (final TFile file : files)
        {
            availableDefinitionIds.add(FileUtility.getFileNameWithoutExtension(file));
        }

        return Collections.unmodifiableList(availableDefinitionIds);
    }

    //Cached compiler definitions that are not active, meaning not used in current context are removed. 
    @Override
    public OperationResultWithOutcome<Map<String, InstCompilerDefinition>> loadRelevantDefinitions()
    {
        // Rebuilds the cache of loaded definitions and returns them by name. Children other than
        // the active and the generated definitions are removed, missing generated ones are loaded,
        // built-ins are loaded over the map, then search path files with new names are read and
        // added. Finally the active definition is checked against the map, and the "Any Compiler"
        // entry is dropped from the returned map.
        final OperationResultWithOutcome<Map<String, InstCompilerDefinition>> result = new OperationResultWithOutcome<>(
                "Loading effective C++ compiler definitions");

        // Fetched before the cleanup so that the loop below can keep the active definition as a
        // child.
        final InstCompilerDefinition activeDefinition = getActiveCompilerDefinition();

        final CPlusPlusInstallationSettings instSettings = m_installation
                .getUniqueChild(CPlusPlusInstallationSettings.class);
        assert instSettings != null : "CppInstallationSettings must have been added as a child previously";

        final List<InstCompilerDefinition> definitions = instSettings.getChildren(InstCompilerDefinition.class);
        for (final InstCompilerDefinition definition : definitions)
        {
            // Generated definitions survive the cleanup; every other inactive definition is
            // detached and is read again further down.
            if (!definition.equals(activeDefinition) && !(definition instanceof GeneratedInstCompilerDefinition))
            {
                definition.remove();
            }
        }

        //Add generated definitions to instSettings
        final Set<String> generatedDefinitions = getGeneratedDefinitions();
        for (final String definitionName : generatedDefinitions)
        {
            if (instSettings.getUniqueChild(new NameFilter(definitionName), InstCompilerDefinition.class) == null)
            {
                // loadCompilerDefinition also adds the loaded definition as a child, so the map
                // built next contains it.
                loadCompilerDefinition(definitionName);
            }
        }

        // Drops the issues that belonged to the elements removed above.
        m_installation.removeIssuesOfInvalidElements();

        final Map<String, InstCompilerDefinition> definitionsMap = new LinkedHashMap<>();
        for (final InstCompilerDefinition definition : instSettings.getChildren(InstCompilerDefinition.class))
        {
            definitionsMap.put(definition.getName(), definition);
        }

        final OperationResultWithOutcome<Map<String, InstCompilerDefinition>> builtInDefResult = loadBuiltInCompilerDefinitions();
        result.addMessagesFrom(builtInDefResult);

        if (builtInDefResult.getOutcome() != null)
        {
            // putAll overwrites entries with the same name, so a built-in replaces a same-named
            // child taken over above.
            definitionsMap.putAll(builtInDefResult.getOutcome());
        }

        final CompilerDefinitionSearchPath searchPath = getCompilerDefinitionSearchPath();

        final ICompilerDefinitionPersistence persistence = m_persistenceFactory.createCompilerDefinitionPersistence(instSettings);

        //Iterate through all compiler definitions in the search path that are not yet known, load them and add them
        //as children to CppInstallationSettings
        for (final TFile definitionFile : searchPath.getCompilerDefinitionFiles())
        {
            final String definitionId = FileUtility.getFileNameWithoutExtension(definitionFile);

            // The test uses the file's base name, while new entries are keyed by the name read
            // from the file's content.
            if (definitionsMap.containsKey(definitionId))
            {
                // A name already known is only logged when a definition is active and the name is
                // not its own; with no active definition nothing is logged.
                if (activeDefinition != null && !definitionId.equals(activeDefinition.getName()))
                {
                    LOGGER.warn("Omitting C++ compiler definition with name '" + definitionId
                            + "', because it is already found in search path.");
                }
            }
            else
            {
                final OperationResultWithOutcome<InstCompilerDefinition> defResult = persistence.readDefinition(definitionFile, false);
                result.addMessagesFrom(defResult);

                final InstCompilerDefinition definition = defResult.getOutcome();
                if (definition == null)
                {
                    continue;
                }

                definitionsMap.put(definition.getName(), definition);
                // The definition is only attached when no child of that name exists; otherwise it
                // stays in the returned map alone.
                if (instSettings.getUniqueChild(new NameFilter(definition.getName()), InstCompilerDefinition.class) == null)
                {
                    instSettings.addChild(definition); // add new definition as child 
                }
                else if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug(String.format("Definition with name '%s' already exists and won't be added to CppInstallationSettings element",
                            definition.getName()));
                }
            }
        }

        //update active definition if there is a change in the identifier
        final InstCompilerDefinition updatedDefinition = definitionsMap.get(m_activeDefinitionId);
        // When m_activeDefinitionId is null or "", or names no entry, the platform default takes
        // over below. A different instance under the same name, for example a built-in reloaded
        // above, gets the proxy moved to it.
        if (updatedDefinition != null)
        {
            if (!updatedDefinition.equals(getActiveCompilerDefinition()))
            {
                replaceActiveDefinitionElementProxy(updatedDefinition);
            }
        }
        else //no active compiler definition found: initialize with default definition for platform. 
        {
            initActiveDefinitionForOs();
        }

        // Removes only the map entry of that name; children of the settings are not affected.
        definitionsMap.remove("Any Compiler");
        result.setOutcome(definitionsMap);
        return result;
    }

    @Override
    public OperationResultWithOutcome<Map<String, InstCompilerDefinition>> loadRelevantDefinitionsWithoutErrors()
    {
        // Returns only the definitions of loadRelevantDefinitions whose validate(false) succeeds.
        // The messages of the inner call are kept, including those of definitions that were
        // filtered out. Collectors.toMap gives no guarantee about the order the LinkedHashMap had.
        final OperationResultWithOutcome<Map<String, InstCompilerDefinition>> result = new OperationResultWithOutcome<>(
                "Load all compiler definitions without errors");
        final OperationResultWithOutcome<Map<String, InstCompilerDefinition>> innerResult = loadRelevantDefinitions();
        result.addMessagesFrom(innerResult);
        final Map<String, InstCompilerDefinition> allRelevantDefinitions = innerResult.getOutcome();
        final Map<String, InstCompilerDefinition> filtered = allRelevantDefinitions.entrySet().stream()
                .filter(entry -> entry.getValue().validate(false).isSuccess())
                .collect(Collectors.toMap(entry -> entry.getKey(), entry -> entry.getValue()));
        result.setOutcome(filtered);
        return result;
    }

    @Override
    public Map<TFile, List<TFile>> listAllInstCompilerDefinitions()
    {
        final CompilerDefinitionSearchPath searchPath = getCompilerDefinitionSearchPath();
        // The map is keyed by directory and lists the files in it matching the definition file
        // pattern, as locateAllFiles returns them.
        return searchPath.createEffectiveSearchPath().locateAllFiles(CompilerDefinitionSearchPath.COMPILER_DEF_FILE_REGEXP);
    }

    @Override
    public OperationResultWithOutcome<InstCompilerDefinition> getCompilerDefinition(final String definitionId)
    {
        final OperationResultWithOutcome<InstCompilerDefinition> loadDefinitionResult = new OperationResultWithOutcome<>(
                "Load compiler definition");
        if (definitionId == null || definitionId.isEmpty())
        {
            // nothing to do
            return loadDefinitionResult;
        }

        final CPlusPlusInstallationSettings installationSettings = m_installation
                .getUniqueChild(CPlusPlusInstallationSettings.class);

        final List<InstCompilerDefinition> definitions = installationSettings.getChildren(new NameFilter(definitionId),
                InstCompilerDefinition.class);
        // Relies on addDefinitionAsChildIfSuccess removing the previous same-named child whenever
        // a definition is added.
        assert definitions.size() <= 1 : "At most one compiler definition with the same id '" + definitionId + "' is allowed to exist";

        if (definitions.size() == 1)
        {
            final OperationResultWithOutcome<InstCompilerDefinition> result = new OperationResultWithOutcome<>(
                    "Returning previously loaded compiler definition '" + definitionId + "'");
            final InstCompilerDefinition definition = definitions.get(0);
            result.setOutcome(definition);
            return result;
        }

        return loadCompilerDefinition(definitionId);
    }

    /**
     * Reads the built-in definition from the resource "compilerDefinition/" plus the id and adds
     * it as a child, replacing a same-named child, when reading succeeds. No platform check is
     * done here.
     */
    private OperationResultWithOutcome<InstCompilerDefinition> loadBuildInDefinition(final String definitionId)
    {
        final CPlusPlusInstallationSettings installationSettings = m_installation
                .getUniqueChild(CPlusPlusInstallationSettings.class);
        final ICompilerDefinitionPersistence persistence = m_persistenceFactory.createCompilerDefinitionPersistence(installationSettings);
        final URL url = CPlusPlusResourceProviderAdapter.getInstance().getResourceUrl(
                CPlusPlusResourceProviderAdapter.CPlusPlusResourceType.COMPILER_DEFINITION, "compilerDefinition/"
                + definitionId);
        final OperationResultWithOutcome<InstCompilerDefinition> result = persistence.readDefinition(url);
        addDefinitionAsChildIfSuccess(installationSettings, result);
        return result;
    }

    /**
     * Does nothing on a failed result or a missing outcome. Otherwise the previous same-named
     * child is looked up first, because once the new one is added two children share the name. The
     * new child is added; if it carries the active name, the proxy moves to it, which also removes
     * the proxy that pointed at the previous one. Then the previous child's issues are cleared and
     * it is removed.
     */
    private void addDefinitionAsChildIfSuccess(final CPlusPlusInstallationSettings installationSettings,
            final OperationResultWithOutcome<InstCompilerDefinition> result)
    {
        if (result.isFailure())
        {
            return;
        }

        final InstCompilerDefinition definition = result.getOutcome();

        if (definition == null)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("No compiler definition exist in result, no child to be added to CppInstallationSettings element.");
            }
            return;
        }

        final InstCompilerDefinition previous = installationSettings.getUniqueChild(
                new NameFilter(definition.getName()), InstCompilerDefinition.class);

        installationSettings.addChild(definition);
        if (definition.getName().equals(m_activeDefinitionId))
        {
            replaceActiveDefinitionElementProxy(definition);
        }

        if (previous == null)
        {
            return;
        }
        LOGGER.debug("Replacing active C++ compiler definition named element '" + definition.getName() + "'");

        assert previous.getParent() != null : "Compiler definition '" + previous.getName() + "' must have a parent";
        previous.removeIssues();
        previous.remove();
    }

    /**
     * Asserts that initialization has created the settings element; the search path is its child
     * created there.
     */
    private CompilerDefinitionSearchPath getCompilerDefinitionSearchPath()
    {
        final CPlusPlusInstallationSettings instSettings = m_installation
                .getUniqueChild(CPlusPlusInstallationSettings.class);
        assert instSettings != null : "Child of type '" + CPlusPlusInstallationSettings.class.getName() + "' must exist in Installation";

        return instSettings.getUniqueChild(CompilerDefinitionSearchPath.class);
    }

    /**
     * Applies a new search path and installation specific directory, saves them and re-resolves
     * the active definition. An unchanged pair returns at once, a missing directory adds
     * DIRECTORY_NOT_FOUND, and any error in result stops the method, including errors that were in
     * result before the call. Finally the definitions are reloaded and a SearchPathModifiedEvent
     * is sent.
     */
    @Override
    public void persistSearchPath(final SearchPath searchPath, final TFile installationSpecificDir, final OperationResult result)
    {
        assert searchPath != null : "Parameter 'searchPath' of method 'persistSearchPath' must not be null";
        assert installationSpecificDir != null : "Parameter 'installationSpecificDir' of method 'persistSearchPath' must not be null";
        assert result != null : "Parameter 'result' of method 'persistSearchPath' must not be null";

        final InstallationSearchPath cppSearchPath = getCompilerDefinitionSearchPath();

        if (cppSearchPath.getSearchPath().equals(searchPath) && installationSpecificDir.equals(cppSearchPath.getInstSpecificDir()))
        {
            LOGGER.debug("Search path did not change, nothing to be done");
            return;
        }

        if (!(installationSpecificDir.exists() && installationSpecificDir.isDirectory()))
        {
            result.addError(IOMessageCause.DIRECTORY_NOT_FOUND,
                    "The specified directory '" + installationSpecificDir.getNormalizedAbsolutePath() + "' does not point to an existing directory");
            return;
        }

        // The validator writes its errors and warnings into the caller's result, which the checks
        // below read.
        getSearchPathValidator().validate(searchPath, installationSpecificDir, result);

        if (result.containsError())
        {
            LOGGER.error("Aborting persistence of search path due to errors");
            return;
        }

        final InstCompilerDefinition activeCompilerDefinition = getActiveCompilerDefinition();
        if (activeCompilerDefinition != null)
        {
            final String activeDefinitionId = activeCompilerDefinition.getName();
            // The warning means the active definition is not on the new path: the id and the proxy
            // are dropped directly, without an issue and without an event, so persistConfiguration
            // writes the platform default id. For example, with "myDef" active and its file gone,
            // m_activeDefinitionId becomes null and the platform default is applied below.
            if (result.getWarningCauses().contains(CppCauses.ACTIVE_COMPILER_DEFINITION_NON_EXISTENT))
            {
                LOGGER.debug("Active definition '" + activeDefinitionId + "' is no longer found in the search path.");
                m_activeDefinitionId = null;
                final NamedElementProxy activeDefinitionProxy = getActiveDefinitionProxy();
                if (activeDefinitionProxy != null)
                {
                    activeDefinitionProxy.remove();
                }
            }
        }

        cppSearchPath.setSearchPath(searchPath);
        cppSearchPath.setInstSpecificDir(installationSpecificDir);

        // Saved before the active definition is re-resolved, so the file holds the state as it was
        // before that step.
        result.addMessagesFrom(persistConfiguration());

        //If the currently active compiler definition is not in the new search path, get back to the platform default
        final OperationResultWithOutcome<InstCompilerDefinition> activeDefinitionResult = getCompilerDefinition(m_activeDefinitionId);
        // A null id, as cleared above, yields no outcome and falls to initActiveDefinitionForOs.
        if (!activeDefinitionResult.isFailure() && activeDefinitionResult.getOutcome() != null)
        {
            setActiveCompilerDefinition(activeDefinitionResult.getOutcome());
        }
        else
        {
            initActiveDefinitionForOs();
        }

        result.addMessagesFrom(loadRelevantDefinitions());

        EventManager.getInstance().dispatch(
                this,
                new SearchPathModifiedEvent(m_installation.getExtension(ISoftwareSystemProvider.class),
                        CPlusPlusLanguage.INSTANCE));
    }

    /**
     * Records the normalized directory with its definition files in the delta's new map; an
     * earlier entry for the same directory is replaced.
     */
    public void readPathToDelta(final SearchPathDelta searchPathDelta, final TFile dir, final OperationResult result)
    {
        assert searchPathDelta != null : "Parameter 'searchPathDelta' of method 'readPathToDelta' must not be null";
        assert dir != null : "Parameter 'dir' of method 'readPathToDelta' must not be null";

        final TFile directory = dir.getNormalizedAbsoluteFile();
        final List<TFile> files = Arrays.asList(FileUtility.listFilesInDir(directory, CompilerDefinitionSearchPath.COMPILER_DEF_FILE_REGEXP));
        searchPathDelta.getNewMap().put(directory, files);
    }

    /**
     * The directory must exist; only the assertion checks it, and the files are listed by the
     * definition file pattern.
     */
    @Override
    public List<TFile> listDefinitionsFromDir(final TFile dir)
    {
        assert dir != null : "Parameter 'dir' of method 'loadDefinitionsFromDir' must not be null";
        assert dir.exists() && dir.isDirectory() : "Parameter 'dir' [" + dir.getAbsolutePath() + "] of method 'loadDefinitionsFromDir' must be an existing directory";

        return Arrays.asList(FileUtility.listFilesInDir(dir, CompilerDefinitionSearchPath.COMPILER_DEF_FILE_REGEXP));
    }

    /**
     * Saves the new file-based definition from the delta as a child and as a file. A name taken by
     * a built-in or a search path file is rejected before anything is written. A copy, not the
     * delta's object, is written and added, and its issues are cleared. Only on success is the
     * configuration saved, the delta disposed and CONFIGURATION_CHANGED sent; on either failure
     * return the delta stays undisposed.
     */
    public OperationResultWithOutcome<InstCompilerDefinition> create(final InstCompilerDefinitionDelta delta)
    {
        assert delta != null : "Parameter 'delta' of method 'create' must not be null";
        assert delta.getModified() instanceof InstCompilerDefinitionFromFile : "Unexpected class: "
                + delta.getModified().getClass().getName();

        final InstCompilerDefinitionFromFile definition = (InstCompilerDefinitionFromFile) delta.getModified();
        final OperationResultWithOutcome<InstCompilerDefinition> result = new OperationResultWithOutcome<>("Validating compiler definition");

        // isValid is passed null as the current input, so the name is checked against every name
        // in the validator's snapshot.
        if (!getDefinitionNameValidator().isValid(null, definition.getName()).isSuccess())
        {
            final String msg = "Compiler definition with the same name '" + definition.getName() + "' already exists.";
            result.addError(CppCauses.INSTALLATION_COMPILER_DEFINITION_GENERAL_ERROR, msg, new Throwable(msg));
        }

        if (result.isFailure())
        {
            return result;
        }

        final CPlusPlusInstallationSettings instSettings = m_installation
                .getUniqueChild(CPlusPlusInstallationSettings.class);
        final InstCompilerDefinitionFromFile newDefinition = (InstCompilerDefinitionFromFile) InstCompilerDefinitionBuilder.copy(definition,
                instSettings, true);

        final ICompilerDefinitionPersistence persistence = m_persistenceFactory.createCompilerDefinitionPersistence(instSettings);
        final OperationResultWithOutcome<InstCompilerDefinition> saveResult = persistence.writeDefinition(newDefinition, newDefinition.getFile());

        // On a failed write the copy is not added, but its issues are still cleared on the next
        // line.
        addDefinitionAsChildIfSuccess(instSettings, saveResult);

        newDefinition.removeIssues();
        result.addMessagesFrom(saveResult);
        if (result.isFailure())
        {
            return result;
        }
        result.setOutcome(newDefinition);
        result.addMessagesFrom(persistConfiguration());
        delta.dispose();
        EventManager.getInstance().dispatch(
                this,
                new ConfigurationModifiedEvent(m_installation.getExtension(ISoftwareSystemProvider.class),
                        CPlusPlusLanguage.INSTANCE, EnumSet.of(ConfigurationModifiedEvent.Change.CONFIGURATION_CHANGED)));

        return result;
    }

    /**
     * Writes no definition to the definition's file through persistence and removes the definition
     * from the model; the persistence result becomes the return value and a failure is logged as a
     * failed delete. The model removal and the event happen even when that call fails.
     */
    public OperationResultWithOutcome<InstCompilerDefinition> delete(final InstCompilerDefinition definition)
    {
        assert definition != null : "Parameter 'definition' of method 'delete' must not be null ";
        assert definition instanceof InstCompilerDefinitionFromFile : "Unexpected class: " + definition.getClass().getName();

        final InstCompilerDefinitionFromFile definitionFromFile = (InstCompilerDefinitionFromFile) definition;
        boolean isActiveChanged = false;

        // Compares with the stored active name, so a definition is treated as active even when
        // only the id, not the proxy, points at it.
        if (definitionFromFile.getName().equals(m_activeDefinitionId))
        {
            isActiveChanged = true;
        }

        final CPlusPlusInstallationSettings instSettings = m_installation
                .getUniqueChild(CPlusPlusInstallationSettings.class);
        assert instSettings.getChildren().contains(definitionFromFile) : "CompilerDefinition must be an existing child of the CppInstallationSettings!";

        final ICompilerDefinitionPersistence persistence = m_persistenceFactory.createCompilerDefinitionPersistence(instSettings);
        final OperationResultWithOutcome<InstCompilerDefinition> result = persistence.writeDefinition(null, definitionFromFile.getFile());

        if (isActiveChanged)
        {
            // Resetting first removes the proxy that points at the definition before the
            // definition itself is removed.
            resetActiveDefinition();
            definition.remove();

            // The platform default becomes active; setActiveCompilerDefinition then also records
            // its name, and since the proxy already points at an equal definition no second change
            // event is sent.
            final InstCompilerDefinition activeDefinition = initActiveDefinitionForOs();
            if (activeDefinition != null)
            {
                setActiveCompilerDefinition(activeDefinition);
            }
            result.addMessagesFrom(persistConfiguration());
        }
        else
        {
            definition.remove();
        }

        EventManager.getInstance().dispatch(
                this,
                new ConfigurationModifiedEvent(m_installation.getExtension(ISoftwareSystemProvider.class),
                        CPlusPlusLanguage.INSTANCE, EnumSet.of(ConfigurationModifiedEvent.Change.CONFIGURATION_CHANGED)));

        if (result.isFailure())
        {
            LOGGER.error("Failed to delete compiler definition file '" + definitionFromFile.getFile().getNormalizedAbsolutePath() + "'");
        }
        return result;
    }

    /**
     * An unmodified delta, or one whose modified definition equals the original by
     * InstCompilerDefinitionBuilder.areEqual, writes nothing and returns a result without outcome.
     * The delta is disposed on every path, so callers must not use it afterwards.
     */
    @Override
    public OperationResultWithOutcome<InstCompilerDefinition> update(final InstCompilerDefinitionDelta delta)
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
            result = updateCompilerDefinition(delta);
        }

        delta.dispose();
        return result;
    }

    /**
     * Writes the modified definition to its file; only when that succeeds is the model changed. A
     * file at the original location that differs from the new one is removed; failing to remove it
     * adds an error, but the update still goes on. A copy replaces the original child, because
     * update disposes the delta afterwards.
     */
    private OperationResultWithOutcome<InstCompilerDefinition> updateCompilerDefinition(final InstCompilerDefinitionDelta delta)
    {
        final CPlusPlusInstallationSettings instSettings = m_installation
                .getUniqueChild(CPlusPlusInstallationSettings.class);
        final ICompilerDefinitionPersistence persistence = m_persistenceFactory.createCompilerDefinitionPersistence(instSettings);
        final InstCompilerDefinition modified = delta.getModified();
        final InstCompilerDefinition originalDefinition = delta.getOriginal();
        final String definitionName = modified.getName();

        final OperationResultWithOutcome<InstCompilerDefinition> result = new OperationResultWithOutcome<>(
                "Updating C++ compiler definition '" + modified.getName() + "'");

        assert originalDefinition instanceof InstCompilerDefinitionFromFile : "Definitions of type '" + originalDefinition.getClass().getName()
                + "' cannot be updated";
        final InstCompilerDefinitionFromFile modifiedFromFile = (InstCompilerDefinitionFromFile) modified;
        // A failed write leaves the model untouched; the result carries the errors and no outcome.
        final OperationResult persistResult = persistence.writeDefinition(modifiedFromFile, modifiedFromFile.getFile());
        result.addMessagesFrom(persistResult);

        if (persistResult.isSuccess())
        {
            //Delete original file on disk if it is outdated
            final TFile originalFile = ((InstCompilerDefinitionFromFile) originalDefinition).getFile();
            // When the file location changed, the outdated file is removed before the model is
            // updated.
            if (originalFile != null && !FileUtility.areEqual(originalFile, modifiedFromFile.getFile()))
            {
                try
                {
                    originalFile.rm();
                }
                catch (final IOException e)
                {
                    result.addError(IOMessageCause.FAILED_TO_DELETE,
                            "Failed to remove outdated file '" + originalFile.getNormalizedAbsolutePath());
                }
            }
            assert modifiedFromFile.getParent() == instSettings : "Definition must have CppInstallationSettings as parent";
            final InstCompilerDefinition updatedDefinition = InstCompilerDefinitionBuilder.copy(modifiedFromFile, instSettings, true);
            assert InstCompilerDefinitionBuilder.areEqual(updatedDefinition, modifiedFromFile) : "copied compiler definitions must be equal. Detected difference: "
                    + InstCompilerDefinitionBuilder.getDifference(updatedDefinition, modifiedFromFile);
            instSettings.addChild(updatedDefinition);

            final InstCompilerDefinition activeDefinition = getActiveCompilerDefinition();
            // Compared with the modified name, so the proxy moves only when the active
            // definition's name equals the new name. Only the proxy is moved; m_activeDefinitionId
            // is left as it is.
            if (activeDefinition != null && activeDefinition.getName().equals(definitionName))
            {
                replaceActiveDefinitionElementProxy(updatedDefinition);
            }
            originalDefinition.remove();
            result.setOutcome(updatedDefinition);
        }

        return result;
    }

    /**
     * Each call first removes the missing-definition issue and adds it back when no proxy exists,
     * returning null in that case. Otherwise the element behind the proxy is returned, after a
     * SignatureElement is added through persistence if it has none yet.
     */
    @Override
    public InstCompilerDefinition getActiveCompilerDefinition()
    {
        final NamedElementProxy activeDefProxy = getActiveDefinitionProxy();

        final CPlusPlusInstallationSettings instSettings = m_installation
                .getUniqueChild(CPlusPlusInstallationSettings.class);
        instSettings.removeIssues(CPlusPlusIssueId.ACTIVE_COMPILER_DEFINITION_MISSING);
        if (activeDefProxy == null)
        {
            instSettings.addIssue(new NoActiveCompilerDefinition(instSettings));
            return null;
        }

        final InstCompilerDefinition activeDefinition = (InstCompilerDefinition) activeDefProxy.getElement();

        if (activeDefinition.getUniqueChild(SignatureElement.class) == null)
        {
            final ICompilerDefinitionPersistence persistence = m_persistenceFactory.createCompilerDefinitionPersistence(instSettings);
            persistence.addSignatureToDefinition(activeDefinition);
        }
        return activeDefinition;
    }

    /**
     * Returns the only proxy child whose element is an InstCompilerDefinition, or null; other
     * NamedElementProxy children are ignored.
     */
    private NamedElementProxy getActiveDefinitionProxy()
    {
        NamedElementProxy activeProxy = null;
        final CPlusPlusInstallationSettings installationSettings = m_installation
                .getUniqueChild(CPlusPlusInstallationSettings.class);

        for (final NamedElementProxy proxy : installationSettings.getChildren(NamedElementProxy.class))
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
     * Loads the definition through getCompilerDefinition and makes it active. An id equal to the
     * current one returns an empty result at once. On a failed load the messages are copied and
     * the active definition stays as it was. If the load succeeds without an outcome, null is
     * passed on and setActiveCompilerDefinition resets the active definition.
     */
    @Override
    public OperationResult setActiveCompilerDefinitionId(final String definitionId)
    {
        final String msg = "Set compiler defintion '" + definitionId + "' as active definition.";
        final OperationResult result = new OperationResult(msg);

        if (definitionId != null && definitionId.equals(m_activeDefinitionId))
        {
            return result;
        }

        final OperationResultWithOutcome<InstCompilerDefinition> loadResult = getCompilerDefinition(definitionId);
        if (loadResult.isSuccess())
        {
            setActiveCompilerDefinition(loadResult.getOutcome());
        }
        else
        {
            result.addMessagesFrom(loadResult);
        }

        return result;
    }

    /**
     * A non-null definition sets the id and moves the proxy; null clears both through
     * resetActiveDefinition.
     */
    public void setActiveCompilerDefinition(final InstCompilerDefinition newActiveDefinition)
    {
        if (newActiveDefinition != null)
        {
            m_activeDefinitionId = newActiveDefinition.getName();
            replaceActiveDefinitionElementProxy(newActiveDefinition);
            return;
        }
        resetActiveDefinition();
    }

    /**
     * Adds the missing-definition issue once and clears the id. When a proxy exists, the issues of
     * its definition are cleared and the proxy is removed, and after initialization an
     * ACTIVE_CONFIGURATION_CHANGED event follows. The definition itself stays a child of the
     * settings.
     */
    private void resetActiveDefinition()
    {
        final CPlusPlusInstallationSettings installationSettings = m_installation
                .getUniqueChild(CPlusPlusInstallationSettings.class);
        if (!installationSettings.hasIssues(CPlusPlusIssueId.ACTIVE_COMPILER_DEFINITION_MISSING))
        {
            installationSettings.addIssue(new NoActiveCompilerDefinition(installationSettings));
        }

        m_activeDefinitionId = null;
        final NamedElementProxy activeDefinitionProxy = getActiveDefinitionProxy();
        if (activeDefinitionProxy == null)
        {
            return;
        }

        final InstCompilerDefinition previous = (InstCompilerDefinition) activeDefinitionProxy.getElement();
        previous.removeIssues();

        activeDefinitionProxy.remove();

        if (m_initialized)
        {
            EventManager
                    .getInstance()
                    .dispatch(
                            this,
                            new ConfigurationModifiedEvent(m_installation
                                    .getExtension(ISoftwareSystemProvider.class), CPlusPlusLanguage.INSTANCE, EnumSet.of(
                                    ConfigurationModifiedEvent.Change.ACTIVE_CONFIGURATION_CHANGED)));
        }
    }

    /**
     * Points the single proxy at the given definition and clears the missing-definition issue;
     * m_activeDefinitionId is not touched. A replacement that
     * InstCompilerDefinitionBuilder.areEqual finds equal to the previous one counts as no change.
     * For example, a definition reloaded from an unchanged file gets the proxy without an event.
     */
    private void replaceActiveDefinitionElementProxy(final InstCompilerDefinition newActiveDefinition)
    {
        assert newActiveDefinition != null : "Parameter 'newActiveDefinition' of method 'replaceActiveDefinitionElementProxy' must not be null";

        final CPlusPlusInstallationSettings installationSettings = m_installation
                .getUniqueChild(CPlusPlusInstallationSettings.class);
        installationSettings.removeIssues(CPlusPlusIssueId.ACTIVE_COMPILER_DEFINITION_MISSING);
        final NamedElementProxy activeDefinitionProxy = getActiveDefinitionProxy();

        boolean activeDefinitionChanged = true;
        if (activeDefinitionProxy != null)
        {
            final InstCompilerDefinition previous = (InstCompilerDefinition) activeDefinitionProxy.getElement();

            if (InstCompilerDefinitionBuilder.areEqual(previous, newActiveDefinition))
            {
                activeDefinitionChanged = false;
            }

            assert previous.getParent() != null : "Parent must exist for definition '" + previous.getName() + "'";
            previous.removeIssues();
            activeDefinitionProxy.remove();
        }

        // The new definition is validated with true each time it becomes active, so its issues are
        // up to date.
        newActiveDefinition.validate(true);
        final NamedElementProxy proxy = new NamedElementProxy(installationSettings, newActiveDefinition);
        installationSettings.addChild(proxy);

        if (activeDefinitionChanged)
        {
            final ISoftwareSystemProvider controller = m_installation.getExtension(ISoftwareSystemProvider.class);
            // The software system is only told of the change when one is loaded, its language is
            // C++, and it was not loaded from a snapshot.
            if (controller.hasSoftwareSystem() && CPlusPlusLanguage.INSTANCE.equals(controller.getSoftwareSystem().getLanguage())
                    && controller.getSoftwareSystem().getMode() != SoftwareSystemMode.SYSTEM_LOADED_FROM_SNAPSHOT)
            {
                controller.getSoftwareSystem().getExtension(CPlusPlusSoftwareSystemSettingsExtension.class)
                        .handleChangeOfActiveCompilerDefinition(newActiveDefinition.getName());
            }
            if (m_initialized)
            {
                EventManager
                        .getInstance()
                        .dispatch(
                                this,
                                new ConfigurationModifiedEvent(m_installation
                                        .getExtension(ISoftwareSystemProvider.class), CPlusPlusLanguage.INSTANCE,
                                        EnumSet.of(ConfigurationModifiedEvent.Change.ACTIVE_CONFIGURATION_CHANGED)));
            }
        }
    }

    /**
     * Builds the map from definitions already loaded, without loading anything. With includeAny a
     * new AnyCompiler goes in first. A child with the same name overwrites its value, but
     * LinkedHashMap keeps the key in its first position.
     */
    @Override
    public Map<String, InstCompilerDefinition> listRelevantDefinitions(final boolean includeAny)
    {
        final Map<String, InstCompilerDefinition> result = new LinkedHashMap<>();
        if (includeAny)
        {
            final AnyCompiler any = new AnyCompiler();
            result.put(any.getName(), any); //any compiler comes first
        }

        final CPlusPlusInstallationSettings settings = m_installation
                .getUniqueChild(CPlusPlusInstallationSettings.class);
        for (final InstCompilerDefinition definition : settings.getChildren(InstCompilerDefinition.class))
        {
            result.put(definition.getName(), definition);
        }

        return result;
    }

    /**
     * Always reads the definition again, unlike getCompilerDefinition, and adds it as a child
     * replacing a same-named one. A built-in standard name is read from resources whatever the
     * platform. A generated name, only found on Windows, is read from the generated directory, and
     * any other name from the first matching file on the search path. A missing file gives
     * FILE_NOT_FOUND and adds nothing.
     */
    @Override
    public OperationResultWithOutcome<InstCompilerDefinition> loadCompilerDefinition(final String definitionId)
    {
        assert definitionId != null && definitionId.length() > 0 : "Parameter 'definitionId' of method 'loadCompilerDefinition' must not be empty";

        for (final BuiltInCompilerDefinition id : BuiltInCompilerDefinition.values())
        {
            if (id.getStandardName().equals(definitionId))
            {
                final OperationResultWithOutcome<InstCompilerDefinition> result = loadBuildInDefinition(definitionId);
                return result;
            }
        }

        final CPlusPlusInstallationSettings installationSettings = m_installation
                .getUniqueChild(CPlusPlusInstallationSettings.class);
        final ICompilerDefinitionPersistence persistence = m_persistenceFactory.createCompilerDefinitionPersistence(installationSettings);
        OperationResultWithOutcome<InstCompilerDefinition> result = null;

        if (getGeneratedDefinitions().contains(definitionId))
        {
            final TFile dir = getGeneratedCompilerDefinitionDir();
            // The file name is the id plus the extension of the compiler definition resource type.
            final TFile definitionFile = new TFile(dir, definitionId
                    + CPlusPlusResourceProviderAdapter.CPlusPlusResourceType.COMPILER_DEFINITION.getExtension());
            if (!definitionFile.exists())
            {
                result = new OperationResultWithOutcome<>("Loading compiler definition '" + definitionId + "'");
                result.addError(IOMessageCause.FILE_NOT_FOUND, "Compiler definition '" + definitionId + "' does not exist at '"
                        + definitionFile.getAbsolutePath() + "'");
                return result;
            }
            result = persistence.readDefinition(definitionFile, true);
        }
        else
        {
            final InstallationSearchPath searchPath = (InstallationSearchPath) installationSettings
                    .getUniqueChild(CompilerDefinitionSearchPath.class);
            assert searchPath != null : "child searchpath must exist!";

            final TFile definitionFile = searchPath.locateFile(definitionId);
            if (definitionFile == null)
            {
                result = new OperationResultWithOutcome<>("Loading compiler definition '" + definitionId + "'");
                result.addError(IOMessageCause.FILE_NOT_FOUND, "Compiler definition '" + definitionId + "' does not exist in specified search path");
                return result;
            }
            result = persistence.readDefinition(definitionFile, false);
        }

        addDefinitionAsChildIfSuccess(installationSettings, result);
        return result;
    }

    /**
     * A new validator bound to this extension on each call.
     */
    @Override
    public SearchPathValidator getSearchPathValidator()
    {
        return new CppSearchPathValidator(this);
    }

    /**
     * A null definition yields a delta around a new file-based definition with a fixed placeholder
     * name that is never active; the details are copied between the delta's modified and original
     * definitions. Otherwise the delta is flagged as active when the active definition has the
     * same name.
     */
    public InstCompilerDefinitionDelta createDelta(final InstCompilerDefinition definition, final boolean createModifiableDelta)
    {
        final CPlusPlusInstallationSettings cppInstallationSettings = m_installation
                .getUniqueChild(CPlusPlusInstallationSettings.class);

        if (definition == null)
        {
            final InstCompilerDefinition newDefinition = new InstCompilerDefinitionFromFile(cppInstallationSettings,
                    "IDENTIFIER_FOR_NEW_COMPILER_DEFINITION");
            final InstCompilerDefinitionDelta delta = new InstCompilerDefinitionDelta(newDefinition, false, cppInstallationSettings);
            InstCompilerDefinitionBuilder.copyDetails(delta.getModified(), delta.getOriginal());
            return delta;
        }
        final InstCompilerDefinition activeCompilerDefinition = getActiveCompilerDefinition();
        final boolean isOriginalActive = activeCompilerDefinition != null && activeCompilerDefinition.getName().equals(definition.getName());
        return new InstCompilerDefinitionDelta(definition, isOriginalActive, cppInstallationSettings, createModifiableDelta);
    }

    /**
     * Only the directory named after the definition inside the generated directory is computed; it
     * is not created or checked.
     */
    @Override
    public TFile getConfigurationDirForDefinition(final InstCompilerDefinition compilerDefinition)
    {
        assert compilerDefinition != null : "Parameter 'compilerDefinition' of method 'getConfigurationDirForDefinition' must not be null";
        assert compilerDefinition instanceof GeneratedInstCompilerDefinition : "Unexpected class: " + compilerDefinition.getClass().getName();
        final TFile configurationDirectory = new TFile(getGeneratedCompilerDefinitionDir(), compilerDefinition.getName());
        return configurationDirectory;
    }

    @Override
    public IPathValidator getMakefileValidator()
    {
        // Validates a directory entry: null is invalid with an error, and an existing directory is
        // valid only when it differs from the current input. A path that does not exist always
        // gets a DIRECTORY_NOT_FOUND error, yet is constructed as valid only when it equals the
        // current input, as when an unchanged missing path is entered again.
        return new IPathValidator()
        {
            public PathType getType()
            {
                return PathType.DIRECTORY;
            }

            @Override
            public ValidationResult isValid(final TFile currentInput, final TFile newInput)
            {
                if (newInput == null)
                {
                    final ValidationResult result = new ValidationResult(false);
                    result.addError("Path must not be empty");
                    return result;
                }

                if (newInput.exists() && newInput.isDirectory())
                {
                    return new ValidationResult(!FileUtility.areEqual(currentInput, newInput));
                }

                final ValidationResult result = new ValidationResult(FileUtility.areEqual(currentInput, newInput));
                result.addError(IOMessageCause.DIRECTORY_NOT_FOUND + " : " + newInput.getPath());
                return result;
            }
        };
    }

    /**
     * Accepts a path with or without the definition file extension; "dir/myDef" becomes the path
     * "dir/myDef" plus the extension and the id "dir/myDef". An id with the built-in prefix is
     * activated by its remaining name. Any other path must name an existing, readable file, each
     * failure having its own cause. The file is read by a new
     * CompilerDefinitionPersistenceProvider and activated without being added as a child of the
     * settings.
     */
    public void setActiveCompilerDefinition(final String activeCompilerDefinitionPath, final OperationResult result)
    {
        assert activeCompilerDefinitionPath != null && activeCompilerDefinitionPath.length() > 0 : "Parameter 'activeCompilerDefinitionPath' of method 'setActiveCompilerDefinition' must not be empty";
        assert result != null : "Parameter 'result' of method 'setActiveCompilerDefinition' must not be null";

        final String extension = CPlusPlusResourceProviderAdapter.CPlusPlusResourceType.COMPILER_DEFINITION.getExtension();

        String path, definitionId;
        if (activeCompilerDefinitionPath.endsWith(extension))
        {
            path = activeCompilerDefinitionPath;
            definitionId = activeCompilerDefinitionPath.substring(0, activeCompilerDefinitionPath.length() - extension.length());
        }
        else
        {
            path = activeCompilerDefinitionPath + CPlusPlusResourceProviderAdapter.CPlusPlusResourceType.COMPILER_DEFINITION.getExtension();
            definitionId = activeCompilerDefinitionPath;
        }

        if (definitionId.startsWith(BUILT_IN_PREFIX))
        {
            final String definitionIdToActivate = definitionId.substring(BUILT_IN_PREFIX.length());
            final OperationResult activateDefinitionById = setActiveCompilerDefinitionId(definitionIdToActivate);
            if (activateDefinitionById.isFailure())
            {
                result.addMessagesFrom(activateDefinitionById);
            }
            return;
        }

        final TFile definitionFile = new TFile(path);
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
            result.addError(IOMessageCause.NO_PERMISSION, "No permission to read compiler definition '" + path + "'");
            return;
        }

        final CompilerDefinitionPersistenceProvider persistence = new CompilerDefinitionPersistenceProvider(
                (InstallationSettings) m_installation.getUniqueChild(CPlusPlusInstallationSettings.class));
        final OperationResultWithOutcome<InstCompilerDefinition> loadedResult = persistence.readDefinition(definitionFile, false);

        if (loadedResult.isFailure())
        {
            result.addMessagesFrom(loadedResult);
            return;
        }

        setActiveCompilerDefinition(loadedResult.getOutcome());
    }

    /**
     * Writes the model to a ".cdef" file named after the model in the C++ home directory, then
     * loads it by name. That load goes through loadCompilerDefinition, so a name matching a
     * built-in standard name loads the built-in. Its result is not merged into the returned
     * result. Only when the write succeeds and the model asks for it is the file activated,
     * through the path form of setActiveCompilerDefinition, which adds its errors to the same
     * result.
     */
    @Override
    public OperationResult createCompilerDefinition(final CompilerDefinitionModel model)
    {
        assert model != null : "Parameter 'model' of method 'createCompilerDefinition' must not be null";

        final OperationResult result = new OperationResult("Creating new compiler definition");

        final TFile cdefFile = new TFile(m_sonargraphCppHome, model.getName() + ".cdef");
        CompilerDefinitionPersistenceProvider.createCompilerDefinition(model, cdefFile, result);

        loadCompilerDefinition(model.getName());
        if (result.isSuccess() && model.isActivate())
        {
            setActiveCompilerDefinition(cdefFile.getAbsolutePath(), result);
        }
        return result;
    }
}
