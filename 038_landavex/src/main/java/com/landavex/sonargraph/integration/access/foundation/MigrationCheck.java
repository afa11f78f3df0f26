package com.landavex.sonargraph.integration.access.foundation;

public final class MigrationCheck
{
    /**
     * The core's TreeMapMigration gives issue collectors of
     * treemaps older than 11.0.0.0 the explicit severities error, warning and info, the same list the quality gate migration
     * writes for "any"; the diff still matches baselines from before the unification while it takes baseline reports only from
     * 9.13.0 on (SystemDiffExtension), and QualityGateExtension runs the severity migration, which keeps the old version, before
     * the resolution migration, which writes the current one. Both are at most the product version (core's Sonargraph.properties),
     * so the files this build writes are not migrated again.
     */
    private static final String UNIFICATION_OF_ISSUE_IDS = "11.0.0";
    private static final String MULTIPLE_VALUES_FOR_SEVERITY_AND_RESOLUTION_IN_QUALITY_GATE_CONDITIONS = "11.0.0";

    private MigrationCheck()
    {
        // all methods static
    }

    static int compareVersions(final String version1, final String version2)
    {
        assert version1 != null && version1.length() > 0 : "Parameter 'version1' of method 'compareVersions' must not be empty";
        assert version2 != null && version2.length() > 0 : "Parameter 'version2' of method 'compareVersions' must not be empty";

        final String[] parts1 = version1.split("[.\\-_]");
        final String[] parts2 = version2.split("[.\\-_]");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++)
        {
            final int compared = Integer.compare(i < parts1.length ? parseNumber(parts1[i]) : 0, i < parts2.length ? parseNumber(parts2[i]) : 0);
            if (compared != 0)
            {
                return compared;
            }
        }
        return 0;
    }

    private static int parseNumber(final String part)
    {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end)))
        {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }

    public static boolean isPreUnificationOfIssueIds(final String version)
    {
        return compareVersions(version, UNIFICATION_OF_ISSUE_IDS) < 0;
    }

    public static boolean isPreMultipleValueForSeverityAndResolutionInQualityGateConditions(final String version)
    {
        return compareVersions(version, MULTIPLE_VALUES_FOR_SEVERITY_AND_RESOLUTION_IN_QUALITY_GATE_CONDITIONS) < 0;
    }
}
