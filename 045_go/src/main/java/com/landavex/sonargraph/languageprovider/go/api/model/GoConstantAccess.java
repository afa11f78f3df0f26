/*
 * Exposes a GoConstant model element through the IGoConstantAccess API type; all behaviour comes
 * from ProgrammingElementAccess, to which the constructor hands the element.
 */
package com.landavex.sonargraph.languageprovider.go.api.model;

import com.landavex.sonargraph.api.go.IGoConstantAccess;
import com.landavex.sonargraph.core.api.model.ProgrammingElementAccess;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoConstant;

public class GoConstantAccess extends ProgrammingElementAccess implements IGoConstantAccess
{
    public GoConstantAccess(GoConstant element)
    {
        super(element);
    }
}
