/*
 * Module-level logical namespace whose naming rules come from a Language. The global namespace
 * name, the separator that joins name segments and the presentation kind are all read from the
 * language on each call. The protected overrides feed these language-specific strings to the
 * LogicalModuleNamespace base class.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.ILanguageScope;
import com.landavex.sonargraph.core.model.element.NamedElement;

public class GenericLogicalModuleNamespace extends LogicalModuleNamespace implements ILanguageScope
{
    private final Language m_language;

    public GenericLogicalModuleNamespace(NamedElement parent, NamedElement scope, String name, Language language)
    {
        super(parent, scope, name);
        // Asserted because every getter below dereferences m_language without a check.
        assert language != null : "Parameter 'language' of method 'GenericLogicalSystemNamespace' must not be null";

        m_language = language;
    }

    @Override
    public Language getLanguage()
    {
        return m_language;
    }

    @Override
    protected String getGlobalNamespaceName()
    {
        return m_language.getGlobalNamespaceName();
    }

    @Override
    protected String getNamespaceSeparator()
    {
        return m_language.getNamespaceSeparator();
    }

    @Override
    public String getPresentationKind()
    {
        return m_language.getNamespacePresentationName();
    }
}
