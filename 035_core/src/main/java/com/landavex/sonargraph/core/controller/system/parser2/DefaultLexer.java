/*
 * Table-driven lexer for the architecture language: the static block builds a character-class
 * table, a range table, the keyword list, the DFA states and the token names once per class load,
 * and the constructor hands them to DfaLexer. Identifiers come from one state whose KeywordToken
 * carries the KEYWORDS list, the only place keyword codes are tied to their spellings. Token codes
 * are plain int constants that double as indexes into TOKEN_NAMES, and isVariable and isPrecious
 * classify them by numeric range.
 */
package com.landavex.sonargraph.core.controller.system.parser2;

import com.landavex.javapg.runtime.lexer.DfaLexer;
import com.landavex.javapg.runtime.lexer.DfaState;
import com.landavex.javapg.runtime.lexer.Keyword;
import com.landavex.javapg.runtime.lexer.KeywordToken;
import com.landavex.javapg.runtime.lexer.Token;

public class DefaultLexer extends DfaLexer
{
    /**
     * Codes are indexes into TOKEN_NAMES, where index 0 names '<eof>' and 1 '<error>'; for example
     * IDENT = 2 maps to TOKEN_NAMES[2] "IDENT" and COMMA = 31 to TOKEN_NAMES[31] "','".
     */
    public static final int IDENT = 2;
    public static final int STRING = 3;
    public static final int ARTIFACT = 4;
    public static final int EXTEND = 5;
    public static final int INCLUDE = 6;
    public static final int EXCLUDE = 7;
    public static final int EXPOSED = 8;
    public static final int STRONG = 9;
    public static final int INTERFACE = 10;
    public static final int CONNECTOR = 11;
    public static final int EXPORT = 12;
    public static final int APPLY = 13;
    public static final int ALL = 14;
    public static final int ANY = 15;
    public static final int PUBLIC = 16;
    public static final int HIDDEN = 17;
    public static final int LOCAL = 18;
    public static final int DEPENDENCY_TYPES = 19;
    public static final int DISCONNECT = 20;
    public static final int CONNECT = 21;
    public static final int FROM = 22;
    public static final int TO = 23;
    public static final int OVERRIDE = 24;
    public static final int CONNECTION_SCHEME = 25;
    public static final int USING = 26;
    public static final int TARGET = 27;
    public static final int LEFT_BRACE = 28;
    public static final int RIGHT_BRACE = 29;
    public static final int DOT = 30;
    public static final int COMMA = 31;
    private static final byte[] CHAR_CLASS_TABLE;
    private static final char[] RANGE_TABLE;
    public static final Keyword[] KEYWORDS;
    private static final DfaState[] STATE_TABLE;
    private static final String[] TOKEN_NAMES;

    public DefaultLexer()
    {
        // Every instance shares the static tables; the static initializer runs before any
        // constructor, so none of them is null here.
        super(STATE_TABLE, 0, 0, CHAR_CLASS_TABLE, RANGE_TABLE, TOKEN_NAMES);
    }

    @Override
    public boolean isVariable(final int token)
    {
        // Only IDENT (2) and STRING (3) count as variable, since their text is not fixed by the
        // token code.
        return token >= 2 && token <= 3;
    }

    @Override
    public boolean isPrecious(final int token)
    {
        // Codes 2 to 29 cover IDENT through RIGHT_BRACE; '<eof>', '<error>', DOT (30) and COMMA
        // (31) fall outside. The bounds are literals, so a token appended after RIGHT_BRACE needs
        // this range widened by hand.
        return token >= 2 && token <= 29;
    }

    static
    {
        CHAR_CLASS_TABLE = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 0, 1, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 1, 0, 4, 0, 0, 0, 0, 0, 0, 0, 5, 0, 6, 7, 8, 9, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 0, 0, 0, 0, 0, 0, 0, 10, 10,
                10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 0, 11, 0, 0, 10, 0,
                10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 12, 0, 13,
                0, 0 };
        RANGE_TABLE = new char[] { '\u0080', '\uffff', (char) 0 };
        // Entries are in alphabetical order of their spelling and pair each spelling with its
        // token code; this is the array passed to the KeywordToken built with IDENT.
        KEYWORDS = new Keyword[] {
                new Keyword("all", ALL),
                new Keyword("any", ANY),
                new Keyword("apply", APPLY),
                new Keyword("artifact", ARTIFACT),
                new Keyword("connect", CONNECT),
                new Keyword("connection-scheme", CONNECTION_SCHEME),
                new Keyword("connector", CONNECTOR),
                new Keyword("dependency-types", DEPENDENCY_TYPES),
                new Keyword("disconnect", DISCONNECT),
                new Keyword("exclude", EXCLUDE),
                new Keyword("export", EXPORT),
                new Keyword("exposed", EXPOSED),
                new Keyword("extend", EXTEND),
                new Keyword("from", FROM),
                new Keyword("hidden", HIDDEN),
                new Keyword("include", INCLUDE),
                new Keyword("interface", INTERFACE),
                new Keyword("local", LOCAL),
                new Keyword("override", OVERRIDE),
                new Keyword("public", PUBLIC),
                new Keyword("strong", STRONG),
                new Keyword("target", TARGET),
                new Keyword("to", TO),
                new Keyword("using", USING) };
        // No keyword code appears in this table directly, since keywords are reachable only
        // through KEYWORDS. STRING, LEFT_BRACE, RIGHT_BRACE, DOT and COMMA each appear in exactly
        // one state's Token.
        STATE_TABLE = new DfaState[] {
                new DfaState(new byte[] { -1, 2, 3, 4, 12, -1, 19, -1, 18, 5, 1, -1, 16, 17 }, null),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, 1, -1, -1, 1 }, new KeywordToken(IDENT, KEYWORDS, false)),
                new DfaState(new byte[] { -1, 2 }, new Token(-1)),
                new DfaState(null, new Token(-1)),
                new DfaState(new byte[] { -1, -1, 3 }, new Token(-1)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, 9, -1, -1, -1, 6 }, null),
                new DfaState(new byte[] { 6, 6, 8, 7, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6 }, new Token(-1)),
                new DfaState(new byte[] { -1, -1, 8 }, new Token(-1)),
                new DfaState(null, new Token(-1)),
                new DfaState(new byte[] { 9, 9, 9, 9, 9, 10, 9, 9, 9, 9, 9, 9, 9, 9 }, null),
                new DfaState(new byte[] { 9, 9, 9, 9, 9, 10, 9, 9, 9, 11, 9, 9, 9, 9 }, null),
                new DfaState(null, new Token(-1)),
                new DfaState(new byte[] { 12, 12, 15, 15, 14, 12, 12, 12, 12, 12, 12, 13, 12, 12 }, null),
                new DfaState(new byte[] { 12, 12, 15, 15, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12 }, null),
                new DfaState(null, new Token(STRING)),
                new DfaState(null, new Token(1)),
                new DfaState(null, new Token(LEFT_BRACE)),
                new DfaState(null, new Token(RIGHT_BRACE)),
                new DfaState(null, new Token(DOT)),
                new DfaState(null, new Token(COMMA)) };
        // Indexed by token code, so entry order must follow the constants above; the 32 names
        // cover codes 0 through 31, with keywords and punctuation quoted as written.
        TOKEN_NAMES = new String[] { "'<eof>'", "'<error>'", "IDENT", "STRING", "'artifact'", "'extend'", "'include'", "'exclude'",
                "'exposed'", "'strong'", "'interface'", "'connector'", "'export'", "'apply'", "'all'", "'any'", "'public'",
                "'hidden'", "'local'", "'dependency-types'", "'disconnect'", "'connect'", "'from'", "'to'", "'override'",
                "'connection-scheme'", "'using'", "'target'", "'{'", "'}'", "'.'", "','" };
    }
}
