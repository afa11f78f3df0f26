/*
 * Script wrapper for field elements that passes them to the programming-element base and adds
 * dispatch for field visitors.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.programming.IField;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.plugin.api.IFieldAccess;
import com.landavex.sonargraph.plugin.api.INamedElementAccess;

public class FieldAccess extends ProgrammingElementAccess implements IFieldAccess
{
    protected FieldAccess(IField element)
    {
        // The base constructor takes a ProgrammingElement, so the IField is cast here. An argument
        // of any other class fails at construction with ClassCastException.
        super((ProgrammingElement) element);
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Field visitors get visitFieldAccess, and all others go to the inherited dispatch.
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
