/*
 * Lists the kinds of failure the Go provider reports through OperationResult. Both names of each
 * cause are built from its constant name, so renaming a constant changes what users see.
 */
package com.landavex.sonargraph.languageprovider.go.foundation.common;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum GoMessageCause implements OperationResult.IMessageCause
{
    CANNOT_EXTRACT_MODULE_NAME,
    CANNOT_START_PARSER,
    PARSER_ERROR_OUTPUT,
    UNEXPECTED_PARSER_REPLY,
    JSON_PARSER_ERROR,
    CANNOT_FIND_GO,
    INTERNAL_ERROR,
    DUPLICATE_MODULE_NAME,
    ;

    @Override
    public String getStandardName()
    {
        // The conversion is done on each call, not cached.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }

}
