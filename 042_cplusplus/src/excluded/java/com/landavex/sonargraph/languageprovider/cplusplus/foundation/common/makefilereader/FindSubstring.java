/*
 * Expands both arguments and returns the first one when it occurs anywhere in the second;
 * otherwise it returns the empty string.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

/**
 * Implements the $(findstring) function.
 */
final class FindSubstring extends MakeFunction
{
    FindSubstring()
    {
        super(2);
    }

    @Override
    String expand(MacroContext expander, List<String> arguments) throws ParseException, IOException
    {
        final String toFind = expander.expandText(arguments.get(0));
        String s = expander.expandText(arguments.get(1));

        // An empty search string always matches, because indexOf("") is 0, so the result is empty
        // either way.
        return s.indexOf(toFind) >= 0 ? toFind : "";
    }
}
