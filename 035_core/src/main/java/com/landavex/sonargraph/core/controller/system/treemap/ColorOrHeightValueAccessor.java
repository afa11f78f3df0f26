/*
 * Base for accessors that map an element to a leaf info provider. Each instance owns one positive
 * int value range that subclasses feed while producing providers.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.treemap.ILeafInfoProvider;

abstract class ColorOrHeightValueAccessor extends ValueAccessor
{
    private final PositiveIntValueRange m_valueRange = new PositiveIntValueRange();

    protected ColorOrHeightValueAccessor()
    {
    }

    final PositiveIntValueRange getValueRange()
    {
        return m_valueRange;
    }

    abstract ILeafInfoProvider getInfoProvider(NamedElement element);
}
