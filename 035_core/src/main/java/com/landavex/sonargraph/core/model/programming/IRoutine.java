/*
 * Read-only view of a routine: its named element, external and static flags, parameter and
 * statement counts, several complexity and nesting metrics, argument types and return type.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

public interface IRoutine
{
    NamedElement getNamedElement();

    boolean isExternal();

    boolean isStatic();

    /**
     * Derived from isExternal: a routine counts as found in source exactly when it is not
     * external.
     */
    public default boolean foundInSource()
    {
        return !isExternal();
    }

    int getNumberOfParameters();

    int getNumberOfStatements();

    int getCyclomaticComplexity();

    int getExtendedCyclomaticComplexity();

    int getModifiedExtendedCyclomaticComplexity();

    int getModifiedCyclomaticComplexity();

    int getMaxNesting();

    List<String> getArgumentTypes();

    String getReturnType();

    /**
     * @return number of generic type parameters of this routine.
     */
    default public int getNumberOfGenericTypeParameters()
    {
        return 0;
    }

}
