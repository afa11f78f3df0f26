/*
 * Converts C++ modules, workspace dependencies and C++ system settings between the in-memory model
 * and XML binding objects, in both directions. Module types are chosen from the XML element class
 * (getModuleType) or from the model type (createXmlModule), and each of the five types has its own
 * init method for loading and its own add method for saving. Compiler option sets are stored once
 * at system level and referenced by integer id: addSystemDetailsToXml numbers them in
 * m_optionIdMap and getSystemDetailsFromXml rebuilds them in m_optionList. The CMake JSON module
 * methods read those fields, so system details must be processed before module details, and
 * cleanup clears both fields afterwards.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.persistence.system;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.PersistenceContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.ResourceProviderRegistry;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.Workspace;
import com.landavex.sonargraph.core.model.system.settings.GroovyTemplateElement;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.RootDirectorySettings;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.core.persistence.system.XmlAdditionalInfoProvider;
import com.landavex.sonargraph.core.persistence.system.XsdAbstractModule;
import com.landavex.sonargraph.core.persistence.system.XsdAbstractModuleDependency;
import com.landavex.sonargraph.core.persistence.system.XsdAbstractSystemExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CPlusPlusWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.BasePathForIncludes;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusInstallationSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusSystemSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CapturingDataFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CppSourceFileExtensions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ExcludedDirectoryNode;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICaptureExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICompilerOption;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.JsonCommandFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.Makefile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleCompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleOptionsGroovyTemplate;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleSettingsBuilder;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.OptionsGroovyTemplate;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileNode;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.VisualStudioProjectFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusCMakeJsonModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusCaptureModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusManualModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModuleType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusVsProjectFileBasedModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.IJsonCommandFileExtension;

import de.schlichtherle.truezip.file.TFile;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CPlusPlusPersistenceProvider extends XmlAdditionalInfoProvider
{
    /**
     * Resource name handed to the resource provider as an XSD resource; getContext appends the
     * resolved URL to the core schema URLs.
     */
    private static final String CPLUSPLUS_SCHEMA_URL = "com/hello2morrow/sonargraph/languageprovider/cplusplus/persistence/system/cplusplusSoftwareSystem";

    //transient state used while saving and loading settings
    private Map<CompilerOptions, Integer> m_optionIdMap;
    /**
     * Holds the option sets in the order getSystemDetailsFromXml read them, so a set's list index
     * equals the id written on save. m_optionIdMap is the save-side counterpart, filled by
     * addSystemDetailsToXml. Both stay null until their filling method runs and are reset to null
     * by cleanup.
     */
    private List<CompilerOptions> m_optionList;

    /**
     * The installation passed here is what initModuleCompilerOptions later reads through
     * getInstallation() to find the active compiler definition.
     */
    public CPlusPlusPersistenceProvider(Installation installation)
    {
        super(installation);
    }

    /**
     * Creates the empty XML element for a C++ module type. Each factory call must produce the
     * class that getModuleType maps back to the same type; for example, MANUAL gives an
     * XsdCppManualModule, which getModuleType turns back into MANUAL. With assertions disabled, an
     * unsupported type falls through to the final return and yields null.
     */
    @Override
    protected XsdAbstractModule createXmlModule(Module.IModuleType moduleType)
    {
        assert moduleType != null : "Parameter 'moduleType' of method 'createXmlModule' must not be null";
        assert moduleType instanceof CPlusPlusModuleType : "Parameter 'moduleType' must be of type '" + CPlusPlusModuleType.class + "'";

        final CPlusPlusModuleType type = (CPlusPlusModuleType) moduleType;

        if (type == CPlusPlusModuleType.MAKEFILE_IMPORT)
        {
            return new ObjectFactory().createXsdCppMakefileModule();
        }
        else if (type == CPlusPlusModuleType.MANUAL)
        {
            return new ObjectFactory().createXsdCppManualModule();
        }
        else if (type == CPlusPlusModuleType.VISUAL_STUDIO_PROJECT_FILE_IMPORT)
        {
            return new ObjectFactory().createXsdCppVsProjectFileModule();
        }
        else if (type == CPlusPlusModuleType.CMAKE_JSON)
        {
            return new ObjectFactory().createXsdCmakeJsonModule();
        }
        else if (type == CPlusPlusModuleType.CAPTURE)
        {
            return new ObjectFactory().createXsdCppCaptureModule();
        }
        else
        {
            assert false : "Unsupported module type '" + type.getStandardName() + "'";
        }
        return null;
    }

    /**
     * Loads the type-specific children of a C++ module after the base class has read the common
     * part. Only the capture path receives the OperationResult, and only the CMake JSON and
     * capture paths need the installation, because they call installation extensions.
     */
    @Override
    protected void getModuleDetailsFromXml(Installation inst, SoftwareSystem softwareSystem, Module module, final XsdAbstractModule moduleXml,
            OperationResult result)
    {
        super.getModuleDetailsFromXml(inst, softwareSystem, module, moduleXml, result);

        assert module instanceof CPlusPlusModule : "Module must be of type '" + CPlusPlusModule.class.getName() + "'";
        assert moduleXml instanceof XsdCppModule : "Xml for module must be of type " + XsdCppModule.class.getName();

        final CPlusPlusModule cppModule = (CPlusPlusModule) module;

        // The type comes from the XML element's class rather than from the module. This guarantees
        // that the init method chosen below gets the XML subclass it casts to.
        final Module.IModuleType type = getModuleType(moduleXml.getClass());
        assert type != null : "module type must be defined for class '" + moduleXml.getClass().getCanonicalName() + "'";
        assert type instanceof CPlusPlusModuleType : "Unexpected class: " + type.getClass().getName();
        final CPlusPlusModuleType moduleType = (CPlusPlusModuleType) type;

        switch (moduleType)
        {
        case MANUAL:
            initManualModule(softwareSystem, cppModule, moduleXml);
            break;
        case MAKEFILE_IMPORT:
            initMakefileBasedModule(softwareSystem, cppModule, moduleXml);
            break;
        case VISUAL_STUDIO_PROJECT_FILE_IMPORT:
            initVsProjectFileBasedModule(softwareSystem, cppModule, moduleXml);
            break;
        case CMAKE_JSON:
            initCMakeJsonBasedModule(inst, softwareSystem, cppModule, moduleXml);
            break;
        case CAPTURE:
            initCaptureModule(inst, softwareSystem, cppModule, moduleXml, result);
            break;
        default:
            assert false : "Unsupported module type '" + moduleType.getStandardName() + "'";
            break;
        }
    }

    /**
     * Rebuilds a capture module: a CapturingDataFile with its stored configuration, then module
     * compiler options, then the capture extension. The extension is called last, so it configures
     * a module that already has both children and can report problems through result. The file
     * name is wrapped in a TFile exactly as stored, without being resolved against the system
     * directory as the makefile and project file paths are.
     */
    private void initCaptureModule(Installation inst, SoftwareSystem system, CPlusPlusModule cppModule, XsdAbstractModule moduleXml, OperationResult result)
    {
        final XsdCppCaptureModule xmlModule = (XsdCppCaptureModule) moduleXml;
        final CPlusPlusCaptureModule module = (CPlusPlusCaptureModule) cppModule;

        ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        assert moduleSettings != null;

        final String fileName = xmlModule.getCaptureFile().getFile();
        final String config = xmlModule.getCaptureFile().getConfiguration();

        final CapturingDataFile fileNode = new CapturingDataFile(moduleSettings, new TFile(fileName), system);
        fileNode.setConfiguration(config);
        moduleSettings.addChild(fileNode);

        initModuleCompilerOptions(moduleSettings);

        inst.getExtension(ICaptureExtension.class).configureModule(module, result);
    }

    /**
     * Rebuilds a CMake JSON module. For each root in the XML it attaches a fresh
     * RootDirectorySettings to the matching existing root, then adds source files with their
     * option sets and the excluded directories. The module-level compiler options come next, and
     * the JSON command file extension is told that loading has finished.
     */
    private void initCMakeJsonBasedModule(Installation inst, SoftwareSystem system, CPlusPlusModule cppModule, XsdAbstractModule moduleXml)
    {
        final XsdCmakeJsonModule xmlModule = (XsdCmakeJsonModule) moduleXml;
        final CPlusPlusCMakeJsonModule module = (CPlusPlusCMakeJsonModule) cppModule;

        final List<XsdRootPathWithFiles> xmlRoots = xmlModule.getRootPathWithFiles();
        for (XsdRootPathWithFiles xmlRoot : xmlRoots)
        {
            // Roots are matched by name against RootDirectoryPath children that must already exist
            // on the module. Because of this, the order of roots in the XML does not matter.
            final RootDirectoryPath root = (RootDirectoryPath) module.getFirstChild(new NameFilter(xmlRoot.getName()), RootDirectoryPath.class);
            assert root != null;
            final RootDirectorySettings settings = new RootDirectorySettings(root);
            root.addChild(settings);

            for (XsdRootPathWithFiles.SourceFile xmlSource : xmlRoot.getSourceFile())
            {
                // The stored id is an index into m_optionList, so this needs
                // getSystemDetailsFromXml to have run first. For example, id 2 selects the third
                // XsdCompilerOptionSet read from the system extension. Several source files can
                // share one CompilerOptions instance.
                final CompilerOptions optionSet = m_optionList.get(xmlSource.getCompilerOptionSetId());
                final SourceFileNode source = new SourceFileNode(settings, xmlSource.getFileName(), optionSet);
                settings.addChild(source);
            }
            for (XsdRootPathWithFiles.ExcludedDirectory xmlDir : xmlRoot.getExcludedDirectory())
            {
                final ExcludedDirectoryNode node = new ExcludedDirectoryNode(settings, xmlDir.getDir());
                settings.addChild(node);
            }
        }
        ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);
        initModuleCompilerOptions(settings);

        // Runs after all roots, sources, exclusions and module options are in place, so the
        // extension sees the fully loaded module.
        inst.getExtension(IJsonCommandFileExtension.class).finishModuleLoading(cppModule);
    }

    /**
     * Rebuilds a Visual Studio project module. It adds a VisualStudioProjectFile for the stored
     * project path, then optionally sets the active configuration and platform and the solution
     * directory.
     */
    private void initVsProjectFileBasedModule(SoftwareSystem softwareSystem, CPlusPlusModule cppModule, XsdAbstractModule moduleXml)
    {
        final XsdCppVsProjectFileModule vsProjectXml = (XsdCppVsProjectFileModule) moduleXml;
        final CPlusPlusVsProjectFileBasedModule module = (CPlusPlusVsProjectFileBasedModule) cppModule;

        ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        final XsdVisualStudioProjectFile xmlProjectFile = vsProjectXml.getProjectFile();

        TFile projectFile = null;
        // A relative project path is resolved against the software system's directory file, while
        // an absolute path is used as given.
        if (FileUtility.isRelativePath(xmlProjectFile.getFile()))
        {
            projectFile = new TFile(softwareSystem.getDirectoryFile(), xmlProjectFile.getFile());
        }
        else
        {
            projectFile = new TFile(xmlProjectFile.getFile());
        }

        final VisualStudioProjectFile visualStudioProjectFile = new VisualStudioProjectFile(moduleSettings, projectFile);
        moduleSettings.addChild(visualStudioProjectFile);

        final XsdVisualStudioProjectConfiguration activeConfiguration = xmlProjectFile.getActiveConfiguration();
        // The configuration element is optional. When it is missing, the project file node keeps
        // whatever configuration it was constructed with.
        if (activeConfiguration != null)
        {
            visualStudioProjectFile.setConfiguration(new SolutionFileInfo.ConfigurationAndPlatform(activeConfiguration.getConfiguration(), activeConfiguration
                    .getPlatform()));
        }

        final String solutionDir = xmlProjectFile.getSolutionDir();
        // A null, empty or whitespace-only solution directory is ignored, and setSolutionDir is
        // not called.
        if (solutionDir != null && solutionDir.trim().length() > 0)
        {
            if (FileUtility.isAbsolutePath(solutionDir))
            {
                visualStudioProjectFile.setSolutionDir(new TFile(solutionDir));
            }
            else
            {
                // A relative solution directory is resolved against the system base directory, the
                // same directory addVisualProjectFileDetailsToXml uses when it makes the path
                // relative on save. Note that this is a different base from the one used for the
                // project file above.
                final TFile baseDir = softwareSystem.getUniqueChild(Files.class).getSystemBaseDirectory();
                visualStudioProjectFile.setSolutionDir(new TFile(baseDir, solutionDir));
            }
        }
    }

    /**
     * Rebuilds a makefile module as a Makefile node with its target and an additional-properties
     * template, plus module compiler options carrying a template for additional compiler options.
     */
    private void initMakefileBasedModule(SoftwareSystem softwareSystem, CPlusPlusModule module, XsdAbstractModule moduleXml)
    {
        final XsdCppMakefileModule makeModuleXml = (XsdCppMakefileModule) moduleXml;

        final XsdMakefile xmlMakefile = makeModuleXml.getMakefile();
        assert xmlMakefile != null : "makeFile element must exist for CppMakefileModule!";

        final String makefilePath = xmlMakefile.getFile();
        TFile makefile = null;
        // A relative makefile path is joined with the system directory, and both branches then
        // convert the path to a normalized absolute file.
        if (FileUtility.isRelativePath(makefilePath))
        {
            makefile = new TFile(softwareSystem.getDirectoryFile(), makefilePath).getNormalizedAbsoluteFile();
        }
        else
        {
            makefile = new TFile(makefilePath).getNormalizedAbsoluteFile();
        }

        String additionalPropertiesTemplateText = xmlMakefile.getAdditionalProperties();
        // Missing text becomes an empty string, so the template elements never hold null. The save
        // side writes these texts only when they are non-empty, so a missing value and an empty
        // value round-trip to the same state.
        if (additionalPropertiesTemplateText == null)
        {
            additionalPropertiesTemplateText = "";
        }

        String additionalCompilerOptionsText = makeModuleXml.getAdditionalCompilerOptions();
        if (additionalCompilerOptionsText == null)
        {
            additionalCompilerOptionsText = "";
        }

        ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);

        final Makefile makefileElement = new Makefile(settings, makefile, xmlMakefile.getTarget());
        settings.addChild(makefileElement);
        // The element name must be exactly the one addMakefileDetailsToXml looks up with a
        // NameFilter, or saving will not find the properties template.
        makefileElement.addChild(new GroovyTemplateElement(makefileElement, "Additional makefile properties", additionalPropertiesTemplateText));

        // The node is returned so the additional compiler options template can be attached to it.
        final ModuleCompilerOptions compilerOptions = initModuleCompilerOptions(settings);
        final OptionsGroovyTemplate compilerOptionsTemplate = new ModuleOptionsGroovyTemplate(compilerOptions, additionalCompilerOptionsText);
        compilerOptions.addChild(compilerOptionsTemplate);
    }

    /**
     * Adds a ModuleCompilerOptions child to the settings and returns it. When the installation's
     * C++ settings have an active compiler definition, the node is named after it; otherwise the
     * constructor without a name is used. The capture, CMake JSON and makefile paths call this,
     * but the manual path does not.
     */
    private ModuleCompilerOptions initModuleCompilerOptions(ModuleSettings settings)
    {
        final InstCompilerDefinition activeCompilerDefinition = getInstallation().getUniqueChild(CPlusPlusInstallationSettings.class)
                .getActiveCompilerDefinition();
        ModuleCompilerOptions compilerOptions = null;
        if (activeCompilerDefinition != null)
        {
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
     * Rebuilds a manual module by replacing its default settings with settings produced by
     * ModuleSettingsBuilder. The builder receives the source file extensions, the include base
     * path and one compiler options text per referenced installation compiler definition.
     */
    private void initManualModule(SoftwareSystem softwareSystem, CPlusPlusModule module, XsdAbstractModule moduleXml)
    {
        final XsdCppManualModule xmlCppModule = (XsdCppManualModule) moduleXml;
        final CPlusPlusManualModule manualModule = (CPlusPlusManualModule) module;

        //remove default settings
        ModuleSettings defaultModuleSettings = manualModule.getUniqueChild(ModuleSettings.class);
        // Removing the default ModuleSettings first lets the settings built below replace them,
        // instead of sitting next to them as a second ModuleSettings child.
        manualModule.removeChild(defaultModuleSettings);

        final ModuleSettingsBuilder settingsBuilder = new ModuleSettingsBuilder(manualModule);
        settingsBuilder.setCppSourceFileExtensions(xmlCppModule.getSourceFileExtensions());

        String basePathForIncludes = xmlCppModule.getBasePathForIncludes();
        // "." is the default when the XML has no value. It matches addManualDetailsToXml, which
        // omits the element when the base path is ".".
        if (basePathForIncludes == null)
        {
            basePathForIncludes = ".";
        }

        settingsBuilder.setBasePathForIncludes(basePathForIncludes);

        final List<XsdModuleCompilerOptions> xmlModuleOptions = xmlCppModule.getModuleCompilerOptions();
        // Each entry pairs the name of an installation compiler definition with its options text.
        // The value can be absent, because addManualDetailsToXml writes the reference even when
        // the options have no template.
        for (XsdModuleCompilerOptions xmlModuleOption : xmlModuleOptions)
        {
            final String ref = xmlModuleOption.getInstallationCompilerDefinitionRef();
            settingsBuilder.addCompilerOptionsText(ref, xmlModuleOption.getValue());
        }

        module.addChild(settingsBuilder.create());
    }

    /**
     * Writes the type-specific part of a module into the XML element that createXmlModule made for
     * the same type. The branch is chosen from module.getType(), and the cast relies on that
     * element being an XsdCppModule.
     */
    @Override
    public void addModuleDetailsToXml(SoftwareSystem softwareSystem, Module module, com.landavex.sonargraph.core.persistence.system.SoftwareSystem systemXml,
            XsdAbstractModule moduleXml)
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
        else if (module.getType() == CPlusPlusModuleType.MAKEFILE_IMPORT)
        {
            addMakefileDetailsToXml(module, cppModuleXml);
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
            addCaptureDetailsToXml(module, cppModuleXml);
        }
        else
        {
            assert false : "Unsupported module type '" + module.getType().getStandardName() + "'";
        }
    }

    /**
     * Writes the capture file node's name and configuration into a new capture file element. This
     * mirrors initCaptureModule.
     */
    private void addCaptureDetailsToXml(Module cppModule, XsdCppModule cppModuleXml)
    {
        final XsdCppCaptureModule xmlModule = (XsdCppCaptureModule) cppModuleXml;
        final CPlusPlusCaptureModule module = (CPlusPlusCaptureModule) cppModule;
        final ObjectFactory factory = new ObjectFactory();

        ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        assert moduleSettings != null;
        final CapturingDataFile fileNode = moduleSettings.getUniqueChild(CapturingDataFile.class);

        final XsdCaptureFile xmlFile = factory.createXsdCaptureFile();
        xmlFile.setFile(fileNode.getName());
        xmlFile.setConfiguration(fileNode.getConfiguration());
        xmlModule.setCaptureFile(xmlFile);
    }

    /**
     * Writes each root directory of a CMake JSON module with its source files and excluded
     * directories. Each source file's option set is written as the integer id that
     * addSystemDetailsToXml assigned, so that method must have run, with a JSON command file
     * present, for m_optionIdMap to be filled.
     */
    private void addCMakeJsonDetailsToXml(Module cppModule, XsdCppModule cppModuleXml)
    {
        final XsdCmakeJsonModule xmlModule = (XsdCmakeJsonModule) cppModuleXml;
        final CPlusPlusCMakeJsonModule module = (CPlusPlusCMakeJsonModule) cppModule;
        final List<XsdRootPathWithFiles> xmlRoots = xmlModule.getRootPathWithFiles();

        final ObjectFactory factory = new ObjectFactory();

        for (RootDirectoryPath root : module.getChildren(RootDirectoryPath.class))
        {
            final RootDirectorySettings settings = (RootDirectorySettings) root.getFirstChild(RootDirectorySettings.class);

            final XsdRootPathWithFiles xmlRoot = factory.createXsdRootPathWithFiles();
            xmlRoots.add(xmlRoot);
            xmlRoot.setName(root.getName());

            final List<XsdRootPathWithFiles.SourceFile> sourceList = xmlRoot.getSourceFile();
            for (SourceFileNode sourceNode : settings.getChildren(SourceFileNode.class))
            {
                final XsdRootPathWithFiles.SourceFile xmlSource = factory.createXsdRootPathWithFilesSourceFile();
                sourceList.add(xmlSource);
                xmlSource.setFileName(sourceNode.getPath());
                // The id is looked up by CompilerOptions instance. For example, a source file
                // compiled with the second option set saved by addSystemDetailsToXml gets id 1,
                // which initCMakeJsonBasedModule resolves back through m_optionList.get(1).
                xmlSource.setCompilerOptionSetId(m_optionIdMap.get(sourceNode.getCompilerOptions()));
            }
            final List<XsdRootPathWithFiles.ExcludedDirectory> dirList = xmlRoot.getExcludedDirectory();
            for (ExcludedDirectoryNode exclDir : settings.getChildren(ExcludedDirectoryNode.class))
            {
                final XsdRootPathWithFiles.ExcludedDirectory xmlDir = factory.createXsdRootPathWithFilesExcludedDirectory();
                dirList.add(xmlDir);
                xmlDir.setDir(exclDir.getName());
            }
        }
    }

    /**
     * Writes the project file name, the active configuration and platform, and the solution
     * directory. Unlike on load, the configuration element is always written here.
     */
    private void addVisualProjectFileDetailsToXml(Module module, XsdCppModule cppModuleXml)
    {
        final XsdCppVsProjectFileModule xmlVsModule = (XsdCppVsProjectFileModule) cppModuleXml;
        // The root path list is emptied, so the XML for this module type carries no root path
        // entries.
        xmlVsModule.getRootPath().clear();

        final ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);
        final VisualStudioProjectFile projectFile = settings.getUniqueChild(VisualStudioProjectFile.class);

        final XsdVisualStudioProjectFile xmlProjectFile = new XsdVisualStudioProjectFile();
        xmlProjectFile.setFile(projectFile.getName());

        final XsdVisualStudioProjectConfiguration projectConfiguration = new XsdVisualStudioProjectConfiguration();
        final SolutionFileInfo.ConfigurationAndPlatform configuration = projectFile.getConfiguration();
        projectConfiguration.setConfiguration(configuration.getConfiguration());
        projectConfiguration.setPlatform(configuration.getPlatform());

        xmlProjectFile.setActiveConfiguration(projectConfiguration);

        final TFile solutionDir = projectFile.getSolutionDir();
        if (solutionDir != null)
        {
            // The solution directory is stored relative to the system base directory, so
            // initVsProjectFileBasedModule can resolve it again against the same directory.
            final TFile baseDir = module.getParent(SoftwareSystem.class).getUniqueChild(Files.class).getSystemBaseDirectory();
            xmlProjectFile.setSolutionDir(FileUtility.calculateRelativePath(solutionDir, baseDir));
        }
        xmlVsModule.setProjectFile(xmlProjectFile);
    }

    /**
     * Writes the makefile path and target, then the additional compiler options and makefile
     * properties, each only when it has text. The root path list is emptied first, as for Visual
     * Studio project modules.
     */
    private void addMakefileDetailsToXml(Module module, XsdCppModule cppModuleXml)
    {
        final XsdCppMakefileModule xmlMakeModule = (XsdCppMakefileModule) cppModuleXml;
        xmlMakeModule.getRootPath().clear();

        final ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);
        final Makefile makefile = settings.getUniqueChild(Makefile.class);

        final XsdMakefile xmlMakefile = new XsdMakefile();
        xmlMakefile.setFile(makefile.getName());
        xmlMakefile.setTarget(makefile.getTarget());
        xmlMakeModule.setMakefile(xmlMakefile);

        // The compiler options template may be absent, and in that case no additional compiler
        // options are written.
        final OptionsGroovyTemplate additionalOptions = settings.getUniqueChild(ModuleCompilerOptions.class).getUniqueChild(OptionsGroovyTemplate.class);
        if (additionalOptions != null)
        {
            final String templateText = additionalOptions.getTemplateText();
            // Whitespace-only text is not saved. On the next load the missing value becomes "" in
            // initMakefileBasedModule.
            if (templateText.trim().length() > 0)
            {
                xmlMakeModule.setAdditionalCompilerOptions(templateText);
            }
        }

        // Looks up the template by the exact name initMakefileBasedModule gave it.
        final GroovyTemplateElement makefileProperties = makefile.getUniqueChild(new NameFilter("Additional makefile properties"),
                GroovyTemplateElement.class);
        final String propertiesText = makefileProperties.getTemplateText();
        // An empty properties text is omitted; on load the missing attribute turns back into "".
        if (propertiesText != null && propertiesText.length() > 0)
        {
            xmlMakefile.setAdditionalProperties(propertiesText);
        }
    }

    /**
     * Writes the non-default parts of a manual module's settings: source extensions only if they
     * differ from the default, and the include base path only if it is not ".". It then writes one
     * compiler options entry for each ModuleCompilerOptions node that has compiler option
     * children.
     */
    private void addManualDetailsToXml(Module module, XsdCppModule moduleXml)
    {
        final XsdCppManualModule xmlManualModule = (XsdCppManualModule) moduleXml;
        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);

        final CppSourceFileExtensions cppExtensions = moduleSettings.getUniqueChild(CppSourceFileExtensions.class);
        final String cppExtensionsString = cppExtensions.toString();
        // The extensions are compared through their string form, so only a changed extension list
        // ends up in the XML.
        if (!cppExtensionsString.equals(cppExtensions.getDefaultSourceFileExtension()))
        {
            xmlManualModule.setSourceFileExtensions(cppExtensionsString);
        }

        final BasePathForIncludes basePathIncludes = moduleSettings.getUniqueChild(BasePathForIncludes.class);
        final String basePathString = basePathIncludes.getName();
        if (!basePathString.equals("."))
        {
            xmlManualModule.setBasePathForIncludes(basePathString);
        }

        for (ModuleCompilerOptions options : moduleSettings.getChildren(ModuleCompilerOptions.class))
        {
            // Option nodes without any ICompilerOption child produce no XML entry at all.
            if (!options.hasChildren(false, ICompilerOption.class))
            {
                continue;
            }
            final XsdModuleCompilerOptions xmlOptions = new ObjectFactory().createXsdModuleCompilerOptions();
            xmlManualModule.getModuleCompilerOptions().add(xmlOptions);
            xmlOptions.setInstallationCompilerDefinitionRef(options.getName());

            // An entry whose options have no template keeps its definition reference but carries
            // no value text.
            final OptionsGroovyTemplate template = options.getUniqueChild(OptionsGroovyTemplate.class);
            if (template == null)
            {
                continue;
            }

            xmlOptions.setValue(template.getTemplateText());
        }
    }

    @Override
    public Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }

    /**
     * Builds the persistence context from copies of the core schema URLs and namespaces, then
     * appends the C++ schema and namespace. Copying keeps the core context's own lists unchanged.
     */
    @Override
    public PersistenceContext getContext()
    {
        final PersistenceContext coreContext = XmlAdditionalInfoProvider.getCoreContext();
        List<URL> urls = new ArrayList<>(coreContext.getSchemaUrls());
        urls.add(CPlusPlusResourceProviderAdapter.getInstance().getResourceUrl(ResourceProviderRegistry.ResourceType.XSD, CPLUSPLUS_SCHEMA_URL));

        List<String> namespaces = new ArrayList<>(coreContext.getNamespaces());
        // This namespace is the package that holds the C++ XML binding classes used throughout
        // this provider.
        namespaces.add("com.landavex.sonargraph.languageprovider.cplusplus.persistence.system");

        return new PersistenceContext(urls, namespaces);
    }

    /**
     * Adds a C++ system extension only when the workspace has C++ system settings with a JSON
     * command file. The extension holds the command file name, the language and every option set
     * with its option values. Each set gets an id counting up from 0 in child order. For example,
     * three sets get ids 0, 1 and 2, and m_optionIdMap records them for addCMakeJsonDetailsToXml.
     */
    @Override
    public void addSystemDetailsToXml(SoftwareSystem softwareSystem, com.landavex.sonargraph.core.persistence.system.SoftwareSystem systemXml)
    {
        super.addSystemDetailsToXml(softwareSystem, systemXml);
        final CPlusPlusSystemSettings settings = softwareSystem.getUniqueExistingChild(Workspace.class).getFirstChild(CPlusPlusSystemSettings.class);
        if (settings != null)
        {
            final JsonCommandFile commandFile = settings.getFirstChild(JsonCommandFile.class);
            if (commandFile != null)
            {
                final ObjectFactory factory = new ObjectFactory();

                final XsdCppSystemSettings xmlSettings = factory.createXsdCppSystemSettings();
                final List<XsdCompilerOptionSet> optionSets = xmlSettings.getCompilerOptionSets();

                int optionId = 0;
                // A fresh map is created on each save that reaches this point. If no JSON command
                // file exists, the field keeps its previous value, which is null after cleanup.
                m_optionIdMap = new HashMap<>();

                xmlSettings.setJsonFile(commandFile.getName());
                xmlSettings.setLanguage(CPlusPlusLanguage.INSTANCE.getStandardName());
                systemXml.getSystemExtension().add(xmlSettings);

                for (CompilerOptions optionSet : settings.getChildren(CompilerOptions.class))
                {
                    final XsdCompilerOptionSet xmlSet = factory.createXsdCompilerOptionSet();
                    optionSets.add(xmlSet);
                    xmlSet.setId(optionId);
                    // Post-increment stores the current id and then advances the counter, so the
                    // first set is mapped to 0 and the next one receives 1.
                    m_optionIdMap.put(optionSet, optionId++);

                    final List<String> options = xmlSet.getOption();
                    for (ICompilerOption option : optionSet.getChildren(ICompilerOption.class))
                    {
                        options.add(option.getValue());
                    }
                }
            }
        }
    }

    /**
     * Reads the C++ system extension back into the workspace. The JSON command file node is
     * restored, and one CompilerOptions node is rebuilt per stored set, in XML order, so that each
     * set's position in m_optionList matches the id source files refer to.
     */
    @Override
    public void getSystemDetailsFromXml(SoftwareSystem softwareSystem, XsdAbstractSystemExtension systemExtension)
    {
        super.getSystemDetailsFromXml(softwareSystem, systemExtension);
        if (systemExtension instanceof XsdCppSystemSettings)
        {
            final XsdCppSystemSettings xmlSettings = (XsdCppSystemSettings) systemExtension;
            CPlusPlusSystemSettings systemSettings = softwareSystem.getUniqueExistingChild(Workspace.class).getFirstChild(
                    CPlusPlusSystemSettings.class);

            // Existing C++ system settings in the workspace are reused; they are created and
            // attached only when none exist yet.
            if (systemSettings == null)
            {
                systemSettings = new CPlusPlusSystemSettings(softwareSystem.getUniqueExistingChild(Workspace.class));
                softwareSystem.getUniqueExistingChild(Workspace.class).addChild(systemSettings);
            }

            systemSettings.addChild(new JsonCommandFile(systemSettings, xmlSettings.getJsonFile()));

            m_optionList = new ArrayList<>();
            for (XsdCompilerOptionSet optionSet : xmlSettings.getCompilerOptionSets())
            {
                // Every rebuilt set gets the same name "Options", so sets are told apart only by
                // their position in m_optionList, not by name.
                final CompilerOptions options = new CompilerOptions(systemSettings, "Options");
                systemSettings.addChild(options);
                m_optionList.add(options);
                for (String option : optionSet.getOption())
                {
                    options.addOption(option);
                }
            }
        }
    }

    /**
     * Drops the transient id map and option list so a later save or load cannot pick up sets from
     * an earlier one.
     */
    @Override
    protected void cleanup()
    {
        m_optionIdMap = null;
        m_optionList = null;

        super.cleanup();
    }

    /**
     * Maps a C++ workspace dependency type to its XML element; getWorkspaceDependencyType performs
     * the reverse mapping. Only manual and Visual Studio project dependencies are handled, and any
     * other type asserts or, with assertions disabled, returns null.
     */
    @Override
    protected XsdAbstractModuleDependency createWorkspaceDependency(Module origin, WorkspaceDependency dependency)
    {
        assert origin != null : "Parameter 'origin' of method 'createWorkspaceDependency' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'createWorkspaceDependency' must not be null";
        assert dependency.getType() instanceof CPlusPlusWorkspaceDependency.DependencyType : "Unexpected class: "
                + dependency.getType().getClass().getName();
        final CPlusPlusWorkspaceDependency.DependencyType dependencyType = (CPlusPlusWorkspaceDependency.DependencyType) dependency.getType();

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
     * Class equality is exact, so a subclass of either XML dependency class matches no branch and
     * ends in the assert, or in null when assertions are disabled.
     */
    @Override
    public WorkspaceDependency.IWorkspaceDependencyType getWorkspaceDependencyType(Class<? extends XsdAbstractModuleDependency> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getWorkspaceDependencyType' must not be null";

        if (clazz.equals(XsdCPlusPlusManualWorkspaceDependency.class))
        {
            return CPlusPlusWorkspaceDependency.DependencyType.MANUAL_DEPENDENCY;
        }
        else if (clazz.equals(XsdCPlusPlusVisualStudioProjectDependency.class))
        {
            return CPlusPlusWorkspaceDependency.DependencyType.VISUAL_STUDIO_PROJECT_DEPENDENCY;
        }
        else
        {
            assert false : "No workspace dependency type defined for class '" + clazz.getCanonicalName() + "'";
            return null;
        }
    }

    /**
     * Inverse of createXmlModule, matching exact XML element classes. getModuleDetailsFromXml uses
     * it to choose the init method, so every class created there needs a branch here.
     */
    @Override
    public Module.IModuleType getModuleType(Class<? extends XsdAbstractModule> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getModuleType' must not be null";

        if (clazz.equals(XsdCppManualModule.class))
        {
            return CPlusPlusModuleType.MANUAL;
        }
        else if (clazz.equals(XsdCppMakefileModule.class))
        {
            return CPlusPlusModuleType.MAKEFILE_IMPORT;
        }
        else if (clazz.equals(XsdCppVsProjectFileModule.class))
        {
            return CPlusPlusModuleType.VISUAL_STUDIO_PROJECT_FILE_IMPORT;
        }
        else if (clazz.equals(XsdCmakeJsonModule.class))
        {
            return CPlusPlusModuleType.CMAKE_JSON;
        }
        else if (clazz.equals(XsdCppCaptureModule.class))
        {
            return CPlusPlusModuleType.CAPTURE;
        }
        else
        {
            assert false : "No module type defined for class '" + clazz.getCanonicalName() + "'";
            return null;
        }
    }
}
