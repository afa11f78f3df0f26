/*
 * Singleton identity of the Java language provider, with a fixed standard name, a presentation
 * name taken from JavaLanguage, and isDynamic always false. The private constructor makes INSTANCE
 * the only instance.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;

public final class JavaProviderId implements IProviderId
{
    public static final JavaProviderId INSTANCE = new JavaProviderId();

    private JavaProviderId()
    {
    }

    public String getStandardName()
    {
        return "JavaLanguageProvider";
    }

    public String getPresentationName()
    {
        return JavaLanguage.INSTANCE.getPresentationName();
    }

    public boolean isDynamic()
    {
        return false;
    }
}
