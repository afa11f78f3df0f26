/*
 * Provides the single, non-dynamic provider identity for the Python language provider, pairing a
 * fixed standard name with the presentation name taken from PythonLanguage.
 */
package com.landavex.sonargraph.languageprovider.python.model.element;

import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonLanguage;

public final class PythonProviderId implements IProviderId
{
    /**
     * The private constructor makes this the only instance, so identity comparison against
     * INSTANCE is enough.
     */
    public static final PythonProviderId INSTANCE = new PythonProviderId();

    private PythonProviderId()
    {
        //Singleton
    }

    @Override
    public String getStandardName()
    {
        return "PythonLanguageProvider";
    }

    @Override
    public String getPresentationName()
    {
        return PythonLanguage.INSTANCE.getPresentationName();
    }

    @Override
    public boolean isDynamic()
    {
        return false;
    }
}
