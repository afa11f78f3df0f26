package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

/**
 * Parses the input list of words in Makefile format and calculates the number of words.
 */
final class WordCountFunction extends MakeFunction
{
    WordCountFunction()
    {
        super(1);
    }

    @Override
    String expand(MacroContext context, List<String> arguments) throws ParseException, IOException
    {
        final String list = context.expandText(arguments.get(0));
        final String[] words = list.trim().isEmpty() ? new String[0] : list.trim().split("\\s+");
        return Integer.toString(words.length);
    }

}
