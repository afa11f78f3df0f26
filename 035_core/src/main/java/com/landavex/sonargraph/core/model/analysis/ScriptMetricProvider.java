/*
 * Metric provider whose child list can be added to and read from different threads, because both
 * methods lock the instance.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.List;

public final class ScriptMetricProvider extends MetricProvider
{
    public ScriptMetricProvider(NamedElement parent, IProviderId provider)
    {
        super(parent, provider);
    }

    @Override
    public synchronized void addChild(NamedElement child)
    {
        // Shares the lock with getChildren, so a copy is never taken while an add is running.
        super.addChild(child);
    }

    /* Returns a copy so callers can iterate without holding the lock. */
    @Override
    public synchronized List<NamedElement> getChildren()
    {
        return new ArrayList<>(super.getChildren());
    }
}
