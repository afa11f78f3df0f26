package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import java.io.IOException;

// This is a very special filter that detects when a '>>' or '>>>' operator
// following a generic expression covers the generic expression's
// closing characters. It returns a generic end token for the first
// closing character and leaves the rest of the operator for the next token.
// It also recognizes the 'non-sealed' keyword.
final class GenericDepthTokenFilter extends JavaLexerBase
{
    private int genericDepth;

    @Override
    public void init()
    {
        super.init();
        genericDepth = 0;
    }

    /**
     * genericDepth counts generic openings still open. A combined closing token is only split
     * while enough levels are open; then one generic end is emitted and the rest is rescanned.
     */
    protected int filterToken(int tok) throws IOException
    {
        int resToken = tok;

        switch (tok)
        {
            case 73:
                if (genericDepth >= 2)
                {
                    advanceMark(-1);
                    resToken = 50;
                    genericDepth--;
                }
                break;
            case 74:
                if (genericDepth >= 3)
                {
                    advanceMark(-2);
                    resToken = 50;
                    genericDepth--;
                }
                break;
            case 50:
                if (genericDepth > 0)
                {
                    genericDepth--;
                }
                break;
            case 51:
                genericDepth++;
                break;
            // These tokens reset the count, so an unbalanced count cannot carry past them.
            case 60:
            case 61:
            case 120:
            case 123:
                genericDepth = 0;
                break;
            case 2:
                String s = getLexeme();

                if (s.equals("non"))
                {
                    // Characters after "non" are read ahead. setMark() keeps them consumed on a
                    // match; resetToMark() returns them so the identifier "non" stands alone.
                    if (nextChar() == '-' && nextChar() == 's' && nextChar() == 'e'
                            && nextChar() == 'a' && nextChar() == 'l' && nextChar() == 'e'
                            && nextChar() == 'd')
                    {
                        resToken = 98;
                        setMark();
                    }
                    else
                    {
                        resetToMark();
                    }
                }
                break;
        }
        return resToken;
    }
}
