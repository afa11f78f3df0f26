/*
 * Expands the single argument and replaces each whitespace-separated word by its parent directory
 * plus '/', joining the results with single spaces.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

final class DirectoryFunction extends MakeFunction
{
    DirectoryFunction()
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
            // Skips the empty first word that splitting gives when the text starts with
            // whitespace.
            if (item.isEmpty())
            {
                continue;
            }
            final TFile file = new TFile(item);
            if (result.length() > 0)
            {
                result.append(' ');
            }
            String parent = file.getParent();
            // A bare file name has no parent, so "main.c" becomes "./", while "src/a.c" becomes
            // "src/".
            if (parent == null)
            {
                parent = ".";
            }
            result.append(parent).append('/');
        }
        return result.toString();
    }
}
