/*
 * Causes that tag refresh messages: errors in module, system or installation settings, or a module
 * that has no runtime profile. The standard and presentation names are both derived from the
 * constant's name through StringUtility.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum RefreshMessageCause implements OperationResult.IMessageCause
{
    MODULES_SETTINGS_HAVE_ERRORS, SYSTEM_SETTINGS_HAVE_ERRORS, INSTALLATION_SETTINGS_HAVE_ERRORS, MODULE_HAS_NO_RUNTIME_PROFILE;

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
