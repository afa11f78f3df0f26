package com.landavex.sonargraph.core.persistence.system;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum ModuleImportMessageCause implements OperationResult.IMessageCause
{
    CONFIGURATION_PLATFORM_NOT_FOUND,
    DUPLICATE_PROJECT,
    FAILED_TO_COMPUTE_COMMON_ROOTDIRECTORY,
    NO_SOURCE_FILES_FOUND,
    PROJECT_FILE_NOT_FOUND,
    SOLUTION_FILE_FILTER_PROCESSING_FAILED,
    UNSUPPORTED_FILE_EXTENSION,
    UNSUPPORTED_PROJECT_TYPE;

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
