/*
 * Lists the TypeScript command ids, each with a feature, a category and a display name; the one
 * constant shown creates a system from a tsconfig.json file. Standard names are derived from the
 * constant names rather than stored, and every id reports the TypeScript language.
 */
package com.landavex.sonargraph.languageprovider.typescript.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.SonargraphCategory;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.TypescriptLanguage;

public enum TypescriptCommandId implements ICommandId
{
    CREATE_SOFTWARE_SYSTEM_FROM_TS_CONFIG_FILE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_CREATION,
            "Create system from tsconfig.json file");

    private final SonargraphFeature m_feature;
    private final SonargraphCategory m_category;
    private final String m_presentationName;

    private TypescriptCommandId(SonargraphFeature feature, SonargraphCategory category, String presentationName)
    {
        assert feature != null : "Parameter 'feature' of method 'CSharpCommandId' must not be null";
        assert category != null : "Parameter 'category' of method 'CSharpCommandId' must not be null";
        // Each constant must supply a non-null feature and category and a non-empty presentation
        // name, checked only when assertions are enabled.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CSharpCommandId' must not be empty";

        m_feature = feature;
        m_category = category;
        m_presentationName = presentationName;
    }

    @Override
    public String getStandardName()
    {
        // Derived each call from the constant name, such as
        // CREATE_SOFTWARE_SYSTEM_FROM_TS_CONFIG_FILE, by StringUtility, so renaming a constant
        // changes its standard name.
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
        // The same singleton language is returned for every constant.
        return TypescriptLanguage.INSTANCE;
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
