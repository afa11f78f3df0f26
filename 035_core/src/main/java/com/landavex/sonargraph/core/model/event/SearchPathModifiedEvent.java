package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

/**
 * The search path settings for a specific language have changed.
 */
public final class SearchPathModifiedEvent extends LanguageSpecificInstallationEvent
{
    /**
     * Carries only the language; listeners get no detail of which search path settings changed.
     */
    public SearchPathModifiedEvent(ISoftwareSystemProvider controller, Language language)
    {
        super(controller, language);
    }
}
