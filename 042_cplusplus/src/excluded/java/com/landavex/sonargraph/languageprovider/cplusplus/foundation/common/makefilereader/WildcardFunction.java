/*
 * Implements make's wildcard function: it splits the expanded argument into whitespace-separated
 * patterns, globs them under the context's working directory through Paths, and joins the matched
 * paths with single spaces.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import com.landavex.foundation.file.Paths;

import java.io.IOException;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

final class WildcardFunction extends MakeFunction
{

    WildcardFunction()
    {
        super(1);
    }

    @Override
    String expand(MacroContext context, List<String> arguments) throws ParseException, IOException
    {
        final StringBuilder result = new StringBuilder();

        final String patterns = context.expandText(arguments.get(0));
        final Paths paths = new Paths();
        // All patterns are matched in one glob call rooted at the working directory, and the
        // results keep the order of the Paths iterator.
        paths.glob(context.getWorkingDirectory().getPath(), true, patterns.split("\\s+"));
        for (Iterator<?> iterator = paths.iterator(); iterator.hasNext();)
        {
            // The iterator is untyped, so each element is cast to String before it is appended.
            final String path = (String) iterator.next();
            if (result.length() > 0)
            {
                result.append(' ');
            }
            result.append(path);
        }

        return result.toString();
    }
}
