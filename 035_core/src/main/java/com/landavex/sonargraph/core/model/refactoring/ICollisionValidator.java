/*
 * Checks whether a file name can be used under a root directory path, either inside a named
 * directory or directly, and reports the outcome as a ValidationResult.
 */
package com.landavex.sonargraph.core.model.refactoring;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;

public interface ICollisionValidator
{
    ValidationResult isValid(RootDirectoryPath rootDirectoryPath, String directoryName, String fileName);

    ValidationResult isValid(RootDirectoryPath rootDirectoryPath, String fileName);
}
