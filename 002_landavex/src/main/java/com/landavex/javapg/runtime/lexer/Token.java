package com.landavex.javapg.runtime.lexer;

import com.landavex.javapg.runtime.lexer.base.BaseLexer;

/**
 * Token accepted by a state of a DfaLexer. A negative code marks input that is skipped, such as
 * layout and comments.
 */
public class Token
{
    protected final int code;

    public Token(final int code)
    {
        this.code = code;
    }

    /**
     * Returns the token type of the lexeme just scanned.
     */
    public int classify(final BaseLexer lexer)
    {
        return code;
    }
}
