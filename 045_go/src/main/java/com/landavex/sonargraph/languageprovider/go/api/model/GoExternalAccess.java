/*
 * Exposes a GoExternal workspace element through IGoExternalAccess; the class is final and
 * inherits all behaviour from ExternalAccess, which receives the element.
 */
package com.landavex.sonargraph.languageprovider.go.api.model;

import com.landavex.sonargraph.api.go.IGoExternalAccess;
import com.landavex.sonargraph.core.api.model.ExternalAccess;
import com.landavex.sonargraph.languageprovider.go.model.workspace.GoExternal;

public final class GoExternalAccess extends ExternalAccess implements IGoExternalAccess
{
    public GoExternalAccess(GoExternal element)
    {
        super(element);
    }
}
