/*
 * Three causes for plugin messages (model plugin error, model plugin info and plugin not
 * installed), with names derived from the constant names through StringUtility.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum PluginMessageCause implements OperationResult.IMessageCause
{
    MODEL_PLUGIN_ERROR,
    MODEL_PLUGIN_INFO,
    PLUGIN_NOT_INSTALLED;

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
