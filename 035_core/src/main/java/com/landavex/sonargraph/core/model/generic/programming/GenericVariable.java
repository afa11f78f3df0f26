/*
 * Represents a variable in the generic language model as a programming element that can hold
 * children and is never a member. Visits go to visitGenericVariable when the visitor implements
 * the nested IVisitor, and other visitors get the inherited handling.
 */
package com.landavex.sonargraph.core.model.generic.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElementWithChildren;

public class GenericVariable extends ProgrammingElementWithChildren
    {
    public interface IVisitor extends INamedElementVisitor
        {
        void visitGenericVariable(GenericVariable variable);
        }

    public GenericVariable(NamedElement parent)
        {
        super(parent);
        }

    public GenericVariable(IModelServiceProvider msp, NamedElement callback, String name, int lineNumber)
        {
        super(msp, callback, name, lineNumber);
        }

    @Override
    public boolean isMember()
        {
        // Returns false whatever parent element the variable is created under, unlike
        // GenericMethod, which always returns true.
        return false;
        }

    @Override
    public String getImageResourceName()
        {
        return "Variable";
        }

    @Override
    public void accept(INamedElementVisitor visitor)
        {
        if (visitor instanceof IVisitor)
            {
            ((IVisitor)visitor).visitGenericVariable(this);
            }
        else
            {
            super.accept(visitor);
            }
        }
    }
