/*
 * Adapts a SoftwareSystemData to a MetricsLine by pairing two of its metrics, and reads the
 * system's name, owner, org and last update from the entity behind the first value.
 */
package com.landavex.enterprise.model;

import java.sql.Timestamp;

import org.jetbrains.annotations.NotNull;

public class SoftwareSystemLine extends MetricsLine {

    public SoftwareSystemLine(@NotNull SoftwareSystemData ssd, @NotNull MetricMetaData m1,
                              @NotNull MetricMetaData m2) {
        super(ssd.getMetric(m1), ssd.getMetric(m2));
    }

    @Override
    public String getName() {
        return getEntity().getName();
    }

    /**
     * Maps null or whitespace-only text to an empty string and returns anything else unchanged and
     * untrimmed: "  " gives "", while " a " stays " a ".
     */
    private String normalize(String value) {
        if (value == null || value.trim().length() == 0) {
            return "";
        }

        return value;
    }

    public String getOwner() {
        return normalize(getEntity().getOwner());
    }

    public String getOrg() {
        return normalize(getEntity().getOrg());
    }

    public Timestamp getLastUpdate() {
        return getEntity().getLastUpdate();
    }


    @NotNull
    @Override
    public SoftwareSystemData getEntity() {
        return getValue1().getEntity(SoftwareSystemData.class);
    }
}
