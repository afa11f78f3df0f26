/*
 * Internal namespace root that keeps the language passed to its constructor and returns it from
 * getLanguage. All other behaviour comes from InternalLogicalNamespaceRoot.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class GenericInternalLogicalNamespaceRoot extends InternalLogicalNamespaceRoot
{
    private final Language m_language;

    public GenericInternalLogicalNamespaceRoot(NamedElement parent, Language language)
    {
        super(parent);

        m_language = language;
    }

    @Override
    public Language getLanguage()
    {
        return m_language;
    }

}
