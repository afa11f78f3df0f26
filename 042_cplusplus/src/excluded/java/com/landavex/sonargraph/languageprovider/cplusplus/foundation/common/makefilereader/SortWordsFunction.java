/*
 * Implements make's sort function on the expanded single argument, collecting the words in a
 * TreeSet and rejoining them with single spaces.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Parses a list of words in Makefile format and removes duplicates. The resulting list is sorted.<br>
 */
final class SortWordsFunction extends MakeFunction
{

    public SortWordsFunction()
    {
        // Takes exactly one argument.
        super(1);
    }

    @Override
    String expand(MacroContext context, List<String> arguments) throws ParseException, IOException
    {
        final String list = context.expandText(arguments.get(0));
        // TreeSet uses natural String order, which compares character codes, so uppercase sorts
        // before lowercase: "b a B a" gives "B a b".
        final Set<String> result = new TreeSet<>();
        for (String item : list.split("\\s+"))
        {
            result.add(item);
        }
        final StringBuilder sortedList = new StringBuilder();
        for (String item : result)
        {
            if (sortedList.length() > 0)
            {
                sortedList.append(' ');
            }
            sortedList.append(item);
        }
        return sortedList.toString();
    }

}
