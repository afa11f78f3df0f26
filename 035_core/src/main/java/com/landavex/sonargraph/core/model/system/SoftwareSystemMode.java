/*
 * Tells how a software system is present, on its own or tied to a snapshot, and marks whether its
 * files are temporary. Standard and presentation names are derived from each constant name through
 * StringUtility.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum SoftwareSystemMode implements IStandardEnumeration
{
    SYSTEM(false),
    SYSTEM_ATTACHED_TO_SNAPSHOT(false),
    /**
     * The system files were extracted from the snapshot into a temporary directory.
     */
    SYSTEM_EXTRACTED_AND_ATTACHED_TO_SNAPSHOT(true),
    SYSTEM_LOADED_FROM_SNAPSHOT(true);

    /**
     * Set per constant and true only for the extracted and the loaded-from-snapshot modes;
     * isTemporary returns it unchanged.
     */
    private final boolean m_temporary;

    private SoftwareSystemMode(final boolean temporary)
    {
        m_temporary = temporary;
    }

    public boolean isTemporary()
    {
        return m_temporary;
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
