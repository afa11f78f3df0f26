/*
 * Models the root of an external logical namespace for one language, whose architecture filter
 * name prefix is borrowed from a physical external element unless the root is in system scope.
 */
package com.landavex.sonargraph.core.model.generic;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;

public final class GenericExternalLogicalNamespaceRoot extends ExternalLogicalNamespaceRoot
{
    private final Language m_language;
    /**
     * Supplies the prefix for roots outside system scope.
     */
    private final IArchitectureFilterNamePrefixProvider m_physicalExternal;

    public GenericExternalLogicalNamespaceRoot(NamedElement parent, IArchitectureFilterNamePrefixProvider physicalExternal, boolean isSystemScope,
            Language language)
    {
        super(parent, isSystemScope);
        // Callers must pass a non-null provider; the check runs only when assertions are enabled.
        assert physicalExternal != null : "Parameter 'physicalExternal' of method 'GenericExternalLogicalNamespaceRoot' must not be null";
        m_language = language;
        m_physicalExternal = physicalExternal;
    }

    @Override
    public String getArchitectureFilterNamePrefix()
    {
        // System-scope roots get an empty prefix; others delegate to the physical external
        // provider.
        return isSystemScope() ? "" : m_physicalExternal.getArchitectureFilterNamePrefix();
    }

    @Override
    public Language getLanguage()
    {
        return m_language;
    }
}
