/*
 * Abstract installation event that also names the Language it concerns; subclasses pass the
 * language to the constructor, which requires it to be non-null.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public abstract class LanguageSpecificInstallationEvent extends InstallationEvent
{
    private Language m_language;

    public LanguageSpecificInstallationEvent(ISoftwareSystemProvider controller, Language language)
    {
        super(controller);
        assert language != null : "Parameter 'language' of method 'InstallationEvent' must not be null";

        m_language = language;
    }

    /**
     * Final, so every subclass reports the language given at construction.
     */
    public final Language getLanguage()
    {
        return m_language;
    }
}
