package com.landavex.sonargraph.languageprovider.typescript.model.workspace;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.TypescriptLanguage;

public enum TypescriptModuleType implements Module.IModuleType
{
    TYPESCRIPT_MODULE("TypeScript module");

    private final String m_presentationName;

    private TypescriptModuleType(final String presentationName)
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
        return TypescriptLanguage.INSTANCE;
    }

    @Override
    public String toString()
    {
        return getPresentationName();
    }
}
