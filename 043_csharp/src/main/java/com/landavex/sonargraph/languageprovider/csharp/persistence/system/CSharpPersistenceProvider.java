/*
 * Converts the C# part of a software system between the in-memory model and the XML persistence
 * classes: the system-wide profile, the details of the two C# module kinds (manual and
 * project-file import), and the workspace dependencies that point at assemblies. On load,
 * getSystemDetailsFromXml creates the CSharpSystemSettings with its SystemProfile, and the module
 * loaders later look up that profile to build module profiles, so module details depend on the
 * system details having been read first. On save, the add methods rebuild the same XML elements
 * from the model, writing paths relative to the system directory that the loaders resolve them
 * against. For dependencies, createWorkspaceDependency and getWorkspaceDependencyType map four
 * persisted dependency types to XML classes and back, and the additional-data methods carry
 * assembly hint paths, versions and target frameworks.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency.AdditionalDependencyData;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency.IWorkspaceDependencyType;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Module.IModuleType;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.core.model.system.settings.SystemSettings;
import com.landavex.sonargraph.core.persistence.system.XmlAdditionalInfoProvider;
import com.landavex.sonargraph.core.persistence.system.XsdAbstractModule;
import com.landavex.sonargraph.core.persistence.system.XsdAbstractModuleDependency;
import com.landavex.sonargraph.core.persistence.system.XsdAbstractSystemExtension;
import com.landavex.sonargraph.integration.access.persistence.XmlPersistenceContext;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpModuleToAssemblyManualDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpModuleToAssemblyManualDependency.ModuleToAssemblyDependencyData;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpVisualStudioProjectToAssemblyWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpVisualStudioProjectToAssemblyWorkspaceDependency.ProjectToAssemblyDependencyData;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpWorkspaceDependency.DependencyType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectFile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpSystemSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.DotNetFrameworkMajorMinorVersion;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.ManualModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemOrModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAssembly;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpManualModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModuleType;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpProjectFileBasedModule;

import de.schlichtherle.truezip.file.TFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Language provider hooks for the XML persistence base class; every override here either maps
 * between a C# model type and its generated XML type, or copies C# specific fields after the base
 * class has handled the common ones.
 */
public final class CSharpPersistenceProvider extends XmlAdditionalInfoProvider
{

    /**
     * Used only for the debug note written when a manual module is loaded without a stored
     * profile.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(CSharpPersistenceProvider.class);
    /**
     * Resource path of the C# schema, turned into a URL by the resource adapter for the XSD
     * resource type when the persistence context is built.
     */
    private static final String CSHARP_SCHEMA_URL = "com/hello2morrow/sonargraph/languageprovider/csharp/persistence/system/csharpSoftwareSystem"; //$NON-NLS-1$

    /**
     * Built once per provider instance and handed out unchanged by getPersistentContext; it pairs
     * this class's own package, where ObjectFactory and the Xsd types used below live, with the
     * schema URL.
     */
    private final XmlPersistenceContext m_persistenceContext = new XmlPersistenceContext(
            "com.landavex.sonargraph.languageprovider.csharp.persistence.system", //$NON-NLS-1$
            CSharpResourceProviderAdapter.getInstance().getResourceUrl(ResourceProviderRegistry.ResourceType.XSD, CSHARP_SCHEMA_URL));

    /**
     * The installation is only passed on to the base class.
     */
    public CSharpPersistenceProvider(final Installation installation)
    {
        super(installation);
    }

    /**
     * Always the same context object created at construction.
     */
    @Override
    public XmlPersistenceContext getPersistentContext()
    {
        return m_persistenceContext;
    }

    /**
     * Returns a new, empty XML module element matching the model module type; only MANUAL and
     * PROJECT_FILE_IMPORT are known, and with assertions disabled any other type falls through to
     * return null.
     */
    @Override
    protected XsdAbstractModule createXmlModule(final Module.IModuleType moduleType)
    {
        if (moduleType == CSharpModuleType.MANUAL)
        {
            return new ObjectFactory().createXsdCSharpManualModule();
        }
        else if (moduleType == CSharpModuleType.PROJECT_FILE_IMPORT)
        {
            return new ObjectFactory().createXsdCSharpProjectFileBasedModule();
        }
        else
        {
            assert false : "Unsupported module type '" + moduleType.getStandardName() + "'";
        }
        return null;
    }

    @Override
    public void getSystemDetailsFromXml(final SoftwareSystem softwareSystem, final XsdAbstractSystemExtension systemExtension,
            final OperationResult result)
    {
        // The base class reads the common system data first; the C# settings are added on top of
        // it.
        super.getSystemDetailsFromXml(softwareSystem, systemExtension, result);
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getSystemDetailsFromXml' must not be null";
        assert systemExtension != null : "Parameter 'systemExtension' of method 'getSystemDetailsFromXml' must not be null";
        // The language name checked here is the one addSystemDetailsToXml writes into the
        // configuration element.
        assert systemExtension.getLanguage().equals(CSharpLanguage.INSTANCE.getStandardName()) : "Language '" + systemExtension.getLanguage()
                + "' of systemExtension does not match '" + CSharpLanguage.INSTANCE.getStandardName();
        assert systemExtension instanceof XsdCSharpSystemConfiguration : "Unexpected class: " + systemExtension.getClass().getName();

        // The workspace must already exist; the assertion below means this method may run only
        // once per system, since a second call would find the settings it created the first time.
        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        assert workspace.getUniqueChild(CSharpSystemSettings.class) == null : "No child " + "of class '" + SystemSettings.class.getName()
                + "' expected";

        // The settings are attached to the workspace before conversion so the converter receives a
        // settings object that already has its parent.
        final CSharpSystemSettings settings = new CSharpSystemSettings(workspace);
        workspace.addChild(settings);

        final XsdCSharpSystemConfiguration systemConfiguration = (XsdCSharpSystemConfiguration) systemExtension;
        // The stored system profile has the XML type XsdManualProfile; the converter builds the
        // SystemProfile model object, which is attached to the settings where module loading and
        // saving look it up with getUniqueChild.
        final XsdManualProfile xmlProfile = systemConfiguration.getSystemProfile();
        final SystemProfileXmlToPojoConverter converter = new SystemProfileXmlToPojoConverter(settings, xmlProfile);
        final SystemProfile profile = converter.convertSystemProfileXmlToPojo();
        settings.addChild(profile);
    }

    @Override
    public void addSystemDetailsToXml(final SoftwareSystem softwareSystem, final com.landavex.sonargraph.core.persistence.system.SoftwareSystem systemXml)
    {
        // The base class writes the common system data; C# data is added only when the system
        // actually uses C#, otherwise no configuration element is created at all.
        super.addSystemDetailsToXml(softwareSystem, systemXml);

        if (!softwareSystem.getUsedLanguages().contains(getLanguage()))
        {
            return;
        }

        final XsdCSharpSystemConfiguration xmlSystemConfig = new ObjectFactory().createXsdCSharpSystemConfiguration();
        // The element is added to the extension list before it is filled in; because the same
        // object is referenced, the later setters still end up in the written XML.
        systemXml.getSystemExtension().add(xmlSystemConfig);
        xmlSystemConfig.setLanguage(CSharpLanguage.INSTANCE.getStandardName());

        // Expects the C# settings and their SystemProfile to exist whenever C# is a used language;
        // a missing SystemProfile reaches the converter as null.
        final CSharpSystemSettings systemSettings = softwareSystem.getUniqueExistingChild(Workspace.class)
                .getUniqueChild(CSharpSystemSettings.class);
        final SystemProfile profile = systemSettings.getUniqueChild(SystemProfile.class);
        xmlSystemConfig.setSystemProfile(new SystemProfilePojoToXmlConverter(profile).convertToXml());
    }

    @Override
    protected void getModuleDetailsFromXml(final Installation inst, final SoftwareSystem softwareSystem, final Module module,
            final XsdAbstractModule moduleXml, final OperationResult result)
    {
        // Common module data is read by the base class first; the C# specific part is then chosen
        // by the module type already set on the model module.
        super.getModuleDetailsFromXml(inst, softwareSystem, module, moduleXml, result);

        assert moduleXml instanceof XsdCSharpModule : "Unexpected class: " + moduleXml.getClass().getName();

        if (module.getType() == CSharpModuleType.MANUAL)
        {
            getManualModuleDetailsFromXml(softwareSystem, module, moduleXml);
        }
        else if (module.getType() == CSharpModuleType.PROJECT_FILE_IMPORT)
        {
            getCSharpProjectModuleDetailsFromXml(softwareSystem, module, moduleXml);
        }
        else
        {
            // With assertions disabled, a module of any other type simply gets no C# details.
            assert false : "Module '" + module.getName() + "' has unsupported module type '" + module.getType().getStandardName() + "'";
            return;
        }
    }

    /**
     * Restores a project-file-import module: assembly name, project file with configuration,
     * platform and optional solution directory, and the import profile.
     */
    private void getCSharpProjectModuleDetailsFromXml(final SoftwareSystem softwareSystem, final Module module, final XsdAbstractModule moduleXml)
    {
        assert module instanceof CSharpProjectFileBasedModule : "Unexpected class: " + module.getClass().getName();
        assert moduleXml instanceof XsdCSharpProjectFileBasedModule : "Unexpected class: " + moduleXml.getClass().getName();

        final CSharpProjectFileBasedModule csharpModule = (CSharpProjectFileBasedModule) module;
        final XsdCSharpProjectFileBasedModule xmlCSharpModule = (XsdCSharpProjectFileBasedModule) moduleXml;

        // The assembly name is optional in the XML; when it is absent, the module keeps whatever
        // assembly name it already had.
        final String assemblyName = xmlCSharpModule.getAssemblyName();
        if (assemblyName != null)
        {
            csharpModule.setAssemblyNameOfModule(assemblyName);
        }

        final ModuleSettings moduleSettings = csharpModule.getUniqueChild(ModuleSettings.class);
        final XsdCSharpProjectFile projectFileXml = xmlCSharpModule.getCsharpProjectFile();
        // The stored path is used as written; the saver puts the project file's name there.
        final CSharpProjectFile csharpProjectFile = new CSharpProjectFile(moduleSettings, projectFileXml.getPath());

        // The stored value combines configuration and platform around a single '|', which split
        // needs escaped because it takes a regular expression: "Debug|AnyCPU" gives configuration
        // "Debug" and platform "AnyCPU". With assertions off, a value without '|' makes
        // configParts[1] throw ArrayIndexOutOfBoundsException, and "A|B|C" keeps only "A" and "B".
        final String configurationAndPlatform = projectFileXml.getConfigurationName();
        final String[] configParts = configurationAndPlatform.split("\\|"); //$NON-NLS-1$
        assert configParts.length == 2 : "Expect exactly one occurrence of character '|' in configurationPlatform string '" + configurationAndPlatform
                + "'";
        csharpProjectFile.setConfiguration(configParts[0]);
        csharpProjectFile.setPlatform(configParts[1]);

        final String solutionDirectoryPath = projectFileXml.getSolutionDir();

        // A missing or blank solution directory leaves it unset. An absolute path is taken as is;
        // a relative one is resolved against the system base directory, the same directory the
        // saver makes it relative to, so base "/work/sys" with "../sln" becomes "/work/sln" after
        // normalization.
        if (solutionDirectoryPath != null && solutionDirectoryPath.trim().length() > 0)
        {
            TFile solutionDir;
            if (FileUtility.isAbsolutePath(solutionDirectoryPath))
            {
                solutionDir = new TFile(solutionDirectoryPath);
            }
            else
            {
                final TFile baseDir = softwareSystem.getUniqueChild(Files.class).getSystemBaseDirectory();
                solutionDir = new TFile(baseDir, solutionDirectoryPath);
            }
            csharpProjectFile.setSolutionDir(solutionDir.getNormalizedAbsoluteFile());
        }

        // The project file is attached only after all its fields are set.
        moduleSettings.addChild(csharpProjectFile);

        final CSharpSystemSettings settings = softwareSystem.getUniqueExistingChild(Workspace.class)
                .getUniqueChild(CSharpSystemSettings.class);

        // When the XML carries an import profile, it is converted from the system profile, this
        // module and the XML; the result must be a VsProjectImportModuleProfile.
        if (xmlCSharpModule.getModuleProfileForImport() != null)
        {
            final ModuleProfileXmlToPojoConverter profileConverter = new ModuleProfileXmlToPojoConverter(settings
                    .getUniqueChild(SystemProfile.class),
                    module,
                    xmlCSharpModule.getModuleProfileForImport());
            final SystemOrModuleProfile profile = profileConverter.convertModuleProfileXmlToPojo();
            assert profile instanceof VsProjectImportModuleProfile : "Unexpected class '" + profile.getClass().getName() + "'";
        }
        else
        {
            // Without a stored import profile, the module settings must already hold a
            // VsProjectImportModuleProfile; it gets the default framework version and the file of
            // the project file built above.
            final VsProjectImportModuleProfile profileProjectImport = moduleSettings
                    .getUniqueChild(VsProjectImportModuleProfile.class);
            assert profileProjectImport != null : "VsProjectImportModuleProfile must not be null";
            profileProjectImport.setFrameworkVersion(DotNetFrameworkMajorMinorVersion.DEFAULT);
            profileProjectImport.setCSharpProjectFile(csharpProjectFile.getFile());
        }
    }

    /**
     * Restores the profile of a manual module; when the XML has none, the module settings are left
     * as they are.
     */
    private void getManualModuleDetailsFromXml(final SoftwareSystem softwareSystem, final Module module, final XsdAbstractModule moduleXml)
    {
        assert module instanceof CSharpManualModule : "Unexpected class: " + module.getClass().getName();
        assert moduleXml instanceof XsdCSharpManualModule : "Unexpected class: " + moduleXml.getClass().getName();

        final XsdCSharpManualModule xmlManualModule = (XsdCSharpManualModule) moduleXml;
        final XsdManualModuleProfile moduleProfileXml = xmlManualModule.getModuleProfile();
        if (moduleProfileXml == null)
        {
            LOGGER.debug("No profile defined for module, only compiler options of active compiler definition will be used " + "for module ' "
                    + moduleXml.getName() + "'");
        }
        else
        {
            // Any existing ManualModuleProfile is removed before the converted profile is added,
            // so later getUniqueChild lookups on the module settings find a single profile.
            module.getUniqueChild(ModuleSettings.class).removeChildren(new Class<?>[] { ManualModuleProfile.class });

            final CSharpSystemSettings settings = softwareSystem.getUniqueExistingChild(Workspace.class)
                    .getUniqueChild(CSharpSystemSettings.class);

            // The module profile is converted relative to the system profile that
            // getSystemDetailsFromXml attached, so that method must have run for this system.
            final ModuleProfileXmlToPojoConverter profileConverter = new ModuleProfileXmlToPojoConverter(settings
                    .getUniqueChild(SystemProfile.class),
                    module,
                    moduleProfileXml);
            final SystemOrModuleProfile profile = profileConverter.convertModuleProfileXmlToPojo();
            module.getUniqueChild(ModuleSettings.class).addChild(profile);
        }
    }

    /**
     * Writes the C# specific part of an existing module element; the element must be an
     * XsdCSharpModule, since the cast below is not guarded and throws ClassCastException
     * otherwise.
     */
    @Override
    public void addModuleDetailsToXml(final SoftwareSystem softwareSystem, final Module module,
            final com.landavex.sonargraph.core.persistence.system.SoftwareSystem systemXml,
            final XsdAbstractModule moduleXml)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'addModuleDetailsToXml' must not be null";
        assert module != null : "Parameter 'module' of method 'addModuleDetailsToXml' must not be null";
        assert systemXml != null : "Parameter 'systemXml' of method 'addModuleDetailsToXml' must not be null";
        assert moduleXml != null : "Parameter 'moduleXml' of method 'addModuleDetailsToXml' must not be null";

        final XsdCSharpModule csharpModuleXml = (XsdCSharpModule) moduleXml;

        if (module.getType() == CSharpModuleType.MANUAL)
        {
            addManualModuleDetailsToXml(module, csharpModuleXml);
        }
        else if (module.getType() == CSharpModuleType.PROJECT_FILE_IMPORT)
        {
            addCSharpProjectFileImportDetailsToXml(module, csharpModuleXml);
        }
        else
        {
            // With assertions disabled, modules of other types are written without C# details.
            assert false : "Module '" + module.getName() + "' has unsupported module type '" + module.getType().getStandardName() + "'";
        }
    }

    /**
     * Writes a project-file-import module: assembly name, the import profile rebuilt from the
     * model, and the project file with configuration, platform and optional solution directory.
     */
    private void addCSharpProjectFileImportDetailsToXml(final Module module, final XsdCSharpModule csharpModuleXml)
    {

        assert module instanceof CSharpProjectFileBasedModule : "Unexpected class: " + module.getClass().getName();
        assert csharpModuleXml instanceof XsdCSharpProjectFileBasedModule : "Unexpected class: " + csharpModuleXml.getClass().getName();

        final CSharpProjectFileBasedModule projectModule = (CSharpProjectFileBasedModule) module;
        final XsdCSharpProjectFileBasedModule projectFileBasedModuleXml = (XsdCSharpProjectFileBasedModule) csharpModuleXml;

        projectFileBasedModuleXml.setAssemblyName(projectModule.getAssemblyNameOfModule());
        // Root paths are cleared from the element before the project file and import profile are
        // written.
        csharpModuleXml.getRootPath().clear();

        final ModuleSettings settings = projectModule.getUniqueChild(ModuleSettings.class);
        // The module settings must hold both the project file and a VsProjectImportModuleProfile;
        // a missing profile throws NullPointerException at the first getter.
        final CSharpProjectFile projectFile = settings.getUniqueChild(CSharpProjectFile.class);
        assert projectFile != null : "Child of type '" + CSharpProjectFile.class.getName() + "' expected";

        // A fresh import profile element is built on every save, so nothing from an earlier save
        // survives in it.
        final XsdProjectImportModuleProfile profileXml = new XsdProjectImportModuleProfile();
        final VsProjectImportModuleProfile profile = settings
                .getUniqueChild(VsProjectImportModuleProfile.class);
        final String assemblyDirectories = profile.getAssemblyDirectoryTemplateText();
        // A null or blank assembly directory template is left out of the XML instead of being
        // written as empty.
        if (assemblyDirectories != null && assemblyDirectories.trim().length() > 0)
        {
            profileXml.setDirectories(assemblyDirectories);
        }

        // Each referenced installation profile id becomes one ProfileRef, appended in the order
        // the profile returns them.
        for (final String referencedInstProfile : profile.getInstallationProfileIds())
        {
            final ProfileRef ref = new ProfileRef();
            ref.setProfileId(referencedInstProfile);
            profileXml.getProfileRef().add(ref);
        }

        // These three values are written whatever they hold, including null, unlike the directory
        // template above.
        profileXml.setTargetFrameworkProfile(profile.getTargetFrameworkProfile());
        profileXml.setTargetFrameworkVersion2(profile.getFrameworkVersion().getName());
        profileXml.setPreprocessorSymbols(profile.getPreprocessorSymbolsTemplateText());

        final XsdCSharpProjectFile projectFileXml = new XsdCSharpProjectFile();
        // The name written here is what the loader passes back to the CSharpProjectFile
        // constructor.
        projectFileXml.setPath(projectFile.getName());

        // Configuration and platform are joined into the single string the loader splits on '|'.
        final SolutionFileInfo.ConfigurationAndPlatform configurationAndPlatform = new SolutionFileInfo.ConfigurationAndPlatform(
                projectFile.getConfiguration(), projectFile.getPlatform());
        projectFileXml.setConfigurationName(configurationAndPlatform.toString());

        // The solution directory is optional; when set it is written relative to the system base
        // directory, the inverse of the resolution done on load.
        final TFile solutionDir = projectFile.getSolutionDir();
        if (solutionDir != null)
        {
            final TFile baseDir = projectModule.getParent(SoftwareSystem.class).getUniqueChild(Files.class)
                    .getSystemBaseDirectory();
            projectFileXml.setSolutionDir(FileUtility.calculateRelativePath(solutionDir, baseDir));
        }
        projectFileBasedModuleXml.setModuleProfileForImport(profileXml);
        projectFileBasedModuleXml.setCsharpProjectFile(projectFileXml);
    }

    /**
     * Writes the profile of a manual module by converting the model profile of that module and
     * tags the element with the C# language name.
     */
    private void addManualModuleDetailsToXml(final Module module, final XsdCSharpModule csharpModuleXml)
    {
        assert module instanceof CSharpManualModule : "Unexpected class: " + module.getClass().getName();
        assert csharpModuleXml instanceof XsdCSharpManualModule : "Unexpected class: " + csharpModuleXml.getClass().getName();

        final XsdCSharpManualModule manualModuleXml = (XsdCSharpManualModule) csharpModuleXml;

        final ModuleProfilePojoToXmlConverter profileConverter = new ModuleProfilePojoToXmlConverter(module);
        final XsdManualModuleProfile profileXml = profileConverter.convertToXml();
        manualModuleXml.setModuleProfile(profileXml);
        manualModuleXml.setLanguage(CSharpLanguage.INSTANCE.getStandardName());
    }

    /**
     * addSystemDetailsToXml compares this against the system's used languages to decide whether to
     * write anything.
     */
    @Override
    public Language getLanguage()
    {
        return CSharpLanguage.INSTANCE;
    }

    /**
     * Picks the XML element for a workspace dependency; returning null means the dependency is not
     * written. Assembly interdependencies, virtual, installation-profile and internal dependencies
     * return null, and the four other types get a new element whose class
     * getWorkspaceDependencyType maps back to the same type.
     */
    @Override
    protected XsdAbstractModuleDependency createWorkspaceDependency(final Module origin, final WorkspaceDependency dependency)
    {
        assert origin != null : "Parameter 'origin' of method 'createWorkspaceDependency' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'createWorkspaceDependency' must not be null";
        assert dependency.getType() instanceof DependencyType : "Unexpected class: " + dependency.getType().getClass().getName();

        final DependencyType dependencyType = (DependencyType) dependency.getType();
        switch (dependencyType)
        {
        case ASSEMBLY_INTERDEPENDENCY:
            //not persisted
            return null;
        case MODULE_TO_MODULE_MANUAL_DEPENDENCY:
            return new ObjectFactory().createXsdCSharpModuleToModuleManualDependency();
        case MODULE_TO_ASSEMBLY_MANUAL_DEPENDENCY:
            return new ObjectFactory().createXsdCSharpModuleToAssemblyManualDependency();
        case VIRTUAL_DEPENDENCY:
            //Virtual dependencies are not persisted.
            return null;
        case VISUAL_STUDIO_PROJECT_DEPENDENCY:
            return new ObjectFactory().createXsdCSharpVisualStudioProjectDependency();
        case INSTALLATION_PROFILE_DEPENDENCY:
            //not persisted
            return null;
        case VISUAL_STUDIO_PROJECT_TO_ASSEMBLY_DEPENDENCY:
            return new ObjectFactory().createXsdCSharpVisualStudioProjectToAssemblyDependency();
        case INTERNAL_DEPENDENCY:
            //not persisted
            return null;
        default:
            // With assertions disabled, an unlisted type is treated like the non-persisted ones
            // and yields null.
            assert false : "type '" + dependencyType.getStandardName() + "' is not yet supported";
        }
        return null;
    }

    /**
     * Reverse of createWorkspaceDependency for the four persisted element classes, matched by
     * exact class equality, so a subclass of one of them is not recognized; with assertions off an
     * unknown class yields null.
     */
    @Override
    public IWorkspaceDependencyType getWorkspaceDependencyType(final Class<? extends XsdAbstractModuleDependency> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getWorkspaceDependencyType' must not be null";

        DependencyType dependencyType = null;

        if (clazz.equals(XsdCSharpModuleToModuleManualDependency.class))
        {
            dependencyType = DependencyType.MODULE_TO_MODULE_MANUAL_DEPENDENCY;
        }
        else if (clazz.equals(XsdCSharpModuleToAssemblyManualDependency.class))
        {
            dependencyType = DependencyType.MODULE_TO_ASSEMBLY_MANUAL_DEPENDENCY;
        }
        else if (clazz.equals(XsdCSharpVisualStudioProjectDependency.class))
        {
            dependencyType = DependencyType.VISUAL_STUDIO_PROJECT_DEPENDENCY;
        }
        else if (clazz.equals(XsdCSharpVisualStudioProjectToAssemblyDependency.class))
        {
            dependencyType = DependencyType.VISUAL_STUDIO_PROJECT_TO_ASSEMBLY_DEPENDENCY;
        }
        else
        {
            assert false : "No type defined for WorkspaceDependency '" + clazz.getCanonicalName() + "'";
        }
        return dependencyType;
    }

    /**
     * Creates the empty holder for extra dependency data: the two assembly dependency types get
     * their own holder, every other type whatever the base class creates.
     */
    @Override
    protected AdditionalDependencyData createAdditionalDependencyData(final IWorkspaceDependencyType workspaceDependencyType)
    {
        if (workspaceDependencyType == DependencyType.VISUAL_STUDIO_PROJECT_TO_ASSEMBLY_DEPENDENCY)
        {
            return new ProjectToAssemblyDependencyData();
        }
        else if (workspaceDependencyType == DependencyType.MODULE_TO_ASSEMBLY_MANUAL_DEPENDENCY)
        {
            return new ModuleToAssemblyDependencyData();
        }
        return super.createAdditionalDependencyData(workspaceDependencyType);
    }

    @Override
    public AdditionalDependencyData getAdditionalDependencyData(final XsdAbstractModuleDependency xsdDependency,
            final IWorkspaceDependencyType workspaceDependencyType)
    {
        // The casts below require the base class to return the holder type that
        // createAdditionalDependencyData makes for the same dependency type.
        final AdditionalDependencyData data = super.getAdditionalDependencyData(xsdDependency, workspaceDependencyType);
        if (workspaceDependencyType == DependencyType.VISUAL_STUDIO_PROJECT_TO_ASSEMBLY_DEPENDENCY)
        {
            assert xsdDependency instanceof XsdCSharpVisualStudioProjectToAssemblyDependency : "Unexpected class: "
                    + xsdDependency.getClass().getName();
            final XsdCSharpVisualStudioProjectToAssemblyDependency xsdModuleToAssemblyDep = (XsdCSharpVisualStudioProjectToAssemblyDependency) xsdDependency;
            final ProjectToAssemblyDependencyData projectToAssembly = (ProjectToAssemblyDependencyData) data;
            // For project-to-assembly dependencies the hint path and required target framework are
            // read back; the hint path is kept as the relative text stored by
            // addInfoToXmlWorkspaceDependency.
            projectToAssembly.setHintPath(xsdModuleToAssemblyDep.getHintPath());
            projectToAssembly.setRequiredTargetFramework(xsdModuleToAssemblyDep.getRequiredTargetFramework());
        }
        else if (workspaceDependencyType == DependencyType.MODULE_TO_ASSEMBLY_MANUAL_DEPENDENCY)
        {
            assert xsdDependency instanceof XsdCSharpModuleToAssemblyManualDependency : "Unexpected class: "
                    + xsdDependency.getClass().getName();
            final XsdCSharpModuleToAssemblyManualDependency xsdModuleToAssemblyDep = (XsdCSharpModuleToAssemblyManualDependency) xsdDependency;
            final ModuleToAssemblyDependencyData moduleToAssemblyDep = (ModuleToAssemblyDependencyData) data;
            // Manual module-to-assembly dependencies carry only a hint path.
            moduleToAssemblyDep.setHintPath(xsdModuleToAssemblyDep.getHintPath());
        }
        return data;
    }

    /**
     * Fills the assembly-related attributes of a dependency element; only the two assembly
     * dependency types are handled, and all other types are left unchanged.
     */
    @Override
    public void addInfoToXmlWorkspaceDependency(final WorkspaceDependency dependency, final XsdAbstractModuleDependency xsdDependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'addInfoToXmlWorkspaceDependency' must not be null";
        assert xsdDependency != null : "Parameter 'xsdDependency' of method 'addInfoToXmlWorkspaceDependency' must not be null";

        if (dependency.getType() == DependencyType.VISUAL_STUDIO_PROJECT_TO_ASSEMBLY_DEPENDENCY)
        {
            assert dependency instanceof CSharpVisualStudioProjectToAssemblyWorkspaceDependency : "Unexpected class: "
                    + dependency.getClass().getCanonicalName();
            assert xsdDependency instanceof XsdCSharpVisualStudioProjectToAssemblyDependency : "Unexpected class: "
                    + xsdDependency.getClass().getCanonicalName();

            final XsdCSharpVisualStudioProjectToAssemblyDependency xsdModuleToAssemblyDep = (XsdCSharpVisualStudioProjectToAssemblyDependency) xsdDependency;

            // For an assembly target, the identifying name is the assembly file name without
            // extension: file "lib/Foo.Bar.dll" gives name "Foo.Bar" and id "foo.bar". For any
            // other target the element name is used only for the lookup below, and id and name are
            // not set here.
            final IWorkspaceDependencyElement dependencyElement = dependency.getTo();
            String name = dependencyElement.getName();
            if (dependencyElement instanceof CSharpAssembly)
            {
                final CSharpAssembly assembly = (CSharpAssembly) dependencyElement;
                name = FileUtility.getFileNameWithoutExtension(assembly.getFile());
                xsdModuleToAssemblyDep.setId(name.toLowerCase());
                xsdModuleToAssemblyDep.setName(name);
            }

            // The origin of the dependency must be a CSharpModule; its profile supplies the
            // reference information matched by name.
            final CSharpAssemblyReferenceInfo info = getAssemblyInfo((CSharpModule) dependency.getFrom(), name);

            // Without a matching reference entry, only id and name are written.
            if (info == null)
            {
                return;
            }
            if (info.getHintPath() != null)
            {
                // The hint path is stored relative to the directory of the software system that
                // owns the origin module.
                final TFile systemBaseDirectory = dependency.getFrom().getUnderlyingObject()
                        .getParent(SoftwareSystem.class)
                        .getDirectoryFile();

                xsdModuleToAssemblyDep.setHintPath(FileUtility.calculateRelativePath(info.getHintPath(), systemBaseDirectory));
            }
            // Version and required target framework are written only when they contain non-blank
            // text.
            if (info.getVersion() != null && info.getVersion().trim().length() > 0)
            {
                xsdModuleToAssemblyDep.setVersion(info.getVersion());
            }
            if (info.getRequiredTargetFramework() != null && info.getRequiredTargetFramework().trim().length() > 0)
            {
                xsdModuleToAssemblyDep.setRequiredTargetFramework(info.getRequiredTargetFramework());
            }
        }
        else if (dependency.getType() == DependencyType.MODULE_TO_ASSEMBLY_MANUAL_DEPENDENCY)
        {
            assert dependency instanceof CSharpModuleToAssemblyManualDependency : "Unexpected class: " + dependency.getClass().getName();
            assert xsdDependency instanceof XsdCSharpModuleToAssemblyManualDependency : "Unexpected class: " + xsdDependency.getClass().getName();

            final XsdCSharpModuleToAssemblyManualDependency xsdModuleToAssemblyDep = (XsdCSharpModuleToAssemblyManualDependency) xsdDependency;

            final IWorkspaceDependencyElement dependencyElement = dependency.getTo();
            String name = dependencyElement.getName();
            if (dependencyElement instanceof CSharpAssembly)
            {
                final CSharpAssembly assembly = (CSharpAssembly) dependencyElement;
                name = FileUtility.getFileNameWithoutExtension(assembly.getFile());
                xsdModuleToAssemblyDep.setId(name.toLowerCase());
                xsdModuleToAssemblyDep.setName(name);
            }

            final CSharpAssemblyReferenceInfo info = getAssemblyInfo((CSharpModule) dependency.getFrom(), name);

            if (info == null)
            {
                return;
            }
            if (info.getHintPath() != null)
            {
                final TFile systemBaseDirectory = dependency.getFrom().getUnderlyingObject()
                        .getParent(SoftwareSystem.class)
                        .getDirectoryFile();
                xsdModuleToAssemblyDep.setHintPath(FileUtility.calculateRelativePath(info.getHintPath(), systemBaseDirectory));
            }
            if (info.getVersion() != null && info.getVersion().trim().length() > 0)
            {
                xsdModuleToAssemblyDep.setVersion(info.getVersion());
            }
        }
    }

    /**
     * Finds the assembly reference in the module profile whose name matches ignoring case,
     * returning the first match in the profile's order or null when none matches; the module
     * settings must hold an AbstractModuleProfile.
     */
    private CSharpAssemblyReferenceInfo getAssemblyInfo(final CSharpModule module, final String assemblyName)
    {
        final AbstractModuleProfile profile = module.getUniqueChild(ModuleSettings.class)
                .getUniqueChild(AbstractModuleProfile.class);
        for (final CSharpAssemblyReferenceInfo info : profile.getAssemblies())
        {
            if (info.getName().equalsIgnoreCase(assemblyName))
            {
                return info;
            }
        }
        return null;
    }

    /**
     * Reverse of createXmlModule, mapping the two XML module classes back to their module types by
     * exact class equality; with assertions off any other class yields null.
     */
    @Override
    public IModuleType getModuleType(final Class<? extends XsdAbstractModule> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getModuleType' must not be null";

        IModuleType type = null;

        if (clazz.equals(XsdCSharpManualModule.class))
        {
            type = CSharpModuleType.MANUAL;
        }
        else if (clazz.equals(XsdCSharpProjectFileBasedModule.class))
        {
            type = CSharpModuleType.PROJECT_FILE_IMPORT;
        }
        else
        {
            assert false : "No type defined for C# module '" + clazz.getCanonicalName() + "'";
        }
        return type;
    }

}
