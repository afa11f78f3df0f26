/*
 * Supplies presentation names for a root directory path type and its file type, optionally with a
 * root prefix.
 */
package com.landavex.sonargraph.core.model.path;

public interface IRootDirectoryKindProvider
{
    public String getRootDirectoryPathTypePresentationKind();
    
    public String getRootDirectoryPathFileTypePresentationKind(boolean withRootPrefix);
}
