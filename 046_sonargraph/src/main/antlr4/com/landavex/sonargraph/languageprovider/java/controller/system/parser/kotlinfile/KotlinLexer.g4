/*
 * Lexer of the Kotlin language grammar (Kotlin language specification, version 1.9 syntax).
 * Newlines are hidden inside parentheses and brackets and significant inside braces, as in the
 * specification's "Inside" lexer mode; the nesting is tracked by a stack instead of a copy of
 * every token rule.
 */
lexer grammar KotlinLexer;

@header
{
import java.util.ArrayDeque;
import java.util.Deque;
}

@members
{
    private static final int PARENTHESES = 0;
    private static final int BRACES = 1;

    private final Deque<Integer> m_nesting = new ArrayDeque<>();

    /**
     * Drops the DFA states cached while lexing, which all lexer instances share.
     */
    public static void finishParsing()
    {
        for (int i = 0; i < _decisionToDFA.length; i++)
        {
            _decisionToDFA[i] = new DFA(_ATN.getDecisionState(i), i);
        }
    }

    @Override
    public void reset()
    {
        super.reset();
        m_nesting.clear();
    }

    private void open(final int kind)
    {
        m_nesting.push(kind);
    }

    private void close(final int kind)
    {
        if (!m_nesting.isEmpty() && m_nesting.peek() == kind)
        {
            m_nesting.pop();
        }
    }

    private boolean isInsideParentheses()
    {
        return !m_nesting.isEmpty() && m_nesting.peek() == PARENTHESES;
    }
}

// SECTION: lexicalGeneral

ShebangLine
    : '#!' ~[\r\n]*
    ;

DelimitedComment
    : '/*' ( DelimitedComment | . )*? '*/' -> channel(HIDDEN)
    ;

LineComment
    : '//' ~[\r\n]* -> channel(HIDDEN)
    ;

WS
    : [\u0020\u0009\u000C] -> channel(HIDDEN)
    ;

NL
    : ('\n' | '\r' '\n'?)
    {
        if (isInsideParentheses())
        {
            setChannel(HIDDEN);
        }
    }
    ;

fragment Hidden
    : DelimitedComment
    | LineComment
    | WS
    ;

// SECTION: separatorsAndOperations

RESERVED : '...' ;
DOT : '.' ;
COMMA : ',' ;
LPAREN : '(' { open(PARENTHESES); } ;
RPAREN : ')' { close(PARENTHESES); } ;
LSQUARE : '[' { open(PARENTHESES); } ;
RSQUARE : ']' { close(PARENTHESES); } ;
LCURL : '{' { open(BRACES); } -> pushMode(DEFAULT_MODE) ;
RCURL
    : '}'
    {
        close(BRACES);
        if (!_modeStack.isEmpty())
        {
            popMode();
        }
    }
    ;
MULT : '*' ;
MOD : '%' ;
DIV : '/' ;
ADD : '+' ;
SUB : '-' ;
INCR : '++' ;
DECR : '--' ;
CONJ : '&&' ;
DISJ : '||' ;
EXCL_WS : '!' Hidden ;
EXCL_NO_WS : '!' ;
COLON : ':' ;
SEMICOLON : ';' ;
ASSIGNMENT : '=' ;
ADD_ASSIGNMENT : '+=' ;
SUB_ASSIGNMENT : '-=' ;
MULT_ASSIGNMENT : '*=' ;
DIV_ASSIGNMENT : '/=' ;
MOD_ASSIGNMENT : '%=' ;
ARROW : '->' ;
DOUBLE_ARROW : '=>' ;
RANGE : '..' ;
RANGE_UNTIL : '..<' ;
COLONCOLON : '::' ;
DOUBLE_SEMICOLON : ';;' ;
HASH : '#' ;
AT_NO_WS : '@' ;
AT_POST_WS : '@' (Hidden | NL) ;
AT_PRE_WS : (Hidden | NL) '@' ;
AT_BOTH_WS : (Hidden | NL) '@' (Hidden | NL) ;
QUEST_WS : '?' Hidden ;
QUEST_NO_WS : '?' ;
LANGLE : '<' ;
RANGLE : '>' ;
LE : '<=' ;
GE : '>=' ;
EXCL_EQ : '!=' ;
EXCL_EQEQ : '!==' ;
AS_SAFE : 'as?' ;
EQEQ : '==' ;
EQEQEQ : '===' ;
SINGLE_QUOTE : '\'' ;
AMP : '&' ;

// SECTION: keywords

RETURN_AT : 'return@' Identifier ;
CONTINUE_AT : 'continue@' Identifier ;
BREAK_AT : 'break@' Identifier ;
THIS_AT : 'this@' Identifier ;
SUPER_AT : 'super@' Identifier ;

FILE : 'file' ;
FIELD : 'field' ;
PROPERTY : 'property' ;
GET : 'get' ;
SET : 'set' ;
RECEIVER : 'receiver' ;
PARAM : 'param' ;
SETPARAM : 'setparam' ;
DELEGATE : 'delegate' ;

PACKAGE : 'package' ;
IMPORT : 'import' ;
CLASS : 'class' ;
INTERFACE : 'interface' ;
FUN : 'fun' ;
OBJECT : 'object' ;
VAL : 'val' ;
VAR : 'var' ;
TYPE_ALIAS : 'typealias' ;
CONSTRUCTOR : 'constructor' ;
BY : 'by' ;
COMPANION : 'companion' ;
INIT : 'init' ;
THIS : 'this' ;
SUPER : 'super' ;
TYPEOF : 'typeof' ;
WHERE : 'where' ;
IF : 'if' ;
ELSE : 'else' ;
WHEN : 'when' ;
TRY : 'try' ;
CATCH : 'catch' ;
FINALLY : 'finally' ;
FOR : 'for' ;
DO : 'do' ;
WHILE : 'while' ;
THROW : 'throw' ;
RETURN : 'return' ;
CONTINUE : 'continue' ;
BREAK : 'break' ;
AS : 'as' ;
IS : 'is' ;
IN : 'in' ;
NOT_IS : '!is' (Hidden | NL) ;
NOT_IN : '!in' (Hidden | NL) ;
OUT : 'out' ;
DYNAMIC : 'dynamic' ;

// SECTION: lexicalModifiers

PUBLIC : 'public' ;
PRIVATE : 'private' ;
PROTECTED : 'protected' ;
INTERNAL : 'internal' ;
ENUM : 'enum' ;
SEALED : 'sealed' ;
ANNOTATION : 'annotation' ;
DATA : 'data' ;
INNER : 'inner' ;
VALUE : 'value' ;
TAILREC : 'tailrec' ;
OPERATOR : 'operator' ;
INLINE : 'inline' ;
INFIX : 'infix' ;
EXTERNAL : 'external' ;
SUSPEND : 'suspend' ;
OVERRIDE : 'override' ;
ABSTRACT : 'abstract' ;
FINAL : 'final' ;
OPEN : 'open' ;
CONST : 'const' ;
LATEINIT : 'lateinit' ;
VARARG : 'vararg' ;
NOINLINE : 'noinline' ;
CROSSINLINE : 'crossinline' ;
REIFIED : 'reified' ;
EXPECT : 'expect' ;
ACTUAL : 'actual' ;

// SECTION: literals

fragment DecDigit : [0-9] ;
fragment DecDigitNoZero : [1-9] ;
fragment DecDigitOrSeparator : DecDigit | '_' ;
fragment DecDigits : DecDigit DecDigitOrSeparator* DecDigit | DecDigit ;
fragment DoubleExponent : [eE] [+-]? DecDigits ;

RealLiteral
    : FloatLiteral
    | DoubleLiteral
    ;

fragment FloatLiteral
    : DoubleLiteral [fF]
    | DecDigits [fF]
    ;

fragment DoubleLiteral
    : DecDigits? '.' DecDigits DoubleExponent?
    | DecDigits DoubleExponent
    ;

IntegerLiteral
    : DecDigitNoZero DecDigitOrSeparator* DecDigit
    | DecDigit
    ;

fragment HexDigit : [0-9a-fA-F] ;
fragment HexDigitOrSeparator : HexDigit | '_' ;

HexLiteral
    : '0' [xX] HexDigit HexDigitOrSeparator* HexDigit
    | '0' [xX] HexDigit
    ;

fragment BinDigit : [01] ;
fragment BinDigitOrSeparator : BinDigit | '_' ;

BinLiteral
    : '0' [bB] BinDigit BinDigitOrSeparator* BinDigit
    | '0' [bB] BinDigit
    ;

UnsignedLiteral
    : (IntegerLiteral | HexLiteral | BinLiteral) [uU] [lL]?
    ;

LongLiteral
    : (IntegerLiteral | HexLiteral | BinLiteral) [lL]
    ;

BooleanLiteral
    : 'true'
    | 'false'
    ;

NullLiteral : 'null' ;

CharacterLiteral
    : '\'' (EscapeSeq | ~[\n\r'\\]) '\''
    ;

// SECTION: lexicalIdentifiers

fragment Letter : [\p{Lu}\p{Ll}\p{Lt}\p{Lm}\p{Lo}\p{Nl}] ;
fragment UnicodeDigit : [\p{Nd}] ;

Identifier
    : (Letter | '_') (Letter | '_' | UnicodeDigit)*
    | '`' ~([\r\n] | '`')+ '`'
    ;

fragment FieldIdentifier : '$' Identifier ;

fragment UniCharacterLiteral : '\\' 'u' HexDigit HexDigit HexDigit HexDigit ;
fragment EscapedIdentifier : '\\' ('t' | 'b' | 'r' | 'n' | '\'' | '"' | '\\' | '$') ;
fragment EscapeSeq : UniCharacterLiteral | EscapedIdentifier ;

// SECTION: strings

QUOTE_OPEN : '"' -> pushMode(LineString) ;
TRIPLE_QUOTE_OPEN : '"""' -> pushMode(MultiLineString) ;

ErrorCharacter : . ;

mode LineString;

QUOTE_CLOSE : '"' -> popMode ;
LineStrRef : FieldIdentifier ;
LineStrText : ~('\\' | '"' | '$')+ | '$' ;
LineStrEscapedChar : EscapedIdentifier | UniCharacterLiteral ;
LineStrExprStart : '${' { open(BRACES); } -> pushMode(DEFAULT_MODE) ;

mode MultiLineString;

TRIPLE_QUOTE_CLOSE : MultiLineStringQuote? '"""' -> popMode ;
MultiLineStringQuote : '"'+ ;
MultiLineStrRef : FieldIdentifier ;
MultiLineStrText : ~('"' | '$')+ | '$' ;
MultiLineStrExprStart : '${' { open(BRACES); } -> pushMode(DEFAULT_MODE) ;
