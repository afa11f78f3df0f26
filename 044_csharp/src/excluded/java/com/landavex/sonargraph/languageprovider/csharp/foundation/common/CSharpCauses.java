/*
 * Message causes for C# operation results: an empty solution, daemon errors and start failures,
 * dotnet command errors and a .NET 8 requirement. Both the standard and the presentation name come
 * from the constant name through StringUtility, so renaming a constant changes both names.
 */
package com.landavex.sonargraph.languageprovider.csharp.foundation.common;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum CSharpCauses implements OperationResult.IMessageCause
{
    SOLUTION_IS_EMPTY,
    DAEMON_ERROR,
    DOTNET_COMMAND_ERROR,
    DOTNET_8_REQUIRED,
    DAEMON_FAILED_TO_START;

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
