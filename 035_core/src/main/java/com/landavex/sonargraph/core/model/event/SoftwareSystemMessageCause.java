/*
 * Lists the causes that can be attached to messages reported through OperationResult, and derives
 * both a standard name and a presentation name for each cause from its Java constant name via
 * StringUtility, so no text is stored per constant.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

/**
 * This enum is used to describe the cause of messages that are sent by the software system, module or one of its plugins.
 */
public enum SoftwareSystemMessageCause implements OperationResult.IMessageCause
{
    /**
     * The names below are computed from the constant identifiers, so renaming a constant also
     * changes the text that getStandardName and getPresentationName return for it.
     */
    EXTERNAL_NOT_FOUND,
    ROOT_DIRECTORIES_DONT_MATCH,
    ROOT_DIRECTORY_INVALID,
    MODULE_SETTINGS_CHANGED,
    LANGUAGE_NOT_AVAILABLE,
    FAILED_TO_LOAD_ADDITIONAL_PERSISTENT_INFORMATION,
    FAILED_TO_CREATE_SOFTWARE_SYSTEM,
    FAILED_TO_DETECT_DELTA,
    FAILED_TO_PERFORM_REFRESH,
    FAILED_TO_SAVE_SOFTWARE_SYSTEM_AS,
    FAILED_TO_CREATE_MODULE,
    MODULE_CONFIGURATION_HAS_ERRORS,
    USED_LANGUAGE_SIZE_IS_GREATER_THAN_LICENSED_LIMIT,
    USED_LANGUAGE_SIZE_IS_APPROACHING_LICENSED_LIMIT,
    NUMBER_OF_MODULES_CHANGED,
    WORKSPACE_FILTER_CHANGED,
    MODULE_NOT_FOUND,
    MODULE_ORDER_CHANGED,
    MODULE_NAME_INVALID,
    WORKSPACE_DEPENDENCIES_DO_NOT_MATCH,
    FAILED_TO_APPLY_SNAPSHOT,
    LANGUAGES_DO_NOT_MATCH,
    NO_MODULES_DEFINED,
    REFRESH_NOT_POSSIBLE,
    UNABLE_TO_CREATE_WORKSPACE_DEPENDENCY,
    PLUGIN_EXCEPTION,
    FAILED_TO_EXTRACT,
    SYSTEM_NEEDS_REPARSE,
    CANNOT_LOAD_SYSTEM,
    SYSTEM_MIGRATED,
    NO_LANGUAGE_DETECTED,
    MULTILANGUAGE_SYSTEM_NOT_SUPPORTED,
    INVALID_SYSTEM_ID,
    SNAPSHOT_DELETED,
    ANALYZER_RESULTS_DELETED,
    SYSTEM_MUST_BE_CLEARABLE;

    /**
     * Unlike getPresentationName, this method is not marked as an override of the IMessageCause
     * interface.
     */
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(this.name());
    }

    /**
     * Implements the IMessageCause contract using only the constant's name() as input.
     */
    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(this.name());
    }
}
