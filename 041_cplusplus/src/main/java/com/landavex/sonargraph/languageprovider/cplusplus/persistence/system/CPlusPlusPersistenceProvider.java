/*
 * Reads and writes the C++-specific parts of a saved software system, translating between the
 * model's C++ modules, settings nodes and workspace dependencies and the XML element classes of
 * this package. On load, getSystemDetailsFromXml fills a CPlusPlusSystemSettings node under the
 * workspace, and getModuleDetailsFromXml rebuilds each module's settings according to which XML
 * class the module was stored as. On save, addSystemDetailsToXml and addModuleDetailsToXml write
 * the same information back in a form the load side reads again. Several fields hold state for one
 * load and are shared between these calls. cleanup turns any collected compiler options into
 * settings nodes and then clears that state, so it has to run after all system and module details
 * of a load have been read.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.persistence.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency.IWorkspaceDependencyType;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.RootDirectorySettings;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo.ConfigurationAndPlatform;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Module.IModuleType;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.persistence.system.XmlAdditionalInfoProvider;
import com.landavex.sonargraph.core.persistence.system.XsdAbstractModule;
import com.landavex.sonargraph.core.persistence.system.XsdAbstractModuleDependency;
import com.landavex.sonargraph.core.persistence.system.XsdAbstractSystemExtension;
import com.landavex.sonargraph.core.persistence.system.XsdRootPath;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.foundation.utilities.SystemEnvSupport;
import com.landavex.sonargraph.integration.access.persistence.XmlPersistenceContext;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppCauses;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CPlusPlusWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.BasePathForIncludes;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CCSpyDirectory;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusInstallationSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusSystemSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CapturingDataFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CommandFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CppSourceFileExtensions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ExcludedDirectoryNode;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.GroovyTemplateElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICompilerOption;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleCompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleOrSystemCompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SettingsBuilder;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SystemCompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.VisualStudioProjectFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusCMakeJsonModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusCaptureModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusManualModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModuleType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusVsProjectFileBasedModule;
import com.landavex.sonargraph.languageprovider.cplusplus.persistence.system.XsdCppModule.AssociatedHeader;
import com.landavex.sonargraph.languageprovider.cplusplus.persistence.system.XsdRootPathWithFiles.ExcludedDirectory;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public final class CPlusPlusPersistenceProvider extends XmlAdditionalInfoProvider
{
    public static final String COMMAND_FILE_MD5_PROPERTY_KEY = "cpp.commandFileMd5";

    /**
     * Binds this package's XML classes to the C++ system schema, looked up through the C++
     * resource adapter. getPersistentContext returns this single instance for every call.
     */
    private final XmlPersistenceContext m_persistenceContext = new XmlPersistenceContext(
            "com.landavex.sonargraph.languageprovider.cplusplus.persistence.system",
            CPlusPlusResourceProviderAdapter.getInstance().getResourceUrl(ResourceProviderRegistry.ResourceType.XSD,
                    "com/hello2morrow/sonargraph/languageprovider/cplusplus/persistence/system/cplusplusSoftwareSystem"));

    /**
     * SystemCompilerOptions nodes created while reading the system extension; cleanup empties the
     * list.
     */
    private final List<SystemCompilerOptions> m_systemCompilerOptions = new ArrayList<>();
    /**
     * C++ settings node of the workspace being loaded, found or created by initSystemSettings.
     * cleanup sets it back to null, so each load looks it up afresh.
     */
    private CPlusPlusSystemSettings m_systemSettings;
    /**
     * Compiler id mapped to option strings. For each entry, cleanup adds or reuses a
     * SystemCompilerOptions node and gives it an options template; because the values are sets, a
     * repeated option appears only once.
     */
    private final Map<String, Set<String>> m_systemOptionsMap = new HashMap<>();
    /**
     * System being loaded, recorded by getSystemDetailsFromXml and initManualModule so that
     * cleanup can still create the system settings node.
     */
    private SoftwareSystem m_softwareSystem;

    /**
     * Set once a CMake JSON or capture root in the loaded XML still lists source files. cleanup
     * leaves it unchanged, so after that it stays true for the lifetime of this provider.
     */
    private boolean m_systemWasMigratedAndNeedsSave = false;

    public CPlusPlusPersistenceProvider(Installation installation)
    {
        super(installation);
    }

    @Override
    public XmlPersistenceContext getPersistentContext()
    {
        return m_persistenceContext;
    }

    /**
     * Lets the caller find out after a load that the XML uses the older root format and should be
     * saved again.
     */
    public boolean systemWasMigratedAndNeedsSave()
    {
        return m_systemWasMigratedAndNeedsSave;
    }

    /**
     * Inverse of getModuleType: returns a new, empty XML element for each of the four C++ module
     * types. A type outside CPlusPlusModuleType fails the assertion, and with assertions disabled
     * the cast then throws. A C++ type that none of the branches handles returns null.
     */
    @Override
    protected XsdAbstractModule createXmlModule(IModuleType moduleType)
    {
        assert moduleType != null : "Parameter 'moduleType' of method 'createXmlModule' must not be null";
        assert moduleType instanceof CPlusPlusModuleType : "Parameter 'moduleType' must be of type '" + CPlusPlusModuleType.class
                + "'";

        final CPlusPlusModuleType type = (CPlusPlusModuleType) moduleType;
        if (type == CPlusPlusModuleType.MANUAL)
        {
            return new ObjectFactory().createXsdCppManualModule();
        }

        if (type == CPlusPlusModuleType.VISUAL_STUDIO_PROJECT_FILE_IMPORT)
        {
            return new ObjectFactory().createXsdCppVsProjectFileModule();
        }

        if (type == CPlusPlusModuleType.CMAKE_JSON)
        {
            return new ObjectFactory().createXsdCmakeJsonModule();
        }

        if (type == CPlusPlusModuleType.CAPTURE)
        {
            return new ObjectFactory().createXsdCppCaptureModule();
        }

        assert false : "Unsupported module type '" + type.getStandardName() + "'";
        return null;
    }

    /**
     * The base class restores the generic module data first; this method then adds the C++
     * settings. The branch is chosen from the XML element's class through getModuleType, not from
     * module.getType().
     */
    @Override
    protected void getModuleDetailsFromXml(Installation inst, SoftwareSystem softwareSystem, Module module,
            XsdAbstractModule moduleXml, OperationResult result)
    {
        super.getModuleDetailsFromXml(inst, softwareSystem, module, moduleXml, result);
        assert module instanceof CPlusPlusModule : "Module must be of type '" + CPlusPlusModule.class.getName() + "'";
        assert moduleXml instanceof XsdCppModule : "Xml for module must be of type " + XsdCppModule.class.getName();

        final CPlusPlusModule cppModule = (CPlusPlusModule) module;
        final IModuleType type = getModuleType(moduleXml.getClass());
        assert type != null : "module type must be defined for class '" + moduleXml.getClass().getCanonicalName() + "'";
        assert type instanceof CPlusPlusModuleType : "Unexpected class: " + type.getClass().getName();

        final CPlusPlusModuleType moduleType = (CPlusPlusModuleType) type;
        switch (moduleType)
        {
        case MANUAL:
            initManualModule(softwareSystem, cppModule, moduleXml);
            break;

        case VISUAL_STUDIO_PROJECT_FILE_IMPORT:
            initVsProjectFileBasedModule(softwareSystem, cppModule, moduleXml);
            break;

        case CMAKE_JSON:
            initCMakeJsonBasedModule(inst, cppModule, moduleXml);
            break;

        // A capture module is set up like a CMake JSON module first, which creates its root
        // settings and compiler options. The capture step that follows calls
        // initModuleCompilerOptions again, and that call reuses the existing options when the
        // installation has an active compiler definition.
        case CAPTURE:
            initCMakeJsonBasedModule(inst, cppModule, moduleXml);
            initCaptureModule(cppModule, moduleXml, result);
            break;

        default:
            assert false : "Unsupported module type '" + moduleType.getStandardName() + "'";
            break;
        }

        // Associated headers are stored relative to the system directory. They are resolved
        // against it and normalized here; addModuleDetailsToXml writes them back with
        // calculateRelativePath against the same directory. For example, a system directory of
        // /sys and a stored name of inc/a.h give /sys/inc/a.h.
        final TFile dir = softwareSystem.getDirectoryFile();
        for (final AssociatedHeader ah : ((XsdCppModule) moduleXml).getAssociatedHeader())
        {
            final TFile file = new TFile(dir, ah.getFileName());
            cppModule.assignAssociatedHeader(file.getNormalizedAbsoluteFile());
        }
    }

    /**
     * Makes sure compiler options exist for a capture module. A capture file element in the XML is
     * not loaded: it only adds an error to result, and the rest of the load still goes on.
     */
    private void initCaptureModule(CPlusPlusModule cppModule, XsdAbstractModule moduleXml, OperationResult result)
    {
        final XsdCppCaptureModule xmlModule = (XsdCppCaptureModule) moduleXml;

        final CPlusPlusCaptureModule module = (CPlusPlusCaptureModule) cppModule;

        // Requires the module to already hold exactly one ModuleSettings child. The assertion is
        // the only check.
        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        assert moduleSettings != null;

        initModuleCompilerOptions(moduleSettings);

        final XsdCaptureFile captureFile = xmlModule.getCaptureFile();
        if (captureFile != null)
        {
            result.addError(CppCauses.OLD_CAPTURING_FILE_NOT_SUPPORTED, "System is based on deprecated capturing file format. Please create new system.");
        }
    }

    /**
     * Rebuilds, for a CMake JSON or capture module, one RootDirectorySettings node per stored
     * root, with an ExcludedDirectoryNode for each excluded directory. Root paths that are not
     * XsdRootPathWithFiles are dropped by the filter. The method then ensures compiler options
     * exist for the module.
     */
    private void initCMakeJsonBasedModule(Installation inst, CPlusPlusModule cppModule, XsdAbstractModule moduleXml)
    {
        final XsdCppModule xmlModule = (XsdCppModule) moduleXml;
        final List<XsdRootPathWithFiles> xmlRoots = xmlModule.getRootPath().stream()
                .filter(r -> r instanceof XsdRootPathWithFiles).map(r -> (XsdRootPathWithFiles) r).collect(Collectors.toList());

        //Fall back to the root paths that older CMake JSON modules stored separately
        if (xmlRoots.isEmpty() && xmlModule instanceof XsdCmakeJsonModule)
        {
            final XsdCmakeJsonModule xmlCMakeModule = (XsdCmakeJsonModule) xmlModule;
            xmlRoots.addAll(xmlCMakeModule.getRootPathWithFiles());
        }

        for (final XsdRootPathWithFiles xmlRoot : xmlRoots)
        {
            // Expects the module to already have a root directory child whose name equals the
            // stored root name. The XML entry only adds settings to that existing root.
            final RootDirectoryPath root = cppModule.getFirstChild(new NameFilter(xmlRoot.getName()),
                    RootDirectoryPath.class);

            assert root != null;
            // Creates a new settings node on every call, so this method must run only once per
            // module and load, or the root would end up with two settings nodes.
            final RootDirectorySettings settings = new RootDirectorySettings(root);
            root.addChild(settings);

            for (final XsdRootPathWithFiles.ExcludedDirectory xmlDir : xmlRoot.getExcludedDirectory())
            {
                final ExcludedDirectoryNode node = new ExcludedDirectoryNode(settings, xmlDir.getDir());
                settings.addChild(node);
            }

            //Old saved models still list source files; force a re-save to migrate them
            if (!xmlRoot.getSourceFile().isEmpty())
            {
                m_systemWasMigratedAndNeedsSave = true;
            }
        }

        final ModuleSettings settings = cppModule.getUniqueChild(ModuleSettings.class);
        initModuleCompilerOptions(settings);
    }

    /**
     * Restores the Visual Studio project file node. The stored path may contain escaped
     * environment variables: it is resolved first, and a relative result is taken against the
     * system directory. When resolving changed the text, the unresolved form is kept as well, so
     * that addVisualProjectFileDetailsToXml writes the variable form back instead of the expanded
     * path.
     */
    private void initVsProjectFileBasedModule(SoftwareSystem softwareSystem, CPlusPlusModule cppModule, XsdAbstractModule moduleXml)
    {
        final XsdCppVsProjectFileModule vsProjectXml = (XsdCppVsProjectFileModule) moduleXml;
        final CPlusPlusVsProjectFileBasedModule module = (CPlusPlusVsProjectFileBasedModule) cppModule;
        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);

        final XsdVisualStudioProjectFile xmlProjectFile = vsProjectXml.getProjectFile();
        TFile projectFile = null;
        final String filePath = xmlProjectFile.getFile();
        final String resolvedFilePath = SystemEnvSupport.resolveEscaped(filePath);
        if (FileUtility.isRelativePath(resolvedFilePath))
        {
            projectFile = new TFile(softwareSystem.getDirectoryFile(), resolvedFilePath);
        }
        else
        {
            projectFile = new TFile(resolvedFilePath);
        }

        final VisualStudioProjectFile visualStudioProjectFile = new VisualStudioProjectFile(moduleSettings, projectFile);
        if(!filePath.equals(resolvedFilePath)) {
            visualStudioProjectFile.setFilePathWithEnvVars(filePath);
        }
        moduleSettings.addChild(visualStudioProjectFile);

        // The active configuration is optional; when it is missing, nothing is set here.
        final XsdVisualStudioProjectConfiguration activeConfiguration = xmlProjectFile.getActiveConfiguration();
        if (activeConfiguration != null)
        {
            visualStudioProjectFile.setConfiguration(new ConfigurationAndPlatform(activeConfiguration.getConfiguration(),
                    activeConfiguration.getPlatform()));
        }

        // A blank solution directory is ignored. A relative one is resolved against the system
        // base directory from Files, not against the system directory used for the project file.
        // The save side computes the relative path against the same base directory.
        final String solutionDir = xmlProjectFile.getSolutionDir();
        if (solutionDir != null && solutionDir.trim().length() > 0)
        {
            if (FileUtility.isAbsolutePath(solutionDir))
            {
                visualStudioProjectFile.setSolutionDir(new TFile(solutionDir));
            }
            else
            {
                final TFile baseDir = softwareSystem.getUniqueChild(Files.class).getSystemBaseDirectory();
                visualStudioProjectFile.setSolutionDir(new TFile(baseDir, solutionDir));
            }
        }
    }

    /**
     * Returns the module compiler options for the installation's active compiler definition. An
     * existing child whose short name equals the definition's name is reused without adding
     * anything. Otherwise a new node is created, added to settings and returned. Without an active
     * definition, each call creates and adds a new node, so calling it twice leaves two such
     * children. The installation must hold CPlusPlusInstallationSettings, because the result of
     * getUniqueChild is used without a null check.
     */
    private ModuleCompilerOptions initModuleCompilerOptions(ModuleSettings settings)
    {
        final InstCompilerDefinition activeCompilerDefinition = getInstallation()
                .getUniqueChild(CPlusPlusInstallationSettings.class).getActiveCompilerDefinition();
        ModuleCompilerOptions compilerOptions = null;
        if (activeCompilerDefinition != null)
        {
            compilerOptions = settings.getFirstChild(o -> o.getShortName().equals(activeCompilerDefinition.getName()),
                    ModuleCompilerOptions.class);
            if (compilerOptions != null)
            {
                return compilerOptions;
            }
            compilerOptions = new ModuleCompilerOptions(settings, activeCompilerDefinition.getName());
        }
        else
        {
            compilerOptions = new ModuleCompilerOptions(settings);
        }
        settings.addChild(compilerOptions);
        return compilerOptions;
    }

    /**
     * A manual module gets its settings from the stored XML, not from defaults. The default
     * ModuleSettings is removed first, so that after SettingsBuilder.create() is added the module
     * still has a single ModuleSettings child, which the getUniqueChild calls elsewhere rely on.
     */
    private void initManualModule(SoftwareSystem softwareSystem, CPlusPlusModule module, XsdAbstractModule moduleXml)
    {
        final XsdCppManualModule xmlCppModule = (XsdCppManualModule) moduleXml;

        final CPlusPlusManualModule manualModule = (CPlusPlusManualModule) module;
        final ModuleSettings defaultModuleSettings = manualModule.getUniqueChild(ModuleSettings.class);
        manualModule.removeChild(defaultModuleSettings);
        final SettingsBuilder settingsBuilder = new SettingsBuilder(manualModule);

        m_softwareSystem = softwareSystem;
        settingsBuilder.setCppSourceFileExtensions(xmlCppModule.getSourceFileExtensions());
        // A missing base path means "."; addManualDetailsToXml leaves out the attribute when the
        // value is ".", so the default round-trips as absent.
        String basePathForIncludes = xmlCppModule.getBasePathForIncludes();
        if (basePathForIncludes == null)
        {
            basePathForIncludes = ".";
        }
        settingsBuilder.setBasePathForIncludes(basePathForIncludes);

        final List<XsdModuleCompilerOptions> xmlModuleOptions = xmlCppModule.getModuleCompilerOptions();

        // Each stored entry hands its option text to the builder, keyed by the installation
        // compiler definition it refers to.
        for (final XsdModuleCompilerOptions xmlModuleOption : xmlModuleOptions)
        {
            final String ref = xmlModuleOption.getInstallationCompilerDefinitionRef();
            settingsBuilder.addCompilerOptionsText(ref, xmlModuleOption.getValue());
        }

        module.addChild(settingsBuilder.create());
    }

    /**
     * Writes the C++ part of a module. Unlike loading, the branch here is chosen from
     * module.getType(), and a capture module gets the CMake JSON details followed by the capture
     * details. Associated headers are then written for every type, as paths relative to the system
     * directory.
     */
    @Override
    public void addModuleDetailsToXml(SoftwareSystem softwareSystem, Module module,
            com.landavex.sonargraph.core.persistence.system.SoftwareSystem systemXml, XsdAbstractModule moduleXml)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'addModuleDetailsToXml' must not be null";
        assert module != null : "Parameter 'module' of method 'addModuleDetailsToXml' must not be null";
        assert systemXml != null : "Parameter 'systemXml' of method 'addModuleDetailsToXml' must not be null";
        assert moduleXml != null : "Parameter 'moduleXml' of method 'addModuleDetailsToXml' must not be null";

        final XsdCppModule cppModuleXml = (XsdCppModule) moduleXml;

        if (module.getType() == CPlusPlusModuleType.MANUAL)
        {
            addManualDetailsToXml(module, cppModuleXml);
        }
        else if (module.getType() == CPlusPlusModuleType.VISUAL_STUDIO_PROJECT_FILE_IMPORT)
        {
            addVisualProjectFileDetailsToXml(module, cppModuleXml);
        }

        else if (module.getType() == CPlusPlusModuleType.CMAKE_JSON)
        {
            addCMakeJsonDetailsToXml(module, cppModuleXml);
        }

        else if (module.getType() == CPlusPlusModuleType.CAPTURE)
        {
            addCMakeJsonDetailsToXml(module, cppModuleXml);
            addCaptureDetailsToXml(module, cppModuleXml);
        }
        else
        {
            assert false : "Unsupported module type '" + module.getType().getStandardName() + "'";
        }

        final CPlusPlusModule cppModule = (CPlusPlusModule) module;
        final TFile dir = softwareSystem.getDirectoryFile();
        for (final TFile file : cppModule.getAssociatedHeaders())
        {
            final String path = FileUtility.calculateRelativePath(file, dir);
            final AssociatedHeader ah = new AssociatedHeader();
            ah.setFileName(path);
            cppModuleXml.getAssociatedHeader().add(ah);
        }
    }

    /**
     * CMake JSON modules skip the base class's root path output, because addCMakeJsonDetailsToXml
     * writes their roots itself as XsdRootPathWithFiles, the only kind initCMakeJsonBasedModule
     * reads back.
     */
    @Override
    public void addRootDirectoryPathToXml(XsdAbstractModule xsdModule, Module module, RootDirectoryPath rootDirectoryPath)
    {
        assert xsdModule != null : "Parameter 'xsdModule' of method 'addRootDirectoryPathToXml' must not be null";
        assert module != null : "Parameter 'module' of method 'addRootDirectoryPathToXml' must not be null";
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'createXsdRootDirectoryPath' must not be null";

        if (!(module instanceof CPlusPlusCMakeJsonModule))
        {
            super.addRootDirectoryPathToXml(xsdModule, module, rootDirectoryPath);
        }
    }

    /**
     * Saving a capture module deletes the capturing data file from disk, removes its node from the
     * model and clears the capture file element. The saved XML therefore never holds the older
     * capture format, which initCaptureModule would only report as an error.
     */
    private void addCaptureDetailsToXml(Module cppModule, XsdCppModule cppModuleXml)
    {
        final XsdCppCaptureModule xmlModule = (XsdCppCaptureModule) cppModuleXml;
        final CPlusPlusCaptureModule module = (CPlusPlusCaptureModule) cppModule;

        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        assert moduleSettings != null;

        final CapturingDataFile fileNode = moduleSettings.getUniqueChild(CapturingDataFile.class);
        if (fileNode != null)
        {
            fileNode.getFile().delete();
            fileNode.remove();
        }

        xmlModule.setCaptureFile(null);
    }

    /**
     * Writes one XsdRootPathWithFiles per root directory that has RootDirectorySettings, with its
     * name and its excluded directories; roots without settings are skipped. No source files are
     * written, which is why a load that finds stored source files sets the migration flag.
     */
    private void addCMakeJsonDetailsToXml(Module cppModule, XsdCppModule cppModuleXml)
    {
        final XsdCppModule xmlModule = cppModuleXml;
        final CPlusPlusCMakeJsonModule module = (CPlusPlusCMakeJsonModule) cppModule;

        final List<XsdRootPath> xmlRoots = xmlModule.getRootPath();
        final ObjectFactory factory = new ObjectFactory();

        for (final RootDirectoryPath root : module.<RootDirectoryPath> getChildren(RootDirectoryPath.class))
        {
            final RootDirectorySettings settings = root.getFirstChild(RootDirectorySettings.class);
            if (settings == null)
            {
                continue;
            }
            final XsdRootPathWithFiles xmlRoot = factory.createXsdRootPathWithFiles();
            xmlRoots.add(xmlRoot);
            xmlRoot.setName(root.getName());

            final List<ExcludedDirectory> dirList = xmlRoot.getExcludedDirectory();
            for (final ExcludedDirectoryNode exclDir : settings.getChildren(ExcludedDirectoryNode.class))
            {
                final ExcludedDirectory xmlDir = factory.createXsdRootPathWithFilesExcludedDirectory();
                dirList.add(xmlDir);
                xmlDir.setDir(exclDir.getName());
            }
        }
    }

    /**
     * Empties the root path list of the element before filling it, so a Visual Studio module is
     * saved without root paths. Both the settings and the project file node have to exist.
     */
    private void addVisualProjectFileDetailsToXml(Module module, XsdCppModule cppModuleXml)
    {
        final XsdCppVsProjectFileModule xmlVsModule = (XsdCppVsProjectFileModule) cppModuleXml;
        xmlVsModule.getRootPath().clear();
        final ModuleSettings settings = module.getUniqueExistingChild(ModuleSettings.class);
        final VisualStudioProjectFile projectFile = settings.getUniqueExistingChild(VisualStudioProjectFile.class);
        final XsdVisualStudioProjectFile xmlProjectFile = new XsdVisualStudioProjectFile();

        // Prefers the path that still holds environment variables, so a project file located
        // through a variable is saved in that form and resolved again on the next load.
        if (projectFile.getFilePathWithEnvVars() != null)
        {
            xmlProjectFile.setFile(projectFile.getFilePathWithEnvVars());
        }
        else
        {
            xmlProjectFile.setFile(projectFile.getName());
        }

        final XsdVisualStudioProjectConfiguration projectConfiguration = new XsdVisualStudioProjectConfiguration();
        // The configuration is used without a null check, so the project file node must have a
        // configuration when it is saved.
        final ConfigurationAndPlatform configuration = projectFile.getConfiguration();
        projectConfiguration.setConfiguration(configuration.getConfiguration());
        projectConfiguration.setPlatform(configuration.getPlatform());
        xmlProjectFile.setActiveConfiguration(projectConfiguration);

        final TFile solutionDir = projectFile.getSolutionDir();
        if (solutionDir != null)
        {
            final TFile baseDir = module.getParent(SoftwareSystem.class).getUniqueChild(Files.class).getSystemBaseDirectory();
            xmlProjectFile.setSolutionDir(FileUtility.calculateRelativePath(solutionDir, baseDir));
        }

        xmlVsModule.setProjectFile(xmlProjectFile);
    }

    /**
     * Writes the source file extensions through their toString() form, the base path for includes
     * only when it differs from ".", and one options entry per ModuleCompilerOptions node that has
     * at least one ICompilerOption child. The BasePathForIncludes node must exist, because its
     * name is read without a null check.
     */
    private void addManualDetailsToXml(Module module, XsdCppModule moduleXml)
    {

        final XsdCppManualModule xmlManualModule = (XsdCppManualModule) moduleXml;
        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);

        final CppSourceFileExtensions cppExtensions = moduleSettings.getUniqueChild(CppSourceFileExtensions.class);
        if (cppExtensions != null)
        {
            final String cppExtensionsString = cppExtensions.toString();
            xmlManualModule.setSourceFileExtensions(cppExtensionsString);
        }

        final BasePathForIncludes basePathIncludes = moduleSettings.getUniqueChild(BasePathForIncludes.class);
        final String basePathString = basePathIncludes.getName();
        if (!basePathString.equals("."))
        {
            xmlManualModule.setBasePathForIncludes(basePathString);
        }

        for (final ModuleCompilerOptions options : moduleSettings.getChildren(ModuleCompilerOptions.class))
        {
            if (options.hasChildren(false, ICompilerOption.class))
            {
                final XsdModuleCompilerOptions xmlOptions = new ObjectFactory().createXsdModuleCompilerOptions();
                xmlManualModule.getModuleCompilerOptions().add(xmlOptions);
                // The reference is written from getName(); system compiler options in
                // addSystemDetailsToXml use getShortName() instead.
                xmlOptions.setInstallationCompilerDefinitionRef(options.getName());

                final GroovyTemplateElement template = options.getUniqueChild(GroovyTemplateElement.class);
                if (template != null)
                {
                    xmlOptions.setValue(template.getTemplateText());
                }
            }
        }
    }

    @Override
    public Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }

    /**
     * Writes the workspace's C++ system settings as one system extension element. The element is
     * attached when there is a command file or any CompilerOptions child, or when a ccspy
     * directory is set. The added flag keeps it from being attached twice when both apply. Source
     * file extensions and system compiler options are filled in either way, but they only reach
     * the XML when one of those conditions attached the element.
     */
    @Override
    public void addSystemDetailsToXml(SoftwareSystem softwareSystem,
            com.landavex.sonargraph.core.persistence.system.SoftwareSystem systemXml)
    {
        super.addSystemDetailsToXml(softwareSystem, systemXml);

        final Workspace ws = softwareSystem.getUniqueExistingChild(Workspace.class);
        final CPlusPlusSystemSettings settings = ws.getFirstChild(CPlusPlusSystemSettings.class);
        if (settings != null)
        {
            final CommandFile commandFile = settings.getFirstChild(CommandFile.class);
            final CCSpyDirectory ccspyDir = settings.getFirstChild(CCSpyDirectory.class);

            final ObjectFactory factory = new ObjectFactory();
            final XsdCppSystemSettings xmlSettings = factory.createXsdCppSystemSettings();
            boolean added = false;

            xmlSettings.setLanguage(CPlusPlusLanguage.INSTANCE.getStandardName());

            if (commandFile != null || !settings.getChildren(CompilerOptions.class).isEmpty())
            {
                if (commandFile != null)
                {
                    xmlSettings.setJsonFile(commandFile.getName());
                }

                systemXml.getSystemExtension().add(xmlSettings);
                added = true;
            }

            if (ccspyDir != null)
            {
                xmlSettings.setCcspyDir(ccspyDir.getName());
                if (!added)
                {
                    systemXml.getSystemExtension().add(xmlSettings);
                }
            }

            final CppSourceFileExtensions exts = settings.getFirstChild(CppSourceFileExtensions.class);
            if (exts != null)
            {
                xmlSettings.setSourceFileExtensions(exts.toString());
            }

            final List<XsdSystemCompilerOptions> optionList = xmlSettings.getSystemCompilerOptions();
            // Only options nodes with at least one compiler option child are written; each one
            // stores its short name as the compiler reference and the raw template text as its
            // value.
            for (final ModuleOrSystemCompilerOptions options : settings.getChildren(SystemCompilerOptions.class))
            {
                if (options.hasChildren(false, ICompilerOption.class))
                {
                    final XsdSystemCompilerOptions opts = factory.createXsdSystemCompilerOptions();
                    optionList.add(opts);
                    opts.setInstallationCompilerDefinitionRef(options.getShortName());

                    final GroovyTemplateElement template = options.getUniqueChild(GroovyTemplateElement.class);
                    if (template != null)
                    {
                        opts.setValue(template.getTemplateText());
                    }
                }
            }
        }
    }

    /**
     * Finds the workspace's C++ system settings or creates and adds one, and keeps it in
     * m_systemSettings for the rest of the load. The workspace must exist, because
     * getUniqueExistingChild is used.
     */
    private void initSystemSettings(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'initSystemSettings' must not be null";
        final Workspace ws = softwareSystem.getUniqueExistingChild(Workspace.class);
        m_systemSettings = ws.getFirstChild(CPlusPlusSystemSettings.class);
        if (m_systemSettings == null)
        {
            m_systemSettings = new CPlusPlusSystemSettings(ws);
            ws.addChild(m_systemSettings);
        }
    }

    /**
     * Reads a system extension into the C++ settings node. Extensions that are not
     * XsdCppSystemSettings go only to the base class. The settings node is looked up or created
     * only once, so it is shared by all extensions read before cleanup.
     */
    @Override
    public void getSystemDetailsFromXml(SoftwareSystem softwareSystem, XsdAbstractSystemExtension systemExtension,
            OperationResult result)
    {
        super.getSystemDetailsFromXml(softwareSystem, systemExtension, result);
        m_softwareSystem = softwareSystem;
        if (systemExtension instanceof XsdCppSystemSettings)
        {

            if (m_systemSettings == null)
            {
                initSystemSettings(softwareSystem);
            }

            final XsdCppSystemSettings xmlSettings = (XsdCppSystemSettings) systemExtension;
            if (xmlSettings.getJsonFile() != null)
            {
                m_systemSettings.addChild(new CommandFile(m_systemSettings, xmlSettings.getJsonFile()));
            }
            if (xmlSettings.getCcspyDir() != null)
            {
                final String ccspyDirPath = xmlSettings.getCcspyDir();
                // A relative ccspy directory is resolved against the system directory, the same
                // way relative project file paths are.
                final TFile ccspyDir = FileUtility.isRelativePath(ccspyDirPath) ? new TFile(softwareSystem.getDirectoryFile(),
                        ccspyDirPath) : new TFile(ccspyDirPath);
                m_systemSettings.addChild(new CCSpyDirectory(m_systemSettings, ccspyDir));
            }

            final String cppExtensions = xmlSettings.getSourceFileExtensions();
            // The extensions text is split on commas, trimmed and collected in a set. For example
            // "cpp, cc ,cpp" becomes {cpp, cc}, and an empty or missing string adds no node.
            if (cppExtensions != null && !cppExtensions.isEmpty())
            {
                m_systemSettings.addChild(new CppSourceFileExtensions(m_systemSettings, new HashSet<>(StringUtility.splitAndTrim(
                        cppExtensions, ","))));
            }

            final List<XsdSystemCompilerOptions> optionList = xmlSettings.getSystemCompilerOptions();
            // Each stored entry becomes a SystemCompilerOptions node with an "Options" template
            // holding the raw text. The option list is parsed line by line from the template's
            // resolved text, so the template keeps the unresolved form for the next save.
            for (final XsdSystemCompilerOptions xmlSystemOptions : optionList)
            {
                final SystemCompilerOptions opts = new SystemCompilerOptions(m_systemSettings,
                        xmlSystemOptions.getInstallationCompilerDefinitionRef());
                m_systemSettings.addChild(opts);
                m_systemCompilerOptions.add(opts);
                final GroovyTemplateElement template = new GroovyTemplateElement(opts, "Options", xmlSystemOptions.getValue());
                opts.addChild(template);
                opts.addOptions(StringUtility.multiLineStringToList(template.getResolvedText()));
            }
        }
    }

    /**
     * Runs after a load. If compiler options were collected, each compiler id gets an existing or
     * new SystemCompilerOptions node. A non-empty option set adds an "Options" template whose text
     * is the options joined by newlines plus a final newline, so two options, -DA and -DB, give
     * "-DA\n-DB\n" in the set's iteration order. An empty set leaves the node without a template.
     * In every case the per-load fields are then reset, and the base cleanup runs last.
     */
    @Override
    protected void cleanup()
    {
        if (!m_systemOptionsMap.isEmpty())
        {
            if (m_systemSettings == null)
            {
                // Depends on m_softwareSystem having been recorded during the load; otherwise
                // initSystemSettings fails its assertion.
                initSystemSettings(m_softwareSystem);
            }
            for (final String compilerId : m_systemOptionsMap.keySet())
            {
                SystemCompilerOptions systemOptions = m_systemSettings.getFirstChild(
                        s -> s.getShortName().equals(compilerId), SystemCompilerOptions.class);
                if (systemOptions == null)
                {
                    systemOptions = new SystemCompilerOptions(m_systemSettings, compilerId);
                    m_systemSettings.addChild(systemOptions);
                }

                final Set<String> options = m_systemOptionsMap.get(compilerId);
                final String optionText = StringUtility.concat(options, "\n") + "\n";
                if (!options.isEmpty())
                {
                    final GroovyTemplateElement template = new GroovyTemplateElement(systemOptions, "Options", optionText);
                    systemOptions.addChild(template);
                    systemOptions.addOptions(options);
                }
            }
        }
        m_systemCompilerOptions.clear();
        m_systemOptionsMap.clear();
        m_systemSettings = null;
        m_softwareSystem = null;
        super.cleanup();
    }

    /**
     * Picks the XML element for a workspace dependency from its C++ dependency type, the inverse
     * of getWorkspaceDependencyType. Only manual and Visual Studio project dependencies have an
     * element; any other type fails the assertion or returns null.
     */
    @Override
    protected XsdAbstractModuleDependency createWorkspaceDependency(Module origin, WorkspaceDependency dependency)
    {
        assert origin != null : "Parameter 'origin' of method 'createWorkspaceDependency' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'createWorkspaceDependency' must not be null";

        assert dependency.getType() instanceof CPlusPlusWorkspaceDependency.DependencyType : "Unexpected class: "
                + dependency.getType().getClass().getName();

        final CPlusPlusWorkspaceDependency.DependencyType dependencyType = (CPlusPlusWorkspaceDependency.DependencyType) dependency
                .getType();

        switch (dependencyType)
        {
        case MANUAL_DEPENDENCY:
            return new ObjectFactory().createXsdCPlusPlusManualWorkspaceDependency();
        case VISUAL_STUDIO_PROJECT_DEPENDENCY:
            return new ObjectFactory().createXsdCPlusPlusVisualStudioProjectDependency();
        default:
            assert false : "type '" + dependencyType.getStandardName() + "' is not yet supported";
            return null;
        }
    }

    /**
     * Maps an XML dependency class back to its C++ dependency type by exact class equality, so a
     * subclass of either element class is not recognized.
     */
    @Override
    public IWorkspaceDependencyType getWorkspaceDependencyType(Class<? extends XsdAbstractModuleDependency> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getWorkspaceDependencyType' must not be null";

        if (clazz.equals(XsdCPlusPlusManualWorkspaceDependency.class))
        {
            return CPlusPlusWorkspaceDependency.DependencyType.MANUAL_DEPENDENCY;
        }
        if (clazz.equals(XsdCPlusPlusVisualStudioProjectDependency.class))
        {
            return CPlusPlusWorkspaceDependency.DependencyType.VISUAL_STUDIO_PROJECT_DEPENDENCY;
        }
        assert false : "No workspace dependency type defined for class '" + clazz.getCanonicalName() + "'";
        return null;
    }

    /**
     * Maps an XML module class to its C++ module type by exact class equality.
     * getModuleDetailsFromXml uses this to choose how a module is restored, so the four classes
     * here must stay in step with createXmlModule.
     */
    @Override
    public IModuleType getModuleType(Class<? extends XsdAbstractModule> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getModuleType' must not be null";

        if (clazz.equals(XsdCppManualModule.class))
        {
            return CPlusPlusModuleType.MANUAL;
        }
        if (clazz.equals(XsdCppVsProjectFileModule.class))
        {
            return CPlusPlusModuleType.VISUAL_STUDIO_PROJECT_FILE_IMPORT;
        }
        if (clazz.equals(XsdCmakeJsonModule.class))
        {
            return CPlusPlusModuleType.CMAKE_JSON;
        }
        if (clazz.equals(XsdCppCaptureModule.class))
        {
            return CPlusPlusModuleType.CAPTURE;
        }

        assert false : "No module type defined for class '" + clazz.getCanonicalName() + "'";
        return null;
    }
}
