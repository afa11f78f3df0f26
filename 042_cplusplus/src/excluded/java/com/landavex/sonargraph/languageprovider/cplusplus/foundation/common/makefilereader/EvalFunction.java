/*
 * Implements make's eval function as far as expansion goes: it expands its single argument and
 * hands back the text with a trailing newline.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

final class EvalFunction extends MakeFunction
{
    EvalFunction()
    {
        // Takes exactly one argument.
        super(1);
    }

    @Override
    String expand(MacroContext context, List<String> arguments) throws ParseException, IOException
    {
        final String toEval = context.expandText(arguments.get(0));

        // The evaluated text is terminated with a newline character.
        return new StringBuilder(String.valueOf(toEval)).append('\n').toString();
    }
}
