/*
 * Wraps a field of the programming model as an API object and dispatches visitors to it. Visitors
 * that implement the field visitor interface receive visitFieldAccess, and every other visitor
 * falls back to the inherited handling.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.IFieldAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.core.model.programming.IField;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * Access object of a field.
 */
public class FieldAccess extends ProgrammingElementAccess implements IFieldAccess
{
    public FieldAccess(final IField field)
    {
        // The field is cast to ProgrammingElement, so every IField passed in must also be a
        // ProgrammingElement.
        super((ProgrammingElement) field);
    }

    @Override
    public void accept(final INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        if (visitor instanceof IFieldAccess.IVisitor)
        {
            ((IFieldAccess.IVisitor) visitor).visitFieldAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

}
