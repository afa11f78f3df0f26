/*
 * Identifies the Go commands. Each constant carries a feature, a category and a presentation name.
 * Its standard name is derived from the constant name, and every constant reports
 * GoLanguage.INSTANCE as its language. GoCommandProvider publishes all constants through
 * EnumSet.allOf, so a new constant is registered without further changes.
 */
package com.landavex.sonargraph.languageprovider.go.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.SonargraphCategory;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.go.foundation.common.GoLanguage;

public enum GoCommandId implements ICommandId
{
    /**
     * Used as AddNewGoModulesCommand.ID's sibling: CreateNewGoSystemCommand.ID points here.
     */
    CREATE_SOFTWARE_SYSTEM_FROM_FROM_GO_MODULES(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_CREATION, "Create system from go.mod files"),
    /**
     * Referenced by AddNewGoModulesCommand.ID.
     */
    ADD_GO_MODULES(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Add modules to a Go systems");

    private final SonargraphFeature m_feature;
    private final SonargraphCategory m_category;
    private final String m_presentationName;

    private GoCommandId(final SonargraphFeature feature, final SonargraphCategory category, final String presentationName)
    {
        assert feature != null : "Parameter 'feature' of method 'CSharpCommandId' must not be null";
        assert category != null : "Parameter 'category' of method 'CSharpCommandId' must not be null";
        // These checks run only with assertions enabled, and the presentation name must be
        // non-empty.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CSharpCommandId' must not be empty";

        m_feature = feature;
        m_category = category;
        m_presentationName = presentationName;
    }

    @Override
    public String getStandardName()
    {
        // Derived from name() at each call, so renaming a constant changes its standard name.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public Language getLanguage()
    {
        // Fixed for every constant, independent of feature or category.
        return GoLanguage.INSTANCE;
    }

    @Override
    public SonargraphFeature getFeature()
    {
        return m_feature;
    }

    @Override
    public SonargraphCategory getCategory()
    {
        return m_category;
    }
}
