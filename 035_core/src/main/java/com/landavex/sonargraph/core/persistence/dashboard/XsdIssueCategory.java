/*
 * Issue categories as they appear in dashboard XML, each constant carrying its exact XML spelling.
 * JAXB maps values through the XmlEnumValue annotations, while value and fromValue give the same
 * mapping to Java code.
 */
package com.landavex.sonargraph.core.persistence.dashboard;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "xsdIssueCategory")
@XmlEnum
public enum XsdIssueCategory
{
    @XmlEnumValue("InstallationConfiguration") INSTALLATION_CONFIGURATION("InstallationConfiguration"),

    @XmlEnumValue("SystemConfiguration") SYSTEM_CONFIGURATION("SystemConfiguration"),

    @XmlEnumValue("Workspace") WORKSPACE("Workspace"),

    @XmlEnumValue("ThresholdViolation") THRESHOLD_VIOLATION("ThresholdViolation"),

    @XmlEnumValue("CycleGroup") CYCLE_GROUP("CycleGroup"),

    @XmlEnumValue("DuplicateCode") DUPLICATE_CODE("DuplicateCode"),

    @XmlEnumValue("ScriptDefinition") SCRIPT_DEFINITION("ScriptDefinition"),

    @XmlEnumValue("ScriptBased") SCRIPT_BASED("ScriptBased"),

    @XmlEnumValue("PluginBased") PLUGIN_BASED("PluginBased"),

    @XmlEnumValue("Refactoring") REFACTORING("Refactoring"),

    @XmlEnumValue("Todo") TODO("Todo"),

    @XmlEnumValue("ArchitectureDefinition") ARCHITECTURE_DEFINITION("ArchitectureDefinition"),

    @XmlEnumValue("ArchitectureConsistency") ARCHITECTURE_CONSISTENCY("ArchitectureConsistency"),

    @XmlEnumValue("ArchitectureViolation") ARCHITECTURE_VIOLATION("ArchitectureViolation");

    private final String value;

    XsdIssueCategory(final String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Searches all constants linearly, comparing case-sensitively with the stored spelling.
     * "CycleGroup" returns CYCLE_GROUP, but "cyclegroup" or the constant name "CYCLE_GROUP" throws
     * IllegalArgumentException. A null argument also throws, since equals(null) is false for every
     * constant.
     */
    public static XsdIssueCategory fromValue(final String v)
    {
        for (final XsdIssueCategory c : XsdIssueCategory.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
