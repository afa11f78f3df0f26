/*
 * Metric page of kind "Universal" that covers both system and module metrics; the name and
 * built-in flag are handled by MetricPage.
 */
package com.landavex.enterprise.model;

import org.jetbrains.annotations.NotNull;

public class UniversalMetricPage extends MetricPage {

    public UniversalMetricPage(@NotNull String name, boolean isBuiltIn) {
        super(name, isBuiltIn);
    }

    @Override
    public String getKind() {
        return "Universal";
    }

    @Override
    public boolean systemMetrics() {
        return true;
    }

    @Override
    public boolean moduleMetrics() {
        return true;
    }
}
