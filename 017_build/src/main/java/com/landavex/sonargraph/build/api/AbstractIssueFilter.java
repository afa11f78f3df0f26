/*
 * Validates and normalises the three criteria of an issue filter (issue type, severity and
 * resolution) through a nested builder, and holds them unchanged once built. Callers set criteria
 * on a subclass of the builder. Its create method then calls prepareProperties to fill any
 * criterion left unset and passes the builder's values to the protected constructor. Severity and
 * resolution accept ANY or the case-insensitive name of a Severity or ResolutionType constant, and
 * the trimmed text is kept as given, so stored values may differ in case.
 */
package com.landavex.sonargraph.build.api;

public abstract class AbstractIssueFilter
{
    /**
     * Collects criteria one call at a time; each setter returns this so calls can be chained, and
     * an unset field stays null until prepareProperties runs.
     */
    public abstract static class AbstractBuilder<T extends AbstractIssueFilter>
    {
        private String m_issueType;
        private String m_severity;
        private String m_resolution;

        public AbstractBuilder<T> issueType(final String issueType)
        {
            // With assertions enabled a second call fails here; without them a later call simply
            // replaces the value.
            assert m_issueType == null : "Cannot set issueType more than once";
            // Unlike severity and resolution, a blank issue type is rejected rather than
            // defaulted, so ANY for the type only comes from prepareProperties.
            if (issueType == null || issueType.trim().length() == 0)
            {
                throw new IllegalArgumentException("IssueType must be specified!");
            }

            m_issueType = issueType.trim();
            return this;
        }

        public AbstractBuilder<T> severity(final String severity)
        {
            assert m_severity == null : "Cannot set severity more than once.";
            // A null or blank severity means no restriction and becomes ANY.
            if (severity == null || severity.trim().length() == 0)
            {
                m_severity = ANY;
            }
            else
            {
                final String theSeverity = severity.trim();
                // The trimmed input keeps its case, so "  ANY " is stored as "ANY".
                if (theSeverity.equalsIgnoreCase(ANY))
                {
                    m_severity = theSeverity;
                    return this;
                }

                // Gathers the constant names for the error message while scanning; the first
                // case-insensitive match ends the loop and stores the caller's trimmed text.
                final StringBuilder valuesString = new StringBuilder();
                for (final Severity value : Severity.values())
                {
                    if (value.name().equalsIgnoreCase(theSeverity))
                    {
                        m_severity = theSeverity;
                        return this;
                    }
                    valuesString.append(value.name()).append(", ");
                }
                // The substring drops the trailing ", " left by the loop.
                throw new IllegalArgumentException("Property 'severity' must be one of " + valuesString.substring(0, valuesString.length() - 2));
            }
            return this;
        }

        /**
         * Same validation as severity, but without the assertion against repeated calls, so a
         * later call replaces an earlier value.
         */
        public AbstractBuilder<T> resolution(final String resolution)
        {
            // A missing resolution defaults to the lowercased NONE name, "none", not to ANY as
            // severity does.
            if (resolution == null || resolution.trim().length() == 0)
            {
                m_resolution = ResolutionType.NONE.name().toLowerCase();
            }
            else
            {
                final String theResolution = resolution.trim();
                if (theResolution.equalsIgnoreCase(ANY))
                {
                    m_resolution = theResolution;
                    return this;
                }

                final StringBuilder valuesString = new StringBuilder();
                for (final ResolutionType value : ResolutionType.values())
                {
                    if (value.name().equalsIgnoreCase(theResolution))
                    {
                        m_resolution = theResolution;
                        return this;
                    }
                    valuesString.append(value.name()).append(", ");
                }
                throw new IllegalArgumentException("Property 'resolution' must be one of " + valuesString.substring(0, valuesString.length() - 2));
            }
            return this;
        }

        /**
         * Must run before create reads the getters: it replaces each still-null criterion with its
         * default so the filter constructor's non-empty assertions hold.
         */
        protected void prepareProperties()
        {
            if (m_severity == null)
            {
                m_severity = ANY;
            }

            if (m_issueType == null)
            {
                m_issueType = ANY;
            }

            if (m_resolution == null)
            {
                m_resolution = ResolutionType.NONE.name().toLowerCase();
            }
        }

        public abstract T create();

        public String getIssueType()
        {
            return m_issueType;
        }

        public String getResolution()
        {
            return m_resolution;
        }

        public String getSeverity()
        {
            return m_severity;
        }
    }

    /**
     * Wildcard meaning a criterion is not restricted; the setters compare input against it
     * ignoring case.
     */
    public static final String ANY = "any";

    protected final String m_type;
    protected final String m_severity;
    protected final String m_resolution;

    /**
     * Expects values already validated and defaulted by the builder, so none is null or blank.
     */
    protected AbstractIssueFilter(final String issueType, final String severity, final String resolution)
    {
        assert issueType != null && issueType.length() > 0 : "Parameter 'issueType' of method 'IssueFilter' must not be empty";
        assert severity != null && severity.length() > 0 : "Parameter 'severity' of method 'IssueFilter' must not be empty";
        assert resolution != null && resolution.length() > 0 : "Parameter 'resolution' of method 'IssueFilter' must not be empty";

        m_type = issueType;
        m_severity = severity;
        m_resolution = resolution;
    }

    public final String getIssueType()
    {
        return m_type;
    }

    public final String getSeverity()
    {
        return m_severity;
    }

    public final String getResolution()
    {
        return m_resolution;
    }
}
