/*
 * Causes for TypeScript problems reported through OperationResult; StringUtility derives both the
 * standard and the presentation name from each constant's name.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum TypescriptMessageCause implements OperationResult.IMessageCause
{
    CANNOT_FIND_NODEJS,
    MALFORMED_TSCONFIG_FILE;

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
