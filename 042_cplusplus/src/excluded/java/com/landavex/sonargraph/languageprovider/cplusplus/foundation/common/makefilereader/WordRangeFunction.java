package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

/**
 * Selects the wordlist consisting of all words starting with word <i>m</i> up to word <i>n</i>.<br>
 * 
 * Example: <code>$(wordlist 4, 6, hello 8 8 8 malloc here - and welcome) evaluates to 8 malloc here</code>
 */
final class WordRangeFunction extends MakeFunction
{
    WordRangeFunction()
    {
        super(3);
    }

    @Override
    String expand(MacroContext context, List<String> arguments) throws ParseException, IOException
    {
        String startIndexStr = context.expandText(arguments.get(0));
        String endIndexStr = context.expandText(arguments.get(1));
        String list = context.expandText(arguments.get(2));

        return selectWords(list, Integer.valueOf(startIndexStr), Integer.valueOf(endIndexStr));
    }

}
