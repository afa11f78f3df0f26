package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

/**
 * Selects the word with index <i>i</i> from the list of words in Makefile format.
 */
class WordFunction extends MakeFunction
{
    WordFunction()
    {
        super(2);
    }

    @Override
    String expand(MacroContext context, List<String> arguments) throws ParseException, IOException
    {
        String indexStr = context.expandText(arguments.get(0));
        String list = context.expandText(arguments.get(1));
        int index = Integer.valueOf(indexStr);
        return selectWords(list, index, index);
    }
}
