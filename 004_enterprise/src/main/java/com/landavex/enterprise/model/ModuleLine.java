/*
 * Builds a display row from two metrics of one module. Both the name and the entity come from the
 * ModuleData that owns the first value.
 */
package com.landavex.enterprise.model;

import org.jetbrains.annotations.NotNull;

public class ModuleLine extends MetricsLine
{
    public ModuleLine(@NotNull ModuleData md, @NotNull MetricMetaData m1, @NotNull MetricMetaData m2)
    {
        super(md.getMetric(m1), md.getMetric(m2));
    }

    @Override
    public String getName()
    {
        return getEntity().getName();
    }

    @Override
    @NotNull
    public ModuleData getEntity()
    {
        return getValue1().getEntity(ModuleData.class);
    }
}
