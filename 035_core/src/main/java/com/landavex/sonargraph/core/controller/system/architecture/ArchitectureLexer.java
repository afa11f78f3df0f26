/*
 * Sets up a table-driven lexer for an architecture description language by extending DfaLexer. It
 * fixes the token numbers, the keyword spellings, the state table and the display names. The
 * constructor hands these static tables to the superclass. The class itself only answers two
 * yes-or-no questions about a token number, each by a numeric range check. Keywords get no states
 * of their own: their numbers reach the lexer only through the keyword list attached to the
 * identifier state.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.javapg.runtime.lexer.DfaLexer;
import com.landavex.javapg.runtime.lexer.DfaState;
import com.landavex.javapg.runtime.lexer.Keyword;
import com.landavex.javapg.runtime.lexer.KeywordToken;
import com.landavex.javapg.runtime.lexer.Token;

public class ArchitectureLexer extends DfaLexer
{
    /**
     * Token numbers 2 through 55 are fixed here, and each one is also the index of its display
     * name in TOKEN_NAMES, so renumbering a constant means moving its name too. Numbers 0 and 1
     * have no constant here; TOKEN_NAMES gives them the names end of input and error.
     */
    public static final int IDENT = 2;
    public static final int STRING = 3;
    public static final int NUMBER = 4;
    public static final int VAR = 5;
    public static final int ARTIFACT = 6;
    public static final int EXTEND = 7;
    public static final int INCLUDE = 8;
    public static final int EXCLUDE = 9;
    public static final int EXPOSED = 10;
    public static final int STRONG = 11;
    public static final int INTERFACE = 12;
    public static final int CONNECTOR = 13;
    public static final int EXPORT = 14;
    public static final int APPLY = 15;
    public static final int ALL = 16;
    public static final int ANY = 17;
    public static final int PUBLIC = 18;
    public static final int HIDDEN = 19;
    public static final int PATTERN = 20;
    public static final int LOCAL = 21;
    public static final int DEPENDENCY_TYPES = 22;
    public static final int DISCONNECT = 23;
    public static final int CONNECT = 24;
    public static final int FROM = 25;
    public static final int TO = 26;
    public static final int OVERRIDE = 27;
    public static final int CONNECTION_SCHEME = 28;
    public static final int USING = 29;
    public static final int TARGET = 30;
    public static final int REQUIRE = 31;
    public static final int CLASS = 32;
    public static final int OPTIONAL = 33;
    public static final int DEPRECATED = 34;
    public static final int UNRESTRICTED = 35;
    public static final int RELAXED = 36;
    public static final int STRICT = 37;
    public static final int TEMPLATE = 38;
    public static final int TRANSITIVELY = 39;
    public static final int PRIORITY = 40;
    public static final int AND = 41;
    public static final int NOT = 42;
    /**
     * LBRACE through PLUS, together with DOT and COMMA, each appear as the token of exactly one
     * state in STATE_TABLE.
     */
    public static final int LBRACE = 43;
    public static final int RBRACE = 44;
    public static final int LPAREN = 45;
    public static final int RPAREN = 46;
    public static final int COLON = 47;
    public static final int PLUS = 48;
    public static final int MULTILINE_COMMENT = 49;
    public static final int SINGLE_LINE_COMMENT = 50;
    public static final int WHITESPACE = 51;
    public static final int NEWLINE = 52;
    public static final int MODEL = 53;
    public static final int DOT = 54;
    public static final int COMMA = 55;
    /**
     * Its values run from 0 to 19, the same span as the 20 entries of the first row in
     * STATE_TABLE.
     */
    private static final byte[] CHAR_CLASS_TABLE;
    private static final char[] RANGE_TABLE;
    /**
     * Holds exactly one entry for each keyword token 6 through 42, 37 in all, spelled in lower
     * case and listed in alphabetical order.
     */
    public static final Keyword[] kw_IDENT;
    /**
     * All of these static finals are assigned in the static block below, which runs during class
     * initialization and so before any constructor can read them.
     */
    private static final DfaState[] STATE_TABLE;
    private static final String[] TOKEN_NAMES;

    /**
     * Takes no arguments because every piece of lexing data comes from the static tables; the two
     * zeros are passed as the superclass's second and third arguments.
     */
    public ArchitectureLexer()
    {
        super(STATE_TABLE, 0, 0, CHAR_CLASS_TABLE, RANGE_TABLE, TOKEN_NAMES);
    }

    /**
     * True only for the four numbers 2 to 5, which are IDENT, STRING, NUMBER and VAR. For example,
     * isVariable(6), the 'artifact' keyword, and isVariable(43), '{', both give false, as do 0 and
     * 1.
     */
    @Override
    public boolean isVariable(final int token)
    {
        return token >= 2 && token <= 5;
    }

    /**
     * The range 2 through 53 covers every keyword, every punctuation token from LBRACE to PLUS,
     * and the comment, whitespace, newline and MODEL tokens. Numbers 0 and 1 fall outside it, and
     * so do DOT (54) and COMMA (55), so isPrecious(54) gives false.
     */
    @Override
    public boolean isPrecious(final int token)
    {
        return token >= 2 && token <= 53;
    }

    /**
     * kw_IDENT must be assigned before STATE_TABLE because one state holds a reference to it.
     * Reading a blank static final by simple name before it is assigned would not compile.
     */
    static
    {
        CHAR_CLASS_TABLE = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 0, 1, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 1, 0, 4, 0, 5, 0, 0, 0, 6, 7, 8, 9, 10, 11, 12, 13, 14, 14, 14, 14, 14, 14, 14, 14, 14,
                14, 15, 0, 0, 0, 0, 0, 0, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,
                16, 16, 16, 16, 16, 16, 16, 0, 17, 0, 0, 16, 0, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,
                16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 18, 0, 19, 0, 0 };
        RANGE_TABLE = new char[] { '\u0080', '\uffff', (char) 0 };
        // Each entry pairs a spelling with the token number it yields, and the spelling equals
        // that token's TOKEN_NAMES entry without the quotes. For example, "connection-scheme"
        // yields CONNECTION_SCHEME, which is 28, and TOKEN_NAMES[28] is 'connection-scheme'.
        kw_IDENT = new Keyword[] {
                new Keyword("all", ALL),
                new Keyword("and", AND),
                new Keyword("any", ANY),
                new Keyword("apply", APPLY),
                new Keyword("artifact", ARTIFACT),
                new Keyword("class", CLASS),
                new Keyword("connect", CONNECT),
                new Keyword("connection-scheme", CONNECTION_SCHEME),
                new Keyword("connector", CONNECTOR),
                new Keyword("dependency-types", DEPENDENCY_TYPES),
                new Keyword("deprecated", DEPRECATED),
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
                new Keyword("not", NOT),
                new Keyword("optional", OPTIONAL),
                new Keyword("override", OVERRIDE),
                new Keyword("pattern", PATTERN),
                new Keyword("priority", PRIORITY),
                new Keyword("public", PUBLIC),
                new Keyword("relaxed", RELAXED),
                new Keyword("require", REQUIRE),
                new Keyword("strict", STRICT),
                new Keyword("strong", STRONG),
                new Keyword("target", TARGET),
                new Keyword("template", TEMPLATE),
                new Keyword("to", TO),
                new Keyword("transitively", TRANSITIVELY),
                new Keyword("unrestricted", UNRESTRICTED),
                new Keyword("using", USING) };
        // Holds 28 states, and each byte array entry is either -1 or an index into this same
        // array; the largest entry, 27, names the last state. Token(1) carries the number that
        // TOKEN_NAMES calls the error token. No state names a keyword number directly; those come
        // only through kw_IDENT, which is attached to the one state that carries IDENT.
        STATE_TABLE = new DfaState[] {
                new DfaState(new byte[] { 27, 1, 2, 3, 8, 6, 21, 22, 27, 24, 26, 27, 25, 12, 5, 23, 4, 27, 19, 20 },
                        null),
                new DfaState(new byte[] { -1, 1 }, new Token(-1)),
                new DfaState(null, new Token(-1)),
                new DfaState(new byte[] { -1, -1, 2 }, new Token(-1)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 4, -1, -1, 4, -1, 4 },
                        new KeywordToken(IDENT, kw_IDENT, false)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 5 },
                        new Token(NUMBER)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 7 }, new Token(1)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 7 }, new Token(VAR)),
                new DfaState(new byte[] { 8, 8, 11, 11, 10, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 9, 8, 8 }, null),
                new DfaState(new byte[] { 8, 8, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 }, null),
                new DfaState(null, new Token(STRING)),
                new DfaState(null, new Token(1)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, 16, -1, -1, -1, -1, 13 }, new Token(1)),
                new DfaState(new byte[] { 13, 13, 15, 14, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13,
                        13 }, new Token(-1)),
                new DfaState(new byte[] { -1, -1, 15 }, new Token(-1)),
                new DfaState(null, new Token(-1)),
                new DfaState(new byte[] { 16, 16, 16, 16, 16, 16, 16, 16, 17, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,
                        16 }, null),
                new DfaState(new byte[] { 16, 16, 16, 16, 16, 16, 16, 16, 17, 16, 16, 16, 16, 18, 16, 16, 16, 16, 16,
                        16 }, null),
                new DfaState(null, new Token(-1)),
                new DfaState(null, new Token(LBRACE)),
                new DfaState(null, new Token(RBRACE)),
                new DfaState(null, new Token(LPAREN)),
                new DfaState(null, new Token(RPAREN)),
                new DfaState(null, new Token(COLON)),
                new DfaState(null, new Token(PLUS)),
                new DfaState(null, new Token(DOT)),
                new DfaState(null, new Token(COMMA)),
                new DfaState(null, new Token(1)) };
        // Has 56 entries indexed by token number 0 through 55, so TOKEN_NAMES[COMMA] is "','".
        // Fixed spellings are written in single quotes, while IDENT, STRING, NUMBER, VAR and the
        // comment, whitespace, newline and MODEL categories appear as bare names.
        TOKEN_NAMES = new String[] { "'<eof>'", "'<error>'", "IDENT", "STRING", "NUMBER", "VAR", "'artifact'",
                "'extend'", "'include'", "'exclude'", "'exposed'", "'strong'", "'interface'", "'connector'", "'export'",
                "'apply'", "'all'", "'any'", "'public'", "'hidden'", "'pattern'", "'local'", "'dependency-types'",
                "'disconnect'", "'connect'", "'from'", "'to'", "'override'", "'connection-scheme'", "'using'",
                "'target'", "'require'", "'class'", "'optional'", "'deprecated'", "'unrestricted'", "'relaxed'",
                "'strict'", "'template'", "'transitively'", "'priority'", "'and'", "'not'", "'{'", "'}'", "'('", "')'",
                "':'", "'+'", "MULTILINE_COMMENT", "SINGLE_LINE_COMMENT", "WHITESPACE", "NEWLINE", "MODEL", "'.'", "','" };
    }
}
