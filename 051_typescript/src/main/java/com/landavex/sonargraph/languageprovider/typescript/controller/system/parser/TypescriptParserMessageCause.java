/*
 * Message causes for an OperationResult, covering finding, starting and running the parser script
 * as well as its unexpected or error output. StringUtility derives both names from the constant
 * name, so renaming a constant changes them.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system.parser;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

enum TypescriptParserMessageCause implements OperationResult.IMessageCause
{
    CANNOT_FIND_PARSERSCRIPT,
    CANNOT_START_PARSERSCRIPT,
    PARSER_SCRIPT_FAILED,
    UNEXPECTED_SCRIPT_OUTPUT,
    SCRIPT_ERROR_OUTPUT;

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
