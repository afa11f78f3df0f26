/*
 * Namespace root for external code that carries a fixed language and takes its architecture filter
 * prefix from the physical external element it was built with. System-scope roots give an empty
 * prefix instead of asking that element.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class GenericExternalLogicalNamespaceRoot extends ExternalLogicalNamespaceRoot
{
    private final Language m_language;
    private final IArchitectureFilterNamePrefixProvider m_physicalExternal;

    public GenericExternalLogicalNamespaceRoot(NamedElement parent, IArchitectureFilterNamePrefixProvider physicalExternal, boolean isSystemScope, Language language)
    {
        super(parent, isSystemScope);

        assert physicalExternal != null : "Parameter 'physicalExternal' of method 'GenericExternalLogicalNamespaceRoot' must not be null";

        m_language = language;
        m_physicalExternal = physicalExternal;
    }

    @Override
    public String getArchitectureFilterNamePrefix()
    {
        // A system-scope root adds no prefix, so filter names under it stay unprefixed. Any other
        // root reuses the prefix of the physical external element given to the constructor.
        return isSystemScope() ? "" : m_physicalExternal.getArchitectureFilterNamePrefix();
    }

    @Override
    public Language getLanguage()
    {
        return m_language;
    }
}
