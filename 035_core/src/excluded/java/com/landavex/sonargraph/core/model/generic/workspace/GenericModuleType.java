/*
 * Describes a module type purely through one language: both names are built from that language's
 * names plus a module suffix, and the language itself is returned unchanged.
 */
package com.landavex.sonargraph.core.model.generic.workspace;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.workspace.Module.IModuleType;

public final class GenericModuleType implements IModuleType
{
    private final Language m_language;

    public GenericModuleType(final Language language)
    {
        assert language != null : "Parameter 'language' of method 'DefaultModuleType' must not be null";
        m_language = language;
    }

    @Override
    public String getStandardName()
    {
        // A standard name of "Abc" yields "AbcModule", while the presentation form below adds "
        // Module" with a separating space.
        return m_language.getStandardName() + "Module";
    }

    @Override
    public String getPresentationName()
    {
        return m_language.getPresentationName() + " Module";
    }

    @Override
    public Language getLanguage()
    {
        return m_language;
    }
}
