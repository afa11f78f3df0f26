/*
 * Describes Python to the core language model as a single shared instance. The private constructor
 * makes INSTANCE the only object of this class. Packages are treated as namespaces that use "." as
 * the separator and that follow the directory structure, and "{global}" names the top-level
 * namespace.
 */
package com.landavex.sonargraph.languageprovider.python.foundation.common;

import com.landavex.sonargraph.core.foundation.common.base.Language;

public final class PythonLanguage extends Language
{
    public static final PythonLanguage INSTANCE = new PythonLanguage();

    private PythonLanguage()
    {
        super();
    }

    @Override
    public String getStandardName()
    {
        return "Python";
    }

    @Override
    public String getPresentationName()
    {
        return "Python";
    }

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
        // Namespaces are called packages in Python
        return "Package";
    }

    @Override
    public String getNamespaceSeparator()
    {
        // The dot separator matches Python's dotted package names, for example "a.b.c".
        return ".";
    }

    @Override
    public boolean namespaceAndDirectoryStructureMatches()
    {
        // Returning true tells the core model that a package path can be mapped directly onto its
        // directory path.
        return true;
    }

    @Override
    public String getImageResourceName()
    {
        return "Python";
    }
}
