/*
 * Models a TypeScript property as a generic field, passing false for the base constructor's
 * boolean flag. It appends the line number to the qualified name part, and a nested IVisitor gives
 * visitors a dedicated callback for properties.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.GenericField;

public final class TypescriptProperty extends GenericField
{
    public TypescriptProperty(final NamedElement parent)
    {
        super(parent);
    }

    public TypescriptProperty(final IModelServiceProvider msp, final NamedElement parent, final String shortName, final int lineNumber)
    {
        super(msp, parent, shortName, false, lineNumber);
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        return (super.getFullyQualifiedNamePart() + "-" + Integer.toString(getLineNumber()));
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitTypescriptProperty(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitTypescriptProperty(final TypescriptProperty decl);
    }
}
