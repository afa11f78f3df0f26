package com.landavex.sonargraph.languageprovider.python.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.SourceFileAccess;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.plugin.api.python.IPythonSourceFileAccess;

/**
 * Access to Python source file element
 */
public final class PythonSourceFileAccess extends SourceFileAccess implements IPythonSourceFileAccess
{
    /**
     * Create an instance from an element
     *
     * @param element
     *            the element from which this access should be created
     */
    public PythonSourceFileAccess(SourceFile element)
    {
        // Any SourceFile is accepted, while the factory visitor passes PythonSourceFile elements.
        // All behaviour comes from SourceFileAccess.
        super(element);
    }
}
