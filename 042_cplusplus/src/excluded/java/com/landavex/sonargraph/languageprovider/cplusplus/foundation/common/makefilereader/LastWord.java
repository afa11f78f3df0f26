/*
 * Expands its single argument and returns the last whitespace-separated word by calling
 * selectWords with both bounds set to -1.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

/**
 * Implements the $(lastword) function.
 */
final class LastWord extends MakeFunction
{
    LastWord()
    {
        super(1);
    }

    @Override
    String expand(MacroContext expander, List<String> arguments) throws ParseException, IOException
    {
        String list = expander.expandText(arguments.get(0));

        // -1 maps to words.length, so "a b c" gives "c".
        return selectWords(list, -1, -1);
    }
}
