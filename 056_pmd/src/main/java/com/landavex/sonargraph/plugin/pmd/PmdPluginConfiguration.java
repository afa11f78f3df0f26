/*
 * Declares the OSGi metatype configuration for the PMD plugin as an annotation whose members
 * become typed configuration attributes with labels, defaults and option lists. The settings turn
 * the plugin and its cache on or off, choose rule sets and a minimum rule priority, and map each
 * of the five rule priorities to a severity of error, warning or info. Each member's metatype
 * defaultValue string matches its Java default, apart from ruleSets, which has no Java default.
 */
package com.landavex.sonargraph.plugin.pmd;

import org.osgi.service.metatype.annotations.AttributeDefinition;
import org.osgi.service.metatype.annotations.AttributeType;
import org.osgi.service.metatype.annotations.ObjectClassDefinition;
import org.osgi.service.metatype.annotations.Option;

/**
 * Suppresses externalisation warnings for the many literal strings in the annotation values.
 */
@SuppressWarnings("nls")
@ObjectClassDefinition(id = "PmdPluginConfiguration")
@interface PmdPluginConfiguration
{
    @AttributeDefinition(defaultValue = "false", name = "Enabled", description = "Plugin status", type = AttributeType.BOOLEAN)
    boolean enabled() default false;

    @AttributeDefinition(defaultValue = "true", name = "Cache", description = "Use internal cache", type = AttributeType.BOOLEAN)
    boolean cache() default true;

    /**
     * This member declares no Java default, so its only default is the metatype string; per its
     * description, leaving it blank means an internal basic rule set is used.
     */
    @AttributeDefinition(name = "RuleSets", description = "Comma separated list of rule sets (if not specified an internal basic rule set is used)", type = AttributeType.STRING, defaultValue = "")
    String ruleSets();
    
    /**
     * Option values run opposite to severity, with 1 for HIGH and 5 for LOW, so the default of 5
     * sets the threshold at the lowest level; a threshold of 3 would keep rules of priority 1 to
     * 3.
     */
    @AttributeDefinition(name = "Minimum Priority", description = "Set the minimum priority threshold when loading Rules from RuleSets", type = AttributeType.INTEGER, defaultValue = "5", options =
        {
            @Option(label = "LOW", value = "5"),
            @Option(label = "MEDIUM_LOW", value = "4"),
            @Option(label = "MEDIUM", value = "3"),
            @Option(label = "MEDIUM_HIGH", value = "2"),
            @Option(label = "HIGH", value = "1")
        })
    int minimumPriority() default 5;
    
	/**
	 * Under the OSGi name mapping, a single underscore in a member name becomes a dot, so this
	 * attribute's id starts with a dot.
	 */
	@AttributeDefinition(name="Group Start Mark Violations With Rule Priority", description = "Mark violations with rule priority ... as", type = AttributeType.BOOLEAN, defaultValue = "true")
	boolean _group_start_mark_violations_with_rule_priority() default true;
	
	/**
	 * By default the three highest priorities map to error and MEDIUM_LOW and LOW map to warning.
	 */
	@AttributeDefinition(name = "HIGH", description = "Mark violations with rule priority 'HIGH' as ...", type=AttributeType.STRING, defaultValue = "error", options= 
		{
			@Option(label = "Error", value = "error"),
			@Option(label = "Warning", value = "warning"),
			@Option(label = "Info", value = "info")
	   })
	String priorityHigh() default "error";
	
	@AttributeDefinition(name = "MEDIUM_HIGH", description = "Mark violations with rule priority 'MEDIUM_HIGH' as ...", type=AttributeType.STRING, defaultValue = "error", options= 
		{
			@Option(label = "Error", value = "error"),
			@Option(label = "Warning", value = "warning"),
			@Option(label = "Info", value = "info")
	   })
	String priorityMediumHigh() default "error";

	@AttributeDefinition(name = "MEDIUM", description = "Mark violations with rule priority 'MEDIUM' as ...", type=AttributeType.STRING, defaultValue = "error", options= 
		{
			@Option(label = "Error", value = "error"),
			@Option(label = "Warning", value = "warning"),
			@Option(label = "Info", value = "info")
	   })
	String priorityMedium() default "error";

	@AttributeDefinition(name = "MEDIUM_LOW", description = "Mark violations with rule priority 'MEDIUM_LOW' as ...", type=AttributeType.STRING, defaultValue = "warning", options= 
		{
			@Option(label = "Error", value = "error"),
			@Option(label = "Warning", value = "warning"),
			@Option(label = "Info", value = "info")
	   })
	String priorityMediumLow() default "warning";

	@AttributeDefinition(name = "LOW", description = "Mark violations with rule priority 'LOW' as ...", type=AttributeType.STRING, defaultValue = "warning", options=
		{
			@Option(label = "Error", value = "error"),
			@Option(label = "Warning", value = "warning"),
			@Option(label = "Info", value = "info")
	   })
	String priorityLow() default "warning";
	
	/**
	 * Pairs with the start member above, and the same underscore-to-dot naming applies.
	 */
	@AttributeDefinition(name="Group End Mark Violations With Rule Priority", description = "", type = AttributeType.BOOLEAN, defaultValue = "true")
	boolean _group_end_mark_violations_with_rule_priority() default true;
}
