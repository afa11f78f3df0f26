/*
 * Lexes architecture text for the formatter by giving lexemes the base lexer reports as -1 one of
 * four fixed token codes: block comment, line comment, text with whitespace, or anything else. All
 * other tokens go to the superclass filter.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import java.io.IOException;

final class ArchitectureFileFormatterLexer extends ArchLexer
{
    @Override
    protected int filterToken(int tok) throws IOException
    {
        // Unknown lexemes are mapped to the formatter's own token kinds
        if (tok == -1)
        {
            final String lexeme = getLexeme();
            if (lexeme.startsWith("/*"))
            {
                return 49;
            }
            else if (lexeme.startsWith("//"))
            {
                return 50;
            }
            else if (lexeme.contains(" ") || lexeme.contains("\t"))
            {
                return 51;
            }
            else
            {
                return 52;
            }
        }
        else
        {
            return super.filterToken(tok);
        }
    }
}
