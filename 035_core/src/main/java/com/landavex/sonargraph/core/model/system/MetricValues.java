/*
 * Groups metric values under a parent element, shown as "Metric Values" and persisted in no
 * snapshot mode.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

/** Container for metric values */
public final class MetricValues extends NamedElementContainer
{

    /**
     * Package-private, so only classes in this package create it.
     */
    MetricValues(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return "Metric Values";
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }
}
