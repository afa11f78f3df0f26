/*
 * Module type with a single constant for manually defined Python modules. StringUtility derives
 * the standard name from the constant name. The presentation name is the fixed constructor text,
 * and toString returns that same text.
 */
package com.landavex.sonargraph.languageprovider.python.model.workspace;

import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum PythonModuleType implements Module.IModuleType
{
    PYTHON_MANUAL_MODULE("Manually defined Python module");

    private final String m_presentationName;

    private PythonModuleType(final String presentationName)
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

    @Override
    public String toString()
    {
        return getPresentationName();
    }
}
