package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.lalr.AbstractParserTables;
import com.landavex.javapg.runtime.tree.Node;

// Static lookup tables for the Java file parser, filled in the static initializer.
public class JavaFileParserTables extends AbstractParserTables
{
    static
    {
        initNodeTable();
        initParseActions();
        initActionTable();
        initStateTables();
        initTables();
        initTable();
    }

    /**
     * These fields have no initializers on purpose: one would run after the static block above and
     * overwrite whatever it stored.
     */
    private static Node[] nodes;

    private static short[][] actionTable;

    private static short[][] gotoTable;

    private static short[][] lookupTables;

    private static short[] lengthTable;
}
