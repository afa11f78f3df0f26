/*
 * Takes any number of arguments (count -1) and expands them left to right, returning the first
 * expansion that is not empty. Arguments after that one are never expanded.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

final class FirstNonEmpty extends MakeFunction
{
    FirstNonEmpty()
    {
        super(-1);
    }

    @Override
    String expand(MacroContext context, List<String> arguments) throws ParseException, IOException
    {
        for (String arg : arguments)
        {
            arg = context.expandText(arg);
            // Only a zero-length expansion is skipped; one made only of spaces is returned.
            if (arg.length() > 0)
                return arg;
        }
        return "";
    }
}
