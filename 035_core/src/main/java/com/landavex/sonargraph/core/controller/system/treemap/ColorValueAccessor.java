/*
 * Base for accessors that give each element a leaf color info provider. Every instance owns a
 * positive int value range that subclasses update as they hand out providers.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.treemap.ILeafColorInfoProvider;

abstract class ColorValueAccessor extends ValueAccessor
{
    private final PositiveIntValueRange m_valueRange = new PositiveIntValueRange();

    protected ColorValueAccessor()
    {
    }

    final PositiveIntValueRange getValueRange()
    {
        return m_valueRange;
    }

    abstract ILeafColorInfoProvider getColorInfoProvider(NamedElement element);
}
