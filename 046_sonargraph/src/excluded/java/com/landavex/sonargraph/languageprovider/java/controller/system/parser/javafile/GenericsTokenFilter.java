/*
 * Tracks how deeply type argument lists are nested as tokens pass through filterToken, using the
 * angleDepth counter shared across calls. Depending on that depth it may replace tokens 68 and 69
 * with token 45 after calling adjustPosition. reset clears the counter along with the base lexer
 * state, so each new input starts at depth zero.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

final class GenericsTokenFilter extends LexerBase
{
    private int angleDepth;

    @Override
    public void reset()
    {
        super.reset();
        this.angleDepth = 0;
    }

    protected int filterToken(int tok)
    {
        switch (tok)
        {
            case 45:
                if (this.angleDepth > 0)
                {
                    this.angleDepth--;
                }
                break;
            case 46:
                this.angleDepth++;
                break;
            // these tokens end any open type argument list
            case 55:
            case 56:
            case 112:
            case 113:
            case 114:
            case 115:
                this.angleDepth = 0;
                break;
            // inside nested type arguments a shift token is split into single closing brackets
            case 68:
                if (this.angleDepth >= 2)
                {
                    // Example: at depth 2, token 68 calls adjustPosition(-1), is returned as 45
                    // and leaves depth 1; at depth 1 it passes through unchanged.
                    adjustPosition(-1);
                    tok = 45;
                    this.angleDepth--;
                }
                break;
            case 69:
                if (this.angleDepth >= 3)
                {
                    adjustPosition(-2);
                    tok = 45;
                    this.angleDepth--;
                }
                break;
            default:
                break;
        }
        return tok;
    }
}
