/*
 * Rewrites severities and issue types in quality gate files whose version MigrationVersionCheck
 * flags. migrateContent runs four regex replacements in turn, each on the previous output.
 * Threshold violations with severity Any become Warning. ThresholdViolationError entries become
 * ThresholdViolation with severity Error. Critical cycle-group types lose their prefix and get
 * severity Error, and remaining cycle-group entries with severity Any become Warning.
 */
package com.landavex.sonargraph.core.controller.system.migration;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.integration.access.foundation.MigrationVersionCheck;

public final class QualityGateSeverityMigration extends RegexBasedFileMigration
{
    /**
     * String.replaceAll compiles these plain strings on each call and matches them
     * case-sensitively. The space before issueType is kept out of $1 and written back by the
     * replacement. The closing quote right after ThresholdViolation keeps ThresholdViolationError
     * out of this rule.
     */
    private final static String anySeverityPattern = "<(.*) issueType=\"ThresholdViolation\" (.*)severity=\"Any\"(.*)>";
    private final static String warningReplacement = "<$1 issueType=\"ThresholdViolation\" $2severity=\"Warning\"$3>";

    /**
     * The \w* severity accepts any word value, even an empty one, so every ThresholdViolationError
     * entry ends up with severity Error.
     */
    private final static String errorPattern = "<(.*) issueType=\"ThresholdViolationError\" (.*)severity=\"\\w*\"(.*)>";
    private final static String errorReplacement = "<$1 issueType=\"ThresholdViolation\" $2severity=\"Error\"$3>";

    /**
     * Example: issueType="CriticalStrictThreeCycleGroup" x="1" severity="Info" captures
     * StrictThreeCycleGroup in $2 and becomes issueType="StrictThreeCycleGroup" x="1"
     * severity="Error".
     */
    private final static String criticalCycleGroupPattern = "<(.*)issueType=\"Critical(\\w*CycleGroup)\" (.*)severity=\"\\w*\"(.*)>";
    private final static String criticalCycleGroupReplacement = "<$1issueType=\"$2\" $3severity=\"Error\"$4>";

    /**
     * This rule runs after the critical one, so entries it converted already carry Error and no
     * longer match severity Any.
     */
    private final static String cycleGroupAnyPattern = "<(.*)issueType=\"(\\w*CycleGroup)\" (.*)severity=\"Any\"(.*)>";
    private final static String cycleGroupWarningReplacement = "<$1issueType=\"$2\" $3severity=\"Warning\"$4>";

    public QualityGateSeverityMigration(boolean writeToDisk, boolean migrateVersion)
    {
        super(CoreFileType.QUALITY_GATE, "qualityGate", writeToDisk, migrateVersion);
        //issueType="CriticalCycleGroup" resource="System.cpp" severity="Error"
        //issueType="StrictThreeCycleGroup" thresholdValue2="0" severity="Any"
    }

    @Override
    protected String migrateContent(String original, OperationResult result)
    {
        assert (original != null && original.length() > 0) : "Parameter 'original' of method 'migrateContent' must not be empty";
        assert (result != null) : "Parameter 'result' of method 'migrateContent' must not be null";

        String migrated = original.replaceAll(anySeverityPattern, warningReplacement);
        migrated = migrated.replaceAll(errorPattern, errorReplacement);
        migrated = migrated.replaceAll(criticalCycleGroupPattern, criticalCycleGroupReplacement);
        migrated = migrated.replaceAll(cycleGroupAnyPattern, cycleGroupWarningReplacement);
        return migrated;
    }

    @Override
    protected boolean needsMigration(String version)
    {
        assert (version != null && version.length() > 0) : "Parameter 'version' of method 'needsMigration' must not be empty";

        return MigrationVersionCheck.needsQualityGateSeverityMigration(version);
    }
}
