/*
 * Lists the causes the C# provider attaches to operation-result messages: resolving assemblies and
 * projects, settings and build executor, installation profiles, and Visual Studio configuration
 * and versions. The constants hold no data; StringUtility derives both their standard and
 * presentation names from the constant name, so renaming a constant changes the text it reports.
 */
package com.landavex.sonargraph.languageprovider.csharp.foundation.common;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum CSharpCauses implements OperationResult.IMessageCause
{
    UNABLE_TO_RESOLVE_REFERENCED_ASSEMBLY,
    UNABLE_TO_RESOLVE_REFERENCED_PROJECT,
    VS_PROJECT_FILE_PROCESSING_FAILED,
    ASSEMBLY_VERSION_MISMATCH,
    ASSEMBLY_PROCESSING_FAILED,
    DUPLICATE_ASSEMBLY,
    DUPLICATE_ASSEMBLY_NAME_FOR_PROJECT,

    SETTINGS_NOT_INITIALIZED,
    WRONG_BUILD_EXECUTOR,

    INSTALLATION_PROFILE_REFEVERENCE_INVALID,
    INSTALLATION_PROFILES_SEARCH_PATH_INVALID,
    INSTALLATION_PROFILES_DEFAULT_CREATION_FAILED,
    INSTALLATION_PROFILE_HAS_ERRORS,
    INSTALLATION_PROFILE_VALIDATION_ISSUE,
    INSTALLATION_PROFILE_NOT_EXISTS,
    INSTALLATION_PROFILE_FILE_PROCESSING_FAILED,

    VISUAL_STUDIO_CONFIGURATION_PLATFORM_NOT_EXISTS,
    UNSUPPORTED_VISUAL_STUDIO_VERSION,
    UNSUPPORTED_PORTABLE_PROFILE;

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
