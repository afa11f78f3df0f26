/*
 * Models a type that is always an interface and always abstract, never anonymous, a class or a
 * member; its routine children count as its methods. It can be built with or without a line
 * number. With no state of its own, it has no snapshot code beyond the superclass. Visitors that
 * implement its IVisitor get visitGenericInterface, and others fall back to the superclass.
 */
package com.landavex.sonargraph.core.model.generic.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElementWithChildren;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;

public class GenericInterface extends ProgrammingElementWithChildren implements IType
{
    public GenericInterface(final NamedElement parent)
    {
        super(parent);
    }

    public GenericInterface(final IModelServiceProvider msp, final NamedElement parent, final String name)
    {
        super(msp, parent, name);
    }

    public GenericInterface(final IModelServiceProvider msp, final NamedElement parent, final String name, final int lineNumber)
    {
        super(msp, parent, name, lineNumber);
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // Keeps the superclass part unchanged, with no line-number suffix, unlike GenericClass.
        return super.getFullyQualifiedNamePart();
    }

    @Override
    @IntProperty
    public int getNumberOfMethods()
    {
        // Counts only children implementing IRoutine.
        return getChildren(IRoutine.class).size();
    }

    //-------------------------------------------------------------------------------------
    //IType methods
    //-------------------------------------------------------------------------------------
    @Override
    public boolean isAbstract()
    {
        // Fixed true for every interface, with no stored flag.
        return true;
    }

    @Override
    public boolean isAnonymous()
    {
        return false;
    }

    @Override
    public boolean isNested()
    {
        // Nested whenever getParent(IType.class) finds an enclosing type.
        if (getParent(IType.class) != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean isInterface()
    {
        return true;
    }

    @Override
    public boolean isClass()
    {
        return false;
    }

    @SuppressWarnings("nls")
    @Override
    public String getFullyQualifiedTypeName()
    {
        // Same derivation as GenericClass, from the presentation name.
        return getPresentationName(false);
    }

    @Override
    public boolean isMember()
    {
        return false;
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // Visitors without the interface-specific callback still reach this element through the
        // superclass.
        if (visitor instanceof GenericInterface.IVisitor)
        {
            ((IVisitor) visitor).visitGenericInterface(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public static interface IVisitor extends INamedElementVisitor
    {
        void visitGenericInterface(GenericInterface genericInterface);
    }
}
