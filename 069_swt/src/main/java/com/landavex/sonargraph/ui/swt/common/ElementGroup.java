/*
 * Element group kinds for views; every constant reports the single-element information type.
 */
package com.landavex.sonargraph.ui.swt.common;

import com.landavex.sonargraph.core.model.element.IElementGroup;

public enum ElementGroup implements IElementGroup
{
    ELEMENTS_FOR_VIEW, SELECTION, EXPANSION;

    @Override
    public InformationType informationType()
    {
        return InformationType.SINGLE_ELEMENT;
    }
}
