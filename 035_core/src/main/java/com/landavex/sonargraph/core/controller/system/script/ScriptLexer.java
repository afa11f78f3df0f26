/*
 * Table-driven lexer for a script language whose keywords and operators match Java's. The
 * constructor hands a DFA state table, two character tables and the token names to DfaLexer, and
 * two predicates sort token numbers by range. All tables are static and built once in the class
 * initializer, so every instance shares them. Token numbers are positional: each constant is the
 * index of its name in TOKEN_NAMES, and isVariable and isPrecious each test one contiguous block
 * of them. Renumbering or inserting a constant therefore shifts both the names and those ranges.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.javapg.runtime.lexer.DfaLexer;
import com.landavex.javapg.runtime.lexer.DfaState;
import com.landavex.javapg.runtime.lexer.Keyword;
import com.landavex.javapg.runtime.lexer.KeywordToken;
import com.landavex.javapg.runtime.lexer.Token;

public class ScriptLexer extends DfaLexer
{
    /**
     * Numbering starts at 2 because TOKEN_NAMES gives index 0 to end of input and index 1 to an
     * error. IDENT through FLOATLIT (2 to 7) form the exact range that isVariable accepts.
     */
    public static final int IDENT = 2;
    /**
     * Its display name in TOKEN_NAMES is ANNOTATION, not KWANNOTATION. It is the token of row 86
     * of STATE_TABLE, the row built with ANNOTATION_KEYWORDS.
     */
    public static final int KWANNOTATION = 3;
    public static final int CHARLIT = 4;
    public static final int STRINGLIT = 5;
    public static final int INTLIT = 6;
    public static final int FLOATLIT = 7;
    /**
     * ABSTRACT through ENUM (8 to 39) are keywords listed in KEYWORDS. Because they lie below
     * END_CLOSURE, isPrecious returns true for them, unlike the keywords numbered from 88.
     */
    public static final int ABSTRACT = 8;
    public static final int BOOLEAN = 9;
    public static final int BYTE = 10;
    public static final int CHAR = 11;
    public static final int DEFAULT = 12;
    public static final int DOUBLE = 13;
    public static final int FALSE = 14;
    public static final int FINAL = 15;
    public static final int FLOAT = 16;
    public static final int KWINSTANCEOF = 17;
    public static final int INT = 18;
    public static final int LONG = 19;
    public static final int NATIVE = 20;
    public static final int NEW = 21;
    public static final int NULL = 22;
    public static final int PRIVATE = 23;
    public static final int PROTECTED = 24;
    public static final int PUBLIC = 25;
    public static final int SHORT = 26;
    public static final int STATIC = 27;
    public static final int STRICTFP = 28;
    public static final int SUPER = 29;
    public static final int SYNCHRONIZED = 30;
    public static final int THIS = 31;
    public static final int THROWS = 32;
    public static final int TRANSIENT = 33;
    public static final int TRUE = 34;
    public static final int VOID = 35;
    public static final int VOLATILE = 36;
    public static final int CLASS = 37;
    public static final int ASSERT = 38;
    public static final int ENUM = 39;
    /**
     * LBRACKET through DOUBLE_COLON (40 to 81) are operators and punctuation. Each of them is the
     * token of its own row in STATE_TABLE.
     */
    public static final int LBRACKET = 40;
    public static final int ASSIGN = 41;
    public static final int GT = 42;
    public static final int LT = 43;
    public static final int NOT = 44;
    public static final int NEGATE = 45;
    public static final int QMARK = 46;
    public static final int COLON = 47;
    public static final int EQUALS = 48;
    public static final int LE = 49;
    public static final int GE = 50;
    public static final int NE = 51;
    public static final int LOG_AND = 52;
    public static final int LOG_OR = 53;
    public static final int INCR = 54;
    public static final int DECR = 55;
    public static final int PLUS = 56;
    public static final int MINUS = 57;
    public static final int MULT = 58;
    public static final int DIV = 59;
    public static final int AND = 60;
    public static final int OR = 61;
    public static final int XOR = 62;
    public static final int MOD = 63;
    public static final int LSHIFT = 64;
    public static final int RSHIFT = 65;
    public static final int URSHIFT = 66;
    public static final int PLUS_ASS = 67;
    public static final int MINUS_ASS = 68;
    public static final int MULT_ASS = 69;
    public static final int DIV_ASS = 70;
    public static final int AND_ASS = 71;
    public static final int OR_ASS = 72;
    public static final int XOR_ASS = 73;
    public static final int MOD_ASS = 74;
    public static final int LSHIFT_ASS = 75;
    public static final int RSHIFT_ASS = 76;
    public static final int URSHIFT_ASS = 77;
    public static final int DIAMOND = 78;
    public static final int VARARGS = 79;
    public static final int ARROW = 80;
    public static final int DOUBLE_COLON = 81;
    /**
     * MULTILINE_COMMENT through END_CLOSURE (82 to 87) close the range isPrecious accepts.
     * END_CLOSURE is that range's upper bound, so a constant numbered after it falls outside the
     * range unless the comparison there changes too.
     */
    public static final int MULTILINE_COMMENT = 82;
    public static final int SINGLE_LINE_COMMENT = 83;
    public static final int WHITESPACE = 84;
    public static final int NEWLINE = 85;
    public static final int BEGIN_CLOSURE = 86;
    public static final int END_CLOSURE = 87;
    /**
     * BREAK through WHILE (88 to 106) are the remaining keywords in KEYWORDS. Because they sit
     * above END_CLOSURE, isPrecious rejects them: isPrecious(IF), with IF at 97, is false.
     */
    public static final int BREAK = 88;
    public static final int CASE = 89;
    public static final int CATCH = 90;
    public static final int CONTINUE = 91;
    public static final int DO = 92;
    public static final int ELSE = 93;
    public static final int EXTENDS = 94;
    public static final int FINALLY = 95;
    public static final int FOR = 96;
    public static final int IF = 97;
    public static final int IMPLEMENTS = 98;
    public static final int IMPORT = 99;
    public static final int INTERFACE = 100;
    public static final int PACKAGE = 101;
    public static final int RETURN = 102;
    public static final int SWITCH = 103;
    public static final int THROW = 104;
    public static final int TRY = 105;
    public static final int WHILE = 106;
    /**
     * The only entry of ANNOTATION_KEYWORDS. At 107 it lies outside both ranges tested by
     * isVariable and isPrecious.
     */
    public static final int KWINTERFACE = 107;
    /**
     * DOT through COMMA (108 to 115) end the numbering. COMMA, at 115, is the last index of
     * TOKEN_NAMES.
     */
    public static final int DOT = 108;
    public static final int SEMICOLON = 109;
    public static final int LPAREN = 110;
    public static final int RPAREN = 111;
    public static final int LBRACE = 112;
    public static final int RBRACE = 113;
    public static final int RBRACKET = 114;
    public static final int COMMA = 115;
    /**
     * Character-class table passed to DfaLexer. Its values run from 0 to 41, and the longest
     * STATE_TABLE rows hold 42 entries, one for each of those values.
     */
    private static final byte[] CHAR_CLASS_TABLE;
    private static final char[] RANGE_TABLE;
    /**
     * Keyword spellings paired with token numbers. Row 3 of STATE_TABLE, whose token is IDENT, is
     * built with this array.
     */
    public static final Keyword[] KEYWORDS;
    public static final Keyword[] ANNOTATION_KEYWORDS;
    /**
     * Rows of the lexer automaton. Each row pairs a byte array, or null, with the token the row
     * yields, or null.
     */
    private static final DfaState[] STATE_TABLE;
    /**
     * Display names indexed by token number, including the two leading entries for end of input
     * and error.
     */
    private static final String[] TOKEN_NAMES;

    /**
     * Passes the static tables, already built by the class initializer before any constructor can
     * run, to DfaLexer.
     */
    public ScriptLexer()
    {
        super(STATE_TABLE, 0, 0, CHAR_CLASS_TABLE, RANGE_TABLE, TOKEN_NAMES);
    }

    /**
     * True only for IDENT through FLOATLIT, the six tokens numbered 2 to 7. isVariable(STRINGLIT),
     * with 5, is true, while isVariable(ABSTRACT), with 8, and isVariable(0) are false.
     */
    @Override
    public boolean isVariable(final int token)
    {
        return token >= IDENT && token <= FLOATLIT;
    }

    /**
     * True for IDENT through END_CLOSURE, numbers 2 to 87. That covers the literals, the keywords
     * numbered 8 to 39, every operator, and the comment, whitespace, newline and closure tokens.
     * BREAK at 88 and everything above it, such as COMMA at 115, give false, as do 0 and 1.
     */
    @Override
    public boolean isPrecious(final int token)
    {
        return token >= IDENT && token <= END_CLOSURE;
    }

    /**
     * Order matters here: KEYWORDS and ANNOTATION_KEYWORDS are assigned before STATE_TABLE because
     * its KeywordToken rows take those arrays as arguments. If these assignments moved below
     * STATE_TABLE, those rows would receive null.
     */
    static
    {
        CHAR_CLASS_TABLE = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 0, 1, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 1, 4, 5, 0, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 19, 19, 19, 19, 19, 19,
                19, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 27, 29, 30, 29, 6, 6, 6, 6, 6, 31, 6, 6, 6, 6, 6, 6, 6, 6,
                6, 6, 6, 32, 6, 6, 33, 34, 35, 36, 37, 0, 27, 28, 27, 29, 30, 29, 6, 6, 6, 6, 6, 31, 6, 6, 6, 6, 6, 6,
                6, 6, 6, 6, 6, 32, 6, 6, 38, 39, 40, 41, 0 };
        RANGE_TABLE = new char[] { '\u0080', '\uffff', (char) 6 };
        // 51 entries, sorted alphabetically by spelling; they cover the token numbers 8 to 39 and
        // 88 to 106. A new keyword needs both a constant and a name at the matching position in
        // TOKEN_NAMES.
        KEYWORDS = new Keyword[] {
                new Keyword("abstract", ABSTRACT),
                new Keyword("assert", ASSERT),
                new Keyword("boolean", BOOLEAN),
                new Keyword("break", BREAK),
                new Keyword("byte", BYTE),
                new Keyword("case", CASE),
                new Keyword("catch", CATCH),
                new Keyword("char", CHAR),
                new Keyword("class", CLASS),
                new Keyword("continue", CONTINUE),
                new Keyword("default", DEFAULT),
                new Keyword("do", DO),
                new Keyword("double", DOUBLE),
                new Keyword("else", ELSE),
                new Keyword("enum", ENUM),
                new Keyword("extends", EXTENDS),
                new Keyword("false", FALSE),
                new Keyword("final", FINAL),
                new Keyword("finally", FINALLY),
                new Keyword("float", FLOAT),
                new Keyword("for", FOR),
                new Keyword("if", IF),
                new Keyword("implements", IMPLEMENTS),
                new Keyword("import", IMPORT),
                new Keyword("instanceof", KWINSTANCEOF),
                new Keyword("int", INT),
                new Keyword("interface", INTERFACE),
                new Keyword("long", LONG),
                new Keyword("native", NATIVE),
                new Keyword("new", NEW),
                new Keyword("null", NULL),
                new Keyword("package", PACKAGE),
                new Keyword("private", PRIVATE),
                new Keyword("protected", PROTECTED),
                new Keyword("public", PUBLIC),
                new Keyword("return", RETURN),
                new Keyword("short", SHORT),
                new Keyword("static", STATIC),
                new Keyword("strictfp", STRICTFP),
                new Keyword("super", SUPER),
                new Keyword("switch", SWITCH),
                new Keyword("synchronized", SYNCHRONIZED),
                new Keyword("this", THIS),
                new Keyword("throw", THROW),
                new Keyword("throws", THROWS),
                new Keyword("transient", TRANSIENT),
                new Keyword("true", TRUE),
                new Keyword("try", TRY),
                new Keyword("void", VOID),
                new Keyword("volatile", VOLATILE),
                new Keyword("while", WHILE) };
        // A single entry, kept apart from KEYWORDS and used only by the row that yields
        // KWANNOTATION.
        ANNOTATION_KEYWORDS = new Keyword[] { new Keyword("@interface", KWINTERFACE) };
        // The 87 rows, 0 to 86, are referenced by position from inside the byte arrays. For
        // example, row 7, which yields LT, lists rows 36, 29 and 46, which yield LSHIFT, LE and
        // DIAMOND. Inserting or removing a row shifts every such reference. Rows with a null array
        // list no further rows, and rows with a null token, such as row 0, yield none. Several
        // rows yield Token(-1), a number that matches no constant.
        STATE_TABLE = new DfaState[] {
                new DfaState(new byte[] { -1, 1, 2, 2, 8, 65, 3, 19, 16, 75, 22, 23, 14, 12, 27, 13, 20, 15, 55, 56, 11, 21, 7, 5, 6, 10, 85, 3, 3, 3, 3, 3, 3, 4, -1, 26, 18, 3, 24, 17, 25, 9 }, null),
                new DfaState(new byte[] { -1, 1 }, new Token(-1)),
                new DfaState(new byte[] { -1, -1, 2, 2 }, new Token(-1)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, 3, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 3, 3, -1, -1, -1, -1, -1, -1, -1, 3, 3, 3, 3, 3, 3, -1, -1, -1, -1, 3 }, new KeywordToken(IDENT, KEYWORDS, false)),
                new DfaState(null, new Token(LBRACKET)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 28 }, new Token(ASSIGN)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 30, 37 }, new Token(GT)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 36, 29, 46 }, new Token(LT)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 31 }, new Token(NOT)),
                new DfaState(null, new Token(NEGATE)),
                new DfaState(null, new Token(QMARK)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 48 }, new Token(COLON)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 34, -1, -1, -1, -1, -1, -1, -1, -1, -1, 38 }, new Token(PLUS)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 35, -1, -1, -1, -1, -1, -1, -1, 39, 47 }, new Token(MINUS)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 40 }, new Token(MULT)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 82, -1, -1, -1, -1, 79, -1, -1, -1, -1, -1, 41 }, new Token(DIV)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, 32, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 42 }, new Token(AND)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 43, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 33 }, new Token(OR)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 44 }, new Token(XOR)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 45 }, new Token(MOD)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 52, -1, 57, 57 }, new Token(DOT)),
                new DfaState(null, new Token(SEMICOLON)),
                new DfaState(null, new Token(LPAREN)),
                new DfaState(null, new Token(RPAREN)),
                new DfaState(null, new Token(LBRACE)),
                new DfaState(null, new Token(RBRACE)),
                new DfaState(null, new Token(RBRACKET)),
                new DfaState(null, new Token(COMMA)),
                new DfaState(null, new Token(EQUALS)),
                new DfaState(null, new Token(LE)),
                new DfaState(null, new Token(GE)),
                new DfaState(null, new Token(NE)),
                new DfaState(null, new Token(LOG_AND)),
                new DfaState(null, new Token(LOG_OR)),
                new DfaState(null, new Token(INCR)),
                new DfaState(null, new Token(DECR)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 50 }, new Token(LSHIFT)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 51, 49 }, new Token(RSHIFT)),
                new DfaState(null, new Token(PLUS_ASS)),
                new DfaState(null, new Token(MINUS_ASS)),
                new DfaState(null, new Token(MULT_ASS)),
                new DfaState(null, new Token(DIV_ASS)),
                new DfaState(null, new Token(AND_ASS)),
                new DfaState(null, new Token(OR_ASS)),
                new DfaState(null, new Token(XOR_ASS)),
                new DfaState(null, new Token(MOD_ASS)),
                new DfaState(null, new Token(DIAMOND)),
                new DfaState(null, new Token(ARROW)),
                new DfaState(null, new Token(DOUBLE_COLON)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 54 }, new Token(URSHIFT)),
                new DfaState(null, new Token(LSHIFT_ASS)),
                new DfaState(null, new Token(RSHIFT_ASS)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 53 }, null),
                new DfaState(null, new Token(VARARGS)),
                new DfaState(null, new Token(URSHIFT_ASS)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 57, -1, 56, 56, -1, -1, -1, -1, -1, -1, -1, -1, 63, 62, 58, 61, 63, -1, -1, -1, -1, 56 }, new Token(INTLIT)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 57, -1, 56, 56, -1, -1, -1, -1, -1, -1, -1, -1, -1, 62, 58, 61, -1, -1, -1, -1, -1, 56 }, new Token(INTLIT)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 57, 57, -1, -1, -1, -1, -1, -1, -1, -1, -1, 62, 58, -1, -1, -1, -1, -1, -1, 57 }, new Token(FLOATLIT)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 59, -1, 59, -1, -1, 60, 60 }, null),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 60, 60 }, null),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 60, 60, -1, -1, -1, -1, -1, -1, -1, -1, -1, 62, -1, -1, -1, -1, -1, -1, -1, 60 }, new Token(FLOATLIT)),
                new DfaState(null, new Token(INTLIT)),
                new DfaState(null, new Token(FLOATLIT)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 64, 64, -1, -1, -1, -1, -1, -1, -1, 64, 64, 64, 64, -1, -1, -1, -1, -1, -1, 64 }, null),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 64, 64, -1, -1, -1, -1, -1, -1, -1, 64, 64, 64, 64, 61, -1, -1, -1, -1, -1, 64 }, new Token(INTLIT)),
                new DfaState(new byte[] { 66, 66, -1, -1, 66, 69, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 67, 66, 66, 66, 66, 66, 66, 66 }, null),
                new DfaState(new byte[] { 66, 66, -1, -1, 66, 68, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 67, 66, 66, 66, 66, 66, 66, 66 }, null),
                new DfaState(new byte[] { 66, 66, -1, -1, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66 }, null),
                new DfaState(null, new Token(STRINGLIT)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, 70 }, new Token(STRINGLIT)),
                new DfaState(new byte[] { 70, 70, 70, 70, 70, 72, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 71, 70, 70, 70, 70, 70, 70, 70 }, null),
                new DfaState(new byte[] { 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70 }, null),
                new DfaState(new byte[] { 70, 70, 70, 70, 70, 73, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 71, 70, 70, 70, 70, 70, 70, 70 }, null),
                new DfaState(new byte[] { 70, 70, 70, 70, 70, 74, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 70, 71, 70, 70, 70, 70, 70, 70, 70 }, null),
                new DfaState(null, new Token(STRINGLIT)),
                new DfaState(new byte[] { 77, 77, -1, -1, 77, 77, 77, 77, 77, -1, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 76, 77, 77, 77, 77, 77, 77, 77 }, null),
                new DfaState(new byte[] { 77, 77, -1, -1, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77 }, null),
                new DfaState(new byte[] { 77, 77, -1, -1, 77, 77, 77, 77, 77, 78, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77, 77 }, null),
                new DfaState(null, new Token(CHARLIT)),
                new DfaState(new byte[] { 79, 79, 81, 80, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79 }, new Token(-1)),
                new DfaState(new byte[] { -1, -1, 81 }, new Token(-1)),
                new DfaState(null, new Token(-1)),
                new DfaState(new byte[] { 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 83, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82 }, null),
                new DfaState(new byte[] { 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 83, 82, 82, 82, 82, 84, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82, 82 }, null),
                new DfaState(null, new Token(-1)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, 86, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 86, 86, 86, 86, 86, 86, -1, -1, -1, -1, 86 }, null),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, 86, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 86, 86, -1, -1, -1, -1, -1, -1, -1, 86, 86, 86, 86, 86, 86, -1, -1, -1, -1, 86 }, new KeywordToken(KWANNOTATION, ANNOTATION_KEYWORDS, false)) };
        // Position equals token number: TOKEN_NAMES[IDENT] is "IDENT", and
        // TOKEN_NAMES[KWANNOTATION] is "ANNOTATION". TOKEN_NAMES[COMMA], the 116th and last entry,
        // is "','".
        TOKEN_NAMES = new String[] { "'<eof>'", "'<error>'", "IDENT", "ANNOTATION", "CHARLIT", "STRINGLIT", "INTLIT",
                "FLOATLIT", "'abstract'", "'boolean'", "'byte'", "'char'", "'default'", "'double'", "'false'",
                "'final'", "'float'", "'instanceof'", "'int'", "'long'", "'native'", "'new'", "'null'", "'private'",
                "'protected'", "'public'", "'short'", "'static'", "'strictfp'", "'super'", "'synchronized'", "'this'",
                "'throws'", "'transient'", "'true'", "'void'", "'volatile'", "'class'", "'assert'", "'enum'", "'['",
                "'='", "'>'", "'<'", "'!'", "'~'", "'?'", "':'", "'=='", "'<='", "'>='", "'!='", "'&&'", "'||'", "'++'",
                "'--'", "'+'", "'-'", "'*'", "'/'", "'&'", "'|'", "'^'", "'%'", "'<<'", "'>>'", "'>>>'", "'+='", "'-='",
                "'*='", "'/='", "'&='", "'|='", "'^='", "'%='", "'<<='", "'>>='", "'>>>='", "'<>'", "'...'", "'->'",
                "'::'", "MULTILINE_COMMENT", "SINGLE_LINE_COMMENT", "WHITESPACE", "NEWLINE", "BEGIN_CLOSURE",
                "END_CLOSURE", "'break'", "'case'", "'catch'", "'continue'", "'do'", "'else'", "'extends'", "'finally'",
                "'for'", "'if'", "'implements'", "'import'", "'interface'", "'package'", "'return'", "'switch'",
                "'throw'", "'try'", "'while'", "'@interface'", "'.'", "';'", "'('", "')'", "'{'", "'}'", "']'", "','" };
    }
}
