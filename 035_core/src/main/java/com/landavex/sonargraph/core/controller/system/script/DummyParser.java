/*
 * Builds a table-driven LALR parser: static initializers fill a node array, a set of action rows,
 * a list of per-state rows, a goto table and a reduction table. Both constructors then pass the
 * same class-level arrays to LalrParser, together with a lexer class and a message reporter. Java
 * runs the static blocks top to bottom when the class is first initialized, and initStateActions
 * reads actionTables, so the action rows have to exist before the state list is built. The only
 * choice left to a caller is the lexer class, with ScriptLexer as the default.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.javapg.runtime.lalr.LalrParser;
import com.landavex.javapg.runtime.lexer.base.ILexer;
import com.landavex.javapg.runtime.messaging.MessageReporter;
import com.landavex.javapg.runtime.tree.Node;
import com.landavex.sonargraph.core.controller.system.script.node.NT_CompilationUnit;
import com.landavex.sonargraph.core.controller.system.script.node.T_ABSTRACT;
import com.landavex.sonargraph.core.controller.system.script.node.T_AND;
import com.landavex.sonargraph.core.controller.system.script.node.T_AND_ASS;
import com.landavex.sonargraph.core.controller.system.script.node.T_ARROW;
import com.landavex.sonargraph.core.controller.system.script.node.T_ASSERT;
import com.landavex.sonargraph.core.controller.system.script.node.T_ASSIGN;
import com.landavex.sonargraph.core.controller.system.script.node.T_BEGIN_CLOSURE;
import com.landavex.sonargraph.core.controller.system.script.node.T_BOOLEAN;
import com.landavex.sonargraph.core.controller.system.script.node.T_BYTE;
import com.landavex.sonargraph.core.controller.system.script.node.T_CHAR;
import com.landavex.sonargraph.core.controller.system.script.node.T_CHARLIT;
import com.landavex.sonargraph.core.controller.system.script.node.T_CLASS;
import com.landavex.sonargraph.core.controller.system.script.node.T_COLON;
import com.landavex.sonargraph.core.controller.system.script.node.T_DECR;
import com.landavex.sonargraph.core.controller.system.script.node.T_DEFAULT;
import com.landavex.sonargraph.core.controller.system.script.node.T_DIAMOND;
import com.landavex.sonargraph.core.controller.system.script.node.T_DIV;
import com.landavex.sonargraph.core.controller.system.script.node.T_DIV_ASS;
import com.landavex.sonargraph.core.controller.system.script.node.T_DOUBLE;
import com.landavex.sonargraph.core.controller.system.script.node.T_DOUBLE_COLON;
import com.landavex.sonargraph.core.controller.system.script.node.T_END_CLOSURE;
import com.landavex.sonargraph.core.controller.system.script.node.T_ENUM;
import com.landavex.sonargraph.core.controller.system.script.node.T_EQUALS;
import com.landavex.sonargraph.core.controller.system.script.node.T_FALSE;
import com.landavex.sonargraph.core.controller.system.script.node.T_FINAL;
import com.landavex.sonargraph.core.controller.system.script.node.T_FLOAT;
import com.landavex.sonargraph.core.controller.system.script.node.T_FLOATLIT;
import com.landavex.sonargraph.core.controller.system.script.node.T_GE;
import com.landavex.sonargraph.core.controller.system.script.node.T_GT;
import com.landavex.sonargraph.core.controller.system.script.node.T_IDENT;
import com.landavex.sonargraph.core.controller.system.script.node.T_INCR;
import com.landavex.sonargraph.core.controller.system.script.node.T_INT;
import com.landavex.sonargraph.core.controller.system.script.node.T_INTLIT;
import com.landavex.sonargraph.core.controller.system.script.node.T_KWANNOTATION;
import com.landavex.sonargraph.core.controller.system.script.node.T_KWINSTANCEOF;
import com.landavex.sonargraph.core.controller.system.script.node.T_LBRACKET;
import com.landavex.sonargraph.core.controller.system.script.node.T_LE;
import com.landavex.sonargraph.core.controller.system.script.node.T_LOG_AND;
import com.landavex.sonargraph.core.controller.system.script.node.T_LOG_OR;
import com.landavex.sonargraph.core.controller.system.script.node.T_LONG;
import com.landavex.sonargraph.core.controller.system.script.node.T_LSHIFT;
import com.landavex.sonargraph.core.controller.system.script.node.T_LSHIFT_ASS;
import com.landavex.sonargraph.core.controller.system.script.node.T_LT;
import com.landavex.sonargraph.core.controller.system.script.node.T_MINUS;
import com.landavex.sonargraph.core.controller.system.script.node.T_MINUS_ASS;
import com.landavex.sonargraph.core.controller.system.script.node.T_MOD;
import com.landavex.sonargraph.core.controller.system.script.node.T_MOD_ASS;
import com.landavex.sonargraph.core.controller.system.script.node.T_MULT;
import com.landavex.sonargraph.core.controller.system.script.node.T_MULTILINE_COMMENT;
import com.landavex.sonargraph.core.controller.system.script.node.T_MULT_ASS;
import com.landavex.sonargraph.core.controller.system.script.node.T_NATIVE;
import com.landavex.sonargraph.core.controller.system.script.node.T_NE;
import com.landavex.sonargraph.core.controller.system.script.node.T_NEGATE;
import com.landavex.sonargraph.core.controller.system.script.node.T_NEW;
import com.landavex.sonargraph.core.controller.system.script.node.T_NEWLINE;
import com.landavex.sonargraph.core.controller.system.script.node.T_NOT;
import com.landavex.sonargraph.core.controller.system.script.node.T_NULL;
import com.landavex.sonargraph.core.controller.system.script.node.T_OR;
import com.landavex.sonargraph.core.controller.system.script.node.T_OR_ASS;
import com.landavex.sonargraph.core.controller.system.script.node.T_PLUS;
import com.landavex.sonargraph.core.controller.system.script.node.T_PLUS_ASS;
import com.landavex.sonargraph.core.controller.system.script.node.T_PRIVATE;
import com.landavex.sonargraph.core.controller.system.script.node.T_PROTECTED;
import com.landavex.sonargraph.core.controller.system.script.node.T_PUBLIC;
import com.landavex.sonargraph.core.controller.system.script.node.T_QMARK;
import com.landavex.sonargraph.core.controller.system.script.node.T_RSHIFT;
import com.landavex.sonargraph.core.controller.system.script.node.T_RSHIFT_ASS;
import com.landavex.sonargraph.core.controller.system.script.node.T_SHORT;
import com.landavex.sonargraph.core.controller.system.script.node.T_SINGLE_LINE_COMMENT;
import com.landavex.sonargraph.core.controller.system.script.node.T_STATIC;
import com.landavex.sonargraph.core.controller.system.script.node.T_STRICTFP;
import com.landavex.sonargraph.core.controller.system.script.node.T_STRINGLIT;
import com.landavex.sonargraph.core.controller.system.script.node.T_SUPER;
import com.landavex.sonargraph.core.controller.system.script.node.T_SYNCHRONIZED;
import com.landavex.sonargraph.core.controller.system.script.node.T_THIS;
import com.landavex.sonargraph.core.controller.system.script.node.T_THROWS;
import com.landavex.sonargraph.core.controller.system.script.node.T_TRANSIENT;
import com.landavex.sonargraph.core.controller.system.script.node.T_TRUE;
import com.landavex.sonargraph.core.controller.system.script.node.T_URSHIFT;
import com.landavex.sonargraph.core.controller.system.script.node.T_URSHIFT_ASS;
import com.landavex.sonargraph.core.controller.system.script.node.T_VARARGS;
import com.landavex.sonargraph.core.controller.system.script.node.T_VOID;
import com.landavex.sonargraph.core.controller.system.script.node.T_VOLATILE;
import com.landavex.sonargraph.core.controller.system.script.node.T_WHITESPACE;
import com.landavex.sonargraph.core.controller.system.script.node.T_XOR;
import com.landavex.sonargraph.core.controller.system.script.node.T_XOR_ASS;

/**
 * LALR parser whose behaviour comes entirely from the static tables below, which are handed
 * unchanged to LalrParser. The node array, state actions, goto rows and reductions have to
 * stay consistent with one another as a set. Editing one table by hand without the others leaves
 * the parser inconsistent.
 */
public class DummyParser extends LalrParser
{
    /**
     * Holds one prototype node per grammar symbol, addressed by array position. It is assigned
     * once by the static block below and never reassigned elsewhere in this class.
     */
    private static Node[] nodes;
    static
    {
        // Class initialization finishes before any instance can be created, so nodes is already
        // filled when a constructor hands it to the superclass.
        initNodes();
    }
    private static void initNodes()
    {
        // Order matters. The 86 terminal entries follow the same sequence as the DummyVisitor
        // constants, offset by two: T_IDENT at position 0 lines up with IDENT = 2, and
        // T_END_CLOSURE at position 85 lines up with END_CLOSURE = 87. NT_CompilationUnit comes
        // last, at position 86. Inserting, removing or reordering an entry shifts every later
        // position. The comma after the last element is legal Java and adds no entry.
        nodes = new Node[]
        {
            new T_IDENT(),
            new T_KWANNOTATION(),
            new T_CHARLIT(),
            new T_STRINGLIT(),
            new T_INTLIT(),
            new T_FLOATLIT(),
            new T_ABSTRACT(),
            new T_BOOLEAN(),
            new T_BYTE(),
            new T_CHAR(),
            new T_DEFAULT(),
            new T_DOUBLE(),
            new T_FALSE(),
            new T_FINAL(),
            new T_FLOAT(),
            new T_KWINSTANCEOF(),
            new T_INT(),
            new T_LONG(),
            new T_NATIVE(),
            new T_NEW(),
            new T_NULL(),
            new T_PRIVATE(),
            new T_PROTECTED(),
            new T_PUBLIC(),
            new T_SHORT(),
            new T_STATIC(),
            new T_STRICTFP(),
            new T_SUPER(),
            new T_SYNCHRONIZED(),
            new T_THIS(),
            new T_THROWS(),
            new T_TRANSIENT(),
            new T_TRUE(),
            new T_VOID(),
            new T_VOLATILE(),
            new T_CLASS(),
            new T_ASSERT(),
            new T_ENUM(),
            new T_LBRACKET(),
            new T_ASSIGN(),
            new T_GT(),
            new T_LT(),
            new T_NOT(),
            new T_NEGATE(),
            new T_QMARK(),
            new T_COLON(),
            new T_EQUALS(),
            new T_LE(),
            new T_GE(),
            new T_NE(),
            new T_LOG_AND(),
            new T_LOG_OR(),
            new T_INCR(),
            new T_DECR(),
            new T_PLUS(),
            new T_MINUS(),
            new T_MULT(),
            new T_DIV(),
            new T_AND(),
            new T_OR(),
            new T_XOR(),
            new T_MOD(),
            new T_LSHIFT(),
            new T_RSHIFT(),
            new T_URSHIFT(),
            new T_PLUS_ASS(),
            new T_MINUS_ASS(),
            new T_MULT_ASS(),
            new T_DIV_ASS(),
            new T_AND_ASS(),
            new T_OR_ASS(),
            new T_XOR_ASS(),
            new T_MOD_ASS(),
            new T_LSHIFT_ASS(),
            new T_RSHIFT_ASS(),
            new T_URSHIFT_ASS(),
            new T_DIAMOND(),
            new T_VARARGS(),
            new T_ARROW(),
            new T_DOUBLE_COLON(),
            new T_MULTILINE_COMMENT(),
            new T_SINGLE_LINE_COMMENT(),
            new T_WHITESPACE(),
            new T_NEWLINE(),
            new T_BEGIN_CLOSURE(),
            new T_END_CLOSURE(),
            new NT_CompilationUnit(),
        };
    }
    /**
     * stateActions stores references to these row arrays, not separate copies, so a row reached
     * through stateActions is the same object as here, and writing to one is seen through both.
     */
    private static short[][] actionTables;
    static
    {
        // This block must stay above the stateActions block. If the two were swapped,
        // initStateActions would read actionTables[0] while actionTables is still null, throw a
        // NullPointerException, and fail class initialization.
        initActionTables0();
    }
    private static void initActionTables0()
    {
        // The three rows differ in length: the first two have four entries and the last has two.
        // Code that reads them cannot assume a fixed row width.
        actionTables = new short[3][];
        actionTables[0] = new short[] {25, 16386, -1, 0};
        actionTables[1] = new short[] {0, -16384, -1, 0};
        actionTables[2] = new short[] {-1, -32767};
    }
    private static short[][] stateActions;
    static
    {
        initStateActions();
    }
    private static void initStateActions()
    {
        // Position i here refers to actionTables[i] for i = 0, 1 and 2, so both arrays have the
        // same length and order. A row added to actionTables but not listed here cannot be reached
        // through stateActions.
        stateActions = new short[][]
        {
            actionTables[0],
            actionTables[1],
            actionTables[2],
        };
    }
    /**
     * Holds a single row of two entries. Like the other tables, it is built once at class
     * initialization and the same array is given to every parser instance.
     */
    private static short[][] gotoTable;
    static
    {
        initGotoTable();
    }
    private static void initGotoTable()
    {
        gotoTable = new short[][]
        {
            new short[] {-1, 1},
        };
    }
    /**
     * Unlike the two-dimensional tables above, this is a flat array of six shorts with no row
     * structure. Its entries are read by position alone.
     */
    private static short[] reductionTable;
    static
    {
        initReductionTable();
    }
    private static void initReductionTable()
    {
        reductionTable = new short[] {-1, -1, 1, 86, 0, 1};
    }
    /**
     * Lets the caller pick the lexer class. LalrParser takes the lexer class before the reporter,
     * so the two arguments change places on the way to super.
     */
    public DummyParser(MessageReporter rep, Class<? extends ILexer> lexerClass)
    {
        super(lexerClass, rep, nodes, stateActions, gotoTable, reductionTable);
    }

    /**
     * Behaves like the other constructor, except that the lexer is fixed to ScriptLexer. The
     * tables passed on are the same static arrays in both cases.
     */
    public DummyParser(MessageReporter rep)
    {
        super(ScriptLexer.class, rep, nodes, stateActions, gotoTable, reductionTable);
    }
}
