/*
 * Names the two quality gate migrations after MigrationCheck's version tests; each returns true
 * when the given version is older than the threshold it checks.
 */
package com.landavex.sonargraph.integration.access.foundation;

public final class MigrationVersionCheck
{
    private MigrationVersionCheck()
    {
        // all methods static
    }

    public static boolean needsQualityGateSeverityMigration(final String version)
    {
        return MigrationCheck.isPreUnificationOfIssueIds(version);
    }

    public static boolean needsQualityGateResolutionMigration(final String version)
    {
        return MigrationCheck.isPreMultipleValueForSeverityAndResolutionInQualityGateConditions(version);
    }
}
