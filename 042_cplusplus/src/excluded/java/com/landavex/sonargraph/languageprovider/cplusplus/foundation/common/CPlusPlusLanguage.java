/*
 * Describes the C/C++ language to the core through fixed strings and flags: its names, namespace
 * separator, name of the global namespace, size unit, licence requirement and image resource name.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common;

import com.landavex.sonargraph.core.foundation.common.base.Language;

public final class CPlusPlusLanguage extends Language
{
    /**
     * The constructor is private, so this constant is the only instance and callers compare
     * against or pass this object.
     */
    public static final CPlusPlusLanguage INSTANCE = new CPlusPlusLanguage();

    private CPlusPlusLanguage()
    {
    }

    @Override
    public String getStandardName()
    {
        return "CPlusPlus";
    }

    @Override
    public String getPresentationName()
    {
        return "C/C++";
    }

    @Override
    public String getNamespaceSeparator()
    {
        // Qualified names join their parts with this separator; for example, namespace a and type
        // B give a::B.
        return "::";
    }

    @Override
    public String getDescription()
    {
        return "Static C++ Analysis";
    }

    @Override
    public String getGlobalNamespaceName()
    {
        // Name shown for the namespace that holds elements declared outside any named namespace.
        return "{global}";
    }

    @Override
    public String getNamespacePresentationName()
    {
        return "Namespace";
    }

    @Override
    public String getSizeUnit()
    {
        return "Source Element Count";
    }

    @Override
    public boolean needsLicense()
    {
        return true;
    }

    @Override
    public String getImageResourceName()
    {
        return "CppLanguage";
    }
}
