/*
 * Models a C or C++ file path from a parser log, classifying it by extension into a file type and
 * picking its image resource from that type.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;

public final class CppParserLogSourceFile extends FilePath
{
    public CppParserLogSourceFile(NamedElement parent, String path)
    {
        super(parent, path);
    }

    public CppParserLogSourceFile(NamedElement parent)
    {
        super(parent);
    }

    /**
     * C++ extensions are checked before C ones, so an extension matched by both counts as C++; any
     * unmatched extension falls back to header.
     */
    public IFileType getFileType()
    {
        final String extension = FileUtility.getExtension(getPath());

        if (CPlusPlusFileType.CPP_SOURCE.hasExtension(extension))
        {
            return CPlusPlusFileType.CPP_SOURCE;
        }

        if (CPlusPlusFileType.C_SOURCE.hasExtension(extension))
        {
            return CPlusPlusFileType.C_SOURCE;
        }
        return CPlusPlusFileType.HEADER_FILE;
    }

    /**
     * C and C++ sources share one image; only headers differ.
     */
    public String getImageResourceName()
    {
        if (getFileType() == CPlusPlusFileType.HEADER_FILE)
        {
            return "CppHeaderFile";
        }

        return "CppSourceFile";
    }
}
