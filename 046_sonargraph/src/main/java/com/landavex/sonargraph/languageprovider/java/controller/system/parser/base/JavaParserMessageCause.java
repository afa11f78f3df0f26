/*
 * Lists the causes that parser operation results can report for failures in the Kotlin, dependency
 * and local variable info processing steps; both display names are derived from the constant name
 * by StringUtility.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum JavaParserMessageCause implements OperationResult.IMessageCause
{
    KOTLIN_PROCESSOR_EXCEPTION,
    DEPENDENCY_PROCESSOR_EXCEPTION,
    LOCAL_VARIABLE_INFO_PROCESSOR_EXCEPTION;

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
