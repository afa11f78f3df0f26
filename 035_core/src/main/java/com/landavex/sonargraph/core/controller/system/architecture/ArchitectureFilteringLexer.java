/*
 * Reclassifies tokens that the base lexer reports as -1 into multi-line comment (48), single-line
 * comment (49), newline (51) or whitespace (50), judged by the lexeme, and passes every other
 * token to the base filter.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import java.io.IOException;

final class ArchitectureFilteringLexer extends ArchitectureLexerBase
{
    @Override
    protected int filterToken(int tok) throws IOException
    {
        if (tok == -1)
        {
            final String lexeme = getLexeme();
            if (lexeme.startsWith("/*"))
            {
                tok = 48;
            }
            else if (lexeme.startsWith("//"))
            {
                tok = 49;
            }
            else
            {
                // A -1 lexeme containing neither a blank nor a tab counts as a newline, so "\n\n"
                // gives 51, while "  \n" gives 50.
                if (!lexeme.contains(" ") && !lexeme.contains("\t"))
                {
                    tok = 51;
                }
                else
                {
                    tok = 50;
                }
            }
        }
        else
        {
            return super.filterToken(tok);
        }
        return tok;
    }
}
