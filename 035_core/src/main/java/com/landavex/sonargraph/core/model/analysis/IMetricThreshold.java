package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.Severity;

/**
 * A lower and upper bound for one metric. isViolatedBy checks a value against them, and getValue
 * encodes them as text.
 */
public interface IMetricThreshold
{
    /**
     * Returns the lower metric threshold.
     * @return the threshold setting. May be null for script based thresholds. Must not return null otherwise.
     */
    Number getLowerThreshold();

    /**
     * Returns the upper metric threshold.
     * @return the threshold setting. May be null for script based thresholds. Must not return null otherwise.
     */
    Number getUpperThreshold();

    /**
     * Set new lower threshold
     * @param lowerThreshold must not be null.
     */
    void setLowerThreshold(Number lowerThreshold);

    /**
     * Set new upper threshold
     * @param upperThreshold must not be null.
     */
    void setUpperThreshold(Number upperThreshold);

    /**
     * Check if the threshold is violated by given value.
     * @param value the metric value to be checked.
     * @return true if threshold is violated, false otherwise.
     */
    boolean isViolatedBy(Number value);

    /**
     * Returns the descriptor of the associated metric.
     * @return the descriptor. Must not return null.
     */
    IMetricDescriptor getMetricDescriptor();

    /**
     * Returns arbitrary information for the threshold if provided by a script.
     * @return the information. May be null for builtin thresholds.
     */
    String getInformation();

    /**
     * Get the key of the threshold.
     * @return the key. Must not return null.
     */
    String getKey();

    /**
     * Returns an encoded string representation of this threshold.
     * The encoding depends on the concrete type.
     * @return the encoded value. Must not return null.
     */
    String getValue();
    
    /**
     * Integer thresholds also write the severity into getValue, so changing it changes the encoded
     * string.
     */
    Severity getSeverity();
    
    void setSeverity(Severity severity);

    /**
     * Builtin thresholds keep false. Script thresholds override this and may return null from the
     * threshold getters.
     */
    default boolean isScriptThreshold()
    {
        return false;
    }
}
