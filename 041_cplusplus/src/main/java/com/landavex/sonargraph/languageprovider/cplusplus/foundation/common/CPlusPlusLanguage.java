/*
 * Describes C and C++ as one language to the core model, with fixed names, the size unit, the
 * global namespace label, the '::' separator and the image resource name.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common;

import com.landavex.sonargraph.core.foundation.common.base.Language;

public final class CPlusPlusLanguage extends Language
{
    /**
     * Sole instance; the private constructor keeps other code from creating more.
     */
    public static final CPlusPlusLanguage INSTANCE = new CPlusPlusLanguage();

    private CPlusPlusLanguage()
    {
    }

    public String getStandardName()
    {
        return "CPlusPlus";
    }

    public String getPresentationName()
    {
        return "C,C++";
    }

    public String getSizeUnit()
    {
        return "Source Element Count";
    }

    public String getGlobalNamespaceName()
    {
        return "{global}";
    }

    @Override
    public String getNamespaceSeparator()
    {
        return "::";
    }

    @Override
    public String getNamespacePresentationName()
    {
        return "Namespace";
    }

    /**
     * Returns false: namespaces are not tied to the directory layout.
     */
    public boolean namespaceAndDirectoryStructureMatches()
    {
        return false;
    }

    public String getImageResourceName()
    {
        return "CppLanguage";
    }
}
