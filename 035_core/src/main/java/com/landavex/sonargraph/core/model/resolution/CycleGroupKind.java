/*
 * Enumerates the kinds of cycle groups and marks each with whether it uses a physical filter name.
 * Standard and presentation names come from the constant name through StringUtility.
 * detectableCycleGroups builds the list of kinds a given language supports. fromName parses stored
 * names and accepts both the constant name and a "_CYCLE_GROUPS" spelling of each kind.
 */
package com.landavex.sonargraph.core.model.resolution;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.List;

public enum CycleGroupKind implements IStandardEnumeration
{
    COMPONENT_CYCLES(true),
    LOGICAL_TOPLEVEL_ELEMENT_CYCLES(false),
    PACKAGE_OR_NAMESPACE_CYCLES(false),
    DIRECTORY_CYCLES(true),
    MODULE_CYCLES(true);


    /**
     * Set once per constant by the constructor and read only through usesPhysicalFilterName.
     */
    final boolean m_usesPhysicalFilterName;

    private CycleGroupKind(boolean usesPhysicalFilterName)
    {
        m_usesPhysicalFilterName = usesPhysicalFilterName;
    }

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name(), false);
    }

    public boolean usesPhysicalFilterName()
    {
        return m_usesPhysicalFilterName;
    }

    public static List<CycleGroupKind> detectableCycleGroups(Language lang)
    {
        // Component cycles are always included and the other kinds depend on the language's flags.
        // MODULE_CYCLES is never added here, so a language with all three flags yields four
        // entries, which matches the initial capacity.
        final List<CycleGroupKind> result = new ArrayList<>(4);
        result.add(COMPONENT_CYCLES);
        if (lang.hasLogicalModel())
        {
            result.add(LOGICAL_TOPLEVEL_ELEMENT_CYCLES);
        }
        if (lang.analyzesNamespaceCycles())
        {
            result.add(PACKAGE_OR_NAMESPACE_CYCLES);
        }
        if (lang.analyzesDirectoryCycles())
        {
            result.add(DIRECTORY_CYCLES);
        }
        return result;
    }

    public static CycleGroupKind fromName(String name)
    {
        // A null name throws NullPointerException from the string switch, and an unlisted name
        // raises IllegalArgumentException. For example, "DIRECTORY_CYCLE_GROUPS" and
        // "DIRECTORY_CYCLES" both return DIRECTORY_CYCLES.
        switch (name)
        {
            case "COMPONENT_CYCLE_GROUPS":
                // FALLTHROUGH
            case "COMPONENT_CYCLES":
                return COMPONENT_CYCLES;
            case "TOP_LEVEL_ELEMENT_CYCLE_GROUPS":
                // FALLTHROUGH
            case "LOGICAL_TOPLEVEL_ELEMENT_CYCLES":
                return LOGICAL_TOPLEVEL_ELEMENT_CYCLES;
            case "DIRECTORY_CYCLE_GROUPS":
                // FALLTHROUGH
            case "DIRECTORY_CYCLES":
                return DIRECTORY_CYCLES;
            case "PACKAGE_OR_NAMESPACE_CYCLE_GROUPS":
                // FALLTHROUGH
            case "PACKAGE_OR_NAMESPACE_CYCLES":
                return PACKAGE_OR_NAMESPACE_CYCLES;
            case "MODULE_CYCLE_GROUPS":
                // FALLTHROUGH
            case "MODULE_CYCLES":
                return MODULE_CYCLES;
            default:
                throw new IllegalArgumentException("Unexpected enum value: " + name);
        }
    }
}
