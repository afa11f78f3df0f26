/*
 * Metric page of kind "System" that covers system metrics only, not module metrics; the name and
 * built-in flag are handled by MetricPage.
 */
package com.landavex.enterprise.model;

import org.jetbrains.annotations.NotNull;

public class SystemMetricPage extends MetricPage {

    public SystemMetricPage(@NotNull String name, boolean isBuiltIn) {
        super(name, isBuiltIn);
    }

    @Override
    public String getKind() {
        return "System";
    }

    @Override
    public boolean systemMetrics() {
        return true;
    }

    @Override
    public boolean moduleMetrics() {
        return false;
    }

}
