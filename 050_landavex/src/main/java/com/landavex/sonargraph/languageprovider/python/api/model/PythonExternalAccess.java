/*
 * Exposes a workspace External element through the Python API and leaves all behaviour to the
 * ExternalAccess base.
 */
package com.landavex.sonargraph.languageprovider.python.api.model;

import com.landavex.sonargraph.api.python.IPythonExternalAccess;
import com.landavex.sonargraph.core.api.model.ExternalAccess;
import com.landavex.sonargraph.core.model.workspace.External;

public final class PythonExternalAccess extends ExternalAccess implements IPythonExternalAccess
{
    public PythonExternalAccess(External element)
    {
        super(element);
    }
}
