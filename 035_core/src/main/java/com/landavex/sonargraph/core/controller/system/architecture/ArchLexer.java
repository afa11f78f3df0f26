package com.landavex.sonargraph.core.controller.system.architecture;

import java.io.IOException;

/**
 * Lexer that differs from ArchitectureLexer only in how it classifies "model" at the start of a
 * line.
 */
public class ArchLexer extends ArchitectureLexer
{
    public static final String MODEL_LEXEME = "model";

    @Override
    protected int filterToken(int token) throws IOException
    {
        // An identifier "model" at the start of a line becomes the model keyword token
        if (getColumn() == 1 && token == 2 && getLexeme().equals(MODEL_LEXEME))
        {
            return 53;
        }
        return super.filterToken(token);
    }
}
