package com.landavex.sonargraph.api.python;

import com.landavex.sonargraph.api.IGenericClassAccess;

/**
 * Python view of a class; it adds only a statement count.
 */
public interface IPythonClassAccess extends IGenericClassAccess
{
    /**
     * Get the number of statements in this element.
     * @return the number of statements.
     */
    public int getNumberOfStatements();
}
