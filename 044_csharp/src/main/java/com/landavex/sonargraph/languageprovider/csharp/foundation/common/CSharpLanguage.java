/*
 * Describes C# to the framework as one shared Language object, giving fixed names for
 * identification and display, its single source file type, its size unit, the global namespace
 * label and "." as the namespace separator.
 */
package com.landavex.sonargraph.languageprovider.csharp.foundation.common;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;

import java.util.List;

public final class CSharpLanguage extends Language
{
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    public static final CSharpLanguage INSTANCE = new CSharpLanguage();

    /**
     * The char and String forms must hold the same separator, since getNamespaceSeparator returns
     * the String form.
     */
    public static final char NAMESPACE_NAME_SEPARATOR_CHAR = '.';
    public static final String NAMESPACE_NAME_SEPARATOR = ".";

    private CSharpLanguage()
    {
        //As this is singleton.
    }

    public String getStandardName()
    {
        return "CSharp";
    }

    public String getPresentationName()
    {
        return "C#";
    }

    public List<IFileType> getSourceFileTypes()
    {
        // List.of gives an unmodifiable list, so callers cannot add file types to it.
        return List.of(
                CSharpFileType.SOURCE_FILE);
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
    public String getNamespacePresentationName()
    {
        return "Namespace";
    }

    @Override
    public String getNamespaceSeparator()
    {
        return NAMESPACE_NAME_SEPARATOR;
    }

    public boolean supportsFileFilter()
    {
        return false;
    }

    public boolean namespaceAndDirectoryStructureMatches()
    {
        return false;
    }

    public String getImageResourceName()
    {
        return "CSharpLanguage";
    }
}
