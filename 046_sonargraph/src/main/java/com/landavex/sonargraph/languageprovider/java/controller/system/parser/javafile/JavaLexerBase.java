/*
 * Tokenizes Java source text with a table-driven automaton: the constructor hands the static
 * tables to the DfaLexer base, which drives scanning, and the two overrides classify token numbers
 * by range. Words matched by the identifier state are resolved through KEYWORDS, and forms matched
 * by the annotation state through ANNOTATION_KEYWORDS. Every token number below has a fixed role:
 * it is an index into TOKEN_NAMES, a value stored in the Token objects of STATE_TABLE and in
 * Keyword entries, and a bound in the range checks. Renumbering or inserting a constant therefore
 * means updating all of these together.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.lexer.DfaLexer;
import com.landavex.javapg.runtime.lexer.DfaState;
import com.landavex.javapg.runtime.lexer.Keyword;
import com.landavex.javapg.runtime.lexer.KeywordToken;
import com.landavex.javapg.runtime.lexer.Token;

/**
 * Adds no instance state beyond the base class, so one instance's behaviour comes entirely from
 * the shared static tables and the two range overrides.
 */
public class JavaLexerBase extends DfaLexer
{
    /**
     * Token numbers start at 2 because TOKEN_NAMES reserves indices 0 and 1 for the end-of-input
     * and error names; each constant's value must equal the index of its display name in
     * TOKEN_NAMES.
     */
    public static final int IDENT = 2;
    /**
     * Shown as "ANNOTATION" rather than its constant name in TOKEN_NAMES, so messages built from
     * that table use the shorter spelling.
     */
    public static final int KWANNOTATION = 3;
    public static final int CHARLIT = 4;
    public static final int STRINGLIT = 5;
    public static final int INTLIT = 6;
    public static final int FLOATLIT = 7;
    /**
     * Neither KEYWORDS nor STATE_TABLE produces EMPTY_BRACKETS_FOLLOWED_BY_DOT, EMPTY_BRACKETS or
     * QIDENT, so within this class these numbers only name token kinds and bound the isVariable
     * range.
     */
    public static final int EMPTY_BRACKETS_FOLLOWED_BY_DOT = 8;
    public static final int EMPTY_BRACKETS = 9;
    public static final int QIDENT = 10;
    /**
     * The block from ABSTRACT to YIELD holds the keyword kinds that fall inside the isPrecious
     * range, unlike the keywords numbered from BREAK upward.
     */
    public static final int ABSTRACT = 11;
    public static final int BOOLEAN = 12;
    public static final int BYTE = 13;
    public static final int CASE = 14;
    public static final int CHAR = 15;
    public static final int DEFAULT = 16;
    public static final int DOUBLE = 17;
    public static final int FALSE = 18;
    public static final int FINAL = 19;
    public static final int FLOAT = 20;
    public static final int KWINSTANCEOF = 21;
    public static final int INT = 22;
    public static final int LONG = 23;
    public static final int NATIVE = 24;
    public static final int NEW = 25;
    public static final int NULL = 26;
    public static final int PRIVATE = 27;
    public static final int PROTECTED = 28;
    public static final int PUBLIC = 29;
    public static final int SHORT = 30;
    public static final int STATIC = 31;
    public static final int STRICTFP = 32;
    public static final int SUPER = 33;
    public static final int SYNCHRONIZED = 34;
    public static final int THIS = 35;
    public static final int THROWS = 36;
    public static final int TRANSIENT = 37;
    public static final int TRUE = 38;
    public static final int VOID = 39;
    public static final int VOLATILE = 40;
    public static final int CLASS = 41;
    public static final int ASSERT = 42;
    public static final int ENUM = 43;
    public static final int SEALED = 44;
    public static final int RECORD = 45;
    public static final int PERMITS = 46;
    public static final int YIELD = 47;
    /**
     * Operators and separators from LBRACKET to URSHIFT_ASS, plus DIAMOND, VARARGS, ARROW and
     * DOUBLE_COLON, are produced by accepting states in STATE_TABLE.
     */
    public static final int LBRACKET = 48;
    public static final int ASSIGN = 49;
    public static final int GT = 50;
    public static final int LT = 51;
    public static final int NOT = 52;
    public static final int NEGATE = 53;
    public static final int QMARK = 54;
    public static final int COLON = 55;
    public static final int EQUALS = 56;
    public static final int LE = 57;
    public static final int GE = 58;
    public static final int NE = 59;
    public static final int LOG_AND = 60;
    public static final int LOG_OR = 61;
    public static final int INCR = 62;
    public static final int DECR = 63;
    public static final int PLUS = 64;
    public static final int MINUS = 65;
    public static final int MULT = 66;
    public static final int DIV = 67;
    public static final int AND = 68;
    public static final int OR = 69;
    public static final int XOR = 70;
    public static final int MOD = 71;
    public static final int LSHIFT = 72;
    public static final int RSHIFT = 73;
    public static final int URSHIFT = 74;
    public static final int PLUS_ASS = 75;
    public static final int MINUS_ASS = 76;
    public static final int MULT_ASS = 77;
    public static final int DIV_ASS = 78;
    public static final int AND_ASS = 79;
    public static final int OR_ASS = 80;
    public static final int XOR_ASS = 81;
    public static final int MOD_ASS = 82;
    public static final int LSHIFT_ASS = 83;
    public static final int RSHIFT_ASS = 84;
    public static final int URSHIFT_ASS = 85;
    public static final int DIAMOND = 86;
    public static final int VARARGS = 87;
    public static final int ARROW = 88;
    public static final int DOUBLE_COLON = 89;
    /**
     * LT_TYPE through VARARGS_ANNOTATION have no keyword entry and no state in STATE_TABLE here,
     * yet VARARGS_ANNOTATION at 99 is the upper bound of isPrecious, so any new precious kind must
     * be numbered at or below it.
     */
    public static final int LT_TYPE = 90;
    public static final int GT_TYPE = 91;
    public static final int LAMBDA_LPAREN = 92;
    public static final int LAMBDA_RPAREN = 93;
    public static final int CAST_LPAREN = 94;
    public static final int CAST_RPAREN = 95;
    public static final int VAR = 96;
    public static final int CASE_ARROW = 97;
    public static final int NONSEALED = 98;
    public static final int VARARGS_ANNOTATION = 99;
    /**
     * From BREAK to DOT_AT every kind lies above the isPrecious bound, so these keywords and
     * separators are classified as not precious.
     */
    public static final int BREAK = 100;
    public static final int CATCH = 101;
    public static final int CONTINUE = 102;
    public static final int DO = 103;
    public static final int ELSE = 104;
    public static final int EXTENDS = 105;
    public static final int FINALLY = 106;
    public static final int FOR = 107;
    public static final int IF = 108;
    public static final int IMPLEMENTS = 109;
    public static final int IMPORT = 110;
    public static final int INTERFACE = 111;
    public static final int PACKAGE = 112;
    public static final int RETURN = 113;
    public static final int SWITCH = 114;
    public static final int THROW = 115;
    public static final int TRY = 116;
    public static final int WHILE = 117;
    public static final int KWINTERFACE = 118;
    public static final int DOT = 119;
    public static final int SEMICOLON = 120;
    public static final int LPAREN = 121;
    public static final int RPAREN = 122;
    public static final int LBRACE = 123;
    public static final int RBRACE = 124;
    public static final int RBRACKET = 125;
    public static final int COMMA = 126;
    public static final int DOT_AT = 127;
    /**
     * Passed to the base constructor together with RANGE_TABLE; each byte in it is used as a
     * column in the state byte arrays.
     */
    private static final byte[] CHAR_CLASS_TABLE;
    private static final char[] RANGE_TABLE;
    /**
     * Public so other code can reuse the keyword spellings; it must be assigned before
     * STATE_TABLE, whose identifier state captures this array reference.
     */
    public static final Keyword[] KEYWORDS;
    public static final Keyword[] ANNOTATION_KEYWORDS;
    /**
     * Built last in the static block because its KeywordToken entries take KEYWORDS and
     * ANNOTATION_KEYWORDS; were it built first, those arguments would still be null.
     */
    private static final DfaState[] STATE_TABLE;
    /**
     * Indexed directly by token number, so its length of 128 must stay one more than the largest
     * constant, DOT_AT at 127.
     */
    private static final String[] TOKEN_NAMES;

    /**
     * All instances share the same static tables; the two zero arguments are passed unchanged to
     * DfaLexer.
     */
    public JavaLexerBase()
    {
        super(STATE_TABLE, 0, 0, CHAR_CLASS_TABLE, RANGE_TABLE, TOKEN_NAMES);
    }

    /**
     * The range 2 to 10 covers nine kinds: IDENT, KWANNOTATION, the four literal kinds, both
     * empty-bracket kinds and QIDENT. For example, STRINGLIT at 5 passes while ABSTRACT at 11 does
     * not.
     */
    @Override
    public boolean isVariable(final int token)
    {
        return token >= IDENT && token <= QIDENT;
    }

    /**
     * The range 2 to 99 covers identifiers, literals, the keywords from ABSTRACT to YIELD, the
     * operators, and the kinds up to VARARGS_ANNOTATION; BREAK at 100 through DOT_AT at 127 fall
     * outside. Since the test is purely numeric, moving a constant across either bound changes how
     * it is classified.
     */
    @Override
    public boolean isPrecious(final int token)
    {
        return token >= IDENT && token <= VARARGS_ANNOTATION;
    }

    /**
     * Assignment order matters: KEYWORDS and ANNOTATION_KEYWORDS are built before STATE_TABLE
     * because it stores references to both, and every table must be ready before the first
     * constructor call reads them.
     */
    static
    {
        // Values are class indices shared with the columns of every state byte array, so editing
        // one entry changes how that character moves through all states.
        CHAR_CLASS_TABLE = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 0, 1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 1, 3, 4, 0, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 18, 18, 18, 18, 18, 18,
                18, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 26, 28, 29, 28, 5, 5, 5, 5, 5, 30, 5, 5, 5, 5, 5, 5, 5, 5,
                5, 5, 5, 31, 5, 5, 32, 33, 34, 35, 36, 0, 26, 27, 26, 28, 29, 28, 5, 5, 5, 5, 5, 30, 5, 5, 5, 5, 5, 5,
                5, 5, 5, 5, 5, 31, 5, 5, 37, 38, 39, 40, 0 };
        RANGE_TABLE = new char[] { '\u0080', '\uffff', (char) 5 };
        // Listed in alphabetical order of spelling. Four entries (permits, record, sealed and
        // yield, the words Java treats as contextual) pack two kinds into one int because << binds
        // tighter than |. For permits, 46 | (2 << 12) = 46 | 8192 = 8238; 8238 & 0xFFF gives back
        // 46 and 8238 >> 12 gives back IDENT. This works only while every constant stays below
        // 4096.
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
                new Keyword("permits", PERMITS | IDENT << 12),
                new Keyword("private", PRIVATE),
                new Keyword("protected", PROTECTED),
                new Keyword("public", PUBLIC),
                new Keyword("record", RECORD | IDENT << 12),
                new Keyword("return", RETURN),
                new Keyword("sealed", SEALED | IDENT << 12),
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
                new Keyword("while", WHILE),
                new Keyword("yield", YIELD | IDENT << 12) };
        // The leading @ is part of the spelling, so this entry is matched only in the
        // annotation-form state, not by the IDENT state.
        ANNOTATION_KEYWORDS = new Keyword[] { new Keyword("@interface", KWINTERFACE) };
        // Each entry pairs a byte array of next-state indices with the Token reported for that
        // state; null appears in both positions. Indices point into this same array, so removing
        // or reordering an entry means renumbering every reference to it. Java bytes are signed,
        // so no state index above 127 can be stored. The IDENT and KWANNOTATION entries use
        // KeywordToken with the matching keyword array, and the other accepting entries use plain
        // Token with the constants above.
        STATE_TABLE = new DfaState[] {
                new DfaState(new byte[] { -1, 1, 1, 7, 64, 2, 18, 15, 74, 21, 22, 13, 11, 26, 12, 19, 14, 54, 55, 10, 20, 6, 4, 5, 9, 82, 2, 2, 2, 2, 2, 2, 3, -1, 25, 17, 2, 23, 16, 24, 8 }, null),
                new DfaState(new byte[] { -1, 1, 1 }, new Token(-1)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, 2, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 2, 2, -1, -1, -1, -1, -1, -1, -1, 2, 2, 2, 2, 2, 2, -1, -1, -1, -1, 2 }, new KeywordToken(IDENT, KEYWORDS, false)),
                new DfaState(null, new Token(LBRACKET)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 27 }, new Token(ASSIGN)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 29, 36 }, new Token(GT)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 35, 28, 45 }, new Token(LT)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 30 }, new Token(NOT)),
                new DfaState(null, new Token(NEGATE)),
                new DfaState(null, new Token(QMARK)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 47 }, new Token(COLON)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 33, -1, -1, -1, -1, -1, -1, -1, -1, -1, 37 }, new Token(PLUS)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 34, -1, -1, -1, -1, -1, -1, -1, 38, 46 }, new Token(MINUS)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 39 }, new Token(MULT)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 79, -1, -1, -1, -1, 78, -1, -1, -1, -1, -1, 40 }, new Token(DIV)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, 31, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 41 }, new Token(AND)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 42, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 32 }, new Token(OR)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 43 }, new Token(XOR)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 44 }, new Token(MOD)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 51, -1, 56, 56 }, new Token(DOT)),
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
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 49 }, new Token(LSHIFT)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 50, 48 }, new Token(RSHIFT)),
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
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 53 }, new Token(URSHIFT)),
                new DfaState(null, new Token(LSHIFT_ASS)),
                new DfaState(null, new Token(RSHIFT_ASS)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 52 }, null),
                new DfaState(null, new Token(VARARGS)),
                new DfaState(null, new Token(URSHIFT_ASS)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 56, -1, 55, 55, -1, -1, -1, -1, -1, -1, -1, -1, 62, 61, 57, 60, 62, -1, -1, -1, -1, 55 }, new Token(INTLIT)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 56, -1, 55, 55, -1, -1, -1, -1, -1, -1, -1, -1, -1, 61, 57, 60, -1, -1, -1, -1, -1, 55 }, new Token(INTLIT)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 56, 56, -1, -1, -1, -1, -1, -1, -1, -1, -1, 61, 57, -1, -1, -1, -1, -1, -1, 56 }, new Token(FLOATLIT)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 58, -1, 58, -1, -1, 59, 59 }, null),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 59, 59 }, null),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 59, 59, -1, -1, -1, -1, -1, -1, -1, -1, -1, 61, -1, -1, -1, -1, -1, -1, -1, 59 }, new Token(FLOATLIT)),
                new DfaState(null, new Token(INTLIT)),
                new DfaState(null, new Token(FLOATLIT)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 63, 63, -1, -1, -1, -1, -1, -1, -1, 63, 63, 63, 63, -1, -1, -1, -1, -1, -1, 63 }, null),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 63, 63, -1, -1, -1, -1, -1, -1, -1, 63, 63, 63, 63, 60, -1, -1, -1, -1, -1, 63 }, new Token(INTLIT)),
                new DfaState(new byte[] { 65, 65, -1, 65, 68, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 66, 65, 65, 65, 65, 65, 65, 65 }, null),
                new DfaState(new byte[] { 65, 65, -1, 65, 67, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 66, 65, 65, 65, 65, 65, 65, 65 }, null),
                new DfaState(new byte[] { 65, 65, -1, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65 }, null),
                new DfaState(null, new Token(STRINGLIT)),
                new DfaState(new byte[] { -1, -1, -1, -1, 69 }, new Token(STRINGLIT)),
                new DfaState(new byte[] { 69, 69, 69, 69, 71, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 70, 69, 69, 69, 69, 69, 69, 69 }, null),
                new DfaState(new byte[] { 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69 }, null),
                new DfaState(new byte[] { 69, 69, 69, 69, 72, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 70, 69, 69, 69, 69, 69, 69, 69 }, null),
                new DfaState(new byte[] { 69, 69, 69, 69, 73, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 69, 70, 69, 69, 69, 69, 69, 69, 69 }, null),
                new DfaState(null, new Token(STRINGLIT)),
                new DfaState(new byte[] { 76, 76, -1, 76, 76, 76, 76, 76, -1, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 75, 76, 76, 76, 76, 76, 76, 76 }, null),
                new DfaState(new byte[] { 76, 76, -1, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76 }, null),
                new DfaState(new byte[] { 76, 76, -1, 76, 76, 76, 76, 76, 77, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76, 76 }, null),
                new DfaState(null, new Token(CHARLIT)),
                new DfaState(new byte[] { 78, 78, -1, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78, 78 }, new Token(-1)),
                new DfaState(new byte[] { 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 80, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79 }, null),
                new DfaState(new byte[] { 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 80, 79, 79, 79, 79, 81, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79 }, null),
                new DfaState(null, new Token(-1)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, 83, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 83, 83, 83, 83, 83, 83, -1, -1, -1, -1, 83 }, null),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, 83, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 83, 83, -1, -1, -1, -1, -1, -1, -1, 83, 83, 83, 83, 83, 83, -1, -1, -1, -1, 83 }, new KeywordToken(KWANNOTATION, ANNOTATION_KEYWORDS, false)) };
        // Entry i names token i: for example, index 49 is "'='" for ASSIGN, and index 127 is
        // "DOT_AT". Operator kinds are quoted with their source spelling, while kinds without
        // fixed spelling appear by name.
        TOKEN_NAMES = new String[] { "'<eof>'", "'<error>'", "IDENT", "ANNOTATION", "CHARLIT", "STRINGLIT", "INTLIT",
                "FLOATLIT", "EMPTY_BRACKETS_FOLLOWED_BY_DOT", "EMPTY_BRACKETS", "QIDENT", "ABSTRACT", "BOOLEAN", "BYTE",
                "CASE", "CHAR", "DEFAULT", "DOUBLE", "FALSE", "FINAL", "FLOAT", "KWINSTANCEOF", "INT", "LONG", "NATIVE",
                "NEW", "NULL", "PRIVATE", "PROTECTED", "PUBLIC", "SHORT", "STATIC", "STRICTFP", "SUPER", "SYNCHRONIZED",
                "THIS", "THROWS", "TRANSIENT", "TRUE", "VOID", "VOLATILE", "CLASS", "ASSERT", "ENUM", "SEALED",
                "RECORD", "PERMITS", "YIELD", "'['", "'='", "'>'", "'<'", "'!'", "'~'", "'?'", "':'", "'=='", "'<='",
                "'>='", "'!='", "'&&'", "'||'", "'++'", "'--'", "'+'", "'-'", "'*'", "'/'", "'&'", "'|'", "'^'", "'%'",
                "'<<'", "'>>'", "'>>>'", "'+='", "'-='", "'*='", "'/='", "'&='", "'|='", "'^='", "'%='", "'<<='",
                "'>>='", "'>>>='", "'<>'", "'...'", "'->'", "'::'", "LT_TYPE", "GT_TYPE", "LAMBDA_LPAREN",
                "LAMBDA_RPAREN", "CAST_LPAREN", "CAST_RPAREN", "VAR", "CASE_ARROW", "NONSEALED", "VARARGS_ANNOTATION",
                "'break'", "'catch'", "'continue'", "'do'", "'else'", "'extends'", "'finally'", "'for'", "'if'",
                "'implements'", "'import'", "'interface'", "'package'", "'return'", "'switch'", "'throw'", "'try'",
                "'while'", "'@interface'", "'.'", "';'", "'('", "')'", "'{'", "'}'", "']'", "','", "DOT_AT" };
    }
}
