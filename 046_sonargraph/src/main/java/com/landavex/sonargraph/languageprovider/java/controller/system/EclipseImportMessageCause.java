/*
 * Message causes reported by an Eclipse workspace import: duplicate modules, no modules found, and
 * duplicate root directory paths.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum EclipseImportMessageCause implements OperationResult.IMessageCause
{
    DUPLICATE_MODULE_FOUND,
    NO_MODULES_FOUND,
    DUPLICATE_ROOT_DIRECTORY_PATH_FOUND;

    /**
     * Both names are derived from `name()`, so renaming a constant changes the text reported for
     * it.
     */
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
