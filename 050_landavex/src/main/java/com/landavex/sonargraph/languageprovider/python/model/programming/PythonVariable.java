/*
 * Models a Python variable as a generic variable whose fully qualified name part carries a "(v)"
 * prefix. It adds visitor dispatch for visitors that implement its own IVisitor.
 */
package com.landavex.sonargraph.languageprovider.python.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.GenericVariable;

public final class PythonVariable extends GenericVariable
{
    public PythonVariable(final NamedElement parent)
    {
        super(parent);
    }

    public PythonVariable(final IModelServiceProvider msp, final NamedElement parent, final String shortName, final int line)
    {
        super(msp, parent, shortName, line);
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // For a variable named "x" the name part becomes "(v)x", which keeps it apart from a
        // sibling element with the same short name.
        return "(v)" + super.getFullyQualifiedNamePart();
    }

    public interface IVisitor
    {
        void visitPythonVariable(PythonVariable v);
    }

    @Override
    public void accept(final NamedElement.INamedElementVisitor visitor)
    {
        // IVisitor does not extend INamedElementVisitor, so only visitors implementing both reach
        // visitPythonVariable; all others fall back to GenericVariable's accept.
        if (visitor instanceof PythonVariable.IVisitor)
        {
            ((PythonVariable.IVisitor) visitor).visitPythonVariable(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
