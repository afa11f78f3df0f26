/*
 * Message causes for reading, writing and migrating architectural view files, raised on operation
 * results. The standard and presentation names come from each constant's name through
 * StringUtility.
 */
package com.landavex.sonargraph.core.persistence.architecturalview;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum ArchitecturalViewPersistenceMessageCause implements OperationResult.IMessageCause
{
    /**
     * Constant names feed the derived names directly, so renaming a constant changes the names
     * reported for it.
     */
    ARCHTECTURAL_VIEW_TARGET_FILE_ALREADY_EXISTS,
    DUPLICATE_PATH,
    DUPLICATE_VISIBILITY,
    INVALID_FILTER_PATTERN,
    NOT_ALL_SESSION_FILES_HAVE_BEEN_MIGRATED_TO_ARCHTECTURAL_VIEW_FILES,
    SESSION_FILE_MIGRATED_TO_ARCHTECTURAL_VIEW_FILE,
    UNABLE_TO_DELETE_MIGRATE_SESSION_FILE,
    UNABLE_TO_DELETE_SESSIONS_DIRECORY,
    UNABLE_TO_MIGRATE_SESSION_FILE_TO_ARCHTECTURAL_VIEW_FILE;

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
