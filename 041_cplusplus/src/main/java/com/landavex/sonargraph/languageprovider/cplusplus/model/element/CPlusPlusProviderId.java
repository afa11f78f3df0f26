/*
 * Singleton identifying the C/C++ language provider: the private constructor leaves INSTANCE as
 * the only object, its standard name is a fixed string, its presentation name comes from the C/C++
 * language, and it reports itself as not dynamic.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;

public final class CPlusPlusProviderId implements IProviderId
{
    public static final CPlusPlusProviderId INSTANCE = new CPlusPlusProviderId();

    private CPlusPlusProviderId()
    {
    }

    @Override
    public String getStandardName()
    {
        return "CPlusPlusLanguageProvider";
    }

    @Override
    public String getPresentationName()
    {
        return CPlusPlusLanguage.INSTANCE.getPresentationName();
    }

    @Override
    public boolean isDynamic()
    {
        return false;
    }

}
