/*
 * Exposes a Python variable through the Python API on the general programming-element base; the
 * constructor accepts any ProgrammingElement and does not check its type.
 */
package com.landavex.sonargraph.languageprovider.python.api.model;

import com.landavex.sonargraph.api.python.IPythonVariableAccess;
import com.landavex.sonargraph.core.api.model.ProgrammingElementAccess;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class PythonVariableAccess extends ProgrammingElementAccess implements IPythonVariableAccess
{
    public PythonVariableAccess(final ProgrammingElement element)
    {
        super(element);
    }
}
