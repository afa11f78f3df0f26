package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;

import de.schlichtherle.truezip.file.TFile;

/**
 * Both checks use only the file name, and the file must not be null.
 */
public class RelevantSourceFilesFilter
{
    public boolean accept(final TFile file)
    {
        assert file != null : "Parameter 'file' of method 'accept' must not be null";

        final String name = file.getName();

        // Matching is by name only, so "MyAssemblyInfo.cs" and "TemporaryGeneratedFile_x.cs" are
        // rejected before their extension is looked at.
        if (name.startsWith("TemporaryGeneratedFile") || name.endsWith("AssemblyInfo.cs") || name.endsWith("AssemblyAttributes.cs"))
        {
            return false;
        }

        // Any other file passes only when its extension equals the default extension of the C#
        // source file type.
        return FileUtility.getExtension(file).equals(CSharpFileType.SOURCE_FILE.getDefaultExtension());
    }
}
