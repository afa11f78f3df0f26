/*
 * Exposes a PythonField through the Python field interface; the generic field access base supplies
 * all behaviour, and the constructor only narrows the accepted type.
 */
package com.landavex.sonargraph.languageprovider.python.api.model;

import com.landavex.sonargraph.api.python.IPythonFieldAccess;
import com.landavex.sonargraph.core.api.model.GenericFieldAccess;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonField;

public final class PythonFieldAccess extends GenericFieldAccess implements IPythonFieldAccess
{
    public PythonFieldAccess(PythonField element)
    {
        super(element);
    }
}
