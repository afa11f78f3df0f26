/*
 * Categories grouped around installation, system, snapshot, export and feedback. Each converts to
 * and from its standard name, and to a presentation name, through StringUtility.
 */
package com.landavex.sonargraph.core.model.common;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum SonargraphCategory implements IStandardEnumeration
{
    INSTALLATION,
    INSTALLATION_MODIFICATION,
    SYSTEM,
    SYSTEM_CREATION,
    SYSTEM_MODIFICATION,
    SYSTEM_PARSER_MODEL_MODIFICATION,
    SYSTEM_WORKSPACE_MODIFICATION,
    SNAPSHOT,
    SNAPSHOT_CREATION,
    SNAPSHOT_ATTACHMENT,
    EXPORT,
    FEEDBACK;

    public static SonargraphCategory fromStandardName(final String standardName) throws IllegalArgumentException
    {
        assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'fromStandardName' must not be empty";
        // An unknown name makes valueOf throw IllegalArgumentException; null or empty input is
        // caught only when assertions are enabled.
        return SonargraphCategory.valueOf(StringUtility.convertStandardNameToConstantName(standardName));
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
