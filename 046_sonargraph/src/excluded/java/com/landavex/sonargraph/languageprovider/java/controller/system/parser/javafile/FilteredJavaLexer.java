package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import java.io.IOException;

/**
 * A filtered version of the generated Java Lexer which handles the "non-sealed" sequence
 * as well as the generics and wildcard constructs consisting of multiple subsequent '>' characters. 
 */
final class FilteredJavaLexer extends JavaLexer
{

    /**
     * Number of closing '>' tokens still expected by open generic constructs. It never drops below
     * zero, and init() resets it for each new input.
     */
    private int expectedGt;

    @Override
    public void init()
    {
        super.init();
        expectedGt = 0;
    }

    protected int filterToken(int tok) throws IOException
    {
        switch (tok)
        {
        case 2:
            if (getLexeme().equals("non"))
            {
                // On a match, the whole "non-sealed" run becomes one token 99, and mark() keeps
                // the consumed characters. Otherwise reset() rewinds to where the lexeme ended.
                if (nextChar() == '-' && nextChar() == 's' && nextChar() == 'e' && nextChar() == 'a' && nextChar() == 'l' && nextChar() == 'e'
                        && nextChar() == 'd')
                {
                    tok = 99;
                    mark();
                }
                else
                {
                    reset();
                }
            }
            break;
        case 51:
            if (expectedGt > 0)
            {
                --expectedGt;
            }
            break;
        case 52:
            expectedGt++;
            break;
        // These tokens clear the count, so a stale count cannot split later combined tokens.
        case 61:
        case 62:
        case 121:
        case 124:
            expectedGt = 0;
            break;
        case 74:
            // Split the combined token so that a single '>' is returned
            if (expectedGt >= 2)
            {
                reset(-1);
                tok = 51;
                --expectedGt;
            }
            break;
        case 75:
            // Only one '>' is returned here. Pushing back two characters leaves them to be lexed
            // again.
            if (expectedGt >= 3)
            {
                reset(-2);
                tok = 51;
                --expectedGt;
            }
            break;
        default:
            return tok;
        }
        return tok;
    }
}
