/*
 * Enumerates the causes that installation configuration results can report, deriving each cause's
 * standard and presentation names from the constant's own name.
 */
package com.landavex.sonargraph.core.model.system.settings;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum InstallationConfigCause implements OperationResult.IMessageCause
{
    INSTALLATION_CONFIGURATION_HAS_ERRORS,
    PROPERTY_NON_EXISTENT,
    FAILED_RESOLVING_GROOVY_TEMPLATE,
    SEARCH_PATH_DIR_DUPLICATED,
    CANNOT_EXTRACT_VERSION;

    @Override
    public String getStandardName()
    {
        // Uses name() rather than a stored label, so renaming a constant also changes the name
        // reported for it.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}
