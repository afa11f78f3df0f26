/*
 * Exposes a method through the Python method interface and delegates all behaviour to the generic
 * base; any IMethod is accepted here.
 */
package com.landavex.sonargraph.languageprovider.python.api.model;

import com.landavex.sonargraph.api.python.IPythonMethodAccess;
import com.landavex.sonargraph.core.api.model.GenericMethodAccess;
import com.landavex.sonargraph.core.model.programming.IMethod;

public final class PythonMethodAccess extends GenericMethodAccess implements IPythonMethodAccess
{
    public PythonMethodAccess(IMethod element)
    {
        super(element);
    }
}
