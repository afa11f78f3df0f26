/*
 * Supplies the one message cause for parameter-definition operation results, deriving both its
 * standard and presentation names from the enum constant's name.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum ParameterDefinitionProblem implements OperationResult.IMessageCause
{
    PARAMETER_DEFINITION_COULD_NOT_BE_DELETED;

    @Override
    public String getStandardName()
    {
        // Both names derive from name(), so renaming the constant also changes the reported text.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}
