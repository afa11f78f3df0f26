/*
 * Represents a C# solution file as a file path element in the model. The three constructors pass
 * their parent and optional path, given as a file or a string, straight to the parent class, and
 * the file type is always the solution-file type.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;

import de.schlichtherle.truezip.file.TFile;

/**
 * C# solution file path element.
 */
public final class CSharpSolutionFile extends FilePath
{
    public CSharpSolutionFile(NamedElement parent)
    {
        super(parent);
    }

    public CSharpSolutionFile(NamedElement parent, TFile path)
    {
        super(parent, path);
    }

    public CSharpSolutionFile(NamedElement parent, String path)
    {
        super(parent, path);
    }

    @Override
    public IFileType getFileType()
    {
        return CSharpFileType.SOLUTION_FILE;
    }
}
