/*
 * Strips the directory part from every word of its one argument after the MacroContext expands it.
 * TFile.getName keeps only the last path component, and the names are joined by single spaces.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

/**
 * Replaces each word of the list by its file name without directory part.
 */
final class BaseNameFunction extends MakeFunction
{
    BaseNameFunction()
    {
        super(1);
    }

    @Override
    String expand(MacroContext expander, List<String> arguments) throws ParseException, IOException
    {
        String list = expander.expandText(arguments.get(0));
        StringBuilder result = new StringBuilder();
        for (String item : list.split("\\s+"))
        {
            TFile file = new TFile(item);

            // The space goes only between names, so "src/a.c lib/b.h" becomes "a.c b.h".
            if (result.length() > 0)
            {
                result.append(' ');
            }
            result.append(file.getName());
        }

        return result.toString();
    }
}
