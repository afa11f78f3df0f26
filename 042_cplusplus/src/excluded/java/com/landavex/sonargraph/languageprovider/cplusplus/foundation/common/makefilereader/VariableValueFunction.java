/*
 * Implements make's value function: it looks up the variable named by the expanded argument and
 * returns its raw value without expanding it.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

final class VariableValueFunction extends MakeFunction
{
    VariableValueFunction()
    {
        super(1);
    }

    @Override
    String expand(MacroContext context, List<String> arguments) throws ParseException, IOException
    {
        final String varName = context.expandText(arguments.get(0));
        final Variable variable = context.lookupVariable(varName);
        if (variable == null)
        {
            // An undefined variable yields empty text.
            return "";
        }
        // Each $ is doubled so that a later expansion reads it as a literal dollar sign; for
        // example, "$(CC)" becomes "$$(CC)".
        return variable.getValue().replace("$", "$$");
    }
}
