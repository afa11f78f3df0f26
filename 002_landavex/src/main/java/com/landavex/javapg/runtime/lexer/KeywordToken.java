package com.landavex.javapg.runtime.lexer;

import com.landavex.javapg.runtime.lexer.base.BaseLexer;

/**
 * Implements a simple token that does keyword search during 
 * scanning by using a binary search in the sorted array of keywords. 
 */
public final class KeywordToken extends Token
{
    /**
     * Must be sorted in String.compareTo order for the binary search. With caseInsensitive only
     * the lexeme is lowercased, so keywords must be stored in lowercase.
     */
    Keyword[] keywords;

    boolean caseInsensitive;

    /**
     * Constructor. 
     * 
     * @param code token type
     * @param keywords array with the keywords
     * @param insensitive whether the lookup ignores case
     */
    public KeywordToken(int code, Keyword[] keywords, boolean insensitive)
    {
        super(code);
        this.keywords = keywords;
        caseInsensitive = insensitive;
    }

    /**
     * Returns true if the given lexeme is a keyword of this token.
     * The implementation does a binary search into the keyword array of this token
     * and returns true if found, otherwise false.
     * 
     * @param id the lexeme
     * @return true if keyword, else false
     */
    public boolean isKeyword(String id)
    {
        // Also false when the matching keyword carries this token's own code, since that cannot be
        // told apart from no match.
        if (lookup(id, code) == code)
        {
            return false;
        }

        return true;
    }

    private int lookup(String lexeme, int code)
    {
        if (caseInsensitive)
            lexeme = lexeme.toLowerCase();

        //
        // Lookup with divide and conquer.
        //
        int low = 0;
        int high = keywords.length;

        while (low < high)
        {
            //
            //  Middle position for the divide step.
            //
            int mid = (high + low) >> 1;

            //
            //  Compare lexeme and the current keyword in the array. 
            // 
            Keyword kw = keywords[mid];
            int rel = lexeme.compareTo(kw.getKeyword());
            if (rel < 0)
            {
                high = mid;
            }
            else if (rel > 0)
            {
                low = mid + 1;
            }
            else
            {
                // A found keyword yields its own token type in place of the base code.
                return kw.getCode();
            }
        }

        return code;
    }

    @Override
    public int classify(BaseLexer lexer)
    {
        //
        // Without a lexer no keyword search is done and we simply return
        // the base type.
        //
        if (lexer != null)
        {
            return lookup(lexer.getLexeme(), code);
        }

        return code;
    }
}
