package com.landavex.sonargraph.foundation.file;

/**
 * Marker interface for directory types
 */
public interface IDirectoryType extends IPathType
{
}
