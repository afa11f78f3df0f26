package com.landavex.sonargraph.languageprovider.go.model.workspace;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.go.foundation.common.GoLanguage;

public enum GoModuleType implements Module.IModuleType
{
    GO_MODULE("Go module");

    private final String m_presentationName;

    private GoModuleType(final String presentationName)
    {
        m_presentationName = presentationName;
    }

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    public Language getLanguage()
    {
        return GoLanguage.INSTANCE;
    }

    @Override
    public String toString()
    {
        return getPresentationName();
    }
}
