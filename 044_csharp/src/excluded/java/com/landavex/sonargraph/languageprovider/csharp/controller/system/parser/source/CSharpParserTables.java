/*
 * Holds the prebuilt tables of a table-driven LALR parser for C# source and hands them to the
 * LalrParser base class. A static initializer builds the node prototypes, the packed array kept in
 * tc and the row table kept in reduceTable, in that order. This happens once, when the class is
 * first used and before any constructor runs. Every parser instance then receives references to
 * these same static arrays, so they are built once and shared by all instances.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.javapg.runtime.lalr.LalrParser;
import com.landavex.javapg.runtime.lexer.base.BaseLexer;
import com.landavex.javapg.runtime.messaging.MessageReporter;
import com.landavex.javapg.runtime.tree.Node;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode0;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode1;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode2;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode3;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode4;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode5;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode6;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode7;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode8;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode9;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode10;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode11;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode12;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode13;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode14;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode15;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode16;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode17;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode18;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode19;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode20;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode21;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode22;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode23;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode24;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode25;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode26;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode27;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode28;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode29;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode30;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode31;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode32;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode33;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode34;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode35;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode36;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode37;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode38;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode39;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode40;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode41;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode42;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode43;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode44;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode45;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode46;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode47;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode48;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode49;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode50;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode51;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode52;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode53;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode54;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode55;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode56;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode57;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode58;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode59;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode60;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode61;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode62;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode63;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode64;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode65;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode66;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode67;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode68;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode69;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode70;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode71;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode72;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode73;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode74;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode75;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode76;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode77;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode78;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode79;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode80;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode81;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode82;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode83;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode84;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode85;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode86;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode87;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode88;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode89;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode90;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode91;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode92;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode93;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode94;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode95;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode96;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode97;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode98;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode99;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode100;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode101;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode102;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode103;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode104;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode105;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode106;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode107;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode108;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode109;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode110;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode111;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode112;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode113;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode114;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode115;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode116;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode117;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode118;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode119;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode120;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode121;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode122;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode123;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode124;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode125;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode126;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode127;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode128;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode129;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode130;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode131;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode132;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode133;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode134;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode135;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode136;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode137;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode138;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode139;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode140;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode141;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode142;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode143;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode144;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode145;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode146;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode147;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode148;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode149;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode150;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode151;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode152;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode153;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode154;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode155;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode156;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode157;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode158;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode159;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode160;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode161;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode162;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode164;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode165;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode166;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode167;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode169;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode170;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode172;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode173;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode175;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode176;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode178;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode179;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode181;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode182;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode183;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode184;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode186;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode187;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode188;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode190;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode191;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode192;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode193;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode194;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode195;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode197;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode198;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode199;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode201;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode202;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode203;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode204;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode205;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode207;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode208;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode209;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode210;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode211;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode212;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode213;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode214;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode215;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode216;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode217;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode218;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode219;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode220;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode221;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode222;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode223;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode224;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode225;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode226;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode227;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode228;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode229;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode231;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode232;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode233;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode234;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode236;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode237;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode238;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode239;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode241;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode242;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode243;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode244;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode245;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode246;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode247;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode248;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode249;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode250;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode251;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode253;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode254;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode255;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode256;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode257;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode258;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode259;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode260;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode261;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode263;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode264;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode265;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode267;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode268;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode269;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode270;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode271;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode273;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode274;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode276;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode277;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode278;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode279;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode280;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode281;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode282;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode283;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode284;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode285;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode286;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode287;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode288;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode289;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode290;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode291;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode292;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode293;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode295;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode296;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode298;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode299;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode300;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode302;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode303;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode304;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode306;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode307;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode308;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode309;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode310;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode311;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode312;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode313;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode314;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode315;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode316;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode317;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode318;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode319;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode320;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode321;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode322;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode323;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode324;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode325;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode326;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode328;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode329;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode330;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode331;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode333;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode334;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode335;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode336;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode337;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode338;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode339;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode341;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode342;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode343;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode344;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode345;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode346;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode347;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode348;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode351;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode352;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode353;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode354;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode355;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode357;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode359;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode360;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode361;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode362;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode363;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode364;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode365;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode366;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode367;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode368;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode370;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode371;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode372;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode374;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode375;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode376;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode377;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode379;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode380;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode381;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode382;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode383;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode384;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode385;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode386;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode387;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode388;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode390;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode392;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode393;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode394;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode395;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode396;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode397;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode398;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode399;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode400;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode402;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode403;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode404;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode405;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode406;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode408;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode409;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode410;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode411;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode412;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode413;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode414;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode415;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode416;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode417;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode419;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode420;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode421;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode422;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CSharpNode424;

public class CSharpParserTables extends LalrParser
{
    /**
     * Prototype nodes indexed by position, created once and passed to every parser instance.
     */
    private static Node[] nodes;
    private static short[][] actionTable;
    private static short[][] gotoTable;
    /**
     * Set at the end of buildTables. Each row uses the pairs, -1, default layout described there.
     */
    private static short[][] reduceTable;

    /**
     * The order matters only in that all three builders finish before the first constructor reads
     * the static fields. Java completes class initialization before any instance is created.
     */
    static
    {
        createNodes();
        buildActionTable();
        buildTables();
    }

    // Fills the packed table that is handed to the parser base class.
    private static void buildActionTable()
    {
        // Slots that no assignment below touches keep Java's default value 0. Gaps in the index
        // sequence, such as 1, 2 and 7, therefore read as zeros rather than as missing data.
        final short[] table = new short[1575];
        table[0] = 159;
        table[3] = -1;
        table[4] = -1;
        table[5] = 1;
        table[6] = 159;
        table[8] = 1;
        table[9] = 159;
        table[11] = 2;
        table[12] = 159;
        table[14] = 3;
        table[15] = 159;
        table[17] = 4;
        table[18] = 179;
        table[19] = 20;
        table[20] = 1;
        table[21] = -1;
        table[22] = 21;
        table[23] = 1;
        table[24] = -1;
        table[25] = 21;
        table[26] = 2;
        table[27] = 181;
        table[28] = 22;
        table[29] = 1;
        table[30] = 169;
        table[31] = 10;
        table[32] = 3;
        table[33] = 169;
        table[34] = 10;
        table[35] = 4;
        table[36] = 172;
        table[37] = 13;
        table[38] = 5;
        table[39] = 182;
        table[40] = 23;
        table[41] = 1;
        table[42] = 183;
        table[43] = 24;
        table[44] = 8;
        table[45] = 183;
        table[46] = 24;
        table[47] = 9;
        table[48] = 194;
        table[49] = 35;
        table[50] = 3;
        table[51] = 195;
        table[52] = 36;
        table[53] = 1;
        table[54] = -1;
        table[55] = 37;
        table[56] = 1;
        table[57] = -1;
        table[58] = 37;
        table[59] = 2;
        table[60] = 197;
        table[61] = 38;
        table[62] = 1;
        table[63] = 198;
        table[64] = 39;
        table[65] = 5;
        table[66] = -1;
        table[67] = 41;
        table[69] = 199;
        table[70] = 40;
        table[71] = 2;
        table[72] = -1;
        table[73] = 41;
        table[74] = 3;
        table[75] = 201;
        table[76] = 42;
        table[77] = 1;
        table[78] = 201;
        table[79] = 42;
        table[80] = 3;
        table[81] = 352;
        table[82] = 202;
        table[83] = 1;
        table[84] = -32415;
        table[85] = 203;
        table[86] = 1;
        table[87] = -32414;
        table[88] = 204;
        table[89] = 1;
        table[90] = 347;
        table[91] = 197;
        table[92] = 3;
        table[93] = -32451;
        table[94] = 167;
        table[95] = 1;
        table[96] = -32451;
        table[97] = 167;
        table[98] = 5;
        table[99] = 318;
        table[100] = 168;
        table[101] = 1;
        table[102] = 318;
        table[103] = 168;
        table[104] = 2;
        table[105] = 319;
        table[106] = 169;
        table[107] = 4;
        table[108] = 328;
        table[109] = 178;
        table[110] = 1;
        table[111] = 371;
        table[112] = 221;
        table[113] = 3;
        table[114] = 372;
        table[115] = 222;
        table[116] = 1;
        table[117] = -1;
        table[118] = 223;
        table[119] = 1;
        table[120] = -1;
        table[121] = 223;
        table[122] = 2;
        table[123] = 360;
        table[124] = 210;
        table[125] = 1;
        table[126] = 420;
        table[127] = 270;
        table[128] = 1;
        table[129] = 282;
        table[130] = 123;
        table[131] = 1;
        table[132] = 375;
        table[133] = 225;
        table[134] = 3;
        table[135] = 376;
        table[136] = 226;
        table[137] = 2;
        table[138] = 362;
        table[139] = 212;
        table[140] = 1;
        table[141] = 361;
        table[142] = 211;
        table[143] = 7;
        table[144] = 204;
        table[145] = 45;
        table[146] = 1;
        table[147] = 204;
        table[148] = 45;
        table[149] = 3;
        table[150] = 319;
        table[151] = 169;
        table[152] = 3;
        table[153] = -1;
        table[154] = 182;
        table[156] = 329;
        table[157] = 179;
        table[158] = 2;
        table[159] = 331;
        table[160] = 181;
        table[161] = 2;
        table[162] = 331;
        table[163] = 181;
        table[164] = 3;
        table[165] = 346;
        table[166] = 196;
        table[167] = 3;
        table[168] = -1;
        table[169] = 182;
        table[170] = 2;
        table[171] = 333;
        table[172] = 183;
        table[173] = 1;
        table[174] = 330;
        table[175] = 180;
        table[176] = 4;
        table[177] = 279;
        table[178] = 120;
        table[179] = 1;
        table[180] = -32487;
        table[181] = 122;
        table[182] = 1;
        table[183] = 280;
        table[184] = 121;
        table[185] = 4;
        table[186] = -1;
        table[187] = 268;
        table[189] = 417;
        table[190] = 267;
        table[191] = 2;
        table[192] = -1;
        table[193] = 268;
        table[194] = 3;
        table[195] = -32349;
        table[196] = 269;
        table[197] = 1;
        table[198] = 416;
        table[199] = 266;
        table[200] = 3;
        table[201] = 279;
        table[202] = 120;
        table[203] = 2;
        table[204] = 280;
        table[205] = 121;
        table[206] = 1;
        table[207] = 282;
        table[208] = 123;
        table[209] = 2;
        table[210] = 166;
        table[211] = 7;
        table[212] = 3;
        table[213] = -1;
        table[214] = 9;
        table[216] = 167;
        table[217] = 8;
        table[218] = 2;
        table[219] = -1;
        table[220] = 9;
        table[221] = 3;
        table[222] = 161;
        table[223] = 2;
        table[224] = 2;
        table[225] = 161;
        table[226] = 2;
        table[227] = 1;
        table[228] = 420;
        table[229] = 270;
        table[230] = 3;
        table[231] = 420;
        table[232] = 270;
        table[233] = 4;
        table[234] = 420;
        table[235] = 270;
        table[236] = 2;
        table[237] = 162;
        table[238] = 3;
        table[239] = 4;
        table[240] = -1;
        table[241] = 4;
        table[242] = 2;
        table[243] = -1;
        table[244] = 4;
        table[245] = 3;
        table[246] = 164;
        table[247] = 5;
        table[248] = 1;
        table[249] = 164;
        table[250] = 5;
        table[251] = 2;
        table[252] = 165;
        table[253] = 6;
        table[254] = 1;
        table[255] = 282;
        table[256] = 123;
        table[257] = 3;
        table[258] = 282;
        table[259] = 123;
        table[260] = 4;
        table[261] = 359;
        table[262] = 209;
        table[263] = 1;
        table[264] = 348;
        table[265] = 198;
        table[266] = 5;
        table[267] = -1;
        table[268] = 199;
        table[269] = 2;
        table[270] = -1;
        table[271] = 199;
        table[272] = 3;
        table[273] = 348;
        table[274] = 198;
        table[275] = 4;
        table[276] = -1;
        table[277] = 200;
        table[278] = 2;
        table[279] = -1;
        table[280] = 200;
        table[281] = 3;
        table[282] = 351;
        table[283] = 201;
        table[284] = 2;
        table[285] = 351;
        table[286] = 201;
        table[287] = 1;
        table[288] = 280;
        table[289] = 121;
        table[290] = 5;
        table[291] = -32452;
        table[292] = 166;
        table[293] = 1;
        table[294] = -32452;
        table[295] = 166;
        table[296] = 3;
        table[297] = -32453;
        table[298] = 165;
        table[299] = 1;
        table[300] = -32453;
        table[301] = 164;
        table[302] = 3;
        table[303] = -32453;
        table[304] = 163;
        table[305] = 3;
        table[306] = -32453;
        table[307] = 162;
        table[308] = 3;
        table[309] = -32453;
        table[310] = 161;
        table[311] = 3;
        table[312] = -32453;
        table[313] = 160;
        table[314] = 3;
        table[315] = -32453;
        table[316] = 159;
        table[317] = 3;
        table[318] = -32453;
        table[319] = 158;
        table[320] = 3;
        table[321] = -32453;
        table[322] = 157;
        table[323] = 3;
        table[324] = -32453;
        table[325] = 156;
        table[326] = 3;
        table[327] = 283;
        table[328] = 124;
        table[329] = 3;
        table[330] = 283;
        table[331] = 124;
        table[332] = 4;
        table[333] = 283;
        table[334] = 124;
        table[335] = 5;
        table[336] = 285;
        table[337] = 126;
        table[338] = 4;
        table[339] = -1;
        table[340] = 116;
        table[342] = 274;
        table[343] = 115;
        table[344] = 2;
        table[345] = -1;
        table[346] = 116;
        table[347] = 3;
        table[348] = 276;
        table[349] = 117;
        table[350] = 2;
        table[351] = 278;
        table[352] = 119;
        table[353] = 1;
        table[354] = 278;
        table[355] = 119;
        table[356] = 2;
        table[357] = 321;
        table[358] = 171;
        table[359] = 1;
        table[360] = 321;
        table[361] = 171;
        table[362] = 2;
        table[363] = 322;
        table[364] = 172;
        table[365] = 3;
        table[366] = 323;
        table[367] = 173;
        table[368] = 3;
        table[369] = 324;
        table[370] = 174;
        table[371] = 3;
        table[372] = 324;
        table[373] = 174;
        table[374] = 2;
        table[375] = 323;
        table[376] = 173;
        table[377] = 1;
        table[378] = -1;
        table[379] = 177;
        table[381] = 326;
        table[382] = 176;
        table[383] = 2;
        table[384] = -1;
        table[385] = 177;
        table[386] = 3;
        table[387] = 325;
        table[388] = 175;
        table[389] = 3;
        table[390] = 284;
        table[391] = 125;
        table[392] = 1;
        table[393] = 325;
        table[394] = 175;
        table[395] = 1;
        table[396] = 359;
        table[397] = 209;
        table[398] = 3;
        table[399] = -1;
        table[400] = 142;
        table[402] = 300;
        table[403] = 141;
        table[404] = 6;
        table[405] = 300;
        table[406] = 141;
        table[407] = 7;
        table[408] = -1;
        table[409] = 142;
        table[410] = 2;
        table[411] = -32453;
        table[412] = 164;
        table[413] = 1;
        table[414] = 355;
        table[415] = 205;
        table[416] = 1;
        table[417] = -1;
        table[418] = 206;
        table[420] = 355;
        table[421] = 205;
        table[422] = 4;
        table[423] = -1;
        table[424] = 206;
        table[425] = 3;
        table[426] = 285;
        table[427] = 126;
        table[428] = 2;
        table[429] = -32487;
        table[430] = 122;
        table[431] = 2;
        table[432] = 312;
        table[433] = 153;
        table[434] = 2;
        table[435] = 313;
        table[436] = 154;
        table[437] = 2;
        table[438] = 314;
        table[439] = 155;
        table[440] = 4;
        table[441] = 286;
        table[442] = 127;
        table[443] = 1;
        table[444] = 287;
        table[445] = 128;
        table[446] = 1;
        table[447] = 307;
        table[448] = 148;
        table[449] = 4;
        table[450] = 308;
        table[451] = 149;
        table[452] = 4;
        table[453] = 309;
        table[454] = 150;
        table[455] = 4;
        table[456] = 310;
        table[457] = 151;
        table[458] = 4;
        table[459] = 311;
        table[460] = 152;
        table[461] = 1;
        table[462] = 311;
        table[463] = 152;
        table[464] = 4;
        table[465] = 320;
        table[466] = 170;
        table[467] = 3;
        table[468] = 322;
        table[469] = 172;
        table[470] = 2;
        table[471] = 320;
        table[472] = 170;
        table[473] = 2;
        table[474] = -32404;
        table[475] = 214;
        table[476] = 1;
        table[477] = -32453;
        table[478] = 163;
        table[479] = 1;
        table[480] = 366;
        table[481] = 216;
        table[482] = 4;
        table[483] = -32453;
        table[484] = 162;
        table[485] = 1;
        table[486] = -32453;
        table[487] = 161;
        table[488] = 1;
        table[489] = 320;
        table[490] = 170;
        table[491] = 4;
        table[492] = -32453;
        table[493] = 156;
        table[494] = 1;
        table[495] = -32453;
        table[496] = 157;
        table[497] = 1;
        table[498] = -32453;
        table[499] = 158;
        table[500] = 1;
        table[501] = -32453;
        table[502] = 159;
        table[503] = 4;
        table[504] = -32453;
        table[505] = 160;
        table[506] = 1;
        table[507] = -32453;
        table[508] = 159;
        table[509] = 1;
        table[510] = 357;
        table[511] = 207;
        table[512] = 4;
        table[513] = -1;
        table[514] = 208;
        table[515] = 2;
        table[516] = -1;
        table[517] = 208;
        table[518] = 3;
        table[519] = 300;
        table[520] = 141;
        table[521] = 3;
        table[522] = 291;
        table[523] = 132;
        table[524] = 1;
        table[525] = 298;
        table[526] = 139;
        table[527] = 3;
        table[528] = 299;
        table[529] = 140;
        table[530] = 1;
        table[531] = 416;
        table[532] = 266;
        table[533] = 2;
        table[534] = 292;
        table[535] = 133;
        table[536] = 3;
        table[537] = -1;
        table[538] = 138;
        table[540] = 296;
        table[541] = 137;
        table[542] = 2;
        table[543] = -1;
        table[544] = 138;
        table[545] = 3;
        table[546] = -1;
        table[547] = 135;
        table[549] = 293;
        table[550] = 134;
        table[551] = 4;
        table[552] = -1;
        table[553] = 135;
        table[554] = 3;
        table[555] = 295;
        table[556] = 136;
        table[557] = 5;
        table[558] = 290;
        table[559] = 131;
        table[560] = 5;
        table[561] = 290;
        table[562] = 131;
        table[563] = 6;
        table[564] = 276;
        table[565] = 117;
        table[566] = 1;
        table[567] = 277;
        table[568] = 118;
        table[569] = 2;
        table[570] = 278;
        table[571] = 119;
        table[572] = 3;
        table[573] = 290;
        table[574] = 131;
        table[575] = 4;
        table[576] = 290;
        table[577] = 131;
        table[578] = 3;
        table[579] = 302;
        table[580] = 143;
        table[581] = 2;
        table[582] = 303;
        table[583] = 144;
        table[584] = 3;
        table[585] = -1;
        table[586] = 146;
        table[588] = 304;
        table[589] = 145;
        table[590] = 2;
        table[591] = -1;
        table[592] = 146;
        table[593] = 3;
        table[594] = 306;
        table[595] = 147;
        table[596] = 1;
        table[597] = 306;
        table[598] = 147;
        table[599] = 2;
        table[600] = 306;
        table[601] = 147;
        table[602] = 3;
        table[603] = 288;
        table[604] = 129;
        table[605] = 2;
        table[606] = 289;
        table[607] = 130;
        table[608] = 2;
        table[609] = 365;
        table[610] = 215;
        table[611] = 3;
        table[612] = 303;
        table[613] = 144;
        table[614] = 2;
        table[615] = 285;
        table[616] = 126;
        table[617] = 3;
        table[618] = -32452;
        table[619] = 166;
        table[620] = 4;
        table[621] = -32453;
        table[622] = 165;
        table[623] = 3;
        table[624] = 330;
        table[625] = 180;
        table[626] = 5;
        table[627] = 334;
        table[628] = 184;
        table[629] = 4;
        table[630] = 335;
        table[631] = 185;
        table[632] = 2;
        table[633] = 336;
        table[634] = 186;
        table[635] = 9;
        table[636] = 337;
        table[637] = 187;
        table[638] = 11;
        table[639] = 336;
        table[640] = 186;
        table[641] = 8;
        table[642] = 337;
        table[643] = 187;
        table[644] = 10;
        table[645] = 338;
        table[646] = 188;
        table[647] = 2;
        table[648] = -1;
        table[649] = 190;
        table[651] = 339;
        table[652] = 189;
        table[653] = 2;
        table[654] = -1;
        table[655] = 190;
        table[656] = 3;
        table[657] = 341;
        table[658] = 191;
        table[659] = 1;
        table[660] = 341;
        table[661] = 191;
        table[662] = 2;
        table[663] = 342;
        table[664] = 192;
        table[665] = 1;
        table[666] = 343;
        table[667] = 193;
        table[668] = 1;
        table[669] = 344;
        table[670] = 194;
        table[671] = 2;
        table[672] = 345;
        table[673] = 195;
        table[674] = 4;
        table[675] = -1;
        table[676] = 47;
        table[678] = 205;
        table[679] = 46;
        table[680] = 2;
        table[681] = -1;
        table[682] = 47;
        table[683] = 3;
        table[684] = 207;
        table[685] = 48;
        table[686] = 4;
        table[687] = 207;
        table[688] = 48;
        table[689] = 5;
        table[690] = 208;
        table[691] = 49;
        table[692] = 2;
        table[693] = 209;
        table[694] = 50;
        table[695] = 1;
        table[696] = 207;
        table[697] = 48;
        table[698] = 3;
        table[699] = 257;
        table[700] = 98;
        table[701] = 2;
        table[702] = 258;
        table[703] = 99;
        table[704] = 4;
        table[705] = -1;
        table[706] = 103;
        table[708] = 261;
        table[709] = 102;
        table[710] = 2;
        table[711] = -1;
        table[712] = 103;
        table[713] = 3;
        table[714] = 263;
        table[715] = 104;
        table[716] = 1;
        table[717] = 263;
        table[718] = 104;
        table[719] = 2;
        table[720] = 264;
        table[721] = 105;
        table[722] = 3;
        table[723] = -1;
        table[724] = 107;
        table[726] = 265;
        table[727] = 106;
        table[728] = 2;
        table[729] = -1;
        table[730] = 107;
        table[731] = 3;
        table[732] = 267;
        table[733] = 108;
        table[734] = 3;
        table[735] = 267;
        table[736] = 108;
        table[737] = 1;
        table[738] = 264;
        table[739] = 105;
        table[740] = 2;
        table[741] = 259;
        table[742] = 100;
        table[743] = 2;
        table[744] = 260;
        table[745] = 101;
        table[746] = 1;
        table[747] = 258;
        table[748] = 99;
        table[749] = 3;
        table[750] = 207;
        table[751] = 48;
        table[752] = 2;
        table[753] = 257;
        table[754] = 98;
        table[755] = 1;
        table[756] = 361;
        table[757] = 211;
        table[758] = 6;
        table[759] = 363;
        table[760] = 213;
        table[761] = 2;
        table[762] = 379;
        table[763] = 229;
        table[764] = 1;
        table[765] = 361;
        table[766] = 211;
        table[767] = 5;
        table[768] = 379;
        table[769] = 229;
        table[770] = 4;
        table[771] = 380;
        table[772] = 230;
        table[773] = 1;
        table[774] = 381;
        table[775] = 231;
        table[776] = 5;
        table[777] = 379;
        table[778] = 229;
        table[779] = 3;
        table[780] = -1;
        table[781] = 228;
        table[783] = 377;
        table[784] = 227;
        table[785] = 3;
        table[786] = -1;
        table[787] = 228;
        table[788] = 3;
        table[789] = 377;
        table[790] = 227;
        table[791] = 4;
        table[792] = 374;
        table[793] = 224;
        table[794] = 1;
        table[795] = 382;
        table[796] = 232;
        table[797] = 2;
        table[798] = 384;
        table[799] = 234;
        table[800] = 1;
        table[801] = 393;
        table[802] = 243;
        table[803] = 1;
        table[804] = 403;
        table[805] = 253;
        table[806] = 2;
        table[807] = 403;
        table[808] = 253;
        table[809] = 1;
        table[810] = 403;
        table[811] = 253;
        table[812] = 4;
        table[813] = 403;
        table[814] = 253;
        table[815] = 3;
        table[816] = 405;
        table[817] = 255;
        table[818] = 3;
        table[819] = 405;
        table[820] = 255;
        table[821] = 4;
        table[822] = 409;
        table[823] = 259;
        table[824] = 2;
        table[825] = 406;
        table[826] = 256;
        table[827] = 1;
        table[828] = -1;
        table[829] = 257;
        table[830] = 1;
        table[831] = -1;
        table[832] = 257;
        table[833] = 2;
        table[834] = 408;
        table[835] = 258;
        table[836] = 10;
        table[837] = 408;
        table[838] = 258;
        table[839] = 6;
        table[840] = 408;
        table[841] = 258;
        table[842] = 9;
        table[843] = 408;
        table[844] = 258;
        table[845] = 5;
        table[846] = 408;
        table[847] = 258;
        table[848] = 2;
        table[849] = 410;
        table[850] = 260;
        table[851] = 2;
        table[852] = 411;
        table[853] = 261;
        table[854] = 2;
        table[855] = 412;
        table[856] = 262;
        table[857] = 5;
        table[858] = 413;
        table[859] = 263;
        table[860] = 5;
        table[861] = 415;
        table[862] = 265;
        table[863] = 4;
        table[864] = 415;
        table[865] = 265;
        table[866] = 3;
        table[867] = 367;
        table[868] = 217;
        table[869] = 6;
        table[870] = 383;
        table[871] = 233;
        table[872] = 1;
        table[873] = 385;
        table[874] = 235;
        table[875] = 5;
        table[876] = 385;
        table[877] = 235;
        table[878] = 7;
        table[879] = 386;
        table[880] = 236;
        table[881] = 5;
        table[882] = 387;
        table[883] = 237;
        table[884] = 3;
        table[885] = 388;
        table[886] = 238;
        table[887] = 1;
        table[888] = -1;
        table[889] = 239;
        table[890] = 1;
        table[891] = -1;
        table[892] = 239;
        table[893] = 2;
        table[894] = 390;
        table[895] = 240;
        table[896] = 2;
        table[897] = 394;
        table[898] = 244;
        table[899] = 5;
        table[900] = 395;
        table[901] = 245;
        table[902] = 7;
        table[903] = 396;
        table[904] = 246;
        table[905] = 9;
        table[906] = 402;
        table[907] = 252;
        table[908] = 8;
        table[909] = 404;
        table[910] = 254;
        table[911] = 3;
        table[912] = 404;
        table[913] = 254;
        table[914] = 4;
        table[915] = 399;
        table[916] = 249;
        table[917] = 1;
        table[918] = -1;
        table[919] = 251;
        table[921] = 400;
        table[922] = 250;
        table[923] = 2;
        table[924] = -1;
        table[925] = 251;
        table[926] = 3;
        table[927] = 396;
        table[928] = 246;
        table[929] = 8;
        table[930] = 398;
        table[931] = 248;
        table[932] = 1;
        table[933] = 396;
        table[934] = 246;
        table[935] = 7;
        table[936] = 397;
        table[937] = 247;
        table[938] = 1;
        table[939] = 396;
        table[940] = 246;
        table[941] = 6;
        table[942] = -1;
        table[943] = 241;
        table[944] = 1;
        table[945] = -1;
        table[946] = 241;
        table[947] = 2;
        table[948] = 392;
        table[949] = 242;
        table[950] = 3;
        table[951] = 392;
        table[952] = 242;
        table[953] = 6;
        table[954] = 392;
        table[955] = 242;
        table[956] = 4;
        table[957] = 392;
        table[958] = 242;
        table[959] = 2;
        table[960] = 387;
        table[961] = 237;
        table[962] = 2;
        table[963] = -1;
        table[964] = 219;
        table[966] = 368;
        table[967] = 218;
        table[968] = 2;
        table[969] = -1;
        table[970] = 219;
        table[971] = 3;
        table[972] = 370;
        table[973] = 220;
        table[974] = 3;
        table[975] = 414;
        table[976] = 264;
        table[977] = 1;
        table[978] = 371;
        table[979] = 221;
        table[980] = 2;
        table[981] = 210;
        table[982] = 51;
        table[983] = 7;
        table[984] = 210;
        table[985] = 51;
        table[986] = 10;
        table[987] = 211;
        table[988] = 52;
        table[989] = 1;
        table[990] = 211;
        table[991] = 52;
        table[992] = 2;
        table[993] = 213;
        table[994] = 54;
        table[995] = 4;
        table[996] = 184;
        table[997] = 25;
        table[998] = 1;
        table[999] = -1;
        table[1000] = 26;
        table[1001] = 1;
        table[1002] = -1;
        table[1003] = 26;
        table[1004] = 2;
        table[1005] = 186;
        table[1006] = 27;
        table[1007] = 1;
        table[1008] = 213;
        table[1009] = 54;
        table[1010] = 3;
        table[1011] = 213;
        table[1012] = 54;
        table[1013] = 2;
        table[1014] = 212;
        table[1015] = 53;
        table[1016] = 4;
        table[1017] = 212;
        table[1018] = 53;
        table[1019] = 3;
        table[1020] = 212;
        table[1021] = 53;
        table[1022] = 2;
        table[1023] = 424;
        table[1024] = 274;
        table[1025] = 1;
        table[1026] = 421;
        table[1027] = 271;
        table[1028] = 3;
        table[1029] = -1;
        table[1030] = 273;
        table[1032] = 422;
        table[1033] = 272;
        table[1034] = 2;
        table[1035] = -1;
        table[1036] = 273;
        table[1037] = 3;
        table[1038] = 424;
        table[1039] = 274;
        table[1040] = 2;
        table[1041] = 203;
        table[1042] = 44;
        table[1043] = 8;
        table[1044] = 203;
        table[1045] = 44;
        table[1046] = 9;
        table[1047] = 188;
        table[1048] = 29;
        table[1049] = 1;
        table[1050] = -1;
        table[1051] = 30;
        table[1052] = 1;
        table[1053] = -1;
        table[1054] = 30;
        table[1055] = 2;
        table[1056] = 190;
        table[1057] = 31;
        table[1058] = 4;
        table[1059] = 191;
        table[1060] = 32;
        table[1061] = 1;
        table[1062] = 191;
        table[1063] = 32;
        table[1064] = 3;
        table[1065] = 160;
        table[1066] = 1;
        table[1067] = 3;
        table[1068] = 191;
        table[1069] = 32;
        table[1070] = 5;
        table[1071] = 193;
        table[1072] = 34;
        table[1073] = 3;
        table[1074] = 160;
        table[1075] = 1;
        table[1076] = 1;
        table[1077] = 192;
        table[1078] = 33;
        table[1079] = 1;
        table[1080] = 203;
        table[1081] = 44;
        table[1082] = 7;
        table[1083] = 203;
        table[1084] = 44;
        table[1085] = 6;
        table[1086] = 210;
        table[1087] = 51;
        table[1088] = 9;
        table[1089] = 210;
        table[1090] = 51;
        table[1091] = 12;
        table[1092] = 203;
        table[1093] = 44;
        table[1094] = 10;
        table[1095] = 203;
        table[1096] = 44;
        table[1097] = 11;
        table[1098] = 218;
        table[1099] = 59;
        table[1100] = 12;
        table[1101] = 218;
        table[1102] = 59;
        table[1103] = 10;
        table[1104] = 221;
        table[1105] = 62;
        table[1106] = 10;
        table[1107] = 221;
        table[1108] = 62;
        table[1109] = 7;
        table[1110] = 222;
        table[1111] = 63;
        table[1112] = 1;
        table[1113] = 224;
        table[1114] = 65;
        table[1115] = 8;
        table[1116] = 225;
        table[1117] = 66;
        table[1118] = 5;
        table[1119] = 225;
        table[1120] = 66;
        table[1121] = 4;
        table[1122] = 224;
        table[1123] = 65;
        table[1124] = 7;
        table[1125] = 224;
        table[1126] = 65;
        table[1127] = 6;
        table[1128] = 214;
        table[1129] = 55;
        table[1130] = 6;
        table[1131] = 214;
        table[1132] = 55;
        table[1133] = 8;
        table[1134] = 215;
        table[1135] = 56;
        table[1136] = 2;
        table[1137] = 217;
        table[1138] = 58;
        table[1139] = 3;
        table[1140] = 217;
        table[1141] = 58;
        table[1142] = 5;
        table[1143] = 217;
        table[1144] = 58;
        table[1145] = 2;
        table[1146] = 217;
        table[1147] = 58;
        table[1148] = 4;
        table[1149] = 216;
        table[1150] = 57;
        table[1151] = 3;
        table[1152] = 216;
        table[1153] = 57;
        table[1154] = 5;
        table[1155] = 216;
        table[1156] = 57;
        table[1157] = 2;
        table[1158] = 216;
        table[1159] = 57;
        table[1160] = 4;
        table[1161] = 214;
        table[1162] = 55;
        table[1163] = 10;
        table[1164] = 219;
        table[1165] = 60;
        table[1166] = 4;
        table[1167] = 220;
        table[1168] = 61;
        table[1169] = 1;
        table[1170] = 223;
        table[1171] = 64;
        table[1172] = 7;
        table[1173] = 226;
        table[1174] = 67;
        table[1175] = 7;
        table[1176] = 203;
        table[1177] = 44;
        table[1178] = 12;
        table[1179] = 227;
        table[1180] = 68;
        table[1181] = 8;
        table[1182] = 227;
        table[1183] = 68;
        table[1184] = 9;
        table[1185] = 228;
        table[1186] = 69;
        table[1187] = 3;
        table[1188] = 229;
        table[1189] = 70;
        table[1190] = 1;
        table[1191] = -1;
        table[1192] = 71;
        table[1193] = 1;
        table[1194] = -1;
        table[1195] = 71;
        table[1196] = 2;
        table[1197] = 231;
        table[1198] = 72;
        table[1199] = 1;
        table[1200] = 232;
        table[1201] = 73;
        table[1202] = 8;
        table[1203] = 232;
        table[1204] = 73;
        table[1205] = 9;
        table[1206] = 238;
        table[1207] = 79;
        table[1208] = 3;
        table[1209] = 239;
        table[1210] = 80;
        table[1211] = 1;
        table[1212] = -1;
        table[1213] = 81;
        table[1214] = 1;
        table[1215] = -1;
        table[1216] = 81;
        table[1217] = 2;
        table[1218] = 241;
        table[1219] = 82;
        table[1220] = 1;
        table[1221] = 242;
        table[1222] = 83;
        table[1223] = 11;
        table[1224] = 242;
        table[1225] = 83;
        table[1226] = 10;
        table[1227] = 242;
        table[1228] = 83;
        table[1229] = 9;
        table[1230] = 242;
        table[1231] = 83;
        table[1232] = 8;
        table[1233] = 242;
        table[1234] = 83;
        table[1235] = 7;
        table[1236] = 243;
        table[1237] = 84;
        table[1238] = 7;
        table[1239] = 244;
        table[1240] = 85;
        table[1241] = 1;
        table[1242] = 244;
        table[1243] = 85;
        table[1244] = 2;
        table[1245] = 245;
        table[1246] = 86;
        table[1247] = 3;
        table[1248] = 245;
        table[1249] = 86;
        table[1250] = 2;
        table[1251] = 247;
        table[1252] = 88;
        table[1253] = 10;
        table[1254] = 246;
        table[1255] = 87;
        table[1256] = 6;
        table[1257] = 242;
        table[1258] = 83;
        table[1259] = 6;
        table[1260] = 243;
        table[1261] = 84;
        table[1262] = 6;
        table[1263] = 247;
        table[1264] = 88;
        table[1265] = 9;
        table[1266] = 246;
        table[1267] = 87;
        table[1268] = 5;
        table[1269] = 242;
        table[1270] = 83;
        table[1271] = 5;
        table[1272] = 243;
        table[1273] = 84;
        table[1274] = 5;
        table[1275] = 247;
        table[1276] = 88;
        table[1277] = 8;
        table[1278] = 246;
        table[1279] = 87;
        table[1280] = 4;
        table[1281] = 238;
        table[1282] = 79;
        table[1283] = 2;
        table[1284] = 232;
        table[1285] = 73;
        table[1286] = 7;
        table[1287] = 187;
        table[1288] = 28;
        table[1289] = 2;
        table[1290] = 232;
        table[1291] = 73;
        table[1292] = 6;
        table[1293] = 233;
        table[1294] = 74;
        table[1295] = 3;
        table[1296] = -1;
        table[1297] = 76;
        table[1299] = 234;
        table[1300] = 75;
        table[1301] = 2;
        table[1302] = -1;
        table[1303] = 76;
        table[1304] = 3;
        table[1305] = 236;
        table[1306] = 77;
        table[1307] = 3;
        table[1308] = 237;
        table[1309] = 78;
        table[1310] = 1;
        table[1311] = 236;
        table[1312] = 77;
        table[1313] = 1;
        table[1314] = 236;
        table[1315] = 77;
        table[1316] = 2;
        table[1317] = 232;
        table[1318] = 73;
        table[1319] = 5;
        table[1320] = 248;
        table[1321] = 89;
        table[1322] = 6;
        table[1323] = 248;
        table[1324] = 89;
        table[1325] = 7;
        table[1326] = 250;
        table[1327] = 91;
        table[1328] = 3;
        table[1329] = -1;
        table[1330] = 93;
        table[1332] = 251;
        table[1333] = 92;
        table[1334] = 2;
        table[1335] = -1;
        table[1336] = 93;
        table[1337] = 3;
        table[1338] = 253;
        table[1339] = 94;
        table[1340] = 1;
        table[1341] = 253;
        table[1342] = 94;
        table[1343] = 3;
        table[1344] = 253;
        table[1345] = 94;
        table[1346] = 2;
        table[1347] = 253;
        table[1348] = 94;
        table[1349] = 4;
        table[1350] = 250;
        table[1351] = 91;
        table[1352] = 2;
        table[1353] = 249;
        table[1354] = 90;
        table[1355] = 2;
        table[1356] = 248;
        table[1357] = 89;
        table[1358] = 5;
        table[1359] = 254;
        table[1360] = 95;
        table[1361] = 12;
        table[1362] = 254;
        table[1363] = 95;
        table[1364] = 11;
        table[1365] = 254;
        table[1366] = 95;
        table[1367] = 10;
        table[1368] = 254;
        table[1369] = 95;
        table[1370] = 9;
        table[1371] = 254;
        table[1372] = 95;
        table[1373] = 8;
        table[1374] = 269;
        table[1375] = 110;
        table[1376] = 6;
        table[1377] = 271;
        table[1378] = 112;
        table[1379] = 1;
        table[1380] = -1;
        table[1381] = 113;
        table[1382] = 1;
        table[1383] = -1;
        table[1384] = 113;
        table[1385] = 2;
        table[1386] = 273;
        table[1387] = 114;
        table[1388] = 4;
        table[1389] = 270;
        table[1390] = 111;
        table[1391] = 1;
        table[1392] = 198;
        table[1393] = 39;
        table[1394] = 4;
        table[1395] = 210;
        table[1396] = 51;
        table[1397] = 6;
        table[1398] = 203;
        table[1399] = 44;
        table[1400] = 5;
        table[1401] = 210;
        table[1402] = 51;
        table[1403] = 8;
        table[1404] = 210;
        table[1405] = 51;
        table[1406] = 11;
        table[1407] = 218;
        table[1408] = 59;
        table[1409] = 11;
        table[1410] = 218;
        table[1411] = 59;
        table[1412] = 9;
        table[1413] = 224;
        table[1414] = 65;
        table[1415] = 5;
        table[1416] = 214;
        table[1417] = 55;
        table[1418] = 5;
        table[1419] = 214;
        table[1420] = 55;
        table[1421] = 7;
        table[1422] = 214;
        table[1423] = 55;
        table[1424] = 9;
        table[1425] = 183;
        table[1426] = 24;
        table[1427] = 7;
        table[1428] = 183;
        table[1429] = 24;
        table[1430] = 6;
        table[1431] = 183;
        table[1432] = 24;
        table[1433] = 5;
        table[1434] = 183;
        table[1435] = 24;
        table[1436] = 4;
        table[1437] = 227;
        table[1438] = 68;
        table[1439] = 7;
        table[1440] = 227;
        table[1441] = 68;
        table[1442] = 6;
        table[1443] = 227;
        table[1444] = 68;
        table[1445] = 5;
        table[1446] = 227;
        table[1447] = 68;
        table[1448] = 4;
        table[1449] = 232;
        table[1450] = 73;
        table[1451] = 4;
        table[1452] = 248;
        table[1453] = 89;
        table[1454] = 4;
        table[1455] = 254;
        table[1456] = 95;
        table[1457] = 7;
        table[1458] = 269;
        table[1459] = 110;
        table[1460] = 5;
        table[1461] = 219;
        table[1462] = 60;
        table[1463] = 3;
        table[1464] = 198;
        table[1465] = 39;
        table[1466] = 3;
        table[1467] = 210;
        table[1468] = 51;
        table[1469] = 5;
        table[1470] = 203;
        table[1471] = 44;
        table[1472] = 4;
        table[1473] = 218;
        table[1474] = 59;
        table[1475] = 8;
        table[1476] = 202;
        table[1477] = 43;
        table[1478] = 2;
        table[1479] = 214;
        table[1480] = 55;
        table[1481] = 4;
        table[1482] = 224;
        table[1483] = 65;
        table[1484] = 4;
        table[1485] = 268;
        table[1486] = 109;
        table[1487] = 1;
        table[1488] = 183;
        table[1489] = 24;
        table[1490] = 3;
        table[1491] = 227;
        table[1492] = 68;
        table[1493] = 3;
        table[1494] = 232;
        table[1495] = 73;
        table[1496] = 3;
        table[1497] = 248;
        table[1498] = 89;
        table[1499] = 3;
        table[1500] = 254;
        table[1501] = 95;
        table[1502] = 6;
        table[1503] = 269;
        table[1504] = 110;
        table[1505] = 4;
        table[1506] = 228;
        table[1507] = 69;
        table[1508] = 2;
        table[1509] = 226;
        table[1510] = 67;
        table[1511] = 6;
        table[1512] = 226;
        table[1513] = 67;
        table[1514] = 5;
        table[1515] = 194;
        table[1516] = 35;
        table[1517] = 2;
        table[1518] = 172;
        table[1519] = 13;
        table[1520] = 4;
        table[1521] = 176;
        table[1522] = 17;
        table[1523] = 1;
        table[1524] = -1;
        table[1525] = 18;
        table[1526] = 1;
        table[1527] = -1;
        table[1528] = 18;
        table[1529] = 2;
        table[1530] = -1;
        table[1531] = 12;
        table[1533] = 178;
        table[1534] = 19;
        table[1535] = 5;
        table[1536] = 170;
        table[1537] = 11;
        table[1538] = 2;
        table[1539] = -1;
        table[1540] = 12;
        table[1541] = 3;
        table[1542] = 178;
        table[1543] = 19;
        table[1544] = 3;
        table[1545] = 178;
        table[1546] = 19;
        table[1547] = 4;
        table[1548] = 172;
        table[1549] = 13;
        table[1550] = 3;
        table[1551] = 173;
        table[1552] = 14;
        table[1553] = 1;
        table[1554] = -1;
        table[1555] = 15;
        table[1556] = 1;
        table[1557] = -1;
        table[1558] = 15;
        table[1559] = 2;
        table[1560] = 175;
        table[1561] = 16;
        table[1562] = 3;
        table[1563] = 172;
        table[1564] = 13;
        table[1565] = 2;
        table[1566] = 256;
        table[1567] = 97;
        table[1568] = 5;
        table[1569] = 255;
        table[1570] = 96;
        table[1571] = 2;
        table[1572] = 255;
        table[1573] = 96;
        table[1574] = 1;
        // The static field is assigned only after every slot has been written, so constructors
        // never see a partly filled array.
        tc = table;
    }

    /**
     * Lets a caller supply a lexer class other than CSharpLexer. The node, row and packed tables
     * passed on are the same shared static arrays used by the other constructor.
     */
    public CSharpParserTables(MessageReporter rep, Class<? extends BaseLexer> lexerClass)
    {
        super((Class) lexerClass, rep, nodes, gotoTable, reduceTable, tc);
    }

    /**
     * Uses CSharpLexer as the lexer, together with the same shared static tables.
     */
    public CSharpParserTables(MessageReporter rep)
    {
        super(CSharpLexer.class, rep, nodes, gotoTable, reduceTable, tc);
    }

    // Fills the node table; indices without an entry stay null.
    private static void createNodes() {
        // The local array shadows the static field of the same name, which is why the last
        // statement qualifies the field with the class name to store it.
        Node[] nodes = new Node[425];
        // Index i holds a new CSharpNode with the same number i. Positions without such a class
        // stay null.
        nodes[0] = new CSharpNode0();
        nodes[1] = new CSharpNode1();
        nodes[2] = new CSharpNode2();
        nodes[3] = new CSharpNode3();
        nodes[4] = new CSharpNode4();
        nodes[5] = new CSharpNode5();
        nodes[6] = new CSharpNode6();
        nodes[7] = new CSharpNode7();
        nodes[8] = new CSharpNode8();
        nodes[9] = new CSharpNode9();
        nodes[10] = new CSharpNode10();
        nodes[11] = new CSharpNode11();
        nodes[12] = new CSharpNode12();
        nodes[13] = new CSharpNode13();
        nodes[14] = new CSharpNode14();
        nodes[15] = new CSharpNode15();
        nodes[16] = new CSharpNode16();
        nodes[17] = new CSharpNode17();
        nodes[18] = new CSharpNode18();
        nodes[19] = new CSharpNode19();
        nodes[20] = new CSharpNode20();
        nodes[21] = new CSharpNode21();
        nodes[22] = new CSharpNode22();
        nodes[23] = new CSharpNode23();
        nodes[24] = new CSharpNode24();
        nodes[25] = new CSharpNode25();
        nodes[26] = new CSharpNode26();
        nodes[27] = new CSharpNode27();
        nodes[28] = new CSharpNode28();
        nodes[29] = new CSharpNode29();
        nodes[30] = new CSharpNode30();
        nodes[31] = new CSharpNode31();
        nodes[32] = new CSharpNode32();
        nodes[33] = new CSharpNode33();
        nodes[34] = new CSharpNode34();
        nodes[35] = new CSharpNode35();
        nodes[36] = new CSharpNode36();
        nodes[37] = new CSharpNode37();
        nodes[38] = new CSharpNode38();
        nodes[39] = new CSharpNode39();
        nodes[40] = new CSharpNode40();
        nodes[41] = new CSharpNode41();
        nodes[42] = new CSharpNode42();
        nodes[43] = new CSharpNode43();
        nodes[44] = new CSharpNode44();
        nodes[45] = new CSharpNode45();
        nodes[46] = new CSharpNode46();
        nodes[47] = new CSharpNode47();
        nodes[48] = new CSharpNode48();
        nodes[49] = new CSharpNode49();
        nodes[50] = new CSharpNode50();
        nodes[51] = new CSharpNode51();
        nodes[52] = new CSharpNode52();
        nodes[53] = new CSharpNode53();
        nodes[54] = new CSharpNode54();
        nodes[55] = new CSharpNode55();
        nodes[56] = new CSharpNode56();
        nodes[57] = new CSharpNode57();
        nodes[58] = new CSharpNode58();
        nodes[59] = new CSharpNode59();
        nodes[60] = new CSharpNode60();
        nodes[61] = new CSharpNode61();
        nodes[62] = new CSharpNode62();
        nodes[63] = new CSharpNode63();
        nodes[64] = new CSharpNode64();
        nodes[65] = new CSharpNode65();
        nodes[66] = new CSharpNode66();
        nodes[67] = new CSharpNode67();
        nodes[68] = new CSharpNode68();
        nodes[69] = new CSharpNode69();
        nodes[70] = new CSharpNode70();
        nodes[71] = new CSharpNode71();
        nodes[72] = new CSharpNode72();
        nodes[73] = new CSharpNode73();
        nodes[74] = new CSharpNode74();
        nodes[75] = new CSharpNode75();
        nodes[76] = new CSharpNode76();
        nodes[77] = new CSharpNode77();
        nodes[78] = new CSharpNode78();
        nodes[79] = new CSharpNode79();
        nodes[80] = new CSharpNode80();
        nodes[81] = new CSharpNode81();
        nodes[82] = new CSharpNode82();
        nodes[83] = new CSharpNode83();
        nodes[84] = new CSharpNode84();
        nodes[85] = new CSharpNode85();
        nodes[86] = new CSharpNode86();
        nodes[87] = new CSharpNode87();
        nodes[88] = new CSharpNode88();
        nodes[89] = new CSharpNode89();
        nodes[90] = new CSharpNode90();
        nodes[91] = new CSharpNode91();
        nodes[92] = new CSharpNode92();
        nodes[93] = new CSharpNode93();
        nodes[94] = new CSharpNode94();
        nodes[95] = new CSharpNode95();
        nodes[96] = new CSharpNode96();
        nodes[97] = new CSharpNode97();
        nodes[98] = new CSharpNode98();
        nodes[99] = new CSharpNode99();
        nodes[100] = new CSharpNode100();
        nodes[101] = new CSharpNode101();
        nodes[102] = new CSharpNode102();
        nodes[103] = new CSharpNode103();
        nodes[104] = new CSharpNode104();
        nodes[105] = new CSharpNode105();
        nodes[106] = new CSharpNode106();
        nodes[107] = new CSharpNode107();
        nodes[108] = new CSharpNode108();
        nodes[109] = new CSharpNode109();
        nodes[110] = new CSharpNode110();
        nodes[111] = new CSharpNode111();
        nodes[112] = new CSharpNode112();
        nodes[113] = new CSharpNode113();
        nodes[114] = new CSharpNode114();
        nodes[115] = new CSharpNode115();
        nodes[116] = new CSharpNode116();
        nodes[117] = new CSharpNode117();
        nodes[118] = new CSharpNode118();
        nodes[119] = new CSharpNode119();
        nodes[120] = new CSharpNode120();
        nodes[121] = new CSharpNode121();
        nodes[122] = new CSharpNode122();
        nodes[123] = new CSharpNode123();
        nodes[124] = new CSharpNode124();
        nodes[125] = new CSharpNode125();
        nodes[126] = new CSharpNode126();
        nodes[127] = new CSharpNode127();
        nodes[128] = new CSharpNode128();
        nodes[129] = new CSharpNode129();
        nodes[130] = new CSharpNode130();
        nodes[131] = new CSharpNode131();
        nodes[132] = new CSharpNode132();
        nodes[133] = new CSharpNode133();
        nodes[134] = new CSharpNode134();
        nodes[135] = new CSharpNode135();
        nodes[136] = new CSharpNode136();
        nodes[137] = new CSharpNode137();
        nodes[138] = new CSharpNode138();
        nodes[139] = new CSharpNode139();
        nodes[140] = new CSharpNode140();
        nodes[141] = new CSharpNode141();
        nodes[142] = new CSharpNode142();
        nodes[143] = new CSharpNode143();
        nodes[144] = new CSharpNode144();
        nodes[145] = new CSharpNode145();
        nodes[146] = new CSharpNode146();
        nodes[147] = new CSharpNode147();
        nodes[148] = new CSharpNode148();
        nodes[149] = new CSharpNode149();
        nodes[150] = new CSharpNode150();
        nodes[151] = new CSharpNode151();
        nodes[152] = new CSharpNode152();
        nodes[153] = new CSharpNode153();
        nodes[154] = new CSharpNode154();
        nodes[155] = new CSharpNode155();
        nodes[156] = new CSharpNode156();
        nodes[157] = new CSharpNode157();
        nodes[158] = new CSharpNode158();
        nodes[159] = new CSharpNode159();
        nodes[160] = new CSharpNode160();
        nodes[161] = new CSharpNode161();
        nodes[162] = new CSharpNode162();

        // Index 163 is never assigned because no CSharpNode163 is imported, so it stays null. The
        // same holds for each later index that is skipped.
        nodes[164] = new CSharpNode164();
        nodes[165] = new CSharpNode165();
        nodes[166] = new CSharpNode166();
        nodes[167] = new CSharpNode167();

        nodes[169] = new CSharpNode169();
        nodes[170] = new CSharpNode170();

        nodes[172] = new CSharpNode172();
        nodes[173] = new CSharpNode173();

        nodes[175] = new CSharpNode175();
        nodes[176] = new CSharpNode176();

        nodes[178] = new CSharpNode178();
        nodes[179] = new CSharpNode179();

        nodes[181] = new CSharpNode181();
        nodes[182] = new CSharpNode182();
        nodes[183] = new CSharpNode183();
        nodes[184] = new CSharpNode184();

        nodes[186] = new CSharpNode186();
        nodes[187] = new CSharpNode187();
        nodes[188] = new CSharpNode188();

        nodes[190] = new CSharpNode190();
        nodes[191] = new CSharpNode191();
        nodes[192] = new CSharpNode192();
        nodes[193] = new CSharpNode193();
        nodes[194] = new CSharpNode194();
        nodes[195] = new CSharpNode195();

        nodes[197] = new CSharpNode197();
        nodes[198] = new CSharpNode198();
        nodes[199] = new CSharpNode199();

        nodes[201] = new CSharpNode201();
        nodes[202] = new CSharpNode202();
        nodes[203] = new CSharpNode203();
        nodes[204] = new CSharpNode204();
        nodes[205] = new CSharpNode205();

        nodes[207] = new CSharpNode207();
        nodes[208] = new CSharpNode208();
        nodes[209] = new CSharpNode209();
        nodes[210] = new CSharpNode210();
        nodes[211] = new CSharpNode211();
        nodes[212] = new CSharpNode212();
        nodes[213] = new CSharpNode213();
        nodes[214] = new CSharpNode214();
        nodes[215] = new CSharpNode215();
        nodes[216] = new CSharpNode216();
        nodes[217] = new CSharpNode217();
        nodes[218] = new CSharpNode218();
        nodes[219] = new CSharpNode219();
        nodes[220] = new CSharpNode220();
        nodes[221] = new CSharpNode221();
        nodes[222] = new CSharpNode222();
        nodes[223] = new CSharpNode223();
        nodes[224] = new CSharpNode224();
        nodes[225] = new CSharpNode225();
        nodes[226] = new CSharpNode226();
        nodes[227] = new CSharpNode227();
        nodes[228] = new CSharpNode228();
        nodes[229] = new CSharpNode229();

        nodes[231] = new CSharpNode231();
        nodes[232] = new CSharpNode232();
        nodes[233] = new CSharpNode233();
        nodes[234] = new CSharpNode234();

        nodes[236] = new CSharpNode236();
        nodes[237] = new CSharpNode237();
        nodes[238] = new CSharpNode238();
        nodes[239] = new CSharpNode239();

        nodes[241] = new CSharpNode241();
        nodes[242] = new CSharpNode242();
        nodes[243] = new CSharpNode243();
        nodes[244] = new CSharpNode244();
        nodes[245] = new CSharpNode245();
        nodes[246] = new CSharpNode246();
        nodes[247] = new CSharpNode247();
        nodes[248] = new CSharpNode248();
        nodes[249] = new CSharpNode249();
        nodes[250] = new CSharpNode250();
        nodes[251] = new CSharpNode251();

        nodes[253] = new CSharpNode253();
        nodes[254] = new CSharpNode254();
        nodes[255] = new CSharpNode255();
        nodes[256] = new CSharpNode256();
        nodes[257] = new CSharpNode257();
        nodes[258] = new CSharpNode258();
        nodes[259] = new CSharpNode259();
        nodes[260] = new CSharpNode260();
        nodes[261] = new CSharpNode261();

        nodes[263] = new CSharpNode263();
        nodes[264] = new CSharpNode264();
        nodes[265] = new CSharpNode265();

        nodes[267] = new CSharpNode267();
        nodes[268] = new CSharpNode268();
        nodes[269] = new CSharpNode269();
        nodes[270] = new CSharpNode270();
        nodes[271] = new CSharpNode271();

        nodes[273] = new CSharpNode273();
        nodes[274] = new CSharpNode274();

        nodes[276] = new CSharpNode276();
        nodes[277] = new CSharpNode277();
        nodes[278] = new CSharpNode278();
        nodes[279] = new CSharpNode279();
        nodes[280] = new CSharpNode280();
        nodes[281] = new CSharpNode281();
        nodes[282] = new CSharpNode282();
        nodes[283] = new CSharpNode283();
        nodes[284] = new CSharpNode284();
        nodes[285] = new CSharpNode285();
        nodes[286] = new CSharpNode286();
        nodes[287] = new CSharpNode287();
        nodes[288] = new CSharpNode288();
        nodes[289] = new CSharpNode289();
        nodes[290] = new CSharpNode290();
        nodes[291] = new CSharpNode291();
        nodes[292] = new CSharpNode292();
        nodes[293] = new CSharpNode293();

        nodes[295] = new CSharpNode295();
        nodes[296] = new CSharpNode296();

        nodes[298] = new CSharpNode298();
        nodes[299] = new CSharpNode299();
        nodes[300] = new CSharpNode300();

        nodes[302] = new CSharpNode302();
        nodes[303] = new CSharpNode303();
        nodes[304] = new CSharpNode304();

        nodes[306] = new CSharpNode306();
        nodes[307] = new CSharpNode307();
        nodes[308] = new CSharpNode308();
        nodes[309] = new CSharpNode309();
        nodes[310] = new CSharpNode310();
        nodes[311] = new CSharpNode311();
        nodes[312] = new CSharpNode312();
        nodes[313] = new CSharpNode313();
        nodes[314] = new CSharpNode314();
        nodes[315] = new CSharpNode315();
        nodes[316] = new CSharpNode316();
        nodes[317] = new CSharpNode317();
        nodes[318] = new CSharpNode318();
        nodes[319] = new CSharpNode319();
        nodes[320] = new CSharpNode320();
        nodes[321] = new CSharpNode321();
        nodes[322] = new CSharpNode322();
        nodes[323] = new CSharpNode323();
        nodes[324] = new CSharpNode324();
        nodes[325] = new CSharpNode325();
        nodes[326] = new CSharpNode326();

        nodes[328] = new CSharpNode328();
        nodes[329] = new CSharpNode329();
        nodes[330] = new CSharpNode330();
        nodes[331] = new CSharpNode331();

        nodes[333] = new CSharpNode333();
        nodes[334] = new CSharpNode334();
        nodes[335] = new CSharpNode335();
        nodes[336] = new CSharpNode336();
        nodes[337] = new CSharpNode337();
        nodes[338] = new CSharpNode338();
        nodes[339] = new CSharpNode339();

        nodes[341] = new CSharpNode341();
        nodes[342] = new CSharpNode342();
        nodes[343] = new CSharpNode343();
        nodes[344] = new CSharpNode344();
        nodes[345] = new CSharpNode345();
        nodes[346] = new CSharpNode346();
        nodes[347] = new CSharpNode347();
        nodes[348] = new CSharpNode348();

        // Two slots in a row, 349 and 350, are skipped here and stay null.
        nodes[351] = new CSharpNode351();
        nodes[352] = new CSharpNode352();
        nodes[353] = new CSharpNode353();
        nodes[354] = new CSharpNode354();
        nodes[355] = new CSharpNode355();

        nodes[357] = new CSharpNode357();

        nodes[359] = new CSharpNode359();
        nodes[360] = new CSharpNode360();
        nodes[361] = new CSharpNode361();
        nodes[362] = new CSharpNode362();
        nodes[363] = new CSharpNode363();
        nodes[364] = new CSharpNode364();
        nodes[365] = new CSharpNode365();
        nodes[366] = new CSharpNode366();
        nodes[367] = new CSharpNode367();
        nodes[368] = new CSharpNode368();

        nodes[370] = new CSharpNode370();
        nodes[371] = new CSharpNode371();
        nodes[372] = new CSharpNode372();

        nodes[374] = new CSharpNode374();
        nodes[375] = new CSharpNode375();
        nodes[376] = new CSharpNode376();
        nodes[377] = new CSharpNode377();

        nodes[379] = new CSharpNode379();
        nodes[380] = new CSharpNode380();
        nodes[381] = new CSharpNode381();
        nodes[382] = new CSharpNode382();
        nodes[383] = new CSharpNode383();
        nodes[384] = new CSharpNode384();
        nodes[385] = new CSharpNode385();
        nodes[386] = new CSharpNode386();
        nodes[387] = new CSharpNode387();
        nodes[388] = new CSharpNode388();

        nodes[390] = new CSharpNode390();

        nodes[392] = new CSharpNode392();
        nodes[393] = new CSharpNode393();
        nodes[394] = new CSharpNode394();
        nodes[395] = new CSharpNode395();
        nodes[396] = new CSharpNode396();
        nodes[397] = new CSharpNode397();
        nodes[398] = new CSharpNode398();
        nodes[399] = new CSharpNode399();
        nodes[400] = new CSharpNode400();

        nodes[402] = new CSharpNode402();
        nodes[403] = new CSharpNode403();
        nodes[404] = new CSharpNode404();
        nodes[405] = new CSharpNode405();
        nodes[406] = new CSharpNode406();

        nodes[408] = new CSharpNode408();
        nodes[409] = new CSharpNode409();
        nodes[410] = new CSharpNode410();
        nodes[411] = new CSharpNode411();
        nodes[412] = new CSharpNode412();
        nodes[413] = new CSharpNode413();
        nodes[414] = new CSharpNode414();
        nodes[415] = new CSharpNode415();
        nodes[416] = new CSharpNode416();
        nodes[417] = new CSharpNode417();

        nodes[419] = new CSharpNode419();
        nodes[420] = new CSharpNode420();
        nodes[421] = new CSharpNode421();
        nodes[422] = new CSharpNode422();

        // The last slot of the 425-entry array is filled, while 423 just before it stays null.
        nodes[424] = new CSharpNode424();
        // Publishes the finished array. Until this assignment the static field keeps its previous
        // value.
        CSharpParserTables.nodes = nodes;
    }

    //fill the LALR table
    private static void initActionTableRows800To1599()
    {
        actionTable[800] = new short[]{-1, -32378};
        actionTable[801] = new short[]{37, 17601, -1, 0};
        actionTable[802] = new short[]{10, 16567, 126, 16566, 147, 16565, 166, 17603, -1, 0};
        actionTable[803] = new short[]{2, 17605, 10, 16567, 126, 16566, 147, 16565, -1, 0};
        actionTable[804] = new short[]{167, 17606, -1, 0};
        actionTable[805] = new short[]{2, 17608, -1, 0};
        actionTable[806] = new short[]{166, 17609, -1, 0};
        actionTable[807] = new short[]{167, 17610, -1, 0};
        actionTable[808] = new short[]{-1, -32377};
        actionTable[809] = new short[]{2, 17614, 10, 16567, 126, 16566, 147, 16565, -1, 0};
        actionTable[810] = new short[]{11, 16580, 115, 16581, 149, 17397, 166, 17622, -1, -32726};
        actionTable[811] = new short[]{166, 17616, -1, 0};
        actionTable[812] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 17620, -1, 0};
        actionTable[813] = new short[]{167, 17618, -1, 0};
        actionTable[814] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 17626, -1, 0};
        actionTable[815] = new short[]{167, 17624, -1, 0};
        actionTable[816] = new short[]{106, 17629, -1, 0};
        actionTable[817] = new short[]{2, 17630, -1, 0};
        actionTable[818] = new short[]{11, 16572, 149, 17397, 166, 17638, -1, -32692};
        actionTable[819] = new short[]{166, 17632, -1, 0};
        actionTable[820] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 17636, -1, 0};
        actionTable[821] = new short[]{167, 17634, -1, 0};
        actionTable[822] = new short[]{87, 17420, -1, -32403};
        actionTable[823] = new short[]{-1, -32376};
        actionTable[824] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 17642, -1, 0};
        actionTable[825] = new short[]{167, 17640, -1, 0};
        actionTable[826] = new short[]{2, 17645, -1, 0};
        actionTable[827] = new short[]{87, 17420, 114, 17947, 149, 17701, 163, 17651, -1, 0};
        actionTable[828] = new short[]{87, 17420, 114, 17947, 163, 17651, -1, 0};
        actionTable[829] = new short[]{87, 17420, 163, 17651, -1, 0};
        actionTable[830] = new short[]{163, 17651, -1, 0};
        actionTable[831] = new short[]{162, 17650, -1, -32375};
        actionTable[832] = new short[]{-1, -32374};
        actionTable[833] = new short[]{2, 18681, 3, 16595, 4, 16597, 14, 17362, 17, 16594, 19, 17372, 20, 16596, 21, 18807, 22, 18800, 23, 18667, 25, 17371, 27,
                18855, 30, 17360, 34, 17357, 36, 16573, 39, 17366, 41, 17361, 42, 17359, 43, 17358, 44, 17367, 45, 18693, 46, 17363, 49, 17364, 50, 16574, 51,
                18750, 56, 17369, 58, 17365, 59, 16575, 60, 17368, 61, 18725, 74, 18775, 86, 17370, 103, 17373, 107, 17011, 164, 18859, 166, 16585, -1, 0};
        actionTable[834] = new short[]{164, 17653, -1, 0};
        actionTable[835] = new short[]{-1, -32373};
        actionTable[836] = new short[]{-1, -32372};
        actionTable[837] = new short[]{2, 18681, 3, 16595, 4, 16597, 14, 17362, 17, 16594, 19, 17372, 20, 16596, 21, 18807, 22, 18800, 23, 18667, 25, 17371, 27,
                18855, 30, 17360, 34, 17357, 36, 16573, 39, 17366, 41, 17361, 42, 17359, 43, 17358, 44, 17367, 45, 18693, 46, 17363, 49, 17364, 50, 16574, 51,
                18750, 56, 17369, 58, 17365, 59, 16575, 60, 17368, 61, 18725, 74, 18775, 86, 17370, 103, 17373, 107, 17011, 166, 16585, -1, -32371};
        actionTable[838] = new short[]{-1, -32370};
        actionTable[839] = new short[]{-1, -32369};
        actionTable[840] = new short[]{2, 18138, 3, 16595, 4, 16597, 14, 17362, 17, 16594, 19, 17372, 20, 16596, 21, 18277, 22, 18270, 23, 18149, 25, 17371, 27,
                18325, 30, 17360, 34, 17357, 36, 16573, 39, 17366, 41, 17361, 42, 17359, 43, 17358, 44, 17367, 45, 18163, 46, 17363, 49, 17364, 50, 16574, 51,
                18220, 56, 17369, 58, 17365, 59, 16575, 60, 17368, 61, 18195, 74, 18245, 86, 17370, 103, 17373, 107, 17011, 166, 16585, -1, 0};
        actionTable[841] = new short[]{2, 17526, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 21, 18007, 22, 17982, 23, 17548, 24, 17600, 27, 18055, 28, 17593, 36, 16573, 45,
                17612, 50, 16574, 51, 17644, 59, 16575, 61, 16411, 74, 17668, 166, 16585, -1, 0};
        actionTable[842] = new short[]{2, 17669, -1, 0};
        actionTable[843] = new short[]{87, 17420, 114, 17947, 149, 17955, 163, 17675, -1, 0};
        actionTable[844] = new short[]{87, 17420, 114, 17947, 163, 17675, -1, 0};
        actionTable[845] = new short[]{87, 17420, 163, 17675, -1, 0};
        actionTable[846] = new short[]{163, 17675, -1, 0};
        actionTable[847] = new short[]{162, 17674, -1, -32368};
        actionTable[848] = new short[]{-1, -32367};
        actionTable[849] = new short[]{2, 16578, 3, 16595, 4, 16597, 14, 17362, 17, 16594, 19, 17372, 20, 16596, 23, 17940, 25, 17371, 30, 17360, 34, 17357, 36,
                16573, 39, 17366, 41, 17361, 42, 17359, 43, 17358, 44, 17367, 45, 17883, 46, 17363, 49, 17364, 50, 16574, 56, 17369, 58, 17365, 59, 16575, 60,
                17368, 86, 17370, 103, 17373, 107, 17011, 164, 17944, 166, 16585, -1, 0};
        actionTable[850] = new short[]{164, 17677, -1, 0};
        actionTable[851] = new short[]{-1, -32366};
        actionTable[852] = new short[]{-1, -32365};
        actionTable[853] = new short[]{2, 16578, 3, 16595, 4, 16597, 14, 17362, 17, 16594, 19, 17372, 20, 16596, 23, 17940, 25, 17371, 30, 17360, 34, 17357, 36,
                16573, 39, 17366, 41, 17361, 42, 17359, 43, 17358, 44, 17367, 45, 17883, 46, 17363, 49, 17364, 50, 16574, 56, 17369, 58, 17365, 59, 16575, 60,
                17368, 86, 17370, 103, 17373, 107, 17011, 166, 16585, -1, -32364};
        actionTable[854] = new short[]{-1, -32363};
        actionTable[855] = new short[]{-1, -32362};
        actionTable[856] = new short[]{2, 16578, 3, 16595, 4, 16597, 14, 17362, 17, 16594, 19, 17372, 20, 16596, 23, 17817, 25, 17371, 30, 17360, 34, 17357, 36,
                16573, 39, 17366, 41, 17361, 42, 17359, 43, 17358, 44, 17367, 45, 17760, 46, 17363, 49, 17364, 50, 16574, 56, 17369, 58, 17365, 59, 16575, 60,
                17368, 86, 17370, 103, 17373, 107, 17011, 166, 16585, -1, 0};
        actionTable[857] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 23, 17756, 36, 16573, 45, 17687, 50, 16574, 59, 16575, 166, 16585, -1, 0};
        actionTable[858] = new short[]{2, 17689, 10, 16567, 126, 16566, 147, 16565, -1, 0};
        actionTable[859] = new short[]{149, 17701, 166, 17702, -1, 0};
        actionTable[860] = new short[]{166, 17691, -1, 0};
        actionTable[861] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 17697, -1, 0};
        actionTable[862] = new short[]{167, 17693, -1, 0};
        actionTable[863] = new short[]{87, 17420, 162, 17696, -1, 0};
        actionTable[864] = new short[]{162, 17695, -1, 0};
        actionTable[865] = new short[]{-1, -32361};
        actionTable[866] = new short[]{-1, -32360};
        actionTable[867] = new short[]{87, 17420, 162, 17700, -1, 0};
        actionTable[868] = new short[]{162, 17699, -1, 0};
        actionTable[869] = new short[]{-1, -32359};
        actionTable[870] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 17708, -1, 0};
        actionTable[871] = new short[]{167, 17704, -1, 0};
        actionTable[872] = new short[]{87, 17420, 162, 17707, -1, 0};
        actionTable[873] = new short[]{162, 17706, -1, 0};
        actionTable[874] = new short[]{87, 17420, 162, 17711, -1, 0};
        actionTable[875] = new short[]{162, 17710, -1, 0};
        actionTable[876] = new short[]{-1, -32358};
        actionTable[877] = new short[]{2, 17713, 10, 16567, 52, 17749, 126, 16566, 147, 16565, -1, 0};
        actionTable[878] = new short[]{149, 17701, 163, 17735, 166, 17725, -1, 0};
        actionTable[879] = new short[]{166, 17715, -1, 0};
        actionTable[880] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 17721, -1, 0};
        actionTable[881] = new short[]{167, 17717, -1, 0};
        actionTable[882] = new short[]{87, 17420, 162, 17720, -1, 0};
        actionTable[883] = new short[]{162, 17719, -1, 0};
        actionTable[884] = new short[]{87, 17420, 162, 17724, -1, 0};
        actionTable[885] = new short[]{162, 17723, -1, 0};
        actionTable[886] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 17731, -1, 0};
        actionTable[887] = new short[]{167, 17727, -1, 0};
        actionTable[888] = new short[]{87, 17420, 162, 17730, -1, 0};
        actionTable[889] = new short[]{162, 17729, -1, 0};
        actionTable[890] = new short[]{87, 17420, 162, 17734, -1, 0};
        actionTable[891] = new short[]{162, 17733, -1, 0};
        actionTable[892] = new short[]{-1, -32357};
        actionTable[893] = new short[]{84, 17745, 85, 17747, 107, 17011, -1, 0};
        actionTable[894] = new short[]{164, 17737, -1, 0};
        actionTable[895] = new short[]{-1, -32356};
        actionTable[896] = new short[]{84, 17745, 85, 17747, 107, 17011, -1, -32355};
        actionTable[897] = new short[]{-1, -32354};
        actionTable[898] = new short[]{84, 17741, 85, 17743, 107, 17011, -1, 0};
        actionTable[899] = new short[]{162, 17742, -1, 0};
        actionTable[900] = new short[]{-1, -32353};
        actionTable[901] = new short[]{162, 17744, -1, 0};
        actionTable[902] = new short[]{162, 17746, -1, 0};
        actionTable[903] = new short[]{-1, -32352};
        actionTable[904] = new short[]{162, 17748, -1, 0};
        actionTable[905] = new short[]{107, 17750, -1, 0};
        actionTable[906] = new short[]{13, 17752, -1, 0};
        actionTable[907] = new short[]{163, 17753, -1, 0};
        actionTable[908] = new short[]{164, 17755, -1, 0};
        actionTable[909] = new short[]{-1, -32351};
        actionTable[910] = new short[]{2, 17758, 10, 16567, 126, 16566, 147, 16565, -1, 0};
        actionTable[911] = new short[]{162, 17759, -1, 0};
        actionTable[912] = new short[]{-1, -32350};
        actionTable[913] = new short[]{2, 17762, 10, 16567, 126, 16566, 147, 16565, -1, 0};
        actionTable[914] = new short[]{149, 17701, 166, 17774, -1, 0};
        actionTable[915] = new short[]{166, 17764, -1, 0};
        actionTable[916] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 17770, -1, 0};
        actionTable[917] = new short[]{167, 17766, -1, 0};
        actionTable[918] = new short[]{87, 17420, 162, 17769, -1, 0};
        actionTable[919] = new short[]{162, 17768, -1, 0};
        actionTable[920] = new short[]{87, 17420, 162, 17773, -1, 0};
        actionTable[921] = new short[]{162, 17772, -1, 0};
        actionTable[922] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 17780, -1, 0};
        actionTable[923] = new short[]{167, 17776, -1, 0};
        actionTable[924] = new short[]{87, 17420, 162, 17779, -1, 0};
        actionTable[925] = new short[]{162, 17778, -1, 0};
        actionTable[926] = new short[]{87, 17420, 162, 17783, -1, 0};
        actionTable[927] = new short[]{162, 17782, -1, 0};
        actionTable[928] = new short[]{2, 17785, 10, 16567, 52, 17810, 126, 16566, 147, 16565, -1, 0};
        actionTable[929] = new short[]{149, 17701, 163, 17807, 166, 17797, -1, 0};
        actionTable[930] = new short[]{166, 17787, -1, 0};
        actionTable[931] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 17793, -1, 0};
        actionTable[932] = new short[]{167, 17789, -1, 0};
        actionTable[933] = new short[]{87, 17420, 162, 17792, -1, 0};
        actionTable[934] = new short[]{162, 17791, -1, 0};
        actionTable[935] = new short[]{87, 17420, 162, 17796, -1, 0};
        actionTable[936] = new short[]{162, 17795, -1, 0};
        actionTable[937] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 17803, -1, 0};
        actionTable[938] = new short[]{167, 17799, -1, 0};
        actionTable[939] = new short[]{87, 17420, 162, 17802, -1, 0};
        actionTable[940] = new short[]{162, 17801, -1, 0};
        actionTable[941] = new short[]{87, 17420, 162, 17806, -1, 0};
        actionTable[942] = new short[]{162, 17805, -1, 0};
        actionTable[943] = new short[]{-1, -32349};
        actionTable[944] = new short[]{164, 17809, -1, 0};
        actionTable[945] = new short[]{-1, -32348};
        actionTable[946] = new short[]{107, 17811, -1, 0};
        actionTable[947] = new short[]{13, 17813, -1, 0};
        actionTable[948] = new short[]{163, 17814, -1, 0};
        actionTable[949] = new short[]{164, 17816, -1, 0};
        actionTable[950] = new short[]{-1, -32347};
        actionTable[951] = new short[]{2, 17819, 10, 16567, 126, 16566, 147, 16565, -1, 0};
        actionTable[952] = new short[]{162, 17820, -1, 0};
        actionTable[953] = new short[]{-1, -32346};
        actionTable[954] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 23, 17879, 36, 16573, 45, 17822, 50, 16574, 59, 16575, 166, 16585, -1, 0};
        actionTable[955] = new short[]{2, 17824, 10, 16567, 126, 16566, 147, 16565, -1, 0};
        actionTable[956] = new short[]{149, 17701, 166, 17836, -1, 0};
        actionTable[957] = new short[]{166, 17826, -1, 0};
        actionTable[958] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 17832, -1, 0};
        actionTable[959] = new short[]{167, 17828, -1, 0};
        actionTable[960] = new short[]{87, 17420, 162, 17831, -1, 0};
        actionTable[961] = new short[]{162, 17830, -1, 0};
        actionTable[962] = new short[]{87, 17420, 162, 17835, -1, 0};
        actionTable[963] = new short[]{162, 17834, -1, 0};
        actionTable[964] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 17842, -1, 0};
        actionTable[965] = new short[]{167, 17838, -1, 0};
        actionTable[966] = new short[]{87, 17420, 162, 17841, -1, 0};
        actionTable[967] = new short[]{162, 17840, -1, 0};
        actionTable[968] = new short[]{87, 17420, 162, 17845, -1, 0};
        actionTable[969] = new short[]{162, 17844, -1, 0};
        actionTable[970] = new short[]{2, 17847, 10, 16567, 52, 17872, 126, 16566, 147, 16565, -1, 0};
        actionTable[971] = new short[]{149, 17701, 163, 17869, 166, 17859, -1, 0};
        actionTable[972] = new short[]{166, 17849, -1, 0};
        actionTable[973] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 17855, -1, 0};
        actionTable[974] = new short[]{167, 17851, -1, 0};
        actionTable[975] = new short[]{87, 17420, 162, 17854, -1, 0};
        actionTable[976] = new short[]{162, 17853, -1, 0};
        actionTable[977] = new short[]{87, 17420, 162, 17858, -1, 0};
        actionTable[978] = new short[]{162, 17857, -1, 0};
        actionTable[979] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 17865, -1, 0};
        actionTable[980] = new short[]{167, 17861, -1, 0};
        actionTable[981] = new short[]{87, 17420, 162, 17864, -1, 0};
        actionTable[982] = new short[]{162, 17863, -1, 0};
        actionTable[983] = new short[]{87, 17420, 162, 17868, -1, 0};
        actionTable[984] = new short[]{162, 17867, -1, 0};
        actionTable[985] = new short[]{164, 17871, -1, 0};
        actionTable[986] = new short[]{107, 17873, -1, 0};
        actionTable[987] = new short[]{13, 17875, -1, 0};
        actionTable[988] = new short[]{163, 17876, -1, 0};
        actionTable[989] = new short[]{164, 17878, -1, 0};
        actionTable[990] = new short[]{2, 17881, 10, 16567, 126, 16566, 147, 16565, -1, 0};
        actionTable[991] = new short[]{162, 17882, -1, 0};
        actionTable[992] = new short[]{2, 17885, 10, 16567, 126, 16566, 147, 16565, -1, 0};
        actionTable[993] = new short[]{149, 17701, 166, 17897, -1, 0};
        actionTable[994] = new short[]{166, 17887, -1, 0};
        actionTable[995] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 17893, -1, 0};
        actionTable[996] = new short[]{167, 17889, -1, 0};
        actionTable[997] = new short[]{87, 17420, 162, 17892, -1, 0};
        actionTable[998] = new short[]{162, 17891, -1, 0};
        actionTable[999] = new short[]{87, 17420, 162, 17896, -1, 0};
        actionTable[1000] = new short[]{162, 17895, -1, 0};
        actionTable[1001] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 17903, -1, 0};
        actionTable[1002] = new short[]{167, 17899, -1, 0};
        actionTable[1003] = new short[]{87, 17420, 162, 17902, -1, 0};
        actionTable[1004] = new short[]{162, 17901, -1, 0};
        actionTable[1005] = new short[]{87, 17420, 162, 17906, -1, 0};
        actionTable[1006] = new short[]{162, 17905, -1, 0};
        actionTable[1007] = new short[]{2, 17908, 10, 16567, 52, 17933, 126, 16566, 147, 16565, -1, 0};
        actionTable[1008] = new short[]{149, 17701, 163, 17930, 166, 17920, -1, 0};
        actionTable[1009] = new short[]{166, 17910, -1, 0};
        actionTable[1010] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 17916, -1, 0};
        actionTable[1011] = new short[]{167, 17912, -1, 0};
        actionTable[1012] = new short[]{87, 17420, 162, 17915, -1, 0};
        actionTable[1013] = new short[]{162, 17914, -1, 0};
        actionTable[1014] = new short[]{87, 17420, 162, 17919, -1, 0};
        actionTable[1015] = new short[]{162, 17918, -1, 0};
        actionTable[1016] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 17926, -1, 0};
        actionTable[1017] = new short[]{167, 17922, -1, 0};
        actionTable[1018] = new short[]{87, 17420, 162, 17925, -1, 0};
        actionTable[1019] = new short[]{162, 17924, -1, 0};
        actionTable[1020] = new short[]{87, 17420, 162, 17929, -1, 0};
        actionTable[1021] = new short[]{162, 17928, -1, 0};
        actionTable[1022] = new short[]{-1, -32345};
        actionTable[1023] = new short[]{164, 17932, -1, 0};
        actionTable[1024] = new short[]{-1, -32344};
        actionTable[1025] = new short[]{107, 17934, -1, 0};
        actionTable[1026] = new short[]{13, 17936, -1, 0};
        actionTable[1027] = new short[]{163, 17937, -1, 0};
        actionTable[1028] = new short[]{164, 17939, -1, 0};
        actionTable[1029] = new short[]{-1, -32343};
        actionTable[1030] = new short[]{2, 17942, 10, 16567, 126, 16566, 147, 16565, -1, 0};
        actionTable[1031] = new short[]{162, 17943, -1, 0};
        actionTable[1032] = new short[]{-1, -32342};
        actionTable[1033] = new short[]{-1, -32341};
        actionTable[1034] = new short[]{162, 17946, -1, -32340};
        actionTable[1035] = new short[]{-1, -32368};
        actionTable[1036] = new short[]{2, 16578, 36, 17435, -1, 0};
        actionTable[1037] = new short[]{165, 17949, -1, -32339};
        actionTable[1038] = new short[]{2, 16578, 36, 17429, -1, 0};
        actionTable[1039] = new short[]{162, 17952, -1, -32340};
        actionTable[1040] = new short[]{162, 17954, -1, -32338};
        actionTable[1041] = new short[]{-1, -32340};
        actionTable[1042] = new short[]{2, 17968, 29, 17966, 38, 17967, 107, 17011, -1, 0};
        actionTable[1043] = new short[]{150, 17957, -1, 0};
        actionTable[1044] = new short[]{-1, -32337};
        actionTable[1045] = new short[]{165, 17960, -1, -32336};
        actionTable[1046] = new short[]{-1, -32335};
        actionTable[1047] = new short[]{-1, -32334};
        actionTable[1048] = new short[]{29, 17966, 38, 17967, 107, 17011, -1, 0};
        actionTable[1049] = new short[]{2, 17965, -1, 0};
        actionTable[1050] = new short[]{-1, -32333};
        actionTable[1051] = new short[]{-1, -32332};
        actionTable[1052] = new short[]{-1, -32331};
        actionTable[1053] = new short[]{2, 17970, -1, 0};
        actionTable[1054] = new short[]{-1, -32330};
        actionTable[1055] = new short[]{162, 17974, -1, -32340};
        actionTable[1056] = new short[]{162, 17976, -1, -32338};
        actionTable[1057] = new short[]{162, 17979, -1, -32338};
        actionTable[1058] = new short[]{162, 17981, -1, -32329};
        actionTable[1059] = new short[]{-1, -32338};
        actionTable[1060] = new short[]{2, 17983, -1, 0};
        actionTable[1061] = new short[]{114, 18003, 163, 17987, -1, 0};
        actionTable[1062] = new short[]{163, 17987, -1, 0};
        actionTable[1063] = new short[]{162, 17986, -1, -32328};
        actionTable[1064] = new short[]{-1, -32327};
        actionTable[1065] = new short[]{2, 17995, 107, 17011, 164, 18002, -1, 0};
        actionTable[1066] = new short[]{164, 17989, -1, 0};
        actionTable[1067] = new short[]{-1, -32326};
        actionTable[1068] = new short[]{165, 17992, -1, -32325};
        actionTable[1069] = new short[]{-1, -32324};
        actionTable[1070] = new short[]{2, 17995, 107, 17011, -1, 0};
        actionTable[1071] = new short[]{-1, -32323};
        actionTable[1072] = new short[]{108, 17996, -1, -32322};
        actionTable[1073] = new short[]{-1, -32321};
        actionTable[1074] = new short[]{2, 17999, 107, 17011, -1, 0};
        actionTable[1075] = new short[]{108, 18000, -1, -32320};
        actionTable[1076] = new short[]{-1, -32319};
        actionTable[1077] = new short[]{-1, -32318};
        actionTable[1078] = new short[]{3, 18004, -1, 0};
        actionTable[1079] = new short[]{-1, -32317};
        actionTable[1080] = new short[]{162, 18006, -1, -32316};
        actionTable[1081] = new short[]{-1, -32328};
        actionTable[1082] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 45, 18008, 50, 16574, 59, 16575, 166, 16585, -1, 0};
        actionTable[1083] = new short[]{2, 18010, 10, 16567, 126, 16566, 147, 16565, -1, 0};
        actionTable[1084] = new short[]{149, 17955, 166, 18022, -1, 0};
        actionTable[1085] = new short[]{166, 18012, -1, 0};
        actionTable[1086] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18018, -1, 0};
        actionTable[1087] = new short[]{167, 18014, -1, 0};
        actionTable[1088] = new short[]{87, 17420, 162, 18017, -1, 0};
        actionTable[1089] = new short[]{162, 18016, -1, 0};
        actionTable[1090] = new short[]{-1, -32315};
        actionTable[1091] = new short[]{-1, -32314};
        actionTable[1092] = new short[]{87, 17420, 162, 18021, -1, 0};
        actionTable[1093] = new short[]{162, 18020, -1, 0};
        actionTable[1094] = new short[]{-1, -32313};
        actionTable[1095] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18028, -1, 0};
        actionTable[1096] = new short[]{167, 18024, -1, 0};
        actionTable[1097] = new short[]{87, 17420, 162, 18027, -1, 0};
        actionTable[1098] = new short[]{162, 18026, -1, 0};
        actionTable[1099] = new short[]{87, 17420, 162, 18031, -1, 0};
        actionTable[1100] = new short[]{162, 18030, -1, 0};
        actionTable[1101] = new short[]{-1, -32312};
        actionTable[1102] = new short[]{2, 18033, 10, 16567, 126, 16566, 147, 16565, -1, 0};
        actionTable[1103] = new short[]{149, 17955, 166, 18045, -1, 0};
        actionTable[1104] = new short[]{166, 18035, -1, 0};
        actionTable[1105] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18041, -1, 0};
        actionTable[1106] = new short[]{167, 18037, -1, 0};
        actionTable[1107] = new short[]{87, 17420, 162, 18040, -1, 0};
        actionTable[1108] = new short[]{162, 18039, -1, 0};
        actionTable[1109] = new short[]{87, 17420, 162, 18044, -1, 0};
        actionTable[1110] = new short[]{162, 18043, -1, 0};
        actionTable[1111] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18051, -1, 0};
        actionTable[1112] = new short[]{167, 18047, -1, 0};
        actionTable[1113] = new short[]{87, 17420, 162, 18050, -1, 0};
        actionTable[1114] = new short[]{162, 18049, -1, 0};
        actionTable[1115] = new short[]{87, 17420, 162, 18054, -1, 0};
        actionTable[1116] = new short[]{162, 18053, -1, 0};
        actionTable[1117] = new short[]{-1, -32311};
        actionTable[1118] = new short[]{2, 18062, -1, 0};
        actionTable[1119] = new short[]{162, 18058, -1, 0};
        actionTable[1120] = new short[]{-1, -32310};
        actionTable[1121] = new short[]{-1, -32309};
        actionTable[1122] = new short[]{2, 18062, -1, -32308};
        actionTable[1123] = new short[]{-1, -32307};
        actionTable[1124] = new short[]{107, 18063, -1, 0};
        actionTable[1125] = new short[]{13, 18065, -1, 0};
        actionTable[1126] = new short[]{-1, -32306};
        actionTable[1127] = new short[]{10, 16567, 126, 16566, 147, 16565, -1, -32305};
        actionTable[1128] = new short[]{2, 18070, 10, 16567, 52, 18128, 126, 16566, 147, 16565, -1, 0};
        actionTable[1129] = new short[]{162, 18069, -1, 0};
        actionTable[1130] = new short[]{-1, -32304};
        actionTable[1131] = new short[]{11, 16580, 106, -32726, 108, 16444, 115, 16581, 145, 18077, 149, 17397, 163, 18071, 166, 18087, -1, -32743};
        actionTable[1132] = new short[]{164, 18073, -1, 0};
        actionTable[1133] = new short[]{108, 18074, -1, -32303};
        actionTable[1134] = new short[]{162, 18076, -1, 0};
        actionTable[1135] = new short[]{162, 18079, -1, 0};
        actionTable[1136] = new short[]{-1, -32303};
        actionTable[1137] = new short[]{166, 18081, -1, 0};
        actionTable[1138] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18085, -1, 0};
        actionTable[1139] = new short[]{167, 18083, -1, 0};
        actionTable[1140] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18091, -1, 0};
        actionTable[1141] = new short[]{167, 18089, -1, 0};
        actionTable[1142] = new short[]{87, 17420, -1, -32302};
        actionTable[1143] = new short[]{-1, -32407};
        actionTable[1144] = new short[]{106, 18094, -1, 0};
        actionTable[1145] = new short[]{2, 18095, 52, 18118, -1, 0};
        actionTable[1146] = new short[]{11, 16572, 145, 18102, 149, 17397, 163, 18096, 166, 18112, -1, -32692};
        actionTable[1147] = new short[]{164, 18098, -1, 0};
        actionTable[1148] = new short[]{108, 18099, -1, -32301};
        actionTable[1149] = new short[]{162, 18101, -1, 0};
        actionTable[1150] = new short[]{-1, -32300};
        actionTable[1151] = new short[]{162, 18104, -1, 0};
        actionTable[1152] = new short[]{-1, -32301};
        actionTable[1153] = new short[]{166, 18106, -1, 0};
        actionTable[1154] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18110, -1, 0};
        actionTable[1155] = new short[]{167, 18108, -1, 0};
        actionTable[1156] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18116, -1, 0};
        actionTable[1157] = new short[]{167, 18114, -1, 0};
        actionTable[1158] = new short[]{107, 18119, -1, 0};
        actionTable[1159] = new short[]{13, 18121, -1, 0};
        actionTable[1160] = new short[]{145, 18125, 163, 18122, -1, 0};
        actionTable[1161] = new short[]{164, 18124, -1, 0};
        actionTable[1162] = new short[]{-1, -32299};
        actionTable[1163] = new short[]{162, 18127, -1, 0};
        actionTable[1164] = new short[]{107, 18129, -1, 0};
        actionTable[1165] = new short[]{13, 18131, -1, 0};
        actionTable[1166] = new short[]{145, 18135, 163, 18132, -1, 0};
        actionTable[1167] = new short[]{164, 18134, -1, 0};
        actionTable[1168] = new short[]{-1, -32298};
        actionTable[1169] = new short[]{162, 18137, -1, 0};
        actionTable[1170] = new short[]{11, 16580, 115, 16581, 149, 16557, 166, 18139, -1, -32726};
        actionTable[1171] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18145, -1, 0};
        actionTable[1172] = new short[]{167, 18141, -1, 0};
        actionTable[1173] = new short[]{-1, -32297};
        actionTable[1174] = new short[]{2, 18153, 10, 16567, 126, 16566, 147, 16565, -1, 0};
        actionTable[1175] = new short[]{162, 18152, -1, 0};
        actionTable[1176] = new short[]{-1, -32296};
        actionTable[1177] = new short[]{11, 16580, 106, -32726, 108, 16444, 115, 16581, 149, 16557, 163, 18154, -1, -32743};
        actionTable[1178] = new short[]{164, 18156, -1, 0};
        actionTable[1179] = new short[]{-1, -32295};
        actionTable[1180] = new short[]{106, 18158, -1, 0};
        actionTable[1181] = new short[]{2, 18159, -1, 0};
        actionTable[1182] = new short[]{11, 16572, 149, 16557, 163, 18160, -1, -32692};
        actionTable[1183] = new short[]{164, 18162, -1, 0};
        actionTable[1184] = new short[]{-1, -32294};
        actionTable[1185] = new short[]{2, 18165, 10, 16567, 126, 16566, 147, 16565, -1, 0};
        actionTable[1186] = new short[]{11, 16580, 115, 16581, 149, 17397, 166, 18173, -1, -32726};
        actionTable[1187] = new short[]{166, 18167, -1, 0};
        actionTable[1188] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18171, -1, 0};
        actionTable[1189] = new short[]{167, 18169, -1, 0};
        actionTable[1190] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18177, -1, 0};
        actionTable[1191] = new short[]{167, 18175, -1, 0};
        actionTable[1192] = new short[]{106, 18180, -1, 0};
        actionTable[1193] = new short[]{2, 18181, -1, 0};
        actionTable[1194] = new short[]{11, 16572, 149, 17397, 166, 18189, -1, -32692};
        actionTable[1195] = new short[]{166, 18183, -1, 0};
        actionTable[1196] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18187, -1, 0};
        actionTable[1197] = new short[]{167, 18185, -1, 0};
        actionTable[1198] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18193, -1, 0};
        actionTable[1199] = new short[]{167, 18191, -1, 0};
        actionTable[1200] = new short[]{2, 18196, -1, 0};
        actionTable[1201] = new short[]{162, 18201, -1, -32293};
        actionTable[1202] = new short[]{-1, -32754};
        actionTable[1203] = new short[]{162, 18203, -1, -32292};
        actionTable[1204] = new short[]{-1, -32293};
        actionTable[1205] = new short[]{162, 18206, -1, -32292};
        actionTable[1206] = new short[]{162, 18208, -1, -32291};
        actionTable[1207] = new short[]{-1, -32292};
        actionTable[1208] = new short[]{162, 18212, -1, -32292};
        actionTable[1209] = new short[]{162, 18214, -1, -32291};
        actionTable[1210] = new short[]{162, 18217, -1, -32291};
        actionTable[1211] = new short[]{162, 18219, -1, -32290};
        actionTable[1212] = new short[]{-1, -32291};
        actionTable[1213] = new short[]{2, 18221, -1, 0};
        actionTable[1214] = new short[]{162, 18226, -1, -32289};
        actionTable[1215] = new short[]{-1, -32375};
        actionTable[1216] = new short[]{162, 18228, -1, -32288};
        actionTable[1217] = new short[]{-1, -32289};
        actionTable[1218] = new short[]{162, 18231, -1, -32288};
        actionTable[1219] = new short[]{162, 18233, -1, -32287};
        actionTable[1220] = new short[]{-1, -32288};
        actionTable[1221] = new short[]{162, 18237, -1, -32288};
        actionTable[1222] = new short[]{162, 18239, -1, -32287};
        actionTable[1223] = new short[]{162, 18242, -1, -32287};
        actionTable[1224] = new short[]{162, 18244, -1, -32286};
        actionTable[1225] = new short[]{-1, -32287};
        actionTable[1226] = new short[]{2, 18246, -1, 0};
        actionTable[1227] = new short[]{162, 18251, -1, -32340};
        actionTable[1228] = new short[]{162, 18253, -1, -32338};
        actionTable[1229] = new short[]{162, 18256, -1, -32338};
        actionTable[1230] = new short[]{162, 18258, -1, -32329};
        actionTable[1231] = new short[]{162, 18262, -1, -32338};
        actionTable[1232] = new short[]{162, 18264, -1, -32329};
        actionTable[1233] = new short[]{162, 18267, -1, -32329};
        actionTable[1234] = new short[]{162, 18269, -1, -32285};
        actionTable[1235] = new short[]{-1, -32329};
        actionTable[1236] = new short[]{2, 18271, -1, 0};
        actionTable[1237] = new short[]{162, 18274, -1, -32316};
        actionTable[1238] = new short[]{162, 18276, -1, -32284};
        actionTable[1239] = new short[]{-1, -32316};
        actionTable[1240] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 45, 18278, 50, 16574, 59, 16575, 166, 16585, -1, 0};
        actionTable[1241] = new short[]{2, 18280, 10, 16567, 126, 16566, 147, 16565, -1, 0};
        actionTable[1242] = new short[]{149, 17955, 166, 18292, -1, 0};
        actionTable[1243] = new short[]{166, 18282, -1, 0};
        actionTable[1244] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18288, -1, 0};
        actionTable[1245] = new short[]{167, 18284, -1, 0};
        actionTable[1246] = new short[]{87, 17420, 162, 18287, -1, 0};
        actionTable[1247] = new short[]{162, 18286, -1, 0};
        actionTable[1248] = new short[]{87, 17420, 162, 18291, -1, 0};
        actionTable[1249] = new short[]{162, 18290, -1, 0};
        actionTable[1250] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18298, -1, 0};
        actionTable[1251] = new short[]{167, 18294, -1, 0};
        actionTable[1252] = new short[]{87, 17420, 162, 18297, -1, 0};
        actionTable[1253] = new short[]{162, 18296, -1, 0};
        actionTable[1254] = new short[]{87, 17420, 162, 18301, -1, 0};
        actionTable[1255] = new short[]{162, 18300, -1, 0};
        actionTable[1256] = new short[]{2, 18303, 10, 16567, 126, 16566, 147, 16565, -1, 0};
        actionTable[1257] = new short[]{149, 17955, 166, 18315, -1, 0};
        actionTable[1258] = new short[]{166, 18305, -1, 0};
        actionTable[1259] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18311, -1, 0};
        actionTable[1260] = new short[]{167, 18307, -1, 0};
        actionTable[1261] = new short[]{87, 17420, 162, 18310, -1, 0};
        actionTable[1262] = new short[]{162, 18309, -1, 0};
        actionTable[1263] = new short[]{87, 17420, 162, 18314, -1, 0};
        actionTable[1264] = new short[]{162, 18313, -1, 0};
        actionTable[1265] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18321, -1, 0};
        actionTable[1266] = new short[]{167, 18317, -1, 0};
        actionTable[1267] = new short[]{87, 17420, 162, 18320, -1, 0};
        actionTable[1268] = new short[]{162, 18319, -1, 0};
        actionTable[1269] = new short[]{87, 17420, 162, 18324, -1, 0};
        actionTable[1270] = new short[]{162, 18323, -1, 0};
        actionTable[1271] = new short[]{-1, -32283};
        actionTable[1272] = new short[]{162, 18328, -1, 0};
        actionTable[1273] = new short[]{-1, -32282};
        actionTable[1274] = new short[]{2, 18401, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 21, 18542, 22, 18535, 23, 18412, 24, 17600, 27, 18590, 28, 17593, 36,
                16573, 45, 18428, 50, 16574, 51, 18485, 59, 16575, 61, 18460, 74, 18510, 166, 16585, -1, 0};
        actionTable[1275] = new short[]{2, 18333, 10, 16567, 37, 17494, 52, 18391, 126, 16566, 147, 16565, -1, 0};
        actionTable[1276] = new short[]{162, 18332, -1, 0};
        actionTable[1277] = new short[]{11, 16580, 106, -32726, 108, 16444, 115, 16581, 145, 18340, 149, 17397, 163, 18334, 166, 18350, -1, -32743};
        actionTable[1278] = new short[]{164, 18336, -1, 0};
        actionTable[1279] = new short[]{108, 18337, -1, -32303};
        actionTable[1280] = new short[]{162, 18339, -1, 0};
        actionTable[1281] = new short[]{162, 18342, -1, 0};
        actionTable[1282] = new short[]{166, 18344, -1, 0};
        actionTable[1283] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18348, -1, 0};
        actionTable[1284] = new short[]{167, 18346, -1, 0};
        actionTable[1285] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18354, -1, 0};
        actionTable[1286] = new short[]{167, 18352, -1, 0};
        actionTable[1287] = new short[]{106, 18357, -1, 0};
        actionTable[1288] = new short[]{2, 18358, 52, 18381, -1, 0};
        actionTable[1289] = new short[]{11, 16572, 145, 18365, 149, 17397, 163, 18359, 166, 18375, -1, -32692};
        actionTable[1290] = new short[]{164, 18361, -1, 0};
        actionTable[1291] = new short[]{108, 18362, -1, -32301};
        actionTable[1292] = new short[]{162, 18364, -1, 0};
        actionTable[1293] = new short[]{162, 18367, -1, 0};
        actionTable[1294] = new short[]{166, 18369, -1, 0};
        actionTable[1295] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18373, -1, 0};
        actionTable[1296] = new short[]{167, 18371, -1, 0};
        actionTable[1297] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18379, -1, 0};
        actionTable[1298] = new short[]{167, 18377, -1, 0};
        actionTable[1299] = new short[]{107, 18382, -1, 0};
        actionTable[1300] = new short[]{13, 18384, -1, 0};
        actionTable[1301] = new short[]{145, 18388, 163, 18385, -1, 0};
        actionTable[1302] = new short[]{164, 18387, -1, 0};
        actionTable[1303] = new short[]{162, 18390, -1, 0};
        actionTable[1304] = new short[]{107, 18392, -1, 0};
        actionTable[1305] = new short[]{13, 18394, -1, 0};
        actionTable[1306] = new short[]{145, 18398, 163, 18395, -1, 0};
        actionTable[1307] = new short[]{164, 18397, -1, 0};
        actionTable[1308] = new short[]{162, 18400, -1, 0};
        actionTable[1309] = new short[]{11, 16580, 115, 16581, 149, 16557, 166, 18402, -1, -32726};
        actionTable[1310] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18408, -1, 0};
        actionTable[1311] = new short[]{167, 18404, -1, 0};
        actionTable[1312] = new short[]{2, 18416, 10, 16567, 126, 16566, 147, 16565, -1, 0};
        actionTable[1313] = new short[]{162, 18415, -1, 0};
        actionTable[1314] = new short[]{11, 16580, 106, -32726, 108, 16444, 115, 16581, 149, 16557, 163, 18417, -1, -32743};
        actionTable[1315] = new short[]{164, 18419, -1, 0};
        actionTable[1316] = new short[]{106, 18421, -1, 0};
        actionTable[1317] = new short[]{2, 18422, -1, 0};
        actionTable[1318] = new short[]{11, 16572, 149, 16557, 163, 18423, -1, -32692};
        actionTable[1319] = new short[]{164, 18425, -1, 0};
        actionTable[1320] = new short[]{-1, -32281};
        actionTable[1321] = new short[]{2, 18430, 10, 16567, 126, 16566, 147, 16565, -1, 0};
        actionTable[1322] = new short[]{11, 16580, 115, 16581, 149, 17397, 166, 18438, -1, -32726};
        actionTable[1323] = new short[]{166, 18432, -1, 0};
        actionTable[1324] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18436, -1, 0};
        actionTable[1325] = new short[]{167, 18434, -1, 0};
        actionTable[1326] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18442, -1, 0};
        actionTable[1327] = new short[]{167, 18440, -1, 0};
        actionTable[1328] = new short[]{106, 18445, -1, 0};
        actionTable[1329] = new short[]{2, 18446, -1, 0};
        actionTable[1330] = new short[]{11, 16572, 149, 17397, 166, 18454, -1, -32692};
        actionTable[1331] = new short[]{166, 18448, -1, 0};
        actionTable[1332] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18452, -1, 0};
        actionTable[1333] = new short[]{167, 18450, -1, 0};
        actionTable[1334] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18458, -1, 0};
        actionTable[1335] = new short[]{167, 18456, -1, 0};
        actionTable[1336] = new short[]{2, 18461, -1, 0};
        actionTable[1337] = new short[]{162, 18466, -1, -32293};
        actionTable[1338] = new short[]{162, 18468, -1, -32292};
        actionTable[1339] = new short[]{162, 18471, -1, -32292};
        actionTable[1340] = new short[]{162, 18473, -1, -32291};
        actionTable[1341] = new short[]{162, 18477, -1, -32292};
        actionTable[1342] = new short[]{162, 18479, -1, -32291};
        actionTable[1343] = new short[]{162, 18482, -1, -32291};
        actionTable[1344] = new short[]{162, 18484, -1, -32290};
        actionTable[1345] = new short[]{2, 18486, -1, 0};
        actionTable[1346] = new short[]{162, 18491, -1, -32289};
        actionTable[1347] = new short[]{162, 18493, -1, -32288};
        actionTable[1348] = new short[]{162, 18496, -1, -32288};
        actionTable[1349] = new short[]{162, 18498, -1, -32287};
        actionTable[1350] = new short[]{162, 18502, -1, -32288};
        actionTable[1351] = new short[]{162, 18504, -1, -32287};
        actionTable[1352] = new short[]{162, 18507, -1, -32287};
        actionTable[1353] = new short[]{162, 18509, -1, -32286};
        actionTable[1354] = new short[]{2, 18511, -1, 0};
        actionTable[1355] = new short[]{162, 18516, -1, -32340};
        actionTable[1356] = new short[]{162, 18518, -1, -32338};
        actionTable[1357] = new short[]{162, 18521, -1, -32338};
        actionTable[1358] = new short[]{162, 18523, -1, -32329};
        actionTable[1359] = new short[]{162, 18527, -1, -32338};
        actionTable[1360] = new short[]{162, 18529, -1, -32329};
        actionTable[1361] = new short[]{162, 18532, -1, -32329};
        actionTable[1362] = new short[]{162, 18534, -1, -32285};
        actionTable[1363] = new short[]{2, 18536, -1, 0};
        actionTable[1364] = new short[]{162, 18539, -1, -32316};
        actionTable[1365] = new short[]{162, 18541, -1, -32284};
        actionTable[1366] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 45, 18543, 50, 16574, 59, 16575, 166, 16585, -1, 0};
        actionTable[1367] = new short[]{2, 18545, 10, 16567, 126, 16566, 147, 16565, -1, 0};
        actionTable[1368] = new short[]{149, 17955, 166, 18557, -1, 0};
        actionTable[1369] = new short[]{166, 18547, -1, 0};
        actionTable[1370] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18553, -1, 0};
        actionTable[1371] = new short[]{167, 18549, -1, 0};
        actionTable[1372] = new short[]{87, 17420, 162, 18552, -1, 0};
        actionTable[1373] = new short[]{162, 18551, -1, 0};
        actionTable[1374] = new short[]{87, 17420, 162, 18556, -1, 0};
        actionTable[1375] = new short[]{162, 18555, -1, 0};
        actionTable[1376] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18563, -1, 0};
        actionTable[1377] = new short[]{167, 18559, -1, 0};
        actionTable[1378] = new short[]{87, 17420, 162, 18562, -1, 0};
        actionTable[1379] = new short[]{162, 18561, -1, 0};
        actionTable[1380] = new short[]{87, 17420, 162, 18566, -1, 0};
        actionTable[1381] = new short[]{162, 18565, -1, 0};
        actionTable[1382] = new short[]{2, 18568, 10, 16567, 126, 16566, 147, 16565, -1, 0};
        actionTable[1383] = new short[]{149, 17955, 166, 18580, -1, 0};
        actionTable[1384] = new short[]{166, 18570, -1, 0};
        actionTable[1385] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18576, -1, 0};
        actionTable[1386] = new short[]{167, 18572, -1, 0};
        actionTable[1387] = new short[]{87, 17420, 162, 18575, -1, 0};
        actionTable[1388] = new short[]{162, 18574, -1, 0};
        actionTable[1389] = new short[]{87, 17420, 162, 18579, -1, 0};
        actionTable[1390] = new short[]{162, 18578, -1, 0};
        actionTable[1391] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18586, -1, 0};
        actionTable[1392] = new short[]{167, 18582, -1, 0};
        actionTable[1393] = new short[]{87, 17420, 162, 18585, -1, 0};
        actionTable[1394] = new short[]{162, 18584, -1, 0};
        actionTable[1395] = new short[]{87, 17420, 162, 18589, -1, 0};
        actionTable[1396] = new short[]{162, 18588, -1, 0};
        actionTable[1397] = new short[]{162, 18593, -1, 0};
        actionTable[1398] = new short[]{2, 18597, 10, 16567, 52, 18655, 126, 16566, 147, 16565, -1, 0};
        actionTable[1399] = new short[]{162, 18596, -1, 0};
        actionTable[1400] = new short[]{-1, -32280};
        actionTable[1401] = new short[]{11, 16580, 106, -32726, 108, 16444, 115, 16581, 145, 18604, 149, 17397, 163, 18598, 166, 18614, -1, -32743};
        actionTable[1402] = new short[]{164, 18600, -1, 0};
        actionTable[1403] = new short[]{108, 18601, -1, -32279};
        actionTable[1404] = new short[]{162, 18603, -1, 0};
        actionTable[1405] = new short[]{162, 18606, -1, 0};
        actionTable[1406] = new short[]{-1, -32279};
        actionTable[1407] = new short[]{166, 18608, -1, 0};
        actionTable[1408] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18612, -1, 0};
        actionTable[1409] = new short[]{167, 18610, -1, 0};
        actionTable[1410] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18618, -1, 0};
        actionTable[1411] = new short[]{167, 18616, -1, 0};
        actionTable[1412] = new short[]{87, 17420, -1, -32278};
        actionTable[1413] = new short[]{-1, -32302};
        actionTable[1414] = new short[]{106, 18621, -1, 0};
        actionTable[1415] = new short[]{2, 18622, 52, 18645, -1, 0};
        actionTable[1416] = new short[]{11, 16572, 145, 18629, 149, 17397, 163, 18623, 166, 18639, -1, -32692};
        actionTable[1417] = new short[]{164, 18625, -1, 0};
        actionTable[1418] = new short[]{108, 18626, -1, -32441};
        actionTable[1419] = new short[]{162, 18628, -1, 0};
        actionTable[1420] = new short[]{162, 18631, -1, 0};
        actionTable[1421] = new short[]{166, 18633, -1, 0};
        actionTable[1422] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18637, -1, 0};
        actionTable[1423] = new short[]{167, 18635, -1, 0};
        actionTable[1424] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18643, -1, 0};
        actionTable[1425] = new short[]{167, 18641, -1, 0};
        actionTable[1426] = new short[]{107, 18646, -1, 0};
        actionTable[1427] = new short[]{13, 18648, -1, 0};
        actionTable[1428] = new short[]{145, 18652, 163, 18649, -1, 0};
        actionTable[1429] = new short[]{164, 18651, -1, 0};
        actionTable[1430] = new short[]{162, 18654, -1, 0};
        actionTable[1431] = new short[]{107, 18656, -1, 0};
        actionTable[1432] = new short[]{13, 18658, -1, 0};
        actionTable[1433] = new short[]{145, 18662, 163, 18659, -1, 0};
        actionTable[1434] = new short[]{164, 18661, -1, 0};
        actionTable[1435] = new short[]{-1, -32277};
        actionTable[1436] = new short[]{162, 18664, -1, 0};
        actionTable[1437] = new short[]{-1, -32276};
        actionTable[1438] = new short[]{2, 18671, 10, 16567, 126, 16566, 147, 16565, -1, 0};
        actionTable[1439] = new short[]{162, 18670, -1, 0};
        actionTable[1440] = new short[]{-1, -32275};
        actionTable[1441] = new short[]{11, 16580, 106, -32726, 108, 16444, 115, 16581, 149, 16557, 163, 18672, -1, -32743};
        actionTable[1442] = new short[]{164, 18674, -1, 0};
        actionTable[1443] = new short[]{106, 18676, -1, 0};
        actionTable[1444] = new short[]{2, 18677, -1, 0};
        actionTable[1445] = new short[]{11, 16572, 149, 16557, 163, 18678, -1, -32692};
        actionTable[1446] = new short[]{164, 18680, -1, 0};
        actionTable[1447] = new short[]{11, 16580, 115, 16581, 149, 16557, 166, 18682, -1, -32726};
        actionTable[1448] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18688, -1, 0};
        actionTable[1449] = new short[]{167, 18684, -1, 0};
        actionTable[1450] = new short[]{-1, -32274};
        actionTable[1451] = new short[]{-1, -32273};
        actionTable[1452] = new short[]{2, 18695, 10, 16567, 126, 16566, 147, 16565, -1, 0};
        actionTable[1453] = new short[]{11, 16580, 115, 16581, 149, 17397, 166, 18703, -1, -32726};
        actionTable[1454] = new short[]{166, 18697, -1, 0};
        actionTable[1455] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18701, -1, 0};
        actionTable[1456] = new short[]{167, 18699, -1, 0};
        actionTable[1457] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18707, -1, 0};
        actionTable[1458] = new short[]{167, 18705, -1, 0};
        actionTable[1459] = new short[]{106, 18710, -1, 0};
        actionTable[1460] = new short[]{2, 18711, -1, 0};
        actionTable[1461] = new short[]{11, 16572, 149, 17397, 166, 18719, -1, -32692};
        actionTable[1462] = new short[]{166, 18713, -1, 0};
        actionTable[1463] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18717, -1, 0};
        actionTable[1464] = new short[]{167, 18715, -1, 0};
        actionTable[1465] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18723, -1, 0};
        actionTable[1466] = new short[]{167, 18721, -1, 0};
        actionTable[1467] = new short[]{2, 18726, -1, 0};
        actionTable[1468] = new short[]{162, 18731, -1, -32292};
        actionTable[1469] = new short[]{162, 18733, -1, -32291};
        actionTable[1470] = new short[]{162, 18736, -1, -32291};
        actionTable[1471] = new short[]{162, 18738, -1, -32290};
        actionTable[1472] = new short[]{162, 18742, -1, -32291};
        actionTable[1473] = new short[]{162, 18744, -1, -32290};
        actionTable[1474] = new short[]{162, 18747, -1, -32290};
        actionTable[1475] = new short[]{162, 18749, -1, -32272};
        actionTable[1476] = new short[]{-1, -32290};
        actionTable[1477] = new short[]{2, 18751, -1, 0};
        actionTable[1478] = new short[]{162, 18756, -1, -32288};
        actionTable[1479] = new short[]{162, 18758, -1, -32287};
        actionTable[1480] = new short[]{162, 18761, -1, -32287};
        actionTable[1481] = new short[]{162, 18763, -1, -32286};
        actionTable[1482] = new short[]{162, 18767, -1, -32287};
        actionTable[1483] = new short[]{162, 18769, -1, -32286};
        actionTable[1484] = new short[]{162, 18772, -1, -32286};
        actionTable[1485] = new short[]{162, 18774, -1, -32271};
        actionTable[1486] = new short[]{-1, -32286};
        actionTable[1487] = new short[]{2, 18776, -1, 0};
        actionTable[1488] = new short[]{162, 18781, -1, -32338};
        actionTable[1489] = new short[]{162, 18783, -1, -32329};
        actionTable[1490] = new short[]{162, 18786, -1, -32329};
        actionTable[1491] = new short[]{162, 18788, -1, -32285};
        actionTable[1492] = new short[]{162, 18792, -1, -32329};
        actionTable[1493] = new short[]{162, 18794, -1, -32285};
        actionTable[1494] = new short[]{162, 18797, -1, -32285};
        actionTable[1495] = new short[]{162, 18799, -1, -32270};
        actionTable[1496] = new short[]{-1, -32285};
        actionTable[1497] = new short[]{2, 18801, -1, 0};
        actionTable[1498] = new short[]{162, 18804, -1, -32284};
        actionTable[1499] = new short[]{162, 18806, -1, -32269};
        actionTable[1500] = new short[]{-1, -32284};
        actionTable[1501] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 45, 18808, 50, 16574, 59, 16575, 166, 16585, -1, 0};
        actionTable[1502] = new short[]{2, 18810, 10, 16567, 126, 16566, 147, 16565, -1, 0};
        actionTable[1503] = new short[]{149, 17955, 166, 18822, -1, 0};
        actionTable[1504] = new short[]{166, 18812, -1, 0};
        actionTable[1505] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18818, -1, 0};
        actionTable[1506] = new short[]{167, 18814, -1, 0};
        actionTable[1507] = new short[]{87, 17420, 162, 18817, -1, 0};
        actionTable[1508] = new short[]{162, 18816, -1, 0};
        actionTable[1509] = new short[]{87, 17420, 162, 18821, -1, 0};
        actionTable[1510] = new short[]{162, 18820, -1, 0};
        actionTable[1511] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18828, -1, 0};
        actionTable[1512] = new short[]{167, 18824, -1, 0};
        actionTable[1513] = new short[]{87, 17420, 162, 18827, -1, 0};
        actionTable[1514] = new short[]{162, 18826, -1, 0};
        actionTable[1515] = new short[]{87, 17420, 162, 18831, -1, 0};
        actionTable[1516] = new short[]{162, 18830, -1, 0};
        actionTable[1517] = new short[]{2, 18833, 10, 16567, 126, 16566, 147, 16565, -1, 0};
        actionTable[1518] = new short[]{149, 17955, 166, 18845, -1, 0};
        actionTable[1519] = new short[]{166, 18835, -1, 0};
        actionTable[1520] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18841, -1, 0};
        actionTable[1521] = new short[]{167, 18837, -1, 0};
        actionTable[1522] = new short[]{87, 17420, 162, 18840, -1, 0};
        actionTable[1523] = new short[]{162, 18839, -1, 0};
        actionTable[1524] = new short[]{87, 17420, 162, 18844, -1, 0};
        actionTable[1525] = new short[]{162, 18843, -1, 0};
        actionTable[1526] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 18851, -1, 0};
        actionTable[1527] = new short[]{167, 18847, -1, 0};
        actionTable[1528] = new short[]{87, 17420, 162, 18850, -1, 0};
        actionTable[1529] = new short[]{162, 18849, -1, 0};
        actionTable[1530] = new short[]{87, 17420, 162, 18854, -1, 0};
        actionTable[1531] = new short[]{162, 18853, -1, 0};
        actionTable[1532] = new short[]{-1, -32268};
        actionTable[1533] = new short[]{162, 18858, -1, 0};
        actionTable[1534] = new short[]{-1, -32267};
        actionTable[1535] = new short[]{-1, -32266};
        actionTable[1536] = new short[]{162, 18861, -1, -32289};
        actionTable[1537] = new short[]{162, 18864, -1, -32289};
        actionTable[1538] = new short[]{162, 18866, -1, -32288};
        actionTable[1539] = new short[]{162, 18870, -1, -32289};
        actionTable[1540] = new short[]{162, 18872, -1, -32288};
        actionTable[1541] = new short[]{162, 18875, -1, -32288};
        actionTable[1542] = new short[]{162, 18877, -1, -32287};
        actionTable[1543] = new short[]{2, 18879, -1, 0};
        actionTable[1544] = new short[]{166, 18880, -1, 0};
        actionTable[1545] = new short[]{167, 18881, -1, 0};
        actionTable[1546] = new short[]{-1, -32265};
        actionTable[1547] = new short[]{2, 18401, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 21, 18542, 22, 18535, 23, 18412, 24, 17600, 28, 17593, 36, 16573, 45, 18428, 50,
                16574, 51, 18485, 59, 16575, 61, 18460, 74, 18510, 112, 18884, 166, 16585, -1, 0};
        actionTable[1548] = new short[]{2, 18885, -1, 0};
        actionTable[1549] = new short[]{166, 18886, -1, 0};
        actionTable[1550] = new short[]{167, 18887, -1, 0};
        actionTable[1551] = new short[]{2, 18890, -1, 0};
        actionTable[1552] = new short[]{166, 18891, -1, 0};
        actionTable[1553] = new short[]{167, 18892, -1, 0};
        actionTable[1554] = new short[]{-1, -32264};
        actionTable[1555] = new short[]{-1, -32263};
        actionTable[1556] = new short[]{162, 18896, -1, -32293};
        actionTable[1557] = new short[]{162, 18899, -1, -32293};
        actionTable[1558] = new short[]{162, 18901, -1, -32292};
        actionTable[1559] = new short[]{162, 18905, -1, -32293};
        actionTable[1560] = new short[]{162, 18907, -1, -32292};
        actionTable[1561] = new short[]{162, 18910, -1, -32292};
        actionTable[1562] = new short[]{162, 18912, -1, -32291};
        actionTable[1563] = new short[]{21, 18542, 22, 18535, 51, 18485, 61, 18460, 74, 18510, -1, 0};
        actionTable[1564] = new short[]{-1, -32262};
        actionTable[1565] = new short[]{-1, -32261};
        actionTable[1566] = new short[]{57, 18918, -1, -32260};
        actionTable[1567] = new short[]{-1, -32259};
        actionTable[1568] = new short[]{2, 18919, 49, 18933, -1, 0};
        actionTable[1569] = new short[]{106, 18924, 108, 18920, 115, 18927, -1, -32258};
        actionTable[1570] = new short[]{106, 16569, 162, 18922, -1, 0};
        actionTable[1571] = new short[]{-1, -32257};
        actionTable[1572] = new short[]{-1, -32256};
        actionTable[1573] = new short[]{2, 18925, -1, 0};
        actionTable[1574] = new short[]{106, 18924, -1, -32258};
        actionTable[1575] = new short[]{-1, -32255};
        actionTable[1576] = new short[]{162, 18929, -1, 0};
        actionTable[1577] = new short[]{162, 18932, -1, 0};
        actionTable[1578] = new short[]{-1, -32254};
        actionTable[1579] = new short[]{162, 18935, -1, 0};
        actionTable[1580] = new short[]{-1, -32253};
        actionTable[1581] = new short[]{164, 18937, -1, 0};
        actionTable[1582] = new short[]{-1, -32252};
        actionTable[1583] = new short[]{-1, -32251};
        actionTable[1584] = new short[]{152, 18942, -1, -32250};
        actionTable[1585] = new short[]{-1, -32249};
        actionTable[1586] = new short[]{2, 18943, -1, 0};
        actionTable[1587] = new short[]{162, 18944, -1, 0};
        actionTable[1588] = new short[]{-1, -32248};
        actionTable[1589] = new short[]{14, 17362, 19, 17372, 21, 18807, 22, 18800, 25, 17371, 30, 17360, 34, 17357, 39, 17366, 41, 17361, 42, 17359, 43, 17358, 44, 17367, 46,
                17363, 49, 17364, 51, 18750, 56, 17369, 58, 17365, 60, 17368, 61, 18725, 74, 18775, 75, 16395, 86, 17370, 103, 17373, 107, 17011, 164, 18948, -1, 0};
        actionTable[1590] = new short[]{164, 18947, -1, 0};
        actionTable[1591] = new short[]{164, 18950, -1, 0};
        actionTable[1592] = new short[]{-1, -32247};
        actionTable[1593] = new short[]{2, 17037, 23, 17038, 76, 17039, 101, 18953, 102, 18957, -1, 0};
        actionTable[1594] = new short[]{114, 18954, -1, 0};
        actionTable[1595] = new short[]{13, 18956, -1, 0};
        actionTable[1596] = new short[]{-1, -32246};
        actionTable[1597] = new short[]{114, 18958, -1, 0};
        actionTable[1598] = new short[]{13, 18960, -1, 0};
        actionTable[1599] = new short[]{-1, -32245};
    }

    //fill the LALR table
    private static void initActionTableRows1600To1604()
    {// @formatter:off
        actionTable[1600] = new short[]{ -1, -32244 };
        actionTable[1601] = new short[]{ -1, -32764 };
        actionTable[1602] = new short[]{ -1, -32765 };
        actionTable[1603] = new short[]{ 14, 17362, 19, 17372, 21, 18807, 22, 18800, 25, 17371, 30, 17360, 34, 17357, 39, 17366, 41, 17361, 42, 17359, 43, 17358, 44, 17367, 46, 17363, 49, 17364, 51, 18750, 56, 17369, 58, 17365, 60, 17368, 61, 18725, 74, 18775, 75, 16395, 86, 17370, 103, 17373, 107, 18952, -1, -32766 };
        actionTable[1604] = new short[]{ -1, -32766 };
        // @formatter:on
    }

    /**
     * Declared after the methods that use it, which Java allows for static fields.
     * buildActionTable assigns it, and both constructors pass it as their last argument.
     */
    private static short[] tc;

    // Each row is a reference to a row of actionTable, so equal rows share one array.
    private static void initStateTable()
    {
        gotoTable = new short[][] { actionTable[0], actionTable[1], actionTable[2], actionTable[3], actionTable[4], actionTable[5], actionTable[6], actionTable[7], actionTable[8], actionTable[9], actionTable[9], actionTable[10], actionTable[11], actionTable[12], actionTable[13],
                actionTable[14], actionTable[15], actionTable[16], actionTable[17], actionTable[18], actionTable[19], actionTable[19], actionTable[19], actionTable[19], actionTable[19], actionTable[20], actionTable[21], actionTable[22], actionTable[23], actionTable[24],
                actionTable[25], actionTable[26], actionTable[27], actionTable[28], actionTable[29], actionTable[30], actionTable[31], actionTable[32], actionTable[33], actionTable[34], actionTable[35], actionTable[35], actionTable[35], actionTable[35], actionTable[35],
                actionTable[35], actionTable[35], actionTable[35], actionTable[35], actionTable[36], actionTable[37], actionTable[38], actionTable[39], actionTable[40], actionTable[41], actionTable[42], actionTable[43], actionTable[41], actionTable[44], actionTable[45],
                actionTable[46], actionTable[47], actionTable[48], actionTable[49], actionTable[49], actionTable[50], actionTable[50], actionTable[50], actionTable[51], actionTable[52], actionTable[53], actionTable[54], actionTable[52], actionTable[53], actionTable[55],
                actionTable[56], actionTable[57], actionTable[56], actionTable[58], actionTable[59], actionTable[52], actionTable[60], actionTable[61], actionTable[62], actionTable[63], actionTable[64], actionTable[65], actionTable[65], actionTable[66], actionTable[67],
                actionTable[68], actionTable[69], actionTable[70], actionTable[71], actionTable[72], actionTable[72], actionTable[72], actionTable[72], actionTable[73], actionTable[74], actionTable[75], actionTable[76], actionTable[77], actionTable[78], actionTable[78],
                actionTable[78], actionTable[78], actionTable[78], actionTable[78], actionTable[78], actionTable[78], actionTable[78], actionTable[78], actionTable[78], actionTable[78], actionTable[78], actionTable[78], actionTable[79], actionTable[80], actionTable[81],
                actionTable[82], actionTable[83], actionTable[84], actionTable[85], actionTable[86], actionTable[86], actionTable[56], actionTable[87], actionTable[88], actionTable[89], actionTable[63], actionTable[90], actionTable[91], actionTable[92], actionTable[93],
                actionTable[94], actionTable[95], actionTable[96], actionTable[91], actionTable[97], actionTable[91], actionTable[98], actionTable[99], actionTable[99], actionTable[99], actionTable[99], actionTable[99], actionTable[99], actionTable[100],
                actionTable[101], actionTable[52], actionTable[102], actionTable[103], actionTable[46], actionTable[104], actionTable[105], actionTable[106], actionTable[107], actionTable[46], actionTable[106], actionTable[108], actionTable[109],
                actionTable[109], actionTable[110], actionTable[111], actionTable[112], actionTable[113], actionTable[114], actionTable[115], actionTable[115], actionTable[116], actionTable[117], actionTable[118], actionTable[119], actionTable[120],
                actionTable[121], actionTable[122], actionTable[123], actionTable[119], actionTable[122], actionTable[124], actionTable[125], actionTable[125], actionTable[125], actionTable[126], actionTable[127], actionTable[128], actionTable[129],
                actionTable[129], actionTable[130], actionTable[130], actionTable[130], actionTable[130], actionTable[130], actionTable[131], actionTable[132], actionTable[132], actionTable[133], actionTable[134], actionTable[129], actionTable[129],
                actionTable[119], actionTable[135], actionTable[136], actionTable[137], actionTable[119], actionTable[138], actionTable[139], actionTable[140], actionTable[141], actionTable[142], actionTable[142], actionTable[142], actionTable[142],
                actionTable[143], actionTable[144], actionTable[145], actionTable[146], actionTable[147], actionTable[148], actionTable[149], actionTable[150], actionTable[151], actionTable[152], actionTable[153], actionTable[154], actionTable[155],
                actionTable[156], actionTable[157], actionTable[158], actionTable[159], actionTable[160], actionTable[157], actionTable[161], actionTable[162], actionTable[163], actionTable[164], actionTable[165], actionTable[164], actionTable[166],
                actionTable[167], actionTable[46], actionTable[168], actionTable[169], actionTable[170], actionTable[171], actionTable[172], actionTable[173], actionTable[174], actionTable[175], actionTable[174], actionTable[176], actionTable[174],
                actionTable[177], actionTable[174], actionTable[178], actionTable[174], actionTable[179], actionTable[174], actionTable[180], actionTable[174], actionTable[181], actionTable[174], actionTable[182], actionTable[174], actionTable[183],
                actionTable[184], actionTable[185], actionTable[186], actionTable[187], actionTable[188], actionTable[189], actionTable[190], actionTable[191], actionTable[192], actionTable[193], actionTable[194], actionTable[195], actionTable[196],
                actionTable[197], actionTable[195], actionTable[198], actionTable[199], actionTable[200], actionTable[201], actionTable[52], actionTable[202], actionTable[203], actionTable[204], actionTable[205], actionTable[206], actionTable[207],
                actionTable[208], actionTable[209], actionTable[119], actionTable[210], actionTable[211], actionTable[119], actionTable[212], actionTable[211], actionTable[213], actionTable[214], actionTable[215], actionTable[216], actionTable[217],
                actionTable[218], actionTable[219], actionTable[220], actionTable[221], actionTable[222], actionTable[203], actionTable[223], actionTable[224], actionTable[207], actionTable[225], actionTable[225], actionTable[225], actionTable[226],
                actionTable[227], actionTable[228], actionTable[229], actionTable[230], actionTable[52], actionTable[231], actionTable[232], actionTable[116], actionTable[116], actionTable[116], actionTable[116], actionTable[116], actionTable[116],
                actionTable[116], actionTable[116], actionTable[116], actionTable[116], actionTable[116], actionTable[116], actionTable[116], actionTable[116], actionTable[116], actionTable[233], actionTable[234], actionTable[46], actionTable[235],
                actionTable[236], actionTable[237], actionTable[238], actionTable[236], actionTable[239], actionTable[240], actionTable[241], actionTable[241], actionTable[241], actionTable[241], actionTable[241], actionTable[241], actionTable[241],
                actionTable[52], actionTable[242], actionTable[243], actionTable[244], actionTable[52], actionTable[242], actionTable[245], actionTable[241], actionTable[246], actionTable[247], actionTable[186], actionTable[187], actionTable[174],
                actionTable[248], actionTable[174], actionTable[249], actionTable[174], actionTable[249], actionTable[174], actionTable[249], actionTable[174], actionTable[249], actionTable[174], actionTable[249], actionTable[174], actionTable[249],
                actionTable[250], actionTable[250], actionTable[250], actionTable[174], actionTable[251], actionTable[174], actionTable[252], actionTable[119], actionTable[253], actionTable[174], actionTable[254], actionTable[255], actionTable[256],
                actionTable[257], actionTable[119], actionTable[258], actionTable[259], actionTable[260], actionTable[52], actionTable[261], actionTable[262], actionTable[263], actionTable[52], actionTable[264], actionTable[265], actionTable[266],
                actionTable[52], actionTable[267], actionTable[268], actionTable[269], actionTable[119], actionTable[270], actionTable[271], actionTable[272], actionTable[273], actionTable[274], actionTable[208], actionTable[275], actionTable[276],
                actionTable[277], actionTable[278], actionTable[278], actionTable[279], actionTable[280], actionTable[280], actionTable[280], actionTable[281], actionTable[119], actionTable[282], actionTable[283], actionTable[284], actionTable[285],
                actionTable[174], actionTable[179], actionTable[174], actionTable[180], actionTable[174], actionTable[181], actionTable[174], actionTable[182], actionTable[174], actionTable[183], actionTable[286], actionTable[272], actionTable[273],
                actionTable[287], actionTable[274], actionTable[174], actionTable[183], actionTable[288], actionTable[289], actionTable[290], actionTable[174], actionTable[180], actionTable[174], actionTable[180], actionTable[291], actionTable[292],
                actionTable[293], actionTable[294], actionTable[223], actionTable[295], actionTable[296], actionTable[297], actionTable[119], actionTable[298], actionTable[299], actionTable[300], actionTable[301], actionTable[302], actionTable[146],
                actionTable[303], actionTable[304], actionTable[305], actionTable[306], actionTable[307], actionTable[308], actionTable[309], actionTable[310], actionTable[311], actionTable[312], actionTable[313], actionTable[313], actionTable[314],
                actionTable[314], actionTable[314], actionTable[315], actionTable[316], actionTable[317], actionTable[318], actionTable[319], actionTable[320], actionTable[318], actionTable[321], actionTable[322], actionTable[323], actionTable[324],
                actionTable[325], actionTable[326], actionTable[323], actionTable[327], actionTable[46], actionTable[328], actionTable[329], actionTable[52], actionTable[330], actionTable[331], actionTable[332], actionTable[333], actionTable[334],
                actionTable[335], actionTable[336], actionTable[337], actionTable[338], actionTable[202], actionTable[339], actionTable[340], actionTable[341], actionTable[342], actionTable[340], actionTable[343], actionTable[344], actionTable[345],
                actionTable[346], actionTable[347], actionTable[348], actionTable[349], actionTable[350], actionTable[351], actionTable[352], actionTable[353], actionTable[354], actionTable[352], actionTable[355], actionTable[356], actionTable[357],
                actionTable[52], actionTable[358], actionTable[359], actionTable[359], actionTable[360], actionTable[361], actionTable[362], actionTable[363], actionTable[364], actionTable[365], actionTable[366], actionTable[52], actionTable[367],
                actionTable[174], actionTable[368], actionTable[369], actionTable[294], actionTable[370], actionTable[371], actionTable[52], actionTable[372], actionTable[373], actionTable[374], actionTable[52], actionTable[375], actionTable[52],
                actionTable[376], actionTable[377], actionTable[378], actionTable[379], actionTable[52], actionTable[380], actionTable[52], actionTable[381], actionTable[52], actionTable[382], actionTable[383], actionTable[384], actionTable[385],
                actionTable[52], actionTable[386], actionTable[52], actionTable[387], actionTable[52], actionTable[388], actionTable[389], actionTable[390], actionTable[52], actionTable[391], actionTable[392], actionTable[393], actionTable[52],
                actionTable[392], actionTable[394], actionTable[395], actionTable[396], actionTable[397], actionTable[397], actionTable[398], actionTable[398], actionTable[52], actionTable[399], actionTable[52], actionTable[400], actionTable[52],
                actionTable[401], actionTable[402], actionTable[403], actionTable[404], actionTable[402], actionTable[405], actionTable[406], actionTable[119], actionTable[407], actionTable[408], actionTable[409], actionTable[52], actionTable[410],
                actionTable[411], actionTable[411], actionTable[411], actionTable[412], actionTable[413], actionTable[414], actionTable[119], actionTable[415], actionTable[414], actionTable[416], actionTable[417], actionTable[418], actionTable[419],
                actionTable[420], actionTable[421], actionTable[422], actionTable[418], actionTable[421], actionTable[423], actionTable[424], actionTable[425], actionTable[426], actionTable[427], actionTable[428], actionTable[429], actionTable[430],
                actionTable[431], actionTable[429], actionTable[432], actionTable[433], actionTable[434], actionTable[435], actionTable[436], actionTable[437], actionTable[438], actionTable[439], actionTable[440], actionTable[441], actionTable[441],
                actionTable[442], actionTable[443], actionTable[119], actionTable[444], actionTable[413], actionTable[414], actionTable[445], actionTable[446], actionTable[447], actionTable[119], actionTable[448], actionTable[447], actionTable[449],
                actionTable[84], actionTable[450], actionTable[451], actionTable[452], actionTable[453], actionTable[454], actionTable[455], actionTable[84], actionTable[85], actionTable[84], actionTable[450], actionTable[456], actionTable[457],
                actionTable[458], actionTable[459], actionTable[460], actionTable[84], actionTable[450], actionTable[84], actionTable[461], actionTable[462], actionTable[463], actionTable[464], actionTable[465], actionTable[465], actionTable[465],
                actionTable[119], actionTable[466], actionTable[52], actionTable[467], actionTable[468], actionTable[469], actionTable[470], actionTable[471], actionTable[472], actionTable[470], actionTable[473], actionTable[474], actionTable[475],
                actionTable[476], actionTable[470], actionTable[477], actionTable[472], actionTable[470], actionTable[477], actionTable[478], actionTable[476], actionTable[470], actionTable[477], actionTable[472], actionTable[470], actionTable[477],
                actionTable[479], actionTable[470], actionTable[471], actionTable[480], actionTable[481], actionTable[482], actionTable[483], actionTable[483], actionTable[484], actionTable[484], actionTable[484], actionTable[484], actionTable[485],
                actionTable[486], actionTable[487], actionTable[486], actionTable[488], actionTable[489], actionTable[490], actionTable[491], actionTable[492], actionTable[493], actionTable[494], actionTable[493], actionTable[486], actionTable[495],
                actionTable[496], actionTable[493], actionTable[486], actionTable[273], actionTable[497], actionTable[498], actionTable[499], actionTable[273], actionTable[500], actionTable[501], actionTable[502], actionTable[503], actionTable[504],
                actionTable[119], actionTable[505], actionTable[506], actionTable[507], actionTable[508], actionTable[52], actionTable[509], actionTable[273], actionTable[510], actionTable[511], actionTable[512], actionTable[513], actionTable[52],
                actionTable[514], actionTable[273], actionTable[515], actionTable[516], actionTable[517], actionTable[518], actionTable[519], actionTable[520], actionTable[521], actionTable[522], actionTable[523], actionTable[52], actionTable[524],
                actionTable[525], actionTable[526], actionTable[527], actionTable[528], actionTable[529], actionTable[525], actionTable[530], actionTable[531], actionTable[52], actionTable[532], actionTable[533], actionTable[534], actionTable[535],
                actionTable[273], actionTable[536], actionTable[119], actionTable[537], actionTable[538], actionTable[525], actionTable[539], actionTable[540], actionTable[540], actionTable[541], actionTable[540], actionTable[540], actionTable[541],
                actionTable[541], actionTable[542], actionTable[52], actionTable[543], actionTable[525], actionTable[544], actionTable[525], actionTable[545], actionTable[546], actionTable[52], actionTable[547], actionTable[548], actionTable[549],
                actionTable[550], actionTable[551], actionTable[552], actionTable[553], actionTable[554], actionTable[555], actionTable[74], actionTable[556], actionTable[557], actionTable[52], actionTable[558], actionTable[525], actionTable[559],
                actionTable[525], actionTable[560], actionTable[561], actionTable[52], actionTable[562], actionTable[563], actionTable[564], actionTable[565], actionTable[566], actionTable[567], actionTable[568], actionTable[569], actionTable[570],
                actionTable[571], actionTable[525], actionTable[572], actionTable[573], actionTable[574], actionTable[575], actionTable[576], actionTable[52], actionTable[577], actionTable[525], actionTable[578], actionTable[579], actionTable[580],
                actionTable[581], actionTable[52], actionTable[582], actionTable[583], actionTable[584], actionTable[581], actionTable[585], actionTable[586], actionTable[587], actionTable[588], actionTable[52], actionTable[589], actionTable[525],
                actionTable[578], actionTable[590], actionTable[591], actionTable[592], actionTable[593], actionTable[591], actionTable[594], actionTable[525], actionTable[595], actionTable[596], actionTable[597], actionTable[598], actionTable[525],
                actionTable[595], actionTable[525], actionTable[599], actionTable[600], actionTable[600], actionTable[476], actionTable[601], actionTable[602], actionTable[603], actionTable[604], actionTable[525], actionTable[595], actionTable[525],
                actionTable[599], actionTable[605], actionTable[606], actionTable[525], actionTable[599], actionTable[525], actionTable[607], actionTable[608], actionTable[609], actionTable[610], actionTable[611], actionTable[612], actionTable[613],
                actionTable[614], actionTable[52], actionTable[615], actionTable[616], actionTable[617], actionTable[618], actionTable[619], actionTable[620], actionTable[621], actionTable[622], actionTable[623], actionTable[621], actionTable[624],
                actionTable[625], actionTable[52], actionTable[626], actionTable[627], actionTable[627], actionTable[628], actionTable[629], actionTable[52], actionTable[53], actionTable[52], actionTable[53], actionTable[52], actionTable[53], actionTable[52],
                actionTable[53], actionTable[52], actionTable[53], actionTable[52], actionTable[53], actionTable[52], actionTable[53], actionTable[52], actionTable[53], actionTable[52], actionTable[53], actionTable[52], actionTable[53], actionTable[47],
                actionTable[630], actionTable[631], actionTable[632], actionTable[633], actionTable[52], actionTable[634], actionTable[635], actionTable[636], actionTable[637], actionTable[638], actionTable[639], actionTable[84], actionTable[640],
                actionTable[641], actionTable[642], actionTable[643], actionTable[644], actionTable[644], actionTable[644], actionTable[644], actionTable[644], actionTable[644], actionTable[644], actionTable[644], actionTable[644], actionTable[644],
                actionTable[644], actionTable[644], actionTable[644], actionTable[644], actionTable[644], actionTable[644], actionTable[644], actionTable[84], actionTable[645], actionTable[646], actionTable[84], actionTable[645], actionTable[84],
                actionTable[647], actionTable[648], actionTable[637], actionTable[649], actionTable[650], actionTable[84], actionTable[651], actionTable[84], actionTable[652], actionTable[653], actionTable[84], actionTable[652], actionTable[84],
                actionTable[654], actionTable[655], actionTable[656], actionTable[657], actionTable[658], actionTable[659], actionTable[660], actionTable[661], actionTable[662], actionTable[663], actionTable[664], actionTable[662], actionTable[665],
                actionTable[666], actionTable[667], actionTable[668], actionTable[56], actionTable[669], actionTable[670], actionTable[671], actionTable[672], actionTable[673], actionTable[674], actionTable[675], actionTable[676], actionTable[677],
                actionTable[678], actionTable[679], actionTable[680], actionTable[681], actionTable[682], actionTable[683], actionTable[684], actionTable[685], actionTable[686], actionTable[687], actionTable[688], actionTable[689], actionTable[690],
                actionTable[691], actionTable[692], actionTable[693], actionTable[694], actionTable[695], actionTable[696], actionTable[697], actionTable[698], actionTable[698], actionTable[699], actionTable[700], actionTable[701], actionTable[702],
                actionTable[699], actionTable[700], actionTable[703], actionTable[704], actionTable[705], actionTable[706], actionTable[707], actionTable[631], actionTable[708], actionTable[709], actionTable[52], actionTable[710], actionTable[711],
                actionTable[56], actionTable[712], actionTable[713], actionTable[714], actionTable[715], actionTable[716], actionTable[717], actionTable[718], actionTable[719], actionTable[720], actionTable[721], actionTable[722], actionTable[719],
                actionTable[720], actionTable[674], actionTable[675], actionTable[723], actionTable[404], actionTable[724], actionTable[725], actionTable[631], actionTable[726], actionTable[727], actionTable[56], actionTable[728], actionTable[727],
                actionTable[729], actionTable[404], actionTable[730], actionTable[731], actionTable[631], actionTable[732], actionTable[733], actionTable[56], actionTable[734], actionTable[733], actionTable[735], actionTable[736], actionTable[119],
                actionTable[737], actionTable[738], actionTable[119], actionTable[739], actionTable[740], actionTable[741], actionTable[742], actionTable[743], actionTable[743], actionTable[743], actionTable[743], actionTable[743], actionTable[743],
                actionTable[743], actionTable[743], actionTable[743], actionTable[743], actionTable[743], actionTable[743], actionTable[743], actionTable[743], actionTable[743], actionTable[743], actionTable[743], actionTable[743], actionTable[743],
                actionTable[743], actionTable[743], actionTable[743], actionTable[744], actionTable[745], actionTable[746], actionTable[747], actionTable[84], actionTable[748], actionTable[749], actionTable[750], actionTable[751], actionTable[752],
                actionTable[753], actionTable[754], actionTable[755], actionTable[756], actionTable[757], actionTable[753], actionTable[754], actionTable[758], actionTable[747], actionTable[84], actionTable[758], actionTable[759], actionTable[119],
                actionTable[760], actionTable[761], actionTable[762], actionTable[763], actionTable[764], actionTable[765], actionTable[766], actionTable[767], actionTable[768], actionTable[769], actionTable[770], actionTable[771], actionTable[56],
                actionTable[772], actionTable[773], actionTable[774], actionTable[775], actionTable[56], actionTable[776], actionTable[777], actionTable[778], actionTable[768], actionTable[779], actionTable[780], actionTable[781], actionTable[56],
                actionTable[782], actionTable[783], actionTable[784], actionTable[785], actionTable[56], actionTable[786], actionTable[787], actionTable[788], actionTable[789], actionTable[790], actionTable[791], actionTable[764], actionTable[792],
                actionTable[793], actionTable[84], actionTable[794], actionTable[795], actionTable[795], actionTable[796], actionTable[119], actionTable[797], actionTable[119], actionTable[798], actionTable[799], actionTable[800], actionTable[801],
                actionTable[119], actionTable[802], actionTable[119], actionTable[803], actionTable[804], actionTable[800], actionTable[805], actionTable[806], actionTable[807], actionTable[84], actionTable[808], actionTable[119], actionTable[809],
                actionTable[810], actionTable[811], actionTable[812], actionTable[813], actionTable[719], actionTable[720], actionTable[674], actionTable[675], actionTable[814], actionTable[815], actionTable[674], actionTable[675], actionTable[699],
                actionTable[700], actionTable[816], actionTable[817], actionTable[818], actionTable[819], actionTable[820], actionTable[821], actionTable[822], actionTable[823], actionTable[717], actionTable[718], actionTable[824], actionTable[825],
                actionTable[717], actionTable[718], actionTable[719], actionTable[720], actionTable[826], actionTable[827], actionTable[828], actionTable[829], actionTable[830], actionTable[831], actionTable[832], actionTable[833], actionTable[834],
                actionTable[835], actionTable[836], actionTable[837], actionTable[838], actionTable[839], actionTable[839], actionTable[839], actionTable[839], actionTable[839], actionTable[839], actionTable[839], actionTable[839], actionTable[839],
                actionTable[840], actionTable[841], actionTable[842], actionTable[843], actionTable[844], actionTable[845], actionTable[846], actionTable[847], actionTable[848], actionTable[849], actionTable[850], actionTable[851], actionTable[852],
                actionTable[853], actionTable[854], actionTable[855], actionTable[855], actionTable[855], actionTable[855], actionTable[856], actionTable[857], actionTable[119], actionTable[858], actionTable[859], actionTable[860], actionTable[861],
                actionTable[862], actionTable[863], actionTable[864], actionTable[865], actionTable[866], actionTable[867], actionTable[868], actionTable[866], actionTable[869], actionTable[664], actionTable[870], actionTable[871], actionTable[872],
                actionTable[873], actionTable[866], actionTable[869], actionTable[874], actionTable[875], actionTable[869], actionTable[876], actionTable[877], actionTable[878], actionTable[879], actionTable[880], actionTable[881], actionTable[882],
                actionTable[883], actionTable[866], actionTable[869], actionTable[884], actionTable[885], actionTable[869], actionTable[876], actionTable[886], actionTable[887], actionTable[888], actionTable[889], actionTable[869], actionTable[876],
                actionTable[890], actionTable[891], actionTable[876], actionTable[892], actionTable[893], actionTable[894], actionTable[895], actionTable[896], actionTable[897], actionTable[898], actionTable[899], actionTable[900], actionTable[901],
                actionTable[900], actionTable[902], actionTable[903], actionTable[904], actionTable[903], actionTable[905], actionTable[404], actionTable[906], actionTable[907], actionTable[893], actionTable[908], actionTable[909], actionTable[119],
                actionTable[910], actionTable[911], actionTable[912], actionTable[119], actionTable[913], actionTable[914], actionTable[915], actionTable[916], actionTable[917], actionTable[918], actionTable[919], actionTable[866], actionTable[869],
                actionTable[920], actionTable[921], actionTable[869], actionTable[876], actionTable[922], actionTable[923], actionTable[924], actionTable[925], actionTable[869], actionTable[876], actionTable[926], actionTable[927], actionTable[876],
                actionTable[892], actionTable[928], actionTable[929], actionTable[930], actionTable[931], actionTable[932], actionTable[933], actionTable[934], actionTable[869], actionTable[876], actionTable[935], actionTable[936], actionTable[876],
                actionTable[892], actionTable[937], actionTable[938], actionTable[939], actionTable[940], actionTable[876], actionTable[892], actionTable[941], actionTable[942], actionTable[892], actionTable[943], actionTable[893], actionTable[944],
                actionTable[945], actionTable[946], actionTable[404], actionTable[947], actionTable[948], actionTable[893], actionTable[949], actionTable[950], actionTable[119], actionTable[951], actionTable[952], actionTable[953], actionTable[954],
                actionTable[119], actionTable[955], actionTable[956], actionTable[957], actionTable[958], actionTable[959], actionTable[960], actionTable[961], actionTable[866], actionTable[869], actionTable[962], actionTable[963], actionTable[869],
                actionTable[876], actionTable[964], actionTable[965], actionTable[966], actionTable[967], actionTable[869], actionTable[876], actionTable[968], actionTable[969], actionTable[876], actionTable[892], actionTable[970], actionTable[971],
                actionTable[972], actionTable[973], actionTable[974], actionTable[975], actionTable[976], actionTable[869], actionTable[876], actionTable[977], actionTable[978], actionTable[876], actionTable[892], actionTable[979], actionTable[980],
                actionTable[981], actionTable[982], actionTable[876], actionTable[892], actionTable[983], actionTable[984], actionTable[892], actionTable[943], actionTable[893], actionTable[985], actionTable[945], actionTable[986], actionTable[404],
                actionTable[987], actionTable[988], actionTable[893], actionTable[989], actionTable[950], actionTable[119], actionTable[990], actionTable[991], actionTable[953], actionTable[119], actionTable[992], actionTable[993], actionTable[994],
                actionTable[995], actionTable[996], actionTable[997], actionTable[998], actionTable[869], actionTable[876], actionTable[999], actionTable[1000], actionTable[876], actionTable[892], actionTable[1001], actionTable[1002],
                actionTable[1003], actionTable[1004], actionTable[876], actionTable[892], actionTable[1005], actionTable[1006], actionTable[892], actionTable[943], actionTable[1007], actionTable[1008], actionTable[1009], actionTable[1010],
                actionTable[1011], actionTable[1012], actionTable[1013], actionTable[876], actionTable[892], actionTable[1014], actionTable[1015], actionTable[892], actionTable[943], actionTable[1016], actionTable[1017], actionTable[1018],
                actionTable[1019], actionTable[892], actionTable[943], actionTable[1020], actionTable[1021], actionTable[943], actionTable[1022], actionTable[893], actionTable[1023], actionTable[1024], actionTable[1025], actionTable[404],
                actionTable[1026], actionTable[1027], actionTable[893], actionTable[1028], actionTable[1029], actionTable[119], actionTable[1030], actionTable[1031], actionTable[1032], actionTable[1033], actionTable[1034],
                actionTable[1035], actionTable[1036], actionTable[1037], actionTable[1038], actionTable[846], actionTable[1039], actionTable[1035], actionTable[1040], actionTable[1041], actionTable[1042], actionTable[1043],
                actionTable[1044], actionTable[1045], actionTable[1046], actionTable[1042], actionTable[1045], actionTable[1047], actionTable[1048], actionTable[1049], actionTable[1050], actionTable[1051], actionTable[1051],
                actionTable[1052], actionTable[1053], actionTable[1054], actionTable[845], actionTable[846], actionTable[1055], actionTable[1035], actionTable[1056], actionTable[1041], actionTable[846], actionTable[1057], actionTable[1041],
                actionTable[1058], actionTable[1059], actionTable[1060], actionTable[1061], actionTable[1062], actionTable[1063], actionTable[1064], actionTable[1065], actionTable[1066], actionTable[1067], actionTable[1068],
                actionTable[1069], actionTable[1070], actionTable[1068], actionTable[1071], actionTable[1072], actionTable[52], actionTable[1073], actionTable[1074], actionTable[1075], actionTable[52], actionTable[1076], actionTable[1077],
                actionTable[1078], actionTable[1079], actionTable[1080], actionTable[1081], actionTable[1082], actionTable[119], actionTable[1083], actionTable[1084], actionTable[1085], actionTable[1086], actionTable[1087],
                actionTable[1088], actionTable[1089], actionTable[1090], actionTable[1091], actionTable[1092], actionTable[1093], actionTable[1091], actionTable[1094], actionTable[1095], actionTable[1096], actionTable[1097],
                actionTable[1098], actionTable[1091], actionTable[1094], actionTable[1099], actionTable[1100], actionTable[1094], actionTable[1101], actionTable[1102], actionTable[1103], actionTable[1104], actionTable[1105],
                actionTable[1106], actionTable[1107], actionTable[1108], actionTable[1091], actionTable[1094], actionTable[1109], actionTable[1110], actionTable[1094], actionTable[1101], actionTable[1111], actionTable[1112],
                actionTable[1113], actionTable[1114], actionTable[1094], actionTable[1101], actionTable[1115], actionTable[1116], actionTable[1101], actionTable[1117], actionTable[119], actionTable[1118], actionTable[1119],
                actionTable[1120], actionTable[1121], actionTable[1122], actionTable[1123], actionTable[1124], actionTable[52], actionTable[1125], actionTable[1126], actionTable[1127], actionTable[1128], actionTable[1129],
                actionTable[1130], actionTable[1131], actionTable[631], actionTable[1132], actionTable[1133], actionTable[52], actionTable[1134], actionTable[713], actionTable[56], actionTable[1135], actionTable[1136], actionTable[1137],
                actionTable[1138], actionTable[1139], actionTable[699], actionTable[700], actionTable[703], actionTable[704], actionTable[1140], actionTable[1141], actionTable[703], actionTable[704], actionTable[1142], actionTable[1143],
                actionTable[1144], actionTable[1145], actionTable[1146], actionTable[631], actionTable[1147], actionTable[1148], actionTable[52], actionTable[1149], actionTable[1150], actionTable[56], actionTable[1151], actionTable[1152],
                actionTable[1153], actionTable[1154], actionTable[1155], actionTable[719], actionTable[720], actionTable[674], actionTable[675], actionTable[1156], actionTable[1157], actionTable[674], actionTable[675], actionTable[699],
                actionTable[700], actionTable[1158], actionTable[404], actionTable[1159], actionTable[1160], actionTable[631], actionTable[1161], actionTable[1162], actionTable[56], actionTable[1163], actionTable[1162], actionTable[1164],
                actionTable[404], actionTable[1165], actionTable[1166], actionTable[631], actionTable[1167], actionTable[1168], actionTable[56], actionTable[1169], actionTable[1168], actionTable[1170], actionTable[1171], actionTable[1172],
                actionTable[747], actionTable[84], actionTable[758], actionTable[759], actionTable[747], actionTable[84], actionTable[759], actionTable[1173], actionTable[119], actionTable[1174], actionTable[1175], actionTable[1176],
                actionTable[1177], actionTable[764], actionTable[1178], actionTable[1179], actionTable[1180], actionTable[1181], actionTable[1182], actionTable[764], actionTable[1183], actionTable[1184], actionTable[119], actionTable[1185],
                actionTable[1186], actionTable[1187], actionTable[1188], actionTable[1189], actionTable[674], actionTable[675], actionTable[699], actionTable[700], actionTable[1190], actionTable[1191], actionTable[699], actionTable[700],
                actionTable[703], actionTable[704], actionTable[1192], actionTable[1193], actionTable[1194], actionTable[1195], actionTable[1196], actionTable[1197], actionTable[717], actionTable[718], actionTable[719], actionTable[720],
                actionTable[1198], actionTable[1199], actionTable[719], actionTable[720], actionTable[674], actionTable[675], actionTable[1200], actionTable[23], actionTable[24], actionTable[25], actionTable[26], actionTable[1201], actionTable[1202],
                actionTable[1203], actionTable[1204], actionTable[26], actionTable[1205], actionTable[1204], actionTable[1206], actionTable[1207], actionTable[25], actionTable[26], actionTable[1208], actionTable[1204], actionTable[1209],
                actionTable[1207], actionTable[26], actionTable[1210], actionTable[1207], actionTable[1211], actionTable[1212], actionTable[1213], actionTable[827], actionTable[828], actionTable[829], actionTable[830], actionTable[1214],
                actionTable[1215], actionTable[1216], actionTable[1217], actionTable[830], actionTable[1218], actionTable[1217], actionTable[1219], actionTable[1220], actionTable[829], actionTable[830], actionTable[1221], actionTable[1217],
                actionTable[1222], actionTable[1220], actionTable[830], actionTable[1223], actionTable[1220], actionTable[1224], actionTable[1225], actionTable[1226], actionTable[843], actionTable[844], actionTable[845], actionTable[846],
                actionTable[1227], actionTable[1035], actionTable[1228], actionTable[1041], actionTable[846], actionTable[1229], actionTable[1041], actionTable[1230], actionTable[1059], actionTable[845], actionTable[846], actionTable[1231],
                actionTable[1041], actionTable[1232], actionTable[1059], actionTable[846], actionTable[1233], actionTable[1059], actionTable[1234], actionTable[1235], actionTable[1236], actionTable[1061], actionTable[1062],
                actionTable[1237], actionTable[1081], actionTable[1238], actionTable[1239], actionTable[1240], actionTable[119], actionTable[1241], actionTable[1242], actionTable[1243], actionTable[1244], actionTable[1245],
                actionTable[1246], actionTable[1247], actionTable[1091], actionTable[1094], actionTable[1248], actionTable[1249], actionTable[1094], actionTable[1101], actionTable[1250], actionTable[1251], actionTable[1252],
                actionTable[1253], actionTable[1094], actionTable[1101], actionTable[1254], actionTable[1255], actionTable[1101], actionTable[1117], actionTable[1256], actionTable[1257], actionTable[1258], actionTable[1259],
                actionTable[1260], actionTable[1261], actionTable[1262], actionTable[1094], actionTable[1101], actionTable[1263], actionTable[1264], actionTable[1101], actionTable[1117], actionTable[1265], actionTable[1266],
                actionTable[1267], actionTable[1268], actionTable[1101], actionTable[1117], actionTable[1269], actionTable[1270], actionTable[1117], actionTable[1271], actionTable[119], actionTable[1118], actionTable[1272],
                actionTable[1273], actionTable[1274], actionTable[1275], actionTable[1276], actionTable[1130], actionTable[1277], actionTable[631], actionTable[1278], actionTable[1279], actionTable[52], actionTable[1280], actionTable[713],
                actionTable[56], actionTable[1281], actionTable[1136], actionTable[1282], actionTable[1283], actionTable[1284], actionTable[699], actionTable[700], actionTable[703], actionTable[704], actionTable[1285], actionTable[1286],
                actionTable[703], actionTable[704], actionTable[1142], actionTable[1143], actionTable[1287], actionTable[1288], actionTable[1289], actionTable[631], actionTable[1290], actionTable[1291], actionTable[52], actionTable[1292],
                actionTable[1150], actionTable[56], actionTable[1293], actionTable[1152], actionTable[1294], actionTable[1295], actionTable[1296], actionTable[719], actionTable[720], actionTable[674], actionTable[675], actionTable[1297],
                actionTable[1298], actionTable[674], actionTable[675], actionTable[699], actionTable[700], actionTable[1299], actionTable[404], actionTable[1300], actionTable[1301], actionTable[631], actionTable[1302], actionTable[1162],
                actionTable[56], actionTable[1303], actionTable[1162], actionTable[1304], actionTable[404], actionTable[1305], actionTable[1306], actionTable[631], actionTable[1307], actionTable[1168], actionTable[56], actionTable[1308],
                actionTable[1168], actionTable[1309], actionTable[1310], actionTable[1311], actionTable[747], actionTable[84], actionTable[758], actionTable[759], actionTable[747], actionTable[84], actionTable[759], actionTable[1173],
                actionTable[119], actionTable[1312], actionTable[1313], actionTable[1176], actionTable[1314], actionTable[764], actionTable[1315], actionTable[1179], actionTable[1316], actionTable[1317], actionTable[1318], actionTable[764],
                actionTable[1319], actionTable[1184], actionTable[84], actionTable[1320], actionTable[119], actionTable[1321], actionTable[1322], actionTable[1323], actionTable[1324], actionTable[1325], actionTable[674], actionTable[675],
                actionTable[699], actionTable[700], actionTable[1326], actionTable[1327], actionTable[699], actionTable[700], actionTable[703], actionTable[704], actionTable[1328], actionTable[1329], actionTable[1330], actionTable[1331],
                actionTable[1332], actionTable[1333], actionTable[717], actionTable[718], actionTable[719], actionTable[720], actionTable[1334], actionTable[1335], actionTable[719], actionTable[720], actionTable[674], actionTable[675],
                actionTable[1336], actionTable[23], actionTable[24], actionTable[25], actionTable[26], actionTable[1337], actionTable[1202], actionTable[1338], actionTable[1204], actionTable[26], actionTable[1339], actionTable[1204],
                actionTable[1340], actionTable[1207], actionTable[25], actionTable[26], actionTable[1341], actionTable[1204], actionTable[1342], actionTable[1207], actionTable[26], actionTable[1343], actionTable[1207], actionTable[1344],
                actionTable[1212], actionTable[1345], actionTable[827], actionTable[828], actionTable[829], actionTable[830], actionTable[1346], actionTable[1215], actionTable[1347], actionTable[1217], actionTable[830], actionTable[1348],
                actionTable[1217], actionTable[1349], actionTable[1220], actionTable[829], actionTable[830], actionTable[1350], actionTable[1217], actionTable[1351], actionTable[1220], actionTable[830], actionTable[1352], actionTable[1220],
                actionTable[1353], actionTable[1225], actionTable[1354], actionTable[843], actionTable[844], actionTable[845], actionTable[846], actionTable[1355], actionTable[1035], actionTable[1356], actionTable[1041], actionTable[846],
                actionTable[1357], actionTable[1041], actionTable[1358], actionTable[1059], actionTable[845], actionTable[846], actionTable[1359], actionTable[1041], actionTable[1360], actionTable[1059], actionTable[846], actionTable[1361],
                actionTable[1059], actionTable[1362], actionTable[1235], actionTable[1363], actionTable[1061], actionTable[1062], actionTable[1364], actionTable[1081], actionTable[1365], actionTable[1239], actionTable[1366],
                actionTable[119], actionTable[1367], actionTable[1368], actionTable[1369], actionTable[1370], actionTable[1371], actionTable[1372], actionTable[1373], actionTable[1091], actionTable[1094], actionTable[1374],
                actionTable[1375], actionTable[1094], actionTable[1101], actionTable[1376], actionTable[1377], actionTable[1378], actionTable[1379], actionTable[1094], actionTable[1101], actionTable[1380], actionTable[1381],
                actionTable[1101], actionTable[1117], actionTable[1382], actionTable[1383], actionTable[1384], actionTable[1385], actionTable[1386], actionTable[1387], actionTable[1388], actionTable[1094], actionTable[1101],
                actionTable[1389], actionTable[1390], actionTable[1101], actionTable[1117], actionTable[1391], actionTable[1392], actionTable[1393], actionTable[1394], actionTable[1101], actionTable[1117], actionTable[1395],
                actionTable[1396], actionTable[1117], actionTable[1271], actionTable[119], actionTable[1118], actionTable[1397], actionTable[1273], actionTable[1398], actionTable[1399], actionTable[1400], actionTable[1401],
                actionTable[631], actionTable[1402], actionTable[1403], actionTable[52], actionTable[1404], actionTable[1152], actionTable[56], actionTable[1405], actionTable[1406], actionTable[1407], actionTable[1408], actionTable[1409],
                actionTable[703], actionTable[704], actionTable[1142], actionTable[1143], actionTable[1410], actionTable[1411], actionTable[1142], actionTable[1143], actionTable[1412], actionTable[1413], actionTable[1414],
                actionTable[1415], actionTable[1416], actionTable[631], actionTable[1417], actionTable[1418], actionTable[52], actionTable[1419], actionTable[635], actionTable[56], actionTable[1420], actionTable[670], actionTable[1421],
                actionTable[1422], actionTable[1423], actionTable[674], actionTable[675], actionTable[699], actionTable[700], actionTable[1424], actionTable[1425], actionTable[699], actionTable[700], actionTable[703], actionTable[704],
                actionTable[1426], actionTable[404], actionTable[1427], actionTable[1428], actionTable[631], actionTable[1429], actionTable[733], actionTable[56], actionTable[1430], actionTable[733], actionTable[1431], actionTable[404],
                actionTable[1432], actionTable[1433], actionTable[631], actionTable[1434], actionTable[1435], actionTable[56], actionTable[1436], actionTable[1435], actionTable[84], actionTable[1437], actionTable[119], actionTable[1438],
                actionTable[1439], actionTable[1440], actionTable[1441], actionTable[764], actionTable[1442], actionTable[762], actionTable[1443], actionTable[1444], actionTable[1445], actionTable[764], actionTable[1446], actionTable[766],
                actionTable[1447], actionTable[1448], actionTable[1449], actionTable[747], actionTable[84], actionTable[759], actionTable[1173], actionTable[747], actionTable[84], actionTable[1173], actionTable[1450], actionTable[1451],
                actionTable[119], actionTable[1452], actionTable[1453], actionTable[1454], actionTable[1455], actionTable[1456], actionTable[699], actionTable[700], actionTable[703], actionTable[704], actionTable[1457], actionTable[1458],
                actionTable[703], actionTable[704], actionTable[1142], actionTable[1143], actionTable[1459], actionTable[1460], actionTable[1461], actionTable[1462], actionTable[1463], actionTable[1464], actionTable[719], actionTable[720],
                actionTable[674], actionTable[675], actionTable[1465], actionTable[1466], actionTable[674], actionTable[675], actionTable[699], actionTable[700], actionTable[1467], actionTable[23], actionTable[24], actionTable[25], actionTable[26],
                actionTable[1468], actionTable[1204], actionTable[1469], actionTable[1207], actionTable[26], actionTable[1470], actionTable[1207], actionTable[1471], actionTable[1212], actionTable[25], actionTable[26], actionTable[1472],
                actionTable[1207], actionTable[1473], actionTable[1212], actionTable[26], actionTable[1474], actionTable[1212], actionTable[1475], actionTable[1476], actionTable[1477], actionTable[827], actionTable[828], actionTable[829],
                actionTable[830], actionTable[1478], actionTable[1217], actionTable[1479], actionTable[1220], actionTable[830], actionTable[1480], actionTable[1220], actionTable[1481], actionTable[1225], actionTable[829], actionTable[830],
                actionTable[1482], actionTable[1220], actionTable[1483], actionTable[1225], actionTable[830], actionTable[1484], actionTable[1225], actionTable[1485], actionTable[1486], actionTable[1487], actionTable[843], actionTable[844],
                actionTable[845], actionTable[846], actionTable[1488], actionTable[1041], actionTable[1489], actionTable[1059], actionTable[846], actionTable[1490], actionTable[1059], actionTable[1491], actionTable[1235], actionTable[845],
                actionTable[846], actionTable[1492], actionTable[1059], actionTable[1493], actionTable[1235], actionTable[846], actionTable[1494], actionTable[1235], actionTable[1495], actionTable[1496], actionTable[1497],
                actionTable[1061], actionTable[1062], actionTable[1498], actionTable[1239], actionTable[1499], actionTable[1500], actionTable[1501], actionTable[119], actionTable[1502], actionTable[1503], actionTable[1504],
                actionTable[1505], actionTable[1506], actionTable[1507], actionTable[1508], actionTable[1094], actionTable[1101], actionTable[1509], actionTable[1510], actionTable[1101], actionTable[1117], actionTable[1511],
                actionTable[1512], actionTable[1513], actionTable[1514], actionTable[1101], actionTable[1117], actionTable[1515], actionTable[1516], actionTable[1117], actionTable[1271], actionTable[1517], actionTable[1518],
                actionTable[1519], actionTable[1520], actionTable[1521], actionTable[1522], actionTable[1523], actionTable[1101], actionTable[1117], actionTable[1524], actionTable[1525], actionTable[1117], actionTable[1271],
                actionTable[1526], actionTable[1527], actionTable[1528], actionTable[1529], actionTable[1117], actionTable[1271], actionTable[1530], actionTable[1531], actionTable[1271], actionTable[1532], actionTable[119],
                actionTable[1118], actionTable[1533], actionTable[1534], actionTable[1535], actionTable[1536], actionTable[1215], actionTable[830], actionTable[1537], actionTable[1215], actionTable[1538], actionTable[1217],
                actionTable[829], actionTable[830], actionTable[1539], actionTable[1215], actionTable[1540], actionTable[1217], actionTable[830], actionTable[1541], actionTable[1217], actionTable[1542], actionTable[1220], actionTable[1543],
                actionTable[1544], actionTable[1545], actionTable[84], actionTable[1546], actionTable[1547], actionTable[1548], actionTable[1549], actionTable[1550], actionTable[84], actionTable[1546], actionTable[1551], actionTable[1552],
                actionTable[1553], actionTable[84], actionTable[1554], actionTable[1555], actionTable[1556], actionTable[1202], actionTable[26], actionTable[1557], actionTable[1202], actionTable[1558], actionTable[1204], actionTable[25],
                actionTable[26], actionTable[1559], actionTable[1202], actionTable[1560], actionTable[1204], actionTable[26], actionTable[1561], actionTable[1204], actionTable[1562], actionTable[1207], actionTable[1563], actionTable[1564],
                actionTable[1565], actionTable[1566], actionTable[1567], actionTable[1568], actionTable[1569], actionTable[418], actionTable[1570], actionTable[1571], actionTable[1572], actionTable[1573], actionTable[1574],
                actionTable[1575], actionTable[10], actionTable[1576], actionTable[1571], actionTable[1574], actionTable[1577], actionTable[1578], actionTable[10], actionTable[1579], actionTable[1580], actionTable[1581], actionTable[1564],
                actionTable[1582], actionTable[1583], actionTable[1584], actionTable[1585], actionTable[1586], actionTable[1587], actionTable[1588], actionTable[1589], actionTable[1590], actionTable[1564], actionTable[1582],
                actionTable[1591], actionTable[1582], actionTable[1592], actionTable[1593], actionTable[1594], actionTable[418], actionTable[1595], actionTable[1596], actionTable[1597], actionTable[418], actionTable[1598],
                actionTable[1596], actionTable[1599], actionTable[1600], actionTable[1601], actionTable[3], actionTable[1601], actionTable[1602], actionTable[1603], actionTable[3], actionTable[1601], actionTable[1602], actionTable[1603],
                actionTable[1602], actionTable[1604] };
    }

    /**
     * Fills the table. Each row holds pairs of values, ended by -1 and a default value.
     */
    private static void buildTables()
    {
        // Holds 275 rows, each its own array, so rows may differ in length. The rows are filled in
        // index order, and the array is published at the end.
        short[][] tables = new short[275][];

        // A row made only of -1 and one value has no pairs; that value is its default.
        tables[0] = new short[] {-1, 1};
        tables[1] = new short[] {1563, 1564, -1, 1042};
        tables[2] = new short[] {34, 2210, 38, 2210, 49, 1683, 50, 51, 88, 681, 92, 681, 99, 681, 117, 118, 148, 556, 173,
                176, 178, 179, 201, 208, 205, 208, 228, 237, 232, 237, 288, 300, 292, 300, 294, 295, 297, 298, 311, 300,
                340, 341, 390, 391, 397, 398, 413, 414, 419, 300, 420, 300, 430, 431, 459, 460, 462, 208, 463, 464, 467,
                468, 516, 521, 555, 208, 566, 567, 610, 620, 611, 612, 623, 624, 658, 659, 665, 666, 671, 672, 695, 696,
                707, 708, 714, 715, 760, 761, 789, 895, 801, 802, 831, 681, 846, 895, 855, 856, 912, 915, 1013, 176,
                1112, 1113, 1115, 1116, 1164, 1165, 1210, 1211, 1212, 1213, 1217, 1218, 1219, 1220, 1228, 1229, 1267,
                2210, 1271, 2210, 1282, 1683, 1283, 51, 1291, 1523, 1295, 1523, 1301, 1400, 1302, 1328, 1303, 1304,
                1372, 1373, 1376, 1377, 1433, 1434, 1437, 1462, 1438, 1439, 1495, 1496, 1499, 1500, 1556, 1557, 1623,
                1648, 1624, 1625, 1671, 1682, 1765, 1766, 1779, 1780, 1893, 1918, 1894, 1895, 1941, 1682, 1945, 1946,
                2028, 2029, 2044, 2045, 2158, 2183, 2159, 2160, 2206, 1682, 2283, 2284, 2309, 2310, 2423, 2448, 2424,
                2425, 2471, 1682, 2499, 1946, -1, 662};
        tables[3] = new short[] {-1, 192};
        // One pair, 206 and 207, comes before the -1 that ends the pairs, and 203 is this row's
        // default.
        tables[4] = new short[] {206, 207, -1, 203};
        tables[5] = new short[] {205, 206, -1, 202};
        tables[6] = new short[] {34, 193, 38, 193, 49, 193, 50, 193, 88, 316, 92, 316, 99, 316, 117, 193, 120, 193, 148, 193,
                173, 193, 178, 193, 201, 193, 205, 193, 228, 316, 232, 316, 288, 193, 292, 193, 294, 193, 297, 193, 311,
                316, 340, 193, 390, 193, 397, 193, 413, 193, 419, 193, 420, 193, 430, 193, 459, 193, 462, 316, 463, 316,
                467, 193, 516, 316, 555, 316, 566, 193, 607, 193, 610, 193, 611, 193, 623, 193, 658, 193, 665, 193, 671,
                193, 674, 193, 683, 193, 695, 193, 707, 193, 714, 193, 760, 193, 789, 316, 801, 193, 831, 316, 846, 316,
                855, 193, 912, 316, 1013, 193, 1029, 193, 1059, 193, 1078, 193, 1084, 193, 1091, 193, 1101, 193, 1112,
                193, 1115, 193, 1143, 193, 1164, 193, 1210, 193, 1212, 193, 1217, 193, 1219, 193, 1228, 193, 1232, 193,
                1238, 193, 1248, 193, 1254, 193, 1267, 193, 1271, 193, 1282, 193, 1283, 193, 1291, 193, 1295, 193, 1301,
                193, 1302, 193, 1303, 193, 1307, 193, 1318, 193, 1331, 193, 1341, 193, 1366, 193, 1372, 193, 1376, 193,
                1380, 193, 1390, 193, 1403, 193, 1413, 193, 1427, 193, 1433, 193, 1437, 193, 1438, 193, 1442, 193, 1452,
                193, 1465, 193, 1475, 193, 1489, 193, 1495, 193, 1499, 193, 1503, 193, 1513, 193, 1526, 193, 1536, 193,
                1550, 193, 1556, 193, 1623, 193, 1624, 193, 1628, 193, 1638, 193, 1651, 193, 1661, 193, 1671, 193, 1697,
                193, 1703, 193, 1722, 193, 1728, 193, 1735, 193, 1745, 193, 1755, 193, 1765, 193, 1779, 193, 1783, 193,
                1789, 193, 1799, 193, 1805, 193, 1893, 193, 1894, 193, 1898, 193, 1908, 193, 1921, 193, 1931, 193, 1941,
                193, 1945, 193, 1960, 193, 1966, 193, 1985, 193, 1991, 193, 1998, 193, 2008, 193, 2018, 193, 2028, 193,
                2044, 193, 2048, 193, 2054, 193, 2064, 193, 2070, 193, 2158, 193, 2159, 193, 2163, 193, 2173, 193, 2186,
                193, 2196, 193, 2206, 193, 2224, 193, 2230, 193, 2249, 193, 2255, 193, 2262, 193, 2272, 193, 2283, 193,
                2298, 193, 2309, 193, 2313, 193, 2319, 193, 2329, 193, 2335, 193, 2423, 193, 2424, 193, 2428, 193, 2438,
                193, 2451, 193, 2461, 193, 2471, 193, 2499, 193, -1, 426};
        tables[7] = new short[] {98, 318, 171, 172, 186, 187, 198, 199, 215, 216, 268, 269, 272, 273, 317, 318, 320, 321,
                324, 172, 367, 368, 476, 172, 481, 172, 514, 172, 520, 318, 537, 538, 554, 318, 646, 172, 1067, 187,
                1201, 187, 1246, 187, 1711, 187, 1775, 187, 1797, 187, 1974, 187, 2038, 187, 2062, 187, 2238, 187, 2293,
                187, 2327, 187, -1, 195};
        tables[8] = new short[] {-1, 174};
        tables[9] = new short[] {179, 180, -1, 177};
        tables[10] = new short[] {-1, 9};
        tables[11] = new short[] {2534, 2547, 2543, 2544, 2549, 2550, -1, 12};
        tables[12] = new short[] {2541, 2542, -1, 2539};
        tables[13] = new short[] {-1, 13};
        tables[14] = new short[] {15, 16, -1, 2};
        tables[15] = new short[] {2556, 2557, -1, 2555};
        tables[16] = new short[] {-1, 2556};
        tables[17] = new short[] {2, 3, 15, 2561, 16, 17, -1, 2583};
        tables[18] = new short[] {2532, 2533, -1, 2531};
        tables[19] = new short[] {-1, 2532};
        tables[20] = new short[] {2, 2582, 3, 2579, 4, 5, 15, 2565, 16, 2552, 17, 18, 2561, 2562, 2580, 2581, 2583, 2586,
                2584, 2585, 2587, 2588, -1, 2589};
        tables[21] = new short[] {7, 8, -1, 6};
        tables[22] = new short[] {-1, 7};
        tables[23] = new short[] {34, 48, 38, 48, 1267, 1280, 1271, 1280, -1, 10};
        tables[24] = new short[] {-1, 20};

        // This row is built slot by slot instead of with an array initializer. Slot 0 is never
        // written and keeps 0, so the first pair is 0 and 2529. With 58 slots the row holds 28
        // pairs, then -1 at index 56 and the default 1012 at index 57.
        short[] entries = new short[58];
        entries[1] = 2529;
        entries[2] = 2;
        entries[3] = 2529;
        entries[4] = 3;
        entries[5] = 2529;
        entries[6] = 4;
        entries[7] = 2529;
        entries[8] = 7;
        entries[9] = 2529;
        entries[10] = 15;
        entries[11] = 2529;
        entries[12] = 16;
        entries[13] = 2529;
        entries[14] = 17;
        entries[15] = 2529;
        entries[16] = 25;
        entries[17] = 26;
        entries[18] = 34;
        entries[19] = 2499;
        entries[20] = 38;
        entries[21] = 2499;
        entries[22] = 49;
        entries[23] = 50;
        entries[24] = 964;
        entries[25] = 992;
        entries[26] = 966;
        entries[27] = 967;
        entries[28] = 997;
        entries[29] = 1005;
        entries[30] = 999;
        entries[31] = 1000;
        entries[32] = 1010;
        entries[33] = 1011;
        entries[34] = 1267;
        entries[35] = 1945;
        entries[36] = 1271;
        entries[37] = 1945;
        entries[38] = 1282;
        entries[39] = 1283;
        entries[40] = 1291;
        entries[41] = 1437;
        entries[42] = 1295;
        entries[43] = 1437;
        entries[44] = 1301;
        entries[45] = 1302;
        entries[46] = 2561;
        entries[47] = 2529;
        entries[48] = 2580;
        entries[49] = 2529;
        entries[50] = 2583;
        entries[51] = 2529;
        entries[52] = 2584;
        entries[53] = 2529;
        entries[54] = 2587;
        entries[55] = 2529;
        entries[56] = -1;
        entries[57] = 1012;
        // The row stores a reference to this array. Pointing the local variable at a new array
        // later leaves this row unchanged.
        tables[25] = entries;

        // Filling resumes with array initializers after the slot-by-slot row.
        tables[26] = new short[] {971, 972, -1, 970};
        tables[27] = new short[] {-1, 971};
        tables[28] = new short[] {29, 30, 1261, 2483, 1262, 1263, 1285, 1587, 1286, 1287, 1812, 1825, 1813, 1814, 1837, 1850,
                1838, 1839, 1862, 1875, 1863, 1864, 2077, 2090, 2078, 2079, 2102, 2115, 2103, 2104, 2127, 2140, 2128,
                2129, 2342, 2355, 2343, 2344, 2367, 2380, 2368, 2369, 2392, 2405, 2393, 2394, -1, 2518};
        tables[29] = new short[] {29, 2513, 30, 31, 1031, 1032, 1057, 1058, 1061, 1062, 1063, 1064, 1080, 1081, 1082, 1083,
                1086, 1087, 1088, 1089, 1234, 1235, 1236, 1237, 1240, 1241, 1242, 1243, 1250, 1251, 1252, 1253, 1256,
                1257, 1258, 1259, 1261, 2489, 1262, 2478, 1263, 1264, 1285, 1593, 1286, 1566, 1287, 1288, 1309, 1310,
                1313, 1314, 1320, 1321, 1324, 1325, 1333, 1334, 1337, 1338, 1343, 1344, 1347, 1348, 1382, 1383, 1386,
                1387, 1392, 1393, 1396, 1397, 1405, 1406, 1409, 1410, 1415, 1416, 1419, 1420, 1444, 1445, 1448, 1449,
                1454, 1455, 1458, 1459, 1467, 1468, 1471, 1472, 1477, 1478, 1481, 1482, 1505, 1506, 1509, 1510, 1515,
                1516, 1519, 1520, 1528, 1529, 1532, 1533, 1538, 1539, 1542, 1543, 1587, 1588, 1630, 1631, 1634, 1635,
                1640, 1641, 1644, 1645, 1653, 1654, 1657, 1658, 1663, 1664, 1667, 1668, 1699, 1700, 1701, 1702, 1705,
                1706, 1707, 1708, 1724, 1725, 1726, 1727, 1730, 1731, 1732, 1733, 1785, 1786, 1787, 1788, 1791, 1792,
                1793, 1794, 1801, 1802, 1803, 1804, 1807, 1808, 1809, 1810, 1812, 1831, 1813, 1820, 1814, 1815, 1825,
                1826, 1837, 1856, 1838, 1845, 1839, 1840, 1850, 1851, 1862, 1881, 1863, 1870, 1864, 1865, 1875, 1876,
                1900, 1901, 1904, 1905, 1910, 1911, 1914, 1915, 1923, 1924, 1927, 1928, 1933, 1934, 1937, 1938, 1962,
                1963, 1964, 1965, 1968, 1969, 1970, 1971, 1987, 1988, 1989, 1990, 1993, 1994, 1995, 1996, 2050, 2051,
                2052, 2053, 2056, 2057, 2058, 2059, 2066, 2067, 2068, 2069, 2072, 2073, 2074, 2075, 2077, 2096, 2078,
                2085, 2079, 2080, 2090, 2091, 2102, 2121, 2103, 2110, 2104, 2105, 2115, 2116, 2127, 2146, 2128, 2135,
                2129, 2130, 2140, 2141, 2165, 2166, 2169, 2170, 2175, 2176, 2179, 2180, 2188, 2189, 2192, 2193, 2198,
                2199, 2202, 2203, 2226, 2227, 2228, 2229, 2232, 2233, 2234, 2235, 2251, 2252, 2253, 2254, 2257, 2258,
                2259, 2260, 2315, 2316, 2317, 2318, 2321, 2322, 2323, 2324, 2331, 2332, 2333, 2334, 2337, 2338, 2339,
                2340, 2342, 2361, 2343, 2350, 2344, 2345, 2355, 2356, 2367, 2386, 2368, 2375, 2369, 2370, 2380, 2381,
                2392, 2411, 2393, 2400, 2394, 2395, 2405, 2406, 2430, 2431, 2434, 2435, 2440, 2441, 2444, 2445, 2453,
                2454, 2457, 2458, 2463, 2464, 2467, 2468, 2483, 2484, 2518, 2519, -1, 2524};
        tables[30] = new short[] {1034, 1035, -1, 1033};
        tables[31] = new short[] {-1, 1034};
        tables[32] = new short[] {-1, 1039};
        tables[33] = new short[] {-1, 1040};
        tables[34] = new short[] {1041, 1052, 1043, 1046, -1, 1053};
        tables[35] = new short[] {29, 2516, 30, 2511, 31, 32, 1812, 1834, 1813, 1823, 1814, 1818, 1815, 1816, 1820, 1821,
                1825, 1829, 1826, 1827, 1831, 1832, 2077, 2099, 2078, 2088, 2079, 2083, 2080, 2081, 2085, 2086, 2090,
                2094, 2091, 2092, 2096, 2097, 2342, 2364, 2343, 2353, 2344, 2348, 2345, 2346, 2350, 2351, 2355, 2359,
                2356, 2357, 2361, 2362, 2513, 2514, 2518, 2522, 2519, 2520, 2524, 2525, -1, 2527};
        tables[36] = new short[] {-1, 35};
        tables[37] = new short[] {38, 39, -1, 37};
        tables[38] = new short[] {-1, 38};
        tables[39] = new short[] {1267, 1273, 1271, 1273, -1, 40};
        tables[40] = new short[] {1165, 1166, 1683, 1684, 1766, 1767, 1946, 1947, 2029, 2030, 2210, 2211, 2284, 2285, -1, 52};
        tables[41] = new short[] {57, 58, -1, 55};
        tables[42] = new short[] {56, 57, -1, 54};
        tables[43] = new short[] {1267, 1274, 1271, 1274, -1, 41};
        tables[44] = new short[] {-1, 2281};
        tables[45] = new short[] {669, 670, 676, 677, 678, 679, 685, 686, 687, 688, 968, 969, 990, 991, 993, 994, 995, 996,
                1001, 1002, 1003, 1004, 1006, 1007, 1008, 1009, 1145, 1159, 1146, 1147, 1160, 1163, 1161, 1162, 1205,
                1206, 1226, 1227, 1757, 1760, 1758, 1759, 1761, 1764, 1762, 1763, 2020, 2023, 2021, 2022, 2024, 2027,
                2025, 2026, 2042, 2043, 2281, 2282, 2300, 2303, 2301, 2302, 2304, 2307, 2305, 2306, 2497, 2498, 2503,
                2504, 2508, 2509, -1, 123};
        tables[46] = new short[] {674, 675, 683, 684, 1029, 1030, 1059, 1060, 1078, 1079, 1084, 1085, 1091, 1092, 1101, 1102,
                1143, 1144, 1232, 1233, 1238, 1239, 1248, 1249, 1254, 1255, 1307, 1308, 1318, 1319, 1331, 1332, 1341,
                1342, 1366, 1367, 1380, 1381, 1390, 1391, 1403, 1404, 1413, 1414, 1427, 1428, 1442, 1443, 1452, 1453,
                1465, 1466, 1475, 1476, 1489, 1490, 1503, 1504, 1513, 1514, 1526, 1527, 1536, 1537, 1550, 1551, 1628,
                1629, 1638, 1639, 1651, 1652, 1661, 1662, 1697, 1698, 1703, 1704, 1722, 1723, 1728, 1729, 1735, 1736,
                1745, 1746, 1755, 1756, 1783, 1784, 1789, 1790, 1799, 1800, 1805, 1806, 1898, 1899, 1908, 1909, 1921,
                1922, 1931, 1932, 1960, 1961, 1966, 1967, 1985, 1986, 1991, 1992, 1998, 1999, 2008, 2009, 2018, 2019,
                2048, 2049, 2054, 2055, 2064, 2065, 2070, 2071, 2163, 2164, 2173, 2174, 2186, 2187, 2196, 2197, 2224,
                2225, 2230, 2231, 2249, 2250, 2255, 2256, 2262, 2263, 2272, 2273, 2298, 2299, 2313, 2314, 2319, 2320,
                2329, 2330, 2335, 2336, 2428, 2429, 2438, 2439, 2451, 2452, 2461, 2462, -1, 121};
        tables[47] = new short[] {608, 609, -1, 606};
        tables[48] = new short[] {607, 608, -1, 605};
        tables[49] = new short[] {621, 622, 660, 661, 663, 664, -1, 614};
        tables[50] = new short[] {610, 611, -1, 658};
        tables[51] = new short[] {1267, 1275, 1271, 1275, -1, 42};
        tables[52] = new short[] {1068, 1069, 1094, 1095, 1104, 1105, 1687, 1688, 1712, 1713, 1738, 1739, 1748, 1749, 1950,
                1951, 1975, 1976, 2001, 2002, 2011, 2012, 2214, 2215, 2239, 2240, 2265, 2266, 2275, 2276, -1, 959};
        tables[53] = new short[] {997, 998, -1, 964};
        tables[54] = new short[] {964, 965, -1, 997};
        tables[55] = new short[] {1267, 1276, 1271, 1276, -1, 43};
        tables[56] = new short[] {1202, 1203, 1770, 1771, 1776, 1777, 2033, 2034, 2039, 2040, 2288, 2289, 2294, 2295, -1,
                1170};
        tables[57] = new short[] {1185, 1186, -1, 1172};
        tables[58] = new short[] {1172, 1173, -1, 1185};
        tables[59] = new short[] {1267, 1277, 1271, 1277, -1, 44};
        tables[60] = new short[] {1267, 1278, 1271, 1278, -1, 45};
        tables[61] = new short[] {1945, 2042, 2499, 2042, -1, 1205};
        tables[62] = new short[] {-1, 1207};
        tables[63] = new short[] {-1, 1111};
        tables[64] = new short[] {-1, 1208};
        tables[65] = new short[] {1267, 1279, 1271, 1279, -1, 46};
        tables[66] = new short[] {1160, 1161, 1757, 1758, 1761, 1762, 2020, 2021, 2024, 2025, 2300, 2301, 2304, 2305, -1,
                1146};
        tables[67] = new short[] {-1, 47};
        tables[68] = new short[] {-1, 21};
        tables[69] = new short[] {1262, 2481, 1263, 2476, 1264, 1265, 1837, 1859, 1838, 1848, 1839, 1843, 1840, 1841, 1845,
                1846, 1850, 1854, 1851, 1852, 1856, 1857, 2102, 2124, 2103, 2113, 2104, 2108, 2105, 2106, 2110, 2111,
                2115, 2119, 2116, 2117, 2121, 2122, 2367, 2389, 2368, 2378, 2369, 2373, 2370, 2371, 2375, 2376, 2380,
                2384, 2381, 2382, 2386, 2387, 2478, 2479, 2483, 2487, 2484, 2485, 2489, 2490, -1, 2492};
        tables[70] = new short[] {-1, 1268};
        tables[71] = new short[] {1271, 1272, -1, 1270};
        tables[72] = new short[] {-1, 1271};
        tables[73] = new short[] {-1, 22};
        tables[74] = new short[] {1626, 1627, 1649, 1650, 1862, 1863, 1896, 1897, 1919, 1920, 2127, 2128, 2161, 2162, 2184,
                2185, 2392, 2393, 2426, 2427, 2449, 2450, -1, 1286};
        tables[75] = new short[] {-1, 1572};
        tables[76] = new short[] {1577, 1578, -1, 1575};
        tables[77] = new short[] {1576, 1577, -1, 1574};
        tables[78] = new short[] {1579, 1580, -1, 1585};
        tables[79] = new short[] {1286, 1569, 1287, 1561, 1288, 1289, 1566, 1567, 1587, 1591, 1588, 1589, 1593, 1594, 1862,
                1884, 1863, 1873, 1864, 1868, 1865, 1866, 1870, 1871, 1875, 1879, 1876, 1877, 1881, 1882, 2127, 2149,
                2128, 2138, 2129, 2133, 2130, 2131, 2135, 2136, 2140, 2144, 2141, 2142, 2146, 2147, 2392, 2414, 2393,
                2403, 2394, 2398, 2395, 2396, 2400, 2401, 2405, 2409, 2406, 2407, 2411, 2412, -1, 1596};
        tables[80] = new short[] {-1, 1292};
        tables[81] = new short[] {1295, 1296, -1, 1294};
        tables[82] = new short[] {-1, 1295};
        tables[83] = new short[] {-1, 1297};
        tables[84] = new short[] {-1, 1298};
        tables[85] = new short[] {1369, 1370, 1423, 1424, 1430, 1431, 1485, 1486, 1492, 1493, 1546, 1547, 1553, 1554, -1,
                1352};
        tables[86] = new short[] {1354, 1355, -1, 1354};
        tables[87] = new short[] {-1, 1299};
        tables[88] = new short[] {-1, 1300};
        tables[89] = new short[] {-1, 23};
        tables[90] = new short[] {1887, 1888, 2152, 2153, 2417, 2418, -1, 1600};
        tables[91] = new short[] {1600, 1601, 1887, 1891, 1888, 1889, 2152, 2156, 2153, 2154, 2417, 2421, 2418, 2419, -1,
                1621};
        tables[92] = new short[] {-1, 1604};
        tables[93] = new short[] {1609, 1610, -1, 1607};
        tables[94] = new short[] {1608, 1609, -1, 1606};
        tables[95] = new short[] {-1, 24};
        tables[96] = new short[] {2, 2580, 3, 4, 2583, 2584, -1, 2587};
        tables[97] = new short[] {4, 2577, 2580, 2577, 2584, 2577, 2587, 2577, -1, 2578};

        // A second slot-by-slot row of 128 slots. Again slot 0 stays 0, so its first pair is 0 and
        // 25, and the 63 pairs end with -1 at index 126 and the default 610 at index 127.
        entries = new short[128];
        entries[1] = 25;
        entries[2] = 2;
        entries[3] = 25;
        entries[4] = 3;
        entries[5] = 25;
        entries[6] = 4;
        entries[7] = 25;
        entries[8] = 7;
        entries[9] = 25;
        entries[10] = 15;
        entries[11] = 25;
        entries[12] = 16;
        entries[13] = 25;
        entries[14] = 17;
        entries[15] = 25;
        entries[16] = 34;
        entries[17] = 49;
        entries[18] = 38;
        entries[19] = 49;
        entries[20] = 958;
        entries[21] = 1010;
        entries[22] = 964;
        entries[23] = 966;
        entries[24] = 997;
        entries[25] = 999;
        entries[26] = 1013;
        entries[27] = 1022;
        entries[28] = 1019;
        entries[29] = 1022;
        entries[30] = 1068;
        entries[31] = 1010;
        entries[32] = 1094;
        entries[33] = 1010;
        entries[34] = 1104;
        entries[35] = 1010;
        entries[36] = 1169;
        entries[37] = 1198;
        entries[38] = 1172;
        entries[39] = 1174;
        entries[40] = 1185;
        entries[41] = 1187;
        entries[42] = 1202;
        entries[43] = 1198;
        entries[44] = 1267;
        entries[45] = 1282;
        entries[46] = 1271;
        entries[47] = 1282;
        entries[48] = 1291;
        entries[49] = 1301;
        entries[50] = 1295;
        entries[51] = 1301;
        entries[52] = 1317;
        entries[53] = 1022;
        entries[54] = 1351;
        entries[55] = 1356;
        entries[56] = 1354;
        entries[57] = 1356;
        entries[58] = 1369;
        entries[59] = 1356;
        entries[60] = 1423;
        entries[61] = 1356;
        entries[62] = 1430;
        entries[63] = 1356;
        entries[64] = 1485;
        entries[65] = 1356;
        entries[66] = 1492;
        entries[67] = 1356;
        entries[68] = 1546;
        entries[69] = 1356;
        entries[70] = 1553;
        entries[71] = 1356;
        entries[72] = 1571;
        entries[73] = 1579;
        entries[74] = 1576;
        entries[75] = 1579;
        entries[76] = 1603;
        entries[77] = 1614;
        entries[78] = 1608;
        entries[79] = 1614;
        entries[80] = 1687;
        entries[81] = 1010;
        entries[82] = 1712;
        entries[83] = 1010;
        entries[84] = 1738;
        entries[85] = 1010;
        entries[86] = 1748;
        entries[87] = 1010;
        entries[88] = 1770;
        entries[89] = 1198;
        entries[90] = 1776;
        entries[91] = 1198;
        entries[92] = 1950;
        entries[93] = 1010;
        entries[94] = 1975;
        entries[95] = 1010;
        entries[96] = 2001;
        entries[97] = 1010;
        entries[98] = 2011;
        entries[99] = 1010;
        entries[100] = 2033;
        entries[101] = 1198;
        entries[102] = 2039;
        entries[103] = 1198;
        entries[104] = 2214;
        entries[105] = 1010;
        entries[106] = 2239;
        entries[107] = 1010;
        entries[108] = 2265;
        entries[109] = 1010;
        entries[110] = 2275;
        entries[111] = 1010;
        entries[112] = 2288;
        entries[113] = 1198;
        entries[114] = 2294;
        entries[115] = 1198;
        entries[116] = 2561;
        entries[117] = 25;
        entries[118] = 2580;
        entries[119] = 25;
        entries[120] = 2583;
        entries[121] = 25;
        entries[122] = 2584;
        entries[123] = 25;
        entries[124] = 2587;
        entries[125] = 25;
        entries[126] = -1;
        entries[127] = 610;
        // Stored before the variable is reused or the method ends, like the earlier slot-by-slot
        // row.
        tables[98] = entries;

        // Every pair in this row has the same second value, 626, and its default is 668.
        tables[99] = new short[] {25, 626, 49, 626, 610, 626, 966, 626, 999, 626, 1010, 626, 1022, 626, 1174, 626, 1187, 626,
                1198, 626, 1282, 626, 1301, 626, 1356, 626, 1579, 626, 1614, 626, -1, 668};
        tables[100] = new short[] {-1, 628};
        tables[101] = new short[] {-1, 651};
        tables[102] = new short[] {628, 629, 2570, 2571, 2574, 2575, -1, 656};
        tables[103] = new short[] {634, 635, -1, 632};
        tables[104] = new short[] {633, 634, -1, 631};
        tables[105] = new short[] {-1, 637};
        tables[106] = new short[] {-1, 639};
        tables[107] = new short[] {644, 645, -1, 642};
        tables[108] = new short[] {643, 644, -1, 641};
        tables[109] = new short[] {-1, 1281};
        tables[110] = new short[] {-1, 2308};
        tables[111] = new short[] {1941, 1942, 2206, 2207, 2471, 2472, -1, 1672};
        tables[112] = new short[] {1942, 1943, 2207, 2208, 2472, 2473, -1, 1673};
        tables[113] = new short[] {1676, 1677, -1, 1675};
        tables[114] = new short[] {-1, 1676};
        tables[115] = new short[] {509, 510, 1150, 1151, 1155, 1156, -1, 275};
        tables[116] = new short[] {280, 281, -1, 278};
        tables[117] = new short[] {279, 280, -1, 277};
        tables[118] = new short[] {-1, 282};
        tables[119] = new short[] {282, 283, -1, 513};
        tables[120] = new short[] {166, 167, 871, 167, -1, 68};
        tables[121] = new short[] {88, 870, 92, 870, 99, 870, 228, 239, 232, 239, 245, 266, 248, 266, 250, 266, 252, 266,
                254, 266, 256, 266, 258, 266, 260, 266, 262, 266, 264, 266, 369, 266, 371, 266, 373, 266, 375, 266, 377,
                266, 379, 266, 381, 266, 386, 266, 388, 266, 392, 266, 435, 266, 437, 266, 439, 266, 441, 266, 443, 266,
                450, 266, 455, 266, 457, 266, 529, 543, 534, 543, 552, 266, 638, 266, 643, 266, 647, 266, 786, 870, 791,
                870, 804, 870, 816, 870, 818, 870, 831, 870, 836, 870, 838, 870, 846, 870, 850, 870, 852, 870, 860, 870,
                871, 870, 876, 870, 881, 870, 884, 870, 887, 870, 889, 870, 891, 870, 898, 870, 900, 870, 902, 870, 904,
                870, 906, 870, 908, 870, -1, 152};
        tables[122] = new short[] {166, 382, 264, 265, 369, 370, 371, 372, 373, 374, 375, 376, 377, 378, 379, 380, 381, 382,
                386, 387, 388, 389, 392, 393, 443, 444, 450, 451, -1, 452};
        tables[123] = new short[] {-1, 168};
        tables[124] = new short[] {529, 541, 534, 541, -1, 325};
        tables[125] = new short[] {-1, 365};
        tables[126] = new short[] {88, 806, 92, 806, 99, 806, 786, 806, 791, 806, 804, 806, 816, 806, 818, 806, 831, 806,
                836, 806, 838, 806, 846, 806, 850, 806, 852, 806, 860, 806, 876, 806, 881, 806, 884, 806, 887, 806, 889,
                806, 891, 806, 898, 806, 900, 806, 902, 806, 904, 806, 906, 806, 908, 806, -1, 326};
        tables[127] = new short[] {-1, 327};
        tables[128] = new short[] {529, 542, 534, 542, -1, 328};
        tables[129] = new short[] {88, 809, 92, 809, 99, 809, 786, 809, 791, 809, 804, 809, 816, 809, 818, 809, 831, 809,
                836, 809, 838, 809, 846, 809, 850, 809, 852, 809, 860, 809, 876, 809, 881, 809, 884, 809, 887, 809, 889,
                809, 891, 809, 898, 809, 900, 809, 902, 809, 904, 809, 906, 809, 908, 809, -1, 329};
        tables[130] = new short[] {88, 810, 92, 810, 99, 810, 786, 810, 791, 810, 804, 810, 816, 810, 818, 810, 831, 810,
                836, 810, 838, 810, 846, 810, 850, 810, 852, 810, 860, 810, 876, 810, 881, 810, 884, 810, 887, 810, 889,
                810, 891, 810, 898, 810, 900, 810, 902, 810, 904, 810, 906, 810, 908, 810, -1, 330};
        tables[131] = new short[] {88, 807, 92, 807, 99, 807, 786, 807, 791, 807, 804, 807, 816, 807, 818, 807, 831, 807,
                836, 807, 838, 807, 846, 807, 850, 807, 852, 807, 860, 807, 876, 807, 881, 807, 884, 807, 887, 807, 889,
                807, 891, 807, 898, 807, 900, 807, 902, 807, 904, 807, 906, 807, 908, 807, -1, 331};
        tables[132] = new short[] {482, 485, 511, 512, 523, 524, -1, 525};
        tables[133] = new short[] {-1, 486};
        tables[134] = new short[] {-1, 488};
        tables[135] = new short[] {502, 503, -1, 499};
        tables[136] = new short[] {501, 502, -1, 498};
        tables[137] = new short[] {-1, 490};
        tables[138] = new short[] {495, 496, -1, 493};
        tables[139] = new short[] {494, 495, -1, 492};
        tables[140] = new short[] {-1, 483};
        tables[141] = new short[] {-1, 169};
        tables[142] = new short[] {347, 348, -1, 345};
        tables[143] = new short[] {-1, 332};
        tables[144] = new short[] {-1, 528};
        tables[145] = new short[] {-1, 530};
        tables[146] = new short[] {535, 536, -1, 533};
        tables[147] = new short[] {534, 535, -1, 532};
        tables[148] = new short[] {-1, 333};
        tables[149] = new short[] {-1, 334};
        tables[150] = new short[] {-1, 335};
        tables[151] = new short[] {-1, 336};
        tables[152] = new short[] {-1, 337};
        tables[153] = new short[] {88, 811, 92, 811, 99, 811, 786, 811, 791, 811, 804, 811, 816, 811, 818, 811, 831, 811,
                836, 811, 838, 811, 846, 811, 850, 811, 852, 811, 860, 811, 876, 811, 881, 811, 884, 811, 887, 811, 889,
                811, 891, 811, 898, 811, 900, 811, 902, 811, 904, 811, 906, 811, 908, 811, -1, 383};
        tables[154] = new short[] {88, 812, 92, 812, 99, 812, 786, 812, 791, 812, 804, 812, 816, 812, 818, 812, 831, 812,
                836, 812, 838, 812, 846, 812, 850, 812, 852, 812, 860, 812, 876, 812, 881, 812, 884, 812, 887, 812, 889,
                812, 891, 812, 898, 812, 900, 812, 902, 812, 904, 812, 906, 812, 908, 812, -1, 384};
        tables[155] = new short[] {-1, 385};
        tables[156] = new short[] {262, 263, 441, 442, -1, 453};
        tables[157] = new short[] {260, 261, 439, 440, -1, 454};
        tables[158] = new short[] {258, 259, 437, 438, 455, 456, 457, 458, -1, 469};
        tables[159] = new short[] {256, 257, 435, 436, -1, 466};
        tables[160] = new short[] {254, 255, -1, 434};
        tables[161] = new short[] {252, 253, -1, 433};
        tables[162] = new short[] {250, 251, -1, 425};
        tables[163] = new short[] {248, 249, -1, 349};
        tables[164] = new short[] {552, 553, -1, 247};
        tables[165] = new short[] {-1, 244};
        tables[166] = new short[] {245, 246, -1, 74};
        tables[167] = new short[] {-1, 65};
        tables[168] = new short[] {75, 76, 77, 78, 126, 127, 1025, 1026, 1074, 1075, 1097, 1098, 1107, 1108, 1177, 1178,
                1182, 1183, 1190, 1191, 1195, 1196, 1693, 1694, 1718, 1719, 1741, 1742, 1751, 1752, 1956, 1957, 1981,
                1982, 2004, 2005, 2014, 2015, 2220, 2221, 2245, 2246, 2268, 2269, 2278, 2279, -1, 86};
        tables[169] = new short[] {-1, 66};
        tables[170] = new short[] {-1, 338};
        tables[171] = new short[] {82, 83, -1, 129};
        tables[172] = new short[] {416, 417, 446, 447, -1, 287};
        tables[173] = new short[] {288, 290, 419, 290, -1, 312};
        tables[174] = new short[] {292, 293, -1, 302};
        tables[175] = new short[] {-1, 310};
        tables[176] = new short[] {-1, 308};
        tables[177] = new short[] {306, 307, -1, 304};
        tables[178] = new short[] {130, 131, -1, 85};
        tables[179] = new short[] {-1, 67};
        tables[180] = new short[] {132, 142, 138, 142, 140, 142, -1, 132};
        tables[181] = new short[] {138, 139, -1, 133};
        tables[182] = new short[] {140, 141, -1, 134};
        tables[183] = new short[] {-1, 140};
        tables[184] = new short[] {-1, 143};
        tables[185] = new short[] {-1, 144};
        tables[186] = new short[] {-1, 145};
        tables[187] = new short[] {-1, 146};
        tables[188] = new short[] {-1, 147};
        tables[189] = new short[] {-1, 587};
        tables[190] = new short[] {591, 592, -1, 589};
        tables[191] = new short[] {590, 591, -1, 588};
        tables[192] = new short[] {-1, 594};
        tables[193] = new short[] {-1, 135};
        tables[194] = new short[] {-1, 597};
        tables[195] = new short[] {-1, 598};
        tables[196] = new short[] {-1, 136};
        tables[197] = new short[] {88, 808, 92, 808, 99, 808, 786, 808, 791, 808, 804, 808, 816, 808, 818, 808, 831, 808,
                836, 808, 838, 808, 846, 808, 850, 808, 852, 808, 860, 808, 876, 808, 881, 808, 884, 808, 887, 808, 889,
                808, 891, 808, 898, 808, 900, 808, 902, 808, 904, 808, 906, 808, 908, 808, -1, 64};
        tables[198] = new short[] {-1, 71};
        tables[199] = new short[] {226, 227, -1, 223};
        tables[200] = new short[] {233, 234, -1, 230};
        tables[201] = new short[] {232, 233, -1, 229};
        tables[202] = new short[] {60, 61, 69, 70, 72, 73, 80, 81, 150, 151, 153, 161, 158, 161, 163, 161, 217, 218, 241,
                161, 274, 284, 279, 284, 282, 284, 285, 286, 311, 218, 322, 323, 342, 161, 357, 358, 361, 362, 401, 402,
                405, 406, 409, 410, 462, 477, 463, 218, 473, 477, 480, 161, 482, 484, 504, 161, 507, 508, 509, 284, 516,
                517, 539, 540, 550, 551, 555, 218, 558, 559, 562, 563, 564, 565, 569, 570, 571, 572, 573, 574, 578, 579,
                580, 581, 582, 583, 586, 593, 590, 593, 599, 600, 601, 602, 603, 604, 615, 616, 689, 692, 690, 692, 697,
                698, 738, 743, 739, 740, 746, 747, 765, 766, 772, 773, 784, 785, 789, 933, 794, 795, 814, 815, 821, 822,
                834, 835, 841, 842, 848, 886, 858, 859, 865, 866, 874, 875, 896, 886, 912, 913, 917, 918, 930, 931, 936,
                937, 938, 939, 940, 941, 942, 943, 944, 945, 946, 947, 948, 949, 950, 951, 952, 953, 954, 955, 961, 962,
                1071, 1072, 1150, 284, 1155, 284, 1612, 1613, 1616, 1617, 1679, 1680, 1690, 1691, 1715, 1716, 1953,
                1954, 1978, 1979, 2217, 2218, 2242, 2243, -1, 79};
        tables[203] = new short[] {-1, 62};
        tables[204] = new short[] {638, 649, 643, 649, 647, 648, -1, 63};
        tables[205] = new short[] {459, 478, -1, 170};
        tables[206] = new short[] {362, 363, -1, 359};
        tables[207] = new short[] {-1, 364};
        tables[208] = new short[] {474, 475, -1, 471};
        tables[209] = new short[] {473, 474, -1, 470};
        tables[210] = new short[] {99, 100, -1, 92};
        tables[211] = new short[] {-1, 97};
        tables[212] = new short[] {786, 787, 791, 792, 804, 805, 816, 817, 818, 819, 836, 837, 838, 839, 852, 853, 860, 861,
                876, 877, 884, 885, 889, 890, 891, 892, 900, 901, 902, 903, 906, 907, 908, 909, -1, 96};
        tables[213] = new short[] {-1, 115};
        tables[214] = new short[] {-1, 339};
        tables[215] = new short[] {-1, 423};
        tables[216] = new short[] {-1, 424};
        tables[217] = new short[] {-1, 116};
        tables[218] = new short[] {-1, 803};
        tables[219] = new short[] {927, 928, -1, 925};
        tables[220] = new short[] {926, 927, -1, 924};
        tables[221] = new short[] {84, 87, 88, 103, 92, 103, 99, 103, 130, 87, 416, 422, 417, 418, 446, 449, 447, 448, 671,
                680, 750, 751, 754, 755, 759, 777, 763, 769, 767, 768, 770, 776, 774, 775, 779, 780, 781, 782, 786, 103,
                791, 103, 799, 680, 804, 103, 816, 103, 818, 103, 831, 103, 836, 103, 838, 103, 852, 103, 860, 103, 876,
                103, 884, 103, 889, 103, 891, 103, 900, 103, 902, 103, 906, 103, 908, 103, 1175, 1176, 1180, 1181, 1188,
                1189, 1193, 1194, -1, 124};
        tables[222] = new short[] {831, 832, -1, 89};
        tables[223] = new short[] {92, 93, -1, 91};
        tables[224] = new short[] {-1, 104};
        tables[225] = new short[] {-1, 94};
        tables[226] = new short[] {-1, 95};
        tables[227] = new short[] {789, 932, 846, 893, -1, 101};
        tables[228] = new short[] {704, 705, 709, 710, 712, 713, 716, 717, 719, 720, 722, 723, -1, 702};
        tables[229] = new short[] {703, 704, 708, 709, 711, 712, 715, 716, 718, 719, 721, 722, -1, 701};
        tables[230] = new short[] {690, 691, -1, 700};
        tables[231] = new short[] {-1, 694};
        tables[232] = new short[] {-1, 105};
        tables[233] = new short[] {846, 879, 850, 879, 881, 882, 887, 879, 898, 879, 904, 879, -1, 725};
        tables[234] = new short[] {-1, 106};
        tables[235] = new short[] {-1, 727};
        tables[236] = new short[] {-1, 728};
        tables[237] = new short[] {-1, 824};
        tables[238] = new short[] {-1, 826};
        tables[239] = new short[] {829, 830, -1, 828};
        tables[240] = new short[] {-1, 829};
        tables[241] = new short[] {910, 911, -1, 831};
        tables[242] = new short[] {-1, 910};
        tables[243] = new short[] {-1, 107};
        tables[244] = new short[] {-1, 729};
        tables[245] = new short[] {-1, 730};
        tables[246] = new short[] {-1, 731};
        tables[247] = new short[] {-1, 847};
        tables[248] = new short[] {896, 897, -1, 849};
        tables[249] = new short[] {887, 888, 898, 899, 904, 905, -1, 851};
        tables[250] = new short[] {846, 894, -1, 878};
        tables[251] = new short[] {882, 883, -1, 880};
        tables[252] = new short[] {-1, 732};
        tables[253] = new short[] {-1, 108};
        tables[254] = new short[] {-1, 737};
        tables[255] = new short[] {-1, 109};
        tables[256] = new short[] {-1, 752};
        tables[257] = new short[] {757, 758, -1, 756};
        tables[258] = new short[] {-1, 757};
        tables[259] = new short[] {752, 753, -1, 778};
        tables[260] = new short[] {-1, 110};
        tables[261] = new short[] {-1, 111};
        tables[262] = new short[] {-1, 112};
        tables[263] = new short[] {-1, 113};
        tables[264] = new short[] {-1, 790};
        tables[265] = new short[] {-1, 114};
        tables[266] = new short[] {60, 956, 341, 479, 345, 346, 482, 487, 511, 487, 523, 487, 526, 527, 689, 693, 690, 693,
                -1, 162};
        tables[267] = new short[] {153, 154, 241, 242, 342, 343, 504, 505, -1, 164};
        tables[268] = new short[] {159, 160, -1, 157};
        tables[269] = new short[] {158, 159, -1, 156};
        tables[270] = new short[] {51, 1065, 627, 636, 628, 636, 633, 636, 1038, 1054, 1041, 1050, 1043, 1044, 1165, 1199,
                1229, 1244, 1563, 1050, 1565, 1044, 1683, 1709, 1766, 1773, 1780, 1795, 1946, 1972, 2029, 2036, 2045,
                2060, 2210, 2236, 2284, 2291, 2310, 2325, 2536, 2537, 2568, 636, 2570, 636, 2574, 636, -1, 184};
        tables[271] = new short[] {957, 1028, 1067, 1077, 1230, 1231, 1246, 1247, 1261, 1262, 1305, 1306, 1329, 1330, 1378,
                1379, 1401, 1402, 1440, 1441, 1463, 1464, 1501, 1502, 1524, 1525, 1686, 1696, 1711, 1721, 1781, 1782,
                1797, 1798, 1812, 1813, 1837, 1838, 1949, 1959, 1974, 1984, 2046, 2047, 2062, 2063, 2077, 2078, 2102,
                2103, 2213, 2223, 2238, 2248, 2311, 2312, 2327, 2328, 2342, 2343, 2367, 2368, -1, 29};
        tables[272] = new short[] {-1, 1015};
        tables[273] = new short[] {1020, 1021, -1, 1018};
        tables[274] = new short[] {1019, 1020, -1, 1017};

        // Publishes the finished rows to the static field only after all 275 have been assigned.
        reduceTable = tables;
    }
}
