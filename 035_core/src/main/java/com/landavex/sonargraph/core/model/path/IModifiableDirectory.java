/*
 * A modifiable path that also reports its directory type.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.foundation.file.IDirectoryType;

public interface IModifiableDirectory extends IModifiablePath
{
    public IDirectoryType getDirectoryType();
}
