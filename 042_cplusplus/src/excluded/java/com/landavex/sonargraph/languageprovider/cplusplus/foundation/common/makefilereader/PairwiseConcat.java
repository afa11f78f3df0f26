/*
 * Expands two word lists and joins them element by element, with single spaces between the pairs.
 * Where one list runs out, its missing entries count as empty, so the rest of the longer list
 * passes through unchanged.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

final class PairwiseConcat extends MakeFunction
{
    PairwiseConcat()
    {
        super(2);
    }

    @Override
    String expand(MacroContext expander, List<String> arguments) throws ParseException, IOException
    {
        final String[] list1 = expander.expandText(arguments.get(0)).split("\\s+");
        final String[] list2 = expander.expandText(arguments.get(1)).split("\\s+");

        final StringBuilder result = new StringBuilder();
        // For example, "a b c" and "1 2" give "a1 b2 c".
        for (int i = 0; i < Math.max(list1.length, list2.length); ++i)
        {
            String item1 = i >= list1.length ? "" : list1[i];
            String item2 = i >= list2.length ? "" : list2[i];

            if (result.length() > 0)
            {
                result.append(' ');
            }
            result.append(item1).append(item2);
        }

        return result.toString();
    }
}
