/*
 * Implements make's basename function: for each whitespace-separated word of the expanded single
 * argument it removes the text from the last dot onward, keeps words without a dot unchanged, and
 * joins the results with single spaces.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

final class StripExtensionFunction extends MakeFunction
{

    StripExtensionFunction()
    {
        // Takes exactly one argument.
        super(1);
    }

    @Override
    String expand(MacroContext context, List<String> arguments) throws ParseException, IOException
    {
        final String list = context.expandText(arguments.get(0));

        final StringBuilder result = new StringBuilder();

        for (String item : list.split("\\s+"))
        {
            // The last dot anywhere in the word is used, so "src/a.b.c" becomes "src/a.b" and
            // "Makefile" stays "Makefile".
            int lastDot = item.lastIndexOf('.');
            if (result.length() > 0)
            {
                result.append(' ');
            }
            if (lastDot != -1)
            {
                result.append(item.substring(0, lastDot));
            }
            else
            {
                result.append(item);
            }
        }
        return result.toString();
    }

}
