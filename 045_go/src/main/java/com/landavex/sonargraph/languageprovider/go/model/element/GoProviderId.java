/*
 * Identifies the Go language provider to the core model through the single shared INSTANCE.
 */
package com.landavex.sonargraph.languageprovider.go.model.element;

import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.languageprovider.go.foundation.common.GoLanguage;

public final class GoProviderId implements IProviderId
{
    public static final GoProviderId INSTANCE = new GoProviderId();

    private GoProviderId()
    {
    }

    @Override
    public String getStandardName()
    {
        return "GoLanguageProvider";
    }

    @Override
    public String getPresentationName()
    {
        // Delegating to GoLanguage keeps the name shown for the provider the same as the
        // language's.
        return GoLanguage.INSTANCE.getPresentationName();
    }

    @Override
    public boolean isDynamic()
    {
        return false;
    }
}
