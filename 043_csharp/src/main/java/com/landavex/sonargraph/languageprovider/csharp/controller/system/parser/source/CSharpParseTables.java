package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.javapg.runtime.lalr.LalrParser;
import com.landavex.javapg.runtime.tree.Node;

public class CSharpParseTables extends LalrParser
{
/**
 * Static, so every parser instance shares these tables, which the static block fills before any
 * instance exists.
 */
private static Node[] nodes;
private static short[][] actionTable;
private static short[][] gotoTable;
private static short[][] gotoTable2;
private static short[] parseTable;
// Builds all parser tables once when the class is loaded
static
{
    createNodes();
    initActionTable();
    fillParseTable();
    initParseTable();
    initParseTables();
    buildParseTable();
}
}
