/*
 * Implements make's strip function in part: it expands its single argument and removes leading and
 * trailing whitespace.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

final class TrimFunction extends MakeFunction
{
    TrimFunction()
    {
        super(1);
    }

    @Override
    String expand(MacroContext context, List<String> arguments) throws ParseException, IOException
    {
        // Only the ends are trimmed, so runs of whitespace between words stay as they are.
        return context.expandText(arguments.get(0)).trim();
    }
}
