/*
 * Represents a refactorable variable-like element of the Go model under a parent named element.
 * Non-external instances resolve their original and representative through the model service
 * provider while external ones return themselves, and accept routes visitors that implement
 * IVisitor to visitGoEmbeddedElement.
 */
package com.landavex.sonargraph.languageprovider.go.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IRefactorable;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.GenericVariable;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class GoEmbeddedElement extends GenericVariable implements IRefactorable
{
    public GoEmbeddedElement(final NamedElement parent)
    {
        super(parent);
    }

    public GoEmbeddedElement(final IModelServiceProvider msp, final NamedElement parent, final String shortName, final int lineNumber)
    {
        super(msp, parent, shortName, lineNumber);
    }

    @Override
    public ProgrammingElement getOriginal()
    {
        return !isExternal() ? (ProgrammingElement) getOriginal(getModelServiceProvider()) : this;
    }

    @Override
    public ProgrammingElement getRepresentative()
    {
        // As in getOriginal, the model service provider is consulted only for elements that are
        // not external.
        return !isExternal() ? (ProgrammingElement) getRepresentative(getModelServiceProvider()) : this;
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // A visitor implementing this IVisitor never reaches the superclass accept for this
        // element.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitGoEmbeddedElement(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        void visitGoEmbeddedElement(GoEmbeddedElement element);
    }
}
