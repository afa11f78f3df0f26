/*
 * Dashboard box entry that shows a given label with an optional icon and language.
 */
package com.landavex.sonargraph.core.model.dashboard;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class Separator extends BoxElement
{
    private final String m_imageResourceName;
    private final String m_label;
    private final Language m_language;

    /**
     * Only the name is checked by the superclass; label, icon and language are stored as given and
     * may be null.
     */
    public Separator(final NamedElement parent, final String name, final String label, final String imageResourceName, final Language language)
    {
        super(parent, name);
        m_label = label;
        m_imageResourceName = imageResourceName;
        m_language = language;
    }

    @Override
    public String getImageResourceName()
    {
        return m_imageResourceName;
    }

    @Override
    public String getLabel()
    {
        return m_label;
    }

    @Override
    public Language getLanguage()
    {
        return m_language;
    }

}
