/*
 * Builds five static arrays once, when the class loads, and passes four of them to the LalrParser
 * superclass from both constructors: a Node table, per-entry action rows (gotoTable), lookup rows
 * and a short table named lengthTable. The static block calls six init methods in a fixed order.
 * The two methods that fill actionTable must run before initStateTables, which copies row
 * references out of actionTable into gotoTable. actionTable itself never reaches the superclass
 * except through those shared references. Every instance receives the same array objects, and the
 * only per-instance inputs are the Reporter and the lexer class, which defaults to JavaLexer.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.lalr.LalrParser;
import com.landavex.javapg.runtime.lexer.base.BaseLexer;
import com.landavex.javapg.runtime.tree.Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode0;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode101;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode102;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode103;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode105;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode106;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode107;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode108;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode109;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode10;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode111;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode112;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode113;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode115;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode116;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode118;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode11;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode120;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode122;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode125;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode126;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode128;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode129;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode12;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode131;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode132;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode134;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode135;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode136;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode137;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode138;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode139;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode13;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode140;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode141;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode142;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode144;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode146;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode148;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode14;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode150;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode151;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode153;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode154;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode155;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode157;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode159;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode15;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode160;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode161;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode162;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode163;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode164;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode165;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode166;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode168;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode169;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode16;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode170;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode171;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode172;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode173;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode175;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode177;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode178;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode179;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode17;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode180;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode181;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode182;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode183;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode188;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode189;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode18;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode190;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode191;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode192;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode193;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode194;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode195;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode197;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode198;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode199;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode19;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode1;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode200;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode201;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode202;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode203;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode204;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode206;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode207;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode208;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode20;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode210;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode211;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode212;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode213;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode214;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode215;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode217;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode219;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode21;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode220;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode222;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode223;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode22;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode232;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode23;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode240;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode245;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode246;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode247;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode248;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode249;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode24;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode253;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode254;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode255;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode256;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode257;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode258;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode25;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode26;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode27;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode28;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode29;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode2;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode30;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode31;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode32;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode33;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode34;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode35;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode36;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode37;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode38;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode39;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode3;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode40;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode41;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode42;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode43;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode44;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode45;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode46;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode47;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode48;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode49;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode4;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode50;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode51;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode52;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode53;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode54;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode55;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode56;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode57;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode58;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode59;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode5;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode60;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode61;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode62;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode63;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode64;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode65;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode66;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode67;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode68;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode69;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode6;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode70;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode71;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode72;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode73;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode74;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode75;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode76;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode77;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode78;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode79;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode7;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode80;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode81;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode82;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode83;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode84;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode85;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode86;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode87;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode88;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode89;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode8;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode90;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode91;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode92;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode93;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode94;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode95;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode96;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode98;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode99;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.nodes.ParseNode9;

// Static lookup tables for the Java file parser, filled in the static initializer.
public class JavaFileParserTables extends LalrParser
{
    /**
     * Runs once, when the JVM initialises the class, so every table exists before either
     * constructor reads the static fields and passes them to super. Only the actionTable steps are
     * tied to each other. initParseActions allocates the array that initActionTable writes into,
     * and initStateTables copies references out of it, so it has to come after both. If any step
     * throws, class initialisation fails with ExceptionInInitializerError, and later attempts to
     * use the class fail as well.
     */
    static
    {
        // Builds the Node array on its own. None of the other init methods read nodes, so its
        // place in this sequence does not matter. Because it is called only from this block, each
        // Node object is created once per loaded class and is then shared by every parser built
        // from it.
        initNodeTable();
        // Must run before initActionTable. It creates the outer actionTable array with 596 slots
        // and fills rows 0 to 499. If initActionTable ran first, it would dereference a null
        // actionTable and class initialisation would fail with a NullPointerException.
        initParseActions();
        // Completes actionTable with rows 500 to 595, written as hexadecimal literals. After this
        // call every one of the 596 slots holds a row. initStateTables relies on that, because it
        // reads actionTable[k] for values of k up to 595 and stores whatever reference is there at
        // that moment.
        initActionTable();
        // Copies references, not contents: each gotoTable entry becomes the very array object
        // stored in actionTable at the moment this runs. Moving this call earlier would either
        // fail on a null outer array or leave null rows in gotoTable. Assigning a new array to an
        // actionTable slot after this call would also leave gotoTable pointing at the old row.
        initStateTables();
        // initLookupTables and initTable each build their own array without reading any other
        // table. Their order against each other, and against initNodeTable, could change without
        // effect.
        initLookupTables();
        initTable();
    }

    /**
     * These static fields are declared after the static block but have no initialisers, so the
     * values the block stored in them survive. Giving any of them an initialiser, even "= null",
     * would make it run after the block in textual order and wipe the table the block built. nodes
     * is handed to LalrParser by reference from both constructors.
     */
    private static Node[] nodes;

    /**
     * Holds 596 rows of shorts. Each row is a run of (key, value) pairs, then -1 and one more
     * value. Within every row the keys never decrease from left to right, and a few rows repeat a
     * key. The constructors never pass this field to LalrParser; its rows reach the superclass
     * only as elements of gotoTable. Editing a row in place therefore changes every gotoTable
     * entry that shares it.
     */
    private static short[][] actionTable;

    /**
     * One action row per entry, filled by initStateTables with references to actionTable rows.
     * Many entries share one array object, so this is not an independent copy. It is the second
     * table-shaped argument both constructors pass to LalrParser, after nodes.
     */
    private static short[][] gotoTable;

    /**
     * Rows in the same "pairs, -1, final value" layout as the action rows. All values are
     * non-negative apart from the -1 separator, so that separator cannot be mistaken for data.
     * Filled only by initLookupTables and passed to LalrParser unchanged.
     */
    private static short[][] lookupTables;

    /**
     * A flat array of shorts indexed from 0 to 1028, filled slot by slot in initTable. Slots never
     * written keep Java's default 0. It is the last of the four arrays handed to LalrParser.
     */
    private static short[] lengthTable;


    // Builds the static node table; slots without a node stay null.
    private static void initNodeTable()
    {
        // Sized 259 so that indexes 0 to 258 exist; 258 is the highest slot assigned below. Of
        // those 259 slots, 204 get a node and 55 stay null, for example 97, 100, 104 and the runs
        // 224 to 231 and 233 to 239. The array goes to LalrParser unchanged, so a node's position
        // here is what ties it to its number. Shifting or compacting entries would move every node
        // after the change.
        Node[] nodes = new Node[259];
        // Each line stores an instance of the ParseNode class whose number equals the index, so
        // nodes[k] holds a ParseNode k. These objects are created once, during static
        // initialisation, and every parser built from this class receives the same ones. When
        // adding a node, keep the index and the class number in step, and keep the index below 259
        // or the array size must grow.
        nodes[0] = new ParseNode0();
        nodes[1] = new ParseNode1();
        nodes[2] = new ParseNode2();
        nodes[3] = new ParseNode3();
        nodes[4] = new ParseNode4();
        nodes[5] = new ParseNode5();
        nodes[6] = new ParseNode6();
        nodes[7] = new ParseNode7();
        nodes[8] = new ParseNode8();
        nodes[9] = new ParseNode9();
        nodes[10] = new ParseNode10();
        nodes[11] = new ParseNode11();
        nodes[12] = new ParseNode12();
        nodes[13] = new ParseNode13();
        nodes[14] = new ParseNode14();
        nodes[15] = new ParseNode15();
        nodes[16] = new ParseNode16();
        nodes[17] = new ParseNode17();
        nodes[18] = new ParseNode18();
        nodes[19] = new ParseNode19();
        nodes[20] = new ParseNode20();
        nodes[21] = new ParseNode21();
        nodes[22] = new ParseNode22();
        nodes[23] = new ParseNode23();
        nodes[24] = new ParseNode24();
        nodes[25] = new ParseNode25();
        nodes[26] = new ParseNode26();
        nodes[27] = new ParseNode27();
        nodes[28] = new ParseNode28();
        nodes[29] = new ParseNode29();
        nodes[30] = new ParseNode30();
        nodes[31] = new ParseNode31();
        nodes[32] = new ParseNode32();
        nodes[33] = new ParseNode33();
        nodes[34] = new ParseNode34();
        nodes[35] = new ParseNode35();
        nodes[36] = new ParseNode36();
        nodes[37] = new ParseNode37();
        nodes[38] = new ParseNode38();
        nodes[39] = new ParseNode39();
        nodes[40] = new ParseNode40();
        nodes[41] = new ParseNode41();
        nodes[42] = new ParseNode42();
        nodes[43] = new ParseNode43();
        nodes[44] = new ParseNode44();
        nodes[45] = new ParseNode45();
        nodes[46] = new ParseNode46();
        nodes[47] = new ParseNode47();
        nodes[48] = new ParseNode48();
        nodes[49] = new ParseNode49();
        nodes[50] = new ParseNode50();
        nodes[51] = new ParseNode51();
        nodes[52] = new ParseNode52();
        nodes[53] = new ParseNode53();
        nodes[54] = new ParseNode54();
        nodes[55] = new ParseNode55();
        nodes[56] = new ParseNode56();
        nodes[57] = new ParseNode57();
        nodes[58] = new ParseNode58();
        nodes[59] = new ParseNode59();
        nodes[60] = new ParseNode60();
        nodes[61] = new ParseNode61();
        nodes[62] = new ParseNode62();
        nodes[63] = new ParseNode63();
        nodes[64] = new ParseNode64();
        nodes[65] = new ParseNode65();
        nodes[66] = new ParseNode66();
        nodes[67] = new ParseNode67();
        nodes[68] = new ParseNode68();
        nodes[69] = new ParseNode69();
        nodes[70] = new ParseNode70();
        nodes[71] = new ParseNode71();
        nodes[72] = new ParseNode72();
        nodes[73] = new ParseNode73();
        nodes[74] = new ParseNode74();
        nodes[75] = new ParseNode75();
        nodes[76] = new ParseNode76();
        nodes[77] = new ParseNode77();
        nodes[78] = new ParseNode78();
        nodes[79] = new ParseNode79();
        nodes[80] = new ParseNode80();
        nodes[81] = new ParseNode81();
        nodes[82] = new ParseNode82();
        nodes[83] = new ParseNode83();
        nodes[84] = new ParseNode84();
        nodes[85] = new ParseNode85();
        nodes[86] = new ParseNode86();
        nodes[87] = new ParseNode87();
        nodes[88] = new ParseNode88();
        nodes[89] = new ParseNode89();
        nodes[90] = new ParseNode90();
        nodes[91] = new ParseNode91();
        nodes[92] = new ParseNode92();
        nodes[93] = new ParseNode93();
        nodes[94] = new ParseNode94();
        nodes[95] = new ParseNode95();
        nodes[96] = new ParseNode96();
        // Index 97 is skipped, so nodes[97] stays null; the same happens at 100, 104, 110, 114 and
        // at many later indexes. Nothing in this class fills those gaps afterwards, so the
        // superclass sees null for each of them.
        nodes[98] = new ParseNode98();
        nodes[99] = new ParseNode99();
        nodes[101] = new ParseNode101();
        nodes[102] = new ParseNode102();
        nodes[103] = new ParseNode103();
        nodes[105] = new ParseNode105();
        nodes[106] = new ParseNode106();
        nodes[107] = new ParseNode107();
        nodes[108] = new ParseNode108();
        nodes[109] = new ParseNode109();
        nodes[111] = new ParseNode111();
        nodes[112] = new ParseNode112();
        nodes[113] = new ParseNode113();
        nodes[115] = new ParseNode115();
        nodes[116] = new ParseNode116();
        nodes[118] = new ParseNode118();
        nodes[120] = new ParseNode120();
        nodes[122] = new ParseNode122();
        nodes[125] = new ParseNode125();
        nodes[126] = new ParseNode126();
        nodes[128] = new ParseNode128();
        nodes[129] = new ParseNode129();
        nodes[131] = new ParseNode131();
        nodes[132] = new ParseNode132();
        nodes[134] = new ParseNode134();
        nodes[135] = new ParseNode135();
        nodes[136] = new ParseNode136();
        nodes[137] = new ParseNode137();
        nodes[138] = new ParseNode138();
        nodes[139] = new ParseNode139();
        nodes[140] = new ParseNode140();
        nodes[141] = new ParseNode141();
        nodes[142] = new ParseNode142();
        nodes[144] = new ParseNode144();
        nodes[146] = new ParseNode146();
        nodes[148] = new ParseNode148();
        nodes[150] = new ParseNode150();
        nodes[151] = new ParseNode151();
        nodes[153] = new ParseNode153();
        nodes[154] = new ParseNode154();
        nodes[155] = new ParseNode155();
        nodes[157] = new ParseNode157();
        nodes[159] = new ParseNode159();
        nodes[160] = new ParseNode160();
        nodes[161] = new ParseNode161();
        nodes[162] = new ParseNode162();
        nodes[163] = new ParseNode163();
        nodes[164] = new ParseNode164();
        nodes[165] = new ParseNode165();
        nodes[166] = new ParseNode166();
        nodes[168] = new ParseNode168();
        nodes[169] = new ParseNode169();
        nodes[170] = new ParseNode170();
        nodes[171] = new ParseNode171();
        nodes[172] = new ParseNode172();
        nodes[173] = new ParseNode173();
        nodes[175] = new ParseNode175();
        nodes[177] = new ParseNode177();
        nodes[178] = new ParseNode178();
        nodes[179] = new ParseNode179();
        nodes[180] = new ParseNode180();
        nodes[181] = new ParseNode181();
        nodes[182] = new ParseNode182();
        nodes[183] = new ParseNode183();
        nodes[188] = new ParseNode188();
        nodes[189] = new ParseNode189();
        nodes[190] = new ParseNode190();
        nodes[191] = new ParseNode191();
        nodes[192] = new ParseNode192();
        nodes[193] = new ParseNode193();
        nodes[194] = new ParseNode194();
        nodes[195] = new ParseNode195();
        nodes[197] = new ParseNode197();
        nodes[198] = new ParseNode198();
        nodes[199] = new ParseNode199();
        nodes[200] = new ParseNode200();
        nodes[201] = new ParseNode201();
        nodes[202] = new ParseNode202();
        nodes[203] = new ParseNode203();
        nodes[204] = new ParseNode204();
        nodes[206] = new ParseNode206();
        nodes[207] = new ParseNode207();
        nodes[208] = new ParseNode208();
        nodes[210] = new ParseNode210();
        nodes[211] = new ParseNode211();
        nodes[212] = new ParseNode212();
        nodes[213] = new ParseNode213();
        nodes[214] = new ParseNode214();
        nodes[215] = new ParseNode215();
        nodes[217] = new ParseNode217();
        nodes[219] = new ParseNode219();
        nodes[220] = new ParseNode220();
        nodes[222] = new ParseNode222();
        nodes[223] = new ParseNode223();
        // Slots 224 to 231 are passed over before this entry, the longest run of nulls in the
        // table. After 232 the run 233 to 239 follows, then 241 to 244 after 240, and 250 to 252
        // near the end.
        nodes[232] = new ParseNode232();
        nodes[240] = new ParseNode240();
        nodes[245] = new ParseNode245();
        nodes[246] = new ParseNode246();
        nodes[247] = new ParseNode247();
        nodes[248] = new ParseNode248();
        nodes[249] = new ParseNode249();
        nodes[253] = new ParseNode253();
        nodes[254] = new ParseNode254();
        nodes[255] = new ParseNode255();
        nodes[256] = new ParseNode256();
        nodes[257] = new ParseNode257();
        // The last assignment, at 258, the highest index a 259-length array allows. A node
        // numbered 259 or above would throw ArrayIndexOutOfBoundsException here unless the array
        // size grows with it.
        nodes[258] = new ParseNode258();

        // The local array declared above shadows the static field of the same name, so every
        // assignment so far went to the local only. This line is what publishes it. Without it the
        // static nodes field would stay null and both constructors would pass null to LalrParser.
        JavaFileParserTables.nodes = nodes;
    }

    // Each row lists (symbol, action) pairs, closed by -1 and the default action.
    private static void initParseActions ()
    {
        // Allocates 596 empty slots. This method fills 0 to 499 and initActionTable fills 500 to
        // 595, so the upper slots are null until both have run. Any index that initStateTables
        // reads has to stay below 596.
        actionTable = new short[596][];

        // Row 0 holds 22 pairs with keys from 3 up to 118, so the array has 46 shorts: 44 for the
        // pairs, then -1, then the default -32768. That default is Short.MIN_VALUE, so no default
        // in the table can be lower. Rows 2, 3, 8 and 74 give each key they share with this row
        // the same value. That makes this row a handy reference when comparing them.
        actionTable[0] = new short[]
        { 3, 16509, 11, 16499, 19, 16500, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 31, 16498, 32, 16505, 34, 16502, 37,
                16503, 40, 16504, 41, 16395, 43, 17004, 44, 16506, 45, 17049, 97, 16507, 108, 17359, 109, 16902, 110, 17380,
                116, 16982, 118, 17371, -1, -32768 };

        // Row 1 is the only row whose pair uses key 0, which it maps to -16384; its default is 0.
        // Because 0 is also the default of many rows, a row's parts have to be told apart by
        // position, never by value.
        actionTable[1] = new short[] { 0, -16384, -1, 0 };

        // Row 2 equals row 0 with the pair for key 110 removed; the other 21 keys, their values
        // and the default -32768 are identical. The two are separate arrays, so changing one
        // leaves the other as it is.
        actionTable[2] = new short[]
        { 3, 16509, 11, 16499, 19, 16500, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 31, 16498, 32, 16505, 34, 16502, 37,
                16503, 40, 16504, 41, 16395, 43, 17004, 44, 16506, 45, 17049, 97, 16507, 108, 17359, 109, 16902, 116, 16982,
                118, 17371, -1, -32768 };

        // Row 3 drops keys 108 and 118 from row 2 and keeps the default -32768, leaving 19 pairs
        // in 40 shorts. gotoTable[3] and gotoTable[5] both point at this array, and so does one
        // entry near the end of gotoTable. An edit here therefore reaches three entries.
        actionTable[3] = new short[]
        { 3, 16509, 11, 16499, 19, 16500, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 31, 16498, 32, 16505, 34, 16502, 37,
                16503, 40, 16504, 41, 16395, 43, 17004, 44, 16506, 45, 17049, 97, 16507, 109, 16902, 116, 16982, -1, -32768 };

        // Rows 4 and 5 hold no pairs at all, only -1 and a default. Their defaults, -32766 and
        // -32765, count up from row 0's -32768. Rows 6, 7 and 9 continue the count with -32764,
        // -32763 and -32762. A row of this shape has no key to match, so only its default is ever
        // available from it.
        actionTable[4] = new short[] { -1, -32766 };

        actionTable[5] = new short[] { -1, -32765 };

        actionTable[6] = new short[] { 118, 16392, -1, -32764 };

        actionTable[7] = new short[] { -1, -32763 };

        // Row 8 keeps only keys 41, 43, 45, 109 and 116 of row 0, with the same values. Its
        // default is 0 instead of -32768.
        actionTable[8] = new short[] { 41, 16395, 43, 17004, 45, 17049, 109, 16902, 116, 16982, -1, 0 };

        actionTable[9] = new short[] { -1, -32762 };

        // Rows 10 and 32 each hold a single pair for key 2, with values 16396 and 16428, and both
        // default to 0. Row 66 later combines row 32's pair with the single pair of row 237.
        actionTable[10] = new short[] { 2, 16396, -1, 0 };

        // Rows 11, 12, 14, 15 and 16 all end with the pair 121, 16405 and default 0, while the
        // keys in front of it shrink. Row 11 has 46, 89, 103 and 107; row 12 drops 89; row 14
        // drops 103; row 15 keeps only 46; row 16 has only key 121. The values for 46, 103 and 107
        // differ from row to row, so these rows cannot be merged by key alone.
        actionTable[11] = new short[] { 46, 17343, 89, 16960, 103, 17325, 107, 17337, 121, 16405, -1, 0 };

        actionTable[12] = new short[] { 46, 17321, 103, 16398, 107, 17315, 121, 16405, -1, 0 };

        // Row 13 maps keys 2, 3 and 10 and has default 0. Row 136 starts with these same three
        // pairs and adds keys 12 to 39 and 53; row 144 is row 136 without key 53. gotoTable reuses
        // this array for many entries, so an edit here reaches all of them at once.
        actionTable[13] = new short[] { 2, 16631, 3, 16509, 10, 16622, -1, 0 };

        actionTable[14] = new short[] { 46, 17311, 107, 16400, 121, 16405, -1, 0 };

        actionTable[15] = new short[] { 46, 16402, 121, 16405, -1, 0 };

        actionTable[16] = new short[] { 121, 16405, -1, 0 };

        actionTable[17] = new short[] { -1, -32761 };

        // Row 18 gives keys 3, 11, 19, 24, 27, 28, 29, 32, 34, 37, 40, 41, 43, 44, 45, 97, 109 and
        // 116 the same values as row 0. Key 31 gets 16411 instead of 16498, and key 118 gets 16410
        // instead of 17371. It also adds keys such as 2, 10, 12, 89 and 121, and its default is
        // -32760.
        actionTable[18] = new short[]
        { 2, 17088, 3, 16509, 10, 16578, 11, 16499, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 19, 16500, 20, 16612,
                22, 16610, 23, 16611, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 30, 16608, 31, 16411, 32, 16505, 34, 16502,
                37, 16503, 39, 16615, 40, 16504, 41, 16395, 43, 17004, 44, 16506, 45, 17049, 89, 16960, 97, 16507, 109, 16902,
                116, 16982, 118, 16410, 121, 16413, -1, -32760 };

        actionTable[19] = new short[] { 122, 16407, -1, 0 };

        actionTable[20] = new short[] { -1, -32759 };

        actionTable[21] = new short[] { -1, -32758 };

        actionTable[22] = new short[] { -1, -32757 };

        actionTable[23] = new short[] { 121, 16413, -1, -32756 };

        actionTable[24] = new short[] { -1, -32755 };

        // Row 25 is the widest of the decimal rows: 65 pairs with keys from 2 to 121, so the array
        // holds 132 shorts and ends with default -32754. Row 552 in initActionTable lists exactly
        // these keys and values in hexadecimal, but with default 0. Row 470 is a subset of this
        // row with default 0 and a different value for key 34.
        actionTable[25] = new short[]
        { 2, 17192, 3, 16509, 4, 16792, 5, 16793, 6, 16790, 7, 16791, 10, 16758, 11, 16499, 12, 16614, 13, 16607, 15,
                16609, 17, 16613, 18, 16795, 19, 16500, 20, 16612, 22, 16610, 23, 16611, 24, 16501, 25, 16778, 26, 16796,
                27, 16497, 28, 16496, 29, 16495, 30, 16608, 31, 16498, 32, 16505, 33, 16764, 34, 17274, 35, 16760, 37, 16503,
                38, 16794, 39, 16740, 40, 16504, 41, 16395, 42, 17248, 43, 17004, 44, 16506, 45, 17049, 51, 16716, 52, 16722,
                61, 16691, 62, 16710, 63, 16720, 64, 16718, 85, 16618, 89, 16587, 91, 16797, 93, 16686, 95, 16469, 97, 16507,
                98, 17195, 100, 17199, 101, 17174, 105, 17166, 106, 17161, 109, 16902, 111, 17185, 112, 16451, 113, 17189,
                114, 17203, 115, 17171, 116, 16982, 118, 17254, 119, 16767, 121, 16413, -1, -32754 };

        actionTable[26] = new short[] { 122, 16415, -1, 0 };

        actionTable[27] = new short[] { -1, -32753 };

        actionTable[28] = new short[] { -1, -32752 };

        // Row 29 starts with the eleven pairs of row 117, keys 2 to 39, then adds 41, 43, 45, 95,
        // 109 and 116. Row 376 is this row without key 95, and row 328 is row 376 plus key 89 with
        // value 16960. All four rows have default 0.
        actionTable[29] = new short[]
        { 2, 16660, 10, 16578, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 20, 16612, 22, 16610, 23, 16611, 30, 16608,
                39, 16615, 41, 16395, 43, 17004, 45, 17049, 95, 16469, 109, 16902, 116, 16982, -1, 0 };

        actionTable[30] = new short[] { 118, 16420, -1, 0 };

        actionTable[31] = new short[] { -1, -32751 };

        actionTable[32] = new short[] { 2, 16428, -1, 0 };

        actionTable[33] = new short[] { -1, -32750 };

        actionTable[34] = new short[] { 124, 16425, -1, -32749 };

        actionTable[35] = new short[] { -1, -32748 };

        actionTable[36] = new short[] { -1, -32747 };

        actionTable[37] = new short[] { 9, 16827, -1, -32746 };

        actionTable[38] = new short[] { 48, 16430, -1, -32745 };

        // Rows 39, 42 and 49 grow from one core. Row 49 maps 33 keys from 2 to 119; row 39 appends
        // key 121 with 16434, and row 42 appends key 122 with 17308 after that. Row 94 drops key
        // 112 from row 49, and row 234 appends 121 with 16413 instead. Rows 484 and 492 insert key
        // 118 before 119. Rows 540, 542 and 545 repeat the core in hexadecimal. All of these
        // default to 0 except 542 and 545.
        actionTable[39] = new short[]
        { 2, 16751, 4, 16792, 5, 16793, 6, 16790, 7, 16791, 10, 16758, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 18,
                16795, 20, 16612, 22, 16610, 23, 16611, 25, 16778, 26, 16796, 30, 16608, 33, 16764, 35, 16760, 38, 16794, 39,
                16740, 51, 16716, 52, 16722, 61, 16691, 62, 16710, 63, 16720, 64, 16718, 85, 16618, 89, 16587, 91, 16797, 93,
                16686, 112, 16451, 119, 16767, 121, 16434, -1, 0 };

        actionTable[40] = new short[] { -1, -32744 };

        actionTable[41] = new short[] { -1, -32743 };

        actionTable[42] = new short[]
        { 2, 16751, 4, 16792, 5, 16793, 6, 16790, 7, 16791, 10, 16758, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 18,
                16795, 20, 16612, 22, 16610, 23, 16611, 25, 16778, 26, 16796, 30, 16608, 33, 16764, 35, 16760, 38, 16794, 39,
                16740, 51, 16716, 52, 16722, 61, 16691, 62, 16710, 63, 16720, 64, 16718, 85, 16618, 89, 16587, 91, 16797, 93,
                16686, 112, 16451, 119, 16767, 121, 16434, 122, 17308, -1, 0 };

        actionTable[43] = new short[] { 124, 16438, -1, -32742 };

        actionTable[44] = new short[] { 122, 16437, -1, 0 };

        actionTable[45] = new short[] { -1, -32741 };

        actionTable[46] = new short[] { -1, -32740 };

        // Row 47 pairs key 48 and the eleven keys 74 to 84 with values between 16443 and 17306.
        // Its default, -32739, is also the whole content of row 51, so both rows fall back to the
        // same value. The first pair of row 73 repeats that number as well.
        actionTable[47] = new short[]
        { 48, 16443, 74, 17286, 75, 17288, 76, 17290, 77, 17292, 78, 17296, 79, 17298, 80, 17300, 81, 17294, 82, 17302,
                83, 17304, 84, 17306, -1, -32739 };

        actionTable[48] = new short[] { -1, -32738 };

        actionTable[49] = new short[]
        { 2, 16751, 4, 16792, 5, 16793, 6, 16790, 7, 16791, 10, 16758, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 18,
                16795, 20, 16612, 22, 16610, 23, 16611, 25, 16778, 26, 16796, 30, 16608, 33, 16764, 35, 16760, 38, 16794, 39,
                16740, 51, 16716, 52, 16722, 61, 16691, 62, 16710, 63, 16720, 64, 16718, 85, 16618, 89, 16587, 91, 16797, 93,
                16686, 112, 16451, 119, 16767, -1, 0 };

        actionTable[50] = new short[] { -1, -32737 };

        actionTable[51] = new short[] { -1, -32739 };

        actionTable[52] = new short[] { 53, 16447, -1, -32736 };

        actionTable[53] = new short[] { 54, 16449, -1, 0 };

        actionTable[54] = new short[] { -1, -32735 };

        actionTable[55] = new short[] { 119, 17179, -1, 0 };

        actionTable[56] = new short[] { 121, 16453, -1, 0 };

        actionTable[57] = new short[] { 14, 17277, 16, 17283, -1, -32734 };

        actionTable[58] = new short[] { 122, 16455, -1, 0 };

        actionTable[59] = new short[] { -1, -32733 };

        actionTable[60] = new short[] { -1, -32732 };

        actionTable[61] = new short[] { -1, -32731 };

        actionTable[62] = new short[] { 118, 16461, -1, 0 };

        actionTable[63] = new short[] { -1, -32730 };

        actionTable[64] = new short[] { -1, -32729 };

        actionTable[65] = new short[] { -1, -32728 };

        // Row 66 combines the single pair of row 32 (2, 16428) with the single pair of row 237
        // (88, 16466), keeping default 0. Key 2 comes first, so the keys still run in rising
        // order.
        actionTable[66] = new short[] { 2, 16428, 88, 16466, -1, 0 };

        actionTable[67] = new short[] { 2, 16467, 25, 16468, -1, 0 };

        actionTable[68] = new short[] { -1, -32727 };

        actionTable[69] = new short[] { -1, -32726 };

        actionTable[70] = new short[] { 118, 16477, -1, 0 };

        actionTable[71] = new short[] { -1, -32725 };

        actionTable[72] = new short[] { -1, -32724 };

        // Key 118 appears twice here, first with -32724 and then with -32739, and the default
        // repeats -32724, the value that row 72 holds alone. Which of two equal keys applies is
        // decided by how LalrParser scans a row. So keep both pairs, and their order, exactly as
        // written.
        actionTable[73] = new short[] { 118, -32724, 118, -32739, -1, -32724 };

        // Row 74 keeps the fourteen row-0 keys 3 to 44 plus 97, each with the value row 0 gives
        // it, and leaves out 41, 43, 45 and 108 to 118. Its own default is -32723. Row 273 later
        // reuses most of these pairs and adds key 95.
        actionTable[74] = new short[]
        { 3, 16509, 11, 16499, 19, 16500, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 31, 16498, 32, 16505, 34, 16502, 37,
                16503, 40, 16504, 44, 16506, 97, 16507, -1, -32723 };

        actionTable[75] = new short[] { -1, -32722 };

        actionTable[76] = new short[] { -1, -32756 };

        actionTable[77] = new short[] { 117, 16510, 119, 16513, -1, -32721 };

        actionTable[78] = new short[] { 2, 16856, 10, 16857, -1, 0 };

        actionTable[79] = new short[] { 119, 16513, -1, -32720 };

        actionTable[80] = new short[] { -1, -32719 };

        // Row 81 shares most keys with row 90 but gives key 2 the value 16899 and adds key 120
        // with 16900. Row 90 maps keys 2 to 121 with default 0, and row 86 is row 90 plus key 122
        // with 16890. Row 94 is row 90 without keys 3 and 121, which is also row 49 without key
        // 112.
        actionTable[81] = new short[]
        { 2, 16899, 3, 16509, 4, 16792, 5, 16793, 6, 16790, 7, 16791, 10, 16758, 12, 16614, 13, 16607, 15, 16609, 17,
                16613, 18, 16795, 20, 16612, 22, 16610, 23, 16611, 25, 16778, 26, 16796, 30, 16608, 33, 16764, 35, 16760, 38,
                16794, 39, 16740, 51, 16716, 52, 16722, 61, 16691, 62, 16710, 63, 16720, 64, 16718, 85, 16618, 89, 16587, 91,
                16797, 93, 16686, 119, 16767, 120, 16900, 121, 16520, -1, 0 };

        actionTable[82] = new short[] { 120, 16515, -1, 0 };

        actionTable[83] = new short[] { -1, -32718 };

        actionTable[84] = new short[] { -1, -32717 };

        actionTable[85] = new short[] { -1, -32716 };

        actionTable[86] = new short[]
        { 2, 16751, 3, 16509, 4, 16792, 5, 16793, 6, 16790, 7, 16791, 10, 16758, 12, 16614, 13, 16607, 15, 16609, 17,
                16613, 18, 16795, 20, 16612, 22, 16610, 23, 16611, 25, 16778, 26, 16796, 30, 16608, 33, 16764, 35, 16760, 38,
                16794, 39, 16740, 51, 16716, 52, 16722, 61, 16691, 62, 16710, 63, 16720, 64, 16718, 85, 16618, 89, 16587, 91,
                16797, 93, 16686, 119, 16767, 121, 16520, 122, 16890, -1, 0 };

        actionTable[87] = new short[] { 124, 16524, -1, -32715 };

        actionTable[88] = new short[] { 122, 16523, -1, 0 };

        actionTable[89] = new short[] { -1, -32714 };

        actionTable[90] = new short[]
        { 2, 16751, 3, 16509, 4, 16792, 5, 16793, 6, 16790, 7, 16791, 10, 16758, 12, 16614, 13, 16607, 15, 16609, 17,
                16613, 18, 16795, 20, 16612, 22, 16610, 23, 16611, 25, 16778, 26, 16796, 30, 16608, 33, 16764, 35, 16760, 38,
                16794, 39, 16740, 51, 16716, 52, 16722, 61, 16691, 62, 16710, 63, 16720, 64, 16718, 85, 16618, 89, 16587, 91,
                16797, 93, 16686, 119, 16767, 121, 16520, -1, 0 };

        actionTable[91] = new short[] { -1, -32713 };

        // From row 92 to row 108 the defaults rise by exactly one per row, from -32712 up to
        // -32697. The one exception is row 94, whose default is 0 and which sits between -32711
        // and -32710. Rows 92, 96, 99, 102, 105 and 108 also carry one or two pairs in front of
        // their default.
        actionTable[92] = new short[] { 60, 16529, -1, -32712 };

        actionTable[93] = new short[] { -1, -32711 };

        // Row 94 is the key set of row 49 without key 112: 32 pairs from 2 to 119, default 0.
        // gotoTable points at it many times, often right before a row with one pair and a nonzero
        // default.
        actionTable[94] = new short[]
        { 2, 16751, 4, 16792, 5, 16793, 6, 16790, 7, 16791, 10, 16758, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 18,
                16795, 20, 16612, 22, 16610, 23, 16611, 25, 16778, 26, 16796, 30, 16608, 33, 16764, 35, 16760, 38, 16794, 39,
                16740, 51, 16716, 52, 16722, 61, 16691, 62, 16710, 63, 16720, 64, 16718, 85, 16618, 89, 16587, 91, 16797, 93,
                16686, 119, 16767, -1, 0 };

        actionTable[95] = new short[] { -1, -32710 };

        actionTable[96] = new short[] { 59, 16534, -1, -32709 };

        actionTable[97] = new short[] { -1, -32708 };

        actionTable[98] = new short[] { -1, -32707 };

        actionTable[99] = new short[] { 68, 16539, -1, -32706 };

        actionTable[100] = new short[] { -1, -32705 };

        actionTable[101] = new short[] { -1, -32704 };

        actionTable[102] = new short[] { 69, 16544, -1, -32703 };

        actionTable[103] = new short[] { -1, -32702 };

        actionTable[104] = new short[] { -1, -32701 };

        actionTable[105] = new short[] { 67, 16549, -1, -32700 };

        actionTable[106] = new short[] { -1, -32699 };

        actionTable[107] = new short[] { -1, -32698 };

        actionTable[108] = new short[] { 55, 16556, 58, 16888, -1, -32697 };

        actionTable[109] = new short[] { -1, -32696 };

        actionTable[110] = new short[] { -1, -32695 };

        actionTable[111] = new short[] { -1, -32694 };

        actionTable[112] = new short[] { 49, 16560, 50, 16884, 56, 16886, 57, 16882, -1, -32693 };

        actionTable[113] = new short[] { -1, -32692 };

        actionTable[114] = new short[] { -1, -32691 };

        actionTable[115] = new short[] { 21, 16564, -1, -32690 };

        actionTable[116] = new short[] { -1, -32689 };

        // Row 117 holds eleven pairs, keys 2, 10, 12, 13, 15, 17, 20, 22, 23, 30 and 39, with
        // default 0. Row 29 opens with the same pairs. Row 266 keeps them and adds key 95 with
        // 16810, and row 517 keeps them and adds key 95 with 16469.
        actionTable[117] = new short[]
        { 2, 16660, 10, 16578, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 20, 16612, 22, 16610, 23, 16611, 30, 16608,
                39, 16615, -1, 0 };

        actionTable[118] = new short[] { 2, 16566, -1, -32688 };

        actionTable[119] = new short[] { -1, -32687 };

        actionTable[120] = new short[] { 3, 16509, 9, 16572, 86, 16574, -1, -32686 };

        actionTable[121] = new short[] { 9, 16569, 86, 16571, -1, 0 };

        // Rows 122 and 124 share the default -32685. Row 122 adds one pair, 86 to 16570, while row
        // 124 has only the default. Rows 125 and 126 repeat this shape with -32683. The same
        // pairing shows up later with 302 and 305, and with 441 and 443.
        actionTable[122] = new short[] { 86, 16570, -1, -32685 };

        actionTable[123] = new short[] { -1, -32684 };

        actionTable[124] = new short[] { -1, -32685 };

        actionTable[125] = new short[] { 86, 16573, -1, -32683 };

        actionTable[126] = new short[] { -1, -32683 };

        actionTable[127] = new short[] { -1, -32682 };

        actionTable[128] = new short[] { -1, -32681 };

        actionTable[129] = new short[] { 85, 16618, 89, 16587, 125, 16579, -1, -32681 };

        actionTable[130] = new short[] { 2, 16585, 3, 16509, 10, 16626, -1, 0 };

        actionTable[131] = new short[] { 117, 16582, -1, -32680 };

        actionTable[132] = new short[] { -1, -32679 };

        actionTable[133] = new short[] { -1, -32678 };

        actionTable[134] = new short[] { 85, 16618, 89, 16587, -1, 0 };

        actionTable[135] = new short[] { -1, -32677 };

        actionTable[136] = new short[]
        { 2, 16631, 3, 16509, 10, 16622, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 20, 16612, 22, 16610, 23, 16611, 30,
                16608, 39, 16615, 53, 16595, -1, 0 };

        actionTable[137] = new short[] { 124, 16591, -1, -32676 };

        actionTable[138] = new short[] { 90, 16590, -1, 0 };

        actionTable[139] = new short[] { -1, -32675 };

        actionTable[140] = new short[] { -1, -32674 };

        actionTable[141] = new short[] { -1, -32673 };

        actionTable[142] = new short[] { 33, 16638, 103, 16597, -1, -32673 };

        actionTable[143] = new short[] { -1, -32672 };

        actionTable[144] = new short[]
        { 2, 16631, 3, 16509, 10, 16622, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 20, 16612, 22, 16610, 23, 16611, 30,
                16608, 39, 16615, -1, 0 };

        actionTable[145] = new short[] { -1, -32671 };

        // Row 146 maps key 3 to 16509 and key 9 to 16602, and the next row maps key 9 to 16601,
        // one lower. The pairs 166 and 167, 170 and 171, and 174 and 175 follow the same step:
        // 16643 and 16642, 16647 and 16646, 16654 and 16653.
        actionTable[146] = new short[] { 3, 16509, 9, 16602, -1, -32670 };

        actionTable[147] = new short[] { 9, 16601, -1, 0 };

        actionTable[148] = new short[] { -1, -32669 };

        actionTable[149] = new short[] { -1, -32668 };

        actionTable[150] = new short[] { -1, -32667 };

        actionTable[151] = new short[]
        { 2, 16616, 10, 16619, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 20, 16612, 22, 16610, 23, 16611, 30, 16608,
                39, 16615, -1, 0 };

        actionTable[152] = new short[] { -1, -32666 };

        actionTable[153] = new short[] { -1, -32665 };

        actionTable[154] = new short[] { 85, 16618, 89, 16587, -1, -32677 };

        actionTable[155] = new short[] { -1, -32664 };

        actionTable[156] = new short[] { -1, -32663 };

        actionTable[157] = new short[] { -1, -32662 };

        // Row 158 holds 85, 89 and 125 with default -32662. Row 163 is the same except that 125
        // maps to 16632 instead of 16623. Row 154 has 85 and 89 alone with default -32677. Rows
        // 177 and 179 later combine these values with repeated keys.
        actionTable[158] = new short[] { 85, 16618, 89, 16587, 125, 16623, -1, -32662 };

        actionTable[159] = new short[] { -1, -32661 };

        actionTable[160] = new short[] { 2, 16616, 10, 16619, -1, 0 };

        actionTable[161] = new short[] { 3, 16509, -1, -32660 };

        actionTable[162] = new short[] { -1, -32659 };

        actionTable[163] = new short[] { 85, 16618, 89, 16587, 125, 16632, -1, -32662 };

        actionTable[164] = new short[] { 117, 16636, -1, -32658 };

        actionTable[165] = new short[] { -1, -32657 };

        actionTable[166] = new short[] { 3, 16509, 9, 16643, -1, -32656 };

        actionTable[167] = new short[] { 9, 16642, -1, 0 };

        actionTable[168] = new short[] { -1, -32655 };

        actionTable[169] = new short[] { -1, -32654 };

        actionTable[170] = new short[] { 3, 16509, 9, 16647, -1, 0 };

        actionTable[171] = new short[] { 9, 16646, -1, 0 };

        actionTable[172] = new short[]
        { 2, 16657, 3, 16509, 10, 16655, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 20, 16612, 22, 16610, 23, 16611, 30,
                16608, 39, 16615, -1, 0 };

        actionTable[173] = new short[] { 9, 16650, -1, 0 };

        actionTable[174] = new short[] { 3, 16509, 9, 16654, -1, -32654 };

        actionTable[175] = new short[] { 9, 16653, -1, 0 };

        actionTable[176] = new short[] { -1, -32653 };

        // Keys 3, 9, 90 and 124 each appear twice, first with -32662 and then with -32677. The
        // default is -32677, matching the second value of each repeated key. Row 179 is identical
        // except that key 125 maps to 16632 rather than 16623. Keep the pair order unchanged,
        // because LalrParser's scan decides which of two equal keys applies.
        actionTable[177] = new short[]
        { 3, -32662, 3, -32677, 9, -32662, 9, -32677, 85, 16618, 89, 16587, 90, -32662, 90, -32677, 124, -32662, 124,
                -32677, 125, 16623, -1, -32677 };

        // Row 178 holds nothing but -1 and 0, the shortest possible row. gotoTable places it on
        // both sides of actionTable[179].
        actionTable[178] = new short[] { -1, 0 };

        actionTable[179] = new short[]
        { 3, -32662, 3, -32677, 9, -32662, 9, -32677, 85, 16618, 89, 16587, 90, -32662, 90, -32677, 124, -32662, 124,
                -32677, 125, 16632, -1, -32677 };

        actionTable[180] = new short[] { -1, -32652 };

        actionTable[181] = new short[] { 85, 16618, 89, 16587, 125, 16661, -1, -32681 };

        actionTable[182] = new short[] { 117, 16666, -1, -32651 };

        actionTable[183] = new short[] { -1, -32650 };

        actionTable[184] = new short[] { 71, 16672, 72, 16878, 73, 16880, -1, -32649 };

        actionTable[185] = new short[] { -1, -32648 };

        actionTable[186] = new short[] { -1, -32647 };

        actionTable[187] = new short[] { -1, -32646 };

        actionTable[188] = new short[] { 63, 16678, 64, 16876, -1, -32645 };

        actionTable[189] = new short[] { -1, -32644 };

        actionTable[190] = new short[] { -1, -32643 };

        actionTable[191] = new short[] { -1, -32642 };

        actionTable[192] = new short[] { 65, 16684, 66, 16872, 70, 16874, -1, -32641 };

        actionTable[193] = new short[] { -1, -32640 };

        actionTable[194] = new short[] { -1, -32639 };

        actionTable[195] = new short[] { -1, -32638 };

        actionTable[196] = new short[] { 67, 16869, -1, -32637 };

        actionTable[197] = new short[] { 94, 16689, -1, 0 };

        actionTable[198] = new short[] { -1, -32636 };

        actionTable[199] = new short[]
        { 2, 16751, 4, 16792, 5, 16793, 6, 16790, 7, 16791, 10, 16758, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 18,
                16795, 20, 16612, 22, 16610, 23, 16611, 25, 16778, 26, 16796, 30, 16608, 33, 16764, 35, 16760, 38, 16794, 39,
                16615, 85, 16618, 89, 16587, 91, 16797, 119, 16767, -1, 0 };

        actionTable[200] = new short[] { 8, 16729, 47, 16713, 88, 16732, 117, 16696, -1, -32635 };

        actionTable[201] = new short[] { -1, -32634 };

        actionTable[202] = new short[] { -1, -32633 };

        actionTable[203] = new short[]
        { 2, 16856, 10, 16857, 25, 16862, 33, 16860, 35, 16859, 41, 16858, 85, 16618, 89, 16587, -1, 0 };

        actionTable[204] = new short[] { -1, -32632 };

        actionTable[205] = new short[] { 2, 16772, 10, 16774, 33, 16700, -1, 0 };

        actionTable[206] = new short[] { -1, -32631 };

        actionTable[207] = new short[] { 119, 16703, -1, 0 };

        actionTable[208] = new short[] { -1, -32630 };

        actionTable[209] = new short[] { -1, -32629 };

        actionTable[210] = new short[]
        { 2, 16751, 4, 16792, 5, 16793, 6, 16790, 7, 16791, 10, 16758, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 18,
                16795, 20, 16612, 22, 16610, 23, 16611, 25, 16778, 26, 16796, 30, 16608, 33, 16764, 35, 16760, 38, 16794, 39,
                16740, 51, 16716, 52, 16722, 61, 16691, 62, 16710, 63, 16720, 64, 16718, 85, 16618, 89, 16587, 91, 16797, 93,
                16686, 112, 16451, 119, 16767, 120, 16853, -1, 0 };

        actionTable[211] = new short[] { 124, 16707, -1, -32628 };

        actionTable[212] = new short[] { 120, 16706, -1, 0 };

        actionTable[213] = new short[] { -1, -32627 };

        actionTable[214] = new short[] { -1, -32626 };

        actionTable[215] = new short[] { 123, 16715, -1, 0 };

        actionTable[216] = new short[] { -1, -32625 };

        actionTable[217] = new short[] { -1, -32624 };

        actionTable[218] = new short[] { 8, 16725, 117, 16737, -1, -32682 };

        actionTable[219] = new short[] { 117, 16726, -1, 0 };

        actionTable[220] = new short[] { 41, 16727, -1, 0 };

        actionTable[221] = new short[] { 117, 16730, -1, 0 };

        actionTable[222] = new short[] { 41, 16731, -1, 0 };

        actionTable[223] = new short[] { 2, 16733, 25, 16734, 85, 16618, 89, 16587, -1, 0 };

        actionTable[224] = new short[] { 2, 16736, -1, 0 };

        actionTable[225] = new short[] { 41, 16738, -1, 0 };

        actionTable[226] = new short[] { -1, -32623 };

        actionTable[227] = new short[] { 117, 16741, -1, -32665 };

        actionTable[228] = new short[] { 41, 16742, -1, 0 };

        actionTable[229] = new short[] { 61, 16749, 62, 16750, -1, -32622 };

        actionTable[230] = new short[] { -1, -32621 };

        actionTable[231] = new short[] { -1, -32620 };

        // Row 232 repeats key 88 with -32681 and then -32619, and -32619 is also the default. Keys
        // 2, 3, 9 and 86 share -32681. Row 238 drops key 87 and maps 125 to 16579. Row 314
        // replaces key 2 with 48 mapped to 16897. Row 490 inserts 54 mapped to 17193.
        actionTable[232] = new short[]
        { 2, -32681, 3, -32681, 9, -32681, 85, 16618, 86, -32681, 87, 16753, 88, -32681, 88, -32619, 89, 16587, 119, 16703,
                125, 16661, -1, -32619 };

        actionTable[233] = new short[] { -1, -32618 };

        actionTable[234] = new short[]
        { 2, 16751, 4, 16792, 5, 16793, 6, 16790, 7, 16791, 10, 16758, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 18,
                16795, 20, 16612, 22, 16610, 23, 16611, 25, 16778, 26, 16796, 30, 16608, 33, 16764, 35, 16760, 38, 16794, 39,
                16740, 51, 16716, 52, 16722, 61, 16691, 62, 16710, 63, 16720, 64, 16718, 85, 16618, 89, 16587, 91, 16797, 93,
                16686, 112, 16451, 119, 16767, 121, 16413, -1, 0 };

        actionTable[235] = new short[] { -1, -32617 };

        actionTable[236] = new short[] { -1, -32616 };

        actionTable[237] = new short[] { 88, 16466, -1, 0 };

        actionTable[238] = new short[]
        { 2, -32681, 3, -32681, 9, -32681, 85, 16618, 86, -32681, 88, -32681, 88, -32619, 89, 16587, 119, 16703, 125,
                16579, -1, -32619 };

        actionTable[239] = new short[] { 88, 16762, 119, 16703, -1, -32619 };

        actionTable[240] = new short[] { 2, 16763, -1, 0 };

        actionTable[241] = new short[] { 119, 16703, -1, -32619 };

        actionTable[242] = new short[] { -1, -32619 };

        actionTable[243] = new short[] { 120, 16769, -1, 0 };

        actionTable[244] = new short[] { 2, 16772, 10, 16774, 33, 16700, 35, 16776, -1, 0 };

        actionTable[245] = new short[] { 119, 16703, -1, -32615 };

        actionTable[246] = new short[]
        { 2, 16631, 3, 16509, 10, 16622, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 20, 16612, 22, 16610, 23, 16611, 30,
                16608, 39, 16615, 85, 16618, 89, 16587, -1, 0 };

        actionTable[247] = new short[] { 9, 16785, 47, 16786, 119, 16703, -1, 0 };

        actionTable[248] = new short[] { 121, 16434, -1, -32614 };

        actionTable[249] = new short[] { -1, -32613 };

        actionTable[250] = new short[] { 9, 16785, 47, 16786, -1, -32612 };

        actionTable[251] = new short[] { -1, -32611 };

        actionTable[252] = new short[] { -1, -32610 };

        actionTable[253] = new short[] { 123, 16788, -1, 0 };

        actionTable[254] = new short[] { -1, -32609 };

        actionTable[255] = new short[] { -1, -32608 };

        // Row 256 combines the decimal keys 2 to 44 with 92 and 95 before 97 and defaults to 0.
        // Keys 92 and 95 map to 16798 and 16828 here; other rows give key 95 different values.
        actionTable[256] = new short[]
        { 2, 16801, 3, 16509, 10, 16578, 11, 16499, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 19, 16500, 20, 16612, 22,
                16610, 23, 16611, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 30, 16608, 31, 16498, 32, 16505, 34, 16502, 37,
                16503, 39, 16615, 40, 16504, 44, 16506, 92, 16798, 95, 16828, 97, 16507, -1, 0 };

        actionTable[257] = new short[] { 87, 16799, -1, 0 };

        actionTable[258] = new short[] { -1, -32607 };

        // Key 92 is paired with -32606, a negative value inside a pair, and row 264 uses that same
        // number as its default after a single pair for key 124. Both rows also map key 124 to
        // 16806.
        actionTable[259] = new short[] { 85, 16618, 89, 16587, 92, -32606, 124, 16806, 125, 16661, -1, -32681 };

        actionTable[260] = new short[] { 92, 16803, -1, 0 };

        actionTable[261] = new short[] { 87, 16804, -1, 0 };

        actionTable[262] = new short[] { -1, -32605 };

        actionTable[263] = new short[] { 2, 16807, -1, 0 };

        actionTable[264] = new short[] { 124, 16806, -1, -32606 };

        actionTable[265] = new short[] { -1, -32604 };

        actionTable[266] = new short[]
        { 2, 16660, 10, 16578, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 20, 16612, 22, 16610, 23, 16611, 30, 16608,
                39, 16615, 95, 16810, -1, 0 };

        actionTable[267] = new short[] { 2, 16811, -1, 0 };

        actionTable[268] = new short[] { 124, 16818, -1, -32603 };

        actionTable[269] = new short[] { 92, 16813, -1, 0 };

        actionTable[270] = new short[] { 87, 16814, -1, 0 };

        actionTable[271] = new short[] { -1, -32602 };

        actionTable[272] = new short[] { -1, -32601 };

        actionTable[273] = new short[]
        { 3, 16509, 11, 16499, 19, 16500, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 31, 16498, 32, 16505, 34, 16502, 37,
                16503, 40, 16504, 44, 16506, 95, 16822, 97, 16507, -1, 0 };

        actionTable[274] = new short[] { 95, 16820, -1, 0 };

        actionTable[275] = new short[] { 2, 16821, -1, 0 };

        actionTable[276] = new short[] { -1, -32600 };

        actionTable[277] = new short[] { 2, 16823, -1, 0 };

        actionTable[278] = new short[] { -1, -32599 };

        actionTable[279] = new short[] { 2, 16825, -1, 0 };

        actionTable[280] = new short[] { -1, -32598 };

        actionTable[281] = new short[] { -1, -32597 };

        actionTable[282] = new short[] { 2, 16829, -1, 0 };

        actionTable[283] = new short[] { 92, 16831, -1, 0 };

        actionTable[284] = new short[] { 87, 16832, -1, 0 };

        actionTable[285] = new short[] { -1, -32596 };

        actionTable[286] = new short[] { 124, 16839, -1, -32595 };

        actionTable[287] = new short[] { 92, 16836, -1, 0 };

        actionTable[288] = new short[] { 87, 16837, -1, 0 };

        actionTable[289] = new short[]
        { 2, 16660, 3, 16509, 10, 16578, 11, 16499, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 19, 16500, 20, 16612, 22,
                16610, 23, 16611, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 30, 16608, 31, 16498, 32, 16505, 34, 16502, 37,
                16503, 39, 16615, 40, 16504, 44, 16506, 97, 16507, -1, 0 };

        actionTable[290] = new short[] { -1, -32594 };

        actionTable[291] = new short[] { 2, 16843, -1, 0 };

        actionTable[292] = new short[] { -1, -32593 };

        // Rows 248, 293, 294 and 296 cover the four mixes of two values and two defaults for key
        // 121. Row 248 has 16434 with -32614, row 293 has 16405 with -32614, row 294 has 16434
        // with -32727, and row 296 has 16405 with -32727. Row 295 holds only -32614.
        actionTable[293] = new short[] { 121, 16405, -1, -32614 };

        actionTable[294] = new short[] { 121, 16434, -1, -32727 };

        actionTable[295] = new short[] { -1, -32614 };

        actionTable[296] = new short[] { 121, 16405, -1, -32727 };

        actionTable[297] = new short[] { -1, -32592 };

        actionTable[298] = new short[] { 119, 16703, -1, -32632 };

        actionTable[299] = new short[] { -1, -32591 };

        actionTable[300] = new short[] { 2, 16863, -1, 0 };

        actionTable[301] = new short[] { 85, 16618, 89, 16587, 119, 16703, -1, 0 };

        actionTable[302] = new short[] { 121, 16405, -1, -32590 };

        actionTable[303] = new short[] { -1, -32589 };

        actionTable[304] = new short[] { 121, 16405, -1, -32588 };

        actionTable[305] = new short[] { -1, -32590 };

        actionTable[306] = new short[] { -1, -32587 };

        actionTable[307] = new short[] { -1, -32586 };

        actionTable[308] = new short[] { 124, 16893, -1, -32585 };

        actionTable[309] = new short[] { -1, -32584 };

        actionTable[310] = new short[] { 2, 16896, -1, 0 };

        actionTable[311] = new short[] { -1, -32583 };

        actionTable[312] = new short[] { 48, 16897, -1, 0 };

        actionTable[313] = new short[] { -1, -32582 };

        actionTable[314] = new short[]
        { 3, -32681, 9, -32681, 48, 16897, 85, 16618, 86, -32681, 87, 16753, 88, -32681, 88, -32619, 89, 16587, 119, 16703,
                125, 16661, -1, -32619 };

        actionTable[315] = new short[] { -1, -32581 };

        actionTable[316] = new short[] { -1, -32580 };

        actionTable[317] = new short[] { 2, 16903, -1, 0 };

        actionTable[318] = new short[] { 46, 17157, 89, 16960, 103, 17151, 121, 16910, -1, 0 };

        actionTable[319] = new short[] { 46, 17147, 103, 16905, 121, 16910, -1, 0 };

        actionTable[320] = new short[] { 46, 16907, 121, 16910, -1, 0 };

        actionTable[321] = new short[] { 121, 16910, -1, 0 };

        actionTable[322] = new short[] { -1, -32579 };

        // Row 323 follows row 18's pattern but differs in detail. It adds key 16 with 17145, gives
        // key 2 the value 16660, 31 the value 16498 and 118 the value 16915, has no key 121, and
        // defaults to -32578. Row 461 reuses the 16 to 17145 pair among a smaller key set.
        actionTable[323] = new short[]
        { 2, 16660, 3, 16509, 10, 16578, 11, 16499, 12, 16614, 13, 16607, 15, 16609, 16, 17145, 17, 16613, 19, 16500, 20,
                16612, 22, 16610, 23, 16611, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 30, 16608, 31, 16498, 32, 16505, 34,
                16502, 37, 16503, 39, 16615, 40, 16504, 41, 16395, 43, 17004, 44, 16506, 45, 17049, 89, 16960, 97, 16507, 109,
                16902, 116, 16982, 118, 16915, -1, -32578 };

        actionTable[324] = new short[] { 122, 16912, -1, 0 };

        actionTable[325] = new short[] { -1, -32577 };

        actionTable[326] = new short[] { -1, -32576 };

        actionTable[327] = new short[] { -1, -32575 };

        actionTable[328] = new short[]
        { 2, 16660, 10, 16578, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 20, 16612, 22, 16610, 23, 16611, 30, 16608,
                39, 16615, 41, 16395, 43, 17004, 45, 17049, 89, 16960, 109, 16902, 116, 16982, -1, 0 };

        actionTable[329] = new short[] { 2, 16919, -1, 0 };

        actionTable[330] = new short[] { 9, 16827, 119, 16934, -1, -32746 };

        actionTable[331] = new short[] { 36, 16925, 118, 16933, 121, 16413, -1, 0 };

        actionTable[332] = new short[] { 118, 16924, 121, 16413, -1, 0 };

        actionTable[333] = new short[] { -1, -32574 };

        actionTable[334] = new short[] { -1, -32573 };

        actionTable[335] = new short[] { 124, 16929, -1, -32572 };

        actionTable[336] = new short[] { -1, -32571 };

        actionTable[337] = new short[] { -1, -32570 };

        actionTable[338] = new short[] { -1, -32569 };

        actionTable[339] = new short[]
        { 2, 16660, 3, 16509, 10, 16578, 11, 16499, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 19, 16500, 20, 16612, 22,
                16610, 23, 16611, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 30, 16608, 31, 16498, 32, 16505, 34, 16502, 37,
                16503, 39, 16615, 40, 16504, 44, 16506, 97, 16507, 120, 16938, -1, 0 };

        actionTable[340] = new short[] { 120, 16937, -1, 0 };

        actionTable[341] = new short[] { -1, -32568 };

        actionTable[342] = new short[] { -1, -32567 };

        actionTable[343] = new short[] { 48, 16940, -1, 0 };

        actionTable[344] = new short[] { -1, -32566 };

        actionTable[345] = new short[] { 118, 16943, -1, 0 };

        actionTable[346] = new short[] { -1, -32565 };

        actionTable[347] = new short[] { 124, 16946, -1, -32564 };

        actionTable[348] = new short[] { -1, -32563 };

        actionTable[349] = new short[] { 2, 16949, -1, 0 };

        actionTable[350] = new short[] { -1, -32562 };

        actionTable[351] = new short[] { 2, 16952, -1, 0 };

        actionTable[352] = new short[] { 119, 16934, -1, 0 };

        actionTable[353] = new short[] { 36, 16925, 118, 16959, 121, 16413, -1, 0 };

        actionTable[354] = new short[] { 118, 16957, 121, 16413, -1, 0 };

        actionTable[355] = new short[] { -1, -32561 };

        actionTable[356] = new short[] { 2, 16967, 3, 16509, -1, 0 };

        actionTable[357] = new short[] { 124, 16964, -1, -32560 };

        actionTable[358] = new short[] { 90, 16963, -1, 0 };

        actionTable[359] = new short[] { -1, -32559 };

        actionTable[360] = new short[] { -1, -32558 };

        actionTable[361] = new short[] { 103, 16968, -1, -32557 };

        actionTable[362] = new short[] { 67, 16971, -1, -32556 };

        actionTable[363] = new short[] { -1, -32555 };

        actionTable[364] = new short[] { -1, -32554 };

        actionTable[365] = new short[] { 2, 16975, -1, 0 };

        actionTable[366] = new short[] { 103, 16976, -1, -32553 };

        actionTable[367] = new short[] { -1, -32552 };

        actionTable[368] = new short[] { -1, -32551 };

        actionTable[369] = new short[] { 2, 16983, -1, 0 };

        actionTable[370] = new short[] { 121, 16985, -1, 0 };

        actionTable[371] = new short[] { -1, -32550 };

        // Row 372 defaults to -32549. Row 289 is row 372 without keys 41, 43, 45, 109 and 116,
        // with default 0. Row 339 is row 289 plus key 120 with 16938.
        actionTable[372] = new short[]
        { 2, 16660, 3, 16509, 10, 16578, 11, 16499, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 19, 16500, 20, 16612, 22,
                16610, 23, 16611, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 30, 16608, 31, 16498, 32, 16505, 34, 16502, 37,
                16503, 39, 16615, 40, 16504, 41, 16395, 43, 17004, 44, 16506, 45, 17049, 97, 16507, 109, 16902, 116, 16982,
                -1, -32549 };

        actionTable[373] = new short[] { 122, 16987, -1, 0 };

        actionTable[374] = new short[] { -1, -32548 };

        actionTable[375] = new short[] { -1, -32547 };

        actionTable[376] = new short[]
        { 2, 16660, 10, 16578, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 20, 16612, 22, 16610, 23, 16611, 30, 16608,
                39, 16615, 41, 16395, 43, 17004, 45, 17049, 109, 16902, 116, 16982, -1, 0 };

        actionTable[377] = new short[] { -1, -32546 };

        actionTable[378] = new short[] { 2, 16993, -1, 0 };

        actionTable[379] = new short[] { 9, 16827, 119, 16994, -1, -32746 };

        actionTable[380] = new short[] { 120, 16995, -1, 0 };

        actionTable[381] = new short[] { 16, 16996, 118, 16999, -1, 0 };

        actionTable[382] = new short[] { 118, 16998, -1, 0 };

        actionTable[383] = new short[] { -1, -32545 };

        actionTable[384] = new short[] { -1, -32544 };

        actionTable[385] = new short[] { 118, 17001, -1, 0 };

        actionTable[386] = new short[] { -1, -32543 };

        actionTable[387] = new short[] { 118, 17003, -1, -32542 };

        actionTable[388] = new short[] { -1, -32541 };

        actionTable[389] = new short[] { 2, 17005, -1, 0 };

        actionTable[390] = new short[] { 107, 17006, 121, 17009, -1, 0 };

        actionTable[391] = new short[] { 121, 17009, -1, 0 };

        actionTable[392] = new short[] { -1, -32540 };

        actionTable[393] = new short[] { 3, 16509, 118, 17107, 122, 17110, -1, -32539 };

        actionTable[394] = new short[] { 118, 17011, 122, 17094, -1, 0 };

        actionTable[395] = new short[] { 122, 17013, -1, 0 };

        actionTable[396] = new short[] { -1, -32538 };

        actionTable[397] = new short[]
        { 2, 17028, 10, 16578, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 20, 16612, 22, 16610, 23, 16611, 30, 16608,
                39, 16615, 41, 16395, 43, 17004, 45, 17049, 89, 16960, 109, 16902, 116, 16982, -1, 0 };

        actionTable[398] = new short[] { 2, 17020, -1, 0 };

        actionTable[399] = new short[] { 118, 17019, -1, 0 };

        actionTable[400] = new short[] { -1, -32537 };

        actionTable[401] = new short[] { 36, 16925, 118, 17027, 121, 16413, -1, 0 };

        actionTable[402] = new short[] { 118, 17025, 121, 16413, -1, 0 };

        actionTable[403] = new short[] { -1, -32536 };

        actionTable[404] = new short[] { -1, -32535 };

        actionTable[405] = new short[] { 85, 16618, 89, 16587, 119, 16934, 125, 16661, -1, -32681 };

        actionTable[406] = new short[] { 36, 16925, 121, 16413, -1, 0 };

        actionTable[407] = new short[] { 121, 16413, -1, 0 };

        actionTable[408] = new short[] { -1, -32534 };

        // Row 409 keeps the keys and values of row 144 except key 2, which maps to 17043; row 429
        // does the same with 17083. Both default to 0.
        actionTable[409] = new short[]
        { 2, 17043, 3, 16509, 10, 16622, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 20, 16612, 22, 16610, 23, 16611, 30,
                16608, 39, 16615, -1, 0 };

        actionTable[410] = new short[] { 2, 17035, -1, 0 };

        actionTable[411] = new short[] { 36, 16925, 118, 17042, 121, 16413, -1, 0 };

        actionTable[412] = new short[] { 118, 17040, 121, 16413, -1, 0 };

        actionTable[413] = new short[] { -1, -32533 };

        actionTable[414] = new short[] { 85, 16618, 89, 16587, 119, 16934, 125, 16632, -1, -32662 };

        actionTable[415] = new short[] { -1, -32532 };

        actionTable[416] = new short[] { 2, 17050, -1, 0 };

        actionTable[417] = new short[] { 89, 16960, 119, 16934, -1, 0 };

        actionTable[418] = new short[] { 107, 17053, 121, 16405, -1, 0 };

        actionTable[419] = new short[] { -1, -32531 };

        actionTable[420] = new short[] { -1, -32530 };

        actionTable[421] = new short[] { 107, 17058, 121, 16405, -1, 0 };

        actionTable[422] = new short[] { -1, -32529 };

        actionTable[423] = new short[] { -1, -32528 };

        actionTable[424] = new short[] { 2, 17065, -1, 0 };

        actionTable[425] = new short[] { 118, 17064, -1, 0 };

        actionTable[426] = new short[] { -1, -32527 };

        actionTable[427] = new short[] { 36, 16925, 118, 17072, 121, 16413, -1, 0 };

        actionTable[428] = new short[] { 118, 17070, 121, 16413, -1, 0 };

        actionTable[429] = new short[]
        { 2, 17083, 3, 16509, 10, 16622, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 20, 16612, 22, 16610, 23, 16611, 30,
                16608, 39, 16615, -1, 0 };

        actionTable[430] = new short[] { 2, 17075, -1, 0 };

        actionTable[431] = new short[] { 36, 16925, 118, 17082, 121, 16413, -1, 0 };

        actionTable[432] = new short[] { 118, 17080, 121, 16413, -1, 0 };

        actionTable[433] = new short[] { -1, -32526 };

        actionTable[434] = new short[] { -1, -32525 };

        actionTable[435] = new short[] { 124, 17097, -1, -32524 };

        actionTable[436] = new short[] { -1, -32523 };

        actionTable[437] = new short[] { 3, 16509, -1, -32539 };

        actionTable[438] = new short[] { -1, -32522 };

        actionTable[439] = new short[] { 2, 17101, -1, 0 };

        actionTable[440] = new short[] { 119, 16703, 121, 16405, -1, -32521 };

        actionTable[441] = new short[] { 121, 16405, -1, -32520 };

        actionTable[442] = new short[] { -1, -32519 };

        actionTable[443] = new short[] { -1, -32520 };

        actionTable[444] = new short[] { -1, -32518 };

        actionTable[445] = new short[] { 122, 17109, -1, 0 };

        actionTable[446] = new short[] { -1, -32517 };

        actionTable[447] = new short[] { -1, -32516 };

        actionTable[448] = new short[] { -1, -32515 };

        actionTable[449] = new short[] { -1, -32514 };

        actionTable[450] = new short[] { 2, 17116, -1, 0 };

        actionTable[451] = new short[] { 36, 16925, 118, 17123, 121, 16413, -1, 0 };

        actionTable[452] = new short[] { 118, 17121, 121, 16413, -1, 0 };

        actionTable[453] = new short[] { -1, -32513 };

        actionTable[454] = new short[] { 118, 17125, -1, 0 };

        actionTable[455] = new short[] { -1, -32512 };

        actionTable[456] = new short[] { 2, 17128, -1, 0 };

        actionTable[457] = new short[] { 36, 16925, 118, 17135, 121, 16413, -1, 0 };

        actionTable[458] = new short[] { 118, 17133, 121, 16413, -1, 0 };

        actionTable[459] = new short[] { -1, -32511 };

        actionTable[460] = new short[] { -1, -32510 };

        actionTable[461] = new short[]
        { 3, 16509, 11, 16499, 16, 17145, 19, 16500, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 31, 16498, 32, 16505, 34,
                16502, 37, 16503, 40, 16504, 44, 16506, 97, 16507, -1, -32509 };

        actionTable[462] = new short[] { -1, -32508 };

        actionTable[463] = new short[] { -1, -32507 };

        actionTable[464] = new short[] { -1, -32506 };

        actionTable[465] = new short[] { -1, -32505 };

        actionTable[466] = new short[] { 46, 17153, 121, 16910, -1, 0 };

        actionTable[467] = new short[] { -1, -32504 };

        actionTable[468] = new short[] { -1, -32503 };

        actionTable[469] = new short[] { -1, -32502 };

        actionTable[470] = new short[]
        { 2, 17192, 4, 16792, 5, 16793, 6, 16790, 7, 16791, 10, 16758, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 18,
                16795, 20, 16612, 22, 16610, 23, 16611, 25, 16778, 26, 16796, 30, 16608, 33, 16764, 34, 17182, 35, 16760, 38,
                16794, 39, 16740, 42, 17248, 51, 16716, 52, 16722, 61, 16691, 62, 16710, 63, 16720, 64, 16718, 85, 16618, 89,
                16587, 91, 16797, 93, 16686, 98, 17195, 100, 17199, 101, 17174, 105, 17166, 106, 17161, 111, 17185, 112,
                16451, 113, 17189, 114, 17203, 115, 17171, 118, 17254, 119, 16767, 121, 16413, -1, 0 };

        actionTable[471] = new short[] { 102, 17164, -1, -32501 };

        actionTable[472] = new short[] { -1, -32500 };

        actionTable[473] = new short[] { 119, 17167, -1, 0 };

        // Row 474 maps 49 keys from 2 to 119 with default 0, including 118 mapped to 17257. Row
        // 516 in initActionTable is exactly this row without key 118, written in hexadecimal.
        actionTable[474] = new short[]
        { 2, 16751, 3, 16509, 4, 16792, 5, 16793, 6, 16790, 7, 16791, 10, 16758, 11, 16499, 12, 16614, 13, 16607, 15,
                16609, 17, 16613, 18, 16795, 19, 16500, 20, 16612, 22, 16610, 23, 16611, 24, 16501, 25, 16778, 26, 16796, 27,
                16497, 28, 16496, 29, 16495, 30, 16608, 31, 16498, 32, 16505, 33, 16764, 34, 16502, 35, 16760, 37, 16503, 38,
                16794, 39, 16740, 40, 16504, 44, 16506, 51, 16716, 52, 16722, 61, 16691, 62, 16710, 63, 16720, 64, 16718, 85,
                16618, 89, 16587, 91, 16797, 93, 16686, 95, 16469, 97, 16507, 112, 16451, 118, 17257, 119, 16767, -1, 0 };

        actionTable[475] = new short[] { 120, 17169, -1, 0 };

        actionTable[476] = new short[] { -1, -32499 };

        actionTable[477] = new short[] { -1, -32498 };

        actionTable[478] = new short[] { 115, 17176, -1, 0 };

        actionTable[479] = new short[] { 118, 17178, -1, 0 };

        actionTable[480] = new short[] { -1, -32497 };

        actionTable[481] = new short[] { 120, 17181, -1, 0 };

        actionTable[482] = new short[] { -1, -32496 };

        actionTable[483] = new short[] { -1, -32495 };

        actionTable[484] = new short[]
        { 2, 16751, 4, 16792, 5, 16793, 6, 16790, 7, 16791, 10, 16758, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 18,
                16795, 20, 16612, 22, 16610, 23, 16611, 25, 16778, 26, 16796, 30, 16608, 33, 16764, 35, 16760, 38, 16794, 39,
                16740, 51, 16716, 52, 16722, 61, 16691, 62, 16710, 63, 16720, 64, 16718, 85, 16618, 89, 16587, 91, 16797, 93,
                16686, 112, 16451, 118, 17188, 119, 16767, -1, 0 };

        actionTable[485] = new short[] { 118, 17187, -1, 0 };

        actionTable[486] = new short[] { -1, -32494 };

        actionTable[487] = new short[] { -1, -32493 };

        actionTable[488] = new short[] { 118, 17191, -1, 0 };

        actionTable[489] = new short[] { -1, -32492 };

        actionTable[490] = new short[]
        { 2, -32681, 3, -32681, 9, -32681, 54, 17193, 85, 16618, 86, -32681, 87, 16753, 88, -32681, 88, -32619, 89, 16587,
                119, 16703, 125, 16661, -1, -32619 };

        actionTable[491] = new short[] { -1, -32491 };

        actionTable[492] = new short[]
        { 2, 16751, 4, 16792, 5, 16793, 6, 16790, 7, 16791, 10, 16758, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 18,
                16795, 20, 16612, 22, 16610, 23, 16611, 25, 16778, 26, 16796, 30, 16608, 33, 16764, 35, 16760, 38, 16794, 39,
                16740, 51, 16716, 52, 16722, 61, 16691, 62, 16710, 63, 16720, 64, 16718, 85, 16618, 89, 16587, 91, 16797, 93,
                16686, 112, 16451, 118, 17198, 119, 16767, -1, 0 };

        actionTable[493] = new short[] { 118, 17197, -1, 0 };

        actionTable[494] = new short[] { -1, -32490 };

        actionTable[495] = new short[] { -1, -32489 };

        actionTable[496] = new short[] { 2, 17200, 118, 17202, -1, 0 };

        actionTable[497] = new short[] { 118, 17201, -1, 0 };

        actionTable[498] = new short[] { -1, -32488 };

        actionTable[499] = new short[] { -1, -32487 };
    }
    
    // Fills rows 500 to 595 of the action table.
    private static void initActionTable()
    {
        // The hexadecimal rows keep the decimal layout. 0x0077 is key 119 and 0x0079 is key 121,
        // and (short)0X401D is 16413, the value key 121 has in rows such as 18 and 25. Literals of
        // 0x8000 and above are ints larger than Short.MAX_VALUE, so they need the (short) cast,
        // which keeps the low 16 bits. That makes (short)0XFFFF equal to -1, the same terminator
        // the decimal rows use.
        actionTable[500] = new short[]{
            0x0077, (short)0X434B, 0x0079, (short)0X401D, (short)0XFFFF, 
            0x0000
        };
        // Keys 0x0063 and 0x0068 are 99 and 104. (short)0X811A is -32486, one above row 499's
        // default of -32487, so the defaults of these rows carry on the same upward run: 0X811B is
        // -32485, 0X811C is -32484, and so on. Rows 529 and 531 repeat these two pairs with later
        // defaults.
        actionTable[501] = new short[]{
            0x0063, (short)0X433E, 0x0068, (short)0X433A, (short)0XFFFF, 
            (short)0X811A
        };
        actionTable[502] = new short[]{
            (short)0XFFFF, (short)0X811B
        };
        actionTable[503] = new short[]{
            0x0068, (short)0X4338, (short)0XFFFF, (short)0X811C
        };
        actionTable[504] = new short[]{
            (short)0XFFFF, (short)0X811D
        };
        actionTable[505] = new short[]{
            (short)0XFFFF, (short)0X811E
        };
        actionTable[506] = new short[]{
            0x0063, (short)0X433E, (short)0XFFFF, (short)0X811F
        };
        actionTable[507] = new short[]{
            (short)0XFFFF, (short)0X8120
        };
        actionTable[508] = new short[]{
            0x0077, (short)0X433F, (short)0XFFFF, 0x0000
        };
        actionTable[509] = new short[]{
            0x0044, (short)0X4345, (short)0XFFFF, (short)0X8121
        };
        actionTable[510] = new short[]{
            0x0002, (short)0X4342, (short)0XFFFF, 0x0000
        };
        actionTable[511] = new short[]{
            0x0078, (short)0X4343, (short)0XFFFF, 0x0000
        };
        actionTable[512] = new short[]{
            (short)0XFFFF, (short)0X8122
        };
        actionTable[513] = new short[]{
            (short)0XFFFF, (short)0X8123
        };
        actionTable[514] = new short[]{
            (short)0XFFFF, (short)0X8124
        };
        actionTable[515] = new short[]{
            (short)0XFFFF, (short)0X8125
        };
        // Row 516 lists, in hexadecimal, the same keys and values as row 474 except key 118. Two
        // examples: 0x0003 with 0X407D is the pair 3, 16509, and 0x005F with 0X4055 is 95, 16469.
        // The default 0x0000 is 0.
        actionTable[516] = new short[]{
            0x0002, (short)0X416F, 0x0003, (short)0X407D, 0x0004, (short)0X4198, 
            0x0005, (short)0X4199, 0x0006, (short)0X4196, 0x0007, (short)0X4197, 
            0x000A, (short)0X4176, 0x000B, (short)0X4073, 0x000C, (short)0X40E6, 
            0x000D, (short)0X40DF, 0x000F, (short)0X40E1, 0x0011, (short)0X40E5, 
            0x0012, (short)0X419B, 0x0013, (short)0X4074, 0x0014, (short)0X40E4, 
            0x0016, (short)0X40E2, 0x0017, (short)0X40E3, 0x0018, (short)0X4075, 
            0x0019, (short)0X418A, 0x001A, (short)0X419C, 0x001B, (short)0X4071, 
            0x001C, (short)0X4070, 0x001D, (short)0X406F, 0x001E, (short)0X40E0, 
            0x001F, (short)0X4072, 0x0020, (short)0X4079, 0x0021, (short)0X417C, 
            0x0022, (short)0X4076, 0x0023, (short)0X4178, 0x0025, (short)0X4077, 
            0x0026, (short)0X419A, 0x0027, (short)0X4164, 0x0028, (short)0X4078, 
            0x002C, (short)0X407A, 0x0033, (short)0X414C, 0x0034, (short)0X4152, 
            0x003D, (short)0X4133, 0x003E, (short)0X4146, 0x003F, (short)0X4150, 
            0x0040, (short)0X414E, 0x0055, (short)0X40EA, 0x0059, (short)0X40CB, 
            0x005B, (short)0X419D, 0x005D, (short)0X412E, 0x005F, (short)0X4055, 
            0x0061, (short)0X407B, 0x0070, (short)0X4043, 0x0077, (short)0X417F, 
            (short)0XFFFF, 0x0000
        };
        // Row 517 is row 117 in hexadecimal plus key 0x005F (95) with 0X4055 (16469). For instance
        // 0x0002 with 0X4114 is 2, 16660 and 0x0027 with 0X40E7 is 39, 16615. Its default is 0.
        actionTable[517] = new short[]{
            0x0002, (short)0X4114, 0x000A, (short)0X40C2, 0x000C, (short)0X40E6, 
            0x000D, (short)0X40DF, 0x000F, (short)0X40E1, 0x0011, (short)0X40E5, 
            0x0014, (short)0X40E4, 0x0016, (short)0X40E2, 0x0017, (short)0X40E3, 
            0x001E, (short)0X40E0, 0x0027, (short)0X40E7, 0x005F, (short)0X4055, 
            (short)0XFFFF, 0x0000
        };
        actionTable[518] = new short[]{
            0x0076, (short)0X4352, (short)0XFFFF, (short)0X8126
        };
        actionTable[519] = new short[]{
            0x0078, (short)0X434F, (short)0XFFFF, 0x0000
        };
        actionTable[520] = new short[]{
            (short)0XFFFF, (short)0X8127
        };
        actionTable[521] = new short[]{
            (short)0XFFFF, (short)0X8128
        };
        // Row 522 carries the pairs of row 289 in hexadecimal, adds key 0x005F (95) with 16469,
        // and replaces row 289's default of 0 with 0X8129. Rows 517 and 522 are each referenced
        // twice by gotoTable.
        actionTable[522] = new short[]{
            0x0002, (short)0X4114, 0x0003, (short)0X407D, 0x000A, (short)0X40C2, 
            0x000B, (short)0X4073, 0x000C, (short)0X40E6, 0x000D, (short)0X40DF, 
            0x000F, (short)0X40E1, 0x0011, (short)0X40E5, 0x0013, (short)0X4074, 
            0x0014, (short)0X40E4, 0x0016, (short)0X40E2, 0x0017, (short)0X40E3, 
            0x0018, (short)0X4075, 0x001B, (short)0X4071, 0x001C, (short)0X4070, 
            0x001D, (short)0X406F, 0x001E, (short)0X40E0, 0x001F, (short)0X4072, 
            0x0020, (short)0X4079, 0x0022, (short)0X4076, 0x0025, (short)0X4077, 
            0x0027, (short)0X40E7, 0x0028, (short)0X4078, 0x002C, (short)0X407A, 
            0x005F, (short)0X4055, 0x0061, (short)0X407B, (short)0XFFFF, 
            (short)0X8129
        };
        actionTable[523] = new short[]{
            (short)0XFFFF, (short)0X812A
        };
        actionTable[524] = new short[]{
            (short)0XFFFF, (short)0X812B
        };
        actionTable[525] = new short[]{
            (short)0XFFFF, (short)0X812C
        };
        actionTable[526] = new short[]{
            0x0078, (short)0X4359, (short)0XFFFF, 0x0000
        };
        actionTable[527] = new short[]{
            (short)0XFFFF, (short)0X812D
        };
        actionTable[528] = new short[]{
            0x0078, (short)0X435B, (short)0XFFFF, 0x0000
        };
        actionTable[529] = new short[]{
            0x0063, (short)0X433E, 0x0068, (short)0X433A, (short)0XFFFF, 
            (short)0X812E
        };
        actionTable[530] = new short[]{
            (short)0XFFFF, (short)0X812F
        };
        actionTable[531] = new short[]{
            0x0063, (short)0X433E, 0x0068, (short)0X433A, (short)0XFFFF, 
            (short)0X8130
        };
        actionTable[532] = new short[]{
            (short)0XFFFF, (short)0X811A
        };
        actionTable[533] = new short[]{
            0x0036, (short)0X4362, 0x0076, (short)0X4365, (short)0XFFFF, 
            0x0000
        };
        actionTable[534] = new short[]{
            0x0076, (short)0X4364, (short)0XFFFF, 0x0000
        };
        actionTable[535] = new short[]{
            (short)0XFFFF, (short)0X8131
        };
        actionTable[536] = new short[]{
            (short)0XFFFF, (short)0X8132
        };
        actionTable[537] = new short[]{
            (short)0XFFFF, (short)0X8133
        };
        actionTable[538] = new short[]{
            0x0036, (short)0X4372, 0x0076, (short)0X4369, (short)0XFFFF, 
            0x0000
        };
        actionTable[539] = new short[]{
            (short)0XFFFF, (short)0X8134
        };
        // Row 540 is row 49's 33 pairs in hexadecimal plus key 0x0076 (118) mapped to 0X436F,
        // inserted before 0x0077. Its default is 0, like row 49's.
        actionTable[540] = new short[]{
            0x0002, (short)0X416F, 0x0004, (short)0X4198, 0x0005, (short)0X4199, 
            0x0006, (short)0X4196, 0x0007, (short)0X4197, 0x000A, (short)0X4176, 
            0x000C, (short)0X40E6, 0x000D, (short)0X40DF, 0x000F, (short)0X40E1, 
            0x0011, (short)0X40E5, 0x0012, (short)0X419B, 0x0014, (short)0X40E4, 
            0x0016, (short)0X40E2, 0x0017, (short)0X40E3, 0x0019, (short)0X418A, 
            0x001A, (short)0X419C, 0x001E, (short)0X40E0, 0x0021, (short)0X417C, 
            0x0023, (short)0X4178, 0x0026, (short)0X419A, 0x0027, (short)0X4164, 
            0x0033, (short)0X414C, 0x0034, (short)0X4152, 0x003D, (short)0X4133, 
            0x003E, (short)0X4146, 0x003F, (short)0X4150, 0x0040, (short)0X414E, 
            0x0055, (short)0X40EA, 0x0059, (short)0X40CB, 0x005B, (short)0X419D, 
            0x005D, (short)0X412E, 0x0070, (short)0X4043, 0x0076, (short)0X436F, 
            0x0077, (short)0X417F, (short)0XFFFF, 0x0000
        };
        actionTable[541] = new short[]{
            0x0076, (short)0X436B, (short)0XFFFF, 0x0000
        };
        // Rows 542 and 545 repeat row 49's 33 pairs unchanged, with defaults 0X8135 and 0X8138
        // instead of 0. Row 546 holds only 0X8135, the default of row 542.
        actionTable[542] = new short[]{
            0x0002, (short)0X416F, 0x0004, (short)0X4198, 0x0005, (short)0X4199, 
            0x0006, (short)0X4196, 0x0007, (short)0X4197, 0x000A, (short)0X4176, 
            0x000C, (short)0X40E6, 0x000D, (short)0X40DF, 0x000F, (short)0X40E1, 
            0x0011, (short)0X40E5, 0x0012, (short)0X419B, 0x0014, (short)0X40E4, 
            0x0016, (short)0X40E2, 0x0017, (short)0X40E3, 0x0019, (short)0X418A, 
            0x001A, (short)0X419C, 0x001E, (short)0X40E0, 0x0021, (short)0X417C, 
            0x0023, (short)0X4178, 0x0026, (short)0X419A, 0x0027, (short)0X4164, 
            0x0033, (short)0X414C, 0x0034, (short)0X4152, 0x003D, (short)0X4133, 
            0x003E, (short)0X4146, 0x003F, (short)0X4150, 0x0040, (short)0X414E, 
            0x0055, (short)0X40EA, 0x0059, (short)0X40CB, 0x005B, (short)0X419D, 
            0x005D, (short)0X412E, 0x0070, (short)0X4043, 0x0077, (short)0X417F, 
            (short)0XFFFF, (short)0X8135
        };
        actionTable[543] = new short[]{
            (short)0XFFFF, (short)0X8136
        };
        actionTable[544] = new short[]{
            (short)0XFFFF, (short)0X8137
        };
        actionTable[545] = new short[]{
            0x0002, (short)0X416F, 0x0004, (short)0X4198, 0x0005, (short)0X4199, 
            0x0006, (short)0X4196, 0x0007, (short)0X4197, 0x000A, (short)0X4176, 
            0x000C, (short)0X40E6, 0x000D, (short)0X40DF, 0x000F, (short)0X40E1, 
            0x0011, (short)0X40E5, 0x0012, (short)0X419B, 0x0014, (short)0X40E4, 
            0x0016, (short)0X40E2, 0x0017, (short)0X40E3, 0x0019, (short)0X418A, 
            0x001A, (short)0X419C, 0x001E, (short)0X40E0, 0x0021, (short)0X417C, 
            0x0023, (short)0X4178, 0x0026, (short)0X419A, 0x0027, (short)0X4164, 
            0x0033, (short)0X414C, 0x0034, (short)0X4152, 0x003D, (short)0X4133, 
            0x003E, (short)0X4146, 0x003F, (short)0X4150, 0x0040, (short)0X414E, 
            0x0055, (short)0X40EA, 0x0059, (short)0X40CB, 0x005B, (short)0X419D, 
            0x005D, (short)0X412E, 0x0070, (short)0X4043, 0x0077, (short)0X417F, 
            (short)0XFFFF, (short)0X8138
        };
        actionTable[546] = new short[]{
            (short)0XFFFF, (short)0X8135
        };
        actionTable[547] = new short[]{
            (short)0XFFFF, (short)0X8139
        };
        actionTable[548] = new short[]{
            (short)0XFFFF, (short)0X813A
        };
        actionTable[549] = new short[]{
            (short)0XFFFF, (short)0X813B
        };
        actionTable[550] = new short[]{
            (short)0XFFFF, (short)0X813C
        };
        // Row 551 maps 0x0077 (119) to 0X431B. Its default (short)0X800C is -32756, the same
        // number that is row 23's default and all of row 76. Row 595 ends with the same default.
        actionTable[551] = new short[]{
            0x0077, (short)0X431B, (short)0XFFFF, (short)0X800C
        };
        // Row 552 is row 25 written in hexadecimal: the same 65 keys and values, but with default
        // 0x0000 instead of -32754. For example 0x0022 with 0X437A is 34, 17274, and 0x0076 with
        // 0X4366 is 118, 17254.
        actionTable[552] = new short[]{
            0x0002, (short)0X4328, 0x0003, (short)0X407D, 0x0004, (short)0X4198, 
            0x0005, (short)0X4199, 0x0006, (short)0X4196, 0x0007, (short)0X4197, 
            0x000A, (short)0X4176, 0x000B, (short)0X4073, 0x000C, (short)0X40E6, 
            0x000D, (short)0X40DF, 0x000F, (short)0X40E1, 0x0011, (short)0X40E5, 
            0x0012, (short)0X419B, 0x0013, (short)0X4074, 0x0014, (short)0X40E4, 
            0x0016, (short)0X40E2, 0x0017, (short)0X40E3, 0x0018, (short)0X4075, 
            0x0019, (short)0X418A, 0x001A, (short)0X419C, 0x001B, (short)0X4071, 
            0x001C, (short)0X4070, 0x001D, (short)0X406F, 0x001E, (short)0X40E0, 
            0x001F, (short)0X4072, 0x0020, (short)0X4079, 0x0021, (short)0X417C, 
            0x0022, (short)0X437A, 0x0023, (short)0X4178, 0x0025, (short)0X4077, 
            0x0026, (short)0X419A, 0x0027, (short)0X4164, 0x0028, (short)0X4078, 
            0x0029, (short)0X400B, 0x002A, (short)0X4360, 0x002B, (short)0X426C, 
            0x002C, (short)0X407A, 0x002D, (short)0X4299, 0x0033, (short)0X414C, 
            0x0034, (short)0X4152, 0x003D, (short)0X4133, 0x003E, (short)0X4146, 
            0x003F, (short)0X4150, 0x0040, (short)0X414E, 0x0055, (short)0X40EA, 
            0x0059, (short)0X40CB, 0x005B, (short)0X419D, 0x005D, (short)0X412E, 
            0x005F, (short)0X4055, 0x0061, (short)0X407B, 0x0062, (short)0X432B, 
            0x0064, (short)0X432F, 0x0065, (short)0X4316, 0x0069, (short)0X430E, 
            0x006A, (short)0X4309, 0x006D, (short)0X4206, 0x006F, (short)0X4321, 
            0x0070, (short)0X4043, 0x0071, (short)0X4325, 0x0072, (short)0X4333, 
            0x0073, (short)0X4313, 0x0074, (short)0X4256, 0x0076, (short)0X4366, 
            0x0077, (short)0X417F, 0x0079, (short)0X401D, (short)0XFFFF, 0x0000
        };
        actionTable[553] = new short[]{
            0x0036, (short)0X437F, 0x0060, (short)0X4380, (short)0XFFFF, 
            0x0000
        };
        actionTable[554] = new short[]{
            (short)0XFFFF, (short)0X813D
        };
        actionTable[555] = new short[]{
            (short)0XFFFF, (short)0X813E
        };
        actionTable[556] = new short[]{
            (short)0XFFFF, (short)0X813F
        };
        actionTable[557] = new short[]{
            0x0036, (short)0X4384, 0x0057, (short)0X4385, (short)0XFFFF, 
            0x0000
        };
        actionTable[558] = new short[]{
            (short)0XFFFF, (short)0X8140
        };
        actionTable[559] = new short[]{
            (short)0XFFFF, (short)0X8141
        };
        actionTable[560] = new short[]{
            (short)0XFFFF, (short)0X8142
        };
        actionTable[561] = new short[]{
            (short)0XFFFF, (short)0X8143
        };
        actionTable[562] = new short[]{
            (short)0XFFFF, (short)0X8144
        };
        actionTable[563] = new short[]{
            0x002E, (short)0X43A5, 0x0079, (short)0X4015, (short)0XFFFF, 
            0x0000
        };
        actionTable[564] = new short[]{
            (short)0XFFFF, (short)0X8145
        };
        actionTable[565] = new short[]{
            0x002E, (short)0X43B5, 0x006B, (short)0X43AF, 0x0079, (short)0X4015, 
            (short)0XFFFF, 0x0000
        };
        actionTable[566] = new short[]{
            0x002E, (short)0X43B1, 0x0079, (short)0X4015, (short)0XFFFF, 
            0x0000
        };
        actionTable[567] = new short[]{
            (short)0XFFFF, (short)0X8146
        };
        actionTable[568] = new short[]{
            (short)0XFFFF, (short)0X8147
        };
        actionTable[569] = new short[]{
            (short)0XFFFF, (short)0X8148
        };
        actionTable[570] = new short[]{
            0x002E, (short)0X43BB, 0x0079, (short)0X4015, (short)0XFFFF, 
            0x0000
        };
        actionTable[571] = new short[]{
            (short)0XFFFF, (short)0X8149
        };
        actionTable[572] = new short[]{
            (short)0XFFFF, (short)0X814A
        };
        actionTable[573] = new short[]{
            (short)0XFFFF, (short)0X814B
        };
        actionTable[574] = new short[]{
            0x006C, (short)0X43CF, 0x0076, (short)0X43DB, (short)0XFFFF, 
            (short)0X814C
        };
        actionTable[575] = new short[]{
            (short)0XFFFF, (short)0X814D
        };
        actionTable[576] = new short[]{
            0x0002, (short)0X41D8, 0x000A, (short)0X41D9, 0x001F, (short)0X43D0, 
            (short)0XFFFF, 0x0000
        };
        actionTable[577] = new short[]{
            0x0075, (short)0X43D2, 0x0076, (short)0X43D5, (short)0XFFFF, 
            0x0000
        };
        actionTable[578] = new short[]{
            0x0041, (short)0X43D3, (short)0XFFFF, 0x0000
        };
        actionTable[579] = new short[]{
            0x0076, (short)0X43D4, (short)0XFFFF, 0x0000
        };
        actionTable[580] = new short[]{
            (short)0XFFFF, (short)0X814E
        };
        actionTable[581] = new short[]{
            (short)0XFFFF, (short)0X814F
        };
        actionTable[582] = new short[]{
            0x0075, (short)0X43D7, 0x0076, (short)0X43DA, (short)0XFFFF, 
            0x0000
        };
        actionTable[583] = new short[]{
            0x0041, (short)0X43D8, (short)0XFFFF, 0x0000
        };
        actionTable[584] = new short[]{
            0x0076, (short)0X43D9, (short)0XFFFF, 0x0000
        };
        actionTable[585] = new short[]{
            (short)0XFFFF, (short)0X8150
        };
        actionTable[586] = new short[]{
            (short)0XFFFF, (short)0X8151
        };
        actionTable[587] = new short[]{
            (short)0XFFFF, (short)0X8152
        };
        actionTable[588] = new short[]{
            (short)0XFFFF, (short)0X8153
        };
        actionTable[589] = new short[]{
            (short)0XFFFF, (short)0X8154
        };
        actionTable[590] = new short[]{
            0x006E, (short)0X43E1, (short)0XFFFF, 0x0000
        };
        actionTable[591] = new short[]{
            0x0076, (short)0X43E3, (short)0XFFFF, 0x0000
        };
        actionTable[592] = new short[]{
            (short)0XFFFF, (short)0X8155
        };
        actionTable[593] = new short[]{
            0x0076, (short)0X43E6, (short)0XFFFF, 0x0000
        };
        actionTable[594] = new short[]{
            (short)0XFFFF, (short)0X8156
        };
        // The last action row maps 0x0003 to 0X407D (3 to 16509) and 0x006E (110) to
        // (short)0X806C, which is -32660, the default of row 161. It closes with 0X800C, which is
        // -32756. gotoTable's final entry points at this row.
        actionTable[595] = new short[]{
            0x0003, (short)0X407D, 0x006E, (short)0X806C, (short)0XFFFF, 
            (short)0X800C
        };
    }

    // Each state references one of the shared rows of actionTable; identical rows are reused.
    private static void initStateTables()
    {
        // The array initializer evaluates each actionTable[k] in order when this line runs and
        // stores the reference it finds. The first five entries are rows 0 to 4, then
        // actionTable[3] appears again as gotoTable[5]. Some rows fill long runs: actionTable[72]
        // and actionTable[76] repeat many times in a row, and actionTable[49] and actionTable[50]
        // alternate through one stretch near the end. The grouping by five and the blank lines are
        // layout only.
        gotoTable = new short[][] {
                
                actionTable[0],
                actionTable[1],
                actionTable[2],
                actionTable[3],
                actionTable[4],
                
                actionTable[3],
                actionTable[5],
                actionTable[6],
                actionTable[7],
                actionTable[8],
                
                actionTable[9],
                actionTable[10],
                actionTable[11],
                actionTable[12],
                actionTable[13],
                
                actionTable[14],
                actionTable[13],
                actionTable[15],
                actionTable[13],
                actionTable[16],
                
                actionTable[17],
                actionTable[18],
                actionTable[19],
                actionTable[20],
                actionTable[18],
                
                actionTable[21],
                actionTable[22],
                actionTable[23],
                actionTable[24],
                actionTable[25],
                
                actionTable[26],
                actionTable[27],
                actionTable[25],
                actionTable[28],
                actionTable[29],
                
                actionTable[30],
                actionTable[31],
                actionTable[32],
                actionTable[33],
                actionTable[34],
                
                actionTable[35],
                actionTable[32],
                actionTable[34],
                actionTable[36],
                actionTable[37],
                
                actionTable[38],
                actionTable[39],
                actionTable[40],
                actionTable[41],
                actionTable[41],
                
                actionTable[42],
                actionTable[43],
                actionTable[44],
                actionTable[45],
                actionTable[39],
                
                actionTable[43],
                actionTable[46],
                actionTable[47],
                actionTable[48],
                actionTable[49],
                
                actionTable[50],
                actionTable[51],
                actionTable[52],
                actionTable[49],
                actionTable[53],
                
                actionTable[49],
                actionTable[54],
                actionTable[55],
                actionTable[56],
                actionTable[57],
                
                actionTable[58],
                actionTable[59],
                actionTable[57],
                actionTable[60],
                actionTable[25],
                
                actionTable[61],
                actionTable[62],
                actionTable[63],
                actionTable[64],
                actionTable[64],
                
                actionTable[65],
                actionTable[66],
                actionTable[67],
                actionTable[68],
                actionTable[68],
                
                actionTable[32],
                actionTable[33],
                actionTable[69],
                actionTable[69],
                actionTable[69],
                
                actionTable[69],
                actionTable[69],
                actionTable[70],
                actionTable[71],
                actionTable[72],
                
                actionTable[72],
                actionTable[72],
                actionTable[73],
                actionTable[72],
                actionTable[72],
                
                actionTable[72],
                actionTable[72],
                actionTable[72],
                actionTable[72],
                actionTable[72],
                
                actionTable[72],
                actionTable[72],
                actionTable[72],
                actionTable[72],
                actionTable[74],
                
                actionTable[75],
                actionTable[76],
                actionTable[76],
                actionTable[76],
                actionTable[76],
                
                actionTable[76],
                actionTable[76],
                actionTable[76],
                actionTable[76],
                actionTable[76],
                
                actionTable[76],
                actionTable[76],
                actionTable[76],
                actionTable[76],
                actionTable[76],
                
                actionTable[77],
                actionTable[78],
                actionTable[79],
                actionTable[80],
                actionTable[81],
                
                actionTable[82],
                actionTable[83],
                actionTable[84],
                actionTable[84],
                actionTable[85],
                
                actionTable[85],
                actionTable[86],
                actionTable[87],
                actionTable[88],
                actionTable[89],
                
                actionTable[90],
                actionTable[87],
                actionTable[91],
                actionTable[92],
                actionTable[93],
                
                actionTable[94],
                actionTable[92],
                actionTable[95],
                actionTable[96],
                actionTable[97],
                
                actionTable[94],
                actionTable[96],
                actionTable[98],
                actionTable[99],
                actionTable[100],
                
                actionTable[94],
                actionTable[99],
                actionTable[101],
                actionTable[102],
                actionTable[103],
                
                actionTable[94],
                actionTable[102],
                actionTable[104],
                actionTable[105],
                actionTable[106],
                
                actionTable[94],
                actionTable[105],
                actionTable[107],
                actionTable[108],
                actionTable[109],
                
                actionTable[108],
                actionTable[110],
                actionTable[94],
                actionTable[111],
                actionTable[112],
                
                actionTable[113],
                actionTable[94],
                actionTable[114],
                actionTable[115],
                actionTable[116],
                
                actionTable[117],
                actionTable[118],
                actionTable[119],
                actionTable[120],
                actionTable[121],
                
                actionTable[122],
                actionTable[123],
                actionTable[124],
                actionTable[125],
                actionTable[124],
                
                actionTable[126],
                actionTable[127],
                actionTable[127],
                actionTable[128],
                actionTable[129],
                
                actionTable[130],
                actionTable[131],
                actionTable[132],
                actionTable[130],
                actionTable[131],
                
                actionTable[133],
                actionTable[134],
                actionTable[135],
                actionTable[136],
                actionTable[137],
                
                actionTable[138],
                actionTable[139],
                actionTable[136],
                actionTable[137],
                actionTable[140],
                
                actionTable[141],
                actionTable[142],
                actionTable[143],
                actionTable[144],
                actionTable[145],
                
                actionTable[146],
                actionTable[147],
                actionTable[148],
                actionTable[149],
                actionTable[150],
                
                actionTable[150],
                actionTable[151],
                actionTable[152],
                actionTable[153],
                actionTable[153],
                
                actionTable[153],
                actionTable[153],
                actionTable[153],
                actionTable[153],
                actionTable[153],
                
                actionTable[153],
                actionTable[153],
                actionTable[154],
                actionTable[155],
                actionTable[156],
                
                actionTable[154],
                actionTable[155],
                actionTable[157],
                actionTable[158],
                actionTable[130],
                
                actionTable[131],
                actionTable[159],
                actionTable[134],
                actionTable[135],
                actionTable[160],
                
                actionTable[161],
                actionTable[162],
                actionTable[163],
                actionTable[130],
                actionTable[131],
                
                actionTable[159],
                actionTable[164],
                actionTable[13],
                actionTable[165],
                actionTable[144],
                
                actionTable[145],
                actionTable[166],
                actionTable[167],
                actionTable[168],
                actionTable[169],
                
                actionTable[170],
                actionTable[171],
                actionTable[168],
                actionTable[169],
                actionTable[172],
                
                actionTable[173],
                actionTable[168],
                actionTable[174],
                actionTable[175],
                actionTable[176],
                
                actionTable[168],
                actionTable[177],
                actionTable[178],
                actionTable[179],
                actionTable[178],
                
                actionTable[180],
                actionTable[181],
                actionTable[130],
                actionTable[131],
                actionTable[132],
                
                actionTable[180],
                actionTable[182],
                actionTable[13],
                actionTable[183],
                actionTable[184],
                
                actionTable[185],
                actionTable[184],
                actionTable[186],
                actionTable[94],
                actionTable[187],
                
                actionTable[188],
                actionTable[189],
                actionTable[188],
                actionTable[190],
                actionTable[94],
                
                actionTable[191],
                actionTable[192],
                actionTable[193],
                actionTable[192],
                actionTable[194],
                
                actionTable[94],
                actionTable[195],
                actionTable[117],
                actionTable[196],
                actionTable[197],
                
                actionTable[94],
                actionTable[198],
                actionTable[199],
                actionTable[200],
                actionTable[201],
                
                actionTable[200],
                actionTable[202],
                actionTable[203],
                actionTable[204],
                actionTable[205],
                
                actionTable[206],
                actionTable[207],
                actionTable[208],
                actionTable[209],
                actionTable[210],
                
                actionTable[211],
                actionTable[212],
                actionTable[213],
                actionTable[49],
                actionTable[211],
                
                actionTable[214],
                actionTable[199],
                actionTable[200],
                actionTable[201],
                actionTable[49],
                
                actionTable[215],
                actionTable[216],
                actionTable[94],
                actionTable[217],
                actionTable[94],
                
                actionTable[217],
                actionTable[94],
                actionTable[217],
                actionTable[94],
                actionTable[217],
                
                actionTable[218],
                actionTable[219],
                actionTable[220],
                actionTable[200],
                actionTable[198],
                
                actionTable[221],
                actionTable[222],
                actionTable[216],
                actionTable[223],
                actionTable[204],
                
                actionTable[204],
                actionTable[224],
                actionTable[216],
                actionTable[225],
                actionTable[200],
                
                actionTable[226],
                actionTable[227],
                actionTable[228],
                actionTable[200],
                actionTable[226],
                
                actionTable[200],
                actionTable[229],
                actionTable[201],
                actionTable[229],
                actionTable[230],
                
                actionTable[231],
                actionTable[231],
                actionTable[232],
                actionTable[233],
                actionTable[234],
                
                actionTable[235],
                actionTable[236],
                actionTable[236],
                actionTable[237],
                actionTable[238],
                
                actionTable[233],
                actionTable[239],
                actionTable[233],
                actionTable[240],
                actionTable[68],
                
                actionTable[241],
                actionTable[233],
                actionTable[242],
                actionTable[49],
                actionTable[243],
                
                actionTable[68],
                actionTable[244],
                actionTable[233],
                actionTable[245],
                actionTable[208],
                
                actionTable[245],
                actionTable[208],
                actionTable[207],
                actionTable[68],
                actionTable[246],
                
                actionTable[144],
                actionTable[247],
                actionTable[248],
                actionTable[249],
                actionTable[250],
                
                actionTable[251],
                actionTable[252],
                actionTable[49],
                actionTable[253],
                actionTable[254],
                
                actionTable[242],
                actionTable[255],
                actionTable[255],
                actionTable[255],
                actionTable[255],
                
                actionTable[255],
                actionTable[255],
                actionTable[255],
                actionTable[256],
                actionTable[257],
                
                actionTable[234],
                actionTable[258],
                actionTable[259],
                actionTable[260],
                actionTable[261],
                
                actionTable[234],
                actionTable[262],
                actionTable[263],
                actionTable[264],
                actionTable[265],
                
                actionTable[266],
                actionTable[267],
                actionTable[268],
                actionTable[269],
                actionTable[270],
                
                actionTable[234],
                actionTable[271],
                actionTable[268],
                actionTable[272],
                actionTable[273],
                
                actionTable[274],
                actionTable[275],
                actionTable[276],
                actionTable[277],
                actionTable[278],
                
                actionTable[279],
                actionTable[37],
                actionTable[280],
                actionTable[281],
                actionTable[282],
                
                actionTable[268],
                actionTable[283],
                actionTable[284],
                actionTable[234],
                actionTable[285],
                
                actionTable[286],
                actionTable[287],
                actionTable[288],
                actionTable[234],
                actionTable[262],
                
                actionTable[289],
                actionTable[286],
                actionTable[290],
                actionTable[291],
                actionTable[37],
                
                actionTable[292],
                actionTable[117],
                actionTable[293],
                actionTable[249],
                actionTable[247],
                
                actionTable[294],
                actionTable[295],
                actionTable[296],
                actionTable[295],
                actionTable[297],
                
                actionTable[298],
                actionTable[216],
                actionTable[299],
                actionTable[299],
                actionTable[204],
                
                actionTable[204],
                actionTable[298],
                actionTable[216],
                actionTable[300],
                actionTable[301],
                
                actionTable[207],
                actionTable[302],
                actionTable[303],
                actionTable[304],
                actionTable[305],
                
                actionTable[117],
                actionTable[196],
                actionTable[306],
                actionTable[94],
                actionTable[195],
                
                actionTable[94],
                actionTable[195],
                actionTable[94],
                actionTable[191],
                actionTable[94],
                
                actionTable[187],
                actionTable[94],
                actionTable[187],
                actionTable[94],
                actionTable[114],
                
                actionTable[94],
                actionTable[114],
                actionTable[94],
                actionTable[114],
                actionTable[94],
                
                actionTable[111],
                actionTable[307],
                actionTable[308],
                actionTable[309],
                actionTable[310],
                
                actionTable[308],
                actionTable[311],
                actionTable[312],
                actionTable[90],
                actionTable[313],
                
                actionTable[314],
                actionTable[315],
                actionTable[316],
                actionTable[317],
                actionTable[318],
                
                actionTable[319],
                actionTable[13],
                actionTable[320],
                actionTable[13],
                actionTable[321],
                
                actionTable[322],
                actionTable[323],
                actionTable[324],
                actionTable[325],
                actionTable[323],
                
                actionTable[326],
                actionTable[327],
                actionTable[327],
                actionTable[328],
                actionTable[329],
                
                actionTable[330],
                actionTable[37],
                actionTable[331],
                actionTable[332],
                actionTable[333],
                
                actionTable[333],
                actionTable[13],
                actionTable[334],
                actionTable[335],
                actionTable[336],
                
                actionTable[13],
                actionTable[335],
                actionTable[337],
                actionTable[338],
                actionTable[338],
                
                actionTable[339],
                actionTable[286],
                actionTable[340],
                actionTable[341],
                actionTable[342],
                
                actionTable[343],
                actionTable[39],
                actionTable[344],
                actionTable[345],
                actionTable[346],
                
                actionTable[347],
                actionTable[348],
                actionTable[349],
                actionTable[347],
                actionTable[350],
                
                actionTable[37],
                actionTable[144],
                actionTable[351],
                actionTable[352],
                actionTable[37],
                
                actionTable[353],
                actionTable[354],
                actionTable[355],
                actionTable[355],
                actionTable[333],
                
                actionTable[333],
                actionTable[356],
                actionTable[357],
                actionTable[358],
                actionTable[359],
                
                actionTable[356],
                actionTable[357],
                actionTable[360],
                actionTable[361],
                actionTable[13],
                
                actionTable[362],
                actionTable[363],
                actionTable[13],
                actionTable[362],
                actionTable[364],
                
                actionTable[365],
                actionTable[366],
                actionTable[13],
                actionTable[362],
                actionTable[367],
                
                actionTable[368],
                actionTable[368],
                actionTable[368],
                actionTable[369],
                actionTable[370],
                
                actionTable[371],
                actionTable[372],
                actionTable[373],
                actionTable[374],
                actionTable[372],
                
                actionTable[375],
                actionTable[376],
                actionTable[377],
                actionTable[378],
                actionTable[379],
                
                actionTable[380],
                actionTable[381],
                actionTable[90],
                actionTable[382],
                actionTable[383],
                
                actionTable[384],
                actionTable[385],
                actionTable[386],
                actionTable[387],
                actionTable[388],
                
                actionTable[389],
                actionTable[390],
                actionTable[13],
                actionTable[391],
                actionTable[392],
                
                actionTable[393],
                actionTable[394],
                actionTable[18],
                actionTable[395],
                actionTable[396],
                
                actionTable[22],
                actionTable[22],
                actionTable[397],
                actionTable[398],
                actionTable[399],
                
                actionTable[400],
                actionTable[330],
                actionTable[37],
                actionTable[401],
                actionTable[402],
                
                actionTable[403],
                actionTable[403],
                actionTable[404],
                actionTable[404],
                actionTable[405],
                
                actionTable[406],
                actionTable[407],
                actionTable[408],
                actionTable[400],
                actionTable[409],
                
                actionTable[410],
                actionTable[352],
                actionTable[37],
                actionTable[411],
                actionTable[412],
                
                actionTable[413],
                actionTable[413],
                actionTable[403],
                actionTable[403],
                actionTable[414],
                
                actionTable[406],
                actionTable[407],
                actionTable[404],
                actionTable[408],
                actionTable[415],
                
                actionTable[416],
                actionTable[417],
                actionTable[352],
                actionTable[418],
                actionTable[13],
                
                actionTable[16],
                actionTable[419],
                actionTable[420],
                actionTable[421],
                actionTable[13],
                
                actionTable[16],
                actionTable[422],
                actionTable[423],
                actionTable[424],
                actionTable[425],
                
                actionTable[426],
                actionTable[330],
                actionTable[37],
                actionTable[427],
                actionTable[428],
                
                actionTable[404],
                actionTable[404],
                actionTable[408],
                actionTable[408],
                actionTable[429],
                
                actionTable[430],
                actionTable[352],
                actionTable[37],
                actionTable[431],
                actionTable[432],
                
                actionTable[403],
                actionTable[403],
                actionTable[404],
                actionTable[404],
                actionTable[414],
                
                actionTable[406],
                actionTable[407],
                actionTable[408],
                actionTable[400],
                actionTable[405],
                
                actionTable[406],
                actionTable[407],
                actionTable[400],
                actionTable[426],
                actionTable[433],
                
                actionTable[434],
                actionTable[435],
                actionTable[436],
                actionTable[437],
                actionTable[435],
                
                actionTable[438],
                actionTable[439],
                actionTable[440],
                actionTable[441],
                actionTable[442],
                
                actionTable[443],
                actionTable[437],
                actionTable[444],
                actionTable[18],
                actionTable[445],
                
                actionTable[446],
                actionTable[447],
                actionTable[448],
                actionTable[449],
                actionTable[368],
                
                actionTable[368],
                actionTable[450],
                actionTable[330],
                actionTable[37],
                actionTable[451],
                
                actionTable[452],
                actionTable[338],
                actionTable[338],
                actionTable[453],
                actionTable[453],
                
                actionTable[454],
                actionTable[455],
                actionTable[144],
                actionTable[456],
                actionTable[352],
                
                actionTable[37],
                actionTable[457],
                actionTable[458],
                actionTable[333],
                actionTable[333],
                
                actionTable[338],
                actionTable[338],
                actionTable[459],
                actionTable[459],
                actionTable[459],
                
                actionTable[459],
                actionTable[459],
                actionTable[460],
                actionTable[461],
                actionTable[462],
                
                actionTable[463],
                actionTable[463],
                actionTable[464],
                actionTable[13],
                actionTable[321],
                
                actionTable[464],
                actionTable[465],
                actionTable[13],
                actionTable[466],
                actionTable[13],
                
                actionTable[321],
                actionTable[467],
                actionTable[468],
                actionTable[13],
                actionTable[321],
                
                actionTable[468],
                actionTable[469],
                actionTable[55],
                actionTable[470],
                actionTable[471],
                
                actionTable[470],
                actionTable[472],
                actionTable[473],
                actionTable[474],
                actionTable[475],
                
                actionTable[470],
                actionTable[476],
                actionTable[55],
                actionTable[470],
                actionTable[477],
                
                actionTable[470],
                actionTable[478],
                actionTable[55],
                actionTable[479],
                actionTable[480],
                
                actionTable[49],
                actionTable[481],
                actionTable[482],
                actionTable[55],
                actionTable[407],
                
                actionTable[483],
                actionTable[484],
                actionTable[485],
                actionTable[486],
                actionTable[487],
                
                actionTable[49],
                actionTable[488],
                actionTable[489],
                actionTable[490],
                actionTable[470],
                
                actionTable[491],
                actionTable[492],
                actionTable[493],
                actionTable[494],
                actionTable[495],
                
                actionTable[496],
                actionTable[497],
                actionTable[498],
                actionTable[499],
                actionTable[500],
                
                actionTable[407],
                actionTable[501],
                actionTable[502],
                actionTable[503],
                actionTable[407],
                
                actionTable[504],
                actionTable[407],
                actionTable[505],
                actionTable[506],
                actionTable[507],
                
                actionTable[508],
                actionTable[289],
                actionTable[509],
                actionTable[510],
                actionTable[511],
                
                actionTable[407],
                actionTable[512],
                actionTable[289],
                actionTable[509],
                actionTable[513],
                
                actionTable[117],
                actionTable[514],
                actionTable[515],
                actionTable[516],
                actionTable[517],
                
                actionTable[518],
                actionTable[519],
                actionTable[520],
                actionTable[518],
                actionTable[521],
                
                actionTable[522],
                actionTable[523],
                actionTable[517],
                actionTable[524],
                actionTable[525],
                
                actionTable[518],
                actionTable[526],
                actionTable[527],
                actionTable[528],
                actionTable[407],
                
                actionTable[529],
                actionTable[530],
                actionTable[531],
                actionTable[532],
                actionTable[49],
                
                actionTable[533],
                actionTable[49],
                actionTable[534],
                actionTable[535],
                actionTable[536],
                
                actionTable[537],
                actionTable[538],
                actionTable[539],
                actionTable[540],
                actionTable[541],
                
                actionTable[542],
                actionTable[543],
                actionTable[211],
                actionTable[544],
                actionTable[545],
                
                actionTable[546],
                actionTable[539],
                actionTable[49],
                actionTable[547],
                actionTable[548],
                
                actionTable[517],
                actionTable[549],
                actionTable[550],
                actionTable[211],
                actionTable[549],
                
                actionTable[551],
                actionTable[552],
                actionTable[61],
                actionTable[49],
                actionTable[553],
                
                actionTable[554],
                actionTable[555],
                actionTable[211],
                actionTable[556],
                actionTable[557],
                
                actionTable[558],
                actionTable[559],
                actionTable[49],
                actionTable[50],
                actionTable[49],
                
                actionTable[50],
                actionTable[49],
                actionTable[50],
                actionTable[49],
                actionTable[50],
                
                actionTable[49],
                actionTable[50],
                actionTable[49],
                actionTable[50],
                actionTable[49],
                
                actionTable[50],
                actionTable[49],
                actionTable[50],
                actionTable[49],
                actionTable[50],
                
                actionTable[49],
                actionTable[50],
                actionTable[49],
                actionTable[50],
                actionTable[560],
                
                actionTable[63],
                actionTable[561],
                actionTable[13],
                actionTable[16],
                actionTable[561],
                
                actionTable[562],
                actionTable[13],
                actionTable[563],
                actionTable[13],
                actionTable[16],
                
                actionTable[561],
                actionTable[562],
                actionTable[13],
                actionTable[16],
                actionTable[562],
                
                actionTable[564],
                actionTable[13],
                actionTable[565],
                actionTable[13],
                actionTable[566],
                
                actionTable[13],
                actionTable[16],
                actionTable[567],
                actionTable[568],
                actionTable[13],
                
                actionTable[16],
                actionTable[568],
                actionTable[569],
                actionTable[13],
                actionTable[570],
                
                actionTable[13],
                actionTable[16],
                actionTable[568],
                actionTable[569],
                actionTable[13],
                
                actionTable[16],
                actionTable[569],
                actionTable[571],
                actionTable[9],
                actionTable[9],
                
                actionTable[9],
                actionTable[9],
                actionTable[572],
                actionTable[572],
                actionTable[572],
                
                actionTable[572],
                actionTable[572],
                actionTable[573],
                actionTable[574],
                actionTable[575],
                
                actionTable[576],
                actionTable[78],
                actionTable[577],
                actionTable[578],
                actionTable[579],
                
                actionTable[580],
                actionTable[581],
                actionTable[582],
                actionTable[583],
                actionTable[584],
                
                actionTable[585],
                actionTable[586],
                actionTable[587],
                actionTable[588],
                actionTable[3],
                
                actionTable[588],
                actionTable[589],
                actionTable[590],
                actionTable[78],
                actionTable[591],
                
                actionTable[592],
                actionTable[78],
                actionTable[593],
                actionTable[594],
                actionTable[595],
        };
    }

    // Fills the lookup rows: each row holds pairs of numbers, then -1 followed by the default entry.
    private static void initLookupTables()
    {
        // Allocates 172 rows, and every index from 0 to 171 is assigned below, so none stays null.
        // In every row the first numbers of the pairs rise from left to right, and all numbers
        // other than the -1 separator are non-negative, with the largest reaching 999.
        lookupTables = new short[172][];

        // Row 0 has no pairs, only -1 and 1. Rows 2, 5, 9, 10, 11 and many later ones have the
        // same two-short shape, where the single number after -1 is all the row carries.
        lookupTables[0] = new short[]{ -1, 1 };
        // Row 1 shows the layout in full: pairs 2 to 988, 3 to 4, 5 to 6 and 989 to 990, then -1
        // and 991, ten shorts in all. Key 5 yields 6. The number 4 appears only as a value, so a
        // lookup for 4 finds no pair and only the default 991 is left.
        lookupTables[1] = new short[]{ 2, 988, 3, 4, 5, 6, 989, 990, -1, 991 };
        lookupTables[2] = new short[]{ -1, 2 };
        lookupTables[3] = new short[]{ 2, 3, -1, 989 };
        lookupTables[4] = new short[]{ 973, 974, -1, 972 };
        lookupTables[5] = new short[]{ -1, 973 };
        // Row 6 holds five pairs, such as 312 to 470 and 976 to 977, and default 127. Three of the
        // five pairs map a number to the one right after it.
        lookupTables[6] = new short[]{ 312, 470, 975, 982, 976, 977, 993, 994, 996, 997, -1, 127 };
        // Every one of the 21 pairs in row 7 maps a number to the next number up: 18 to 19, 521 to
        // 522, and so on up to 959 to 960. The default is 17. Rows 14, 18, 23, 24, 25 and 28 hold
        // a single pair of the same successor kind.
        lookupTables[7] = new short[]{ 18, 19, 521, 522, 523, 524, 541, 542, 622, 623, 669, 670, 674, 675, 763, 764, 767, 768, 769, 770, 773, 774, 927, 928, 931, 932, 933, 934, 937, 938, 943, 944, 945, 946, 949, 950, 953, 954, 955, 956, 959, 960, -1, 17 };
        lookupTables[8] = new short[]{ 546, 547, -1, 544 };
        lookupTables[9] = new short[]{ -1, 5 };
        lookupTables[10] = new short[]{ -1, 7 };
        lookupTables[11] = new short[]{ -1, 532 };
        // Row 12 groups its keys by shared value: 29, 32, 74 and 891 give 78; 601, 604 and 606
        // give 618; 34 gives 925; 632 gives 664. Any other key, such as 35, is not listed, leaving
        // the default 709.
        lookupTables[12] = new short[]{ 29, 78, 32, 78, 34, 925, 74, 78, 601, 618, 604, 618, 606, 618, 632, 664, 891, 78, -1, 709 };
        // Row 13 maps 21, 24, 627 and 723 to 632; 29, 32, 74 and 891 to 34; 455 and 550 to 461;
        // 601 and 604 to 606; and 831 and 837 to 840. Its default is 9. The same keys 21, 24, 627
        // and 723 recur together in rows 50, 68 and 82.
        lookupTables[13] = new short[]{ 21, 632, 24, 632, 29, 34, 32, 34, 74, 34, 413, 425, 434, 435, 455, 461, 550, 461, 601, 606, 604, 606, 627, 632, 723, 632, 783, 885, 831, 840, 837, 840, 843, 844, 850, 852, 891, 34, -1, 9 };
        lookupTables[14] = new short[]{ 109, 110, -1, 80 };
        lookupTables[15] = new short[]{ 526, 760, 529, 760, 758, 760, -1, 109 };
        lookupTables[16] = new short[]{ -1, 758 };
        lookupTables[17] = new short[]{ -1, 533 };
        lookupTables[18] = new short[]{ 758, 759, -1, 757 };
        // Rows 19, 35, 40, 41 and 42 use the same nine keys: 0, 2, 3, 5, 9, 526, 529, 533 and 989.
        // Within each row, keys 0, 2, 3, 5 and 989 share one value: 970, 969, 967, 971 and 968
        // respectively. Keys 526 and 529 share another. The defaults are 90, 89, 87, 91 and 88.
        lookupTables[19] = new short[]{ 0, 970, 2, 970, 3, 970, 5, 970, 9, 965, 526, 755, 529, 755, 533, 729, 989, 970, -1, 90 };
        lookupTables[20] = new short[]{ 623, 624, -1, 727 };
        lookupTables[21] = new short[]{ 24, 25, 627, 628, 723, 724, -1, 22 };
        lookupTables[22] = new short[]{ -1, 626 };
        lookupTables[23] = new short[]{ 714, 715, -1, 712 };
        lookupTables[24] = new short[]{ 713, 714, -1, 711 };
        lookupTables[25] = new short[]{ 721, 722, -1, 716 };
        // Row 26 maps most of its keys to 124. It also maps 129, 136, 140, 513 and 612 to 135, and
        // 625, 713 and 721 to 721, so 721 maps to itself. 0 gives 999, several keys give their
        // successor, and the default is 245. Key 999 then appears as a key in row 29.
        lookupTables[26] = new short[]{ 0, 999, 2, 124, 3, 124, 5, 124, 21, 124, 24, 124, 29, 124, 32, 124, 74, 124, 109, 124, 129, 135, 136, 135, 140, 135, 183, 184, 215, 216, 256, 257, 260, 261, 267, 268, 413, 124, 434, 124, 455, 124, 513, 135, 526, 124, 529, 124, 550, 124, 601, 124, 604, 124, 612, 135, 625, 721, 627, 124, 713, 721, 721, 721, 723, 124, 758, 124, 783, 124, 831, 124, 837, 124, 843, 124, 850, 124, 891, 124, 989, 124, -1, 245 };
        lookupTables[27] = new short[]{ -1, 130 };
        lookupTables[28] = new short[]{ 127, 128, -1, 517 };
        // Row 29 maps 0 to 992 and both 245 and 999 to 246. It sends 213, 254, 394, 395, 566, 649,
        // 689 and 742 to 221, 203 and 207 to 264, and 576 and 580 to 590. Its default is 244.
        lookupTables[29] = new short[]{ 0, 992, 203, 264, 207, 264, 213, 221, 245, 246, 254, 221, 394, 221, 395, 221, 566, 221, 576, 590, 580, 590, 649, 221, 689, 221, 742, 221, 999, 246, -1, 244 };
        lookupTables[30] = new short[]{ -1, 133 };
        lookupTables[31] = new short[]{ 510, 511, -1, 508 };
        lookupTables[32] = new short[]{ 509, 510, -1, 507 };
        lookupTables[33] = new short[]{ 136, 137, 140, 141, 513, 514, 612, 613, -1, 132 };
        lookupTables[34] = new short[]{ 141, 142, -1, 138 };
        lookupTables[35] = new short[]{ 0, 969, 2, 969, 3, 969, 5, 969, 9, 964, 526, 754, 529, 754, 533, 597, 989, 969, -1, 89 };
        lookupTables[36] = new short[]{ -1, 600 };
        lookupTables[37] = new short[]{ 604, 605, -1, 602 };
        lookupTables[38] = new short[]{ -1, 604 };
        lookupTables[39] = new short[]{ 606, 607, -1, 728 };
        lookupTables[40] = new short[]{ 0, 967, 2, 967, 3, 967, 5, 967, 9, 10, 526, 752, 529, 752, 533, 595, 989, 967, -1, 87 };
        lookupTables[41] = new short[]{ 0, 971, 2, 971, 3, 971, 5, 971, 9, 966, 526, 756, 529, 756, 533, 730, 989, 971, -1, 91 };
        lookupTables[42] = new short[]{ 0, 968, 2, 968, 3, 968, 5, 968, 9, 963, 526, 753, 529, 753, 533, 596, 989, 968, -1, 88 };
        // Row 43 holds 25 pairs and default 962. The first three, 13 to 940, 15 to 930 and 17 to
        // 926, map to values far above their keys. Most later pairs map a key to a number only a
        // few steps away, for example 670 to 671 and 717 to 720.
        lookupTables[43] = new short[]{ 13, 940, 15, 930, 17, 926, 19, 20, 462, 463, 467, 468, 481, 482, 483, 484, 668, 672, 670, 671, 673, 677, 675, 676, 717, 720, 718, 719, 928, 929, 932, 936, 934, 935, 938, 939, 942, 952, 944, 948, 946, 947, 950, 951, 954, 958, 956, 957, 960, 961, -1, 962 };
        lookupTables[44] = new short[]{ -1, 24 };
        lookupTables[45] = new short[]{ -1, 631 };
        lookupTables[46] = new short[]{ 12, 13, 519, 520, 526, 742, 529, 742, 533, 566, 632, 649, 666, 667, -1, 689 };
        lookupTables[47] = new short[]{ 581, 582, -1, 578 };
        lookupTables[48] = new short[]{ 580, 581, -1, 577 };
        lookupTables[49] = new short[]{ 588, 589, 593, 594, -1, 586 };
        // Row 50 is the widest lookup row: 42 pairs in 86 shorts, with default 108. Keys 21, 24,
        // 627 and 723 all give 630. Keys 369, 415, 420, 430, 448 and 453 all give 372. Most of the
        // remaining pairs map to a nearby number, such as 638 to 642 or 799 to 800.
        lookupTables[50] = new short[]{ 21, 630, 24, 630, 27, 28, 369, 372, 415, 372, 420, 372, 430, 372, 448, 372, 453, 372, 537, 548, 538, 539, 570, 574, 571, 572, 627, 630, 638, 642, 639, 640, 645, 648, 646, 647, 653, 657, 654, 655, 660, 663, 661, 662, 683, 687, 684, 685, 693, 697, 694, 695, 700, 703, 701, 702, 705, 708, 706, 707, 723, 630, 734, 738, 735, 736, 746, 750, 747, 748, 799, 800, 819, 862, 820, 821, 824, 825, 826, 827, 835, 836, 859, 860, -1, 108 };
        lookupTables[51] = new short[]{ 32, 33, 74, 75, -1, 30 };
        lookupTables[52] = new short[]{ 520, 766, 522, 762, 524, 525, 764, 765, 768, 772, 770, 771, 774, 775, -1, 776 };
        lookupTables[53] = new short[]{ 529, 530, -1, 527 };
        lookupTables[54] = new short[]{ -1, 529 };
        lookupTables[55] = new short[]{ 608, 616, 731, 740, -1, 558 };
        lookupTables[56] = new short[]{ 563, 564, -1, 561 };
        lookupTables[57] = new short[]{ 562, 563, -1, 560 };
        lookupTables[58] = new short[]{ 50, 51, 54, 55, 556, 557, -1, 47 };
        lookupTables[59] = new short[]{ 397, 398, 465, 466, -1, 48 };
        lookupTables[60] = new short[]{ 55, 56, -1, 52 };
        lookupTables[61] = new short[]{ 568, 569, 636, 637, 644, 645, 651, 652, 659, 660, 666, 673, 667, 668, 681, 682, 691, 692, 699, 700, 704, 705, 732, 733, 744, 745, -1, 536 };
        lookupTables[62] = new short[]{ 456, 457, 551, 552, -1, 451 };
        lookupTables[63] = new short[]{ 455, 456, 550, 551, -1, 450 };
        lookupTables[64] = new short[]{ 570, 571, 638, 639, 645, 646, 653, 654, 660, 661, 683, 684, 693, 694, 700, 701, 705, 706, 734, 735, 746, 747, -1, 538 };
        lookupTables[65] = new short[]{ 44, 45, 441, 442, 459, 460, 536, 537, 569, 570, 636, 45, 637, 638, 652, 653, 681, 45, 682, 683, 692, 693, 733, 734, 745, 746, -1, 555 };
        lookupTables[66] = new short[]{ 254, 255, 566, 567, 649, 650, 689, 690, 742, 743, -1, 214 };
        lookupTables[67] = new short[]{ 394, 464, 395, 396, -1, 215 };
        // Row 68 defaults to 373. It maps 29, 32, 74, 783, 843 and 891 to 81; 34, 844, 850, 852
        // and 885 to 37; 21, 24, 627 and 723 to 678; and 601, 604 and 606 to 608. The rest go to
        // single values.
        lookupTables[68] = new short[]{ 21, 678, 24, 678, 29, 81, 32, 81, 34, 37, 74, 81, 180, 181, 302, 303, 413, 458, 425, 440, 455, 458, 461, 440, 485, 486, 526, 731, 529, 731, 533, 534, 550, 458, 601, 608, 604, 608, 606, 608, 627, 678, 632, 633, 723, 678, 783, 81, 831, 842, 837, 842, 840, 841, 843, 81, 844, 37, 850, 37, 852, 37, 885, 37, 891, 81, -1, 373 };
        lookupTables[69] = new short[]{ -1, 183 };
        lookupTables[70] = new short[]{ 14, 15, 203, 256, 207, 256, 213, 219, 252, 253, 254, 219, 264, 267, 282, 283, 394, 219, 395, 219, 545, 546, 566, 219, 584, 585, 587, 588, 592, 593, 649, 219, 689, 219, 742, 219, 941, 942, -1, 543 };
        lookupTables[71] = new short[]{ 199, 200, 240, 241, 249, 250, 278, 279, -1, 197 };
        lookupTables[72] = new short[]{ -1, 191 };
        lookupTables[73] = new short[]{ -1, 237 };
        lookupTables[74] = new short[]{ -1, 193 };
        lookupTables[75] = new short[]{ 195, 196, 198, 199, 239, 240, 248, 249, 277, 278, -1, 251 };
        lookupTables[76] = new short[]{ -1, 281 };
        lookupTables[77] = new short[]{ 194, 275, 201, 202, 232, 233, 235, 236, 238, 243, 242, 243, 247, 202, 271, 272, 273, 274, 276, 280, 312, 314, 348, 351, 367, 280, 374, 275, 394, 395, 417, 280, 479, 480, 515, 280, 644, 280, 659, 202, 699, 202, 704, 280, 808, 280, -1, 386 };
        lookupTables[78] = new short[]{ 208, 209, -1, 205 };
        lookupTables[79] = new short[]{ 207, 208, -1, 204 };
        lookupTables[80] = new short[]{ -1, 212 };
        lookupTables[81] = new short[]{ -1, 210 };
        // Row 82 sends most keys to 192 and sends 213, 254, 394, 395, 566, 649, 689 and 742 to
        // 220. It maps 203 and 207 to 260, 221 to 222 and 264 to 265. Its default is 340.
        lookupTables[82] = new short[]{ 21, 192, 24, 192, 34, 192, 180, 192, 203, 260, 207, 260, 213, 220, 221, 222, 254, 220, 264, 265, 302, 192, 307, 192, 326, 192, 394, 220, 395, 220, 413, 192, 425, 192, 455, 192, 461, 192, 485, 192, 526, 192, 529, 192, 533, 192, 550, 192, 566, 220, 601, 192, 604, 192, 606, 192, 627, 192, 632, 192, 649, 220, 689, 220, 723, 192, 742, 220, 831, 192, 837, 192, 840, 192, 844, 192, 850, 192, 852, 192, 885, 192, -1, 340 };
        lookupTables[83] = new short[]{ 891, 892, -1, 32 };
        lookupTables[84] = new short[]{ 67, 68, 777, 778, 787, 788, 792, 793, -1, 799 };
        lookupTables[85] = new short[]{ 778, 779, 780, 781, 785, 786, 788, 789, 790, 791, 809, 810, -1, 79 };
        lookupTables[86] = new short[]{ -1, 106 };
        lookupTables[87] = new short[]{ -1, 105 };
        lookupTables[88] = new short[]{ -1, 851 };
        lookupTables[89] = new short[]{ -1, 848 };
        lookupTables[90] = new short[]{ 848, 849, 855, 856, -1, 846 };
        lookupTables[91] = new short[]{ -1, 820 };
        lookupTables[92] = new short[]{ -1, 104 };
        lookupTables[93] = new short[]{ -1, 103 };
        lookupTables[94] = new short[]{ -1, 102 };
        lookupTables[95] = new short[]{ -1, 101 };
        lookupTables[96] = new short[]{ -1, 100 };
        lookupTables[97] = new short[]{ -1, 99 };
        lookupTables[98] = new short[]{ -1, 98 };
        // All ten keys in row 99 give the same value, 97, and the default is 61.
        lookupTables[99] = new short[]{ 29, 97, 32, 97, 74, 97, 778, 97, 780, 97, 785, 97, 788, 97, 790, 97, 809, 97, 891, 97, -1, 61 };
        lookupTables[100] = new short[]{ 72, 73, -1, 70 };
        lookupTables[101] = new short[]{ -1, 96 };
        lookupTables[102] = new short[]{ -1, 94 };
        lookupTables[103] = new short[]{ -1, 107 };
        lookupTables[104] = new short[]{ -1, 95 };
        lookupTables[105] = new short[]{ -1, 784 };
        lookupTables[106] = new short[]{ 871, 872, -1, 884 };
        lookupTables[107] = new short[]{ -1, 881 };
        lookupTables[108] = new short[]{ -1, 871 };
        lookupTables[109] = new short[]{ 324, 325, 877, 878, 888, 889, 897, 898, -1, 321 };
        lookupTables[110] = new short[]{ 879, 880, -1, 876 };
        lookupTables[111] = new short[]{ 34, 35, 783, 887, 843, 855, 844, 845, 850, 854, 852, 853, 885, 886, -1, 76 };
        lookupTables[112] = new short[]{ 85, 86, 633, 634, 678, 679, -1, 38 };
        lookupTables[113] = new short[]{ 42, 43, -1, 40 };
        lookupTables[114] = new short[]{ 41, 42, -1, 39 };
        lookupTables[115] = new short[]{ -1, 72 };
        lookupTables[116] = new short[]{ -1, 74 };
        lookupTables[117] = new short[]{ -1, 891 };
        lookupTables[118] = new short[]{ -1, 894 };
        lookupTables[119] = new short[]{ 860, 861, 862, 863, -1, 822 };
        lookupTables[120] = new short[]{ 828, 829, -1, 823 };
        lookupTables[121] = new short[]{ -1, 828 };
        lookupTables[122] = new short[]{ 838, 839, -1, 833 };
        lookupTables[123] = new short[]{ 837, 838, -1, 832 };
        // Row 124 holds 42 pairs with default 92. Keys 46, 50, 54 and 556 give 49, and 369, 415,
        // 420, 430, 448 and 453 give 371. The run 902, 904, … 922 maps each key to the next odd
        // number, 903 to 923.
        lookupTables[124] = new short[]{ 46, 49, 50, 49, 54, 49, 59, 60, 63, 64, 65, 66, 319, 320, 323, 324, 329, 330, 369, 371, 383, 384, 402, 403, 415, 371, 420, 371, 430, 371, 448, 371, 453, 371, 556, 49, 783, 888, 795, 796, 801, 802, 805, 806, 811, 812, 843, 858, 864, 865, 866, 867, 873, 874, 875, 877, 879, 877, 882, 883, 893, 897, 902, 903, 904, 905, 906, 907, 908, 909, 910, 911, 912, 913, 914, 915, 916, 917, 918, 919, 920, 921, 922, 923, -1, 92 };
        lookupTables[125] = new short[]{ -1, 58 };
        lookupTables[126] = new short[]{ 129, 134, 136, 134, 140, 134, 513, 134, 612, 134, -1, 57 };
        lookupTables[127] = new short[]{ -1, 62 };
        lookupTables[128] = new short[]{ 146, 147, -1, 144 };
        lookupTables[129] = new short[]{ 145, 146, -1, 143 };
        lookupTables[130] = new short[]{ 151, 152, -1, 149 };
        lookupTables[131] = new short[]{ 150, 151, -1, 148 };
        lookupTables[132] = new short[]{ 156, 157, -1, 154 };
        lookupTables[133] = new short[]{ 155, 156, -1, 153 };
        lookupTables[134] = new short[]{ 161, 162, -1, 159 };
        lookupTables[135] = new short[]{ 160, 161, -1, 158 };
        lookupTables[136] = new short[]{ 166, 167, -1, 164 };
        lookupTables[137] = new short[]{ 165, 166, -1, 163 };
        lookupTables[138] = new short[]{ -1, 170 };
        lookupTables[139] = new short[]{ 170, 171, -1, 169 };
        lookupTables[140] = new short[]{ 172, 173, 504, 505, -1, 168 };
        lookupTables[141] = new short[]{ -1, 175 };
        // Row 142 maps four even keys, 176, 498, 500 and 502, each to the number right after it,
        // and defaults to 174.
        lookupTables[142] = new short[]{ 176, 177, 498, 499, 500, 501, 502, 503, -1, 174 };
        lookupTables[143] = new short[]{ -1, 179 };
        lookupTables[144] = new short[]{ -1, 178 };
        lookupTables[145] = new short[]{ -1, 286 };
        lookupTables[146] = new short[]{ 286, 287, -1, 285 };
        lookupTables[147] = new short[]{ 288, 289, 494, 495, 496, 497, -1, 284 };
        lookupTables[148] = new short[]{ -1, 292 };
        lookupTables[149] = new short[]{ 292, 293, -1, 291 };
        lookupTables[150] = new short[]{ 294, 295, 492, 493, -1, 290 };
        lookupTables[151] = new short[]{ -1, 298 };
        lookupTables[152] = new short[]{ 298, 299, -1, 297 };
        // Row 153's eight pairs each map a number to its successor, from 300 to 301 through 490 to
        // 491, with default 296.
        lookupTables[153] = new short[]{ 300, 301, 305, 306, 332, 333, 334, 335, 336, 337, 338, 339, 488, 489, 490, 491, -1, 296 };
        lookupTables[154] = new short[]{ 486, 487, -1, 304 };
        lookupTables[155] = new short[]{ 310, 311, 327, 328, 343, 344, 354, 355, 358, 359, 360, 361, -1, 309 };
        lookupTables[156] = new short[]{ -1, 363 };
        lookupTables[157] = new short[]{ 363, 364, -1, 362 };
        lookupTables[158] = new short[]{ -1, 310 };
        lookupTables[159] = new short[]{ -1, 313 };
        lookupTables[160] = new short[]{ 386, 387, -1, 315 };
        lookupTables[161] = new short[]{ 307, 308, 326, 327, -1, 360 };
        lookupTables[162] = new short[]{ -1, 405 };
        lookupTables[163] = new short[]{ 423, 424, -1, 418 };
        lookupTables[164] = new short[]{ -1, 432 };
        lookupTables[165] = new short[]{ 432, 433, 445, 446, -1, 428 };
        lookupTables[166] = new short[]{ 415, 416, 420, 421, 430, 431, 448, 449, 453, 454, -1, 370 };
        lookupTables[167] = new short[]{ -1, 399 };
        lookupTables[168] = new short[]{ 399, 400, 464, 465, -1, 397 };
        lookupTables[169] = new short[]{ 380, 381, 476, 477, -1, 317 };
        // Row 170 maps 367, 515 and 808 to 368, and 396 to 462, 464 to 467 and 479 to 483. The
        // other pairs map to the next number up. Its default is 318.
        lookupTables[170] = new short[]{ 367, 368, 374, 375, 376, 377, 388, 389, 390, 391, 392, 393, 396, 462, 464, 467, 470, 471, 479, 483, 480, 481, 515, 368, 717, 718, 808, 368, -1, 318 };
        // Index 171 is the last row, one below the 172 allocated. Adding a row needs a larger
        // array above.
        lookupTables[171] = new short[]{ -1, 382 };
    }
    /**
     * Builds lengthTable by writing single slots, in strictly rising index order from 0 to 1028.
     * Values include -1, small numbers such as 1 to 10, numbers up to 258, and a handful of large
     * negatives. Slots that are skipped are never written.
     */
    private static void initTable()
    {
        // 1029 slots, indexes 0 to 1028. Java fills a new short array with 0, so the slots this
        // method never assigns, for example 2, 7 and 26, hold 0. The highest index written below
        // is 1028.
        lengthTable = new short[1029] ;
        // The table opens with -1, 1, an unassigned 0 at index 2, then -1 and -1 at indexes 3 and
        // 4. Reading by position matters here, because -1, 0 and 1 all occur among the early
        // entries.
        lengthTable[0] = -1 ;
        lengthTable[1] = 1 ;
        lengthTable[3] = -1 ;
        lengthTable[4] = -1 ;
        lengthTable[5] = 1 ;
        lengthTable[6] = 96 ;
        lengthTable[8] = 3 ;
        lengthTable[9] = -1 ;
        lengthTable[10] = 1 ;
        lengthTable[11] = 2 ;
        lengthTable[12] = 105 ;
        lengthTable[13] = 9 ;
        lengthTable[14] = 1 ;
        lengthTable[15] = 105 ;
        lengthTable[16] = 9 ;
        lengthTable[17] = 2 ;
        lengthTable[18] = 106 ;
        lengthTable[19] = 10 ;
        lengthTable[20] = 2 ;
        lengthTable[21] = 136 ;
        lengthTable[22] = 40 ;
        lengthTable[23] = 10 ;
        lengthTable[24] = -1 ;
        lengthTable[25] = 21 ;
        lengthTable[27] = 139 ;
        lengthTable[28] = 43 ;
        lengthTable[29] = 3 ;
        lengthTable[30] = -1 ;
        lengthTable[31] = 21 ;
        lengthTable[32] = 2 ;
        lengthTable[33] = 140 ;
        lengthTable[34] = 44 ;
        lengthTable[35] = 1 ;
        lengthTable[36] = 111 ;
        lengthTable[37] = 15 ;
        lengthTable[38] = 1 ;
        lengthTable[39] = 140 ;
        lengthTable[40] = 44 ;
        lengthTable[41] = 2 ;
        lengthTable[42] = -1 ;
        lengthTable[43] = 51 ;
        lengthTable[45] = 146 ;
        lengthTable[46] = 50 ;
        lengthTable[47] = 3 ;
        lengthTable[48] = -1 ;
        lengthTable[49] = 51 ;
        lengthTable[50] = 2 ;
        lengthTable[51] = 179 ;
        lengthTable[52] = 83 ;
        lengthTable[53] = 3 ;
        lengthTable[54] = 207 ;
        lengthTable[55] = 111 ;
        lengthTable[56] = 2 ;
        lengthTable[57] = -1 ;
        lengthTable[58] = 113 ;
        lengthTable[60] = 208 ;
        lengthTable[61] = 112 ;
        lengthTable[62] = 2 ;
        lengthTable[63] = -1 ;
        lengthTable[64] = 113 ;
        lengthTable[65] = 3 ;
        lengthTable[66] = 161 ;
        lengthTable[67] = 65 ;
        lengthTable[69] = 210 ;
        lengthTable[70] = 114 ;
        lengthTable[71] = 2 ;
        lengthTable[72] = 210 ;
        lengthTable[73] = 114 ;
        lengthTable[74] = 4 ;
        lengthTable[75] = 154 ;
        lengthTable[76] = 58 ;
        lengthTable[77] = 1 ;
        lengthTable[78] = -1 ;
        lengthTable[79] = 60 ;
        lengthTable[81] = 155 ;
        lengthTable[82] = 59 ;
        lengthTable[83] = 4 ;
        lengthTable[84] = -1 ;
        lengthTable[85] = 60 ;
        lengthTable[86] = 3 ;
        lengthTable[87] = 220 ;
        lengthTable[88] = 124 ;
        lengthTable[89] = 1 ;
        lengthTable[90] = 220 ;
        lengthTable[91] = 124 ;
        lengthTable[92] = 2 ;
        lengthTable[93] = -1 ;
        lengthTable[94] = 125 ;
        lengthTable[95] = 2 ;
        // Slots 96 and 99 hold -32546, far below the other values here. -32545 appears later at
        // 171, 180, 189, 198, 207, 216, 225, 228, 360, 372 and 384, and -32536 at 234 and 237. All
        // of them fit in a short, since Short.MIN_VALUE is -32768.
        lengthTable[96] = -32546 ;
        lengthTable[97] = 126 ;
        lengthTable[98] = 1 ;
        lengthTable[99] = -32546 ;
        lengthTable[100] = 126 ;
        lengthTable[101] = 5 ;
        lengthTable[102] = -1 ;
        lengthTable[103] = 100 ;
        lengthTable[105] = 195 ;
        lengthTable[106] = 99 ;
        lengthTable[107] = 5 ;
        lengthTable[108] = -1 ;
        lengthTable[109] = 100 ;
        lengthTable[110] = 2 ;
        lengthTable[111] = 211 ;
        lengthTable[112] = 115 ;
        lengthTable[113] = 2 ;
        lengthTable[114] = 179 ;
        lengthTable[115] = 83 ;
        lengthTable[116] = 2 ;
        lengthTable[117] = 179 ;
        lengthTable[118] = 83 ;
        lengthTable[119] = 1 ;
        lengthTable[120] = 109 ;
        lengthTable[121] = 13 ;
        lengthTable[122] = 1 ;
        lengthTable[123] = 248 ;
        lengthTable[124] = 161 ;
        lengthTable[125] = 3 ;
        lengthTable[126] = 108 ;
        lengthTable[127] = 12 ;
        lengthTable[128] = 1 ;
        lengthTable[129] = 181 ;
        lengthTable[130] = 85 ;
        lengthTable[131] = 2 ;
        lengthTable[132] = 181 ;
        lengthTable[133] = 85 ;
        lengthTable[134] = 1 ;
        lengthTable[135] = -1 ;
        lengthTable[136] = 14 ;
        lengthTable[137] = 1 ;
        lengthTable[138] = -1 ;
        lengthTable[139] = 14 ;
        lengthTable[140] = 2 ;
        lengthTable[141] = 122 ;
        lengthTable[142] = 26 ;
        lengthTable[143] = 1 ;
        lengthTable[144] = 122 ;
        lengthTable[145] = 26 ;
        lengthTable[146] = 3 ;
        lengthTable[147] = 122 ;
        lengthTable[148] = 26 ;
        lengthTable[149] = 4 ;
        lengthTable[150] = -1 ;
        lengthTable[151] = 28 ;
        lengthTable[152] = 3 ;
        lengthTable[153] = -1 ;
        lengthTable[154] = 27 ;
        lengthTable[155] = 1 ;
        lengthTable[156] = 129 ;
        lengthTable[157] = 33 ;
        lengthTable[158] = 1 ;
        lengthTable[159] = -1 ;
        lengthTable[160] = 34 ;
        lengthTable[162] = 129 ;
        lengthTable[163] = 33 ;
        lengthTable[164] = 4 ;
        lengthTable[165] = -1 ;
        lengthTable[166] = 34 ;
        lengthTable[167] = 3 ;
        lengthTable[168] = -1 ;
        lengthTable[169] = 128 ;
        // From here the value -32545 recurs every nine slots, at 171, 180, 189, 198, 207, 216 and
        // 225, and each is preceded by a slot left at 0.
        lengthTable[171] = -32545 ;
        lengthTable[172] = 127 ;
        lengthTable[173] = 2 ;
        lengthTable[174] = -1 ;
        lengthTable[175] = 128 ;
        lengthTable[176] = 3 ;
        lengthTable[177] = -1 ;
        lengthTable[178] = 130 ;
        lengthTable[180] = -32545 ;
        lengthTable[181] = 129 ;
        lengthTable[182] = 2 ;
        lengthTable[183] = -1 ;
        lengthTable[184] = 130 ;
        lengthTable[185] = 3 ;
        lengthTable[186] = -1 ;
        lengthTable[187] = 132 ;
        lengthTable[189] = -32545 ;
        lengthTable[190] = 131 ;
        lengthTable[191] = 2 ;
        lengthTable[192] = -1 ;
        lengthTable[193] = 132 ;
        lengthTable[194] = 3 ;
        lengthTable[195] = -1 ;
        lengthTable[196] = 134 ;
        lengthTable[198] = -32545 ;
        lengthTable[199] = 133 ;
        lengthTable[200] = 2 ;
        lengthTable[201] = -1 ;
        lengthTable[202] = 134 ;
        lengthTable[203] = 3 ;
        lengthTable[204] = -1 ;
        lengthTable[205] = 136 ;
        lengthTable[207] = -32545 ;
        lengthTable[208] = 135 ;
        lengthTable[209] = 2 ;
        lengthTable[210] = -1 ;
        lengthTable[211] = 136 ;
        lengthTable[212] = 3 ;
        lengthTable[213] = -1 ;
        lengthTable[214] = 139 ;
        lengthTable[216] = -32545 ;
        lengthTable[217] = 137 ;
        lengthTable[218] = 2 ;
        lengthTable[219] = -1 ;
        lengthTable[220] = 139 ;
        lengthTable[221] = 2 ;
        lengthTable[222] = -1 ;
        lengthTable[223] = 138 ;
        lengthTable[224] = 2 ;
        lengthTable[225] = -32545 ;
        lengthTable[226] = 140 ;
        lengthTable[227] = 1 ;
        lengthTable[228] = -32545 ;
        lengthTable[229] = 140 ;
        lengthTable[230] = 2 ;
        lengthTable[231] = -1 ;
        lengthTable[232] = 141 ;
        lengthTable[233] = 2 ;
        lengthTable[234] = -32536 ;
        lengthTable[235] = 142 ;
        lengthTable[236] = 1 ;
        lengthTable[237] = -32536 ;
        lengthTable[238] = 142 ;
        lengthTable[239] = 2 ;
        lengthTable[240] = -1 ;
        lengthTable[241] = 143 ;
        lengthTable[242] = 2 ;
        lengthTable[243] = -1 ;
        lengthTable[244] = 143 ;
        lengthTable[245] = 3 ;
        lengthTable[246] = 164 ;
        lengthTable[247] = 68 ;
        lengthTable[248] = 1 ;
        lengthTable[249] = 164 ;
        lengthTable[250] = 68 ;
        lengthTable[251] = 3 ;
        lengthTable[252] = 164 ;
        lengthTable[253] = 68 ;
        lengthTable[254] = 4 ;
        lengthTable[255] = 164 ;
        lengthTable[256] = 68 ;
        lengthTable[257] = 2 ;
        lengthTable[258] = 165 ;
        lengthTable[259] = 69 ;
        lengthTable[260] = 1 ;
        lengthTable[261] = 168 ;
        lengthTable[262] = 72 ;
        lengthTable[263] = 1 ;
        lengthTable[264] = -1 ;
        lengthTable[265] = 71 ;
        lengthTable[267] = 168 ;
        lengthTable[268] = 72 ;
        lengthTable[269] = 4 ;
        lengthTable[270] = -1 ;
        lengthTable[271] = 71 ;
        lengthTable[272] = 3 ;
        lengthTable[273] = 171 ;
        lengthTable[274] = 75 ;
        lengthTable[275] = 2 ;
        lengthTable[276] = -1 ;
        lengthTable[277] = 78 ;
        lengthTable[279] = 173 ;
        lengthTable[280] = 77 ;
        lengthTable[281] = 4 ;
        lengthTable[282] = -1 ;
        lengthTable[283] = 78 ;
        lengthTable[284] = 3 ;
        lengthTable[285] = 175 ;
        lengthTable[286] = 79 ;
        lengthTable[287] = 1 ;
        lengthTable[288] = 175 ;
        lengthTable[289] = 79 ;
        lengthTable[290] = 2 ;
        lengthTable[291] = -1 ;
        lengthTable[292] = 80 ;
        lengthTable[293] = 2 ;
        lengthTable[294] = 162 ;
        lengthTable[295] = 66 ;
        lengthTable[296] = 1 ;
        lengthTable[297] = 162 ;
        lengthTable[298] = 66 ;
        lengthTable[299] = 3 ;
        lengthTable[300] = 162 ;
        lengthTable[301] = 66 ;
        lengthTable[302] = 2 ;
        lengthTable[303] = 163 ;
        lengthTable[304] = 67 ;
        lengthTable[305] = 1 ;
        lengthTable[306] = 163 ;
        lengthTable[307] = 67 ;
        lengthTable[308] = 2 ;
        lengthTable[309] = 178 ;
        lengthTable[310] = 82 ;
        lengthTable[311] = 1 ;
        lengthTable[312] = 171 ;
        lengthTable[313] = 75 ;
        lengthTable[314] = 3 ;
        lengthTable[315] = 173 ;
        lengthTable[316] = 77 ;
        lengthTable[317] = 1 ;
        lengthTable[318] = 166 ;
        lengthTable[319] = 70 ;
        lengthTable[320] = 1 ;
        lengthTable[321] = 166 ;
        lengthTable[322] = 70 ;
        lengthTable[323] = 4 ;
        lengthTable[324] = 125 ;
        lengthTable[325] = 29 ;
        lengthTable[326] = 1 ;
        lengthTable[327] = 125 ;
        lengthTable[328] = 29 ;
        lengthTable[329] = 2 ;
        lengthTable[330] = 169 ;
        lengthTable[331] = 73 ;
        lengthTable[332] = 1 ;
        lengthTable[333] = 169 ;
        lengthTable[334] = 73 ;
        lengthTable[335] = 3 ;
        lengthTable[336] = 177 ;
        lengthTable[337] = 81 ;
        lengthTable[338] = 1 ;
        lengthTable[339] = 177 ;
        lengthTable[340] = 81 ;
        lengthTable[341] = 3 ;
        lengthTable[342] = 177 ;
        lengthTable[343] = 81 ;
        lengthTable[344] = 2 ;
        lengthTable[345] = 177 ;
        lengthTable[346] = 81 ;
        lengthTable[347] = 4 ;
        lengthTable[348] = 172 ;
        lengthTable[349] = 76 ;
        lengthTable[350] = 2 ;
        lengthTable[351] = 170 ;
        lengthTable[352] = 74 ;
        lengthTable[353] = 1 ;
        lengthTable[354] = 170 ;
        lengthTable[355] = 74 ;
        lengthTable[356] = 3 ;
        lengthTable[357] = -1 ;
        lengthTable[358] = 146 ;
        lengthTable[360] = -32545 ;
        lengthTable[361] = 144 ;
        lengthTable[362] = 2 ;
        lengthTable[363] = -1 ;
        lengthTable[364] = 146 ;
        lengthTable[365] = 2 ;
        lengthTable[366] = -1 ;
        lengthTable[367] = 145 ;
        lengthTable[368] = 2 ;
        lengthTable[369] = -1 ;
        lengthTable[370] = 149 ;
        lengthTable[372] = -32545 ;
        lengthTable[373] = 147 ;
        lengthTable[374] = 2 ;
        lengthTable[375] = -1 ;
        lengthTable[376] = 149 ;
        lengthTable[377] = 2 ;
        lengthTable[378] = -1 ;
        lengthTable[379] = 148 ;
        lengthTable[380] = 2 ;
        lengthTable[381] = -1 ;
        lengthTable[382] = 152 ;
        lengthTable[384] = -32545 ;
        lengthTable[385] = 150 ;
        lengthTable[386] = 2 ;
        lengthTable[387] = -1 ;
        lengthTable[388] = 152 ;
        lengthTable[389] = 2 ;
        lengthTable[390] = -1 ;
        lengthTable[391] = 151 ;
        lengthTable[392] = 2 ;
        lengthTable[393] = -1 ;
        lengthTable[394] = 154 ;
        lengthTable[396] = 240 ;
        lengthTable[397] = 153 ;
        lengthTable[398] = 5 ;
        lengthTable[399] = -1 ;
        lengthTable[400] = 155 ;
        lengthTable[402] = 240 ;
        lengthTable[403] = 153 ;
        lengthTable[404] = 3 ;
        lengthTable[405] = -1 ;
        lengthTable[406] = 155 ;
        lengthTable[407] = 2 ;
        lengthTable[408] = 245 ;
        lengthTable[409] = 158 ;
        lengthTable[410] = 2 ;
        lengthTable[411] = 246 ;
        lengthTable[412] = 159 ;
        lengthTable[413] = 2 ;
        lengthTable[414] = 247 ;
        lengthTable[415] = 160 ;
        lengthTable[416] = 2 ;
        lengthTable[417] = 256 ;
        lengthTable[418] = 169 ;
        lengthTable[419] = 1 ;
        lengthTable[420] = -1 ;
        lengthTable[421] = 109 ;
        lengthTable[423] = 257 ;
        lengthTable[424] = 170 ;
        lengthTable[425] = 4 ;
        lengthTable[426] = -1 ;
        lengthTable[427] = 109 ;
        lengthTable[428] = 3 ;
        lengthTable[429] = 245 ;
        lengthTable[430] = 158 ;
        lengthTable[431] = 3 ;
        lengthTable[432] = 240 ;
        lengthTable[433] = 153 ;
        lengthTable[434] = 2 ;
        lengthTable[435] = 240 ;
        lengthTable[436] = 153 ;
        lengthTable[437] = 4 ;
        lengthTable[438] = -1 ;
        lengthTable[439] = 157 ;
        lengthTable[441] = -1 ;
        lengthTable[442] = 157 ;
        lengthTable[443] = 2 ;
        lengthTable[444] = -1 ;
        lengthTable[445] = 156 ;
        lengthTable[446] = 1 ;
        lengthTable[447] = 248 ;
        lengthTable[448] = 161 ;
        lengthTable[449] = 1 ;
        lengthTable[450] = 248 ;
        lengthTable[451] = 161 ;
        lengthTable[452] = 2 ;
        lengthTable[453] = 249 ;
        lengthTable[454] = 162 ;
        lengthTable[455] = 3 ;
        lengthTable[456] = 253 ;
        lengthTable[457] = 166 ;
        lengthTable[458] = 1 ;
        lengthTable[459] = 247 ;
        lengthTable[460] = 160 ;
        lengthTable[461] = 1 ;
        lengthTable[462] = 248 ;
        lengthTable[463] = 161 ;
        lengthTable[464] = 4 ;
        lengthTable[465] = 248 ;
        lengthTable[466] = 161 ;
        lengthTable[467] = 5 ;
        lengthTable[468] = 255 ;
        lengthTable[469] = 168 ;
        lengthTable[470] = 1 ;
        lengthTable[471] = 255 ;
        lengthTable[472] = 168 ;
        lengthTable[473] = 2 ;
        lengthTable[474] = 254 ;
        lengthTable[475] = 167 ;
        lengthTable[476] = 1 ;
        lengthTable[477] = 254 ;
        lengthTable[478] = 167 ;
        lengthTable[479] = 3 ;
        lengthTable[480] = 258 ;
        lengthTable[481] = 171 ;
        lengthTable[482] = 1 ;
        lengthTable[483] = 249 ;
        lengthTable[484] = 162 ;
        lengthTable[485] = 4 ;
        lengthTable[486] = -1 ;
        lengthTable[487] = 163 ;
        lengthTable[489] = 249 ;
        lengthTable[490] = 162 ;
        lengthTable[491] = 6 ;
        lengthTable[492] = -1 ;
        lengthTable[493] = 163 ;
        lengthTable[494] = 3 ;
        lengthTable[495] = -1 ;
        lengthTable[496] = 165 ;
        lengthTable[498] = 249 ;
        lengthTable[499] = 162 ;
        lengthTable[500] = 8 ;
        lengthTable[501] = -1 ;
        lengthTable[502] = 165 ;
        lengthTable[503] = 2 ;
        lengthTable[504] = -1 ;
        lengthTable[505] = 164 ;
        lengthTable[506] = 4 ;
        lengthTable[507] = -1 ;
        lengthTable[508] = 164 ;
        lengthTable[509] = 3 ;
        lengthTable[510] = 159 ;
        lengthTable[511] = 63 ;
        lengthTable[512] = 4 ;
        lengthTable[513] = 161 ;
        lengthTable[514] = 65 ;
        lengthTable[515] = 1 ;
        lengthTable[516] = 249 ;
        lengthTable[517] = 162 ;
        lengthTable[518] = 7 ;
        lengthTable[519] = -1 ;
        lengthTable[520] = 62 ;
        lengthTable[522] = -1 ;
        lengthTable[523] = 62 ;
        lengthTable[524] = 3 ;
        lengthTable[525] = 159 ;
        lengthTable[526] = 63 ;
        lengthTable[527] = 3 ;
        lengthTable[528] = 257 ;
        lengthTable[529] = 170 ;
        lengthTable[530] = 2 ;
        lengthTable[531] = 102 ;
        lengthTable[532] = 6 ;
        lengthTable[533] = 1 ;
        lengthTable[534] = 245 ;
        lengthTable[535] = 158 ;
        lengthTable[536] = 5 ;
        lengthTable[537] = 245 ;
        lengthTable[538] = 158 ;
        lengthTable[539] = 6 ;
        lengthTable[540] = 245 ;
        lengthTable[541] = 158 ;
        lengthTable[542] = 4 ;
        lengthTable[543] = -1 ;
        lengthTable[544] = 154 ;
        lengthTable[545] = 3 ;
        lengthTable[546] = 129 ;
        lengthTable[547] = 33 ;
        lengthTable[548] = 2 ;
        lengthTable[549] = -1 ;
        lengthTable[550] = 31 ;
        lengthTable[552] = 126 ;
        lengthTable[553] = 30 ;
        lengthTable[554] = 2 ;
        lengthTable[555] = -1 ;
        lengthTable[556] = 31 ;
        lengthTable[557] = 3 ;
        lengthTable[558] = 128 ;
        lengthTable[559] = 32 ;
        lengthTable[560] = 3 ;
        lengthTable[561] = -1 ;
        lengthTable[562] = 28 ;
        lengthTable[563] = 2 ;
        lengthTable[564] = 122 ;
        lengthTable[565] = 26 ;
        lengthTable[566] = 2 ;
        lengthTable[567] = 138 ;
        lengthTable[568] = 42 ;
        lengthTable[569] = 8 ;
        lengthTable[570] = -1 ;
        lengthTable[571] = 53 ;
        lengthTable[573] = 148 ;
        lengthTable[574] = 52 ;
        lengthTable[575] = 3 ;
        lengthTable[576] = -1 ;
        lengthTable[577] = 53 ;
        lengthTable[578] = 2 ;
        lengthTable[579] = 150 ;
        lengthTable[580] = 54 ;
        lengthTable[581] = 1 ;
        lengthTable[582] = 150 ;
        lengthTable[583] = 54 ;
        lengthTable[584] = 7 ;
        lengthTable[585] = 160 ;
        lengthTable[586] = 64 ;
        lengthTable[587] = 2 ;
        lengthTable[588] = -1 ;
        lengthTable[589] = 8 ;
        lengthTable[591] = 103 ;
        lengthTable[592] = 7 ;
        lengthTable[593] = 2 ;
        lengthTable[594] = -1 ;
        lengthTable[595] = 8 ;
        lengthTable[596] = 3 ;
        lengthTable[597] = 150 ;
        lengthTable[598] = 54 ;
        lengthTable[599] = 6 ;
        lengthTable[600] = 157 ;
        lengthTable[601] = 61 ;
        lengthTable[602] = 4 ;
        lengthTable[603] = 157 ;
        lengthTable[604] = 61 ;
        lengthTable[605] = 2 ;
        lengthTable[606] = 153 ;
        lengthTable[607] = 57 ;
        lengthTable[608] = 4 ;
        lengthTable[609] = 150 ;
        lengthTable[610] = 54 ;
        lengthTable[611] = 4 ;
        lengthTable[612] = -1 ;
        lengthTable[613] = 56 ;
        lengthTable[615] = 151 ;
        lengthTable[616] = 55 ;
        lengthTable[617] = 2 ;
        lengthTable[618] = -1 ;
        lengthTable[619] = 56 ;
        lengthTable[620] = 3 ;
        lengthTable[621] = 150 ;
        lengthTable[622] = 54 ;
        lengthTable[623] = 8 ;
        lengthTable[624] = -1 ;
        lengthTable[625] = 47 ;
        lengthTable[627] = 142 ;
        lengthTable[628] = 46 ;
        lengthTable[629] = 4 ;
        lengthTable[630] = -1 ;
        lengthTable[631] = 47 ;
        lengthTable[632] = 3 ;
        lengthTable[633] = 144 ;
        lengthTable[634] = 48 ;
        lengthTable[635] = 1 ;
        lengthTable[636] = -1 ;
        lengthTable[637] = 49 ;
        lengthTable[639] = 144 ;
        lengthTable[640] = 48 ;
        lengthTable[641] = 4 ;
        lengthTable[642] = -1 ;
        lengthTable[643] = 49 ;
        lengthTable[644] = 3 ;
        lengthTable[645] = 144 ;
        lengthTable[646] = 48 ;
        lengthTable[647] = 2 ;
        lengthTable[648] = 144 ;
        lengthTable[649] = 48 ;
        lengthTable[650] = 5 ;
        lengthTable[651] = 107 ;
        lengthTable[652] = 11 ;
        lengthTable[653] = 2 ;
        lengthTable[654] = 131 ;
        lengthTable[655] = 35 ;
        lengthTable[656] = 3 ;
        lengthTable[657] = -1 ;
        lengthTable[658] = 37 ;
        lengthTable[660] = 132 ;
        lengthTable[661] = 36 ;
        lengthTable[662] = 3 ;
        lengthTable[663] = -1 ;
        lengthTable[664] = 37 ;
        lengthTable[665] = 2 ;
        lengthTable[666] = 134 ;
        lengthTable[667] = 38 ;
        lengthTable[668] = 2 ;
        lengthTable[669] = 135 ;
        lengthTable[670] = 39 ;
        lengthTable[671] = 7 ;
        lengthTable[672] = 135 ;
        lengthTable[673] = 39 ;
        lengthTable[674] = 5 ;
        lengthTable[675] = 135 ;
        lengthTable[676] = 39 ;
        lengthTable[677] = 3 ;
        lengthTable[678] = 135 ;
        lengthTable[679] = 39 ;
        lengthTable[680] = 1 ;
        lengthTable[681] = 135 ;
        lengthTable[682] = 39 ;
        lengthTable[683] = 2 ;
        lengthTable[684] = 115 ;
        lengthTable[685] = 19 ;
        lengthTable[686] = 5 ;
        lengthTable[687] = -1 ;
        lengthTable[688] = 25 ;
        lengthTable[690] = 116 ;
        lengthTable[691] = 20 ;
        lengthTable[692] = 5 ;
        lengthTable[693] = 141 ;
        lengthTable[694] = 45 ;
        lengthTable[695] = 4 ;
        lengthTable[696] = 141 ;
        lengthTable[697] = 45 ;
        lengthTable[698] = 7 ;
        lengthTable[699] = 141 ;
        lengthTable[700] = 45 ;
        lengthTable[701] = 6 ;
        lengthTable[702] = 141 ;
        lengthTable[703] = 45 ;
        lengthTable[704] = 5 ;
        lengthTable[705] = 141 ;
        lengthTable[706] = 45 ;
        lengthTable[707] = 8 ;
        lengthTable[708] = 141 ;
        lengthTable[709] = 45 ;
        lengthTable[710] = 2 ;
        lengthTable[711] = 137 ;
        lengthTable[712] = 41 ;
        lengthTable[713] = 7 ;
        lengthTable[714] = 137 ;
        lengthTable[715] = 41 ;
        lengthTable[716] = 5 ;
        lengthTable[717] = 137 ;
        lengthTable[718] = 41 ;
        lengthTable[719] = 6 ;
        lengthTable[720] = 137 ;
        lengthTable[721] = 41 ;
        lengthTable[722] = 4 ;
        lengthTable[723] = 141 ;
        lengthTable[724] = 45 ;
        lengthTable[725] = 3 ;
        lengthTable[726] = 141 ;
        lengthTable[727] = 45 ;
        lengthTable[728] = 1 ;
        lengthTable[729] = 116 ;
        lengthTable[730] = 20 ;
        lengthTable[731] = 3 ;
        lengthTable[732] = -1 ;
        lengthTable[733] = 23 ;
        lengthTable[735] = 118 ;
        lengthTable[736] = 22 ;
        lengthTable[737] = 2 ;
        lengthTable[738] = -1 ;
        lengthTable[739] = 23 ;
        lengthTable[740] = 3 ;
        lengthTable[741] = 120 ;
        lengthTable[742] = 24 ;
        lengthTable[743] = 2 ;
        lengthTable[744] = 120 ;
        lengthTable[745] = 24 ;
        lengthTable[746] = 3 ;
        lengthTable[747] = 120 ;
        lengthTable[748] = 24 ;
        lengthTable[749] = 4 ;
        lengthTable[750] = -1 ;
        lengthTable[751] = 25 ;
        lengthTable[752] = 2 ;
        lengthTable[753] = 116 ;
        lengthTable[754] = 20 ;
        lengthTable[755] = 4 ;
        lengthTable[756] = 116 ;
        lengthTable[757] = 20 ;
        lengthTable[758] = 2 ;
        lengthTable[759] = 115 ;
        lengthTable[760] = 19 ;
        lengthTable[761] = 3 ;
        lengthTable[762] = 134 ;
        lengthTable[763] = 38 ;
        lengthTable[764] = 1 ;
        lengthTable[765] = 150 ;
        lengthTable[766] = 54 ;
        lengthTable[767] = 5 ;
        lengthTable[768] = 150 ;
        lengthTable[769] = 54 ;
        lengthTable[770] = 3 ;
        lengthTable[771] = 107 ;
        lengthTable[772] = 11 ;
        lengthTable[773] = 1 ;
        lengthTable[774] = 113 ;
        lengthTable[775] = 17 ;
        lengthTable[776] = 1 ;
        lengthTable[777] = -1 ;
        lengthTable[778] = 18 ;
        lengthTable[779] = 1 ;
        lengthTable[780] = -1 ;
        lengthTable[781] = 18 ;
        lengthTable[782] = 2 ;
        lengthTable[783] = 112 ;
        lengthTable[784] = 16 ;
        lengthTable[785] = 1 ;
        lengthTable[786] = 138 ;
        lengthTable[787] = 42 ;
        lengthTable[788] = 6 ;
        lengthTable[789] = 138 ;
        lengthTable[790] = 42 ;
        lengthTable[791] = 4 ;
        lengthTable[792] = 138 ;
        lengthTable[793] = 42 ;
        lengthTable[794] = 7 ;
        lengthTable[795] = 138 ;
        lengthTable[796] = 42 ;
        lengthTable[797] = 5 ;
        lengthTable[798] = 138 ;
        lengthTable[799] = 42 ;
        lengthTable[800] = 3 ;
        lengthTable[801] = 198 ;
        lengthTable[802] = 102 ;
        lengthTable[803] = 3 ;
        lengthTable[804] = 198 ;
        lengthTable[805] = 102 ;
        lengthTable[806] = 5 ;
        lengthTable[807] = 200 ;
        lengthTable[808] = 104 ;
        lengthTable[809] = 5 ;
        lengthTable[810] = 197 ;
        lengthTable[811] = 101 ;
        lengthTable[812] = 3 ;
        lengthTable[813] = 194 ;
        lengthTable[814] = 98 ;
        lengthTable[815] = 5 ;
        lengthTable[816] = 180 ;
        lengthTable[817] = 84 ;
        lengthTable[818] = 3 ;
        lengthTable[819] = 193 ;
        lengthTable[820] = 97 ;
        lengthTable[821] = 3 ;
        lengthTable[822] = 192 ;
        lengthTable[823] = 96 ;
        lengthTable[824] = 3 ;
        lengthTable[825] = 192 ;
        lengthTable[826] = 96 ;
        lengthTable[827] = 2 ;
        lengthTable[828] = 191 ;
        lengthTable[829] = 95 ;
        lengthTable[830] = 3 ;
        lengthTable[831] = 190 ;
        lengthTable[832] = 94 ;
        lengthTable[833] = 3 ;
        lengthTable[834] = 189 ;
        lengthTable[835] = 93 ;
        lengthTable[836] = 3 ;
        lengthTable[837] = 189 ;
        lengthTable[838] = 93 ;
        lengthTable[839] = 2 ;
        lengthTable[840] = 188 ;
        lengthTable[841] = 92 ;
        lengthTable[842] = 3 ;
        lengthTable[843] = 188 ;
        lengthTable[844] = 92 ;
        lengthTable[845] = 2 ;
        lengthTable[846] = 183 ;
        lengthTable[847] = 87 ;
        lengthTable[848] = 3 ;
        lengthTable[849] = 183 ;
        lengthTable[850] = 87 ;
        lengthTable[851] = 4 ;
        lengthTable[852] = 215 ;
        lengthTable[853] = 119 ;
        lengthTable[854] = 1 ;
        lengthTable[855] = 215 ;
        lengthTable[856] = 119 ;
        lengthTable[857] = 3 ;
        lengthTable[858] = 215 ;
        lengthTable[859] = 119 ;
        lengthTable[860] = 2 ;
        lengthTable[861] = -1 ;
        lengthTable[862] = 120 ;
        lengthTable[863] = 1 ;
        lengthTable[864] = -1 ;
        lengthTable[865] = 120 ;
        lengthTable[866] = 2 ;
        lengthTable[867] = -1 ;
        lengthTable[868] = 122 ;
        lengthTable[870] = 217 ;
        lengthTable[871] = 121 ;
        lengthTable[872] = 7 ;
        lengthTable[873] = -1 ;
        lengthTable[874] = 122 ;
        lengthTable[875] = 3 ;
        lengthTable[876] = 219 ;
        lengthTable[877] = 123 ;
        lengthTable[878] = 2 ;
        lengthTable[879] = 219 ;
        lengthTable[880] = 123 ;
        lengthTable[881] = 1 ;
        lengthTable[882] = -1 ;
        lengthTable[883] = 90 ;
        lengthTable[885] = -1 ;
        lengthTable[886] = 91 ;
        lengthTable[887] = 5 ;
        lengthTable[888] = -1 ;
        lengthTable[889] = 90 ;
        lengthTable[890] = 2 ;
        lengthTable[891] = -1 ;
        lengthTable[892] = 89 ;
        lengthTable[893] = 1 ;
        lengthTable[894] = -1 ;
        lengthTable[895] = 89 ;
        lengthTable[896] = 2 ;
        lengthTable[897] = -1 ;
        lengthTable[898] = 88 ;
        lengthTable[899] = 2 ;
        lengthTable[900] = -1 ;
        lengthTable[901] = 88 ;
        lengthTable[902] = 1 ;
        lengthTable[903] = -1 ;
        lengthTable[904] = 91 ;
        lengthTable[905] = 4 ;
        lengthTable[906] = 183 ;
        lengthTable[907] = 87 ;
        lengthTable[908] = 5 ;
        lengthTable[909] = 183 ;
        lengthTable[910] = 87 ;
        lengthTable[911] = 6 ;
        lengthTable[912] = 183 ;
        lengthTable[913] = 87 ;
        lengthTable[914] = 2 ;
        lengthTable[915] = 182 ;
        lengthTable[916] = 86 ;
        lengthTable[917] = 5 ;
        lengthTable[918] = 182 ;
        lengthTable[919] = 86 ;
        lengthTable[920] = 3 ;
        lengthTable[921] = 199 ;
        lengthTable[922] = 103 ;
        lengthTable[923] = 1 ;
        lengthTable[924] = 201 ;
        lengthTable[925] = 105 ;
        lengthTable[926] = 2 ;
        lengthTable[927] = 202 ;
        lengthTable[928] = 106 ;
        lengthTable[929] = 3 ;
        lengthTable[930] = 202 ;
        lengthTable[931] = 106 ;
        lengthTable[932] = 4 ;
        lengthTable[933] = 206 ;
        lengthTable[934] = 110 ;
        lengthTable[935] = 2 ;
        lengthTable[936] = 202 ;
        lengthTable[937] = 106 ;
        lengthTable[938] = 2 ;
        lengthTable[939] = 203 ;
        lengthTable[940] = 107 ;
        lengthTable[941] = 2 ;
        lengthTable[942] = 201 ;
        lengthTable[943] = 105 ;
        lengthTable[944] = 1 ;
        lengthTable[945] = 204 ;
        lengthTable[946] = 108 ;
        lengthTable[947] = 2 ;
        lengthTable[948] = 204 ;
        lengthTable[949] = 108 ;
        lengthTable[950] = 1 ;
        lengthTable[951] = 212 ;
        lengthTable[952] = 116 ;
        lengthTable[953] = 3 ;
        lengthTable[954] = 213 ;
        lengthTable[955] = 117 ;
        lengthTable[956] = 3 ;
        lengthTable[957] = 214 ;
        lengthTable[958] = 118 ;
        lengthTable[959] = 2 ;
        lengthTable[960] = 212 ;
        lengthTable[961] = 116 ;
        lengthTable[962] = 2 ;
        lengthTable[963] = 213 ;
        lengthTable[964] = 117 ;
        lengthTable[965] = 2 ;
        lengthTable[966] = 155 ;
        lengthTable[967] = 59 ;
        lengthTable[968] = 2 ;
        lengthTable[969] = 136 ;
        lengthTable[970] = 40 ;
        lengthTable[971] = 8 ;
        lengthTable[972] = 136 ;
        lengthTable[973] = 40 ;
        lengthTable[974] = 6 ;
        lengthTable[975] = 136 ;
        lengthTable[976] = 40 ;
        lengthTable[977] = 4 ;
        lengthTable[978] = 136 ;
        lengthTable[979] = 40 ;
        lengthTable[980] = 9 ;
        lengthTable[981] = 136 ;
        lengthTable[982] = 40 ;
        lengthTable[983] = 7 ;
        lengthTable[984] = 136 ;
        lengthTable[985] = 40 ;
        lengthTable[986] = 5 ;
        lengthTable[987] = 136 ;
        lengthTable[988] = 40 ;
        lengthTable[989] = 3 ;
        lengthTable[990] = 106 ;
        lengthTable[991] = 10 ;
        lengthTable[992] = 1 ;
        lengthTable[993] = 99 ;
        lengthTable[994] = 3 ;
        lengthTable[995] = 1 ;
        lengthTable[996] = -1 ;
        lengthTable[997] = 4 ;
        lengthTable[998] = 1 ;
        lengthTable[999] = -1 ;
        lengthTable[1000] = 4 ;
        lengthTable[1001] = 2 ;
        lengthTable[1002] = 101 ;
        lengthTable[1003] = 5 ;
        lengthTable[1004] = 6 ;
        lengthTable[1005] = 101 ;
        lengthTable[1006] = 5 ;
        lengthTable[1007] = 4 ;
        lengthTable[1008] = 101 ;
        lengthTable[1009] = 5 ;
        lengthTable[1010] = 5 ;
        lengthTable[1011] = 101 ;
        lengthTable[1012] = 5 ;
        lengthTable[1013] = 3 ;
        lengthTable[1014] = 101 ;
        lengthTable[1015] = 5 ;
        lengthTable[1016] = 1 ;
        // Slots 1017 and 1020 both hold 96, and slots 1018 and 1021 stay at the default 0.
        lengthTable[1017] = 96 ;
        lengthTable[1019] = 2 ;
        lengthTable[1020] = 96 ;
        lengthTable[1022] = 1 ;
        lengthTable[1023] = 98 ;
        lengthTable[1024] = 2 ;
        lengthTable[1025] = 4 ;
        lengthTable[1026] = 98 ;
        lengthTable[1027] = 2 ;
        // Writes index 1028, the last slot of the 1029-length array. Writing index 1029 or above
        // here would throw ArrayIndexOutOfBoundsException during class initialisation.
        lengthTable[1028] = 3 ;
    }
    /**
     * Lets a caller choose the lexer class while the tables stay the shared static ones. In both
     * constructors the reporter goes to LalrParser as the second argument, after the lexer class,
     * followed by nodes, gotoTable, lookupTables and lengthTable. The rawtypes suppression covers
     * the raw Class cast in the super call below.
     */
    @SuppressWarnings("rawtypes")
    public JavaFileParserTables(com.landavex.javapg.runtime.messaging.Reporter rep, Class<? extends BaseLexer> lexerClass)
    {
        // The cast to raw Class drops the generic bound so that lexerClass can be handed on, and
        // the annotation above silences the warning that cast raises. None of the four arrays is
        // copied here, so every instance shares the same objects with every other.
        super((Class) lexerClass, rep, nodes, gotoTable , lookupTables , lengthTable );
    }
    /**
     * The same tables as the other constructor, with the lexer fixed to JavaLexer from this
     * package, so callers supply only the Reporter.
     */
    public JavaFileParserTables(com.landavex.javapg.runtime.messaging.Reporter rep)
    {
        // Passes JavaLexer.class where the other constructor passes the caller's class, with the
        // same argument order and the same four shared static arrays.
        super(com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaLexer.class, rep, nodes, gotoTable , lookupTables , lengthTable );
    }
}
