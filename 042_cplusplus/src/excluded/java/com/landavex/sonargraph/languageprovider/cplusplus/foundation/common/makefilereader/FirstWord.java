/*
 * Expands its single argument and keeps the first whitespace-separated word by calling selectWords
 * with both bounds set to 1.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

/**
 * Implements the $(firstword) function.
 */
final class FirstWord extends MakeFunction
{
    FirstWord()
    {
        super(1);
    }

    @Override
    String expand(MacroContext expander, List<String> arguments) throws ParseException, IOException
    {
        String list = expander.expandText(arguments.get(0));
        // For "a b c" this gives "a". An empty list splits into one empty word, so the result is
        // empty.
        return selectWords(list, 1, 1);
    }
}
