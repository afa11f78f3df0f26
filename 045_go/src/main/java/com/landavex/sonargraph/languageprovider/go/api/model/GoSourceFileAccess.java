/*
 * Exposes a GoSourceFile path element through IGoSourceFileAccess; the final class inherits all
 * behaviour from SourceFileAccess, which receives the element.
 */
package com.landavex.sonargraph.languageprovider.go.api.model;

import com.landavex.sonargraph.api.go.IGoSourceFileAccess;
import com.landavex.sonargraph.core.api.model.SourceFileAccess;
import com.landavex.sonargraph.languageprovider.go.model.path.GoSourceFile;

public final class GoSourceFileAccess extends SourceFileAccess implements IGoSourceFileAccess
{
    public GoSourceFileAccess(GoSourceFile element)
    {
        super(element);
    }
}
