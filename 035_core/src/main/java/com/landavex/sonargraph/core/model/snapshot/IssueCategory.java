package com.landavex.sonargraph.core.model.snapshot;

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
    SESSION,
    PLUGIN_BASED;

    /**
     * Set only by the constructors: false by default, true where the constant passes true.
     */
    private final boolean m_generated;

    private IssueCategory()
    {
        m_generated = false;
    }

    private IssueCategory(final boolean generated)
    {
        m_generated = generated;
    }

    /**
     * Converts the standard name to constant form and resolves it with valueOf. An unknown name
     * therefore throws IllegalArgumentException, while the null and empty checks run only with
     * assertions enabled.
     */
    public static IssueCategory fromStandardName(final String standardName) throws IllegalArgumentException
    {
        assert standardName != null : "'standardName' must not be null";
        assert standardName.length() > 0 : "'standardName' must not be empty";

        final String name = StringUtility.convertStandardNameToConstantName(standardName);

        return IssueCategory.valueOf(name);
    }

    public static List<IssueCategory> getNonGeneratedIssueCategories()
    {
        final IssueCategory[] allCategories = IssueCategory.values();
        final List<IssueCategory> categories = new ArrayList<>(allCategories.length);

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
