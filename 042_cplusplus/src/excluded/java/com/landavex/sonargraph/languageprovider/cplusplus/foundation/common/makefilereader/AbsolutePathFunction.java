/*
 * Resolves every whitespace-separated word of the expanded argument to a normalized absolute path
 * and joins the results with single spaces. Words starting with '/' are kept as absolute, and all
 * others are resolved against the context's working directory.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

final class AbsolutePathFunction extends MakeFunction
{
    AbsolutePathFunction()
    {
        super(1);
    }

    @Override
    String expand(MacroContext context, List<String> arguments) throws ParseException, IOException
    {
        String list = context.expandText(arguments.get(0));
        StringBuilder result = new StringBuilder();

        for (String item : list.split("\\s+"))
        {
            // Splitting text that begins with whitespace gives an empty first word, which is
            // skipped.
            if (item.isEmpty())
            {
                continue;
            }
            final TFile file;
            // Only a leading '/' marks a word as absolute. For example, "obj/a.o" with working
            // directory /src becomes /src/obj/a.o.
            if (item.startsWith("/"))
            {
                file = new TFile(item);
            }
            else
            {
                file = new TFile(context.getWorkingDirectory(), item);
            }
            if (result.length() > 0)
            {
                result.append(' ');
            }
            result.append(file.getNormalizedAbsolutePath());
        }
        return result.toString();
    }
}
