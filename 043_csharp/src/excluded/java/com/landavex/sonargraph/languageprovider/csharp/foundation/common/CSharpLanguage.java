/*
 * Describes the C# language to the core framework through one shared instance with fixed values:
 * standard and display names, "{global}" as the name of the unnamed namespace, "." as namespace
 * separator, the license requirement and the size unit.
 */
package com.landavex.sonargraph.languageprovider.csharp.foundation.common;

import com.landavex.sonargraph.core.foundation.common.base.Language;

public final class CSharpLanguage extends Language
{
    /**
     * Because the constructor is private, this is the only instance, so code that needs the C#
     * language uses this field.
     */
    public static final CSharpLanguage INSTANCE = new CSharpLanguage();

    private CSharpLanguage()
    {
        //Only instance should be used
    }

    @Override
    public String getStandardName()
    {
        return "CSharp";
    }

    @Override
    public String getPresentationName()
    {
        return "C#";
    }

    @Override
    public String getDescription()
    {
        return "Static C# Analysis";
    }

    @Override
    public String getGlobalNamespaceName()
    {
        return "{global}";
    }

    @Override
    public String getNamespacePresentationName()
    {
        return "Namespace";
    }

    @Override
    public String getNamespaceSeparator()
    {
        return ".";
    }

    @Override
    public boolean needsLicense()
    {
        return true;
    }

    @Override
    public String getSizeUnit()
    {
        return "Source Element Count";
    }

    @Override
    public String getImageResourceName()
    {
        return "CSharpLanguage";
    }
}
