/*
 * Implements make's and function: it expands the arguments left to right, returns the first one
 * that expands to empty text, and otherwise returns the last expanded argument.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

final class AndFunction extends MakeFunction
{

    AndFunction()
    {
        // -1 allows any number of arguments; with none the loop is skipped and the empty initial
        // value is returned.
        super(-1);
    }

    @Override
    String expand(MacroContext context, List<String> arguments) throws ParseException, IOException
    {
        String lastArg = "";
        for (String arg : arguments)
        {
            // Expansion stops at the first empty result, so later arguments are never expanded and
            // any functions in them never run.
            arg = context.expandText(arg);
            if (arg.length() == 0)
            {
                return arg;
            }
            lastArg = arg;
        }
        return lastArg;
    }

}
