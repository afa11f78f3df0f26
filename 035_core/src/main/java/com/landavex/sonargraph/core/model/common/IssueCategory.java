package com.landavex.sonargraph.core.model.common;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.List;

public enum IssueCategory implements IStandardEnumeration
{
    INSTALLATION_CONFIGURATION,
    SYSTEM_CONFIGURATION,
    WORKSPACE,
    THRESHOLD_VIOLATION,
    CYCLE_GROUP,
    DUPLICATE_CODE,
    REFACTORING(true),
    TODO(true),
    SCRIPT_DEFINITION,
    SCRIPT_BASED,
    ARCHITECTURE_DEFINITION,
    ARCHITECTURE_CONSISTENCY,
    ARCHITECTURE_VIOLATION,
    ARCHITECTURE_DEPRECATION,
    ARCHITECTURAL_VIEW,
    PLUGIN_BASED, 
    QUALITY_GATE;

    private final boolean m_generated;

    /**
     * Constants declared without arguments go through here and are therefore non-generated.
     */
    private IssueCategory()
    {
        m_generated = false;
    }

    private IssueCategory(final boolean generated)
    {
        m_generated = generated;
    }

    /**
     * Null or empty input is rejected only when assertions are enabled; a name with no matching
     * constant makes valueOf throw IllegalArgumentException.
     */
    public static IssueCategory fromStandardName(final String standardName) throws IllegalArgumentException
    {
        assert standardName != null : "'standardName' must not be null";
        assert standardName.length() > 0 : "'standardName' must not be empty";
        String name = StringUtility.convertStandardNameToConstantName(standardName);
        return IssueCategory.valueOf(name);
    }

    public static List<IssueCategory> getNonGeneratedIssueCategories()
    {
        final IssueCategory[] allCategories = IssueCategory.values();
        // Sized for every constant so the list never has to grow.
        final List<IssueCategory> categories = new ArrayList<IssueCategory>(allCategories.length);

        for (final IssueCategory nextCategory : allCategories)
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
