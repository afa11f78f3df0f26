/*
 * Supplies LalrParser with a fixed grammar description: tree-node objects for the imported T_ and
 * NT_ classes, plus numeric action, goto and reduction data. One static block builds these arrays
 * a single time, when the class is initialized. Order matters in only one place: the per-state
 * action array is assembled from references into the raw action rows, so those rows must exist
 * first. Both constructors hand the same four arrays (nodes, stateActions, gotoTable,
 * reductionTable) to the superclass, together with a lexer class. Every parser instance therefore
 * works from one shared copy of the data and differs only in its reporter and lexer.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.javapg.runtime.lalr.LalrParser;
import com.landavex.javapg.runtime.lexer.base.ILexer;
import com.landavex.javapg.runtime.messaging.MessageReporter;
import com.landavex.javapg.runtime.tree.Node;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_ApplyDecl;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_ArcFile;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_ArtifactDecl;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_Body;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_CDeclaration;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_ClassDecl;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_ClassMember;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_Connection;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_ConnectorBody;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_ConnectorDecl;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_ConnectorExt;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_Declaration;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_DependencyType;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_DependencyTypes;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_DisconnectDecl;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_ExcludeDecl;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_Export;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_ExtConnection;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_ExtendBody;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_ExtendDecl;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_IDeclaration;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_IdentList;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_Identifier;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_Include;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_IncludeDecl;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_InterfaceBody;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_InterfaceDecl;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_InterfaceExt;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_List;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_ModelSpec;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_NameExpr;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_NameItem;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_PatternExpr;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_Priority;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_RequireDecl;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_Scheme;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_SpecIdent;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_SpecIdentList;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_StereoType;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_StereoTypes;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_TargetIdent;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_TargetIdentList;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_TargetUse;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_TemplArtifact;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_TemplateBody;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_TemplateConnect;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_TemplateDecl;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_TemplateExclude;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_TemplateInclude;
import com.landavex.sonargraph.core.controller.system.architecture.node.NT_TemplatePattern;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_ALL;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_AND;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_ANY;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_APPLY;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_ARTIFACT;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_CLASS;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_COLON;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_CONNECT;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_CONNECTION_SCHEME;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_CONNECTOR;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_DEPENDENCY_TYPES;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_DEPRECATED;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_DISCONNECT;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_EXCLUDE;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_EXPORT;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_EXPOSED;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_EXTEND;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_FROM;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_HIDDEN;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_IDENT;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_INCLUDE;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_INTERFACE;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_LBRACE;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_LOCAL;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_LPAREN;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_MODEL;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_MULTILINE_COMMENT;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_NEWLINE;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_NOT;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_NUMBER;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_OPTIONAL;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_OVERRIDE;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_PATTERN;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_PLUS;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_PRIORITY;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_PUBLIC;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_RBRACE;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_RELAXED;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_REQUIRE;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_RPAREN;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_SINGLE_LINE_COMMENT;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_STRICT;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_STRING;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_STRONG;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_TARGET;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_TEMPLATE;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_TO;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_TRANSITIVELY;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_UNRESTRICTED;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_USING;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_VAR;
import com.landavex.sonargraph.core.controller.system.architecture.node.T_WHITESPACE;

/**
 * Hands LalrParser a fixed set of static tables: node instances, per-state action rows,
 * goto rows and reduction entries. The tables agree on several counts, each noted at its init
 * method. An edit that breaks one of those counts leaves the tables out of step with each other.
 */
public class ArchitectureParser extends LalrParser
{
	/**
	 * Fixes ArchitectureLexer as the token source. The four static arrays it passes are already
	 * filled, because class initialization, including the static block below, finishes before any
	 * constructor body can run.
	 */
	public ArchitectureParser(MessageReporter rep) {
		super(ArchitectureLexer.class, rep, nodes, stateActions, gotoTable, reductionTable);
	}

	/**
	 * Keeps the same four tables as the first constructor and lets the caller choose the lexer
	 * class. Any subclass of ILexer is accepted here.
	 */
	public ArchitectureParser(MessageReporter rep, Class<? extends ILexer> lexerClass) {
		// The cast to raw Class drops the wildcard type argument before the value reaches the
		// superclass constructor, so the compiler checks nothing about that argument at this call.
		super((Class) lexerClass, rep, nodes, stateActions, gotoTable, reductionTable);
	}
	
	// Parser state and goto tables definition

	private static short[][] actionTables;

	/**
	 * Has one entry per state, 321 in all (indices 0 to 320). Each entry is a reference to an
	 * actionTables row, not a copy, so a write into a shared row would be seen by every state that
	 * holds it.
	 */
	private static short[][] stateActions;

	/**
	 * Has 73 rows, as many as the node slots from 52 to 124. Every value other than the -1 markers
	 * lies between 1 and 318, inside the 0 to 320 index range of stateActions.
	 */
	private static short[][] gotoTable;

	/**
	 * Holds 360 shorts that read as 120 groups of three. initReductionTable shows how the groups
	 * line up with nodes and gotoTable.
	 */
	private static short[] reductionTable;

	/**
	 * Slots 0 to 51 hold T_ nodes and slots 52 to 124 hold NT_ nodes, with some of the higher
	 * slots left null. The objects are created once and shared by every instance, since the array
	 * is static.
	 */
	private static Node[] nodes;

	/**
	 * Runs once, during class initialization. Any exception thrown here surfaces as
	 * ExceptionInInitializerError and leaves the class unusable.
	 */
	static 
	{
		// Reads no other table, so its position in this sequence is free.
		initNodes();
		// Must come before initStateActions. That method indexes actionTables, and with
		// actionTables still null the first read would throw NullPointerException.
		initActionTables0();
		initStateActions();
		// Neither this call nor the next reads another table, so the two could swap places without
		// effect.
		initGotoTable();
		initReductionTable();
	}
	
	/**
	 * Creates one node object per filled slot. The slot index is the only link between a node and
	 * the numbers in the other tables, so moving a class to another slot changes what those
	 * numbers refer to.
	 */
	private static void initNodes()
	{
		// Of the 125 slots, Java leaves any slot not assigned below as null. Here 23 stay that
		// way: 54, 55, 59, 62, 66, 68, 72, 77, 80, 81, 83, 86, 89, 94, 99, 101, 103, 107, 110,
		// 112, and 115 to 117. That leaves 102 filled slots.
		nodes = new Node[125];
		// Slots 0 to 51 are filled without a gap, 52 entries in all, each with a T_ class.
		nodes[0] = new T_IDENT();
		nodes[1] = new T_STRING();
		nodes[2] = new T_NUMBER();
		nodes[3] = new T_VAR();
		nodes[4] = new T_ARTIFACT();
		nodes[5] = new T_EXTEND();
		nodes[6] = new T_INCLUDE();
		nodes[7] = new T_EXCLUDE();
		nodes[8] = new T_EXPOSED();
		nodes[9] = new T_STRONG();
		nodes[10] = new T_INTERFACE();
		nodes[11] = new T_CONNECTOR();
		nodes[12] = new T_EXPORT();
		nodes[13] = new T_APPLY();
		nodes[14] = new T_ALL();
		nodes[15] = new T_ANY();
		nodes[16] = new T_PUBLIC();
		nodes[17] = new T_HIDDEN();
		nodes[18] = new T_PATTERN();
		nodes[19] = new T_LOCAL();
		nodes[20] = new T_DEPENDENCY_TYPES();
		nodes[21] = new T_DISCONNECT();
		nodes[22] = new T_CONNECT();
		nodes[23] = new T_FROM();
		nodes[24] = new T_TO();
		nodes[25] = new T_OVERRIDE();
		nodes[26] = new T_CONNECTION_SCHEME();
		nodes[27] = new T_USING();
		nodes[28] = new T_TARGET();
		nodes[29] = new T_REQUIRE();
		nodes[30] = new T_CLASS();
		nodes[31] = new T_OPTIONAL();
		nodes[32] = new T_DEPRECATED();
		nodes[33] = new T_UNRESTRICTED();
		nodes[34] = new T_RELAXED();
		nodes[35] = new T_STRICT();
		nodes[36] = new T_TEMPLATE();
		nodes[37] = new T_TRANSITIVELY();
		nodes[38] = new T_PRIORITY();
		nodes[39] = new T_AND();
		nodes[40] = new T_NOT();
		nodes[41] = new T_LBRACE();
		nodes[42] = new T_RBRACE();
		nodes[43] = new T_LPAREN();
		nodes[44] = new T_RPAREN();
		nodes[45] = new T_COLON();
		nodes[46] = new T_PLUS();
		nodes[47] = new T_MULTILINE_COMMENT();
		nodes[48] = new T_SINGLE_LINE_COMMENT();
		nodes[49] = new T_WHITESPACE();
		nodes[50] = new T_NEWLINE();
		// Slot 51 is the last T_ slot. NT_ slots start at 52, and every filled slot from 52 to 124
		// holds an NT_ class.
		nodes[51] = new T_MODEL();
		// From this slot on, subtracting 52 gives values 0 to 72. That is the index range of the
		// 73 gotoTable rows and the range of the second entries in reductionTable groups. For
		// example, a group led by 105 carries 53, and a group led by 52 carries 0.
		nodes[52] = new NT_ArcFile();
		nodes[53] = new NT_Body();
		// Slots 54 and 55 are skipped and stay null. Reduction groups led by -1 carry 2 or 3 in
		// second place, which gives 52 + 2 = 54 and 52 + 3 = 55, these same empty slots.
		nodes[56] = new NT_ModelSpec();
		nodes[57] = new NT_Declaration();
		nodes[58] = new NT_ClassDecl();
		nodes[60] = new NT_ClassMember();
		nodes[61] = new NT_List();
		nodes[63] = new NT_ArtifactDecl();
		nodes[64] = new NT_Priority();
		nodes[65] = new NT_ExtendDecl();
		nodes[67] = new NT_ExtendBody();
		nodes[69] = new NT_ExtConnection();
		nodes[70] = new NT_DisconnectDecl();
		nodes[71] = new NT_StereoTypes();
		nodes[73] = new NT_StereoType();
		nodes[74] = new NT_ApplyDecl();
		nodes[75] = new NT_RequireDecl();
		nodes[76] = new NT_IncludeDecl();
		// Slot 77 is left null. The reduction group at indices 129 to 131, -1 then 25, lands on
		// it, because 52 + 25 = 77.
		nodes[78] = new NT_ExcludeDecl();
		nodes[79] = new NT_PatternExpr();
		// Slots 80 and 81 stay null. The -1 groups at reductionTable indices 105 and 96 carry 28
		// and 29, which reach exactly these two slots.
		nodes[82] = new NT_DependencyTypes();
		nodes[84] = new NT_DependencyType();
		nodes[85] = new NT_InterfaceDecl();
		nodes[87] = new NT_InterfaceExt();
		nodes[88] = new NT_InterfaceBody();
		nodes[90] = new NT_IDeclaration();
		nodes[91] = new NT_ConnectorDecl();
		nodes[92] = new NT_ConnectorExt();
		nodes[93] = new NT_ConnectorBody();
		nodes[95] = new NT_CDeclaration();
		nodes[96] = new NT_Export();
		nodes[97] = new NT_Include();
		nodes[98] = new NT_SpecIdentList();
		nodes[100] = new NT_SpecIdent();
		nodes[102] = new NT_IdentList();
		nodes[104] = new NT_Identifier();
		nodes[105] = new NT_Connection();
		nodes[106] = new NT_Scheme();
		nodes[108] = new NT_TargetUse();
		nodes[109] = new NT_TargetIdentList();
		nodes[111] = new NT_TargetIdent();
		// Slots 115 to 117 form the last gap. They are reached by -1 groups whose second entries
		// are 63, 64 or 65, such as the groups at 342, 291 and 294.
		nodes[113] = new NT_TemplateDecl();
		nodes[114] = new NT_TemplateBody();
		nodes[118] = new NT_TemplateInclude();
		nodes[119] = new NT_TemplateExclude();
		nodes[120] = new NT_TemplatePattern();
		nodes[121] = new NT_TemplateConnect();
		nodes[122] = new NT_TemplArtifact();
		nodes[123] = new NT_NameExpr();
		// Slot 124 is the top index of the array. 124 minus 52 gives 72, the largest second entry
		// found in reductionTable.
		nodes[124] = new NT_NameItem();
	} 
	
	/**
	 * Fills the 235 distinct rows. Each row is a flat list of pairs, a key followed by a signed
	 * short, and ends with a pair whose key is -1. In every row the keys before that final pair
	 * ascend; in row 9, for example, they run 29, 34, 39.
	 */
	private static void initActionTables0()
	{
        // Sized to the highest row index plus one. Writing actionTables[235] without raising this
        // size throws ArrayIndexOutOfBoundsException during class initialization.
        actionTables = new short[235][];

        // Row 0 equals row 2 with one extra pair, keyed 53, sitting last before the -1 pair. Row
        // 39 likewise equals row 2 plus a pair keyed 40. They are separate arrays, so editing a
        // key in one leaves the others unchanged.
        actionTables[0] = new short[]{6,-32767, 7,16446, 8,16487, 9,16501, 10,16611, 11,16581, 12,16595, 13,16600, 15,16469, 18,16608, 19,16609, 21,16610, 27,16618, 28,16505, 31,16471, 32,16541, 33,16498, 34,16614, 35,16612, 36,16615, 37,16616, 38,-32767, 53,16703, -1,-32768};
        // The smallest keyed form: one pair keyed 0, then the closing -1 pair.
        actionTables[1] = new short[]{0,-16384, -1,0};
        actionTables[2] = new short[]{6,-32767, 7,16446, 8,16487, 9,16501, 10,16611, 11,16581, 12,16595, 13,16600, 15,16469, 18,16608, 19,16609, 21,16610, 27,16618, 28,16505, 31,16471, 32,16541, 33,16498, 34,16614, 35,16612, 36,16615, 37,16616, 38,-32767, -1,-32768};
        // A row made only of the -1 pair gives every key a single value. Many rows take this form,
        // and some serve several states; row 33, for instance, serves states 40 through 52.
        actionTables[3] = new short[]{-1,-32765};
        // Used by two states, 4 and 6, through stateActions.
        actionTables[4] = new short[]{24,16392, -1,-32764};
        actionTables[5] = new short[]{-1,-32763};
        actionTables[6] = new short[]{-1,-32762};
        // Key 2 carries 16406 here. Rows 8, 18, 96 and 198 repeat the same pair for key 2, each as
        // its own array.
        actionTables[7] = new short[]{2,16406, 26,16393, -1,0};
        actionTables[8] = new short[]{2,16406, 32,16411, -1,0};
        actionTables[9] = new short[]{29,16398, 34,16397, 39,16395, -1,-32761};
        actionTables[10] = new short[]{34,16396, -1,-32760};
        actionTables[11] = new short[]{-1,-32759};
        actionTables[12] = new short[]{-1,-32760};
        actionTables[13] = new short[]{2,16399, -1,0};
        actionTables[14] = new short[]{34,16400, -1,-32759};
        actionTables[15] = new short[]{-1,-32758};
        actionTables[16] = new short[]{55,16403, -1,-32757};
        actionTables[17] = new short[]{-1,-32756};
        actionTables[18] = new short[]{2,16406, -1,0};
        actionTables[19] = new short[]{-1,-32755};
        actionTables[20] = new short[]{54,16408, -1,-32754};
        actionTables[21] = new short[]{-1,-32753};
        actionTables[22] = new short[]{2,16409, -1,0};
        actionTables[23] = new short[]{-1,-32752};
        actionTables[24] = new short[]{2,16412, -1,0};
        actionTables[25] = new short[]{29,16413, -1,0};
        actionTables[26] = new short[]{2,16414, -1,0};
        actionTables[27] = new short[]{34,16415, -1,-32758};
        actionTables[28] = new short[]{-1,-32751};
        actionTables[29] = new short[]{26,16417, -1,0};
        actionTables[30] = new short[]{34,16421, 39,16419, -1,-32760};
        actionTables[31] = new short[]{34,16420, -1,-32759};
        actionTables[32] = new short[]{-1,-32750};
        actionTables[33] = new short[]{-1,-32749};
        actionTables[34] = new short[]{6,16438, 38,16639, -1,0};
        actionTables[35] = new short[]{2,16439, -1,0};
        actionTables[36] = new short[]{43,16633, 47,16440, -1,0};
        actionTables[37] = new short[]{2,16441, -1,0};
        actionTables[38] = new short[]{43,16442, -1,0};
        actionTables[39] = new short[]{6,-32767, 7,16446, 8,16487, 9,16501, 10,16611, 11,16581, 12,16595, 13,16600, 15,16469, 18,16608, 19,16609, 21,16610, 27,16618, 28,16505, 31,16471, 32,16541, 33,16498, 34,16614, 35,16612, 36,16615, 37,16616, 38,-32767, 40,16629, -1,-32768};
        actionTables[40] = new short[]{44,16445, -1,0};
        actionTables[41] = new short[]{-1,-32748};
        actionTables[42] = new short[]{2,16447, 12,16619, 13,16624, -1,0};
        actionTables[43] = new short[]{43,16448, -1,0};
        actionTables[44] = new short[]{44,16450, -1,0};
        actionTables[45] = new short[]{-1,-32747};
        actionTables[46] = new short[]{23,16457, 24,16392, -1,-32746};
        actionTables[47] = new short[]{-1,-32745};
        actionTables[48] = new short[]{-1,-32744};
        actionTables[49] = new short[]{-1,-32743};
        actionTables[50] = new short[]{2,16458, 25,16461, -1,0};
        actionTables[51] = new short[]{25,16459, -1,0};
        actionTables[52] = new short[]{-1,-32742};
        actionTables[53] = new short[]{-1,-32741};
        actionTables[54] = new short[]{7,16464, -1,0};
        actionTables[55] = new short[]{2,16465, -1,0};
        actionTables[56] = new short[]{43,16466, -1,0};
        actionTables[57] = new short[]{44,16468, -1,0};
        actionTables[58] = new short[]{-1,-32740};
        actionTables[59] = new short[]{3,16470, -1,0};
        actionTables[60] = new short[]{-1,-32739};
        actionTables[61] = new short[]{3,16472, -1,0};
        actionTables[62] = new short[]{-1,-32738};
        actionTables[63] = new short[]{8,16474, -1,0};
        actionTables[64] = new short[]{3,16485, 42,16476, -1,0};
        actionTables[65] = new short[]{-1,-32737};
        actionTables[66] = new short[]{3,16477, -1,0};
        actionTables[67] = new short[]{41,16481, -1,-32736};
        actionTables[68] = new short[]{-1,-32735};
        actionTables[69] = new short[]{-1,-32734};
        actionTables[70] = new short[]{3,16484, 42,16482, -1,0};
        actionTables[71] = new short[]{3,16483, -1,0};
        actionTables[72] = new short[]{-1,-32733};
        actionTables[73] = new short[]{-1,-32732};
        actionTables[74] = new short[]{-1,-32731};
        actionTables[75] = new short[]{3,16485, 16,16489, 22,16490, 42,16476, -1,0};
        actionTables[76] = new short[]{-1,-32730};
        actionTables[77] = new short[]{2,16497, -1,0};
        actionTables[78] = new short[]{55,16494, -1,-32729};
        actionTables[79] = new short[]{-1,-32728};
        actionTables[80] = new short[]{-1,-32727};
        actionTables[81] = new short[]{-1,-32726};
        // Keys 12 and 13 share one value, and key 8 and the closing -1 pair each carry another.
        // Rows 144, 168 and 166 each consist of just one of these three values under the -1 key.
        actionTables[82] = new short[]{8,-32725, 9,16499, 12,-32724, 13,-32724, -1,-32723};
        actionTables[83] = new short[]{-1,-32722};
        actionTables[84] = new short[]{3,16485, 22,16503, 42,16476, -1,0};
        actionTables[85] = new short[]{-1,-32721};
        actionTables[86] = new short[]{2,16506, -1,0};
        actionTables[87] = new short[]{43,16538, 47,16507, -1,0};
        actionTables[88] = new short[]{2,16508, -1,0};
        actionTables[89] = new short[]{26,16509, -1,0};
        actionTables[90] = new short[]{2,16510, -1,0};
        actionTables[91] = new short[]{43,16511, -1,0};
        actionTables[92] = new short[]{24,16516, -1,-32720};
        actionTables[93] = new short[]{44,16513, -1,0};
        actionTables[94] = new short[]{-1,-32719};
        actionTables[95] = new short[]{-1,-32718};
        actionTables[96] = new short[]{2,16406, 17,16533, -1,0};
        actionTables[97] = new short[]{26,16518, -1,0};
        actionTables[98] = new short[]{30,16525, -1,0};
        actionTables[99] = new short[]{-1,-32717};
        actionTables[100] = new short[]{55,16522, -1,-32716};
        actionTables[101] = new short[]{-1,-32715};
        actionTables[102] = new short[]{-1,-32714};
        actionTables[103] = new short[]{54,16527, -1,0};
        actionTables[104] = new short[]{-1,-32713};
        actionTables[105] = new short[]{2,16528, 17,16531, -1,0};
        actionTables[106] = new short[]{54,16530, -1,-32712};
        actionTables[107] = new short[]{-1,-32711};
        actionTables[108] = new short[]{2,16528, -1,0};
        actionTables[109] = new short[]{54,16530, -1,0};
        actionTables[110] = new short[]{-1,-32710};
        actionTables[111] = new short[]{54,16534, -1,0};
        actionTables[112] = new short[]{26,16536, -1,0};
        actionTables[113] = new short[]{-1,-32709};
        actionTables[114] = new short[]{44,16540, -1,0};
        actionTables[115] = new short[]{-1,-32708};
        actionTables[116] = new short[]{2,16542, -1,0};
        actionTables[117] = new short[]{43,16543, -1,0};
        actionTables[118] = new short[]{12,16548, 13,16555, -1,-32707};
        actionTables[119] = new short[]{44,16545, -1,0};
        actionTables[120] = new short[]{-1,-32706};
        actionTables[121] = new short[]{-1,-32705};
        actionTables[122] = new short[]{2,16550, -1,0};
        actionTables[123] = new short[]{-1,-32704};
        actionTables[124] = new short[]{55,16552, -1,-32703};
        actionTables[125] = new short[]{-1,-32702};
        actionTables[126] = new short[]{2,16553, -1,0};
        actionTables[127] = new short[]{-1,-32701};
        actionTables[128] = new short[]{12,16558, 13,16582, -1,0};
        actionTables[129] = new short[]{2,16559, -1,0};
        actionTables[130] = new short[]{43,16560, -1,0};
        actionTables[131] = new short[]{8,16487, 9,16501, 11,16581, 14,16570, 33,16569, -1,-32700};
        actionTables[132] = new short[]{44,16562, -1,0};
        actionTables[133] = new short[]{-1,-32699};
        actionTables[134] = new short[]{-1,-32698};
        actionTables[135] = new short[]{-1,-32697};
        actionTables[136] = new short[]{-1,-32696};
        actionTables[137] = new short[]{9,16499, -1,-32725};
        actionTables[138] = new short[]{2,16579, 17,16577, -1,0};
        actionTables[139] = new short[]{-1,-32695};
        actionTables[140] = new short[]{55,16574, -1,-32694};
        actionTables[141] = new short[]{-1,-32693};
        actionTables[142] = new short[]{-1,-32692};
        actionTables[143] = new short[]{-1,-32691};
        // -32725 is also the value for key 8 in row 82 and the closing value of row 137.
        actionTables[144] = new short[]{-1,-32725};
        actionTables[145] = new short[]{2,16583, -1,0};
        actionTables[146] = new short[]{43,16584, -1,0};
        actionTables[147] = new short[]{8,16593, 9,16501, 11,16581, 33,16569, -1,-32690};
        actionTables[148] = new short[]{44,16586, -1,0};
        actionTables[149] = new short[]{-1,-32689};
        actionTables[150] = new short[]{-1,-32688};
        actionTables[151] = new short[]{-1,-32687};
        actionTables[152] = new short[]{-1,-32686};
        actionTables[153] = new short[]{2,16579, 3,16485, 16,16489, 17,16577, 22,16490, 42,16476, -1,0};
        actionTables[154] = new short[]{-1,-32685};
        actionTables[155] = new short[]{2,16596, -1,0};
        actionTables[156] = new short[]{43,16597, -1,0};
        actionTables[157] = new short[]{44,16599, -1,0};
        actionTables[158] = new short[]{-1,-32684};
        actionTables[159] = new short[]{2,16601, -1,0};
        actionTables[160] = new short[]{43,16602, -1,0};
        actionTables[161] = new short[]{44,16604, -1,0};
        actionTables[162] = new short[]{-1,-32683};
        actionTables[163] = new short[]{-1,-32682};
        // Row 164 is row 194 with a pair keyed 7 placed in front. Row 193 is row 194 with a pair
        // keyed 20 inserted between keys 19 and 21. The three are distinct arrays, so an edit to a
        // key they share changes only the row edited.
        actionTables[164] = new short[]{7,-32681, 10,16611, 18,16608, 19,16609, 21,16610, 33,16613, 34,16614, 35,16612, 36,16615, 37,16616, -1,-32767};
        actionTables[165] = new short[]{-1,-32680};
        // Serves nine states, 224 through 232, which makes it one of the most shared rows.
        actionTables[166] = new short[]{-1,-32723};
        actionTables[167] = new short[]{-1,-32679};
        actionTables[168] = new short[]{-1,-32724};
        actionTables[169] = new short[]{2,16620, -1,0};
        actionTables[170] = new short[]{43,16621, -1,0};
        actionTables[171] = new short[]{44,16623, -1,0};
        actionTables[172] = new short[]{-1,-32678};
        actionTables[173] = new short[]{2,16625, -1,0};
        actionTables[174] = new short[]{43,16626, -1,0};
        actionTables[175] = new short[]{44,16628, -1,0};
        actionTables[176] = new short[]{-1,-32677};
        actionTables[177] = new short[]{4,16630, -1,0};
        actionTables[178] = new short[]{-1,-32676};
        actionTables[179] = new short[]{44,16632, -1,0};
        actionTables[180] = new short[]{-1,-32675};
        actionTables[181] = new short[]{44,16636, -1,0};
        actionTables[182] = new short[]{-1,-32674};
        actionTables[183] = new short[]{44,16638, -1,0};
        actionTables[184] = new short[]{-1,-32673};
        actionTables[185] = new short[]{2,16640, -1,0};
        actionTables[186] = new short[]{43,16699, 47,16641, -1,0};
        actionTables[187] = new short[]{2,16642, -1,0};
        actionTables[188] = new short[]{43,16643, -1,0};
        actionTables[189] = new short[]{8,16697, -1,0};
        actionTables[190] = new short[]{44,16645, -1,0};
        actionTables[191] = new short[]{-1,-32672};
        actionTables[192] = new short[]{9,16693, -1,-32671};
        // Differs from the next row only by the pair keyed 20.
        actionTables[193] = new short[]{10,16611, 18,16608, 19,16609, 20,16687, 21,16610, 33,16613, 34,16614, 35,16612, 36,16615, 37,16616, -1,-32767};
        actionTables[194] = new short[]{10,16611, 18,16608, 19,16609, 21,16610, 33,16613, 34,16614, 35,16612, 36,16615, 37,16616, -1,-32767};
        actionTables[195] = new short[]{24,16653, -1,-32670};
        actionTables[196] = new short[]{-1,-32669};
        actionTables[197] = new short[]{-1,-32668};
        actionTables[198] = new short[]{2,16406, 16,16663, 26,16654, -1,0};
        actionTables[199] = new short[]{29,16657, 39,16656, -1,-32667};
        actionTables[200] = new short[]{-1,-32666};
        actionTables[201] = new short[]{2,16658, -1,0};
        actionTables[202] = new short[]{-1,-32665};
        actionTables[203] = new short[]{26,16660, -1,0};
        actionTables[204] = new short[]{39,16662, -1,-32666};
        actionTables[205] = new short[]{29,16664, -1,0};
        actionTables[206] = new short[]{2,16665, -1,0};
        actionTables[207] = new short[]{6,16667, -1,0};
        actionTables[208] = new short[]{2,16682, 3,16680, 5,16681, -1,0};
        actionTables[209] = new short[]{43,16674, 47,16669, -1,0};
        actionTables[210] = new short[]{2,16670, -1,0};
        actionTables[211] = new short[]{43,16671, -1,0};
        actionTables[212] = new short[]{44,16673, -1,0};
        actionTables[213] = new short[]{-1,-32664};
        actionTables[214] = new short[]{44,16676, -1,0};
        actionTables[215] = new short[]{-1,-32663};
        actionTables[216] = new short[]{48,16678, -1,-32662};
        actionTables[217] = new short[]{-1,-32661};
        actionTables[218] = new short[]{-1,-32660};
        actionTables[219] = new short[]{45,16683, -1,0};
        actionTables[220] = new short[]{46,16685, -1,0};
        actionTables[221] = new short[]{-1,-32659};
        actionTables[222] = new short[]{3,16688, -1,0};
        actionTables[223] = new short[]{-1,-32658};
        actionTables[224] = new short[]{-1,-32657};
        actionTables[225] = new short[]{-1,-32656};
        actionTables[226] = new short[]{-1,-32655};
        actionTables[227] = new short[]{8,16697, -1,-32654};
        actionTables[228] = new short[]{-1,-32653};
        actionTables[229] = new short[]{-1,-32652};
        actionTables[230] = new short[]{44,16701, -1,0};
        actionTables[231] = new short[]{-1,-32651};
        actionTables[232] = new short[]{-1,-32650};
        actionTables[233] = new short[]{3,16704, -1,0};
        // Row 234 is the last row, and it is also the final entry of stateActions, at state 320.
        actionTables[234] = new short[]{-1,-32649};
	} 

	/**
	 * Builds the per-state table by position: entry k is the row for state k, so the order of the
	 * array literal defines the state numbers. Inserting or removing an element renumbers every
	 * later state. gotoTable's values, which reach 318, would then land on different rows.
	 */
	private static void initStateActions()
	{
        // Examples of sharing: states 4 and 6 both get row 4, states 40 to 52 all get row 33, and
        // row 2 serves states 2, 38, 59, 64, 82, 250, 287 and 290. Of the 321 entries, 320 sit in
        // full lines of five and one stands alone at the end.
        stateActions = new short[][] 
        {
		    actionTables[0], actionTables[1], actionTables[2], actionTables[3], actionTables[4], 
		    actionTables[5], actionTables[4], actionTables[6], actionTables[7], actionTables[8], 
		    actionTables[9], actionTables[10], actionTables[11], actionTables[12], actionTables[13], 
		    actionTables[14], actionTables[15], actionTables[16], actionTables[17], actionTables[18], 
		    actionTables[16], actionTables[19], actionTables[20], actionTables[21], actionTables[22], 
		    actionTables[20], actionTables[23], actionTables[24], actionTables[25], actionTables[26], 
		    actionTables[27], actionTables[28], actionTables[29], actionTables[18], actionTables[30], 
		    actionTables[31], actionTables[15], actionTables[11], actionTables[2], actionTables[32], 
		    actionTables[33], actionTables[33], actionTables[33], actionTables[33], actionTables[33], 
		    actionTables[33], actionTables[33], actionTables[33], actionTables[33], actionTables[33], 
		    actionTables[33], actionTables[33], actionTables[33], actionTables[34], actionTables[35], 
		    actionTables[36], actionTables[37], actionTables[38], actionTables[39], actionTables[2], 
		    actionTables[40], actionTables[41], actionTables[42], actionTables[43], actionTables[2], 
		    actionTables[44], actionTables[45], actionTables[46], actionTables[47], actionTables[46], 
		    actionTables[48], actionTables[49], actionTables[49], actionTables[50], actionTables[51], 
		    actionTables[18], actionTables[52], actionTables[18], actionTables[53], actionTables[54], 
		    actionTables[55], actionTables[56], actionTables[2], actionTables[57], actionTables[58], 
		    actionTables[59], actionTables[60], actionTables[61], actionTables[62], actionTables[63], 
		    actionTables[64], actionTables[65], actionTables[66], actionTables[67], actionTables[68], 
		    actionTables[67], actionTables[69], actionTables[70], actionTables[71], actionTables[72], 
		    actionTables[73], actionTables[67], actionTables[74], actionTables[75], actionTables[76], 
		    actionTables[76], actionTables[77], actionTables[65], actionTables[78], actionTables[79], 
		    actionTables[77], actionTables[78], actionTables[80], actionTables[81], actionTables[82], 
		    actionTables[64], actionTables[83], actionTables[84], actionTables[85], actionTables[77], 
		    actionTables[83], actionTables[86], actionTables[87], actionTables[88], actionTables[89], 
		    actionTables[90], actionTables[91], actionTables[92], actionTables[93], actionTables[94], 
		    actionTables[92], actionTables[95], actionTables[96], actionTables[97], actionTables[98], 
		    actionTables[99], actionTables[100], actionTables[101], actionTables[98], actionTables[100], 
		    actionTables[102], actionTables[103], actionTables[104], actionTables[105], actionTables[106], 
		    actionTables[107], actionTables[108], actionTables[109], actionTables[110], actionTables[111], 
		    actionTables[18], actionTables[112], actionTables[98], actionTables[113], actionTables[92], 
		    actionTables[114], actionTables[115], actionTables[116], actionTables[117], actionTables[118], 
		    actionTables[119], actionTables[120], actionTables[118], actionTables[121], actionTables[122], 
		    actionTables[123], actionTables[124], actionTables[125], actionTables[126], actionTables[124], 
		    actionTables[127], actionTables[122], actionTables[123], actionTables[128], actionTables[129], 
		    actionTables[130], actionTables[131], actionTables[132], actionTables[133], actionTables[134], 
		    actionTables[131], actionTables[135], actionTables[136], actionTables[136], actionTables[136], 
		    actionTables[137], actionTables[138], actionTables[139], actionTables[140], actionTables[141], 
		    actionTables[138], actionTables[140], actionTables[142], actionTables[20], actionTables[143], 
		    actionTables[20], actionTables[143], actionTables[144], actionTables[145], actionTables[146], 
		    actionTables[147], actionTables[148], actionTables[149], actionTables[150], actionTables[147], 
		    actionTables[151], actionTables[152], actionTables[152], actionTables[152], actionTables[153], 
		    actionTables[154], actionTables[155], actionTables[156], actionTables[131], actionTables[157], 
		    actionTables[158], actionTables[159], actionTables[160], actionTables[147], actionTables[161], 
		    actionTables[162], actionTables[163], actionTables[164], actionTables[165], actionTables[166], 
		    actionTables[166], actionTables[166], actionTables[166], actionTables[166], actionTables[166], 
		    actionTables[166], actionTables[166], actionTables[166], actionTables[167], actionTables[168], 
		    actionTables[169], actionTables[170], actionTables[131], actionTables[171], actionTables[172], 
		    actionTables[173], actionTables[174], actionTables[147], actionTables[175], actionTables[176], 
		    actionTables[177], actionTables[178], actionTables[179], actionTables[180], actionTables[39], 
		    actionTables[2], actionTables[181], actionTables[182], actionTables[183], actionTables[184], 
		    actionTables[185], actionTables[186], actionTables[187], actionTables[188], actionTables[189], 
		    actionTables[190], actionTables[191], actionTables[192], actionTables[193], actionTables[194], 
		    actionTables[195], actionTables[196], actionTables[195], actionTables[197], actionTables[198], 
		    actionTables[18], actionTables[199], actionTables[200], actionTables[201], actionTables[202], 
		    actionTables[203], actionTables[18], actionTables[204], actionTables[202], actionTables[205], 
		    actionTables[206], actionTables[200], actionTables[207], actionTables[208], actionTables[209], 
		    actionTables[210], actionTables[211], actionTables[2], actionTables[212], actionTables[213], 
		    actionTables[2], actionTables[214], actionTables[215], actionTables[216], actionTables[208], 
		    actionTables[217], actionTables[218], actionTables[218], actionTables[219], actionTables[208], 
		    actionTables[220], actionTables[221], actionTables[194], actionTables[222], actionTables[223], 
		    actionTables[195], actionTables[224], actionTables[192], actionTables[225], actionTables[64], 
		    actionTables[226], actionTables[227], actionTables[228], actionTables[64], actionTables[229], 
		    actionTables[189], actionTables[230], actionTables[231], actionTables[232], actionTables[233], 
		    actionTables[234]
        }; 
	}

	/**
	 * Each inner array is one row of flat pairs, and every row closes with a pair whose first
	 * value is -1. Row 0, {-1, 1}, has only that closing pair. Row 3 reads as (6, 7) followed by
	 * (-1, 5). Row 21 lists (263, 302), (264, 302) and (302, 302) before (-1, 222), so the same
	 * value may appear on both sides of a pair.
	 */
	private static void initGotoTable()
	{
        // Literal order is the row index, so a row added or dropped in the middle moves every
        // later row by one. The value range 0 to 72 in reductionTable's second entries would then
        // no longer cover the same rows.
        gotoTable = new short[][] 
        {
		     { 
		     -1  , 
		     1  }
		,    {
		    2  , 
		    3  , 
		    58  , 
		    247  , 
		    59  , 
		    60  , 
		    249  , 
		    253  , 
		    250  , 
		    251  , 
		    287  , 
		    288  , 
		    290  , 
		    291  , 
		    -1  , 
		    318  }
		,    {
		    38  , 
		    39  , 
		    64  , 
		    67  , 
		    82  , 
		    67  , 
		    -1  , 
		    4  }
		,    {
		    6  , 
		    7  , 
		    -1  , 
		    5  }
		,    {
		    -1  , 
		    2  }
		,    {
		    -1  , 
		    38  }
		,    {
		    -1  , 
		    49  }
		,    {
		    162  , 
		    163  , 
		    -1  , 
		    160  }
		,    {
		    -1  , 
		    162  }
		,    {
		    171  , 
		    172  , 
		    -1  , 
		    165  }
		,    {
		    169  , 
		    170  , 
		    -1  , 
		    167  }
		,    {
		    -1  , 
		    40  }
		,    {
		    249  , 
		    250  , 
		    -1  , 
		    59  }
		,    {
		    -1  , 
		    41  }
		,    {
		    222  , 
		    223  , 
		    -1  , 
		    79  }
		,    {
		    82  , 
		    83  , 
		    -1  , 
		    65  }
		,    {
		    69  , 
		    70  , 
		    -1  , 
		    68  }
		,    {
		    -1  , 
		    69  }
		,    {
		    -1  , 
		    72  }
		,    {
		    263  , 
		    282  , 
		    264  , 
		    282  , 
		    -1  , 
		    53  }
		,    {
		    222  , 
		    233  , 
		    302  , 
		    233  , 
		    -1  , 
		    221  }
		,    {
		    263  , 
		    302  , 
		    264  , 
		    302  , 
		    302  , 
		    302  , 
		    -1  , 
		    222  }
		,    {
		    -1  , 
		    42  }
		,    {
		    -1  , 
		    43  }
		,    {
		    176  , 
		    182  , 
		    180  , 
		    182  , 
		    200  , 
		    206  , 
		    204  , 
		    206  , 
		    213  , 
		    182  , 
		    218  , 
		    206  , 
		    237  , 
		    182  , 
		    242  , 
		    206  , 
		    -1  , 
		    44  }
		,    {
		    -1  , 
		    89  }
		,    {
		    176  , 
		    183  , 
		    180  , 
		    183  , 
		    200  , 
		    207  , 
		    204  , 
		    207  , 
		    213  , 
		    183  , 
		    218  , 
		    207  , 
		    237  , 
		    183  , 
		    242  , 
		    207  , 
		    -1  , 
		    45  }
		,    {
		    90  , 
		    91  , 
		    115  , 
		    116  , 
		    117  , 
		    118  , 
		    309  , 
		    310  , 
		    313  , 
		    314  , 
		    -1  , 
		    104  }
		,    {
		    -1  , 
		    95  }
		,    {
		    95  , 
		    96  , 
		    101  , 
		    102  , 
		    -1  , 
		    94  }
		,    {
		    119  , 
		    120  , 
		    -1  , 
		    107  }
		,    {
		    111  , 
		    112  , 
		    -1  , 
		    109  }
		,    {
		    110  , 
		    111  , 
		    -1  , 
		    108  }
		,    {
		    -1  , 
		    50  }
		,    {
		    -1  , 
		    173  }
		,    {
		    -1  , 
		    46  }
		,    {
		    213  , 
		    214  , 
		    237  , 
		    238  , 
		    -1  , 
		    177  }
		,    {
		    180  , 
		    181  , 
		    -1  , 
		    179  }
		,    {
		    -1  , 
		    180  }
		,    {
		    -1  , 
		    51  }
		,    {
		    -1  , 
		    47  }
		,    {
		    218  , 
		    219  , 
		    242  , 
		    243  , 
		    -1  , 
		    201  }
		,    {
		    204  , 
		    205  , 
		    -1  , 
		    203  }
		,    {
		    -1  , 
		    204  }
		,    {
		    -1  , 
		    184  }
		,    {
		    -1  , 
		    208  }
		,    {
		    209  , 
		    210  , 
		    -1  , 
		    187  }
		,    {
		    191  , 
		    192  , 
		    -1  , 
		    189  }
		,    {
		    190  , 
		    191  , 
		    -1  , 
		    188  }
		,    {
		    25  , 
		    26  , 
		    193  , 
		    194  , 
		    195  , 
		    196  , 
		    -1  , 
		    23  }
		,    {
		    33  , 
		    34  , 
		    75  , 
		    76  , 
		    77  , 
		    78  , 
		    270  , 
		    271  , 
		    276  , 
		    277  , 
		    -1  , 
		    10  }
		,    {
		    20  , 
		    21  , 
		    -1  , 
		    18  }
		,    {
		    8  , 
		    32  , 
		    19  , 
		    20  , 
		    132  , 
		    133  , 
		    150  , 
		    151  , 
		    269  , 
		    275  , 
		    -1  , 
		    17  }
		,    {
		    67  , 
		    71  , 
		    69  , 
		    71  , 
		    -1  , 
		    6  }
		,    {
		    -1  , 
		    48  }
		,    {
		    130  , 
		    131  , 
		    154  , 
		    155  , 
		    -1  , 
		    128  }
		,    {
		    -1  , 
		    130  }
		,    {
		    152  , 
		    153  , 
		    -1  , 
		    135  }
		,    {
		    139  , 
		    140  , 
		    -1  , 
		    137  }
		,    {
		    138  , 
		    139  , 
		    -1  , 
		    136  }
		,    {
		    144  , 
		    145  , 
		    147  , 
		    148  , 
		    -1  , 
		    142  }
		,    {
		    -1  , 
		    52  }
		,    {
		    315  , 
		    316  , 
		    -1  , 
		    260  }
		,    {
		    311  , 
		    312  , 
		    -1  , 
		    262  }
		,    {
		    307  , 
		    308  , 
		    -1  , 
		    263  }
		,    {
		    267  , 
		    268  , 
		    305  , 
		    306  , 
		    -1  , 
		    266  }
		,    {
		    -1  , 
		    311  }
		,    {
		    -1  , 
		    307  }
		,    {
		    -1  , 
		    264  }
		,    {
		    -1  , 
		    267  }
		,    {
		    264  , 
		    265  , 
		    -1  , 
		    305  }
		,    {
		    294  , 
		    295  , 
		    299  , 
		    300  , 
		    -1  , 
		    284  }
		,    {
		    -1  , 
		    293  }
		};  
	}

	/**
	 * Fills 360 shorts read as 120 groups of three, starting at index 0. When a group begins with
	 * a filled node slot, its second entry equals that slot minus 52: 105 is followed by 53, 63 by
	 * 11, and the final group at 357 is 56 then 4. When a group begins with -1, 52 plus the second
	 * entry lands on a slot that initNodes leaves null. The group at 6 is the only exception.
	 */
	private static void initReductionTable()
	{
        // Some indices are never assigned, and Java zero-fills a new short array, so those read 0.
        // Every skipped index sits where 0 fits the pattern: either the middle of a group led by
        // 52 (indices 10 and 355) or the third entry of a group led by -1 (indices 2, 5, 14, 35
        // and others).
        reductionTable = new short[360];
        // The first group is -1, 2, then index 2, which is left at 0. 52 + 2 gives slot 54, which
        // is null.
        reductionTable[0] = -1; 
        reductionTable[1] = 2; 
        reductionTable[3] = -1; 
        reductionTable[4] = 20; 
        reductionTable[6] = -1; 
        reductionTable[7] = -1; 
        // The group at 6 to 8 has -1 in both its first and second entries. It is the only group
        // whose second entry falls outside 0 to 72.
        reductionTable[8] = 1; 
        // This group is led by slot 52, the first NT_ slot. Index 10 is skipped and reads 0, which
        // equals 52 minus 52, and the third entry follows at 11.
        reductionTable[9] = 52; 
        reductionTable[11] = 2; 
        reductionTable[12] = -1; 
        reductionTable[13] = 3; 
        reductionTable[15] = 53; 
        reductionTable[16] = 1; 
        reductionTable[17] = 2; 
        reductionTable[18] = -1; 
        reductionTable[19] = 3; 
        reductionTable[20] = 2; 
        // Groups led by 105 start at 21, 24, 27, 30 and 51. All carry 53, and their third entries
        // are 3, 4, 5, 6 and 7, so the third entry is the only thing that tells them apart.
        reductionTable[21] = 105; 
        reductionTable[22] = 53; 
        reductionTable[23] = 3; 
        reductionTable[24] = 105; 
        reductionTable[25] = 53; 
        reductionTable[26] = 4; 
        reductionTable[27] = 105; 
        reductionTable[28] = 53; 
        reductionTable[29] = 5; 
        reductionTable[30] = 105; 
        reductionTable[31] = 53; 
        reductionTable[32] = 6; 
        reductionTable[33] = -1; 
        reductionTable[34] = 51; 
        reductionTable[36] = 102; 
        reductionTable[37] = 50; 
        reductionTable[38] = 2; 
        reductionTable[39] = -1; 
        reductionTable[40] = 51; 
        reductionTable[41] = 3; 
        reductionTable[42] = -1; 
        reductionTable[43] = 49; 
        reductionTable[45] = 104; 
        reductionTable[46] = 52; 
        reductionTable[47] = 2; 
        reductionTable[48] = -1; 
        reductionTable[49] = 49; 
        reductionTable[50] = 3; 
        reductionTable[51] = 105; 
        reductionTable[52] = 53; 
        reductionTable[53] = 7; 
        reductionTable[54] = -1; 
        reductionTable[55] = 2; 
        reductionTable[56] = 2; 
        reductionTable[57] = 57; 
        reductionTable[58] = 5; 
        reductionTable[59] = 1; 
        reductionTable[60] = 63; 
        reductionTable[61] = 11; 
        reductionTable[62] = 9; 
        reductionTable[63] = 65; 
        reductionTable[64] = 13; 
        reductionTable[65] = 5; 
        reductionTable[66] = -1; 
        reductionTable[67] = 16; 
        reductionTable[69] = 67; 
        reductionTable[70] = 15; 
        reductionTable[71] = 2; 
        reductionTable[72] = -1; 
        reductionTable[73] = 16; 
        reductionTable[74] = 2; 
        reductionTable[75] = 69; 
        reductionTable[76] = 17; 
        reductionTable[77] = 1; 
        reductionTable[78] = 70; 
        reductionTable[79] = 18; 
        reductionTable[80] = 4; 
        reductionTable[81] = 70; 
        reductionTable[82] = 18; 
        reductionTable[83] = 3; 
        reductionTable[84] = 65; 
        reductionTable[85] = 13; 
        reductionTable[86] = 6; 
        reductionTable[87] = 74; 
        reductionTable[88] = 22; 
        reductionTable[89] = 2; 
        reductionTable[90] = 75; 
        reductionTable[91] = 23; 
        reductionTable[92] = 2; 
        reductionTable[93] = 76; 
        reductionTable[94] = 24; 
        reductionTable[95] = 3; 
        // This -1 group carries 29, so it reaches slot 81. Its third entry, at 98, is skipped and
        // reads 0.
        reductionTable[96] = -1; 
        reductionTable[97] = 29; 
        reductionTable[99] = 79; 
        reductionTable[100] = 27; 
        reductionTable[101] = 3; 
        reductionTable[102] = -1; 
        reductionTable[103] = 29; 
        reductionTable[104] = 2; 
        reductionTable[105] = -1; 
        reductionTable[106] = 28; 
        reductionTable[107] = 3; 
        reductionTable[108] = -1; 
        reductionTable[109] = 28; 
        reductionTable[110] = 2; 
        reductionTable[111] = 79; 
        reductionTable[112] = 27; 
        reductionTable[113] = 2; 
        reductionTable[114] = 76; 
        reductionTable[115] = 24; 
        reductionTable[116] = 2; 
        reductionTable[117] = -1; 
        reductionTable[118] = 31; 
        reductionTable[120] = 82; 
        reductionTable[121] = 30; 
        reductionTable[122] = 2; 
        reductionTable[123] = -1; 
        reductionTable[124] = 31; 
        reductionTable[125] = 3; 
        reductionTable[126] = 84; 
        reductionTable[127] = 32; 
        reductionTable[128] = 1; 
        reductionTable[129] = -1; 
        reductionTable[130] = 25; 
        reductionTable[131] = 1; 
        reductionTable[132] = -1; 
        reductionTable[133] = 34; 
        reductionTable[134] = 1; 
        reductionTable[135] = 73; 
        reductionTable[136] = 21; 
        reductionTable[137] = 1; 
        reductionTable[138] = 78; 
        reductionTable[139] = 26; 
        reductionTable[140] = 3; 
        reductionTable[141] = 78; 
        reductionTable[142] = 26; 
        reductionTable[143] = 2; 
        // Another -1 group whose third entry is left at 0 (index 146). 52 + 55 gives slot 107,
        // which is null.
        reductionTable[144] = -1; 
        reductionTable[145] = 55; 
        reductionTable[147] = 106; 
        reductionTable[148] = 54; 
        reductionTable[149] = 9; 
        reductionTable[150] = -1; 
        reductionTable[151] = 55; 
        reductionTable[152] = 2; 
        reductionTable[153] = 108; 
        reductionTable[154] = 56; 
        reductionTable[155] = 4; 
        reductionTable[156] = -1; 
        reductionTable[157] = 58; 
        reductionTable[159] = 109; 
        reductionTable[160] = 57; 
        reductionTable[161] = 2; 
        reductionTable[162] = -1; 
        reductionTable[163] = 58; 
        reductionTable[164] = 3; 
        reductionTable[165] = 111; 
        reductionTable[166] = 59; 
        reductionTable[167] = 2; 
        reductionTable[168] = -1; 
        reductionTable[169] = 60; 
        reductionTable[170] = 2; 
        reductionTable[171] = -1; 
        reductionTable[172] = 60; 
        reductionTable[173] = 3; 
        reductionTable[174] = 111; 
        reductionTable[175] = 59; 
        reductionTable[176] = 4; 
        reductionTable[177] = 108; 
        reductionTable[178] = 56; 
        reductionTable[179] = 6; 
        reductionTable[180] = 106; 
        reductionTable[181] = 54; 
        reductionTable[182] = 5; 
        reductionTable[183] = -1; 
        reductionTable[184] = 7; 
        reductionTable[186] = 58; 
        reductionTable[187] = 6; 
        reductionTable[188] = 5; 
        reductionTable[189] = -1; 
        reductionTable[190] = 7; 
        reductionTable[191] = 2; 
        reductionTable[192] = 60; 
        reductionTable[193] = 8; 
        reductionTable[194] = 2; 
        reductionTable[195] = -1; 
        reductionTable[196] = 10; 
        reductionTable[198] = 61; 
        reductionTable[199] = 9; 
        reductionTable[200] = 2; 
        reductionTable[201] = -1; 
        reductionTable[202] = 10; 
        reductionTable[203] = 3; 
        reductionTable[204] = -1; 
        reductionTable[205] = 37; 
        reductionTable[207] = 85; 
        reductionTable[208] = 33; 
        reductionTable[209] = 6; 
        reductionTable[210] = 88; 
        reductionTable[211] = 36; 
        reductionTable[212] = 1; 
        reductionTable[213] = -1; 
        reductionTable[214] = 37; 
        reductionTable[215] = 2; 
        reductionTable[216] = 90; 
        reductionTable[217] = 38; 
        reductionTable[218] = 1; 
        reductionTable[219] = 96; 
        reductionTable[220] = 44; 
        reductionTable[221] = 2; 
        reductionTable[222] = -1; 
        reductionTable[223] = 47; 
        reductionTable[225] = 98; 
        reductionTable[226] = 46; 
        reductionTable[227] = 2; 
        reductionTable[228] = -1; 
        reductionTable[229] = 47; 
        reductionTable[230] = 3; 
        reductionTable[231] = 100; 
        reductionTable[232] = 48; 
        reductionTable[233] = 2; 
        reductionTable[234] = -1; 
        reductionTable[235] = 42; 
        reductionTable[237] = 91; 
        reductionTable[238] = 39; 
        reductionTable[239] = 6; 
        reductionTable[240] = 93; 
        reductionTable[241] = 41; 
        reductionTable[242] = 1; 
        reductionTable[243] = -1; 
        reductionTable[244] = 42; 
        reductionTable[245] = 2; 
        reductionTable[246] = 95; 
        reductionTable[247] = 43; 
        reductionTable[248] = 1; 
        reductionTable[249] = 97; 
        reductionTable[250] = 45; 
        reductionTable[251] = 2; 
        reductionTable[252] = 85; 
        reductionTable[253] = 33; 
        reductionTable[254] = 5; 
        reductionTable[255] = 91; 
        reductionTable[256] = 39; 
        reductionTable[257] = 5; 
        reductionTable[258] = 71; 
        reductionTable[259] = 19; 
        reductionTable[260] = 1; 
        reductionTable[261] = -1; 
        reductionTable[262] = 14; 
        reductionTable[263] = 1; 
        reductionTable[264] = -1; 
        reductionTable[265] = 14; 
        reductionTable[266] = 2; 
        reductionTable[267] = -1; 
        reductionTable[268] = 20; 
        reductionTable[269] = 2; 
        reductionTable[270] = 87; 
        reductionTable[271] = 35; 
        reductionTable[272] = 6; 
        reductionTable[273] = 92; 
        reductionTable[274] = 40; 
        reductionTable[275] = 6; 
        reductionTable[276] = 64; 
        reductionTable[277] = 12; 
        reductionTable[278] = 2; 
        reductionTable[279] = 63; 
        reductionTable[280] = 11; 
        reductionTable[281] = 8; 
        reductionTable[282] = 63; 
        reductionTable[283] = 11; 
        reductionTable[284] = 7; 
        reductionTable[285] = 63; 
        reductionTable[286] = 11; 
        reductionTable[287] = 6; 
        // Groups led by 113 appear twice, here with third entry 8 and at 351 with third entry 6.
        // Both carry 61, which is 113 minus 52.
        reductionTable[288] = 113; 
        reductionTable[289] = 61; 
        reductionTable[290] = 8; 
        // The -1 groups at 291 and 294 carry 64 and 65, reaching null slots 116 and 117. Their
        // third entries, at 293 and 296, are skipped and read 0.
        reductionTable[291] = -1; 
        reductionTable[292] = 64; 
        reductionTable[294] = -1; 
        reductionTable[295] = 65; 
        reductionTable[297] = 114; 
        reductionTable[298] = 62; 
        reductionTable[299] = 5; 
        reductionTable[300] = -1; 
        reductionTable[301] = 65; 
        reductionTable[302] = 2; 
        reductionTable[303] = 121; 
        reductionTable[304] = 69; 
        reductionTable[305] = 3; 
        reductionTable[306] = 121; 
        reductionTable[307] = 69; 
        reductionTable[308] = 4; 
        reductionTable[309] = 121; 
        reductionTable[310] = 69; 
        reductionTable[311] = 5; 
        reductionTable[312] = 122; 
        reductionTable[313] = 70; 
        reductionTable[314] = 8; 
        reductionTable[315] = 122; 
        reductionTable[316] = 70; 
        reductionTable[317] = 6; 
        reductionTable[318] = 123; 
        // Three groups in a row are led by 63, all carrying 11, with third entries 8, 7 and 6.
        reductionTable[319] = 71; 
        reductionTable[320] = 1; 
        reductionTable[321] = 123; 
        reductionTable[322] = 71; 
        reductionTable[323] = 3; 
        reductionTable[324] = 124; 
        reductionTable[325] = 72; 
        reductionTable[326] = 1; 
        reductionTable[327] = 124; 
        reductionTable[328] = 72; 
        reductionTable[329] = 4; 
        reductionTable[330] = 120; 
        reductionTable[331] = 68; 
        reductionTable[332] = 2; 
        reductionTable[333] = 114; 
        reductionTable[334] = 62; 
        reductionTable[335] = 4; 
        reductionTable[336] = -1; 
        reductionTable[337] = 64; 
        reductionTable[338] = 2; 
        reductionTable[339] = 119; 
        reductionTable[340] = 67; 
        reductionTable[341] = 2; 
        reductionTable[342] = -1; 
        reductionTable[343] = 63; 
        reductionTable[344] = 1; 
        reductionTable[345] = -1; 
        reductionTable[346] = 63; 
        reductionTable[347] = 2; 
        reductionTable[348] = 118; 
        reductionTable[349] = 66; 
        reductionTable[350] = 2; 
        reductionTable[351] = 113; 
        reductionTable[352] = 61; 
        reductionTable[353] = 6; 
        // The second-to-last group is 52, then index 355 left at 0, then 1. It matches the group
        // at 9 to 11 except for the third entry.
        reductionTable[354] = 52; 
        reductionTable[356] = 1; 
        // The last group ends at index 359, the final slot. Adding a group means raising the array
        // size by three and keeping the same layout.
        reductionTable[357] = 56; 
        reductionTable[358] = 4; 
        reductionTable[359] = 2; 
	}
}
