/*
 * Presents a PythonFunction to the Python API as a routine, reusing RoutineAccess unchanged; the
 * constructor accepts only PythonFunction instances.
 */
package com.landavex.sonargraph.languageprovider.python.api.model;

import com.landavex.sonargraph.api.python.IPythonFunctionAccess;
import com.landavex.sonargraph.core.api.model.RoutineAccess;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonFunction;

public final class PythonFunctionAccess extends RoutineAccess implements IPythonFunctionAccess
{
    public PythonFunctionAccess(PythonFunction element)
    {
        super(element);
    }
}
