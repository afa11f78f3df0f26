/*
 * Holds the metric provider elements that Installation scans recursively when resolving metric
 * descriptors. It is never persisted, and its child operations synchronize on the instance.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for all metric providers.
 */
public final class MetricProviders extends NamedElementContainer
{
    /**
     * Package-private, so only code in this package, such as the Installation constructor, creates
     * it.
     */
    MetricProviders(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return "Metric Providers";
    }

    @Override
    public boolean persist(final ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    @Override
    public synchronized void addChild(NamedElement child)
    {
        // Adding the same child twice is caught only when assertions are enabled.
        assert !getChildren().contains(child) : "Already a child: " + child;
        super.addChild(child);
    }

    @Override
    public synchronized List<NamedElement> getChildren()
    {
        // Returns a copy, so callers can iterate while children are added or removed elsewhere.
        return new ArrayList<>(super.getChildren());
    }

    @Override
    public synchronized void removeChild(final NamedElement child)
    {
        super.removeChild(child);
    }
}
