/*
 * A file-path element for a TypeScript configuration file. Its three constructors pass the parent
 * alone, or with a TFile or a path string, straight to FilePath. getFileType reports
 * TypescriptFileType.CONFIG_FILE for every instance.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.languageprovider.typescript.model.path.TypescriptFileType;

import de.schlichtherle.truezip.file.TFile;

public final class TypescriptConfigFile extends FilePath
{
    public TypescriptConfigFile(final NamedElement parent)
    {
        super(parent);
    }

    public TypescriptConfigFile(final NamedElement parent, final TFile file)
    {
        super(parent, file);
    }

    public TypescriptConfigFile(final NamedElement parent, final String path)
    {
        super(parent, path);
    }

    @Override
    public IFileType getFileType()
    {
        return TypescriptFileType.CONFIG_FILE;
    }
}
