lexer grammar PythonLexer;

options { superClass = PythonLexerBase; }

tokens { INDENT, DEDENT }

@members {
    public static void finishParsing()
    {
        for (int i = 0; i < _decisionToDFA.length; i++)
        {
            _decisionToDFA[i] = new DFA(_ATN.getDecisionState(i), i);
        }
    }
}

FALSE    : 'False';
AWAIT    : 'await';
ELSE     : 'else';
IMPORT   : 'import';
PASS     : 'pass';
NONE     : 'None';
BREAK    : 'break';
EXCEPT   : 'except';
IN       : 'in';
RAISE    : 'raise';
TRUE     : 'True';
CLASS    : 'class';
FINALLY  : 'finally';
IS       : 'is';
RETURN   : 'return';
AND      : 'and';
CONTINUE : 'continue';
FOR      : 'for';
LAMBDA   : 'lambda';
TRY      : 'try';
AS       : 'as';
DEF      : 'def';
FROM     : 'from';
NONLOCAL : 'nonlocal';
WHILE    : 'while';
ASSERT   : 'assert';
DEL      : 'del';
GLOBAL   : 'global';
NOT      : 'not';
WITH     : 'with';
ASYNC    : 'async';
ELIF     : 'elif';
IF       : 'if';
OR       : 'or';
YIELD    : 'yield';

LPAR             : '(' { openBracket(); };
LSQB             : '[' { openBracket(); };
LBRACE           : '{' { openBracket(); };
RPAR             : ')' { closeBracket(); };
RSQB             : ']' { closeBracket(); };
RBRACE           : '}' { closeBracket(); };
ELLIPSIS         : '...';
DOT              : '.';
COLONEQUAL       : ':=';
COLON            : ':';
COMMA            : ',';
SEMI             : ';';
RARROW           : '->';
DOUBLESTAREQUAL  : '**=';
DOUBLESTAR       : '**';
STAREQUAL        : '*=';
STAR             : '*';
DOUBLESLASHEQUAL : '//=';
DOUBLESLASH      : '//';
SLASHEQUAL       : '/=';
SLASH            : '/';
PLUSEQUAL        : '+=';
PLUS             : '+';
MINEQUAL         : '-=';
MINUS            : '-';
VBAREQUAL        : '|=';
VBAR             : '|';
AMPEREQUAL       : '&=';
AMPER            : '&';
LEFTSHIFTEQUAL   : '<<=';
LEFTSHIFT        : '<<';
RIGHTSHIFTEQUAL  : '>>=';
RIGHTSHIFT       : '>>';
LESSEQUAL        : '<=';
GREATEREQUAL     : '>=';
NOTEQUAL         : '!=';
EQEQUAL          : '==';
LESS             : '<';
GREATER          : '>';
EQUAL            : '=';
PERCENTEQUAL     : '%=';
PERCENT          : '%';
CIRCUMFLEXEQUAL  : '^=';
CIRCUMFLEX       : '^';
TILDE            : '~';
ATEQUAL          : '@=';
AT               : '@';
EXCLAMATION      : '!';

NAME : ID_START ID_CONTINUE*;

NUMBER
    : IMAG_NUMBER
    | FLOAT_NUMBER
    | INTEGER
    ;

STRING
    : STRING_PREFIX? ( LONG_SHORT_STRING | SHORT_STRING )
    ;

NEWLINE
    : ( '\r'? '\n' | '\r' | '\f' ) SPACES? { onNewLine(); }
    ;

COMMENT : '#' ~[\r\n]* -> channel(HIDDEN);

WS : SPACES -> channel(HIDDEN);

EXPLICIT_LINE_JOINING : '\\' SPACES? ( '\r'? '\n' | '\r' | '\f' ) -> channel(HIDDEN);

ERRORTOKEN : . ;

fragment LONG_SHORT_STRING
    : '\'\'\'' LONG_STRING_ITEM*? '\'\'\''
    | '"""' LONG_STRING_ITEM*? '"""'
    ;

fragment SHORT_STRING
    : '\'' ( STRING_ESCAPE_SEQ | ~[\\\r\n\f'] )* '\''
    | '"' ( STRING_ESCAPE_SEQ | ~[\\\r\n\f"] )* '"'
    ;

fragment LONG_STRING_ITEM : STRING_ESCAPE_SEQ | ~'\\';

fragment STRING_ESCAPE_SEQ : '\\' ( '\r' '\n' | . );

fragment STRING_PREFIX
    : [rRuUbBfF]
    | [bB] [rR]
    | [rR] [bB]
    | [fF] [rR]
    | [rR] [fF]
    ;

fragment INTEGER
    : NON_ZERO_DIGIT ( '_'? DIGIT )*
    | '0'+ ( '_'? '0' )*
    | '0' [oO] ( '_'? [0-7] )+
    | '0' [xX] ( '_'? [0-9a-fA-F] )+
    | '0' [bB] ( '_'? [01] )+
    ;

fragment FLOAT_NUMBER
    : POINT_FLOAT
    | EXPONENT_FLOAT
    ;

fragment POINT_FLOAT
    : DIGIT_PART? FRACTION
    | DIGIT_PART '.'
    ;

fragment EXPONENT_FLOAT : ( DIGIT_PART | POINT_FLOAT ) EXPONENT;

fragment DIGIT_PART : DIGIT ( '_'? DIGIT )*;

fragment FRACTION : '.' DIGIT_PART;

fragment EXPONENT : [eE] [+-]? DIGIT_PART;

fragment IMAG_NUMBER : ( FLOAT_NUMBER | DIGIT_PART ) [jJ];

fragment NON_ZERO_DIGIT : [1-9];

fragment DIGIT : [0-9];

fragment SPACES : [ \t]+;

fragment ID_START : [_\p{L}\p{Nl}];

fragment ID_CONTINUE : [_\p{L}\p{Nl}\p{Mn}\p{Mc}\p{Nd}\p{Pc}];
