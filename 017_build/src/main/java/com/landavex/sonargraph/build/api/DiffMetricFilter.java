package com.landavex.sonargraph.build.api;

/**
 * Defines a diff metric filter for use in {@link AbstractFailSet}.
 *
 * @see AbstractFailSet
 *
 */
public final class DiffMetricFilter
{

    private final String m_metricId;

    private final Float m_diffThreshold;

    private final Float m_diffThresholdRelative;

    /**
     * A builder used to create instances of {@link DiffMetricFilter}.
     *
     */
    public static final class Builder implements INumericFilterBuilder
    {
        private String m_metricId;
        private Float m_diffThreshold;
        private Float m_diffThresholdRelative;

        /**
         * Create a DiffMetricFilter instance.
         *
         * @return The created instance.
         */
        public DiffMetricFilter create()
        {
            // metricId must have been called first. Otherwise the constructor assertion fails when
            // assertions are enabled.
            return new DiffMetricFilter(m_metricId, m_diffThreshold, m_diffThresholdRelative);
        }

        @Override
        public Builder metricId(String id)
        {
            // Unlike DiffIssueFilter.Builder, an empty id is not silently skipped here. It fails
            // the assertion when assertions are enabled.
            assert id != null && id.length() > 0 : "Parameter 'id' of method 'metricId' must not be empty";
            m_metricId = id;
            return this;
        }

        @Override
        public Builder diffThreshold(float diffThreshold)
        {
            // NaN means "unset". It keeps the previous value, or null if none was given, so create
            // passes null for a missing threshold.
            if (!Float.isNaN(diffThreshold))
            {
                m_diffThreshold = diffThreshold;
            }
            return this;
        }

        @Override
        public Builder diffThresholdRelative(float diffThresholdRelative)
        {
            if (!Float.isNaN(diffThresholdRelative))
            {
                m_diffThresholdRelative = diffThresholdRelative;
            }
            return this;
        }

    }

    /**
     * Exception to be thrown when specifying a metric id that doesn't exist in the
     * model.
     *
     */
    public static final class UnmatchedMetricException extends Exception
    {
        private static final long serialVersionUID = 6537021033435689883L;

        public UnmatchedMetricException(String message)
        {
            super(message);
        }
    }

    private DiffMetricFilter(String metricId, Float diffThreshold, Float diffThresholdRelative)
    {
        // Every instance comes from the Builder. This assertion is the only guard on the id, and
        // it applies only when assertions are enabled.
        assert metricId != null && metricId.length() > 0 : "Parameter 'metricId' of method 'DiffMetricFilter' must not be empty";
        m_metricId = metricId;
        m_diffThreshold = diffThreshold;
        m_diffThresholdRelative = diffThresholdRelative;
    }

    /**
     * Get the metric id.
     *
     * @return Mandatory String with id, will not be empty.
     */
    public String getMetricId()
    {
        return m_metricId;
    }

    /**
     * Get the diff threshold.
     *
     * @return The diff threshold if existing, may be <code>null</code>.
     */
    public Float getDiffThreshold()
    {
        return m_diffThreshold;
    }

    /**
     * Get the relative diff threshold.
     *
     * @return The relative diff threshold if existing, may be <code>null</code>.
     */
    public Float getDiffThresholdRelative()
    {
        return m_diffThresholdRelative;
    }

    @Override
    public String toString()
    {
        // Thresholds are appended only when they are set, e.g. "[metricId=X,
        // diffThresholdRelative=0.5]".
        StringBuilder builder = new StringBuilder("[metricId="); //$NON-NLS-1$
        builder.append(m_metricId);
        if (m_diffThreshold != null)
        {
            builder.append(", "); //$NON-NLS-1$
            builder.append("diffThreshold="); //$NON-NLS-1$
            builder.append(m_diffThreshold);
        }
        if (m_diffThresholdRelative != null)
        {
            builder.append(", "); //$NON-NLS-1$
            builder.append("diffThresholdRelative="); //$NON-NLS-1$
            builder.append(m_diffThresholdRelative);
        }
        builder.append("]"); //$NON-NLS-1$
        return builder.toString();
    }
}
