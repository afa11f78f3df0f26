/*
 * Rewrites quality gate files whose version MigrationVersionCheck flags, replacing the value "any"
 * of resolution and severity attributes with explicit value lists. It overrides the version check
 * and content rewrite of RegexBasedFileMigration, set up for the quality gate file type under the
 * name "qualityGate". The content rewrite applies the resolution rule first and the severity rule
 * to its output.
 */
package com.landavex.sonargraph.core.controller.system.migration;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.integration.access.foundation.MigrationVersionCheck;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QualityGateResolutionMigration extends RegexBasedFileMigration
{
    /**
     * Case-insensitive, so "Any" and "ANY" both match. The groups keep the text between '<' and
     * '>' around the attribute, and since '.' does not cross line breaks a match stays within one
     * line. For example, <gate resolution="Any" id="1"/> becomes <gate resolution="None, Ignore,
     * Task" id="1"/>.
     */
    private final static Pattern resolutionAnyPattern = Pattern.compile("<(.*)resolution=\"any\"(.*)>", Pattern.CASE_INSENSITIVE);
    private final static String resolutionReplacement = "<$1resolution=\"None, Ignore, Task\"$2>";

    private final static Pattern severityAnyPattern = Pattern.compile("<(.*)severity=\"any\"(.*)>", Pattern.CASE_INSENSITIVE);
    private final static String severityReplacement = "<$1severity=\"Error, Warning, Info\"$2>";

    public QualityGateResolutionMigration(boolean writeToDisk, boolean migrateVersion)
    {
        super(CoreFileType.QUALITY_GATE, "qualityGate", writeToDisk, migrateVersion);
        //resolution="Any" == "None, Ignore, Task"
        //severity="Any" == "Error, Warning, Info"
    }

    @Override
    protected boolean needsMigration(String version)
    {
        assert (version != null && version.length() > 0) : "Parameter 'version' of method 'needsMigration' must not be empty";
        return MigrationVersionCheck.needsQualityGateResolutionMigration(version);
    }

    @Override
    protected String migrateContent(String original, OperationResult result)
    {
        assert (original != null && original.length() > 0) : "Parameter 'original' of method 'migrateContent' must not be empty";
        assert (result != null) : "Parameter 'result' of method 'migrateContent' must not be null";

        // Both rules scan the whole text; the severity rule works on the output of the resolution
        // rule.
        final Matcher matcher = resolutionAnyPattern.matcher(original);
        String migrated = matcher.replaceAll(resolutionReplacement);
        final Matcher matcher2 = severityAnyPattern.matcher(migrated);
        migrated = matcher2.replaceAll(severityReplacement);
        return migrated;
    }
}
