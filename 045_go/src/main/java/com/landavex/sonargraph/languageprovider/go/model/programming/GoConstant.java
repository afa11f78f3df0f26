/*
 * Models a Go constant as a generic variable element that can take part in refactorings.
 * Non-external instances resolve their original and representative through the model service
 * provider, external ones stand for themselves, and visitors that know about Go constants get
 * their own callback.
 */
package com.landavex.sonargraph.languageprovider.go.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IRefactorable;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.GenericVariable;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class GoConstant extends GenericVariable implements IRefactorable
{
    public GoConstant(final IModelServiceProvider msp, final NamedElement parent, final String shortName, final int lineNumber)
    {
        super(msp, parent, shortName, lineNumber);
    }

    public GoConstant(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    public ProgrammingElement getOriginal()
    {
        // External constants are their own original; any other constant is looked up via the model
        // service provider.
        return !isExternal() ? (ProgrammingElement) getOriginal(getModelServiceProvider()) : this;
    }

    @Override
    public ProgrammingElement getRepresentative()
    {
        return !isExternal() ? (ProgrammingElement) getRepresentative(getModelServiceProvider()) : this;
    }

    @Override
    public String getImageResourceName()
    {
        return "GoConstant";
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // Visitors implementing IVisitor get the Go-specific callback instead of the generic one;
        // all others fall back to the superclass dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitGoConstant(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        void visitGoConstant(GoConstant type);
    }
}
