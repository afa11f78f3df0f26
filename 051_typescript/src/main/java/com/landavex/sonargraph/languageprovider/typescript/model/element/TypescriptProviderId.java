/*
 * Identifies the TypeScript language provider through one shared instance. It has a fixed standard
 * name and takes its presentation name from TypescriptLanguage, so both show the same label; it is
 * not dynamic.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.element;

import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.TypescriptLanguage;

public final class TypescriptProviderId implements IProviderId
{
    /**
     * The private constructor leaves this as the only instance.
     */
    public static final TypescriptProviderId INSTANCE = new TypescriptProviderId();

    private TypescriptProviderId()
    {
    }

    @Override
    public String getStandardName()
    {
        return "TypescriptLanguageProvider";
    }

    @Override
    public String getPresentationName()
    {
        return TypescriptLanguage.INSTANCE.getPresentationName();
    }

    @Override
    public boolean isDynamic()
    {
        return false;
    }
}
