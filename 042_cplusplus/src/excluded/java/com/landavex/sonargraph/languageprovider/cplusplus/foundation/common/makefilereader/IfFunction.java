/*
 * Chooses a branch from the first argument, which is trimmed and then expanded. If the condition
 * is not empty, the second argument is expanded; otherwise the optional third is. Only the chosen
 * branch is ever expanded.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

/**
 * Implements the $(if) function.
 */
final class IfFunction extends MakeFunction
{
    IfFunction()
    {
        super(-1);
    }

    @Override
    String expand(MacroContext context, List<String> arguments) throws ParseException, IOException
    {
        // With fewer than two arguments the result is empty, and nothing is expanded.
        if (arguments.size() < 2)
            return "";

        // The trim happens before expansion, so a condition that expands to spaces still counts as
        // true.
        final String condition = context.expandText(arguments.get(0).trim());
        if (condition.length() > 0)
        {
            return context.expandText(arguments.get(1));
        }
        else if (arguments.size() == 3)
        {
            return context.expandText(arguments.get(2));
        }
        else
        {
            // With exactly two arguments, a false condition yields the empty string.
            return "";
        }
    }
}
