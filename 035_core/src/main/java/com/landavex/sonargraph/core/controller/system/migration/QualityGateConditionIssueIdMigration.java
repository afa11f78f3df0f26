/*
 * Rewrites the text of quality-gate files whose version predates the unification of issue ids. It
 * changes issue types and severities on single XML element lines with four regex replacements,
 * applied in a fixed order. The base class lists, reads and writes the files and calls
 * needsMigration before migrateContent.
 */
package com.landavex.sonargraph.core.controller.system.migration;

import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.integration.access.foundation.MigrationCheck;

public final class QualityGateConditionIssueIdMigration extends RegexBasedFileMigration
{
    /**
     * Only severity "Any" is rewritten here. For example, <c issueType="ThresholdViolation"
     * severity="Any"/> gives $1="c", $2="" and $3="/", so it becomes <c
     * issueType="ThresholdViolation" severity="Warning"/>.
     */
    private static final String THRESHOLD_WARNING_PATTERN = "<(.*) " + "issueType=\"ThresholdViolation\" " + "(.*)" + "severity=\"Any\"" + "(.*)>";
    private static final String THRESHOLD_WARNING_REPLACEMENT = "<$1 " + "issueType=\"ThresholdViolation\" $2"
            + "severity=\"Warning\"$3>";
    /**
     * Any word severity on the error variant becomes "Error", and the type collapses to plain
     * "ThresholdViolation".
     */
    private static final String THRESHOLD_ERROR_PATTERN = "<(.*) " + "issueType=\"ThresholdViolationError\" " + "(.*)" + "severity=\"\\w*\""
            + "(.*)>";
    private static final String THRESHOLD_ERROR_REPLACEMENT = "<$1 " + "issueType=\"ThresholdViolation\" $2" + "severity=\"Error\"$3>";

    /**
     * This strips the "Critical" prefix and forces "Error". For example,
     * issueType="CriticalPackageCycleGroup" keeps "PackageCycleGroup" in $2.
     */
    private static final String CRITICAL_CYCLE_GROUP_PATTERN = "<(.*)" + "issueType=\"Critical(\\w*CycleGroup)\" " + "(.*)" + "severity=\"\\w*\""
            + "(.*)>";
    private static final String CRITICAL_CYCLE_GROUP_REPLACEMENT = "<$1" + "issueType=\"$2\" $3" + "severity=\"Error\"$4>";

    /**
     * The \w* prefix would also match a remaining "Critical...CycleGroup" type.
     */
    private static final String CYCLE_GROUP_PATTERN = "<(.*)" + "issueType=\"(\\w*CycleGroup)\" " + "(.*)" + "severity=\"Any\"" + "(.*)>";
    private static final String CYCLE_GROUP_REPLACEMENT = "<$1" + "issueType=\"$2\" $3" + "severity=\"Warning\"$4>";

    public QualityGateConditionIssueIdMigration(boolean writeToDisk, boolean migrateVersion)
    {
        super(CoreFileType.QUALITY_GATE, "qualityGate", writeToDisk, migrateVersion);
    }

    @Override
    protected String migrateContent(String original, OperationResult result)
    {
        assert original != null && original.length() > 0 : "Parameter 'original' of method 'migrateContent' must not be empty";
        assert result != null : "Parameter 'result' of method 'migrateContent' must not be null";

        String migrated = original;
        migrated = migrated.replaceAll(THRESHOLD_WARNING_PATTERN, THRESHOLD_WARNING_REPLACEMENT);
        migrated = migrated.replaceAll(THRESHOLD_ERROR_PATTERN, THRESHOLD_ERROR_REPLACEMENT);
        // Critical cycle groups must be rewritten before the plain cycle-group step. Once their
        // severity is "Error", the "Any" pattern no longer matches them and cannot keep the
        // prefix.
        migrated = migrated.replaceAll(CRITICAL_CYCLE_GROUP_PATTERN, CRITICAL_CYCLE_GROUP_REPLACEMENT);
        migrated = migrated.replaceAll(CYCLE_GROUP_PATTERN, CYCLE_GROUP_REPLACEMENT);

        return migrated;
    }

    @Override
    protected boolean needsMigration(String version)
    {
        assert version != null && version.length() > 0 : "Parameter 'version' of method 'needsMigration' must not be empty";

        final boolean result = MigrationCheck.isPreUnificationOfIssueIds(version);
        return result;
    }

}
