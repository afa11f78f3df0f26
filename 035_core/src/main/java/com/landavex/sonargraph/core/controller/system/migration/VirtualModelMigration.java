/*
 * Rewrites the text of a virtual model file with regular expressions applied to the whole content,
 * without parsing the XML. needsMigration limits this to versions that MigrationCheck reports as
 * predating unified issue ids. migrateContent then chains three replacements: threshold error ids
 * become threshold violation ids, critical cycle group ids lose the Critical prefix, and plugin
 * resolution descriptors are reordered without their severity. addAdditionalVersionAttribute
 * supplies an attribute that records the version the file had before migration.
 */
package com.landavex.sonargraph.core.controller.system.migration;

import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.integration.access.foundation.MigrationCheck;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Describes migrations for the Virtual Model that can be done on one line in the file.
 */
public final class VirtualModelMigration extends RegexBasedFileMigration
{
    static final Logger LOGGER = LoggerFactory.getLogger(VirtualModelMigration.class);

    /**
     * Group 1 captures the descriptor text after the 'ThresholdViolationError:' prefix, and
     * THRESHOLD_REPLACEMENT puts it after 'ThresholdViolation:'; for example, descriptor
     * 'ThresholdViolationError:X' becomes 'ThresholdViolation:X', and the name loses its 'Error'
     * suffix.
     */
    private static final String THRESHOLD_ERROR_PATTERN = "<type class=\"com\\.landavex\\.sonargraph\\.core\\.model\\.element\\.CoreIssueId\" name=\"ThresholdViolationError\" descriptor=\"ThresholdViolationError:(.*)\"></type>";
    private static final String THRESHOLD_REPLACEMENT = "<type class=\"com\\.landavex\\.sonargraph\\.core\\.model\\.element\\.CoreIssueId\" name=\"ThresholdViolation\" descriptor=\"ThresholdViolation:$1\"></type>";

    /**
     * Group 1 is the name text between 'Critical' and 'CycleGroup', and group 2 is the descriptor
     * text before 'CycleGroup'; for example, name 'CriticalPackageCycleGroup' becomes
     * 'PackageCycleGroup' while the descriptor stays the same.
     */
    private static final String CRITICAL_CYCLE_PATTERN = "<type class=\"com\\.landavex\\.sonargraph\\.core\\.model\\.element\\.CoreIssueId\" name=\"Critical(.*)CycleGroup\" descriptor=\"(.*)CycleGroup\"></type>";
    /**
     * The dots are left unescaped here because in a replacement string only '$' and backslash are
     * special.
     */
    private static final String CYCLE_REPLACEMENT = "<type class=\"com.landavex.sonargraph.core.model.element.CoreIssueId\" name=\"$1CycleGroup\" descriptor=\"$2CycleGroup\"></type>";

    /**
     * The severity and the closing tag are not part of this pattern; migratePluginResolutions
     * appends them once per severity, so the severity is matched literally and then dropped. Group
     * 2 is greedy, so it extends to the second-to-last colon before the severity, and group 3
     * holds only the text between the last two colons.
     */
    private static final String PLUGIN_RESOLUTION_PATTERN = "(<type class=\"Plugin\" .* descriptor=)\"" //group 1: type element up to the descriptor
            + "(com\\.hello2morrow\\.sonargraph\\.plugin\\..*)" //group 2: plugin class name
            + ":"//
            + "(.*)" //group 3: last part of problem name
            + ":";

    /**
     * Puts the problem name before the plugin class and drops the severity, so
     * "com.landavex.sonargraph.plugin.P:N:<severity>" becomes
     * "N:com.landavex.sonargraph.plugin.P".
     */
    private static final String PLUGIN_RESOLUTION_REPLACEMENT = "$1\"$3:$2\"></type>";

    /**
     * The file type and the name 'virtualModel' are fixed, and writeToDisk is passed through
     * unchanged.
     */
    public VirtualModelMigration(boolean writeToDisk)
    {
        super(CoreFileType.MODEL, "virtualModel", writeToDisk, true);
    }

    @Override
    protected String migrateContent(String original, OperationResult result)
    {
        assert original != null && original.length() > 0 : "Parameter 'original' of method 'migrateContent' must not be empty";
        assert result != null : "Parameter 'result' of method 'migrateContent' must not be null";
        // Each replacement works on the output of the previous one, and content with no matching
        // element passes through unchanged; result is never written to here.
        String migrated = migrateThresholdErrors(original);
        migrated = migrateCriticalCycleGroups(migrated);
        migrated = migratePluginResolutions(migrated);

        return migrated;
    }

    private String migrateThresholdErrors(String content)
    {
        assert content != null : "Parameter 'content' of method 'migrateLine' must not be null";
        final String migrated = content.replaceAll(THRESHOLD_ERROR_PATTERN, THRESHOLD_REPLACEMENT);
        return migrated;
    }

    private String migrateCriticalCycleGroups(String content)
    {
        assert content != null : "Parameter 'content' of method 'migrateCriticalComponentCycleGroups' must not be null";
        final String migrated = content.replaceAll(CRITICAL_CYCLE_PATTERN, CYCLE_REPLACEMENT);
        return migrated;
    }

    private String migratePluginResolutions(String content)
    {
        assert content != null : "Parameter 'content' of method 'migratePluginResolutions' must not be null";
        String migrated = content;
        // There is one pass per severity because the severity's standard name is appended unquoted
        // to the search pattern; a descriptor ending in any other severity name is left as it was.
        for (Severity next : new Severity[] { Severity.INFO, Severity.WARNING, Severity.ERROR })
        {
            final String searchPattern = PLUGIN_RESOLUTION_PATTERN + next.getStandardName() + "\"></type>";
            migrated = migrated.replaceAll(searchPattern, PLUGIN_RESOLUTION_REPLACEMENT);
        }

        return migrated;
    }

    @Override
    protected boolean needsMigration(String version)
    {
        assert version != null && version.length() > 0 : "Parameter 'version' of method 'needsMigration' must not be empty";
        // Returns true exactly when MigrationCheck classifies the version as predating the
        // unification of issue ids.
        return MigrationCheck.isPreUnificationOfIssueIds(version);
    }

    @Override
    protected String addAdditionalVersionAttribute(String oldVersion, String currentVersion)
    {
        assert oldVersion != null && oldVersion.length() > 0 : "Parameter 'oldVersion' of method 'addAdditionalVersionAttribute' must not be empty";
        assert currentVersion != null && currentVersion.length() > 0 : "Parameter 'currentVersion' of method 'addAdditionalVersionAttribute' must not be empty";
        // Only oldVersion is used; for oldVersion '7.1' the result is '
        // versionBeforeMigration="7.1"', and its leading space separates it from whatever precedes
        // it.
        return " versionBeforeMigration=\"" + oldVersion + "\"";
    }
}
