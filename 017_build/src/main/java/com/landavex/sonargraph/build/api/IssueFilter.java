/*
 * Concrete issue filter that can only be built through its Builder, which fills defaults and then
 * hands the builder's values to the private constructor.
 */
package com.landavex.sonargraph.build.api;

public class IssueFilter extends AbstractIssueFilter
{

    public static class Builder extends AbstractIssueFilter.AbstractBuilder<IssueFilter>
    {
        public Builder()
        {
            super();
        }

        @Override
        public IssueFilter create()
        {
            prepareProperties();
            return new IssueFilter(getIssueType(), getSeverity(), getResolution());
        }
    }

    private IssueFilter(final String issueType, final String severity, final String resolution)
    {
        super(issueType, severity, resolution);
    }

    @Override
    public String toString()
    {
        // Severity and resolution are lowercased because the builder stores them in the caller's
        // case.
        return "[" + "issueType=" + getIssueType() + ", " + "severity=" + getSeverity().toLowerCase() + ", " + "resolution="
                + getResolution().toLowerCase() + "]";
    }
}
