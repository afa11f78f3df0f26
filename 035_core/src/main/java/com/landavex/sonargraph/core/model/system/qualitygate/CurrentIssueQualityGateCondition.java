/*
 * Concrete condition on the number of current issues, with two text forms. The short form is
 * pipe-separated and is also what the inherited getShortName returns. The long form is readable
 * text built by a static helper that callers can use without an instance.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

public final class CurrentIssueQualityGateCondition extends AbstractCurrentIssueQualityGateCondition
{
    public CurrentIssueQualityGateCondition(final NamedElement parent, final String issueType, final List<String> severities,
            final List<String> resolutions, final Operator operator, final int limit)
    {
        super(parent, issueType, severities, resolutions, operator, limit);
    }

    @Override
    public String getPresentationName(final boolean shortName)
    {
        if (shortName)
        {
            // Type "Cycle", severities ["Error"], resolutions ["None"] and limit 5 give
            // "CurrentIssueQualityGateCondition|Cycle|Error|None|", then the operator's standard
            // name, then "|5".
            final StringBuilder builder = new StringBuilder();
            builder.append(getClass().getSimpleName()).append('|');
            builder.append(getIssueType()).append('|');
            builder.append(getSeverityAsString(getSeverityList())).append('|');
            builder.append(getResolutionsAsString(getResolutionList())).append('|');
            builder.append(getOperator().getStandardName()).append('|');

            builder.append(getLimit());

            return builder.toString();
        }
        return createPresentationNameLong(getIssueType(), getSeverityList(), getResolutionList(), getOperator(), getLimit());
    }

    public static String createPresentationNameLong(final String issueType, final List<String> severities, final List<String> resolutions, final Operator operator,
            final int limit)
    {
        // For limit 5 the text is the operator's presentation name followed by " 5 issues of type
        // 'Cycle' with severity 'Error, Warning' and resolution 'None'".
        final StringBuilder builder = new StringBuilder();
        builder.append(operator.getPresentationName()).append(" ").append(limit);
        builder.append(" issues of type");
        builder.append(" '").append(issueType).append("'");
        builder.append(" with severity '").append(getSeverityAsString(severities)).append("'");
        builder.append(" and resolution '").append(getResolutionsAsString(resolutions)).append("'");

        return builder.toString();
    }
}
