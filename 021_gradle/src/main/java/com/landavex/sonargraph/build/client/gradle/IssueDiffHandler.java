/*
 * Handles the issueDiff closure. Each include or exclude call turns its parameter map into a
 * DiffIssueFilter and adds it to the shared fail set as an include or exclude filter. createFilter
 * checks the map's keys and applies defaults. It then always sets issue type, severity, resolution
 * and metric id, and sets the thresholds and check only when they are given.
 */
package com.landavex.sonargraph.build.client.gradle;

import com.landavex.sonargraph.build.api.DiffFailSet;
import com.landavex.sonargraph.build.api.DiffIssueFilter;
import com.landavex.sonargraph.build.client.Params;

import java.util.Arrays;
import java.util.Map;

class IssueDiffHandler extends AbstractFailSetHandler
{
    private final DiffFailSet m_diffFailSet;

    /**
     * Key names come from Params, so closure parameters use the same names as the shared parameter
     * definitions.
     */
    private static final String METRIC_ID = Params.METRIC_ID.getParameterName();
    private static final String DIFF_THRESHOLD = Params.DIFF_THRESHOLD.getParameterName();
    private static final String DIFF_THRESHOLD_RELATIVE = Params.DIFF_THRESHOLD_RELATIVE.getParameterName();
    private static final String CHECK = Params.DIFF_CHECK.getParameterName();

    IssueDiffHandler(DiffFailSet diffFailSet)
    {
        assert diffFailSet != null : "Parameter 'diffFailSet' of method 'IssueDiffHandler' must not be null";
        m_diffFailSet = diffFailSet;
    }

    @SuppressWarnings("PMD.CallSuperInConstructor")
    void include(Map<String, Object> parameters)
    {
        m_diffFailSet.addIncludeIssueFilter(createFilter(parameters));
    }

    void exclude(Map<String, Object> parameters)
    {
        m_diffFailSet.addExcludeIssueFilter(createFilter(parameters));
    }

    private DiffIssueFilter createFilter(Map<String, Object> parameters)
    {
        // The map's keys are checked against the seven accepted names before any filter value is
        // read.
        validateParameterNames(parameters, Arrays.asList(new String[]
        { ISSUE_TYPE, SEVERITY, RESOLUTION, METRIC_ID, DIFF_THRESHOLD, DIFF_THRESHOLD_RELATIVE, CHECK }));
        // Defaults are filled into the map first, so the getters below read either the given or
        // the default values.
        setDefaultParameterValues(parameters);
        DiffIssueFilter.Builder builder =
        new DiffIssueFilter.Builder()
                .issueType(getStringValue(parameters, ISSUE_TYPE))
                .severity(getStringValue(parameters, SEVERITY))
                .resolution(getStringValue(parameters, RESOLUTION));

        builder.metricId(getStringValue(parameters, METRIC_ID));

        // An absent threshold key leaves the builder's own setting untouched. A present value is
        // converted to float, and its parameter name is passed along with it.
        Object threshold = parameters.get(DIFF_THRESHOLD);
        if (threshold != null)
        {
            builder.diffThreshold(getFloatValue(threshold, DIFF_THRESHOLD));
        }

        Object thresholdRelative = parameters.get(DIFF_THRESHOLD_RELATIVE);
        if (thresholdRelative != null)
        {
            builder.diffThresholdRelative(getFloatValue(thresholdRelative, DIFF_THRESHOLD_RELATIVE));
        }

        Object check = parameters.get(CHECK);
        if (check != null)
        {
            // The check is parsed from the value's string form, so both strings and enum-like
            // objects are accepted.
            builder.check(DiffIssueFilter.Check.fromString(check.toString()));
        }

        return builder.create();
    }
}
