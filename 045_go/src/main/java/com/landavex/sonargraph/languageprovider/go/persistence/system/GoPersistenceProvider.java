/*
 * Supplies the Go-specific parts of the XML persistence for system files, using the core
 * persistence context and the Go language. Every module is written as a plain abstract module
 * element, and every module element class maps back to the Go module type. No workspace dependency
 * element or dependency type is provided.
 */
package com.landavex.sonargraph.languageprovider.go.persistence.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.persistence.system.XmlAdditionalInfoProvider;
import com.landavex.sonargraph.core.persistence.system.XsdAbstractModule;
import com.landavex.sonargraph.core.persistence.system.XsdAbstractModuleDependency;
import com.landavex.sonargraph.integration.access.persistence.XmlPersistenceContext;
import com.landavex.sonargraph.languageprovider.go.foundation.common.GoLanguage;
import com.landavex.sonargraph.languageprovider.go.model.workspace.GoModuleType;

public final class GoPersistenceProvider extends XmlAdditionalInfoProvider
{
    public GoPersistenceProvider(final Installation installation)
    {
        super(installation);
    }

    @Override
    public XmlPersistenceContext getPersistentContext()
    {
        return CORE_PERSISTENT_CONTEXT;
    }

    @Override
    public Language getLanguage()
    {
        return GoLanguage.INSTANCE;
    }

    @Override
    protected XsdAbstractModule createXmlModule(final com.landavex.sonargraph.core.model.workspace.Module.IModuleType type)
    {
        // The type argument is ignored, so every module maps to the same plain element.
        return new XsdAbstractModule();
    }

    @Override
    protected XsdAbstractModuleDependency createWorkspaceDependency(final com.landavex.sonargraph.core.model.workspace.Module origin,
            final WorkspaceDependency dependency)
    {
        // A null result means no element is produced for a Go workspace dependency.
        return null;
    }

    @Override
    public WorkspaceDependency.IWorkspaceDependencyType getWorkspaceDependencyType(final Class<? extends XsdAbstractModuleDependency> clazz)
    {
        return null;
    }

    @Override
    public com.landavex.sonargraph.core.model.workspace.Module.IModuleType getModuleType(final Class<? extends XsdAbstractModule> clazz)
    {
        // Any module element class maps to GO_MODULE, matching createXmlModule, which produces one
        // plain element for every type.
        return GoModuleType.GO_MODULE;
    }

}
