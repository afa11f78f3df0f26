package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Issue categories to group specific issue types for processing and UI display.
 */
public enum IssueCategory implements IStandardEnumeration
{
    /** Unrecognized entries discovered in project configuration file */
    INSTALLATION_CONFIGURATION,
    /** Unrecognized entries discovered in system configuration file */
    SYSTEM_CONFIGURATION,
    /** Configuration problems in Workspace */
    WORKSPACE,
    /** Threshold problem */
    THRESHOLD_VIOLATION,
    /** Cyclic dependencies */
    CYCLE_GROUP,
    /** Duplicate source elements */
    DUPLICATE_CODE,
    /** Issues added by refactorings */
    REFACTORING(true),
    /** Issues whose state changes when TODO/FIXME comments are modified */
    TODO(true),
    /** Issues in a script-definition */
    SCRIPT_DEFINITION,
    /** Issues based on a script */
    SCRIPT_BASED,
    /** Issues in the architecture definition */
    ARCHITECTURE_DEFINITION,
    /** Illegal dependencies are remaining relations in the dependency matrix of the architecture on component
     * level after assigning all dependencies and applying all filters. One issue per unique illegal source->target relationship. */
    ARCHITECTURE_CONSISTENCY,
    /** Individual architecture violation */
    ARCHITECTURE_VIOLATION
    ;

    /**
     * Generated issue categories are excluded from {@link #getNonGeneratedIssueCategories()}.
     */
    private final boolean m_generated;

    /**
     * Categories declared without an argument are not generated.
     */
    private IssueCategory()
    {
        m_generated = false;
    }

    private IssueCategory(boolean generated)
    {
        m_generated = generated;
    }

    /**
     * Expects the standard name form produced by getStandardName and converts it back to the
     * constant name; a name matching no constant makes valueOf throw IllegalArgumentException.
     */
    public static IssueCategory fromStandardName(String standardName) throws IllegalArgumentException
    {
        assert standardName != null : "'standardName' must not be null";
        assert standardName.length() > 0 : "'standardName' must not be empty";
        String name = StringUtility.convertStandardNameToConstantName(standardName);
        return IssueCategory.valueOf(name);
    }

    public static List<IssueCategory> getNonGeneratedIssueCategories()
    {
        IssueCategory[] all = IssueCategory.values();
        // Sized for every category, since at most all of them are kept.
        var categories = new ArrayList<IssueCategory>(all.length);
        for (IssueCategory nextCategory : all)
        {
            if (!nextCategory.isGenerated())
            {
                categories.add(nextCategory);
            }
        }
        return categories;
    }

    public boolean isGenerated()
    {
        return m_generated;
    }

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}
