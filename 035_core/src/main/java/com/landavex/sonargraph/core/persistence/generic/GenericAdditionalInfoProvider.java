/*
 * Adapts the generic XML persistence base to a single language and a single module type. It
 * ignores the concrete module or dependency being stored, so writing always produces a plain
 * abstract module or dependency element from a fresh ObjectFactory. Reading maps any element class
 * back to the one configured module type and to GenericWorkspaceDependency.DEFAULT_TYPE, so a
 * round trip puts every module and dependency into these generic types.
 */
package com.landavex.sonargraph.core.persistence.generic;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.generic.programming.GenericWorkspaceDependency;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency.IWorkspaceDependencyType;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Module.IModuleType;
import com.landavex.sonargraph.core.persistence.system.ObjectFactory;
import com.landavex.sonargraph.core.persistence.system.XmlAdditionalInfoProvider;
import com.landavex.sonargraph.core.persistence.system.XsdAbstractModule;
import com.landavex.sonargraph.core.persistence.system.XsdAbstractModuleDependency;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry;
import com.landavex.sonargraph.integration.access.persistence.XmlPersistenceContext;

public final class GenericAdditionalInfoProvider extends XmlAdditionalInfoProvider
{
    /**
     * Built once per provider from the XSD resource found through CoreResourceProviderAdapter;
     * getPersistentContext returns this same object on every call.
     */
    private final XmlPersistenceContext m_persistenceContext = new XmlPersistenceContext("com.landavex.sonargraph.core.persistence.system",
            CoreResourceProviderAdapter.getInstance().getResourceUrl(ResourceProviderRegistry.ResourceType.XSD,
                    "com/hello2morrow/sonargraph/core/persistence/system/softwareSystem"));

    private final Language m_language;
    /**
     * Given for every module class in getModuleType, so no loaded module gets any other type.
     */
    private final IModuleType m_defaultModuleType;

    public GenericAdditionalInfoProvider(final Installation installation, final Language language, final IModuleType defaultModuleType)
    {
        super(installation);
        assert language != null : "Parameter 'language' of method 'GenericAdditionalInfoProvider' must not be null";
        assert defaultModuleType != null : "Parameter 'defaultModuleType' of method 'GenericAdditionalInfoProvider' must not be null";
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

    /**
     * moduleType plays no part in the result, so every module type is stored with the same
     * abstract element.
     */
    @Override
    protected XsdAbstractModule createXmlModule(IModuleType moduleType)
    {
        return new ObjectFactory().createXsdAbstractModule();
    }

    /**
     * origin and dependency are not read, so every dependency is written as a bare abstract
     * element.
     */
    @Override
    protected XsdAbstractModuleDependency createWorkspaceDependency(Module origin, WorkspaceDependency dependency)
    {
        return new ObjectFactory().createXsdAbstractModuleDependency();
    }

    /**
     * clazz is not read, so every dependency class maps to the generic default type.
     */
    @Override
    public IWorkspaceDependencyType getWorkspaceDependencyType(Class<? extends XsdAbstractModuleDependency> clazz)
    {
        return GenericWorkspaceDependency.DEFAULT_TYPE;
    }

    @Override
    public IModuleType getModuleType(Class<? extends XsdAbstractModule> clazz)
    {
        return m_defaultModuleType;
    }
}
