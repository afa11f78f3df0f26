/*
 * Expands both arguments once, then appends the expanded first argument to every word of the
 * expanded second and joins the words with single spaces. For example, suffix ".o" and list "a b"
 * give "a.o b.o".
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

final class SuffixAppendFunction extends MakeFunction
{

    SuffixAppendFunction()
    {
        super(2);
    }

    @Override
    String expand(MacroContext context, List<String> arguments) throws ParseException, IOException
    {
        final String suffix = context.expandText(arguments.get(0));
        final String list = context.expandText(arguments.get(1));

        final StringBuilder result = new StringBuilder();

        for (String item : list.split("\\s+"))
        {
            // Empty words from leading whitespace are dropped, so a blank list yields an empty
            // result.
            if (item.isEmpty())
            {
                continue;
            }
            if (result.length() > 0)
            {
                result.append(' ');
            }
            result.append(item).append(suffix);
        }

        return result.toString();
    }

}
