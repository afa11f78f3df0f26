package com.landavex.sonargraph.build.api;

/**
 * Defines a diff issue filter for use in a {@link DiffFailSet}.
 * <br/><br/>
 * Filtering is based on the following criteria
 * <br/>
 * - Issue type
 * <br/>
 * - Severity
 * <br/>
 * - Resolution
 * <br/>
 * - Check
 * <br/>
 * - Metric id
 *
 * @see DiffFailSet
 */
public final class DiffIssueFilter extends AbstractIssueFilter
{
    /**
     * The builder and constructor compare against this exactly. IssueTypeSupportingCheck.supports
     * ignores case.
     */
    private static final String THRESHOLD_VIOLATION = "ThresholdViolation";

    /**
     * A null field means the value was not configured, and toString leaves it out.
     */
    private final String m_metricId;
    private final Float m_diffThreshold;
    private final Float m_diffThresholdRelative;
    private final Check m_check;

    /**
     * Enum of the issue types that support a {@link Check}.
     */
    public static enum IssueTypeSupportingCheck
    {
        /**
         * Default value if no dedicated value is set: any.
         */
        ANY("any"),

        /**
         * Number of cycle groups of all components.
         */
        COMPONENT_CYCLE_GROUP("ComponentCycleGroup"),

        /**
         * Number of cycle groups of only critical components.
         */
        CRITICAL_COMPONENT_CYCLE_GROUP("CriticalComponentCycleGroup"),

        /**
         * Number of cycle groups of all namespaces.
         */
        NAMESPACE_CYCLE_GROUP("NamespaceCycleGroup"),

        /**
         * Number of cycle groups of only critical namespaces.
         */
        CRITICAL_NAMESPACE_CYCLE_GROUP("CriticalNamespaceCycleGroup"),

        /**
         * ThresholdViolation issue type.
         */
        THRESHOLD_VIOLATION("ThresholdViolation"),

        /**
         * ThresholdViolationError issue type.
         */
        THRESHOLD_VIOLATION_ERROR("ThresholdViolationError"),

        /**
         * DuplicateCodeBlock issue type.
         */
        DUPLICATE_CODE_BLOCK("DuplicateCodeBlock");

        private final String m_presentationName;

        private IssueTypeSupportingCheck(String presentationName)
        {
            m_presentationName = presentationName;
        }

        /**
         * Returns the issue type's presentation name.
         *
         * @return String with presentation name.
         */
        public String getPresentationName()
        {
            return m_presentationName;
        }

        /**
         * Check whether an issue type supports a check.
         *
         * @param issueType Mandatory String with issue type, must not be empty.
         * @return <i>true</i> in case the issue types supports a check, <i>false</i> otherwise.
         */
        public static boolean supports(String issueType)
        {
            // Matching ignores case, so "thresholdviolation" is accepted here. The builder's
            // default for the metric id only applies to the exact spelling.
            for (IssueTypeSupportingCheck check : IssueTypeSupportingCheck.values())
            {
                if (check.getPresentationName().equalsIgnoreCase(issueType))
                {
                    return true;
                }
            }

            return false;
        }

        /**
         * Returns a string containing a comma-separated list of all issue types supporting a check.
         *
         * @return String with all supported issue types.
         */
        public static String getSupportedIssueTypes()
        {
            StringBuilder builder = new StringBuilder();

            for (IssueTypeSupportingCheck next : IssueTypeSupportingCheck.values())
            {
                builder.append(next.getPresentationName());
                builder.append(", "); //$NON-NLS-1$
            }

            // This drops the ", " added after the last name, e.g. "any, ComponentCycleGroup, "
            // becomes "any, ComponentCycleGroup". The enum always has values, so the length is at
            // least 2.
            return builder.substring(0, builder.length() - 2).toString();
        }
    }

    /**
     * Enum to configure alternative implementation behavior for some issue types.
     *
     */
    public static enum Check
    {
        /**
         * Used with {@link IssueTypeSupportingCheck#THRESHOLD_VIOLATION}:
         * Count all violations, i.e. ignore the severity setting calculated internally (warning, error).
         *
         */
        RELAXED,

        /**
         * Used with {@link IssueTypeSupportingCheck#THRESHOLD_VIOLATION}:
         * Count only error violations, ignore all warnings.
         *
         */
        STRICT;

        /**
         * Get the check value matching a string.
         *
         * @param check The mandatory String with the check, must not be empty.
         * @return The matching Check, may be <code>null</code>.
         *
         */
        public static Check fromString(String check)
        {
            // Null or blank input means no check is configured, not an error.
            if (check == null || check.trim().length() == 0)
            {
                return null;
            }

            final String trimmed = check.trim();

            for (final Check value : Check.values())
            {
                if (value.name().equalsIgnoreCase(trimmed))
                {
                    return value;
                }
            }
            // Any other non-blank value is rejected, even though the matching is trimmed and
            // ignores case.
            throw new IllegalArgumentException("Unsupported value for check: " + check);
        }
    }

    /**
     * A builder used to create instances of {@link DiffIssueFilter}.
     *
     */
    public static class Builder extends AbstractBuilder<DiffIssueFilter> implements INumericFilterBuilder
    {
        private String m_metricId;
        private Float m_diffThreshold;
        private Float m_diffThresholdRelative;
        private Check m_check;

        @Override
        public DiffIssueFilter create()
        {
            // Defaults must be filled in before the issue type and metric id are passed on,
            // because the metric id default depends on the issue type.
            prepareProperties();
            return new DiffIssueFilter(getIssueType(), getSeverity(), getResolution(), m_metricId, m_diffThreshold, m_diffThresholdRelative, m_check);
        }

        /**
         * Configure an instance with a check value.
         *
         * @param check Mandatory check, will be ignored in case of <code>null</code>
         * @return The current instance.
         */
        public Builder check(Check check)
        {
            // A null check leaves any earlier value in place, so the last non-null value wins.
            if (check != null)
            {
                m_check = check;
            }
            return this;
        }

        @Override
        public Builder issueType(String issueType)
        {
            // The return type is narrowed to Builder so chained calls can still reach check,
            // metricId and the thresholds.
            return (Builder)super.issueType(issueType);
        }

        @Override
        public Builder severity(String severity)
        {
            return (Builder)super.severity(severity);
        }

        @Override
        public Builder resolution(String resolution)
        {
            return (Builder)super.resolution(resolution);
        }

        @Override
        public Builder metricId(String id)
        {
            // Null or blank ids are ignored. That keeps an earlier id, or leaves the id null so
            // prepareProperties can apply its default.
            if (id != null && id.trim().length() > 0)
            {
                m_metricId = id;
            }
            return this;
        }

        @Override
        public Builder diffThreshold(float diffThreshold)
        {
            // NaN stands for "unset". It leaves the previous threshold unchanged, or null if none
            // was given.
            if (!Float.isNaN(diffThreshold))
            {
                m_diffThreshold = diffThreshold;
            }
            return this;
        }

        @Override
        public Builder diffThresholdRelative(float diffThresholdRelative)
        {
            // NaN is ignored here just as it is for the absolute threshold.
            if (!Float.isNaN(diffThresholdRelative))
            {
                m_diffThresholdRelative = diffThresholdRelative;
            }
            return this;
        }

        @Override
        protected void prepareProperties()
        {
            super.prepareProperties();

            // Only the two threshold-violation types get "any" as a default. Every other type
            // keeps a null metric id, which the constructor assertion expects.
            if (m_metricId == null && (getIssueType().equals(THRESHOLD_VIOLATION) || getIssueType().equals("ThresholdViolationError")))
            {
                /*
                 * By default all metrics are fail-on-diff if there is no explicit
                 * metric id assigned.
                 */
                m_metricId = "any";
            }
        }
    }

    private DiffIssueFilter(String issueType, String severity, String resolution, String metricId, Float diffThreshold, Float diffThresholdRelative, Check check)
    {
        super(issueType, severity, resolution);
        // With assertions enabled, a metric id is allowed only when the issue type is "any" in any
        // case, or exactly one of the two threshold-violation types.
        assert (metricId == null) || ((issueType.equalsIgnoreCase("any") || issueType.equals(THRESHOLD_VIOLATION) || issueType.equals("ThresholdViolationError")))
                : "metricId can only be specified for issueType ThresholdViolation";

        m_metricId = metricId;
        m_diffThreshold = diffThreshold;
        m_diffThresholdRelative = diffThresholdRelative;
        m_check = check;
    }

    /**
     * The metricId if for a specific metric or 'any' if the fail set applies to all metrics.
     *
     * @return The metricId if existing otherwise <code>null</code>.
     */
    public String getMetricId()
    {
        return m_metricId;
    }

    /**
     * The absolute diff threshold for this set.
     *
     * @return The diff threshold if existing, may be <code>null</code>.
     */
    public Float getDiffThreshold()
    {
        return m_diffThreshold;
    }

    /**
     * The relative diff threshold for this set.
     *
     * @return The relative diff threshold if existing, may be <code>null</code>.
     */
    public Float getDiffThresholdRelative()
    {
        return m_diffThresholdRelative;
    }

    /**
     * Get the optional {@link Check}.
     *
     * @return The check, may be <code>null</code>.
     */
    public Check getCheck()
    {
        return m_check;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("[issueType=").append(getIssueType()); //$NON-NLS-1$
        builder.append(", severity=").append(getSeverity()); //$NON-NLS-1$
        builder.append(", resolution=").append(getResolution()); //$NON-NLS-1$
        if (m_metricId != null)
        {
            builder.append(", metricId=").append(m_metricId); //$NON-NLS-1$
        }
        if (m_diffThreshold != null)
        {
            builder.append(", diffThreshold=").append(m_diffThreshold); //$NON-NLS-1$
        }
        if (m_diffThresholdRelative != null)
        {
            builder.append(", diffThresholdRelative=").append(m_diffThresholdRelative); //$NON-NLS-1$
        }
        if (m_check != null)
        {
            // The check is printed in lower case. Check.fromString reads that form back because it
            // ignores case.
            builder.append(", check=").append(m_check.name().toLowerCase());
        }
        builder.append("]"); //$NON-NLS-1$
        return builder.toString();

    }
}
