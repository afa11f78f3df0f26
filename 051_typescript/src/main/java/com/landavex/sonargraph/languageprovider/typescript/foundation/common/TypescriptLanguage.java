/*
 * Describes TypeScript to the core model as a language: its display names, image key, size unit,
 * namespace naming with '.' separators and '{global}' for the top level, and its feature flags.
 */
package com.landavex.sonargraph.languageprovider.typescript.foundation.common;

import com.landavex.sonargraph.core.foundation.common.base.Language;

public class TypescriptLanguage extends Language
{
    /**
     * A single shared instance; the private constructor allows no others, so every user gets the
     * same object.
     */
    public final static TypescriptLanguage INSTANCE = new TypescriptLanguage();

    private TypescriptLanguage()
    {
    }

    @Override
    public String getStandardName()
    {
        return "Typescript";
    }

    @Override
    public String getPresentationName()
    {
        return "TypeScript";
    }

    @Override
    public String getImageResourceName()
    {
        return "Typescript";
    }

    @Override
    public String getSizeUnit()
    {
        return "Source Element Count";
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
        return "."; // NOPMD
    }

    /**
     * This language offers no file filter, no directory-bound namespaces and no logical model.
     */
    @Override
    public boolean supportsFileFilter()
    {
        return false;
    }

    @Override
    public boolean namespaceAndDirectoryStructureMatches()
    {
        return false;
    }

    @Override
    public boolean hasLogicalModel()
    {
        return false;
    }
}
