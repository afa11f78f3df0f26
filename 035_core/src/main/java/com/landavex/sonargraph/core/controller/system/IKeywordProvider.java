/*
 * Returns the set of keywords associated with a given file type.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.file.IFileType;

import java.util.Set;

public interface IKeywordProvider
{
    public Set<String> getKeywords(final IFileType fileType);
}
