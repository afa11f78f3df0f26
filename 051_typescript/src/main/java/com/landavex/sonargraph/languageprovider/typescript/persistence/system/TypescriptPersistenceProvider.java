/*
 * Saves and restores the TypeScript part of a software system in the system XML. On load,
 * getSystemDetailsFromXml reads the TypeScript configuration extension and makes sure the
 * workspace holds one settings element with one config file, creating either if missing. On save,
 * addSystemDetailsToXml writes that config file path back as a new extension, but only when the
 * system uses TypeScript. Every module element maps to the single TypeScript module type.
 */
package com.landavex.sonargraph.languageprovider.typescript.persistence.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.persistence.system.XmlAdditionalInfoProvider;
import com.landavex.sonargraph.core.persistence.system.XsdAbstractModule;
import com.landavex.sonargraph.core.persistence.system.XsdAbstractModuleDependency;
import com.landavex.sonargraph.core.persistence.system.XsdAbstractSystemExtension;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry;
import com.landavex.sonargraph.integration.access.persistence.XmlPersistenceContext;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.TypescriptLanguage;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.TypescriptResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.typescript.model.settings.TypescriptConfigFile;
import com.landavex.sonargraph.languageprovider.typescript.model.settings.TypescriptSystemSettings;
import com.landavex.sonargraph.languageprovider.typescript.model.workspace.TypescriptModuleType;

import de.schlichtherle.truezip.file.TFile;

public final class TypescriptPersistenceProvider extends XmlAdditionalInfoProvider
{
    /**
     * Built once per provider from this package name and a schema resource found through the
     * TypeScript resource adapter, then returned as is by getPersistentContext.
     */
    private final XmlPersistenceContext m_persistenceContext = new XmlPersistenceContext("com.landavex.sonargraph.languageprovider.typescript.persistence.system",
            TypescriptResourceProviderAdapter.getInstance().getResourceUrl(ResourceProviderRegistry.ResourceType.XSD,
                    "com/hello2morrow/sonargraph/languageprovider/typescript/persistence/system/typescriptSoftwareSystem"));

    public TypescriptPersistenceProvider(Installation installation)
    {
        super(installation);
    }

    @Override
    public XmlPersistenceContext getPersistentContext()
    {
        return m_persistenceContext;
    }

    @Override
    public Language getLanguage()
    {
        return TypescriptLanguage.INSTANCE;
    }

    @Override
    protected XsdAbstractModule createXmlModule(com.landavex.sonargraph.core.model.workspace.Module.IModuleType moduleType)
    {
        // Every module, whatever its type, is written as a plain abstract module element with no
        // TypeScript-specific data.
        return new XsdAbstractModule();
    }

    @Override
    protected XsdAbstractModuleDependency createWorkspaceDependency(com.landavex.sonargraph.core.model.workspace.Module origin,
            WorkspaceDependency dependency)
    {
        return null;
    }

    @Override
    public WorkspaceDependency.IWorkspaceDependencyType getWorkspaceDependencyType(Class<? extends XsdAbstractModuleDependency> clazz)
    {
        return null;
    }

    @Override
    public com.landavex.sonargraph.core.model.workspace.Module.IModuleType getModuleType(Class<? extends XsdAbstractModule> clazz)
    {
        // Any module element class read back maps to the single TypeScript module type.
        return TypescriptModuleType.TYPESCRIPT_MODULE;
    }

    private void addConfigFileToSystem(SoftwareSystem softwareSystem, TFile configFilePath)
    {//the following code assumes that there is only one workspace, settings element and config file
        Workspace ws = softwareSystem.getUniqueExistingChild(Workspace.class);
        // A workspace without TypeScript settings gets a fresh settings element, so the config
        // file below always has a parent.
        TypescriptSystemSettings settings = ws.getUniqueChild(TypescriptSystemSettings.class);
        if (settings == null)
        {
            settings = new TypescriptSystemSettings(ws);
            ws.addChild(settings);
        }
        TypescriptConfigFile configFile = settings.getUniqueChild(TypescriptConfigFile.class);
        // An existing config file is kept: a later call with a different path leaves it unchanged.
        if (configFile == null)
        {
            configFile = new TypescriptConfigFile(settings, configFilePath);
            settings.addChild(configFile);
        }
    }

    @Override
    public void getSystemDetailsFromXml(SoftwareSystem softwareSystem, XsdAbstractSystemExtension systemExtension, OperationResult result)
    {
        super.getSystemDetailsFromXml(softwareSystem, systemExtension, result);
        assert systemExtension.getLanguage().equals(TypescriptLanguage.INSTANCE.getStandardName()) : "Language '" + systemExtension.getLanguage()
                + "' of systemExtension does not match '" + TypescriptLanguage.INSTANCE.getStandardName();
        // Other extension classes are skipped without error, leaving the workspace settings
        // untouched.
        if (systemExtension instanceof XsdTypescriptSystemConfiguration)
        {
            XsdTypescriptSystemConfiguration config = (XsdTypescriptSystemConfiguration) systemExtension;
            String solutionPath = config.getTypescriptConfigFilePath();
            // The stored path is joined to the system directory; for a directory d and a stored
            // value "web/tsconfig.json" the config file becomes d/web/tsconfig.json.
            addConfigFileToSystem(softwareSystem, new TFile(softwareSystem.getDirectoryFile(), solutionPath));
        }
    }

    @Override
    public void addSystemDetailsToXml(SoftwareSystem softwareSystem, com.landavex.sonargraph.core.persistence.system.SoftwareSystem systemXml)
    {
        super.addSystemDetailsToXml(softwareSystem, systemXml);
        // Systems that do not use TypeScript get no extension, so the settings lookups below run
        // only for TypeScript systems.
        if (softwareSystem.getUsedLanguages().contains(getLanguage()) == false)
        {
            return;
        }
        XsdTypescriptSystemConfiguration xmlSystemConfig = new ObjectFactory().createXsdTypescriptSystemConfiguration();
        systemXml.getSystemExtension().add(xmlSystemConfig);
        // The standard language name is what getSystemDetailsFromXml asserts on when the extension
        // is read back.
        xmlSystemConfig.setLanguage(TypescriptLanguage.INSTANCE.getStandardName());
        Workspace ws = softwareSystem.getUniqueExistingChild(Workspace.class);
        // Unlike loading, saving creates no settings or config file; both are looked up as
        // existing children.
        TypescriptSystemSettings settings = ws.getUniqueExistingChild(TypescriptSystemSettings.class);
        TypescriptConfigFile configFile = settings.getUniqueExistingChild(TypescriptConfigFile.class);
        // This value is what getSystemDetailsFromXml later joins to the system directory.
        xmlSystemConfig.setTypescriptConfigFilePath(configFile.getPath());
    }
}
