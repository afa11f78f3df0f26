/*
 * Describes the Go language to the core model: its names, its size unit, the "Package" label and
 * "." separator for namespaces, and which core features apply. The private constructor makes the
 * shared INSTANCE the only object of this class.
 */
package com.landavex.sonargraph.languageprovider.go.foundation.common;

import com.landavex.sonargraph.core.foundation.common.base.Language;

public class GoLanguage extends Language
{
    public static final GoLanguage INSTANCE = new GoLanguage();

    private GoLanguage()
    {
    }

    @Override
    public String getStandardName()
    {
        return "Go";
    }

    @Override
    public String getPresentationName()
    {
        return "Go";
    }

    @Override
    public String getImageResourceName()
    {
        return "Go";
    }

    @Override
    public String getSizeUnit()
    {
        return "Source Element Count";
    }

    @Override
    public String getGlobalNamespaceName()
    {
        // Go code in this model has no global namespace, so only a placeholder label is returned.
        return "n/a";
    }

    @Override
    public String getNamespacePresentationName()
    {
        return "Package";
    }

    @Override
    public String getNamespaceSeparator()
    {
        return ".";
    }

    @Override
    public boolean supportsFileFilter()
    {
        return false;
    }

    @Override
    public boolean namespaceAndDirectoryStructureMatches()
    {
        // A Go package path need not match the folder layout, so the core must not derive one from
        // the other.
        return false;
    }

    @Override
    public boolean hasLogicalModel()
    {
        return true;
    }
}
