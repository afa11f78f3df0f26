package com.landavex.javapg.runtime.lexer;

/**
 * A keyword and the token type the lexer delivers for it.
 */
public final class Keyword
{
    private final String m_Keyword;
    private final int m_Code;

    public Keyword(final String keyword, final int code)
    {
        assert keyword != null : "Parameter 'keyword' of method 'Keyword' must not be null";
        m_Keyword = keyword;
        m_Code = code;
    }

    public String getKeyword()
    {
        return m_Keyword;
    }

    public int getCode()
    {
        return m_Code;
    }
}
