/*
 * Metric set variant for module metrics: its kind is "Module", moduleMetrics returns true and
 * systemMetrics returns false.
 */
package com.landavex.enterprise.model;

import org.jetbrains.annotations.NotNull;

public class ModuleMetricSet extends MetricSet
{
    public ModuleMetricSet(@NotNull String name, boolean isBuiltIn)
    {
        super(name, isBuiltIn);
    }

    @Override
    public String getKind()
    {
        return "Module";
    }

    @Override
    public boolean systemMetrics()
    {
        return false;
    }

    @Override
    public boolean moduleMetrics()
    {
        return true;
    }
}
