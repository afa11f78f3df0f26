/*
 * Abstract base for treemap leaf info accessors: each instance owns one ValueRange, made in the
 * constructor and shared with subclasses through getValueCounter, while subclasses turn a
 * NamedElement into an ILeafInfoProvider.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.treemap.ILeafInfoProvider;

abstract class AbstractLeafInfoAccessor extends BaseSizeSource
{
    private final ValueRange valueCounter;

    protected AbstractLeafInfoAccessor()
    {
        valueCounter = new ValueRange();
    }

    final ValueRange getValueCounter()
    {
        return valueCounter;
    }

    abstract ILeafInfoProvider getLeafInfoProvider(NamedElement element);
}
