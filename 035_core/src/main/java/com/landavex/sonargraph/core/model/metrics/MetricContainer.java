/*
 * Named-element container with a fixed label for metrics that opts out of snapshot persistence.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

final public class MetricContainer extends NamedElementContainer
{
    public MetricContainer(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        // Returns false for every mode, so this container is not persisted in snapshots.
        return false;
    }

    @Override
    public String getShortName()
    {
        // Constant display name that does not depend on the parent element.
        return "Metric container";
    }
}
