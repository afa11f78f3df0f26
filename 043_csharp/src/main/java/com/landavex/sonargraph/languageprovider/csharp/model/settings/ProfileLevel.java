/*
 * Three profile levels, installation, system and module, each with a descriptive presentation
 * name. The standard name is derived from the constant name by StringUtility.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum ProfileLevel implements IStandardEnumeration
{
    INSTALLATION("Profile containing installation specific options"), //$NON-NLS-1$
    SYSTEM("Profile containing individual options for a software system"), //$NON-NLS-1$
    MODULE("Profile containing individual options for a module"); //$NON-NLS-1$

    private String m_presentationName;

    ProfileLevel(final String presentationName)
    {
        // Every constant must supply a non-empty presentation name.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CppCauses' must not be empty";

        m_presentationName = presentationName;
    }

    @Override
    public String getStandardName()
    {
        // Computed on each call from name() rather than stored.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }
}
