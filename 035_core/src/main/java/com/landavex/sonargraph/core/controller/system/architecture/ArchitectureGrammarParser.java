/*
 * Builds the fixed data that this LalrParser subclass is constructed with and hands it to the
 * superclass. That data is a node catalogue indexed 0 to 122, a set of state rows, a state table
 * that points at those rows, a reduce table and a flat goto table. All five arrays are static and
 * filled once by the static initializer, so every constructor call passes references to the same
 * arrays instead of building its own. The state table is assembled from the state rows, so those
 * rows must exist first. The two constructors differ only in where the lexer class comes from, and
 * reading the tables during a parse is left to LalrParser.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.javapg.runtime.lalr.LalrParser;
import com.landavex.javapg.runtime.tree.Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.ApplyDeclNode;
import com.landavex.sonargraph.core.controller.system.architecture.ast.ArcFileNode;
import com.landavex.sonargraph.core.controller.system.architecture.ast.ArtifactDeclNode;
import com.landavex.sonargraph.core.controller.system.architecture.ast.BodyNode;
import com.landavex.sonargraph.core.controller.system.architecture.ast.CDeclarationNode;
import com.landavex.sonargraph.core.controller.system.architecture.ast.ClassDeclNode;
import com.landavex.sonargraph.core.controller.system.architecture.ast.ClassMemberNode;
import com.landavex.sonargraph.core.controller.system.architecture.ast.ConnectionNode;
import com.landavex.sonargraph.core.controller.system.architecture.ast.ConnectorBodyNode;
import com.landavex.sonargraph.core.controller.system.architecture.ast.ConnectorDeclNode;
import com.landavex.sonargraph.core.controller.system.architecture.ast.ConnectorExtNode;
import com.landavex.sonargraph.core.controller.system.architecture.ast.DeclarationNode;
import com.landavex.sonargraph.core.controller.system.architecture.ast.DependencyTypeNode;
import com.landavex.sonargraph.core.controller.system.architecture.ast.DependencyTypesNode2;
import com.landavex.sonargraph.core.controller.system.architecture.ast.DisconnectDeclNode;
import com.landavex.sonargraph.core.controller.system.architecture.ast.ExcludeDeclNode;
import com.landavex.sonargraph.core.controller.system.architecture.ast.ExportNode2;
import com.landavex.sonargraph.core.controller.system.architecture.ast.ExtConnectionNode;
import com.landavex.sonargraph.core.controller.system.architecture.ast.ExtendBodyNode;
import com.landavex.sonargraph.core.controller.system.architecture.ast.ExtendDeclNode;
import com.landavex.sonargraph.core.controller.system.architecture.ast.IDeclarationNode;
import com.landavex.sonargraph.core.controller.system.architecture.ast.IdentListNode;
import com.landavex.sonargraph.core.controller.system.architecture.ast.IdentifierNode;
import com.landavex.sonargraph.core.controller.system.architecture.ast.IncludeDeclNode;
import com.landavex.sonargraph.core.controller.system.architecture.ast.IncludeNode2;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol0Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol1Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol2Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol3Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol4Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol5Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol6Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol7Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol8Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol9Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol10Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol11Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol12Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol13Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol14Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol15Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol16Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol17Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol18Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol19Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol20Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol21Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol22Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol23Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol24Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol25Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol26Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol27Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol28Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol29Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol30Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol31Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol32Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol33Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol34Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol35Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol36Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol37Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol38Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol39Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol40Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol41Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol42Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol43Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol44Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol45Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol46Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol47Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol48Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol49Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol50Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol55Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol60Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol63Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol70Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol72Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol74Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol78Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol84Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol86Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol87Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol97Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol99Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol105Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol107Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol108Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol110Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol112Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol113Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol117Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol118Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol119Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol120Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol121Node;
import com.landavex.sonargraph.core.controller.system.architecture.ast.Symbol122Node;

/**
 * Holds no parsing logic of its own: apart from the static tables, their builders and the two
 * constructors, every parse step runs in inherited LalrParser code.
 */
public class ArchitectureGrammarParser extends LalrParser
{
    // The node catalogue
    private static Node[] nodes;
    /**
     * The distinct row arrays, 231 in all, that stateTable is made of; one row here can stand for
     * several stateTable slots because slots hold references to these arrays.
     */
    private static short[][] stateRows;
    /**
     * 316 entries, slots 0 to 315 as numbered in initStateTable's trailing comments; each entry is
     * one of the stateRows arrays itself, not a copy of it.
     */
    private static short[][] stateTable;
    /**
     * 72 rows, each an even-length run of numbers that ends with -1 followed by one final value,
     * written inline by initReduceTable.
     */
    private static short[][] reduceTable;
    /**
     * The only table stored as a single flat short[] rather than as an array of rows; built by
     * initGotoTable and passed to the superclass as it stands.
     */
    private static short[] gotoTable;

    /**
     * Runs once, when the class is initialized and before either constructor can run, so the
     * super(...) calls below never receive these fields while they are still null.
     */
    static
    {
        // The nodes do not depend on any table, so their position in this sequence is free; the
        // one order the code requires is initStateRows before initStateTable.
        initNodes();
        initStateRows();
        // Must follow initStateRows because initStateTable indexes into stateRows. Run earlier,
        // stateRows would still be null, class initialization would fail with an
        // ExceptionInInitializerError, and later uses of the class would raise
        // NoClassDefFoundError.
        initStateTable();
        // The reduce and goto tables are pure literals that read no other field, so these two
        // calls could run at any point in the sequence.
        initReduceTable();
        initGotoTable();
    }

    /**
     * Fills nodes with one object per used index. Indexes 0 to 50 hold Symbol0Node through
     * Symbol50Node without a break; from 51 upward, named node classes and further SymbolNNode
     * classes share the range, and some indexes are never assigned.
     */
    private static void initNodes()
    {
        // Sized 123 so that index 122, the highest one assigned, fits. The 23 indexes never
        // assigned stay null: 53, 54, 58, 61, 65, 67, 71, 76, 79, 80, 82, 85, 88, 93, 98, 100,
        // 102, 106, 109, 111 and 114 to 116.
        nodes = new Node[123]; // 0 .. 122
        // Throughout this method every SymbolNNode class sits at index N, for example Symbol55Node
        // at 55 and Symbol122Node at 122, so a class's number and its slot agree.
        nodes[0] = new Symbol0Node();
        nodes[1] = new Symbol1Node();
        nodes[2] = new Symbol2Node();
        nodes[3] = new Symbol3Node();
        nodes[4] = new Symbol4Node();
        nodes[5] = new Symbol5Node();
        nodes[6] = new Symbol6Node();
        nodes[7] = new Symbol7Node();
        nodes[8] = new Symbol8Node();
        nodes[9] = new Symbol9Node();
        nodes[10] = new Symbol10Node();
        nodes[11] = new Symbol11Node();
        nodes[12] = new Symbol12Node();
        nodes[13] = new Symbol13Node();
        nodes[14] = new Symbol14Node();
        nodes[15] = new Symbol15Node();
        nodes[16] = new Symbol16Node();
        nodes[17] = new Symbol17Node();
        nodes[18] = new Symbol18Node();
        nodes[19] = new Symbol19Node();
        nodes[20] = new Symbol20Node();
        nodes[21] = new Symbol21Node();
        nodes[22] = new Symbol22Node();
        nodes[23] = new Symbol23Node();
        nodes[24] = new Symbol24Node();
        nodes[25] = new Symbol25Node();
        nodes[26] = new Symbol26Node();
        nodes[27] = new Symbol27Node();
        nodes[28] = new Symbol28Node();
        nodes[29] = new Symbol29Node();
        nodes[30] = new Symbol30Node();
        nodes[31] = new Symbol31Node();
        nodes[32] = new Symbol32Node();
        nodes[33] = new Symbol33Node();
        nodes[34] = new Symbol34Node();
        nodes[35] = new Symbol35Node();
        nodes[36] = new Symbol36Node();
        nodes[37] = new Symbol37Node();
        nodes[38] = new Symbol38Node();
        nodes[39] = new Symbol39Node();
        nodes[40] = new Symbol40Node();
        nodes[41] = new Symbol41Node();
        nodes[42] = new Symbol42Node();
        nodes[43] = new Symbol43Node();
        nodes[44] = new Symbol44Node();
        nodes[45] = new Symbol45Node();
        nodes[46] = new Symbol46Node();
        nodes[47] = new Symbol47Node();
        nodes[48] = new Symbol48Node();
        nodes[49] = new Symbol49Node();
        nodes[50] = new Symbol50Node();
        // ArcFileNode at 51 is the first index above the unbroken Symbol0Node to Symbol50Node run;
        // from here on, named classes fill the slots between the numbered ones.
        nodes[51] = new ArcFileNode();
        nodes[52] = new BodyNode();
        // Indexes 53 and 54 are skipped here, the first of the gaps that stay null.
        nodes[55] = new Symbol55Node();
        nodes[56] = new DeclarationNode();
        nodes[57] = new ClassDeclNode();
        nodes[59] = new ClassMemberNode();
        nodes[60] = new Symbol60Node();
        nodes[62] = new ArtifactDeclNode();
        nodes[63] = new Symbol63Node();
        nodes[64] = new ExtendDeclNode();
        nodes[66] = new ExtendBodyNode();
        nodes[68] = new ExtConnectionNode();
        nodes[69] = new DisconnectDeclNode();
        nodes[70] = new Symbol70Node();
        nodes[72] = new Symbol72Node();
        nodes[73] = new ApplyDeclNode();
        nodes[74] = new Symbol74Node();
        nodes[75] = new IncludeDeclNode();
        nodes[77] = new ExcludeDeclNode();
        nodes[78] = new Symbol78Node();
        // Indexes 79 and 80 stay null; the only other runs of adjacent gaps are 53 to 54 and 114
        // to 116.
        nodes[81] = new DependencyTypesNode2();
        nodes[83] = new DependencyTypeNode();
        nodes[84] = new Symbol84Node();
        nodes[86] = new Symbol86Node();
        nodes[87] = new Symbol87Node();
        nodes[89] = new IDeclarationNode();
        nodes[90] = new ConnectorDeclNode();
        nodes[91] = new ConnectorExtNode();
        nodes[92] = new ConnectorBodyNode();
        nodes[94] = new CDeclarationNode();
        nodes[95] = new ExportNode2();
        nodes[96] = new IncludeNode2();
        nodes[97] = new Symbol97Node();
        nodes[99] = new Symbol99Node();
        nodes[101] = new IdentListNode();
        nodes[103] = new IdentifierNode();
        nodes[104] = new ConnectionNode();
        nodes[105] = new Symbol105Node();
        nodes[107] = new Symbol107Node();
        nodes[108] = new Symbol108Node();
        nodes[110] = new Symbol110Node();
        nodes[112] = new Symbol112Node();
        nodes[113] = new Symbol113Node();
        // Indexes 114, 115 and 116 are the last gap; everything from 117 to 122 is filled.
        nodes[117] = new Symbol117Node();
        nodes[118] = new Symbol118Node();
        nodes[119] = new Symbol119Node();
        nodes[120] = new Symbol120Node();
        nodes[121] = new Symbol121Node();
        nodes[122] = new Symbol122Node();
    }

    /**
     * Builds every row as a run of number pairs closed by -1 and one more value. In every row, the
     * first numbers of the pairs before the -1 rise from left to right. A row's index here is not
     * a state slot; initStateTable decides which slots use which row.
     */
    private static void initStateRows()
    {
        // 231 rows, indexes 0 to 230, each assigned exactly once below, so no entry of stateRows
        // stays null.
        stateRows = new short[231][];
        // Contains every pair of row 2 plus one more, (52, 16698), just before the closing -1.
        // Rows 0, 2 and 39 are separate arrays, so editing the pairs they share in one of them
        // leaves the other two unchanged.
        stateRows[0] = new short[] {6, -32767, 7, 16446, 8, 16487, 9, 16501, 10, 16611, 11, 16581, 12, 16595, 13, 16600, 15, 16469, 18, 16608, 19, 16609, 20, 16610, 26, 16618, 27, 16505, 30, 16471,
                            31, 16541, 32, 16498, 33, 16614, 34, 16612, 35, 16615, 36, 16616, 37, -32767, 52, 16698, -1, -32768};
        // The only row whose single pair begins with 0; stateTable slot 1 is its only user.
        stateRows[1] = new short[] {0, -16384, -1, 0};
        // Shared by eight stateTable slots, 2, 38, 59, 64, 82, 250, 286 and 289, all pointing at
        // this one array.
        stateRows[2] = new short[] {6, -32767, 7, 16446, 8, 16487, 9, 16501, 10, 16611, 11, 16581, 12, 16595, 13, 16600, 15, 16469, 18, 16608, 19, 16609, 20, 16610, 26, 16618, 27, 16505, 30, 16471,
                            31, 16541, 32, 16498, 33, 16614, 34, 16612, 35, 16615, 36, 16616, 37, -32767, -1, -32768};
        // Like many rows below, this one holds only the closing -1 and its value, with no pairs in
        // front.
        stateRows[3] = new short[] {-1, -32765};
        // Shared by stateTable slots 4 and 6.
        stateRows[4] = new short[] {23, 16392, -1, -32764};
        stateRows[5] = new short[] {-1, -32763};
        stateRows[6] = new short[] {-1, -32762};
        stateRows[7] = new short[] {2, 16406, 25, 16393, -1, 0};
        stateRows[8] = new short[] {2, 16406, 31, 16411, -1, 0};
        stateRows[9] = new short[] {28, 16398, 33, 16397, 38, 16395, -1, -32761};
        stateRows[10] = new short[] {33, 16396, -1, -32760};
        stateRows[11] = new short[] {-1, -32759};
        stateRows[12] = new short[] {-1, -32760};
        stateRows[13] = new short[] {2, 16399, -1, 0};
        stateRows[14] = new short[] {33, 16400, -1, -32759};
        stateRows[15] = new short[] {-1, -32758};
        stateRows[16] = new short[] {54, 16403, -1, -32757};
        stateRows[17] = new short[] {-1, -32756};
        // Backs seven stateTable slots: 19, 33, 75, 77, 150, 269 and 275. Its single pair (2,
        // 16406) also opens rows 7, 8, 96 and 197.
        stateRows[18] = new short[] {2, 16406, -1, 0};
        stateRows[19] = new short[] {-1, -32755};
        stateRows[20] = new short[] {53, 16408, -1, -32754};
        stateRows[21] = new short[] {-1, -32753};
        stateRows[22] = new short[] {2, 16409, -1, 0};
        stateRows[23] = new short[] {-1, -32752};
        stateRows[24] = new short[] {2, 16412, -1, 0};
        stateRows[25] = new short[] {28, 16413, -1, 0};
        stateRows[26] = new short[] {2, 16414, -1, 0};
        stateRows[27] = new short[] {33, 16415, -1, -32758};
        stateRows[28] = new short[] {-1, -32751};
        stateRows[29] = new short[] {25, 16417, -1, 0};
        stateRows[30] = new short[] {33, 16421, 38, 16419, -1, -32760};
        stateRows[31] = new short[] {33, 16420, -1, -32759};
        stateRows[32] = new short[] {-1, -32750};
        // Shared by thirteen consecutive stateTable slots, 40 through 52, more than any other row.
        stateRows[33] = new short[] {-1, -32749};
        stateRows[34] = new short[] {6, 16438, 37, 16639, -1, 0};
        stateRows[35] = new short[] {2, 16439, -1, 0};
        // Rows 36, 87, 186 and 208 each hold exactly two pairs, whose first numbers are 42 and 46;
        // they differ only in the second numbers.
        stateRows[36] = new short[] {42, 16633, 46, 16440, -1, 0};
        stateRows[37] = new short[] {2, 16441, -1, 0};
        stateRows[38] = new short[] {42, 16442, -1, 0};
        // Row 2 plus the extra pair (39, 16629) before the closing -1; stateTable slots 58 and 249
        // use it.
        stateRows[39] = new short[] {6, -32767, 7, 16446, 8, 16487, 9, 16501, 10, 16611, 11, 16581, 12, 16595, 13, 16600, 15, 16469, 18, 16608, 19, 16609, 20, 16610, 26, 16618, 27, 16505, 30, 16471,
                            31, 16541, 32, 16498, 33, 16614, 34, 16612, 35, 16615, 36, 16616, 37, -32767, 39, 16629, -1, -32768};
        // Many rows hold one pair beginning with 43 and differ only in its second number, which is
        // why each stays a separate array instead of being shared.
        stateRows[40] = new short[] {43, 16445, -1, 0};
        stateRows[41] = new short[] {-1, -32748};
        stateRows[42] = new short[] {2, 16447, 12, 16619, 13, 16624, -1, 0};
        stateRows[43] = new short[] {42, 16448, -1, 0};
        stateRows[44] = new short[] {43, 16450, -1, 0};
        stateRows[45] = new short[] {-1, -32747};
        stateRows[46] = new short[] {22, 16457, 23, 16392, -1, -32746};
        stateRows[47] = new short[] {-1, -32745};
        stateRows[48] = new short[] {-1, -32744};
        stateRows[49] = new short[] {-1, -32743};
        stateRows[50] = new short[] {2, 16458, 24, 16461, -1, 0};
        stateRows[51] = new short[] {24, 16459, -1, 0};
        stateRows[52] = new short[] {-1, -32742};
        stateRows[53] = new short[] {-1, -32741};
        stateRows[54] = new short[] {7, 16464, -1, 0};
        stateRows[55] = new short[] {2, 16465, -1, 0};
        stateRows[56] = new short[] {42, 16466, -1, 0};
        stateRows[57] = new short[] {43, 16468, -1, 0};
        stateRows[58] = new short[] {-1, -32740};
        stateRows[59] = new short[] {3, 16470, -1, 0};
        stateRows[60] = new short[] {-1, -32739};
        stateRows[61] = new short[] {3, 16472, -1, 0};
        stateRows[62] = new short[] {-1, -32738};
        stateRows[63] = new short[] {8, 16474, -1, 0};
        // Used by stateTable slots 90, 115, 304 and 308.
        stateRows[64] = new short[] {3, 16485, 41, 16476, -1, 0};
        stateRows[65] = new short[] {-1, -32737};
        stateRows[66] = new short[] {3, 16477, -1, 0};
        stateRows[67] = new short[] {40, 16481, -1, -32736};
        stateRows[68] = new short[] {-1, -32735};
        stateRows[69] = new short[] {-1, -32734};
        stateRows[70] = new short[] {3, 16484, 41, 16482, -1, 0};
        stateRows[71] = new short[] {3, 16483, -1, 0};
        stateRows[72] = new short[] {-1, -32733};
        stateRows[73] = new short[] {-1, -32732};
        stateRows[74] = new short[] {-1, -32731};
        // Row 75's pairs reappear inside row 153, which also holds the pairs of row 138.
        stateRows[75] = new short[] {3, 16485, 16, 16489, 21, 16490, 41, 16476, -1, 0};
        stateRows[76] = new short[] {-1, -32730};
        stateRows[77] = new short[] {2, 16497, -1, 0};
        stateRows[78] = new short[] {54, 16494, -1, -32729};
        stateRows[79] = new short[] {-1, -32728};
        stateRows[80] = new short[] {-1, -32727};
        stateRows[81] = new short[] {-1, -32726};
        // Like rows 0, 2, 39 and 164, this row has negative values inside its pairs as well as
        // after the closing -1.
        stateRows[82] = new short[] {8, -32725, 9, 16499, 12, -32724, 13, -32724, -1, -32723};
        stateRows[83] = new short[] {-1, -32722};
        stateRows[84] = new short[] {3, 16485, 21, 16503, 41, 16476, -1, 0};
        stateRows[85] = new short[] {-1, -32721};
        stateRows[86] = new short[] {2, 16506, -1, 0};
        stateRows[87] = new short[] {42, 16538, 46, 16507, -1, 0};
        stateRows[88] = new short[] {2, 16508, -1, 0};
        stateRows[89] = new short[] {25, 16509, -1, 0};
        stateRows[90] = new short[] {2, 16510, -1, 0};
        stateRows[91] = new short[] {42, 16511, -1, 0};
        stateRows[92] = new short[] {23, 16516, -1, -32720};
        stateRows[93] = new short[] {43, 16513, -1, 0};
        stateRows[94] = new short[] {-1, -32719};
        stateRows[95] = new short[] {-1, -32718};
        stateRows[96] = new short[] {2, 16406, 17, 16533, -1, 0};
        stateRows[97] = new short[] {25, 16518, -1, 0};
        stateRows[98] = new short[] {29, 16525, -1, 0};
        stateRows[99] = new short[] {-1, -32717};
        stateRows[100] = new short[] {54, 16522, -1, -32716};
        stateRows[101] = new short[] {-1, -32715};
        stateRows[102] = new short[] {-1, -32714};
        stateRows[103] = new short[] {53, 16527, -1, 0};
        stateRows[104] = new short[] {-1, -32713};
        stateRows[105] = new short[] {2, 16528, 17, 16531, -1, 0};
        stateRows[106] = new short[] {53, 16530, -1, -32712};
        stateRows[107] = new short[] {-1, -32711};
        stateRows[108] = new short[] {2, 16528, -1, 0};
        // Has the same single pair as row 106 but a different closing value, 0 instead of -32712,
        // so the two cannot share one array.
        stateRows[109] = new short[] {53, 16530, -1, 0};
        stateRows[110] = new short[] {-1, -32710};
        stateRows[111] = new short[] {53, 16534, -1, 0};
        stateRows[112] = new short[] {25, 16536, -1, 0};
        stateRows[113] = new short[] {-1, -32709};
        stateRows[114] = new short[] {43, 16540, -1, 0};
        stateRows[115] = new short[] {-1, -32708};
        stateRows[116] = new short[] {2, 16542, -1, 0};
        stateRows[117] = new short[] {42, 16543, -1, 0};
        stateRows[118] = new short[] {12, 16548, 13, 16555, -1, -32707};
        stateRows[119] = new short[] {43, 16545, -1, 0};
        stateRows[120] = new short[] {-1, -32706};
        stateRows[121] = new short[] {-1, -32705};
        stateRows[122] = new short[] {2, 16550, -1, 0};
        stateRows[123] = new short[] {-1, -32704};
        stateRows[124] = new short[] {54, 16552, -1, -32703};
        stateRows[125] = new short[] {-1, -32702};
        stateRows[126] = new short[] {2, 16553, -1, 0};
        stateRows[127] = new short[] {-1, -32701};
        stateRows[128] = new short[] {12, 16558, 13, 16582, -1, 0};
        stateRows[129] = new short[] {2, 16559, -1, 0};
        stateRows[130] = new short[] {42, 16560, -1, 0};
        // Used by stateTable slots 176, 180, 213 and 237.
        stateRows[131] = new short[] {8, 16487, 9, 16501, 11, 16581, 14, 16570, 32, 16569, -1, -32700};
        stateRows[132] = new short[] {43, 16562, -1, 0};
        stateRows[133] = new short[] {-1, -32699};
        stateRows[134] = new short[] {-1, -32698};
        stateRows[135] = new short[] {-1, -32697};
        // Shared by stateTable slots 182, 183 and 184.
        stateRows[136] = new short[] {-1, -32696};
        stateRows[137] = new short[] {9, 16499, -1, -32725};
        stateRows[138] = new short[] {2, 16579, 17, 16577, -1, 0};
        stateRows[139] = new short[] {-1, -32695};
        stateRows[140] = new short[] {54, 16574, -1, -32694};
        stateRows[141] = new short[] {-1, -32693};
        stateRows[142] = new short[] {-1, -32692};
        stateRows[143] = new short[] {-1, -32691};
        stateRows[144] = new short[] {-1, -32725};
        stateRows[145] = new short[] {2, 16583, -1, 0};
        stateRows[146] = new short[] {42, 16584, -1, 0};
        // Used by stateTable slots 200, 204, 218 and 242. Compared with row 131 it lacks (14,
        // 16570), has (8, 16593) instead of (8, 16487), and closes with a different value.
        stateRows[147] = new short[] {8, 16593, 9, 16501, 11, 16581, 32, 16569, -1, -32690};
        stateRows[148] = new short[] {43, 16586, -1, 0};
        stateRows[149] = new short[] {-1, -32689};
        stateRows[150] = new short[] {-1, -32688};
        stateRows[151] = new short[] {-1, -32687};
        // Shared by stateTable slots 206, 207 and 208.
        stateRows[152] = new short[] {-1, -32686};
        // The union of rows 75 and 138, with their pairs merged in rising order of first number.
        stateRows[153] = new short[] {2, 16579, 3, 16485, 16, 16489, 17, 16577, 21, 16490, 41, 16476, -1, 0};
        stateRows[154] = new short[] {-1, -32685};
        stateRows[155] = new short[] {2, 16596, -1, 0};
        stateRows[156] = new short[] {42, 16597, -1, 0};
        stateRows[157] = new short[] {43, 16599, -1, 0};
        stateRows[158] = new short[] {-1, -32684};
        stateRows[159] = new short[] {2, 16601, -1, 0};
        stateRows[160] = new short[] {42, 16602, -1, 0};
        stateRows[161] = new short[] {43, 16604, -1, 0};
        stateRows[162] = new short[] {-1, -32683};
        stateRows[163] = new short[] {-1, -32682};
        // Row 193 with one extra leading pair, (7, -32681); everything after that pair matches row
        // 193, closing value included.
        stateRows[164] = new short[] {7, -32681, 10, 16611, 18, 16608, 19, 16609, 20, 16610, 32, 16613, 33, 16614, 34, 16612, 35, 16615, 36, 16616, -1, -32767};
        stateRows[165] = new short[] {-1, -32680};
        // Shared by nine consecutive stateTable slots, 224 through 232.
        stateRows[166] = new short[] {-1, -32723};
        stateRows[167] = new short[] {-1, -32679};
        stateRows[168] = new short[] {-1, -32724};
        stateRows[169] = new short[] {2, 16620, -1, 0};
        stateRows[170] = new short[] {42, 16621, -1, 0};
        stateRows[171] = new short[] {43, 16623, -1, 0};
        stateRows[172] = new short[] {-1, -32678};
        stateRows[173] = new short[] {2, 16625, -1, 0};
        stateRows[174] = new short[] {42, 16626, -1, 0};
        stateRows[175] = new short[] {43, 16628, -1, 0};
        stateRows[176] = new short[] {-1, -32677};
        stateRows[177] = new short[] {4, 16630, -1, 0};
        stateRows[178] = new short[] {-1, -32676};
        stateRows[179] = new short[] {43, 16632, -1, 0};
        stateRows[180] = new short[] {-1, -32675};
        stateRows[181] = new short[] {43, 16636, -1, 0};
        stateRows[182] = new short[] {-1, -32674};
        stateRows[183] = new short[] {43, 16638, -1, 0};
        stateRows[184] = new short[] {-1, -32673};
        stateRows[185] = new short[] {2, 16640, -1, 0};
        stateRows[186] = new short[] {42, 16694, 46, 16641, -1, 0};
        stateRows[187] = new short[] {2, 16642, -1, 0};
        stateRows[188] = new short[] {42, 16643, -1, 0};
        stateRows[189] = new short[] {8, 16692, -1, 0};
        stateRows[190] = new short[] {43, 16645, -1, 0};
        stateRows[191] = new short[] {-1, -32672};
        // Rows 192 and 193 each back two stateTable slots: 262 and 302 for this row, 263 and 301
        // for the next.
        stateRows[192] = new short[] {9, 16688, -1, -32671};
        stateRows[193] = new short[] {10, 16611, 18, 16608, 19, 16609, 20, 16610, 32, 16613, 33, 16614, 34, 16612, 35, 16615, 36, 16616, -1, -32767};
        stateRows[194] = new short[] {23, 16652, -1, -32670};
        stateRows[195] = new short[] {-1, -32669};
        stateRows[196] = new short[] {-1, -32668};
        stateRows[197] = new short[] {2, 16406, 16, 16662, 25, 16653, -1, 0};
        stateRows[198] = new short[] {28, 16656, 38, 16655, -1, -32667};
        stateRows[199] = new short[] {-1, -32666};
        stateRows[200] = new short[] {2, 16657, -1, 0};
        stateRows[201] = new short[] {-1, -32665};
        stateRows[202] = new short[] {25, 16659, -1, 0};
        stateRows[203] = new short[] {38, 16661, -1, -32666};
        stateRows[204] = new short[] {28, 16663, -1, 0};
        stateRows[205] = new short[] {2, 16664, -1, 0};
        stateRows[206] = new short[] {6, 16666, -1, 0};
        // Used by stateTable slots 282, 293 and 298.
        stateRows[207] = new short[] {2, 16681, 3, 16679, 5, 16680, -1, 0};
        stateRows[208] = new short[] {42, 16673, 46, 16668, -1, 0};
        stateRows[209] = new short[] {2, 16669, -1, 0};
        stateRows[210] = new short[] {42, 16670, -1, 0};
        stateRows[211] = new short[] {43, 16672, -1, 0};
        stateRows[212] = new short[] {-1, -32664};
        stateRows[213] = new short[] {43, 16675, -1, 0};
        stateRows[214] = new short[] {-1, -32663};
        stateRows[215] = new short[] {47, 16677, -1, -32662};
        stateRows[216] = new short[] {-1, -32661};
        stateRows[217] = new short[] {-1, -32660};
        stateRows[218] = new short[] {44, 16682, -1, 0};
        stateRows[219] = new short[] {45, 16684, -1, 0};
        stateRows[220] = new short[] {-1, -32659};
        stateRows[221] = new short[] {-1, -32658};
        stateRows[222] = new short[] {-1, -32657};
        // Same pair as row 189 but a different closing value, so it is kept as its own array.
        stateRows[223] = new short[] {8, 16692, -1, -32656};
        stateRows[224] = new short[] {-1, -32655};
        stateRows[225] = new short[] {-1, -32654};
        stateRows[226] = new short[] {43, 16696, -1, 0};
        stateRows[227] = new short[] {-1, -32653};
        stateRows[228] = new short[] {-1, -32652};
        stateRows[229] = new short[] {3, 16699, -1, 0};
        // The last row, index 230, used only by the final stateTable slot 315.
        stateRows[230] = new short[] {-1, -32651};
    }

    /**
     * Lists one stateRows array per slot, in slot order, with each line's trailing comment giving
     * that slot's index. Because entries are references, 316 slots need only 231 arrays, and a
     * change to one row array is seen by every slot that points at it.
     */
    private static void initStateTable()
    {
        // The initializer fixes the length at 316. Adding or removing an entry shifts the index of
        // every later slot, and the trailing numbers would then no longer match the real
        // positions.
        stateTable = new short[][] { stateRows[0], // 0
                        stateRows[1], // 1
                        stateRows[2], // 2
                        stateRows[3], // 3
                        stateRows[4], // 4
                        stateRows[5], // 5
                        stateRows[4], // 6
                        stateRows[6], // 7
                        stateRows[7], // 8
                        stateRows[8], // 9
                        stateRows[9], // 10
                        stateRows[10], // 11
                        stateRows[11], // 12
                        stateRows[12], // 13
                        stateRows[13], // 14
                        stateRows[14], // 15
                        stateRows[15], // 16
                        stateRows[16], // 17
                        stateRows[17], // 18
                        stateRows[18], // 19
                        stateRows[16], // 20
                        stateRows[19], // 21
                        stateRows[20], // 22
                        stateRows[21], // 23
                        stateRows[22], // 24
                        stateRows[20], // 25
                        stateRows[23], // 26
                        stateRows[24], // 27
                        stateRows[25], // 28
                        stateRows[26], // 29
                        stateRows[27], // 30
                        stateRows[28], // 31
                        stateRows[29], // 32
                        stateRows[18], // 33
                        stateRows[30], // 34
                        stateRows[31], // 35
                        stateRows[15], // 36
                        stateRows[11], // 37
                        stateRows[2], // 38
                        stateRows[32], // 39
                        stateRows[33], // 40
                        stateRows[33], // 41
                        stateRows[33], // 42
                        stateRows[33], // 43
                        stateRows[33], // 44
                        stateRows[33], // 45
                        stateRows[33], // 46
                        stateRows[33], // 47
                        stateRows[33], // 48
                        stateRows[33], // 49
                        stateRows[33], // 50
                        stateRows[33], // 51
                        stateRows[33], // 52
                        stateRows[34], // 53
                        stateRows[35], // 54
                        stateRows[36], // 55
                        stateRows[37], // 56
                        stateRows[38], // 57
                        stateRows[39], // 58
                        stateRows[2], // 59
                        stateRows[40], // 60
                        stateRows[41], // 61
                        stateRows[42], // 62
                        stateRows[43], // 63
                        stateRows[2], // 64
                        stateRows[44], // 65
                        stateRows[45], // 66
                        stateRows[46], // 67
                        stateRows[47], // 68
                        stateRows[46], // 69
                        stateRows[48], // 70
                        stateRows[49], // 71
                        stateRows[49], // 72
                        stateRows[50], // 73
                        stateRows[51], // 74
                        stateRows[18], // 75
                        stateRows[52], // 76
                        stateRows[18], // 77
                        stateRows[53], // 78
                        stateRows[54], // 79
                        stateRows[55], // 80
                        stateRows[56], // 81
                        stateRows[2], // 82
                        stateRows[57], // 83
                        stateRows[58], // 84
                        stateRows[59], // 85
                        stateRows[60], // 86
                        stateRows[61], // 87
                        stateRows[62], // 88
                        stateRows[63], // 89
                        stateRows[64], // 90
                        stateRows[65], // 91
                        stateRows[66], // 92
                        stateRows[67], // 93
                        stateRows[68], // 94
                        stateRows[67], // 95
                        stateRows[69], // 96
                        stateRows[70], // 97
                        stateRows[71], // 98
                        stateRows[72], // 99
                        stateRows[73], // 100
                        stateRows[67], // 101
                        stateRows[74], // 102
                        stateRows[75], // 103
                        stateRows[76], // 104
                        stateRows[76], // 105
                        stateRows[77], // 106
                        stateRows[65], // 107
                        stateRows[78], // 108
                        stateRows[79], // 109
                        stateRows[77], // 110
                        stateRows[78], // 111
                        stateRows[80], // 112
                        stateRows[81], // 113
                        stateRows[82], // 114
                        stateRows[64], // 115
                        stateRows[83], // 116
                        stateRows[84], // 117
                        stateRows[85], // 118
                        stateRows[77], // 119
                        stateRows[83], // 120
                        stateRows[86], // 121
                        stateRows[87], // 122
                        stateRows[88], // 123
                        stateRows[89], // 124
                        stateRows[90], // 125
                        stateRows[91], // 126
                        stateRows[92], // 127
                        stateRows[93], // 128
                        stateRows[94], // 129
                        stateRows[92], // 130
                        stateRows[95], // 131
                        stateRows[96], // 132
                        stateRows[97], // 133
                        stateRows[98], // 134
                        stateRows[99], // 135
                        stateRows[100], // 136
                        stateRows[101], // 137
                        stateRows[98], // 138
                        stateRows[100], // 139
                        stateRows[102], // 140
                        stateRows[103], // 141
                        stateRows[104], // 142
                        stateRows[105], // 143
                        stateRows[106], // 144
                        stateRows[107], // 145
                        stateRows[108], // 146
                        stateRows[109], // 147
                        stateRows[110], // 148
                        stateRows[111], // 149
                        stateRows[18], // 150
                        stateRows[112], // 151
                        stateRows[98], // 152
                        stateRows[113], // 153
                        stateRows[92], // 154
                        stateRows[114], // 155
                        stateRows[115], // 156
                        stateRows[116], // 157
                        stateRows[117], // 158
                        stateRows[118], // 159
                        stateRows[119], // 160
                        stateRows[120], // 161
                        stateRows[118], // 162
                        stateRows[121], // 163
                        stateRows[122], // 164
                        stateRows[123], // 165
                        stateRows[124], // 166
                        stateRows[125], // 167
                        stateRows[126], // 168
                        stateRows[124], // 169
                        stateRows[127], // 170
                        stateRows[122], // 171
                        stateRows[123], // 172
                        stateRows[128], // 173
                        stateRows[129], // 174
                        stateRows[130], // 175
                        stateRows[131], // 176
                        stateRows[132], // 177
                        stateRows[133], // 178
                        stateRows[134], // 179
                        stateRows[131], // 180
                        stateRows[135], // 181
                        stateRows[136], // 182
                        stateRows[136], // 183
                        stateRows[136], // 184
                        stateRows[137], // 185
                        stateRows[138], // 186
                        stateRows[139], // 187
                        stateRows[140], // 188
                        stateRows[141], // 189
                        stateRows[138], // 190
                        stateRows[140], // 191
                        stateRows[142], // 192
                        stateRows[20], // 193
                        stateRows[143], // 194
                        stateRows[20], // 195
                        stateRows[143], // 196
                        stateRows[144], // 197
                        stateRows[145], // 198
                        stateRows[146], // 199
                        stateRows[147], // 200
                        stateRows[148], // 201
                        stateRows[149], // 202
                        stateRows[150], // 203
                        stateRows[147], // 204
                        stateRows[151], // 205
                        stateRows[152], // 206
                        stateRows[152], // 207
                        stateRows[152], // 208
                        stateRows[153], // 209
                        stateRows[154], // 210
                        stateRows[155], // 211
                        stateRows[156], // 212
                        stateRows[131], // 213
                        stateRows[157], // 214
                        stateRows[158], // 215
                        stateRows[159], // 216
                        stateRows[160], // 217
                        stateRows[147], // 218
                        stateRows[161], // 219
                        stateRows[162], // 220
                        stateRows[163], // 221
                        stateRows[164], // 222
                        stateRows[165], // 223
                        stateRows[166], // 224
                        stateRows[166], // 225
                        stateRows[166], // 226
                        stateRows[166], // 227
                        stateRows[166], // 228
                        stateRows[166], // 229
                        stateRows[166], // 230
                        stateRows[166], // 231
                        stateRows[166], // 232
                        stateRows[167], // 233
                        stateRows[168], // 234
                        stateRows[169], // 235
                        stateRows[170], // 236
                        stateRows[131], // 237
                        stateRows[171], // 238
                        stateRows[172], // 239
                        stateRows[173], // 240
                        stateRows[174], // 241
                        stateRows[147], // 242
                        stateRows[175], // 243
                        stateRows[176], // 244
                        stateRows[177], // 245
                        stateRows[178], // 246
                        stateRows[179], // 247
                        stateRows[180], // 248
                        stateRows[39], // 249
                        stateRows[2], // 250
                        stateRows[181], // 251
                        stateRows[182], // 252
                        stateRows[183], // 253
                        stateRows[184], // 254
                        stateRows[185], // 255
                        stateRows[186], // 256
                        stateRows[187], // 257
                        stateRows[188], // 258
                        stateRows[189], // 259
                        stateRows[190], // 260
                        stateRows[191], // 261
                        stateRows[192], // 262
                        stateRows[193], // 263
                        stateRows[194], // 264
                        stateRows[195], // 265
                        stateRows[194], // 266
                        stateRows[196], // 267
                        stateRows[197], // 268
                        stateRows[18], // 269
                        stateRows[198], // 270
                        stateRows[199], // 271
                        stateRows[200], // 272
                        stateRows[201], // 273
                        stateRows[202], // 274
                        stateRows[18], // 275
                        stateRows[203], // 276
                        stateRows[201], // 277
                        stateRows[204], // 278
                        stateRows[205], // 279
                        stateRows[199], // 280
                        stateRows[206], // 281
                        stateRows[207], // 282
                        stateRows[208], // 283
                        stateRows[209], // 284
                        stateRows[210], // 285
                        stateRows[2], // 286
                        stateRows[211], // 287
                        stateRows[212], // 288
                        stateRows[2], // 289
                        stateRows[213], // 290
                        stateRows[214], // 291
                        stateRows[215], // 292
                        stateRows[207], // 293
                        stateRows[216], // 294
                        stateRows[217], // 295
                        stateRows[217], // 296
                        stateRows[218], // 297
                        stateRows[207], // 298
                        stateRows[219], // 299
                        stateRows[220], // 300
                        stateRows[193], // 301
                        stateRows[192], // 302
                        stateRows[221], // 303
                        stateRows[64], // 304
                        stateRows[222], // 305
                        stateRows[223], // 306
                        stateRows[224], // 307
                        stateRows[64], // 308
                        stateRows[225], // 309
                        stateRows[189], // 310
                        stateRows[226], // 311
                        stateRows[227], // 312
                        stateRows[228], // 313
                        stateRows[229], // 314
                        stateRows[230] // 315
        };
    }

    /**
     * Builds the 72 rows as separate literal arrays. Unlike stateTable, no row here is shared
     * between two positions, so editing one row touches only that position.
     */
    private static void initReduceTable()
    {
        // A row such as {6, 7, -1, 5} holds one pair before the -1, then the closing value 5; a
        // row such as {-1, 1} holds only the closing part. Rows carry no key of their own, so
        // their order in this initializer fixes their positions.
        reduceTable = new short[][] { new short[] {-1, 1},
                        new short[] {2, 3, 58, 247, 59, 60, 249, 253, 250, 251, 286, 287, 289, 290, -1, 313},
                        new short[] {38, 39, 64, 67, 82, 67, -1, 4},
                        new short[] {6, 7, -1, 5},
                        new short[] {-1, 2},
                        new short[] {-1, 38},
                        new short[] {-1, 49},
                        new short[] {162, 163, -1, 160},
                        new short[] {-1, 162},
                        new short[] {171, 172, -1, 165},
                        new short[] {169, 170, -1, 167},
                        new short[] {-1, 40},
                        new short[] {249, 250, -1, 59},
                        new short[] {-1, 41},
                        new short[] {222, 223, -1, 79},
                        new short[] {82, 83, -1, 65},
                        new short[] {69, 70, -1, 68},
                        new short[] {-1, 69},
                        new short[] {-1, 72},
                        new short[] {263, 281, -1, 53},
                        new short[] {222, 233, 301, 233, -1, 221},
                        new short[] {263, 301, 301, 301, -1, 222},
                        new short[] {-1, 42},
                        new short[] {-1, 43},
                        new short[] {176, 182, 180, 182, 200, 206, 204, 206, 213, 182, 218, 206, 237, 182, 242, 206, -1, 44},
                        new short[] {-1, 89},
                        new short[] {176, 183, 180, 183, 200, 207, 204, 207, 213, 183, 218, 207, 237, 183, 242, 207, -1, 45},
                        new short[] {90, 91, 115, 116, 117, 118, 304, 305, 308, 309, -1, 104},
                        new short[] {-1, 95},
                        new short[] {95, 96, 101, 102, -1, 94},
                        new short[] {119, 120, -1, 107},
                        new short[] {111, 112, -1, 109},
                        new short[] {110, 111, -1, 108},
                        new short[] {-1, 50},
                        new short[] {-1, 173},
                        new short[] {-1, 46},
                        new short[] {213, 214, 237, 238, -1, 177},
                        new short[] {180, 181, -1, 179},
                        new short[] {-1, 180},
                        new short[] {-1, 51},
                        new short[] {-1, 47},
                        new short[] {218, 219, 242, 243, -1, 201},
                        new short[] {204, 205, -1, 203},
                        new short[] {-1, 204},
                        new short[] {-1, 184},
                        new short[] {-1, 208},
                        new short[] {209, 210, -1, 187},
                        new short[] {191, 192, -1, 189},
                        new short[] {190, 191, -1, 188},
                        new short[] {25, 26, 193, 194, 195, 196, -1, 23},
                        new short[] {33, 34, 75, 76, 77, 78, 269, 270, 275, 276, -1, 10},
                        new short[] {20, 21, -1, 18},
                        new short[] {8, 32, 19, 20, 132, 133, 150, 151, 268, 274, -1, 17},
                        new short[] {67, 71, 69, 71, -1, 6},
                        new short[] {-1, 48},
                        new short[] {130, 131, 154, 155, -1, 128},
                        new short[] {-1, 130},
                        new short[] {152, 153, -1, 135},
                        new short[] {139, 140, -1, 137},
                        new short[] {138, 139, -1, 136},
                        new short[] {144, 145, 147, 148, -1, 142},
                        new short[] {-1, 52},
                        new short[] {310, 311, -1, 260},
                        new short[] {306, 307, -1, 262},
                        new short[] {302, 303, -1, 263},
                        new short[] {266, 267, -1, 265},
                        new short[] {-1, 306},
                        new short[] {-1, 302},
                        new short[] {-1, 266},
                        new short[] {-1, 264},
                        new short[] {293, 294, 298, 299, -1, 283},
                        new short[] {-1, 292}};
    }

    /**
     * Builds the only table kept as one short[] rather than rows; here -1 appears throughout as an
     * ordinary element, not just at the end of a run.
     */
    private static void initGotoTable()
    {
        // Written as a single literal; every element lies between -1 and 122.
        gotoTable = new short[] { -1, 2, 0, -1, 20, 0, -1, -1, 1, 51, 0, 2, -1, 3, 0, 52, 1, 2, -1, 3, 2, 104, 53, 3,
                        104, 53, 4, 104, 53, 5, 104, 53, 6, -1, 51, 0, 101, 50, 2, -1, 51, 3, -1, 49, 0, 103, 52, 2,
                        -1, 49, 3, 104, 53, 7, -1, 2, 2, 56, 5, 1, 62, 11, 9, 64, 13, 5, -1, 16, 0, 66, 15, 2,
                        -1, 16, 2, 68, 17, 1, 69, 18, 4, 69, 18, 3, 64, 13, 6, 73, 22, 2, 74, 23, 2, 75, 24, 3,
                        -1, 29, 0, 78, 27, 3, -1, 29, 2, -1, 28, 3, -1, 28, 2, 78, 27, 2, 75, 24, 2, -1, 31, 0,
                        81, 30, 2, -1, 31, 3, 83, 32, 1, -1, 25, 1, -1, 34, 1, 72, 21, 1, 77, 26, 3, 77, 26, 2,
                        -1, 55, 0, 105, 54, 9, -1, 55, 2, 107, 56, 4, -1, 58, 0, 108, 57, 2, -1, 58, 3, 110, 59, 2,
                        -1, 60, 2, -1, 60, 3, 110, 59, 4, 107, 56, 6, 105, 54, 5, -1, 7, 0, 57, 6, 5, -1, 7, 2,
                        59, 8, 2, -1, 10, 0, 60, 9, 2, -1, 10, 3, -1, 37, 0, 84, 33, 6, 87, 36, 1, -1, 37, 2,
                        89, 38, 1, 95, 44, 2, -1, 47, 0, 97, 46, 2, -1, 47, 3, 99, 48, 2, -1, 42, 0, 90, 39, 6,
                        92, 41, 1, -1, 42, 2, 94, 43, 1, 96, 45, 2, 84, 33, 5, 90, 39, 5, 70, 19, 1, -1, 14, 1,
                        -1, 14, 2, -1, 20, 2, 86, 35, 6, 91, 40, 6, 63, 12, 2, 62, 11, 8, 62, 11, 7, 62, 11, 6,
                        112, 61, 8, -1, 64, 0, -1, 65, 0, 113, 62, 4, -1, 65, 2, 119, 68, 3, 119, 68, 4, 119, 68, 5,
                        120, 69, 8, 120, 69, 6, 121, 70, 1, 121, 70, 3, 122, 71, 1, 122, 71, 4, -1, 64, 2, 118, 67, 2,
                        -1, 63, 1, -1, 63, 2, 117, 66, 2, 112, 61, 6, 51, 0, 1, 55, 4, 2};
    }

    /**
     * Takes the reporter first and the lexer class second, but passes them to super in the
     * opposite order, followed by nodes, stateTable, reduceTable and gotoTable. stateRows is not
     * passed, since stateTable already holds its arrays.
     */
    public ArchitectureGrammarParser(com.landavex.javapg.runtime.messaging.MessageReporter rep, Class<? extends com.landavex.javapg.runtime.lexer.base.BaseLexer> lexerClass)
    {
        // Any type of lexer that is derived from the base lexer class can be used.
        super(lexerClass, rep, nodes, stateTable, reduceTable, gotoTable);
    }

    /**
     * Convenience constructor that always uses ArchitectureLexerBase. It passes the same static
     * tables as the other constructor, so the two differ only in the lexer class.
     */
    public ArchitectureGrammarParser(com.landavex.javapg.runtime.messaging.MessageReporter rep)
    {
        // Passes a Class object rather than a lexer instance, so this constructor itself creates
        // no lexer.
        super(ArchitectureLexerBase.class, rep, nodes, stateTable, reduceTable, gotoTable);
    }

}
