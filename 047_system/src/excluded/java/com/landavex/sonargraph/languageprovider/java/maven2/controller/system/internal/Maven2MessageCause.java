/*
 * Lists the causes of messages raised while importing Maven 2 modules; both name getters derive
 * their text from the constant name through StringUtility, so renaming a constant changes its
 * shown text.
 */
package com.landavex.sonargraph.languageprovider.java.maven2.controller.system.internal;

import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.StringUtility;

public enum Maven2MessageCause implements OperationResult.IMessageCause
{
    AT_LEAST_ONE_MODULE_DOES_NOT_CONTAIN_CLASS_FILES, UNABLE_TO_BUILD_PROJECT, DUPLICATE_PROJECT_NAME;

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
