/*
 * Implements make's error function: it expands its arguments and always throws a ParseException
 * carrying the target name, the recursion depth and the expanded text, so it never returns a
 * value.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

final class ErrorFunction extends MakeFunction
{

    public ErrorFunction()
    {
        super(-1);
    }

    @Override
    String expand(MacroContext context, List<String> arguments) throws ParseException, IOException
    {
        // The expanded arguments are rejoined with commas, so the message shows the text as one
        // comma-separated string.
        final StringBuilder sb = new StringBuilder();
        for (String arg : arguments)
        {
            if (sb.length() > 0)
            {
                sb.append(',');
            }
            sb.append(context.expandText(arg));
        }
        // The error offset is always 0; only the message tells where the error came from.
        throw new ParseException(String.format("%s (%d): %s", context.getTargetName(), context.getRecursionDepth(), sb.toString()), 0);
    }
}
