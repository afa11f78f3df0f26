/*
 * Translates Java software-system data between the in-memory workspace model and the XSD-bound XML
 * classes, extending the generic XmlAdditionalInfoProvider with Java-specific types. Module types
 * and workspace dependency types are mapped in both directions: createXmlModule/getModuleType and
 * createWorkspaceDependency/getWorkspaceDependencyType each form a pair, and only the MANUAL
 * variants are mapped. Root paths are handled in three ways. On writing, a root whose class
 * differs from the module's standard root class is stored as an XsdSourceRootPath. On reading,
 * those entries and the separate sourceRootPath list become non-standard roots, either as model
 * children or as RootPathInfo entries in a ModuleInfo.
 */
package com.landavex.sonargraph.languageprovider.java.persistence.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathType;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Module.IModuleType;
import com.landavex.sonargraph.core.persistence.system.XmlAdditionalInfoProvider;
import com.landavex.sonargraph.core.persistence.system.XsdAbstractModule;
import com.landavex.sonargraph.core.persistence.system.XsdAbstractModuleDependency;
import com.landavex.sonargraph.core.persistence.system.XsdRootPath;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry.ResourceType;
import com.landavex.sonargraph.integration.access.persistence.XmlPersistenceContext;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaWorkspaceDependency.DependencyType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule.JavaModuleType;

import de.schlichtherle.truezip.file.TFile;

/**
 * Provides access to XML persistence layer
 */
public final class JavaPersistenceProvider extends XmlAdditionalInfoProvider
{
    /**
     * Built once in the constructor and shared by every caller of getPersistentContext, so all
     * reads and writes use the same schema binding.
     */
    private final XmlPersistenceContext m_persistenceContext;

    public JavaPersistenceProvider(final Installation installation)
    {
        super(installation);

        // The context pairs the package that holds the XSD-bound classes with the Java system
        // schema, whose URL is looked up through the Java resource provider adapter.
        m_persistenceContext = new XmlPersistenceContext(
                "com.landavex.sonargraph.languageprovider.java.persistence.system",
                JavaResourceProviderAdapter.getInstance().getResourceUrl(ResourceType.XSD, "com/hello2morrow/sonargraph/languageprovider/java/persistence/system/javaSoftwareSystem"));
    }

    public XmlPersistenceContext getPersistentContext()
    {
        return m_persistenceContext;
    }

    /**
     * Inverse of getModuleType: only MANUAL yields an XsdJavaModule, and any other Java module
     * type trips the assertion or, with assertions off, returns null.
     */
    protected XsdAbstractModule createXmlModule(IModuleType type)
    {
        assert type != null : "Parameter 'type' of method 'createXmlModule' must not be null";
        assert type instanceof JavaModuleType : "Unexpected class: " + type.getClass().getName();

        // The cast relies on the assertion above; with assertions disabled, a non-Java type fails
        // here with a ClassCastException.
        final JavaModuleType javaType = (JavaModuleType) type;
        switch (javaType)
        {
            case MANUAL:
                return new XsdJavaModule();
            default:
                assert false : "Module type '" + type.getStandardName() + "' not yet supported by persistence";
                return null;
        }
    }

    @Override
    public RootDirectoryPath getRootDirectoryPathFromXml(XsdRootPath xsdRootPath, SoftwareSystem softwareSystem, Module module)
    {
        assert xsdRootPath != null : "Parameter 'xsdRootPath' of method 'createRootDirectoryPath' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createRootDirectoryPath' must not be null";
        assert module != null : "Parameter 'module' of method 'createRootDirectoryPath' must not be null";

        // XsdSourceRootPath entries are the non-standard roots written by
        // addRootDirectoryPathToXml; their stored name is resolved against the system base
        // directory and turned into a non-standard root by the module.
        if (xsdRootPath instanceof XsdSourceRootPath)
        {
            // Requires the system to already have its unique Files child; the base directory it
            // supplies anchors relative root names.
            final TFile baseDir = softwareSystem.getUniqueExistingChild(Files.class).getBaseDirectory().getFile();

            final TFile path = FileUtility.getAbsolutePath(baseDir, xsdRootPath.getName());
            return module.createNonStandardRootDirectoryPath(softwareSystem, module, path);
        }
        else
        {
            // Standard root entries keep the base class's handling.
            return super.getRootDirectoryPathFromXml(xsdRootPath, softwareSystem, module);
        }
    }

    /**
     * Builds the lightweight ModuleInfo form of a module from XML without creating model children,
     * reading both the rootPath list and the separate sourceRootPath list.
     */
    public void getModuleDetailsFromXml(TFile baseDir, ModuleInfo module, XsdAbstractModule moduleXml)
    {
        assert baseDir != null : "Parameter 'baseDir' of method 'getModuleDetailsFromXml' must not be null";
        assert module != null : "Parameter 'module' of method 'getModuleDetailsFromXml' must not be null";
        assert moduleXml != null : "Parameter 'moduleXml' of method 'getModuleDetailsFromXml' must not be null";
        assert moduleXml != null && moduleXml instanceof XsdJavaModule : "Unexpected class in method 'getModuleDetailsFromXml': " + moduleXml;

        final XsdJavaModule xsdJavaModule = (XsdJavaModule) moduleXml;

        for (XsdRootPath xsdRootPath : xsdJavaModule.getRootPath())
        {
            String rootPath = xsdRootPath.getName();
            final TFile rootDir;
            // Absolute names are used as they are, and only relative names are resolved against
            // baseDir; getRootDirectoryPathFromXml, by contrast, always passes the name through
            // getAbsolutePath.
            if (FileUtility.isAbsolutePath(rootPath))
            {
                rootDir = new TFile(rootPath);
            }
            else
            {
                rootDir = FileUtility.getAbsolutePath(baseDir, rootPath);
            }
            // The XML subclass alone decides the kind: XsdSourceRootPath entries in the rootPath
            // list are non-standard, and all other entries are standard.
            final RootPathType type = xsdRootPath instanceof XsdSourceRootPath ? RootPathType.NON_STANDARD : RootPathType.STANDARD;
            // Roots are recorded in the identifying form produced by FileUtility rather than as
            // the raw TFile.
            module.addRootPath(new RootPathInfo(FileUtility.getIdentifyingPath(rootDir), type));
        }

        // Entries in the dedicated sourceRootPath list are always treated as non-standard,
        // whatever their position.
        for (SourceRootPath xsdRootPath : xsdJavaModule.getSourceRootPath())
        {
            String rootPath = xsdRootPath.getName();
            final TFile rootDir;
            if (FileUtility.isAbsolutePath(rootPath))
            {
                rootDir = new TFile(rootPath);
            }
            else
            {
                rootDir = FileUtility.getAbsolutePath(baseDir, rootPath);
            }
            module.addRootPath(new RootPathInfo(FileUtility.getIdentifyingPath(rootDir), RootPathType.NON_STANDARD));
        }
    }

    /**
     * Write side of the root-path mapping: roots of the module's standard class go through the
     * base class, and any other root is stored by name only as an XsdSourceRootPath in the same
     * rootPath list, so reading it back marks it non-standard.
     */
    @Override
    public void addRootDirectoryPathToXml(XsdAbstractModule xsdModule, Module module, RootDirectoryPath rootDirectoryPath)
    {
        assert xsdModule != null : "Parameter 'xsdModule' of method 'addRootDirectoryPathToXml' must not be null";
        assert module != null : "Parameter 'module' of method 'addRootDirectoryPathToXml' must not be null";
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'createXsdRootDirectoryPath' must not be null";

        final Class<? extends RootDirectoryPath> nextRootDirectoryPathClass = module.getRootDirectoryPathClass();
        // Exact class equality is used, so a subclass of the standard root class also takes the
        // XsdSourceRootPath branch.
        if (nextRootDirectoryPathClass.equals(rootDirectoryPath.getClass()))
        {
            super.addRootDirectoryPathToXml(xsdModule, module, rootDirectoryPath);
        }
        else
        {
            final XsdSourceRootPath nextPersistentSourceRootPath = new XsdSourceRootPath();
            nextPersistentSourceRootPath.setName(rootDirectoryPath.getName());
            xsdModule.getRootPath().add(nextPersistentSourceRootPath);
        }
    }

    /**
     * Populates a model module from XML: the base class handles the common details first, then
     * each sourceRootPath entry becomes a non-standard root directory child.
     */
    @Override
    protected void getModuleDetailsFromXml(Installation inst, SoftwareSystem softwareSystem, Module module, XsdAbstractModule moduleXml, OperationResult result)
    {
        super.getModuleDetailsFromXml(inst, softwareSystem, module, moduleXml, result);

        // Relative source root names are resolved against this base directory, so the system's
        // Files child must exist before modules are read.
        final TFile baseDirectory = softwareSystem.getUniqueExistingChild(Files.class).getBaseDirectory().getFile();

        assert moduleXml instanceof XsdJavaModule : "moduleXml must be of type '" + XsdJavaModule.class.getName() + "'";

        // The cast is guarded only by the assertion above; a module from another language provider
        // would throw here when assertions are disabled.
        final XsdJavaModule javaModuleXml = (XsdJavaModule) moduleXml;
        for (SourceRootPath nextRootPath : javaModuleXml.getSourceRootPath())
        {
            final TFile path = FileUtility.getAbsolutePath(baseDirectory, nextRootPath.getName());
            final RootDirectoryPath sourceRootDirectory = module.createNonStandardRootDirectoryPath(softwareSystem, module, path);
            // Only add the source root path if the module does not already contain one with this name
            if (module.getFirstChild(new NameFilter(nextRootPath.getName()), JavaSourceRootDirectoryPath.class) == null)
            {
                module.addChild(sourceRootDirectory);
            }
        }
    }

    /**
     * Ties this provider to the Java language singleton.
     */
    public Language getLanguage()
    {
        return JavaLanguage.INSTANCE;
    }

    /**
     * Inverse of getWorkspaceDependencyType: only MANUAL_DEPENDENCY produces an XML element, and
     * other types hit the assertion or fall through to null.
     */
    protected XsdAbstractModuleDependency createWorkspaceDependency(Module origin, WorkspaceDependency dependency)
    {
        assert origin != null : "Parameter 'origin' of method 'createWorkspaceDependency' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'createWorkspaceDependency' must not be null";

        assert dependency.getType() instanceof DependencyType : "Unexpected class: " + dependency.getType().getClass().getName();

        // The cast assumes a Java DependencyType, which the assertion above checks only when
        // assertions are enabled.
        final DependencyType dependencyType = (DependencyType) dependency.getType();
        switch (dependencyType)
        {
            case MANUAL_DEPENDENCY:
                return new XsdJavaManualWorkspaceDependency();
            default:
                assert false : "type '" + dependencyType.getStandardName() + "' is not yet supported";
        }
        return null;
    }

    /**
     * Maps an XML dependency class back to its model type by exact class match; any other class,
     * including subclasses, yields null.
     */
    public WorkspaceDependency.IWorkspaceDependencyType getWorkspaceDependencyType(Class<? extends XsdAbstractModuleDependency> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getWorkspaceDependencyType' must not be null";

        if (clazz.equals(XsdJavaManualWorkspaceDependency.class))
        {
            return DependencyType.MANUAL_DEPENDENCY;
        }
        return null;
    }

    /**
     * Reverse of createXmlModule: only the exact XsdJavaModule class maps to MANUAL, and every
     * other class yields null.
     */
    public IModuleType getModuleType(Class<? extends XsdAbstractModule> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getWorkspaceDependencyType' must not be null";

        if (clazz.equals(XsdJavaModule.class))
        {
            return JavaModuleType.MANUAL;
        }
        return null;
    }
}
