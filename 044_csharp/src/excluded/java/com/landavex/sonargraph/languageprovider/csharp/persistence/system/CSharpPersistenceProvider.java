/*
 * Maps C# system and module settings between the in-memory model and XML persistence elements, in
 * both directions. On load, getModuleType maps each XML module class to the ROSLYN type;
 * getSystemDetailsFromXml and getModuleDetailsFromXml then fill in solution settings, project
 * names and root paths. addSolutionFileToSystem creates workspace settings and the solution file
 * on demand and records that one was seen. On save, addSystemDetailsToXml writes the solution path
 * and addModuleDetailsToXml writes the Roslyn module fields. Two flags carry state across these
 * calls: canLoadSnapshot and systemCanBeLoaded report what the load calls have seen.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.SystemSettings;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.persistence.system.XmlAdditionalInfoProvider;
import com.landavex.sonargraph.core.persistence.system.XsdAbstractModule;
import com.landavex.sonargraph.core.persistence.system.XsdAbstractModuleDependency;
import com.landavex.sonargraph.core.persistence.system.XsdAbstractSystemExtension;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry;
import com.landavex.sonargraph.foundation.utilities.SystemEnvSupport;
import com.landavex.sonargraph.integration.access.persistence.XmlPersistenceContext;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpSolutionFile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpSystemSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModuleType;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpRoslynModule;

import de.schlichtherle.truezip.file.TFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CSharpPersistenceProvider extends XmlAdditionalInfoProvider
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CSharpPersistenceProvider.class);
    /**
     * Built once per provider from the package name and the XSD resource URL supplied by the C#
     * resource adapter.
     */
    private final XmlPersistenceContext m_persistenceContext = new XmlPersistenceContext("com.landavex.sonargraph.languageprovider.csharp.persistence.system",
            CSharpResourceProviderAdapter.getInstance().getResourceUrl(ResourceProviderRegistry.ResourceType.XSD,
                    "com/hello2morrow/sonargraph/languageprovider/csharp/persistence/system/csharpSoftwareSystem"));

    /**
     * Starts true and is set false by getModuleType when a manual or project-file module class is
     * seen; no shown code sets it back to true.
     */
    private boolean m_canLoadSnapshot = true;

    /**
     * Set by addSolutionFileToSystem and never cleared, so it stays true once any solution file
     * has been registered during a load.
     */
    private boolean m_sawSolutionFile = false;

    public CSharpPersistenceProvider(Installation installation)
    {
        super(installation);
    }

    public boolean canLoadSnapshot()
    {
        return m_canLoadSnapshot;
    }

    public boolean systemCanBeLoaded()
    {
        return m_sawSolutionFile;
    }

    public XmlPersistenceContext getPersistentContext()
    {
        return m_persistenceContext;
    }

    public boolean canCreateWorkspaceDependencies()
    {
        return false;
    }

    /**
     * Only ROSLYN is expected here, so every module is saved as a Roslyn XML element;
     * addModuleDetailsToXml relies on that when it casts.
     */
    protected XsdAbstractModule createXmlModule(Module.IModuleType moduleType)
    {
        assert moduleType == CSharpModuleType.ROSLYN;
        return new ObjectFactory().createXsdCSharpRoslynModule();
    }

    @Override
    public void getSystemDetailsFromXml(SoftwareSystem softwareSystem, XsdAbstractSystemExtension systemExtension, OperationResult result)
    {
        super.getSystemDetailsFromXml(softwareSystem, systemExtension, result);

        assert systemExtension.getLanguage().equals(CSharpLanguage.INSTANCE.getStandardName()) : "Language '" + systemExtension.getLanguage()
                + "' of systemExtension does not match '" + "" + CSharpLanguage.INSTANCE.getStandardName();

        // Only the Roslyn system configuration carries a solution path; any other extension leaves
        // the workspace settings untouched. The path is resolved against the system directory,
        // e.g. "app/App.sln" under system directory D becomes D/app/App.sln.
        if (systemExtension instanceof XsdCSharpRoslynSystemConfiguration)
        {
            final XsdCSharpRoslynSystemConfiguration config = (XsdCSharpRoslynSystemConfiguration) systemExtension;

            String solutionPath = config.getSolutionFilePath();
            addSolutionFileToSystem(softwareSystem, new TFile(softwareSystem.getDirectoryFile(), solutionPath));
        }
    }

    @Override
    public void addSystemDetailsToXml(SoftwareSystem softwareSystem, com.landavex.sonargraph.core.persistence.system.SoftwareSystem systemXml)
    {
        super.addSystemDetailsToXml(softwareSystem, systemXml);

        // Systems of another language get no C# extension element, so the code below runs only for
        // C# systems.
        if (!getLanguage().equals(softwareSystem.getLanguage()))
        {
            return;
        }

        final XsdCSharpRoslynSystemConfiguration xmlSystemConfig = new ObjectFactory().createXsdCSharpRoslynSystemConfiguration();
        systemXml.getSystemExtension().add(xmlSystemConfig);

        xmlSystemConfig.setLanguage(CSharpLanguage.INSTANCE.getStandardName());

        // Assumes the workspace already holds C# settings with a solution file child, e.g.
        // registered by addSolutionFileToSystem during load.
        final Workspace ws = (Workspace) softwareSystem.getUniqueExistingChild(Workspace.class);
        final SystemSettings settings = (SystemSettings) ws.getFirstChild(CSharpSystemSettings.class);
        assert settings != null;

        CSharpSolutionFile solutionFile = (CSharpSolutionFile) settings.getUniqueExistingChild(CSharpSolutionFile.class);
        xmlSystemConfig.setSolutionFilePath(solutionFile.getPath());
    }

    @Override
    protected void getModuleDetailsFromXml(final Installation inst, final SoftwareSystem softwareSystem, final Module module, final XsdAbstractModule moduleXml,
            OperationResult result)
    {
        super.getModuleDetailsFromXml(inst, softwareSystem, module, moduleXml, result);

        assert moduleXml instanceof XsdCSharpModule : "Unexpected class: " + moduleXml.getClass().getName();
        assert module instanceof CSharpRoslynModule;
        CSharpRoslynModule csModule = (CSharpRoslynModule) module;

        // Manual modules carry no project or root path, so the module keeps only what the
        // superclass read.
        if (moduleXml instanceof XsdCSharpManualModule)
        {
            //Ignore
        }
        else if (moduleXml instanceof XsdCSharpProjectFileBasedModule)
        {
            final XsdCSharpProjectFileBasedModule xmlCSharpModule = (XsdCSharpProjectFileBasedModule) moduleXml;

            final XsdCSharpProjectFile projectFileXml = xmlCSharpModule.getCsharpProjectFile();

            final String projectFilePath = projectFileXml.getPath();
            // The stored project path may hold escaped references that
            // SystemEnvSupport.resolveEscaped expands before the file is built.
            final String resolvedPath = SystemEnvSupport.resolveEscaped(projectFilePath);

            final TFile baseDir = ((Files) softwareSystem.getUniqueChild(Files.class)).getSystemBaseDirectory();
            // The solution path is optional here: determineFileFromPath returns null for a null or
            // blank path, and then no solution file is registered.
            TFile solutionFile = determineFileFromPath(baseDir, projectFileXml.getSolutionFilePath());
            if (solutionFile != null)
            {
                addSolutionFileToSystem(softwareSystem, solutionFile);
            }

            final TFile projectFile = new TFile(resolvedPath);
            // The project name is the file name without its extension and the root is its parent
            // directory, e.g. C:/src/App/App.csproj gives name App and root C:/src/App.
            csModule.setProjectName(FileUtility.getFileNameWithoutExtension(projectFile));
            csModule.setRootPath(projectFile.getParent());
        }
        else
        {
            assert moduleXml instanceof XsdCSharpRoslynModule;
            final XsdCSharpRoslynModule xmlCSharpModule = (XsdCSharpRoslynModule) moduleXml;

            // Reads back the two values that addRoslynModuleDetailsToXml writes.
            csModule.setProjectName(xmlCSharpModule.getProjectNameWithFlavor());
            csModule.setRootPath(xmlCSharpModule.getProjectRootPath());
        }
    }

    /**
     * Creates the C# settings if missing, then the solution file if missing. If a solution file
     * already exists with a different path, the first one is kept and only a warning is logged.
     */
    private void addSolutionFileToSystem(SoftwareSystem softwareSystem, TFile solutionFilePath)
    {
        final Workspace ws = (Workspace) softwareSystem.getUniqueExistingChild(Workspace.class);
        CSharpSystemSettings settings = (CSharpSystemSettings) ws.getUniqueChild(CSharpSystemSettings.class);

        if (settings == null)
        {
            settings = new CSharpSystemSettings(ws);
            ws.addChild(settings);
        }

        CSharpSolutionFile solutionFile = (CSharpSolutionFile) settings.getUniqueChild(CSharpSolutionFile.class);
        if (solutionFile == null)
        {
            solutionFile = new CSharpSolutionFile(settings, solutionFilePath);
            settings.addChild(solutionFile);
        }
        else
        {
            // Comparing normalized absolute paths keeps two spellings of the same file, such as
            // relative and absolute, from triggering the warning.
            if (!solutionFile.getFile().getNormalizedAbsolutePath().equals(solutionFilePath.getNormalizedAbsolutePath()))
            {
                LOGGER.warn("Sonargraph does not support more than one solution file per system");
            }

        }
        // Set even when the second file was rejected, since the system still has a solution file.
        m_sawSolutionFile = true;
    }

    /**
     * Returns null for a null or whitespace-only path, uses an absolute path as is, and joins a
     * relative one to baseDir, e.g. "App.sln" with base /sys gives /sys/App.sln.
     */
    private TFile determineFileFromPath(TFile baseDir, final String path)
    {
        if (path == null || path.trim().length() <= 0)
        {
            return null;
        }
        if (FileUtility.isAbsolutePath(path))
        {
            return new TFile(path);
        }

        return new TFile(baseDir, path);
    }

    public void addModuleDetailsToXml(SoftwareSystem softwareSystem, Module module, com.landavex.sonargraph.core.persistence.system.SoftwareSystem systemXml,
            XsdAbstractModule moduleXml)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'addModuleDetailsToXml' must not be null";
        assert module != null : "Parameter 'module' of method 'addModuleDetailsToXml' must not be null";
        assert systemXml != null : "Parameter 'systemXml' of method 'addModuleDetailsToXml' must not be null";
        assert moduleXml != null : "Parameter 'moduleXml' of method 'addModuleDetailsToXml' must not be null";

        // The cast holds because createXmlModule always produces a Roslyn module element; any
        // other element class would throw ClassCastException here.
        XsdCSharpRoslynModule csharpModuleXml = (XsdCSharpRoslynModule) moduleXml;
        assert module.getType() == CSharpModuleType.ROSLYN;
        addRoslynModuleDetailsToXml((CSharpRoslynModule) module, csharpModuleXml);
    }

    private void addRoslynModuleDetailsToXml(CSharpRoslynModule module, XsdCSharpRoslynModule csharpModuleXml)
    {
        csharpModuleXml.setLanguage(CSharpLanguage.INSTANCE.getStandardName());
        csharpModuleXml.setName(module.getShortName());
        csharpModuleXml.setId(module.getId());
        csharpModuleXml.setDescription(module.getDescription());
        csharpModuleXml.setProjectNameWithFlavor(module.getProjectName());
        csharpModuleXml.setProjectRootPath(module.getRootPath());
    }

    public Language getLanguage()
    {
        return CSharpLanguage.INSTANCE;
    }

    /**
     * Only the two Visual Studio dependency types have XML classes; any other type fails the
     * assertion, or returns null when assertions are disabled.
     */
    protected XsdAbstractModuleDependency createWorkspaceDependency(Module origin, WorkspaceDependency dependency)
    {
        assert origin != null : "Parameter 'origin' of method 'createWorkspaceDependency' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'createWorkspaceDependency' must not be null";
        assert dependency.getType() instanceof CSharpWorkspaceDependency.DependencyType : "Unexpected class: "
                + dependency.getType().getClass().getName();

        final CSharpWorkspaceDependency.DependencyType dependencyType = (CSharpWorkspaceDependency.DependencyType) dependency.getType();
        switch (dependencyType)
        {
        case VISUAL_STUDIO_PROJECT_DEPENDENCY:
            return new ObjectFactory().createXsdCSharpVisualStudioProjectDependency();

        case VISUAL_STUDIO_PROJECT_TO_ASSEMBLY_DEPENDENCY:
            return new ObjectFactory().createXsdCSharpVisualStudioProjectToAssemblyDependency();

        default:
            assert false : "type '" + dependencyType.getStandardName() + "' is not yet supported";
        }
        return null;
    }

    /**
     * Inverse of createWorkspaceDependency: each XML dependency class maps back to its enum
     * constant, and an unknown class yields null with assertions off.
     */
    public WorkspaceDependency.IWorkspaceDependencyType getWorkspaceDependencyType(Class<? extends XsdAbstractModuleDependency> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getWorkspaceDependencyType' must not be null";

        if (clazz.equals(XsdCSharpVisualStudioProjectDependency.class))
        {
            return CSharpWorkspaceDependency.DependencyType.VISUAL_STUDIO_PROJECT_DEPENDENCY;
        }
        if (clazz.equals(XsdCSharpVisualStudioProjectToAssemblyDependency.class))
        {
            return CSharpWorkspaceDependency.DependencyType.VISUAL_STUDIO_PROJECT_TO_ASSEMBLY_DEPENDENCY;
        }
        assert false : "No type defined for WorkspaceDependency '" + clazz.getCanonicalName() + "'";
        return null;
    }

    /**
     * All three XML module classes load as ROSLYN modules. Seeing a manual or project-file class
     * turns canLoadSnapshot off for the rest of this provider's life.
     */
    public Module.IModuleType getModuleType(Class<? extends XsdAbstractModule> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getModuleType' must not be null";

        if (clazz.equals(XsdCSharpManualModule.class))
        {
            m_canLoadSnapshot = false;
            return CSharpModuleType.ROSLYN;
        }
        if (clazz.equals(XsdCSharpProjectFileBasedModule.class))
        {
            m_canLoadSnapshot = false;
            return CSharpModuleType.ROSLYN;
        }
        if (clazz.equals(XsdCSharpRoslynModule.class))
        {
            return CSharpModuleType.ROSLYN;
        }

        assert false : "No type defined for C# module '" + clazz.getCanonicalName() + "'";
        return null;
    }
}
