/*
 * Models a TypeScript enum as a type element in the programming model, with its members held as
 * children. It gives fixed answers to the type queries: no methods, and not abstract, anonymous,
 * an interface or a class. Visitors that implement its own IVisitor are sent to
 * visitTypescriptEnum.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElementWithChildren;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;

public final class TypescriptEnum extends ProgrammingElementWithChildren implements IType
{
    public TypescriptEnum(NamedElement parent)
    {
        super(parent);
    }

    public TypescriptEnum(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber)
    {
        super(msp, parent, name, lineNumber);
    }

    @Override
    public boolean isMember()
    {
        return false;
    }

    @IntProperty
    public int getNumberOfMethods()
    {
        return 0;
    }

    @Override
    public boolean isAbstract()
    {
        return false;
    }

    @Override
    public boolean isAnonymous()
    {
        return false;
    }

    /**
     * Nesting is derived from the parent rather than stored: an enum whose parent is itself a type
     * counts as nested.
     */
    @Override
    public boolean isNested()
    {
        return getParent() instanceof IType;
    }

    @Override
    public boolean isInterface()
    {
        return false;
    }

    @Override
    public boolean isClass()
    {
        return false;
    }

    @Override
    public String getFullyQualifiedTypeName()
    {
        return getPresentationName(false);
    }

    /**
     * Visitors without the enum-specific interface fall back to the base class's generic handling.
     */
    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitTypescriptEnum(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        public void visitTypescriptEnum(TypescriptEnum typescriptEnum);
    }
}
