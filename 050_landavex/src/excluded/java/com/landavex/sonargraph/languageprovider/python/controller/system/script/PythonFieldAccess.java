package com.landavex.sonargraph.languageprovider.python.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.GenericFieldAccess;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonField;
import com.landavex.sonargraph.plugin.api.python.IPythonFieldAccess;

/**
 * Access to Python field element
 */
public final class PythonFieldAccess extends GenericFieldAccess implements IPythonFieldAccess

{
    /**
     * Create an instance from an element
     *
     * @param element
     *            the element from which this access should be created
     */
    public PythonFieldAccess(PythonField element)
    {
        // This adds no members of its own. Implementing IPythonFieldAccess is what sets it apart
        // from GenericFieldAccess.
        super(element);
    }
}
