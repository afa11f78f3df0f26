/*
 * Diff container node whose name is its own simple class name, "MetricsDiff".
 */
package com.landavex.sonargraph.core.model.system.diff;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class MetricsDiff extends StructureContainerDiff
    {
    public MetricsDiff(NamedElement parent)
        {
        super(parent, MetricsDiff.class.getSimpleName());
        }
    }
