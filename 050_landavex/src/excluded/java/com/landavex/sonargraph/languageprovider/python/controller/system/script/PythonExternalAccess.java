package com.landavex.sonargraph.languageprovider.python.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.ExternalAccess;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.plugin.api.python.IPythonExternalAccess;

/**
 * Access to Python external element
 */
public final class PythonExternalAccess extends ExternalAccess implements IPythonExternalAccess

{
    /**
     * Create an instance from an element
     *
     * @param element
     *            the referenced element for the new instance
     */
    public PythonExternalAccess(External element)
    {
        // The factory visitor passes a PythonExternal here. This type adds nothing beyond
        // implementing IPythonExternalAccess.
        super(element);
    }
}
