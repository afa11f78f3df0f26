/*
 * Supplies a DfaLexer with the fixed tables of the architecture language. These are the numeric
 * token ids, the reserved words with their ids, a character class table, a range table, a state
 * table and the display name of each id. All tables are filled once by the static initializer. The
 * constructor hands them to DfaLexer, which does the scanning. The two overrides classify tokens
 * by numeric id ranges, so the values of the constants and their order are part of the lexer's
 * behavior.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.javapg.runtime.lexer.DfaLexer;
import com.landavex.javapg.runtime.lexer.DfaState;
import com.landavex.javapg.runtime.lexer.Keyword;
import com.landavex.javapg.runtime.lexer.KeywordToken;
import com.landavex.javapg.runtime.lexer.Token;

public class ArchitectureLexerBase extends DfaLexer
{
    /**
     * Token ids. Each value is also the index of its display string in TOKEN_NAMES. That array
     * keeps the end-of-input and error names at 0 and 1, so the ids here start at 2. For example,
     * TO is 25 and TOKEN_NAMES[25] is "'to'".
     */
    public static final int IDENT = 2;
    public static final int STRING = 3;
    public static final int NUMBER = 4;
    public static final int DOLLAR = 5;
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
    public static final int LOCAL = 20;
    public static final int DEPENDENCY_TYPES = 21;
    public static final int DISCONNECT = 22;
    public static final int CONNECT = 23;
    public static final int FROM = 24;
    public static final int TO = 25;
    public static final int OVERRIDE = 26;
    public static final int CONNECTION_SCHEME = 27;
    public static final int USING = 28;
    public static final int TARGET = 29;
    public static final int REQUIRE = 30;
    public static final int CLASS = 31;
    public static final int OPTIONAL = 32;
    public static final int DEPRECATED = 33;
    public static final int UNRESTRICTED = 34;
    public static final int RELAXED = 35;
    public static final int STRICT = 36;
    public static final int TEMPLATE = 37;
    public static final int TRANSITIVELY = 38;
    public static final int PRIORITY = 39;
    public static final int AND = 40;
    public static final int NOT = 41;
    /**
     * The punctuation ids from 42 to 47, like DOT and COMMA at 53 and 54, each have a
     * single-character display name.
     */
    public static final int LEFT_BRACE = 42;
    public static final int RIGHT_BRACE = 43;
    public static final int LEFT_PAREN = 44;
    public static final int RIGHT_PAREN = 45;
    public static final int COLON = 46;
    public static final int PLUS = 47;
    /**
     * The comment, whitespace and newline ids, 48 to 51, lie inside the range that isPrecious
     * accepts.
     */
    public static final int MULTILINE_COMMENT = 48;
    public static final int SINGLE_LINE_COMMENT = 49;
    public static final int WHITESPACE = 50;
    public static final int NEWLINE = 51;
    public static final int MODEL = 52;
    public static final int DOT = 53;
    public static final int COMMA = 54;
    /**
     * These tables are static and final and are assigned only in the static block at the end of
     * the class. Java runs that block once, when the class is initialized, before any constructor
     * can use the tables. All lexer instances share the same arrays.
     */
    private static final byte[] CHAR_CLASS_TABLE;
    private static final char[] RANGE_TABLE;
    /**
     * Unlike the other tables, this one is public. The KeywordToken entries in STATE_TABLE also
     * reference it.
     */
    public static final Keyword[] KEYWORDS;
    private static final DfaState[] STATE_TABLE;
    private static final String[] TOKEN_NAMES;

    public ArchitectureLexerBase()
    {
        // The arguments are the shared static tables plus the fixed values 0 and 1. The
        // constructor itself does no other work.
        super(STATE_TABLE, 0, 1, CHAR_CLASS_TABLE, RANGE_TABLE, TOKEN_NAMES);
    }

    @Override
    public boolean isVariable(final int token)
    {
        // True only for IDENT, STRING, NUMBER and DOLLAR, ids 2 to 5. For example, isVariable(4)
        // is true and isVariable(6), which is ARTIFACT, is false. The bounds are literal numbers,
        // so renumbering the constants means updating them here.
        return token >= 2 && token <= 5;
    }

    @Override
    public boolean isPrecious(final int token)
    {
        // True for ids 2 to 52, which is IDENT through MODEL, including the comment, whitespace
        // and newline ids. The ids 0 and 1 and any id above 52 give false. For example,
        // isPrecious(52) is true and isPrecious(53) is false. Like isVariable, the bounds are
        // literals tied to the current numbering.
        return token >= 2 && token <= 52;
    }

    static
    {
        CHAR_CLASS_TABLE = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 0, 1, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 1, 0, 4, 0, 5, 0, 0, 0, 6, 7, 8, 9, 10, 11, 12, 13, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 15, 0, 0, 0, 0,
                0, 0, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 0,
                17, 0, 0, 16, 0, 16, 16, 16, 18, 19, 16, 16, 16, 16, 16, 16, 20, 21, 16, 22, 16, 16, 16, 16, 16, 16, 16, 16, 16,
                16, 16, 23, 0, 24, 0, 0 };
        RANGE_TABLE = new char[] { '\u0080', '\uffff', (char) 0 };
        // Each Keyword pairs a reserved word with its token id, and the entries are in ascending
        // string order. For example, "connect" comes before "connection-scheme", which comes
        // before "connector". Hyphenated words such as "dependency-types" are single entries.
        // Adding a keyword takes a new id constant, an entry here and a display name at the
        // matching TOKEN_NAMES index.
        KEYWORDS = new Keyword[] {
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
        // The entries are positional and DfaLexer receives the whole array. Each entry pairs a
        // byte row, or null, with a KeywordToken, a plain Token or null. The KeywordToken entries
        // all pass IDENT together with KEYWORDS. The plain Token entries name one fixed id:
        // STRING, NUMBER, DOLLAR, MODEL, a punctuation id, 1 or -1.
        STATE_TABLE = new DfaState[] {
                new DfaState(new byte[] { -1, 8, 9, 10, 18, 23, 26, 27, -1, 29, 31, -1, 30, 11, 22, 28, 2, -1, 2, 2, 2, 2, 2, 24,
                        25 }, null),
                new DfaState(new byte[] { -1, 8, 9, 10, 18, 23, 26, 27, -1, 29, 31, -1, 30, 11, 22, 28, 2, -1, 2, 2, 2, 3, 2, 24,
                        25 }, null),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 2, -1, -1, 2, -1, 2, -1, 2, 2, 2, 2, 2 },
                        new KeywordToken(IDENT, KEYWORDS, false)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 2, -1, -1, 2, -1, 2, -1, 2, 2, 2, 2, 4 },
                        new KeywordToken(IDENT, KEYWORDS, false)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 2, -1, -1, 2, -1, 2, -1, 5, 2, 2, 2, 2 },
                        new KeywordToken(IDENT, KEYWORDS, false)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 2, -1, -1, 2, -1, 2, -1, 2, 6, 2, 2, 2 },
                        new KeywordToken(IDENT, KEYWORDS, false)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 2, -1, -1, 2, -1, 2, -1, 2, 2, 7, 2, 2 },
                        new KeywordToken(IDENT, KEYWORDS, false)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 2, -1, -1, 2, -1, 2, -1, 2, 2, 2, 2, 2 },
                        new Token(MODEL)),
                new DfaState(new byte[] { -1, 8 }, new Token(-1)),
                new DfaState(null, new Token(-1)),
                new DfaState(new byte[] { -1, -1, 9 }, new Token(-1)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, 15, -1, -1, -1, -1, 12 }, null),
                new DfaState(new byte[] { 12, 12, 14, 13, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12,
                        12, 12, 12 }, new Token(-1)),
                new DfaState(new byte[] { -1, -1, 14 }, new Token(-1)),
                new DfaState(null, new Token(-1)),
                new DfaState(new byte[] { 15, 15, 15, 15, 15, 15, 15, 15, 16, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15,
                        15, 15, 15 }, null),
                new DfaState(new byte[] { 15, 15, 15, 15, 15, 15, 15, 15, 16, 15, 15, 15, 15, 17, 15, 15, 15, 15, 15, 15, 15, 15,
                        15, 15, 15 }, null),
                new DfaState(null, new Token(-1)),
                new DfaState(new byte[] { 18, 18, 21, 21, 20, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 19, 18, 18, 18, 18,
                        18, 18, 18 }, null),
                new DfaState(new byte[] { 18, 18, 21, 21, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18,
                        18, 18, 18 }, null),
                new DfaState(null, new Token(STRING)),
                new DfaState(null, new Token(1)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 22 }, new Token(NUMBER)),
                new DfaState(null, new Token(DOLLAR)),
                new DfaState(null, new Token(LEFT_BRACE)),
                new DfaState(null, new Token(RIGHT_BRACE)),
                new DfaState(null, new Token(LEFT_PAREN)),
                new DfaState(null, new Token(RIGHT_PAREN)),
                new DfaState(null, new Token(COLON)),
                new DfaState(null, new Token(PLUS)),
                new DfaState(null, new Token(DOT)),
                new DfaState(null, new Token(COMMA)) };
        // Holds one entry for every id from 0 to 54. Keyword and punctuation names are quoted,
        // such as "'artifact'" at index 6. IDENT, STRING, NUMBER, the comment and whitespace ids
        // and MODEL appear unquoted.
        TOKEN_NAMES = new String[] { "'<eof>'", "'<error>'", "IDENT", "STRING", "NUMBER", "'$'", "'artifact'", "'extend'",
                "'include'", "'exclude'", "'exposed'", "'strong'", "'interface'", "'connector'", "'export'", "'apply'", "'all'",
                "'any'", "'public'", "'hidden'", "'local'", "'dependency-types'", "'disconnect'", "'connect'", "'from'", "'to'",
                "'override'", "'connection-scheme'", "'using'", "'target'", "'require'", "'class'", "'optional'", "'deprecated'",
                "'unrestricted'", "'relaxed'", "'strict'", "'template'", "'transitively'", "'priority'", "'and'", "'not'", "'{'",
                "'}'", "'('", "')'", "':'", "'+'", "MULTILINE_COMMENT", "SINGLE_LINE_COMMENT", "WHITESPACE", "NEWLINE", "MODEL",
                "'.'", "','" };
    }
}
