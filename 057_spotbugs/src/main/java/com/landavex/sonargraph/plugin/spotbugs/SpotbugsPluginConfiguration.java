/*
 * Declares, through OSGi metatype annotations, the configuration settings of a SpotBugs plugin: an
 * on/off switch, the analysis effort, rank and confidence thresholds, which bug categories to
 * report, and the severity given to each rank band. Each annotation method becomes one
 * configuration attribute keyed by the method name. Each defaultValue string repeats the Java
 * default, so the generated metatype and the typed annotation agree. Attributes appear in
 * declaration order, and the underscore-prefixed boolean pairs enclose the category block and the
 * rank-severity block.
 */
package com.landavex.sonargraph.plugin.spotbugs;

import org.osgi.service.metatype.annotations.AttributeDefinition;
import org.osgi.service.metatype.annotations.AttributeType;
import org.osgi.service.metatype.annotations.ObjectClassDefinition;
import org.osgi.service.metatype.annotations.Option;

/**
 * The id names this metatype definition. The annotation type has no access modifier, so only code
 * in this package can use it as a typed view of the configuration.
 */
@ObjectClassDefinition(id = "SpotbugsPluginConfiguration")
@interface SpotbugsPluginConfiguration
{
    /**
     * Defaults to false, so the plugin stays off until a user turns it on.
     */
    @AttributeDefinition(name = "Enabled", description = "Plugin status", type = AttributeType.BOOLEAN, defaultValue =
        { "false" })
    boolean enabled() default false;

    /**
     * The option values max, default and min are the strings actually stored. The labels are only
     * what a user sees, so code reading this attribute must compare against the values, not the
     * labels.
     */
    @AttributeDefinition(name = "Analysis Effort", description = "Set Spotbugs analysis effort", type = AttributeType.STRING, defaultValue =
        { "default" }, options =
        { @Option(label = "Maximum", value = "max"), @Option(label = "Default", value = "default"), @Option(label = "Minimum", value = "min") })
    String analysisEffort() default "default";

    /**
     * Ranks run from 1 (most severe) to 20. The option labels split them into four bands: 1 to 4
     * Scariest, 5 to 9 Scary, 10 to 14 Troubling and 15 to 20 Of Concern. These bands match the
     * four severity attributes further down. The default 15 is the first rank labelled Of Concern.
     */
    @AttributeDefinition(name = "Minimum Rank", description = "Minimum rank to report (1 is most severe, 20 is least)", type = AttributeType.INTEGER, defaultValue =
        { "15" }, options =
        { @Option(label = "1 (Scariest)", value = "1"), @Option(label = "2 (Scariest)", value = "2"), @Option(label = "3 (Scariest)", value = "3"),
                @Option(label = "4 (Scariest)", value = "4"), @Option(label = "5 (Scary)", value = "5"), @Option(label = "6 (Scary)", value = "6"),
                @Option(label = "7 (Scary)", value = "7"), @Option(label = "8 (Scary)", value = "8"), @Option(label = "9 (Scary)", value = "9"),
                @Option(label = "10 (Troubling)", value = "10"), @Option(label = "11 (Troubling)", value = "11"), @Option(label = "12 (Troubling)", value = "12"),
                @Option(label = "13 (Troubling)", value = "13"), @Option(label = "14 (Troubling)", value = "14"), @Option(label = "15 (Of Concern)", value = "15"),
                @Option(label = "16 (Of Concern)", value = "16"), @Option(label = "17 (Of Concern)", value = "17"), @Option(label = "18 (Of Concern)", value = "18"),
                @Option(label = "19 (Of Concern)", value = "19"), @Option(label = "20 (Of Concern)", value = "20") })
    int minimumRank() default 15;

    /**
     * Confidence numbers run opposite to their wording: 1 is High and 3 is Low, so the default 2
     * selects Medium.
     */
    @AttributeDefinition(name = "Minimum Confidence", description = "Minimum confidence to report", type = AttributeType.INTEGER, defaultValue =
        { "2" }, options =
        { @Option(label = "High", value = "1"), @Option(label = "Medium", value = "2"), @Option(label = "Low", value = "3") })
    int minimumConfidence() default 2;

    /**
     * This boolean and its partner after Experimental enclose the category switches. Both default
     * to true and hold no category of their own.
     */
    @AttributeDefinition(name = "Group Bug Categories Start", description = "Reported (visible) bug categories", type = AttributeType.BOOLEAN, defaultValue =
        { "true" })
    boolean _group_start_bug_categories() default true;

    @AttributeDefinition(name = "Bad practice", description = "Category 'Bad practice'", type = AttributeType.BOOLEAN, defaultValue =
        { "true" })
    boolean badPractice() default true;

    @AttributeDefinition(name = "Malicious code vulnerability", description = "Category 'Malicious code vulnerability'", type = AttributeType.BOOLEAN, defaultValue =
        { "true" })
    boolean maliciousCodeVulnerability() default true;

    @AttributeDefinition(name = "Correctness", description = "Category 'Correctness'", type = AttributeType.BOOLEAN, defaultValue =
        { "true" })
    boolean correctness() default true;

    @AttributeDefinition(name = "Performance", description = "Category 'Performance'", type = AttributeType.BOOLEAN, defaultValue =
        { "true" })
    boolean performance() default true;

    @AttributeDefinition(name = "Security", description = "Category 'Security'", type = AttributeType.BOOLEAN, defaultValue =
        { "true" })
    boolean security() default true;

    @AttributeDefinition(name = "Dodgy code", description = "Category 'Dodgy code'", type = AttributeType.BOOLEAN, defaultValue =
        { "true" })
    boolean dodgyCode() default true;

    @AttributeDefinition(name = "Multithreaded correctness", description = "Category 'Multithreaded correctness'", type = AttributeType.BOOLEAN, defaultValue =
        { "true" })
    boolean multithreadedCorrectness() default true;

    @AttributeDefinition(name = "Internationalization", description = "Category 'Internationalization'", type = AttributeType.BOOLEAN, defaultValue =
        { "true" })
    boolean internationalization() default true;

    /**
     * Experimental is the only category that defaults to false; every other category starts out
     * reported.
     */
    @AttributeDefinition(name = "Experimental", description = "Category 'Experimental'", type = AttributeType.BOOLEAN, defaultValue =
        { "false" })
    boolean experimental() default false;

    /**
     * The description is empty, unlike the start attribute of this pair, so only the name
     * identifies it.
     */
    @AttributeDefinition(name = "Group Bug Categories End", description = "", type = AttributeType.BOOLEAN, defaultValue =
        { "true" })
    boolean _group_end_bug_categories() default true;

    @AttributeDefinition(name = "Group Start Mark Bugs With Rank", description = "Mark bugs with rank ... as", type = AttributeType.BOOLEAN, defaultValue =
        { "true" })
    boolean _group_start_mark_bugs_with_rank() default true;

    /**
     * Each of these four attributes takes one of error, warning or info and applies to one rank
     * band from the minimum-rank options. All four default to warning, so by default no band is
     * raised to error or lowered to info.
     */
    @AttributeDefinition(name = "Scariest", description = "Mark bugs with rank 'Scariest' as ...", type = AttributeType.STRING, defaultValue =
        { "warning" },
            options =
            { @Option(label = "Error", value = "error"), @Option(label = "Warning", value = "warning"), @Option(label = "Info", value = "info") })
    String scariest() default "warning";

    @AttributeDefinition(name = "Scary", description = "Mark bugs with rank 'Scary' as ...", type = AttributeType.STRING, defaultValue =
        { "warning" },
            options =
            { @Option(label = "Error", value = "error"), @Option(label = "Warning", value = "warning"), @Option(label = "Info", value = "info") })
    String scary() default "warning";

    @AttributeDefinition(name = "Troubling", description = "Mark bugs with rank 'Troubling' as ...", type = AttributeType.STRING, defaultValue =
        { "warning" },
            options =
            { @Option(label = "Error", value = "error"), @Option(label = "Warning", value = "warning"), @Option(label = "Info", value = "info") })
    String troubling() default "warning";

    @AttributeDefinition(name = "OfConcern", description = "Mark bugs with rank 'Of Concern' as ...", type = AttributeType.STRING, defaultValue =
        { "warning" },
            options =
            { @Option(label = "Error", value = "error"), @Option(label = "Warning", value = "warning"), @Option(label = "Info", value = "info") })
    String ofConcern() default "warning";

    /**
     * This attribute closes the rank-severity block opened by the start attribute before Scariest,
     * and it likewise defaults to true with an empty description.
     */
    @AttributeDefinition(name = "Group End Mark Bugs With Rank", description = "", type = AttributeType.BOOLEAN, defaultValue =
        { "true" })
    boolean _group_end_mark_bugs_with_rank() default true;
}
