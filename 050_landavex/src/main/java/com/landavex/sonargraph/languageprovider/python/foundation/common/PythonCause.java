/*
 * Lists the causes that Python operations can attach to OperationResult messages. Both the
 * standard name and the presentation name are derived from the constant's own name, so renaming a
 * constant changes the text that users see.
 */
package com.landavex.sonargraph.languageprovider.python.foundation.common;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum PythonCause implements OperationResult.IMessageCause
{
    INVALID_PYTHON_INTERPRETER_PATH,
    FAILED_TO_CREATE_PYTHON_INTERPRETER,
    NO_PYTHON_INTERPRETER_CONFIGURED,
    FAILED_TO_GENERATE_SKELETONS,
    SKELETON_CLEANUP_FAILED,
    INVALID_VIRTUAL_ENVIRONMENT;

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
