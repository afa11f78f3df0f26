/*
 * Enumerates the causes a Bazel import can attach to an OperationResult message, from missing or
 * duplicate modules and failing Bazel output to where the Bazel or Bazelisk executable was found.
 * Both name methods derive their text from the constant's own name through StringUtility, so
 * renaming a constant changes the names it reports, and a new constant needs no further code.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum BazelImportMessageCause implements OperationResult.IMessageCause
{
    DUPLICATE_MODULE_FOUND,
    NO_MODULES_FOUND,
    DUPLICATE_ROOT_DIRECTORY_PATH_FOUND,
    BAZEL_EXECUTABLE_EXCEPTION,
    INVALID_VERSION_STRING,
    XML_OUTPUT_ERROR,
    XPATH_ERROR,
    INVALID_INFO_STRING,
    NO_EXECUTABLE_FOUND,
    NOT_SEARCHING_IN_WORKSPACE,
    NO_BAZELISK_IN_WORKSPACE,
    NO_BAZEL_IN_WORKSPACE,
    NO_BAZELISK_IN_PATH,
    NO_BAZEL_IN_PATH,
    WORKSPACE_INFO,
    PATH_INFO,
    BAZELISK_FROM_WORKSPACE,
    BAZEL_FROM_WORKSPACE,
    BAZELISK_FROM_PATH,
    BAZEL_FROM_PATH,
    BUILDFILE_WITHOUT_WORKSPACE,
    BAZEL_INFO_PROBLEM,
    BAZEL_BIN_DIRECTORY_PROBLEM,
    BAZEL_EXECUTABLE_PROBLEM,
    BAZEL_WORKSPACE_INFO_PROBLEM,
    BAZEL_BUILD_FILE_PROBLEM;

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
