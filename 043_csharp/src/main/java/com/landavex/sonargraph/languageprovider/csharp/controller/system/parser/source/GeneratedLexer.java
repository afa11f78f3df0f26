package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.javapg.runtime.lexer.DfaLexer;
import com.landavex.javapg.runtime.lexer.DfaState;
import com.landavex.javapg.runtime.lexer.Keyword;
import com.landavex.javapg.runtime.lexer.KeywordToken;
import com.landavex.javapg.runtime.lexer.Token;

import java.io.IOException;

/**
 * Adds only token filtering, two mode flags and two cursor helpers to DfaLexer; all recognition
 * comes from the inherited engine, which scan calls first.
 */
public class GeneratedLexer extends DfaLexer
{
    /**
     * IDENT (2) to GENSPEC (11) are the codes isVariable accepts; codes 0 and 1 are not defined
     * here, and TOKEN_NAMES gives them to end of input and error.
     */
    public static final int IDENT = 2;
    public static final int INTEGRAL = 3;
    public static final int FLOAT = 4;
    public static final int CHAR_LITERAL = 5;
    public static final int STRING_LIT = 6;
    public static final int INTERPOLATED_STRING_LITERAL = 7;
    public static final int NUMERIC_LITERAL = 8;
    public static final int FLOAT_LITERAL = 9;
    public static final int RANKSPEC = 10;
    public static final int GENSPEC = 11;
    /**
     * From 12 on, TOKEN_NAMES mostly spells codes as quoted source text, e.g. IS_SHARP as '#' and
     * RBRACKET as ']'.
     */
    public static final int IS_SHARP = 12;
    public static final int RBRACKET = 13;
    /**
     * Each code from ABSTRACT (14) through WHILE (80) has exactly one KEYWORDS entry that holds
     * the code alone.
     */
    public static final int ABSTRACT = 14;
    public static final int AS = 15;
    public static final int BASE = 16;
    public static final int BOOL = 17;
    public static final int CHECKED = 18;
    public static final int CONST = 19;
    public static final int DECIMAL = 20;
    public static final int DELEGATE = 21;
    public static final int ENUM = 22;
    public static final int EVENT = 23;
    public static final int EXPLICIT = 24;
    public static final int EXTERN = 25;
    public static final int FALSE = 26;
    public static final int FIXED = 27;
    public static final int IMPLICIT = 28;
    public static final int IN = 29;
    public static final int INTERNAL = 30;
    public static final int IS = 31;
    public static final int LOCK = 32;
    public static final int NAMEOF = 33;
    public static final int NEW = 34;
    public static final int NULL = 35;
    public static final int OBJECT = 36;
    public static final int OPERATOR = 37;
    public static final int OUT = 38;
    public static final int OVERRIDE = 39;
    public static final int PARAMS = 40;
    public static final int PRIVATE = 41;
    public static final int PROTECTED = 42;
    public static final int PUBLIC = 43;
    public static final int READONLY = 44;
    public static final int REF = 45;
    public static final int SEALED = 46;
    public static final int SIZEOF = 47;
    public static final int STACKALLOC = 48;
    public static final int STATIC = 49;
    public static final int STRING = 50;
    public static final int STRUCT = 51;
    public static final int THIS = 52;
    public static final int TRUE = 53;
    public static final int TYPEOF = 54;
    public static final int UNCHECKED = 55;
    public static final int UNSAFE = 56;
    public static final int USING = 57;
    public static final int VIRTUAL = 58;
    public static final int VOID = 59;
    public static final int VOLATILE = 60;
    public static final int CLASS = 61;
    public static final int BREAK = 62;
    public static final int CASE = 63;
    public static final int CATCH = 64;
    public static final int CONTINUE = 65;
    public static final int DEFAULT = 66;
    public static final int DO = 67;
    public static final int ELSE = 68;
    public static final int FINALLY = 69;
    public static final int FOR = 70;
    public static final int FOREACH = 71;
    public static final int GOTO = 72;
    public static final int IF = 73;
    public static final int INTERFACE = 74;
    public static final int NAMESPACE = 75;
    public static final int RETURN = 76;
    public static final int SWITCH = 77;
    public static final int THROW = 78;
    public static final int TRY = 79;
    public static final int WHILE = 80;
    /**
     * FROM (81) through WHEN (105): each of these 25 codes has a KEYWORDS entry that also carries
     * IDENT packed above the low 12 bits.
     */
    public static final int FROM = 81;
    public static final int YIELD = 82;
    public static final int JOIN = 83;
    public static final int GET = 84;
    public static final int SET = 85;
    public static final int PARTIAL = 86;
    public static final int WHERE = 87;
    public static final int ORDER_BY = 88;
    public static final int LET = 89;
    public static final int ON = 90;
    public static final int EQUALS = 91;
    public static final int INTO = 92;
    public static final int ASCENDING = 93;
    public static final int DESCENDING = 94;
    public static final int SELECT = 95;
    public static final int VAR = 96;
    public static final int GROUP = 97;
    public static final int BY = 98;
    public static final int ADD = 99;
    public static final int REMOVE = 100;
    public static final int ASSEMBLY = 101;
    public static final int MODULE = 102;
    public static final int ASYNC = 103;
    public static final int AWAIT = 104;
    public static final int WHEN = 105;
    /**
     * DOT (106) through ARROW (147) are each produced by at least one state of STATE_TABLE rather
     * than through KEYWORDS.
     */
    public static final int DOT = 106;
    public static final int LBRACKET = 107;
    public static final int ASSIGN = 108;
    public static final int GT = 109;
    public static final int LT = 110;
    public static final int NOT = 111;
    public static final int NEGATE = 112;
    public static final int QMARK = 113;
    public static final int CONDITIONAL_DOT = 114;
    public static final int COLON = 115;
    public static final int DOUBLE_COLON = 116;
    public static final int EQ = 117;
    public static final int LE = 118;
    public static final int GE = 119;
    public static final int NOT_EQUAL = 120;
    public static final int LOG_AND = 121;
    public static final int LOG_OR = 122;
    public static final int INCR = 123;
    public static final int DECREMENT = 124;
    public static final int PLUS = 125;
    public static final int MINUS = 126;
    public static final int MULT = 127;
    public static final int DIV = 128;
    public static final int AND = 129;
    public static final int OR = 130;
    public static final int XOR = 131;
    public static final int MOD = 132;
    public static final int LSHIFT = 133;
    public static final int RSHIFT = 134;
    public static final int PLUS_ASSIGN = 135;
    public static final int MINUS_ASSIGN = 136;
    public static final int MULT_ASSIGN = 137;
    public static final int DIV_ASSIGN = 138;
    public static final int AND_ASSIGN = 139;
    public static final int OR_ASSIGN = 140;
    public static final int XOR_ASSIGN = 141;
    public static final int MOD_ASSIGN = 142;
    public static final int LSHIFT_ASSIGN = 143;
    public static final int RSHIFT_ASS = 144;
    public static final int NULL_COALESCE = 145;
    public static final int LAMBDA_OP = 146;
    public static final int ARROW = 147;
    /**
     * NULLABLE (148) through INTERPOLATED_STRING_END (157) have plain names in TOKEN_NAMES instead
     * of quoted spellings; 157 is the upper end of the isPrecious range.
     */
    public static final int NULLABLE = 148;
    public static final int LT_TYPE = 149;
    public static final int GT_TYPE = 150;
    public static final int DEFAULT_CASE = 151;
    public static final int EXTERN_ALIAS = 152;
    public static final int LAMBDA_LPAREN = 153;
    public static final int LAMBDA_RPAREN = 154;
    public static final int CAST_LPAREN = 155;
    public static final int CAST_RPAREN = 156;
    public static final int INTERPOLATED_STRING_END = 157;
    /**
     * NEWLINE (158) and every later code fall outside isPrecious; NEWLINE and WHITESPACE (165) are
     * also the two codes scan can suppress.
     */
    public static final int NEWLINE = 158;
    public static final int SEMICOLON = 159;
    public static final int LBRACE = 160;
    public static final int RBRACE = 161;
    public static final int COMMA = 162;
    public static final int LPAREN = 163;
    public static final int RPAREN = 164;
    public static final int WHITESPACE = 165;
    /**
     * These private tables are read only by the constructor, which hands them to DfaLexer.
     */
    private static final byte[] CHAR_CLASS_TABLE;
    private static final char[] RANGE_TABLE;
    /**
     * Public; state 28's KeywordToken receives this same array.
     */
    public static final Keyword[] KEYWORDS;
    private static final DfaState[] STATE_TABLE;
    private static final String[] TOKEN_NAMES;

    /**
     * With these defaults, scan drops both whitespace and newline tokens until a setter changes
     * them.
     */
    private boolean m_SkipWhitespace = true;
    private boolean m_ReturnNewlines = false;

    public GeneratedLexer()
    {
        // The tables are filled before this runs, since the static initializer completes when the
        // class is initialised, ahead of the first constructor call.
        super(STATE_TABLE, 0, 0, CHAR_CLASS_TABLE, RANGE_TABLE, TOKEN_NAMES);
    }

    @Override
    public boolean isVariable(final int token)
    {
        // True for codes 2 to 11, e.g. STRING_LIT (6) gives true and RBRACKET (13) false;
        // renumbering or inserting a code in this range changes the answer.
        return token >= IDENT && token <= GENSPEC;
    }

    @Override
    public boolean isPrecious(final int token)
    {
        // True for 2 to 157: IS_SHARP (12) and CAST_RPAREN (156) are inside, while 0, 1, NEWLINE,
        // SEMICOLON, the braces, COMMA, the parentheses and WHITESPACE (158 to 165) are outside.
        return token >= IDENT && token <= INTERPOLATED_STRING_END;
    }

    public void setSkipWhitespace(final boolean skipWhitespace)
    {
        // Read on every scan, so it takes effect from the next token; false lets WHITESPACE (165)
        // through.
        m_SkipWhitespace = skipWhitespace;
    }

    public void setReturnNewlines(final boolean returnNewlines)
    {
        m_ReturnNewlines = returnNewlines;
        // The same flag goes to the inherited keyword-search switch, so through this method the
        // two settings always change together.
        setSkipKeywordSearch(returnNewlines);
    }

    public void finishToken()
    {
        // Exposes the inherited setMark under this name; nothing else is done.
        setMark();
    }

    public void shiftTokenEnd(final int delta)
    {
        // Moves the inherited cursor field by delta in place; a negative delta moves it back, and
        // no bounds check is made here.
        cursor += delta;
    }

    @Override
    protected int scan() throws IOException
    {
        // The base class does the matching; this override only decides which results to hide.
        final int token = super.scan();
        // A suppressed token is replaced by -1, the value the states at positions 54 and 96 also
        // carry. With the defaults, both a whitespace run and a newline come back as -1; after
        // setReturnNewlines(true), NEWLINE (158) is returned.
        if ((token == WHITESPACE && m_SkipWhitespace) || (token == NEWLINE && !m_ReturnNewlines))
        {
            return -1;
        }
        return token;
    }

    /**
     * KEYWORDS is assigned before STATE_TABLE because state 28 builds its KeywordToken over that
     * array; the other tables follow in the order the constructor needs them.
     */
    static
    {
        // 128 entries, one for each char code from 0 to 127, each holding a value from 0 to 47.
        CHAR_CLASS_TABLE = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 3, 3, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 1, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 22, 22, 22, 22,
                22, 22, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 30, 32, 33, 32, 34, 34, 34, 34, 34, 35, 36, 34, 34, 34,
                34, 34, 34, 34, 37, 34, 34, 38, 34, 34, 39, 40, 41, 42, 43, 0, 30, 31, 30, 32, 33, 32, 34, 34, 34, 34,
                34, 35, 36, 34, 34, 34, 34, 34, 34, 34, 37, 34, 34, 38, 34, 34, 44, 45, 46, 47, 0 };
        RANGE_TABLE = new char[] { '\u0080', '\uffff', (char) 34 };
        // Words are in ascending alphabetical order. Type names share codes: byte, char, int,
        // long, sbyte, short, uint, ulong and ushort all give INTEGRAL (3), and double and float
        // give FLOAT (4). Entries written CODE | IDENT << 12 pack two codes; add gives 99 | (2 <<
        // 12) = 99 | 8192 = 8291, whose low 12 bits still read 99. Every code is at most 165,
        // below 4096, so the two fields never overlap.
        KEYWORDS = new Keyword[] {
                new Keyword("abstract", ABSTRACT),
                new Keyword("add", ADD | IDENT << 12),
                new Keyword("as", AS),
                new Keyword("ascending", ASCENDING | IDENT << 12),
                new Keyword("assembly", ASSEMBLY | IDENT << 12),
                new Keyword("async", ASYNC | IDENT << 12),
                new Keyword("await", AWAIT | IDENT << 12),
                new Keyword("base", BASE),
                new Keyword("bool", BOOL),
                new Keyword("break", BREAK),
                new Keyword("by", BY | IDENT << 12),
                new Keyword("byte", INTEGRAL),
                new Keyword("case", CASE),
                new Keyword("catch", CATCH),
                new Keyword("char", INTEGRAL),
                new Keyword("checked", CHECKED),
                new Keyword("class", CLASS),
                new Keyword("const", CONST),
                new Keyword("continue", CONTINUE),
                new Keyword("decimal", DECIMAL),
                new Keyword("default", DEFAULT),
                new Keyword("delegate", DELEGATE),
                new Keyword("descending", DESCENDING | IDENT << 12),
                new Keyword("do", DO),
                new Keyword("double", FLOAT),
                new Keyword("else", ELSE),
                new Keyword("enum", ENUM),
                new Keyword("equals", EQUALS | IDENT << 12),
                new Keyword("event", EVENT),
                new Keyword("explicit", EXPLICIT),
                new Keyword("extern", EXTERN),
                new Keyword("false", FALSE),
                new Keyword("finally", FINALLY),
                new Keyword("fixed", FIXED),
                new Keyword("float", FLOAT),
                new Keyword("for", FOR),
                new Keyword("foreach", FOREACH),
                new Keyword("from", FROM | IDENT << 12),
                new Keyword("get", GET | IDENT << 12),
                new Keyword("goto", GOTO),
                new Keyword("group", GROUP | IDENT << 12),
                new Keyword("if", IF),
                new Keyword("implicit", IMPLICIT),
                new Keyword("in", IN),
                new Keyword("int", INTEGRAL),
                new Keyword("interface", INTERFACE),
                new Keyword("internal", INTERNAL),
                new Keyword("into", INTO | IDENT << 12),
                new Keyword("is", IS),
                new Keyword("join", JOIN | IDENT << 12),
                new Keyword("let", LET | IDENT << 12),
                new Keyword("lock", LOCK),
                new Keyword("long", INTEGRAL),
                new Keyword("module", MODULE | IDENT << 12),
                new Keyword("nameof", NAMEOF),
                new Keyword("namespace", NAMESPACE),
                new Keyword("new", NEW),
                new Keyword("null", NULL),
                new Keyword("object", OBJECT),
                new Keyword("on", ON | IDENT << 12),
                new Keyword("operator", OPERATOR),
                new Keyword("orderby", ORDER_BY | IDENT << 12),
                new Keyword("out", OUT),
                new Keyword("override", OVERRIDE),
                new Keyword("params", PARAMS),
                new Keyword("partial", PARTIAL | IDENT << 12),
                new Keyword("private", PRIVATE),
                new Keyword("protected", PROTECTED),
                new Keyword("public", PUBLIC),
                new Keyword("readonly", READONLY),
                new Keyword("ref", REF),
                new Keyword("remove", REMOVE | IDENT << 12),
                new Keyword("return", RETURN),
                new Keyword("sbyte", INTEGRAL),
                new Keyword("sealed", SEALED),
                new Keyword("select", SELECT | IDENT << 12),
                new Keyword("set", SET | IDENT << 12),
                new Keyword("short", INTEGRAL),
                new Keyword("sizeof", SIZEOF),
                new Keyword("stackalloc", STACKALLOC),
                new Keyword("static", STATIC),
                new Keyword("string", STRING),
                new Keyword("struct", STRUCT),
                new Keyword("switch", SWITCH),
                new Keyword("this", THIS),
                new Keyword("throw", THROW),
                new Keyword("true", TRUE),
                new Keyword("try", TRY),
                new Keyword("typeof", TYPEOF),
                new Keyword("uint", INTEGRAL),
                new Keyword("ulong", INTEGRAL),
                new Keyword("unchecked", UNCHECKED),
                new Keyword("unsafe", UNSAFE),
                new Keyword("ushort", INTEGRAL),
                new Keyword("using", USING),
                new Keyword("var", VAR | IDENT << 12),
                new Keyword("virtual", VIRTUAL),
                new Keyword("void", VOID),
                new Keyword("volatile", VOLATILE),
                new Keyword("when", WHEN | IDENT << 12),
                new Keyword("where", WHERE | IDENT << 12),
                new Keyword("while", WHILE),
                new Keyword("yield", YIELD | IDENT << 12) };
        // 97 states at positions 0 to 96; no row value exceeds 96, and no row has more than 48
        // entries. Each state takes an optional byte row and an optional token. Some tokens come
        // from several states: NUMERIC_LITERAL from seven, INTERPOLATED_STRING_LITERAL from four,
        // FLOAT_LITERAL from three, and STRING_LIT, NEWLINE and -1 from two each. Only state 28
        // carries a KeywordToken, so keyword codes can only arise there.
        STATE_TABLE = new DfaState[] {
                new DfaState(new byte[] { -1, 1, 2, 1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 20, 21, 22, 23, 24, 25, 26, 27, 28, 28, 28, 28, 28, 28, 28, 28, 28, 29, -1, 30, 31, 28, 32, 33, 34, 35 }, null),
                new DfaState(new byte[] { -1, 1, -1, 1 }, new Token(WHITESPACE)),
                new DfaState(null, new Token(NEWLINE)),
                new DfaState(new byte[] { -1, -1, 2 }, new Token(NEWLINE)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 36 }, new Token(NOT)),
                new DfaState(new byte[] { 5, 5, -1, 5, -1, 5, 37, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 38, 5, 5, 5, 5, 5, 5, 5 }, null),
                new DfaState(null, new Token(IS_SHARP)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, 39, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 40 }, null),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 41 }, new Token(MOD)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 42, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 43 }, new Token(AND)),
                new DfaState(new byte[] { 44, 44, -1, 44, -1, 44, 44, 44, 44, 44, 44, -1, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 45, 44, 44, 44, 44, 44, 44, 44 }, null),
                new DfaState(null, new Token(LPAREN)),
                new DfaState(null, new Token(RPAREN)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 46 }, new Token(MULT)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 47, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 48 }, new Token(PLUS)),
                new DfaState(null, new Token(COMMA)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 49, -1, -1, -1, -1, -1, -1, -1, -1, 50, 51 }, new Token(MINUS)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 52, 52, 52, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 52 }, new Token(DOT)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 53, -1, -1, -1, -1, 54, -1, -1, -1, -1, -1, -1, 55 }, new Token(DIV)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 56, -1, 20, 20, 20, -1, -1, -1, -1, -1, -1, -1, -1, 57, 58, 59, -1, 60, 58, 61, 62, -1, -1, -1, -1, 20 }, new Token(NUMERIC_LITERAL)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 56, -1, 20, 20, 20, -1, -1, -1, -1, -1, -1, -1, -1, -1, 58, 59, -1, 60, 58, 61, -1, -1, -1, -1, -1, 20 }, new Token(NUMERIC_LITERAL)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 63 }, new Token(COLON)),
                new DfaState(null, new Token(SEMICOLON)),
                new DfaState(new byte[] { -1, 64, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 64, -1, -1, -1, -1, -1, -1, -1, -1, 65, 66, 67 }, new Token(LT)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 68, 69 }, new Token(ASSIGN)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 70, 71 }, new Token(GT)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 72, -1, -1, -1, -1, -1, -1, -1, -1, -1, 73 }, new Token(QMARK)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, 74, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 28, 28, 28, 28, 28, 28, 28, 28, 28, -1, -1, -1, -1, 28 }, null),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 28, 28, 28, -1, -1, -1, -1, -1, -1, -1, 28, 28, 28, 28, 28, 28, 28, 28, 28, -1, -1, -1, -1, 28 }, new KeywordToken(IDENT, KEYWORDS, false)),
                new DfaState(new byte[] { -1, 75, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 75, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 76 }, new Token(LBRACKET)),
                new DfaState(null, new Token(RBRACKET)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 77 }, new Token(XOR)),
                new DfaState(null, new Token(LBRACE)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 78, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 79 }, new Token(OR)),
                new DfaState(null, new Token(RBRACE)),
                new DfaState(null, new Token(NEGATE)),
                new DfaState(null, new Token(NOT_EQUAL)),
                new DfaState(null, new Token(STRING_LIT)),
                new DfaState(new byte[] { 5, 5, -1, 5, -1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5 }, null),
                new DfaState(new byte[] { 39, 39, -1, 39, -1, 39, 80, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 81, 39, 39, 39, 82, 39, 39, 39 }, null),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, 83 }, null),
                new DfaState(null, new Token(MOD_ASSIGN)),
                new DfaState(null, new Token(LOG_AND)),
                new DfaState(null, new Token(AND_ASSIGN)),
                new DfaState(new byte[] { 44, 44, -1, 44, -1, 44, 44, 44, 44, 44, 44, 84, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 45, 44, 44, 44, 44, 44, 44, 44 }, null),
                new DfaState(new byte[] { 44, 44, -1, 44, -1, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44, 44 }, null),
                new DfaState(null, new Token(MULT_ASSIGN)),
                new DfaState(null, new Token(INCR)),
                new DfaState(null, new Token(PLUS_ASSIGN)),
                new DfaState(null, new Token(DECREMENT)),
                new DfaState(null, new Token(MINUS_ASSIGN)),
                new DfaState(null, new Token(ARROW)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 52, 52, 52, -1, -1, -1, -1, -1, -1, -1, -1, -1, 58, 59, -1, -1, 58, -1, -1, -1, -1, -1, -1, 52 }, new Token(FLOAT_LITERAL)),
                new DfaState(new byte[] { 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 85, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53 }, null),
                new DfaState(new byte[] { 54, 54, -1, 54, -1, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54, 54 }, new Token(-1)),
                new DfaState(null, new Token(DIV_ASSIGN)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 52, 52, 52, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 52 }, null),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 86, 86, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 86 }, null),
                new DfaState(null, new Token(FLOAT_LITERAL)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 87, -1, 87, -1, -1, 88, 88, 88 }, null),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 89 }, new Token(NUMERIC_LITERAL)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 89 }, new Token(NUMERIC_LITERAL)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 90, 90, 90, -1, -1, -1, -1, -1, -1, -1, 90, 90, 90, 90, -1, -1, -1, -1, -1, -1, -1, -1, -1, 90 }, null),
                new DfaState(null, new Token(DOUBLE_COLON)),
                new DfaState(new byte[] { -1, 64, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 64, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 67 }, null),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 91 }, new Token(LSHIFT)),
                new DfaState(null, new Token(LE)),
                new DfaState(null, new Token(GENSPEC)),
                new DfaState(null, new Token(EQ)),
                new DfaState(null, new Token(LAMBDA_OP)),
                new DfaState(null, new Token(GE)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 92 }, new Token(RSHIFT)),
                new DfaState(null, new Token(CONDITIONAL_DOT)),
                new DfaState(null, new Token(NULL_COALESCE)),
                new DfaState(new byte[] { 74, 74, 74, 74, 74, 74, 93, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74 }, null),
                new DfaState(new byte[] { -1, 75, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 75, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 76 }, null),
                new DfaState(null, new Token(RANKSPEC)),
                new DfaState(null, new Token(XOR_ASSIGN)),
                new DfaState(null, new Token(OR_ASSIGN)),
                new DfaState(null, new Token(LOG_OR)),
                new DfaState(null, new Token(INTERPOLATED_STRING_LITERAL)),
                new DfaState(new byte[] { 39, 39, -1, 39, -1, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39 }, null),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 39 }, new Token(INTERPOLATED_STRING_LITERAL)),
                new DfaState(new byte[] { 83, 83, 83, 83, 83, 83, 94, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 83, 95, 83, 83, 83 }, null),
                new DfaState(null, new Token(CHAR_LITERAL)),
                new DfaState(new byte[] { 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 85, 53, 53, 53, 53, 96, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53, 53 }, null),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 86, 86, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 60, -1, 61, -1, -1, -1, -1, -1, 86 }, new Token(NUMERIC_LITERAL)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 88, 88, 88 }, null),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 88, 88, 88, -1, -1, -1, -1, -1, -1, -1, -1, -1, 58, -1, -1, -1, 58 }, new Token(FLOAT_LITERAL)),
                new DfaState(null, new Token(NUMERIC_LITERAL)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 90, 90, 90, -1, -1, -1, -1, -1, -1, -1, 90, 90, 90, 90, -1, 60, -1, 61, -1, -1, -1, -1, -1, 90 }, new Token(NUMERIC_LITERAL)),
                new DfaState(null, new Token(LSHIFT_ASSIGN)),
                new DfaState(null, new Token(RSHIFT_ASS)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, 74 }, new Token(STRING_LIT)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, 83 }, new Token(INTERPOLATED_STRING_LITERAL)),
                new DfaState(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 83 }, new Token(INTERPOLATED_STRING_LITERAL)),
                new DfaState(null, new Token(-1)) };
        // 166 names for codes 0 to 165, in order: positions 0 and 1 hold end of input and error,
        // and each constant's value is its position, e.g. LPAREN (163) is '('. A new token code
        // needs its name inserted at the matching position, or every later name shifts by one.
        TOKEN_NAMES = new String[] { "'<eof>'", "'<error>'", "IDENT", "INTEGRAL", "FLOAT", "CHAR_LITERAL",
                "STRING_LIT", "INTERPOLATED_STRING_LITERAL", "NUMERIC_LITERAL", "FLOAT_LITERAL", "RANKSPEC", "GENSPEC",
                "'#'", "']'", "'abstract'", "'as'", "'base'", "'bool'", "'checked'", "'const'", "'decimal'",
                "'delegate'", "'enum'", "'event'", "'explicit'", "'extern'", "'false'", "'fixed'", "'implicit'",
                "'in'", "'internal'", "'is'", "'lock'", "'nameof'", "'new'", "'null'", "'object'", "'operator'",
                "'out'", "'override'", "'params'", "'private'", "'protected'", "'public'", "'readonly'", "'ref'",
                "'sealed'", "'sizeof'", "'stackalloc'", "'static'", "'string'", "'struct'", "'this'", "'true'",
                "'typeof'", "'unchecked'", "'unsafe'", "'using'", "'virtual'", "'void'", "'volatile'", "'class'",
                "'break'", "'case'", "'catch'", "'continue'", "'default'", "'do'", "'else'", "'finally'", "'for'",
                "'foreach'", "'goto'", "'if'", "'interface'", "'namespace'", "'return'", "'switch'", "'throw'",
                "'try'", "'while'", "'from'", "'yield'", "'join'", "'get'", "'set'", "'partial'", "'where'",
                "'orderby'", "'let'", "'on'", "'equals'", "'into'", "'ascending'", "'descending'", "'select'", "'var'",
                "'group'", "'by'", "'add'", "'remove'", "'assembly'", "'module'", "'async'", "'await'", "'when'",
                "'.'", "'['", "'='", "'>'", "'<'", "'!'", "'~'", "'?'", "'?.'", "':'", "'::'", "'=='", "'<='", "'>='",
                "'!='", "'&&'", "'||'", "'++'", "'--'", "'+'", "'-'", "'*'", "'/'", "'&'", "'|'", "'^'", "'%'", "'<<'",
                "'>>'", "'+='", "'-='", "'*='", "'/='", "'&='", "'|='", "'^='", "'%='", "'<<='", "'>>='", "'??'",
                "'=>'", "'->'", "NULLABLE", "LT_TYPE", "GT_TYPE", "DEFAULT_CASE", "EXTERN_ALIAS", "LAMBDA_LPAREN",
                "LAMBDA_RPAREN", "CAST_LPAREN", "CAST_RPAREN", "INTERPOLATED_STRING_END", "NEWLINE", "';'", "'{'",
                "'}'", "','", "'('", "')'", "WHITESPACE" };
    }
}
