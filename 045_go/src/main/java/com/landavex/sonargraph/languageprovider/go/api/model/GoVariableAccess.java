/*
 * Exposes a GoVariable model element through IGoVariableAccess; the constructor only hands the
 * element to ProgrammingElementAccess.
 */
package com.landavex.sonargraph.languageprovider.go.api.model;

import com.landavex.sonargraph.api.go.IGoVariableAccess;
import com.landavex.sonargraph.core.api.model.ProgrammingElementAccess;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoVariable;

public class GoVariableAccess extends ProgrammingElementAccess implements IGoVariableAccess
{

    public GoVariableAccess(GoVariable element)
    {
        super(element);
    }
}
