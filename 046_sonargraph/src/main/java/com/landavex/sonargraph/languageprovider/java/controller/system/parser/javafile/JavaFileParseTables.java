package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.lalr.ParserTables;
import com.landavex.javapg.runtime.tree.Node;

public class JavaFileParseTables extends ParserTables
{
    private static Node[] nodes;
    private static short[][] actionTable;
    private static short[][] gotoTable;
    private static short[][] ruleTable;
    private static short[] packedParseTable;

    /**
     * Runs once at class initialization, so these shared static tables are built before this class
     * is first used.
     */
    static
    {
        buildNodeTable();
        initParseTable();
        fillParseTable();
        initExpandedTable();
        initTables();
        initParseTable2();
    }
}
