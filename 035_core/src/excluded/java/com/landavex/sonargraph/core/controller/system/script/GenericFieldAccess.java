/*
 * Field wrapper for GenericField that narrows getElement to GenericField, so that isPrivate and
 * isStatic read those flags directly from the model element.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.generic.programming.GenericField;
import com.landavex.sonargraph.plugin.api.IGenericFieldAccess;

public class GenericFieldAccess extends FieldAccess implements IGenericFieldAccess
{
    public GenericFieldAccess(GenericField element)
    {
        super(element);
    }

    @Override
    public GenericField getElement()
    {
        // This cast relies on the only constructor accepting just a GenericField.
        return (GenericField) super.getElement();
    }

    public boolean isPrivate()
    {
        return getElement().isPrivate();
    }

    public boolean isStatic()
    {
        return getElement().isStatic();
    }
}
