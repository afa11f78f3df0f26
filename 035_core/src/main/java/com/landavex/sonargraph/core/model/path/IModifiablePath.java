/*
 * A file-system path that can be relocated, removed and shown with an image resource.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.foundation.common.base.IFile;

public interface IModifiablePath extends IFile
{
    String getImageResourceName();

    void reallocate();

    void remove();
}
