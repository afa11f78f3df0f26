/*
 * Base for providers that carry extra module, system and dependency data between the software
 * system model and its XML form. A shared persistence context for the core system schema is
 * exposed as a constant. Subclasses supply the XML module and dependency objects, and map
 * generated XML classes to model module and dependency types. The remaining hooks either copy a
 * few common fields or only check their arguments, and subclasses can override them to add more.
 * The capability queries shown answer true, except the migration query, which answers false.
 */
package com.landavex.sonargraph.core.persistence.system;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleInfo;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.persistence.base.IAdditionalFileInfoProvider;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry;
import com.landavex.sonargraph.integration.access.persistence.XmlPersistenceContext;

import de.schlichtherle.truezip.file.TFile;

public abstract class XmlAdditionalInfoProvider implements IAdditionalFileInfoProvider
{
    /**
     * Static and shared by all providers: it pairs the system XML package with the core system
     * schema, which the core resource provider resolves when the class is initialised.
     */
    public static final XmlPersistenceContext CORE_PERSISTENT_CONTEXT = new XmlPersistenceContext("com.landavex.sonargraph.core.persistence.system", //$NON-NLS-1$
            CoreResourceProviderAdapter.getInstance().getResourceUrl(ResourceProviderRegistry.ResourceType.XSD, "com/hello2morrow/sonargraph/core/persistence/system/softwareSystem")); //$NON-NLS-1$

    /**
     * Installation given at construction; subclasses reach it only through the final
     * getInstallation.
     */
    private final Installation m_installation;

    public XmlAdditionalInfoProvider(Installation installation)
    {
        assert installation != null : "Parameter 'installation' of method 'XmlAdditionalInfoProvider' must not be null";
        m_installation = installation;
    }

    protected final Installation getInstallation()
    {
        return m_installation;
    }

    @Override
    public boolean canLoadSnapshot()
    {
        return true;
    }

    @Override
    public boolean systemCanBeLoaded()
    {
        return true;
    }

    @Override
    public boolean canCreateWorkspaceDependencies()
    {
        return true;
    }

    /**
     * Subclass hook that creates the empty XML module object for a given module type.
     */
    protected abstract XsdAbstractModule createXmlModule(Module.IModuleType moduleType);

    @Override
    public boolean systemWasMigratedAndNeedsSave()
    {
        return false;
    }

    /**
     * Subclass hook that creates the XML dependency object for one workspace dependency of a
     * module.
     */
    protected abstract XsdAbstractModuleDependency createWorkspaceDependency(Module module, final WorkspaceDependency workspaceDependency);

    /**
     * Copies the module description from the XML only when one is present, so a module keeps its
     * current description if the XML has none. The other parameters are only checked here and are
     * left for overriding subclasses.
     */
    protected void getModuleDetailsFromXml(Installation installation, com.landavex.sonargraph.core.model.system.SoftwareSystem softwareSystem,
            Module module, XsdAbstractModule moduleXml, final OperationResult result)
    {
        assert installation != null : "Parameter 'installation' of method 'getModuleDetailsFromXml' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'addModuleDetailsFromXml' must not be null";
        assert module != null : "Parameter 'module' of method 'addModuleDetailsFromXml' must not be null";
        assert moduleXml != null : "Parameter 'moduleXml' of method 'addModuleDetailsFromXml' must not be null";
        assert result != null : "Parameter 'result' of method 'getModuleDetailsFromXml' must not be null";

        final String description = moduleXml.getDescription();
        if (description != null)
        {
            module.setDescription(description);
        }
    }

    /**
     * Does nothing beyond checking arguments. systemXml has the XML system type of this package,
     * not the model system type passed alongside it.
     */
    public void addModuleDetailsToXml(com.landavex.sonargraph.core.model.system.SoftwareSystem softwareSystem, Module module, SoftwareSystem systemXml,
            XsdAbstractModule moduleXml)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'addModuleDetailsToXml' must not be null";
        assert module != null : "Parameter 'module' of method 'addModuleDetailsToXml' must not be null";
        assert systemXml != null : "Parameter 'systemXml' of method 'addModuleDetailsToXml' must not be null";
        assert moduleXml != null : "Parameter 'moduleXml' of method 'addModuleDetailsToXml' must not be null";
    }

    /**
     * Empty hook apart from argument checks; an overriding class reads its system extension here
     * and reports problems in result.
     */
    public void getSystemDetailsFromXml(com.landavex.sonargraph.core.model.system.SoftwareSystem softwareSystem,
            XsdAbstractSystemExtension systemExtension, final OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getSystemDetailsFromXml' must not be null";
        assert systemExtension != null : "Parameter 'systemExtension' of method 'getSystemDetailsFromXml' must not be null";
        assert result != null : "Parameter 'result' of method 'getSystemDetailsFromXml' must not be null";
    }

    protected void addSystemDetailsToXml(com.landavex.sonargraph.core.model.system.SoftwareSystem softwareSystem, SoftwareSystem systemXml)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'addSystemDetailsToXml' must not be null";
        assert systemXml != null : "Parameter 'systemXml' of method 'addSystemDetailsToXml' must not be null";
    }

    /**
     * Subclass mapping from a generated dependency class to the model dependency type;
     * getModuleType below does the same for module classes.
     */
    public abstract WorkspaceDependency.IWorkspaceDependencyType getWorkspaceDependencyType(Class<? extends XsdAbstractModuleDependency> xsdDependencyClass);

    public abstract Module.IModuleType getModuleType(Class<? extends XsdAbstractModule> xsdModuleClass);

    /**
     * Writes the dependency version trimmed, and only when it has non-whitespace content; for
     * example, ' 1.2 ' is stored as '1.2' and a value of only spaces writes nothing. The data
     * object must not be null.
     */
    public void addInfoToXmlWorkspaceDependency(WorkspaceDependency dependency, XsdAbstractModuleDependency xsdDependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'addInfoToXmlWorkspaceDependency' must not be null";
        assert xsdDependency != null : "Parameter 'xsdDependency' of method 'addInfoToXmlWorkspaceDependency' must not be null";
        assert dependency.getAdditionalDependencyData() != null : "AdditionalDependencyData must not be null";

        if ((dependency.getAdditionalDependencyData().getVersion() != null) && (dependency.getAdditionalDependencyData().getVersion().trim().length() > 0))
        {
            xsdDependency.setVersion(dependency.getAdditionalDependencyData().getVersion().trim());
        }
    }

    protected void cleanup()
    {
        //Put any implementation specific cleanup here, e.g. closing connections
    }

    /**
     * Factory hook for the data object. The base ignores the type, so a subclass can return a
     * richer subtype for specific dependency types.
     */
    protected WorkspaceDependency.AdditionalDependencyData createAdditionalDependencyData(WorkspaceDependency.IWorkspaceDependencyType workspaceDependencyType)
    {
        return new WorkspaceDependency.AdditionalDependencyData();
    }

    /**
     * Reverse of addInfoToXmlWorkspaceDependency, but a version with content is copied untrimmed,
     * so ' 1.2 ' stays as it was read. The endpoint language is only checked for being non-empty,
     * so a value made of spaces is still copied.
     */
    public WorkspaceDependency.AdditionalDependencyData getAdditionalDependencyData(XsdAbstractModuleDependency xsdDependency,
            WorkspaceDependency.IWorkspaceDependencyType workspaceDependencyType)
    {
        assert xsdDependency != null : "Parameter 'xsdDependency' of method 'getAdditionalDependencyData' must not be null";
        final WorkspaceDependency.AdditionalDependencyData data = createAdditionalDependencyData(workspaceDependencyType);
        if ((xsdDependency.getVersion() != null) && (xsdDependency.getVersion().trim().length() > 0))
        {
            data.setVersion(xsdDependency.getVersion());
        }
        if (xsdDependency.getLanguageOfEndpoint() != null && xsdDependency.getLanguageOfEndpoint().length() > 0)
        {
            data.setLanguageOfEndpoint(xsdDependency.getLanguageOfEndpoint());
        }
        return data;
    }

    public RootDirectoryPath getRootDirectoryPathFromXml(XsdRootPath xsdRootPath, com.landavex.sonargraph.core.model.system.SoftwareSystem softwareSystem,
            Module module)
    {
        assert xsdRootPath != null : "Parameter 'xsdRootPath' of method 'createRootDirectoryPath' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createRootDirectoryPath' must not be null";
        assert module != null : "Parameter 'module' of method 'createRootDirectoryPath' must not be null";

        // Root path names from the XML are resolved against the system's base directory through
        // FileUtility.getAbsolutePath before the module builds the path.
        final TFile baseDir = softwareSystem.getUniqueExistingChild(Files.class).getBaseDirectory().getFile();
        final TFile path = FileUtility.getAbsolutePath(baseDir, xsdRootPath.getName());
        return module.createRootDirectoryPath(softwareSystem, module, path);
    }

    /**
     * Only the path's name is written; getRootDirectoryPathFromXml later resolves that name
     * against the base directory again.
     */
    public void addRootDirectoryPathToXml(XsdAbstractModule xsdModule, Module module, RootDirectoryPath rootDirectoryPath)
    {
        assert xsdModule != null : "Parameter 'xsdModule' of method 'addRootDirectoryPathToXml' must not be null";
        assert module != null : "Parameter 'module' of method 'addRootDirectoryPathToXml' must not be null";
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'createXsdRootDirectoryPath' must not be null";

        final XsdRootPath xsdRootPath = new XsdRootPath();
        xsdRootPath.setName(rootDirectoryPath.getName());
        xsdModule.getRootPath().add(xsdRootPath);
    }

    /**
     * Overload for module info objects; the base only checks its arguments and reads nothing from
     * the XML.
     */
    public void getModuleDetailsFromXml(TFile baseDir, ModuleInfo module, XsdAbstractModule moduleXml)
    {
        assert baseDir != null : "Parameter 'baseDir' of method 'getModuleDetailsFromXml' must not be null";
        assert module != null : "Parameter 'module' of method 'getModuleDetailsFromXml' must not be null";
        assert moduleXml != null : "Parameter 'moduleXml' of method 'getModuleDetailsFromXml' must not be null";
    }
}
