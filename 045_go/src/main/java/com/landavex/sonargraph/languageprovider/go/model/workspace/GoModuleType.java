/*
 * The single Go module type: its presentation name is fixed text, which toString also returns, and
 * its standard name is derived from the constant's name.
 */
package com.landavex.sonargraph.languageprovider.go.model.workspace;

import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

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
        // Follows name(), so renaming the constant changes this value but leaves the presentation
        // name unchanged.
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
