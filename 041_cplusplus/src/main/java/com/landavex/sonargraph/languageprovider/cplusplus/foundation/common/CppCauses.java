package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum CppCauses implements OperationResult.IMessageCause
{
    INTERNAL_ERROR,
    NEEDS_REPARSE,
    NO_SOURCE_FILES_FOUND_IN_MODULE,
    PARSING_DEAMON_FAILED,
    PARSING_REQUEST_FAILED,

    ACTIVE_COMPILER_DEFINITION_CHANGED,
    ACTIVE_COMPILER_DEFINITION_NON_EXISTENT,
    INSTALLATION_COMPILER_DEFINITION_DELETION_FAILED,
    INSTALLATION_COMPILER_DEFINITION_GENERAL_ERROR,
    INSTALLATION_COMPILER_DEFINITION_HAS_ERRORS,
    INSTALLATION_COMPILER_DEFINITION_HAVE_ERRORS,

    COULD_NOT_FIND_ANY_CAPTURING_FILES,
    OLD_CAPTURING_FILE_NOT_SUPPORTED,

    MSBUILD_EXCEPTION,
    VS_COMPILER_DEF_GENERATION_FAILURE,
    VS_PROJECT_FILE_PROCESSING_FAILED;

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
