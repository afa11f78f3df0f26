/*
 * Message causes for tree map persistence results. Each constant reports a standard name and a
 * presentation name, both derived from its constant name through StringUtility.
 */
package com.landavex.sonargraph.core.persistence.treemap;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum TreeMapPersistenceMessageCause implements OperationResult.IMessageCause
{
    TREEMAP_FILE_MIGRATED,
    TREEMAP_LEAF_ELEMENT_UNKNOWN,
    TREEMAP_NOT_ALL_FILES_HAVE_BEEN_MIGRATED,
    TREEMAP_RED_THRESHOLD_NOT_VALID,
    TREEMAP_RESOLUTION_MODE_UNKNOWN,
    TREEMAP_SEVERITY_UNKNOWN,
    TREEMAP_UNABLE_TO_MIGRATE_FILE,
    TREEMAP_VALUE_PROVIDER_NOT_AVAILABLE,
    TREEMAP_VALUE_SOURCE_NOT_AVAILABLE,
    TREEMAP_VALUE_SOURCE_TYPE_UNKNOWN;

    @Override
    public String getStandardName()
    {
        // Both names are computed from name(), so renaming a constant changes the names it
        // reports.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}
