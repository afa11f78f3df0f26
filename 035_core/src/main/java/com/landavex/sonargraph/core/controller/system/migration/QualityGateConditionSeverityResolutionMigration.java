/*
 * Expands the single value any in quality gate conditions into explicit lists. Resolution any
 * becomes None, Ignore, Task, and severity any becomes Error, Warning, Info. Matching ignores
 * case, so Any and ANY are rewritten too. Only files whose version predates multiple values for
 * these attributes are processed.
 */
package com.landavex.sonargraph.core.controller.system.migration;

import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.integration.access.foundation.MigrationCheck;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QualityGateConditionSeverityResolutionMigration extends RegexBasedFileMigration
{
    /**
     * Case-insensitive, so the attribute name also matches in any case; the replacement always
     * writes it as lower-case resolution.
     */
    private static final Pattern RESOLUTION_ANY_PATTERN = Pattern.compile("<(.*)" + "resolution=\"any\"" + "(.*)>", Pattern.CASE_INSENSITIVE);
    private static final String RESOLUTION_ANY_REPLACEMENT = "<$1" + "resolution=\"None, Ignore, Task\"$2>";

    private static final Pattern SEVERITY_ANY_PATTERN = Pattern.compile("<(.*)" + "severity=\"any\"" + "(.*)>", Pattern.CASE_INSENSITIVE);
    private static final String SEVERITY_ANY_REPLACEMENT = "<$1" + "severity=\"Error, Warning, Info\"$2>";

    public QualityGateConditionSeverityResolutionMigration(boolean writeToDisk, boolean migrateVersion)
    {
        super(CoreFileType.QUALITY_GATE, "qualityGate", writeToDisk, migrateVersion);
    }

    @Override
    protected boolean needsMigration(String version)
    {
        assert version != null && version.length() > 0 : "Parameter 'version' of method 'needsMigration' must not be empty";
        return MigrationCheck.isPreMultipleValueForSeverityAndResolutionInQualityGateConditions(version);
    }

    @Override
    protected String migrateContent(String original, OperationResult result)
    {
        assert original != null && original.length() > 0 : "Parameter 'original' of method 'migrateContent' must not be empty";
        assert result != null : "Parameter 'result' of method 'migrateContent' must not be null";

        Matcher resolutionMatcher = RESOLUTION_ANY_PATTERN.matcher(original);
        String migrated = resolutionMatcher.replaceAll(RESOLUTION_ANY_REPLACEMENT);
        // Runs on the text already rewritten for resolution. For example, <condition
        // resolution="Any" severity="Any"/> first gets resolution="None, Ignore, Task", and the
        // second pass then sets severity="Error, Warning, Info" on the same element.
        Matcher severityMatcher = SEVERITY_ANY_PATTERN.matcher(migrated);
        migrated = severityMatcher.replaceAll(SEVERITY_ANY_REPLACEMENT);

        return migrated;
    }
}
