package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

/**
 * Parses a list of words in Makefile format and strips out all words that do not contain an extension.<br>
 * A word in Makefile format is separated by one or more white spaces, tabs or newline characters.<br>
 * The result is again a word in Makefile format.<br>
 */
final class ExtensionFunction extends MakeFunction
{

    ExtensionFunction()
    {
        super(1);
    }

    @Override
    String expand(MacroContext context, List<String> arguments) throws ParseException, IOException
    {
        final String list = context.expandText(arguments.get(0));

        final StringBuilder result = new StringBuilder();

        for (String item : list.split("\\s+"))
        {
            int lastDot = item.lastIndexOf('.');
            if (lastDot != -1 && lastDot > item.lastIndexOf('/'))
            {
                if (result.length() > 0)
                {
                    result.append(' ');
                }
                result.append(item.substring(lastDot));
            }
        }
        return result.toString();
    }
}
