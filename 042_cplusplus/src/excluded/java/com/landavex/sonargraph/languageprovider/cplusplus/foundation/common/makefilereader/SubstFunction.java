/*
 * Implements make's subst function: it expands all three arguments and replaces every literal
 * occurrence of the first in the third with the second.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

final class SubstFunction extends MakeFunction
{
    SubstFunction()
    {
        super(3);
    }

    @Override
    String expand(MacroContext context, List<String> arguments) throws ParseException, IOException
    {
        String from = context.expandText(arguments.get(0));
        String to = context.expandText(arguments.get(1));
        String text = context.expandText(arguments.get(2));
        // The replacement is plain text, not a pattern; for example, replacing "ee" with "EE" in
        // "feet street" gives "fEEt strEEt".
        return text.replace(from, to);
    }

}
