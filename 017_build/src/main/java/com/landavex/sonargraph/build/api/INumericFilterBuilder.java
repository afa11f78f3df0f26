/*
 * Each setter of this numeric filter builder returns a builder, so calls can chain.
 */
package com.landavex.sonargraph.build.api;

public interface INumericFilterBuilder
{
    INumericFilterBuilder diffThresholdRelative(final float threshold);

    INumericFilterBuilder diffThreshold(final float threshold);

    INumericFilterBuilder metricId(final String metricId);
}
