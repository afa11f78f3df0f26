/*
 * Abstract base for treemap leaf colour accessors: each instance owns one ValueRange, made in the
 * constructor and shared with subclasses through getValueCounter, while subclasses turn a
 * NamedElement into an ILeafColorInfoProvider.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.treemap.ILeafColorInfoProvider;

abstract class AbstractLeafColorAccessor extends BaseSizeSource
{
    private final ValueRange valueCounter;

    protected AbstractLeafColorAccessor()
    {
        valueCounter = new ValueRange();
    }

    final ValueRange getValueCounter()
    {
        return valueCounter;
    }

    abstract ILeafColorInfoProvider getLeafColorInfoProvider(NamedElement element);
}
