/*
 * Lists the Python-specific command identifiers. Each constant carries a feature, a category and a
 * display name, and derives its standard name from its constant name. Every constant reports the
 * Python language singleton as its language. Commands return one of these constants from getId,
 * and the command provider registers all of them.
 */
package com.landavex.sonargraph.languageprovider.python.command.settings;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.SonargraphCategory;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonLanguage;

public enum PythonCommandId implements ICommandId
{
    /**
     * The first two constants change the interpreter setting, one installation-wide and one for a
     * single system. The last two create a module or a whole system.
     */
    UPDATE_PYTHON_PREFERENCES(SonargraphFeature.PLATFORM, SonargraphCategory.INSTALLATION_MODIFICATION, "Modify Python Preferences"),
    UPDATE_PYTHON_SYSTEM_PREFERENCES(SonargraphFeature.PLATFORM, SonargraphCategory.SYSTEM_MODIFICATION, "Modify Python System Preferences"),
    CREAYE_PYTHON_MODULE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Create Python Module"),
    CREATE_SOFTWARE_SYSTEM(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_CREATION, "Create Python System");

    private final SonargraphFeature m_feature;
    private final SonargraphCategory m_category;
    private final String m_presentationName;

    /**
     * The three arguments are checked by assertions only, so with assertions disabled a null or
     * empty value is stored without complaint.
     */
    PythonCommandId(final SonargraphFeature feature, final SonargraphCategory category, final String presentationName)
    {
        assert feature != null : "Parameter 'feature' of method 'CSharpCommandId' must not be null";
        assert category != null : "Parameter 'category' of method 'CSharpCommandId' must not be null";
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CSharpCommandId' must not be empty";

        m_feature = feature;
        m_category = category;
        m_presentationName = presentationName;
    }

    @Override
    public String getStandardName()
    {
        // The standard name comes from the enum constant name through StringUtility, so renaming a
        // constant changes its standard name even when the display name stays the same.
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
        // Every constant returns the same language singleton, whatever its feature or category.
        return PythonLanguage.INSTANCE;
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
