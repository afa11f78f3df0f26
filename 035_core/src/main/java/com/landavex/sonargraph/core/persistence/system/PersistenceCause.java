package com.landavex.sonargraph.core.persistence.system;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum PersistenceCause implements OperationResult.IMessageCause
{
    COMPATIBILITY,
    DEPENDENCY_TYPE_NOT_SUPPORTED,
    DESCRIPTOR_INVALID,
    DUPLICATE_EXCLUDE,
    DUPLICATE_INCLUDE,
    DUPLICATE_ROOT_DIRECTORY,
    ID_NOT_VALID,
    ISSUES_CREATING_MODULE,
    ISSUE_CLASS_NOT_SUPPORTED,
    LANGUAGE_NOT_DEFINED,
    LANGUAGE_NOT_SUPPORTED,
    NAME_NOT_VALID,
    PARSE_ERROR_IN_LANGUAGES_DETECTION,
    PATTERN_NOT_VALID,
    SAVE_OPERATION_SUCCESSFUL,
    UNABLE_TO_PARSE,
    UNKNOWN_META_DATA_KEY,
    UNRESOLVABLE_ISSUE,
    VERSION_NOT_VALID;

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
