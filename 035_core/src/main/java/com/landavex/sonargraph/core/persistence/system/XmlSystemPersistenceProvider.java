/*
 * Converts a software system model to and from its XML definition through JAXB, using one
 * XmlAdditionalInfoProvider per language for everything language-specific. Loading parses the file
 * in load, or a stream in readFromStream, into the generated SoftwareSystem XML object, then
 * createSoftwareSystem builds the core system through initCoreSoftwareSystem (id, languages,
 * metadata, three filters). It then adds extensions, modules and root paths, and only then, in a
 * second pass, workspace dependencies. Saving goes the other way: createSystemXml walks the model
 * into a fresh XML object, which save writes to the system file and writeToStream to a caller's
 * stream. Every JAXB adapter is built from one persistence context that merges the core context
 * with each provider's context, and both directions end by calling cleanup on every provider.
 */
package com.landavex.sonargraph.core.persistence.system;

import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.WildcardPattern;
import com.landavex.sonargraph.core.model.filter.WildcardPatternExclude;
import com.landavex.sonargraph.core.model.filter.WildcardPatternInclude;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency.AdditionalDependencyData;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency.IWorkspaceDependencyType;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemCreator;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Module.IModuleType;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.persistence.base.IAdditionalFileInfoProvider;
import com.landavex.sonargraph.core.persistence.base.JaxbAccess;
import com.landavex.sonargraph.core.persistence.base.ValidationEventHandlerImpl;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.integration.access.foundation.AggregatingClassLoader;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem.KnownMetaDataKeys;
import com.landavex.sonargraph.integration.access.persistence.JaxbAdapter;
import com.landavex.sonargraph.integration.access.persistence.XmlPersistenceContext;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.bind.ValidationEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only final state set in the constructor; every load or save builds its own JAXB adapter
 * and result object, and no per-call state is kept in fields.
 */
public final class XmlSystemPersistenceProvider
{
    private static final Logger LOGGER = LoggerFactory.getLogger(XmlSystemPersistenceProvider.class);

    /**
     * Starts from the core context and gains each provider's context in the constructor, so
     * adapters created from it can bind the XML types of every registered language.
     */
    private final XmlPersistenceContext m_persistenceContext;
    /**
     * Written into each saved definition as its version attribute.
     */
    private final Version m_version;
    /**
     * Keyed by the language standard name, which is the same string the XML carries on extensions
     * and modules, so lookups there are plain string matches. If two providers report the same
     * standard name, the later one replaces the earlier in this map, although both contexts were
     * still added to the persistence context.
     */
    private final Map<String, XmlAdditionalInfoProvider> m_infoProviders;
    /**
     * Creates the core system, modules and workspace dependencies during loading, and supplies the
     * installation handed to the providers.
     */
    private final ISoftwareSystemCreator m_systemProvider;

    /**
     * Requires non-null arguments, and each provider must be an XmlAdditionalInfoProvider. With
     * assertions disabled, a provider of another type fails at the cast with a ClassCastException
     * instead.
     */
    public XmlSystemPersistenceProvider(Version version, List<IAdditionalFileInfoProvider> infoProviders, ISoftwareSystemCreator systemProvider)
    {
        assert version != null : "Parameter 'version' of method 'XmlSystemPersistenceProvider' must not be null";
        assert infoProviders != null : "Parameter 'infoProviders' of method 'XmlPersistenceProvider' must not be null";
        assert systemProvider != null : "Parameter 'systemProvider' of method 'XmlPersistenceProvider' must not be null";
        m_version = version;
        m_systemProvider = systemProvider;
        m_infoProviders = new HashMap<>(infoProviders.size());
        m_persistenceContext = new XmlPersistenceContext(XmlAdditionalInfoProvider.CORE_PERSISTENT_CONTEXT);
        for (IAdditionalFileInfoProvider provider : infoProviders)
        {
            assert (provider instanceof XmlAdditionalInfoProvider) : "persistence provider must be of type '"
                    + XmlAdditionalInfoProvider.class.getName();
            final XmlAdditionalInfoProvider xmlProvider = (XmlAdditionalInfoProvider) provider;
            m_infoProviders.put(provider.getLanguage().getStandardName(), xmlProvider);
            m_persistenceContext.add(xmlProvider.getPersistentContext());
        }
    }

    /**
     * False, if at least one info provider cannot load a snapshot.
     */
    public boolean canLoadSnapshot()
    {
        // allMatch is true on an empty stream, so with no providers registered this returns true.
        return m_infoProviders.values().stream().allMatch(ip -> ip.canLoadSnapshot());
    }

    /**
     * False, if at least one info provider reports that the system cannot be loaded.
     */
    public boolean systemCanBeLoaded()
    {
        // Same empty-stream rule as canLoadSnapshot: no providers gives true.
        return m_infoProviders.values().stream().allMatch(ip -> ip.systemCanBeLoaded());
    }

    /**
     * @return true, if at least one sub-provider migrated an older version and therefore needs to store the system.
     */
    public boolean systemWasMigratedAndNeedsSave()
    {
        // anyMatch is false on an empty stream, so with no providers nothing counts as migrated.
        return m_infoProviders.values().stream().anyMatch(ip -> ip.systemWasMigratedAndNeedsSave());
    }

    /**
     * Returns a result whose outcome is the new system only when core creation succeeded. Problems
     * found along the way are collected as messages rather than thrown, and the method returns
     * early on a missing file or a failed parse.
     */
    public OperationResultWithOutcome<com.landavex.sonargraph.core.model.system.SoftwareSystem> load(TFile systemFile, String systemName,
            AggregatingClassLoader classLoader, Properties systemProperties, boolean isTemporary)
    {
        assert systemFile != null : "Parameter 'systemFile' of method 'load' must not be null";
        assert systemName != null && systemName.length() > 0 : "Parameter 'systemName' of method 'load' must not be empty";
        assert classLoader != null : "Parameter 'classLoader' of method 'load' must not be null";
        assert systemProperties != null : "Parameter 'systemProperties' of method 'load' must not be null";

        final OperationResultWithOutcome<com.landavex.sonargraph.core.model.system.SoftwareSystem> result = new OperationResultWithOutcome<>(
                "Load Software System from file '" + systemFile.getName() + "'");

        // Checked before opening so that a missing file yields a FILE_NOT_FOUND error with the
        // absolute path and no JAXB work.
        if (!systemFile.exists())
        {
            result.addError(IOMessageCause.FILE_NOT_FOUND, "File '" + systemFile.getAbsolutePath() + "' does not exist");
            return result;
        }

        // Built per call with the caller's class loader, so the types of every registered
        // language's context can be resolved.
        final JaxbAdapter<SoftwareSystem> m_adapter = JaxbAccess.createJaxbAdapter(classLoader, m_persistenceContext);
        // Routes JAXB validation events into result, which is what lets the isFailure check below
        // see parse and schema problems.
        final ValidationEventHandler validationHandler = new ValidationEventHandlerImpl(result);

        SoftwareSystem systemXml = null;

        try (final TFileInputStream from = new TFileInputStream(systemFile))
        {
            systemXml = m_adapter.load(from, validationHandler);
            // A validation failure stops here, before any model objects or provider state are
            // created.
            if (result.isFailure())
            {
                return result;
            }
        }
        catch (final FileNotFoundException nnfEx)
        {
            // Covers a file that passed the exists check but could not be opened, reported the
            // same way as the missing-file case.
            result.addError(IOMessageCause.FILE_NOT_FOUND, "File '" + systemFile.getAbsolutePath() + "' does not exist");
            return result;
        }
        catch (final IOException ioEx)
        {
            // An IOException from the stream, including one raised when try-with-resources closes
            // it, is only logged and is not added to result.
            LOGGER.error("Failed to close inputstream of file '{}'", systemFile.getAbsolutePath());
        }

        createSoftwareSystem(systemFile, systemName, result, systemXml, systemProperties, isTemporary);

        return result;
    }

    /**
     * Builds the full model from the parsed XML into result. Individual extensions, modules and
     * dependencies that fail are reported and skipped with continue, so one bad entry does not
     * stop the rest from loading.
     */
    private void createSoftwareSystem(TFile systemFile, String systemName,
            OperationResultWithOutcome<com.landavex.sonargraph.core.model.system.SoftwareSystem> result, SoftwareSystem systemXml,
            Properties systemProperties, boolean isTemporary)
    {
        assert result != null : "Parameter 'result' of method 'createSoftwareSystem' must not be null";
        assert systemXml != null : "XML System object must not be null!";
        assert systemProperties != null : "Parameter 'systemProperties' of method 'createSoftwareSystem' must not be null";

        com.landavex.sonargraph.core.model.system.SoftwareSystem softwareSystem = initCoreSoftwareSystem(m_systemProvider, systemXml,
                systemFile, systemName, systemProperties, isTemporary, result);
        // When initCoreSoftwareSystem failed it returned null, so no extension, module or
        // dependency work is done and provider cleanup is not reached either.
        if (result.isSuccess() && softwareSystem != null)
        {
            // The outcome is set before the extensions and modules are read, so errors added later
            // sit in a result that already carries the system.
            result.setOutcome(softwareSystem);

            // Indexed loop so the error message can name the position; for example an extension at
            // index 2 with an unregistered language yields "extension[2]" in the message.
            for (int i = 0; i < systemXml.getSystemExtension().size(); i++)
            {
                final XsdAbstractSystemExtension extension = systemXml.getSystemExtension().get(i);
                final String language = extension.getLanguage();
                if (!m_infoProviders.containsKey(language))
                {
                    result.addError(PersistenceCause.LANGUAGE_NOT_SUPPORTED, "Language '" + language + "' of extension[" + i
                            + "] is not supported.");
                }
                else
                {
                    this.m_infoProviders.get(language).getSystemDetailsFromXml(softwareSystem, extension, result);
                }
            }

            // Links each XML module to the Module created for it, so the dependency pass below can
            // find it. Modules that were skipped for a missing or unsupported language or a failed
            // creation never enter this map.
            final Map<XsdAbstractModule, Module> xmlToModuleMap = new HashMap<>();
            for (XsdAbstractModule moduleXml : systemXml.getModule())
            {
                final String language = moduleXml.getLanguage();
                // Null and empty languages both count as undefined; the module is reported and
                // skipped.
                if (language == null || language.equals(""))
                {
                    result.addError(PersistenceCause.LANGUAGE_NOT_DEFINED, "No language defined for module '" + moduleXml.getName() + "'");
                    continue;
                }
                if (!m_infoProviders.containsKey(language))
                {
                    result.addError(PersistenceCause.LANGUAGE_NOT_SUPPORTED, "Language '" + language + "' of module '" + moduleXml.getName()
                            + "' is not supported");
                    continue;
                }

                // The module type comes from the runtime JAXB class of the module element, as
                // mapped by that language's provider.
                final IModuleType moduleType = m_infoProviders.get(language).getModuleType(moduleXml.getClass());
                assert moduleType != null : "moduleType must not be null";
                // Creates the module with the id, name and description stored in the XML, plus the
                // type's standard name; a failed creation copies its messages into result and
                // skips the module.
                final OperationResultWithOutcome<Module> createModuleResult = m_systemProvider.createModule(softwareSystem, language,
                        moduleType.getStandardName(), moduleXml.getId(), moduleXml.getName(), moduleXml.getDescription());
                if (createModuleResult.isFailure())
                {
                    result.addMessagesFrom(createModuleResult);
                    continue;
                }

                final Module module = createModuleResult.getOutcome();
                assert module != null : "Module must not be null!";
                xmlToModuleMap.put(moduleXml, module);
                // Issues on a created module only raise a warning; the module stays in the model
                // and in the map.
                if (module.hasIssues())
                {
                    result.addWarning(PersistenceCause.ISSUES_CREATING_MODULE, "Creation of module '" + module.getName() + "' has led to issues.");
                }

                for (XsdRootPath nextRootPath : moduleXml.getRootPath())
                {
                    // Each XML root path is turned into a model path by the language provider
                    // before the duplicate check.
                    final RootDirectoryPath nextRootDirectoryPath = m_infoProviders.get(language).getRootDirectoryPathFromXml(nextRootPath,
                            softwareSystem, module);
                    // A path counts as a duplicate when the module already has a child of the same
                    // runtime class with the same name. For example, two root paths both named
                    // "src" keep the first and warn about the second.
                    if (module.getUniqueChild(new NameFilter(nextRootPath.getName()), nextRootDirectoryPath.getClass()) != null)
                    {
                        result.addWarning(PersistenceCause.DUPLICATE_ROOT_DIRECTORY, "Ignored duplicate root directory '"
                                + nextRootDirectoryPath.getName() + "' for module '" + moduleXml.getName() + "'");
                    }
                    else
                    {
                        module.addChild(nextRootDirectoryPath);
                    }
                }
                // Runs after the root directories are attached, so the provider sees the module
                // with all its paths in place.
                m_infoProviders.get(language).getModuleDetailsFromXml(m_systemProvider.getInstallation(), softwareSystem, module, moduleXml,
                        result);
            }

            // Workspace dependencies are created once all modules exist
            for (XsdAbstractModule moduleXml : systemXml.getModule())
            {
                // Workspace dependencies can point at any module, so they are created only after
                // the first pass has made every module; XML modules without a created Module are
                // skipped here.
                final Module module = xmlToModuleMap.get(moduleXml);
                if (module == null)
                {
                    continue;
                }

                for (final XsdAbstractModuleDependency nextXsdDependency : moduleXml.getDependsOn())
                {
                    // Uses the created module's language rather than re-reading the XML attribute;
                    // this module got past the provider check in the first pass.
                    final String language = module.getLanguage().getStandardName();
                    final XmlAdditionalInfoProvider infoProvider = m_infoProviders.get(language);
                    // Dependencies of languages whose provider does not support workspace
                    // dependencies are skipped without any message.
                    if (!infoProvider.canCreateWorkspaceDependencies())
                    {
                        continue;
                    }

                    // The dependency type is chosen from the runtime JAXB class of the dependency
                    // element; an unregistered class adds an error and skips that one dependency.
                    final IWorkspaceDependencyType workspaceDependencyType = infoProvider.getWorkspaceDependencyType(nextXsdDependency.getClass());
                    if (workspaceDependencyType == null)
                    {
                        result.addError(PersistenceCause.DEPENDENCY_TYPE_NOT_SUPPORTED,
                                "No dependency type registered for JAXB class " + nextXsdDependency.getClass().getCanonicalName());
                        continue;
                    }

                    final String id = nextXsdDependency.getId();
                    String name = nextXsdDependency.getName();
                    // A null or empty name falls back to the id, so a dependency with id "m2" and
                    // no name is created with name "m2".
                    if (name == null || name.length() == 0)
                    {
                        name = id;
                    }
                    // Provider-specific extra data for the dependency, derived from the XML
                    // element and its resolved type.
                    AdditionalDependencyData dependencyData = infoProvider.getAdditionalDependencyData(nextXsdDependency, workspaceDependencyType);

                    // Created from the owning module's XML id to the dependency's target id, so
                    // the target is referred to by id.
                    final OperationResultWithOutcome<WorkspaceDependency> dependencyResult = m_systemProvider.createWorkspaceDependency(
                            softwareSystem, language, moduleXml.getId(), id, name, workspaceDependencyType.getStandardName(), dependencyData);
                    if (dependencyResult.isFailure())
                    {
                        result.addMessagesFrom(dependencyResult);
                        continue;
                    }

                    final WorkspaceDependency dependency = dependencyResult.getOutcome();
                    assert dependency != null : "created workspace dependency must not be null";
                    // Only successfully created dependencies are attached to the module as
                    // outgoing.
                    module.addOutgoingWorkspaceDependency(dependency);
                }
            }

            // Every registered provider is cleaned up, not only those whose languages appeared in
            // the file.
            for (XmlAdditionalInfoProvider infoProvider : m_infoProviders.values())
            {
                infoProvider.cleanup();
            }
        }
    }

    /**
     * Adds the include patterns, then the exclude patterns, as children of the filter. A pattern
     * already present with the same name and kind gives a warning and is not added again. An
     * invalid pattern gives an error carrying the reason from WildcardPattern.isValid, which
     * returns null for a valid pattern.
     */
    private void initFilter(Filter filter, List<String> includes, List<String> excludes,
            OperationResultWithOutcome<com.landavex.sonargraph.core.model.system.SoftwareSystem> result)
    {
        for (String nextInclude : includes)
        {
            if (filter.getFirstChild(new NameFilter(nextInclude), WildcardPatternInclude.class) != null)
            {
                result.addWarning(PersistenceCause.DUPLICATE_INCLUDE, "Ignored component filter include pattern '" + nextInclude + "'");
            }
            else
            {
                String notValid = WildcardPattern.isValid(nextInclude);
                if (notValid == null)
                {
                    filter.addChild(new WildcardPatternInclude(filter, nextInclude));
                }
                else
                {
                    result.addError(PersistenceCause.PATTERN_NOT_VALID, "Component filter include pattern '" + nextInclude + "' is invalid: "
                            + notValid);
                }
            }
        }
        for (String nextExclude : excludes)
        {
            if (filter.getFirstChild(new NameFilter(nextExclude), WildcardPatternExclude.class) != null)
            {
                result.addWarning(PersistenceCause.DUPLICATE_EXCLUDE, "Ignored component filter exclude pattern '" + nextExclude + "'");
            }
            else
            {
                String notValid = WildcardPattern.isValid(nextExclude);
                if (notValid == null)
                {
                    filter.addChild(new WildcardPatternExclude(filter, nextExclude));
                }
                else
                {
                    result.addError(PersistenceCause.PATTERN_NOT_VALID, "Component filter exclude pattern '" + nextExclude + "' is invalid: "
                            + notValid);
                }
            }
        }
    }

    /**
     * Returns the created core system, or null when the id is null or empty or when the creator
     * records a failure in result. After creation it copies known metadata and fills the
     * production code, issue and workspace filters of the system's Workspace child.
     */
    private com.landavex.sonargraph.core.model.system.SoftwareSystem initCoreSoftwareSystem(ISoftwareSystemCreator systemProvider,
            SoftwareSystem systemXml, TFile systemFile, String systemName, Properties systemProperties, boolean isTemporary,
            OperationResultWithOutcome<com.landavex.sonargraph.core.model.system.SoftwareSystem> result)
    {
        assert systemProvider != null : "Parameter 'systemProvider' of method 'initCoreSoftwareSystem' must not be null";
        assert systemXml != null : "Parameter 'systemXml' of method 'initCoreSoftwareSystem' must not be null";
        assert systemProperties != null : "Parameter 'systemProperties' of method 'initCoreSoftwareSystem' must not be null";
        assert result != null : "Parameter 'result' of method 'initCoreSoftwareSystem' must not be null";

        final String id = systemXml.getId();
        // A null or empty id is rejected before anything is created, and the error text includes
        // the rejected value.
        if (id == null || id.length() == 0)
        {
            result.addError(PersistenceCause.ID_NOT_VALID, "Id not valid for system: " + id);
            return null;
        }

        // The system language may be missing, so the module languages are collected as well
        final Set<String> languages = new HashSet<>();
        // Null and empty languages are ignored, both here and for the modules below.
        final String systemLanguage = systemXml.getLanguage();
        if (systemLanguage != null && !systemLanguage.isEmpty())
        {
            languages.add(systemLanguage);
        }
        // The set removes repeats, so a system language "Java" with modules in Java and C# gives
        // the two entries Java and C#.
        for (XsdAbstractModule moduleXml : systemXml.getModule())
        {
            final String nextLanguage = moduleXml.getLanguage();
            if (nextLanguage != null && !nextLanguage.isEmpty())
            {
                languages.add(nextLanguage);
            }
        }

        final String description = systemXml.getDescription();
        // A missing description is passed on as an empty string.
        final com.landavex.sonargraph.core.model.system.SoftwareSystem softwareSystem = systemProvider.createSoftwareSystem(languages,
                systemName, description == null ? "" : description, id, systemFile, systemProperties, isTemporary, result);
        // The creator reports its problems into result directly, so a failure is read from result
        // here rather than from the returned object.
        if (result.isFailure())
        {
            return null;
        }

        for (XsdMetaDataEntry mde : systemXml.getMetaData())
        {
            final String nextKey = mde.getKey();
            boolean matchFound = false;
            // Keys match the enum constant names without regard to case and are stored under the
            // constant's exact name, so a key spelled in lower case still lands on the constant. A
            // key matching no constant gives a warning and its value is dropped.
            for (KnownMetaDataKeys nextMetaDateKey : ISoftwareSystem.KnownMetaDataKeys.values())
            {
                if (nextMetaDateKey.name().equalsIgnoreCase(nextKey))
                {
                    softwareSystem.setMetaData(nextMetaDateKey.name(), mde.getValue());
                    matchFound = true;
                    break;
                }
            }
            if (!matchFound)
            {
                result.addWarning(PersistenceCause.UNKNOWN_META_DATA_KEY, "'" + nextKey + "' is not a known meta data key.");
            }
        }

        // All three filters belong to the system's Workspace child, which must exist, and each one
        // is filled from its own pair of XML include and exclude lists.
        final Filter componentFilter = softwareSystem.getUniqueExistingChild(Workspace.class).getProductionCodeFilter();
        initFilter(componentFilter, systemXml.getInclude(), systemXml.getExclude(), result);
        final Filter issueFilter = softwareSystem.getUniqueExistingChild(Workspace.class).getIssueFilter();
        initFilter(issueFilter, systemXml.getIssueFilterInclude(), systemXml.getIssueFilterExclude(), result);
        final Filter workspaceFilter = softwareSystem.getUniqueExistingChild(Workspace.class).getWorkspaceFilter();
        initFilter(workspaceFilter, systemXml.getWorkspaceFilterInclude(), systemXml.getWorkspaceFilterExclude(), result);

        return softwareSystem;
    }

    /**
     * Appends the names of the filter's include and exclude patterns to the given XML lists
     * without clearing them first.
     */
    private void persistFilter(Filter filter, List<String> includes, List<String> excludes)
    {
        for (WildcardPatternInclude nextInclude : filter.getChildren(WildcardPatternInclude.class))
        {
            includes.add(nextInclude.getName());
        }
        for (WildcardPatternExclude nextExclude : filter.getChildren(WildcardPatternExclude.class))
        {
            excludes.add(nextExclude.getName());
        }
    }

    /**
     * Builds a new XML object from the model. The result may be null, as writeToStream passes, so
     * every message is guarded by a null check.
     */
    private SoftwareSystem createSystemXml(com.landavex.sonargraph.core.model.system.SoftwareSystem softwareSystem, ClassLoader classLoader,
            OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'save' must not be null";
        assert classLoader != null : "Parameter 'classLoader' of method 'save' must not be null";

        final ObjectFactory xmlFactory = new ObjectFactory();
        final SoftwareSystem systemXml = xmlFactory.createSoftwareSystem();

        systemXml.setId(softwareSystem.getId());

        // The system language is written only when the workspace has no modules, since otherwise
        // each module carries its own language, and writing it adds a compatibility note to the
        // result.
        if (softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(Module.class).isEmpty())
        {
            // Only write language if no modules exist
            systemXml.setLanguage(softwareSystem.getLanguage().getStandardName());
            if (result != null)
            {
                result.addInfo(PersistenceCause.COMPATIBILITY, "The system definition will not be readable by previous versions of Sonargraph.");
            }
        }

        systemXml.setVersion(m_version.toString());
        systemXml.setDescription(softwareSystem.getDescription());
        for (java.util.Map.Entry<String, String> entry : softwareSystem.getMetaData().entrySet())
        {
            final XsdMetaDataEntry mde = xmlFactory.createXsdMetaDataEntry();
            // Metadata keys are converted from constant form to standard form by StringUtility
            // before being written.
            mde.setKey(StringUtility.convertConstantNameToStandardName(entry.getKey()));
            mde.setValue(entry.getValue());
            systemXml.getMetaData().add(mde);
        }

        // Writes the same three Workspace filters that initCoreSoftwareSystem fills on load, each
        // into its matching pair of XML lists.
        Filter componentFilter = softwareSystem.getUniqueExistingChild(Workspace.class).getProductionCodeFilter();
        persistFilter(componentFilter, systemXml.getInclude(), systemXml.getExclude());

        Filter issueFilter = softwareSystem.getUniqueExistingChild(Workspace.class).getIssueFilter();
        persistFilter(issueFilter, systemXml.getIssueFilterInclude(), systemXml.getIssueFilterExclude());

        Filter columnFilter = softwareSystem.getUniqueExistingChild(Workspace.class).getWorkspaceFilter();
        persistFilter(columnFilter, systemXml.getWorkspaceFilterInclude(), systemXml.getWorkspaceFilterExclude());

        final List<Module> modules = softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(Module.class);
        // A system without modules returns here, so no provider adds system details and no
        // provider cleanup runs on this path.
        if (modules.isEmpty())
        {
            // No modules, at the moment there is no additional persitence
            return systemXml;
        }

        // Every registered provider adds its system details, whether or not any module uses its
        // language.
        for (XmlAdditionalInfoProvider infoProvider : m_infoProviders.values())
        {
            infoProvider.addSystemDetailsToXml(softwareSystem, systemXml);
        }

        for (final Module nextModule : modules)
        {
            // Modules marked automatic are left out of the definition.
            if (nextModule.isAutomatic())
            {
                // Automatic modules are not persisted
                continue;
            }

            // Every persisted module is written with its own language and handled by that
            // language's provider.
            final String language = nextModule.getLanguage().getStandardName();
            // A non-automatic module whose language has no registered provider fails this
            // assertion.
            final XmlAdditionalInfoProvider infoProvider = m_infoProviders.get(language);
            assert infoProvider != null : "InfoProvider must not be null for language '" + language + "'";

            // The provider picks the concrete XML module class from the module type, the reverse
            // of getModuleType during loading.
            final XsdAbstractModule xmlModule = infoProvider.createXmlModule(nextModule.getType());
            xmlModule.setLanguage(language);
            xmlModule.setName(nextModule.getName());
            xmlModule.setId(nextModule.getId());
            xmlModule.setDescription(nextModule.getDescription());

            // Only providers that can create workspace dependencies write them, matching the skip
            // during loading.
            if (infoProvider.canCreateWorkspaceDependencies())
            {
                for (WorkspaceDependency nextDep : nextModule.getOutgoingWorkspaceDependencies())
                {
                    // A null from the provider means this dependency is not written.
                    final XsdAbstractModuleDependency nextXmlModuleDependency = infoProvider.createWorkspaceDependency(nextModule, nextDep);
                    if (nextXmlModuleDependency == null)
                    {
                        continue;
                    }
                    // The id is always the target id. The name is the target's short name when the
                    // target is resolved, otherwise the name the dependency holds, which mirrors
                    // the load side where the name falls back to the id.
                    nextXmlModuleDependency.setId(nextDep.getToId());
                    if (nextDep.getTo() != null)
                    {
                        assert (nextDep.getTo() instanceof NamedElement) : "workspace dependency endpoint must be of type NamedElement";
                        nextXmlModuleDependency.setName(((NamedElement) nextDep.getTo()).getShortName());
                    }
                    else
                    {
                        nextXmlModuleDependency.setName(nextDep.getToName());
                    }

                    infoProvider.addInfoToXmlWorkspaceDependency(nextDep, nextXmlModuleDependency);
                    xmlModule.getDependsOn().add(nextXmlModuleDependency);
                }
            }
            // Only the module's relevant root directory paths are written, and each one is written
            // by the language provider.
            for (final RootDirectoryPath nextRootDirectoryPath : nextModule.getRelevantRootDirectoryPaths())
            {
                infoProvider.addRootDirectoryPathToXml(xmlModule, nextModule, nextRootDirectoryPath);
            }

            infoProvider.addModuleDetailsToXml(softwareSystem, nextModule, systemXml, xmlModule);

            // Modules are appended in the order the workspace returns them.
            systemXml.getModule().add(xmlModule);
        }
        // Cleanup runs for every provider once all modules are written, as on the load side.
        for (XmlAdditionalInfoProvider infoProvider : m_infoProviders.values())
        {
            infoProvider.cleanup();
        }
        return systemXml;
    }

    /**
     * Builds the XML with this result, so the compatibility note ends up in the returned result.
     * It then writes to the file held by the system's Files child and records an IOException as a
     * write error instead of throwing it.
     */
    public OperationResult save(com.landavex.sonargraph.core.model.system.SoftwareSystem softwareSystem, AggregatingClassLoader classLoader)
    {
        final OperationResult result = new OperationResult("Save software system");
        final SoftwareSystem systemXml = createSystemXml(softwareSystem, classLoader, result);

        final JaxbAdapter<SoftwareSystem> m_adapter = JaxbAccess.createJaxbAdapter(classLoader, m_persistenceContext);
        final TFile file = softwareSystem.getUniqueExistingChild(Files.class).getSoftwareSystemFile().getFile();

        try
        {
            JaxbAccess.save(m_adapter, systemXml, file);
        }
        catch (IOException ex)
        {
            result.addError(IOMessageCause.WRITE_ERROR, ex, "Failed to save software system to file '" + file.getNormalizedAbsolutePath() + "'");
        }
        return result;
    }

    /**
     * Builds the XML without a result, so messages are not kept, and writes it to the caller's
     * stream; an IOException goes to the caller.
     */
    public void writeToStream(com.landavex.sonargraph.core.model.system.SoftwareSystem softwareSystem, AggregatingClassLoader classLoader,
            final OutputStream outStream) throws IOException
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'writeToStream' must not be null";
        assert classLoader != null : "Parameter 'classLoader' of method 'writeToStream' must not be null";
        assert outStream != null : "Parameter 'outStream' of method 'writeToStream' must not be null";

        final SoftwareSystem systemXml = createSystemXml(softwareSystem, classLoader, null);

        final JaxbAdapter<SoftwareSystem> m_adapter = JaxbAccess.createJaxbAdapter(classLoader, m_persistenceContext);
        m_adapter.save(systemXml, outStream);
    }

    /**
     * Builds a new system from the stream that takes the given system's class loader, name and
     * temporary mode, with empty system properties. The file path is only wrapped in a TFile for
     * the new system and is not read.
     */
    public OperationResultWithOutcome<com.landavex.sonargraph.core.model.system.SoftwareSystem> readFromStream(
            com.landavex.sonargraph.core.model.system.SoftwareSystem softwareSystem, final InputStream inputStream, final String filePath)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'replaceFromStream' must not be null";
        assert inputStream != null : "Parameter 'inputStream' of method 'replaceFromStream' must not be null";

        OperationResultWithOutcome<com.landavex.sonargraph.core.model.system.SoftwareSystem> result = new OperationResultWithOutcome<>(
                "Load Software System from stream");

        final JaxbAdapter<SoftwareSystem> m_adapter = JaxbAccess.createJaxbAdapter(softwareSystem.getClassLoader(), m_persistenceContext
                .getNamespaceList());
        SoftwareSystem systemXml = null;

        // No validation handler is passed here, so validation events are not collected into result
        // as they are in load.
        systemXml = m_adapter.load(inputStream, null);
        createSoftwareSystem(new TFile(filePath), softwareSystem.getName(), result, systemXml, new Properties(), softwareSystem.getMode().isTemporary());
        return result;
    }
}
