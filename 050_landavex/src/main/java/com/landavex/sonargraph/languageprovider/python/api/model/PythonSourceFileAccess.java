/*
 * Exposes a SourceFile through the Python source-file interface; it adds no members and hands the
 * file straight to the SourceFileAccess base.
 */
package com.landavex.sonargraph.languageprovider.python.api.model;

import com.landavex.sonargraph.api.python.IPythonSourceFileAccess;
import com.landavex.sonargraph.core.api.model.SourceFileAccess;
import com.landavex.sonargraph.core.model.path.SourceFile;

public final class PythonSourceFileAccess extends SourceFileAccess implements IPythonSourceFileAccess
{
    public PythonSourceFileAccess(final SourceFile element)
    {
        super(element);
    }
}
