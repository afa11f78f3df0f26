/*
 * Maps a file type to the set of file-name suffixes tied to it.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.file.IFileType;

import java.util.Set;

public interface FileTypeSuffixes
{
    Set<String> getFileSuffixes(IFileType fileType);
}
