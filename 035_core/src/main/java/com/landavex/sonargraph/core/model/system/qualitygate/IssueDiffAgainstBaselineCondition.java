/*
 * Describes a condition on issues that match a type, severities and resolutions, checked against a
 * baseline with an optional diff check. It builds a pipe-separated short name and a readable
 * sentence. The sentence is also reachable statically, so a name can be produced from raw values
 * without an instance.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

public final class IssueDiffAgainstBaselineCondition extends AbstractIssueDiffAgainstBaselineCondition
{

    public IssueDiffAgainstBaselineCondition(NamedElement parent, String issueType, List<String> severities, List<String> resolutions,
            QualityGateDiffCheck check)
    {
        super(parent, issueType, severities, resolutions, check);
    }

    public IssueDiffAgainstBaselineCondition(NamedElement parent, String issueType, List<String> severities, List<String> resolutions)
    {
        super(parent, issueType, severities, resolutions);
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        // Short form: simple class name, issue type, severities, resolutions and the check's
        // standard name, all separated by '|'. The check part and its separator are left out when
        // getCheck() is null, so a condition built without a check has four parts.
        if (shortName)
        {
            final StringBuilder builder = new StringBuilder();
            builder.append(this.getClass().getSimpleName()).append('|');
            builder.append(getIssueType()).append('|');
            builder.append(getSeverityAsString(getSeverityList())).append('|');
            builder.append(getResolutionsAsString(getResolutionList()));

            if (getCheck() != null)
            {
                builder.append('|');
                builder.append(getCheck().getStandardName());
            }
            return builder.toString();
        }
        else
        {
            return getPresentationNameLong(getIssueType(), getSeverityList(), getResolutionList(), getCheck());
        }
    }

    public static String getPresentationNameLong(String issueType, List<String> severities, List<String> resolutions, QualityGateDiffCheck check)
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("No additional ");
        // With a check, the sentence reads 'No additional or worsened issues ...' and gains a
        // trailing ", using '<check presentation name>' check". Without one, both parts are
        // omitted.
        if (check != null)
        {
            builder.append("or worsened ");
        }
        builder.append("issues of type");
        builder.append(" '").append(issueType).append("'");
        builder.append(" with severity '").append(getSeverityAsString(severities)).append("'");
        builder.append(" and resolution '").append(getResolutionsAsString(resolutions)).append("'");
        if (check != null)
        {
            builder.append(", using '").append(check.getPresentationName()).append("' check");
        }
        return builder.toString();
    }
}
