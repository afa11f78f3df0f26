/*
 * XML persistence provider for generic systems parameterised by language. It fixes one persistence
 * context, one language and one default module type when it is built. It maps between XML and
 * model without telling subtypes apart. Modules and dependencies are always written as the
 * abstract XSD element types. Any XSD module or dependency class is read back as the default
 * module type or as the generic dependency type.
 */
package com.landavex.sonargraph.core.persistence.system;

import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.programming.GenericWorkspaceDependency;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.integration.access.persistence.XmlPersistenceContext;

public class GenericAdditionalInfoProvider extends XmlAdditionalInfoProvider
{
    /**
     * Built once per provider from this package name and the softwareSystem XSD resolved through
     * the core resource provider. getPersistentContext returns this same instance every time.
     */
    private final XmlPersistenceContext m_persistenceContext = new XmlPersistenceContext("com.landavex.sonargraph.core.persistence.system", //$NON-NLS-1$
            CoreResourceProviderAdapter.getInstance().getResourceUrl(ResourceProviderRegistry.ResourceType.XSD,
                    "com/hello2morrow/sonargraph/core/persistence/system/softwareSystem")); //$NON-NLS-1$
    private final Language m_language;
    private final Module.IModuleType m_defaultModuleType;

    public GenericAdditionalInfoProvider(Installation installation, Language language, Module.IModuleType defaultModuleType)
    {
        super(installation);

        // Required because getLanguage must hand out a usable language. The default module type is
        // stored without a check.
        assert language != null : "Parameter 'language' of method 'GenericAdditionalInfoProvider' must not be null";
        m_language = language;
        m_defaultModuleType = defaultModuleType;
    }

    @Override
    public XmlPersistenceContext getPersistentContext()
    {
        return m_persistenceContext;
    }

    @Override
    public Language getLanguage()
    {
        return m_language;
    }

    @Override
    protected XsdAbstractModule createXmlModule(Module.IModuleType moduleType)
    {
        // moduleType is ignored, so every module, whatever its type, becomes an abstract module
        // element.
        return (new ObjectFactory()).createXsdAbstractModule();
    }

    @Override
    protected XsdAbstractModuleDependency createWorkspaceDependency(Module origin, WorkspaceDependency dependency)
    {
        // The origin module and the dependency are not inspected. Every dependency is written as
        // the abstract dependency element.
        return (new ObjectFactory()).createXsdAbstractModuleDependency();
    }

    @Override
    public WorkspaceDependency.IWorkspaceDependencyType getWorkspaceDependencyType(Class<? extends XsdAbstractModuleDependency> clazz)
    {
        // clazz is ignored, which matches the abstract elements written above. Every dependency
        // that is read back gets the one generic type.
        return GenericWorkspaceDependency.DEFAULT_TYPE;
    }

    @Override
    public Module.IModuleType getModuleType(Class<? extends XsdAbstractModule> clazz)
    {
        // Any module class maps to the module type given to the constructor.
        return m_defaultModuleType;
    }
}
