/*
 * Supplies a parser built on LalrParser with all of its fixed tables, which are shared by every
 * instance. A static initializer fills five static arrays once, when the class is initialized:
 * production node objects indexed by number, a list of distinct action rows, a per-position table
 * that points back into those rows, goto rows, and a flat table of shorts. The per-position table
 * is built by looking up the action rows, so the action rows must be filled first; the other
 * arrays come straight from literals and do not depend on each other. Both constructors hand the
 * same array objects to the base class and differ only in which lexer class they pass.
 */
package com.landavex.sonargraph.core.controller.system.parser2;

import com.landavex.javapg.runtime.lalr.LalrParser;
import com.landavex.javapg.runtime.lexer.base.ILexer;
import com.landavex.javapg.runtime.messaging.MessageReporter;
import com.landavex.javapg.runtime.tree.Node;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode0;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode1;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode2;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode3;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode4;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode5;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode6;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode7;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode8;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode9;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode10;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode11;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode12;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode13;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode14;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode15;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode16;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode17;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode18;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode19;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode20;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode21;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode22;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode23;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode24;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode25;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode26;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode27;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode28;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode33;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode34;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode35;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode36;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode38;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode42;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode43;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode45;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode46;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode47;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode48;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode49;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode51;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode52;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode53;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode54;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode56;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode57;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode58;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode59;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode61;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode62;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode63;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode64;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode66;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode68;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode70;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode71;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode72;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode74;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode75;
import com.landavex.sonargraph.core.controller.system.parser2.node.ProductionNode77;

/**
 * Keeps no instance state of its own. Every field is static and is filled by the static
 * initializer, and the constructors only forward those arrays, a message reporter and a lexer
 * class to LalrParser.
 */
public class ExpressionParser extends LalrParser
{
    
    /**
     * A mapping of integers to production nodes.
     */
    private static Node[] productionNodes;
    
    /**
     * Fills productionNodes with one node object per assigned index. Each object is created once
     * here, and the same object is then passed to every parser instance. Not every index in range
     * gets an object: after 28 the numbering skips some values, so slots such as 29 and 78 are
     * never assigned and stay null, which is the default Java gives object array slots.
     */
    private static void initProductionNodes()
    {
        // A length of 79 makes 0 to 78 the valid indices. The highest index filled below is 77, so
        // slot 78 exists but stays null. Adding a ProductionNode at index 79 or above needs this
        // length raised; otherwise the assignment throws ArrayIndexOutOfBoundsException.
        productionNodes = new Node[79];
        
        // In every assignment the slot index equals the class's numeric suffix, so slot 0 gets
        // ProductionNode0 and slot 77 gets ProductionNode77.
        productionNodes[0] = new ProductionNode0();
        
        productionNodes[1] = new ProductionNode1();
        
        productionNodes[2] = new ProductionNode2();
        
        productionNodes[3] = new ProductionNode3();
        
        productionNodes[4] = new ProductionNode4();
        
        productionNodes[5] = new ProductionNode5();
        
        productionNodes[6] = new ProductionNode6();
        
        productionNodes[7] = new ProductionNode7();
        
        productionNodes[8] = new ProductionNode8();
        
        productionNodes[9] = new ProductionNode9();
        
        productionNodes[10] = new ProductionNode10();
        
        productionNodes[11] = new ProductionNode11();
        
        productionNodes[12] = new ProductionNode12();
        
        productionNodes[13] = new ProductionNode13();
        
        productionNodes[14] = new ProductionNode14();
        
        productionNodes[15] = new ProductionNode15();
        
        productionNodes[16] = new ProductionNode16();
        
        productionNodes[17] = new ProductionNode17();
        
        productionNodes[18] = new ProductionNode18();
        
        productionNodes[19] = new ProductionNode19();
        
        productionNodes[20] = new ProductionNode20();
        
        productionNodes[21] = new ProductionNode21();
        
        productionNodes[22] = new ProductionNode22();
        
        productionNodes[23] = new ProductionNode23();
        
        productionNodes[24] = new ProductionNode24();
        
        productionNodes[25] = new ProductionNode25();
        
        productionNodes[26] = new ProductionNode26();
        
        productionNodes[27] = new ProductionNode27();
        
        productionNodes[28] = new ProductionNode28();
        
        // The indices jump from 28 to 33 here, so slots 29, 30, 31 and 32 are left null.
        productionNodes[33] = new ProductionNode33();
        
        productionNodes[34] = new ProductionNode34();
        
        productionNodes[35] = new ProductionNode35();
        
        productionNodes[36] = new ProductionNode36();
        
        // Slot 37 is skipped between 36 and 38 and stays null.
        productionNodes[38] = new ProductionNode38();
        
        // Slots 39, 40 and 41 are skipped and stay null, as is slot 44 between 43 and 45.
        productionNodes[42] = new ProductionNode42();
        
        productionNodes[43] = new ProductionNode43();
        
        productionNodes[45] = new ProductionNode45();
        
        productionNodes[46] = new ProductionNode46();
        
        productionNodes[47] = new ProductionNode47();
        
        productionNodes[48] = new ProductionNode48();
        
        productionNodes[49] = new ProductionNode49();
        
        // Slot 50 is skipped here. Further on, 55, 60, 65, 67, 69, 73 and 76 are skipped the same
        // way, and each of those slots stays null.
        productionNodes[51] = new ProductionNode51();
        
        productionNodes[52] = new ProductionNode52();
        
        productionNodes[53] = new ProductionNode53();
        
        productionNodes[54] = new ProductionNode54();
        
        productionNodes[56] = new ProductionNode56();
        
        productionNodes[57] = new ProductionNode57();
        
        productionNodes[58] = new ProductionNode58();
        
        productionNodes[59] = new ProductionNode59();
        
        productionNodes[61] = new ProductionNode61();
        
        productionNodes[62] = new ProductionNode62();
        
        productionNodes[63] = new ProductionNode63();
        
        productionNodes[64] = new ProductionNode64();
        
        productionNodes[66] = new ProductionNode66();
        
        productionNodes[68] = new ProductionNode68();
        
        productionNodes[70] = new ProductionNode70();
        
        productionNodes[71] = new ProductionNode71();
        
        productionNodes[72] = new ProductionNode72();
        
        productionNodes[74] = new ProductionNode74();
        
        productionNodes[75] = new ProductionNode75();
        
        // Index 77 is the last slot filled; slot 78 is never assigned.
        productionNodes[77] = new ProductionNode77();
    }
    
    /**
     * Distinct rows of shorts that serve only as a source for stateActionRows. The constructors
     * pass stateActionRows to the base class, never this array itself.
     */
    private static short[][] actionRows;
    /**
     * Appends the rows in order through the running counter id, so the first row written becomes
     * actionRows[0] and the 138th becomes actionRows[137]. A row's position is its identity,
     * because stateActionRows refers to rows only by position. Inserting, removing or reordering a
     * row here therefore shifts every later index and changes which row each stateActionRows entry
     * receives.
     */
    private static void initActionRows()
    {
        // id is the next free slot; each id++ stores at the current value and then advances it by
        // one.
        int id = 0;
        
        // 138 equals the number of rows appended below, so the array ends exactly full with no
        // null slot. One extra row without raising this length would throw
        // ArrayIndexOutOfBoundsException. One row fewer would leave actionRows[137] null, and
        // initStateActionRows would copy that null into its table.
        actionRows = new short[138][];
        // Each row is a flat sequence of pairs, so its length is even. This row has eleven pairs
        // before the closing one, and their first values 4, 5, 6, 7, 8, 9, 13, 16, 17, 18, 25 run
        // in increasing order. Every row in this method ends with a pair whose first value is -1.
        actionRows[id++] = new short[] {4, -32767, 5, 16526, 6, 16460, 7, 16471, 8, 16564, 9, 16457, 13, 16556, 16, 16561, 17, 16562, 18, 16563, 25, 16414, -1, -32768};
        // This row has one ordinary pair followed by the closing -1 pair. Rows such as the next
        // one hold several pairs, while many later rows consist of the -1 pair alone.
        actionRows[id++] = new short[] {0, -16384, -1, 0};
        actionRows[id++] = new short[] {10, 16499, 11, 16504, 21, 16392, 24, 16445, -1, -32765};
        actionRows[id++] = new short[] {10, 16499, 11, 16504, 24, 16445, 25, 16414, -1, -32764};
        actionRows[id++] = new short[] {21, 16392, -1, -32765};
        // A row made only of the -1 pair. Many rows take this single-pair form and differ only in
        // their second value, e.g. -32763 here and -32762 in the next row.
        actionRows[id++] = new short[] {-1, -32763};
        actionRows[id++] = new short[] {-1, -32762};
        // Row 7 differs from row 8 only by the extra pair that starts with 23. Near-identical rows
        // are kept as separate entries; sharing happens only where stateActionRows refers to the
        // very same row index.
        actionRows[id++] = new short[] {2, 16402, 23, 16393, -1, 0};
        actionRows[id++] = new short[] {2, 16402, -1, 0};
        actionRows[id++] = new short[] {26, 16395, -1, -32761};
        actionRows[id++] = new short[] {2, 16396, -1, 0};
        actionRows[id++] = new short[] {-1, -32760};
        actionRows[id++] = new short[] {31, 16399, -1, -32759};
        actionRows[id++] = new short[] {-1, -32758};
        actionRows[id++] = new short[] {-1, -32757};
        actionRows[id++] = new short[] {30, 16404, -1, -32756};
        actionRows[id++] = new short[] {-1, -32755};
        actionRows[id++] = new short[] {2, 16405, -1, 0};
        actionRows[id++] = new short[] {-1, -32754};
        actionRows[id++] = new short[] {23, 16408, -1, 0};
        actionRows[id++] = new short[] {-1, -32753};
        actionRows[id++] = new short[] {-1, -32752};
        actionRows[id++] = new short[] {-1, -32751};
        actionRows[id++] = new short[] {2, 16415, -1, 0};
        actionRows[id++] = new short[] {28, 16416, -1, 0};
        actionRows[id++] = new short[] {21, 16421, -1, -32750};
        actionRows[id++] = new short[] {29, 16418, -1, 0};
        actionRows[id++] = new short[] {-1, -32749};
        actionRows[id++] = new short[] {-1, -32748};
        actionRows[id++] = new short[] {2, 16402, 15, 16438, -1, 0};
        actionRows[id++] = new short[] {23, 16423, -1, 0};
        actionRows[id++] = new short[] {27, 16430, -1, 0};
        actionRows[id++] = new short[] {-1, -32747};
        actionRows[id++] = new short[] {31, 16427, -1, -32746};
        actionRows[id++] = new short[] {-1, -32745};
        actionRows[id++] = new short[] {-1, -32744};
        actionRows[id++] = new short[] {30, 16432, -1, 0};
        actionRows[id++] = new short[] {-1, -32743};
        actionRows[id++] = new short[] {2, 16433, 15, 16436, -1, 0};
        actionRows[id++] = new short[] {30, 16435, -1, -32742};
        actionRows[id++] = new short[] {-1, -32741};
        actionRows[id++] = new short[] {2, 16433, -1, 0};
        actionRows[id++] = new short[] {30, 16435, -1, 0};
        actionRows[id++] = new short[] {-1, -32740};
        actionRows[id++] = new short[] {30, 16439, -1, 0};
        actionRows[id++] = new short[] {23, 16441, -1, 0};
        actionRows[id++] = new short[] {-1, -32739};
        actionRows[id++] = new short[] {-1, -32738};
        actionRows[id++] = new short[] {10, 16446, 11, 16486, -1, 0};
        actionRows[id++] = new short[] {2, 16447, -1, 0};
        actionRows[id++] = new short[] {28, 16448, -1, 0};
        // stateActionRows refers to row 51 from several positions, so any edit to it affects all
        // of them.
        actionRows[id++] = new short[] {6, 16460, 7, 16471, 9, 16457, 12, 16475, -1, -32737};
        actionRows[id++] = new short[] {29, 16450, -1, 0};
        actionRows[id++] = new short[] {-1, -32736};
        actionRows[id++] = new short[] {-1, -32735};
        actionRows[id++] = new short[] {-1, -32734};
        actionRows[id++] = new short[] {-1, -32733};
        actionRows[id++] = new short[] {6, 16458, -1, 0};
        actionRows[id++] = new short[] {3, 16459, -1, 0};
        actionRows[id++] = new short[] {-1, -32732};
        actionRows[id++] = new short[] {3, 16461, 14, 16462, 19, 16463, -1, 0};
        actionRows[id++] = new short[] {-1, -32731};
        actionRows[id++] = new short[] {2, 16470, -1, 0};
        actionRows[id++] = new short[] {31, 16467, -1, -32730};
        actionRows[id++] = new short[] {-1, -32729};
        actionRows[id++] = new short[] {-1, -32728};
        actionRows[id++] = new short[] {-1, -32727};
        actionRows[id++] = new short[] {3, 16472, 19, 16473, -1, 0};
        actionRows[id++] = new short[] {-1, -32726};
        actionRows[id++] = new short[] {-1, -32725};
        actionRows[id++] = new short[] {2, 16484, 15, 16482, -1, 0};
        actionRows[id++] = new short[] {-1, -32724};
        actionRows[id++] = new short[] {31, 16479, -1, -32723};
        actionRows[id++] = new short[] {-1, -32722};
        actionRows[id++] = new short[] {-1, -32721};
        actionRows[id++] = new short[] {-1, -32720};
        actionRows[id++] = new short[] {2, 16487, -1, 0};
        actionRows[id++] = new short[] {28, 16488, -1, 0};
        actionRows[id++] = new short[] {6, 16497, 7, 16471, 9, 16457, -1, -32719};
        actionRows[id++] = new short[] {29, 16490, -1, 0};
        actionRows[id++] = new short[] {-1, -32718};
        actionRows[id++] = new short[] {-1, -32717};
        actionRows[id++] = new short[] {-1, -32716};
        actionRows[id++] = new short[] {-1, -32715};
        // Row 84 holds five ordinary pairs and combines the pairs of row 60 (keys 3, 14, 19) with
        // those of row 70 (keys 2, 15), keeping the same second values and merging the keys into
        // increasing order.
        actionRows[id++] = new short[] {2, 16484, 3, 16461, 14, 16462, 15, 16482, 19, 16463, -1, 0};
        actionRows[id++] = new short[] {-1, -32714};
        actionRows[id++] = new short[] {2, 16500, -1, 0};
        actionRows[id++] = new short[] {28, 16501, -1, 0};
        actionRows[id++] = new short[] {29, 16503, -1, 0};
        actionRows[id++] = new short[] {-1, -32713};
        actionRows[id++] = new short[] {2, 16505, -1, 0};
        actionRows[id++] = new short[] {28, 16506, -1, 0};
        actionRows[id++] = new short[] {29, 16508, -1, 0};
        actionRows[id++] = new short[] {-1, -32712};
        actionRows[id++] = new short[] {-1, -32711};
        actionRows[id++] = new short[] {-1, -32710};
        actionRows[id++] = new short[] {-1, -32709};
        actionRows[id++] = new short[] {4, 16521, -1, 0};
        actionRows[id++] = new short[] {2, 16522, -1, 0};
        actionRows[id++] = new short[] {28, 16523, -1, 0};
        actionRows[id++] = new short[] {29, 16525, -1, 0};
        actionRows[id++] = new short[] {-1, -32708};
        actionRows[id++] = new short[] {2, 16527, 10, 16566, 11, 16571, -1, 0};
        actionRows[id++] = new short[] {28, 16528, -1, 0};
        actionRows[id++] = new short[] {29, 16530, -1, 0};
        actionRows[id++] = new short[] {-1, -32707};
        // Multi-pair rows such as this one, row 106, keep their pair keys in increasing order as
        // well: 10, 11, 20, 24 here.
        actionRows[id++] = new short[] {10, 16499, 11, 16504, 20, 16538, 24, 16445, -1, -32706};
        // Row 107 repeats all four ordinary pairs of row 3, with keys 10, 11, 24 and 25, and
        // differs only in the value after -1: -32705 here against -32764 in row 3.
        actionRows[id++] = new short[] {10, 16499, 11, 16504, 24, 16445, 25, 16414, -1, -32705};
        actionRows[id++] = new short[] {20, 16538, -1, -32706};
        actionRows[id++] = new short[] {-1, -32704};
        actionRows[id++] = new short[] {-1, -32703};
        actionRows[id++] = new short[] {2, 16539, 22, 16542, -1, 0};
        actionRows[id++] = new short[] {22, 16540, -1, 0};
        actionRows[id++] = new short[] {-1, -32702};
        actionRows[id++] = new short[] {-1, -32701};
        actionRows[id++] = new short[] {-1, -32700};
        actionRows[id++] = new short[] {-1, -32699};
        actionRows[id++] = new short[] {-1, -32698};
        actionRows[id++] = new short[] {5, 16551, -1, 0};
        actionRows[id++] = new short[] {2, 16552, -1, 0};
        actionRows[id++] = new short[] {28, 16553, -1, 0};
        actionRows[id++] = new short[] {29, 16555, -1, 0};
        actionRows[id++] = new short[] {-1, -32697};
        actionRows[id++] = new short[] {3, 16557, -1, 0};
        actionRows[id++] = new short[] {-1, -32696};
        actionRows[id++] = new short[] {-1, -32695};
        // Row 126 repeats the pair 4, -32767 from row 0 but is a separate array, so a change to
        // one row does not reach the other.
        actionRows[id++] = new short[] {4, -32767, 8, 16564, 16, 16561, 17, 16562, 18, 16563, -1, -32694};
        actionRows[id++] = new short[] {-1, -32693};
        actionRows[id++] = new short[] {-1, -32692};
        actionRows[id++] = new short[] {-1, -32691};
        actionRows[id++] = new short[] {2, 16567, -1, 0};
        actionRows[id++] = new short[] {28, 16568, -1, 0};
        actionRows[id++] = new short[] {29, 16570, -1, 0};
        actionRows[id++] = new short[] {-1, -32690};
        actionRows[id++] = new short[] {2, 16572, -1, 0};
        actionRows[id++] = new short[] {28, 16573, -1, 0};
        actionRows[id++] = new short[] {29, 16575, -1, 0};
        // The final row, actionRows[137]. It is also the row referenced by the last entry of
        // stateActionRows.
        actionRows[id++] = new short[] {-1, -32689};
    }
    
    /**
     * Entry k holds a reference to one of the actionRows arrays, not a copy of it. Several entries
     * can therefore point at the same array object.
     */
    private static short[][] stateActionRows;
    /**
     * Builds the table as an array initializer whose entries are actionRows[...] lookups, so it
     * reads actionRows and must run after initActionRows. If it ran earlier, actionRows would
     * still be null and the first lookup would throw NullPointerException. Since only references
     * are stored, one row object can sit at several positions: positions 9 and 15 both refer to
     * actionRows[8], and positions 4 and 6 both refer to actionRows[4].
     */
    private static void initStateActionRows()
    {
        // Only the position of each entry gives it meaning, so the entries cannot be reordered.
        // The list opens 0, 1, 2, 3, 4, 5, 4, 6, 7, 8: position 6 reuses row 4, and each later
        // position is one ahead of its row index until the next reuse at position 15. Some rows
        // repeat heavily; actionRows[96] fills eight consecutive positions, and actionRows[0]
        // comes back at several later positions.
        stateActionRows =  new short[][]
                {
                        actionRows[0],
                        actionRows[1],
                        actionRows[2],
                        actionRows[3],
                        actionRows[4],
                        actionRows[5],
                        actionRows[4],
                        actionRows[6],
                        actionRows[7],
                        actionRows[8],
                        actionRows[9],
                        actionRows[10],
                        actionRows[11],
                        actionRows[12],
                        actionRows[13],
                        actionRows[8],
                        actionRows[12],
                        actionRows[14],
                        actionRows[15],
                        actionRows[16],
                        actionRows[17],
                        actionRows[15],
                        actionRows[18],
                        actionRows[19],
                        actionRows[8],
                        actionRows[20],
                        actionRows[3],
                        actionRows[21],
                        actionRows[22],
                        actionRows[22],
                        actionRows[23],
                        actionRows[24],
                        actionRows[25],
                        actionRows[26],
                        actionRows[27],
                        actionRows[25],
                        actionRows[28],
                        actionRows[29],
                        actionRows[30],
                        actionRows[31],
                        actionRows[32],
                        actionRows[33],
                        actionRows[34],
                        actionRows[31],
                        actionRows[33],
                        actionRows[35],
                        actionRows[36],
                        actionRows[37],
                        actionRows[38],
                        actionRows[39],
                        actionRows[40],
                        actionRows[41],
                        actionRows[42],
                        actionRows[43],
                        actionRows[44],
                        actionRows[8],
                        actionRows[45],
                        actionRows[31],
                        actionRows[46],
                        actionRows[47],
                        actionRows[47],
                        actionRows[48],
                        actionRows[49],
                        actionRows[50],
                        actionRows[51],
                        actionRows[52],
                        actionRows[53],
                        actionRows[54],
                        actionRows[51],
                        actionRows[55],
                        actionRows[56],
                        actionRows[56],
                        actionRows[56],
                        actionRows[57],
                        actionRows[58],
                        actionRows[59],
                        actionRows[60],
                        actionRows[61],
                        actionRows[61],
                        actionRows[62],
                        actionRows[59],
                        actionRows[63],
                        actionRows[64],
                        actionRows[62],
                        actionRows[63],
                        actionRows[65],
                        actionRows[66],
                        actionRows[67],
                        actionRows[68],
                        actionRows[62],
                        actionRows[69],
                        actionRows[70],
                        actionRows[71],
                        actionRows[72],
                        actionRows[73],
                        actionRows[70],
                        actionRows[72],
                        actionRows[74],
                        actionRows[15],
                        actionRows[75],
                        actionRows[15],
                        actionRows[75],
                        actionRows[76],
                        actionRows[77],
                        actionRows[78],
                        actionRows[79],
                        actionRows[80],
                        actionRows[81],
                        actionRows[78],
                        actionRows[82],
                        actionRows[83],
                        actionRows[83],
                        actionRows[83],
                        actionRows[84],
                        actionRows[85],
                        actionRows[86],
                        actionRows[87],
                        actionRows[51],
                        actionRows[88],
                        actionRows[89],
                        actionRows[90],
                        actionRows[91],
                        actionRows[78],
                        actionRows[92],
                        actionRows[93],
                        actionRows[94],
                        actionRows[0],
                        actionRows[95],
                        actionRows[96],
                        actionRows[96],
                        actionRows[96],
                        actionRows[96],
                        actionRows[96],
                        actionRows[96],
                        actionRows[96],
                        actionRows[96],
                        actionRows[97],
                        actionRows[98],
                        actionRows[99],
                        actionRows[0],
                        actionRows[100],
                        actionRows[101],
                        actionRows[102],
                        actionRows[103],
                        actionRows[0],
                        actionRows[104],
                        actionRows[105],
                        actionRows[106],
                        actionRows[107],
                        actionRows[108],
                        actionRows[4],
                        actionRows[109],
                        actionRows[108],
                        actionRows[110],
                        actionRows[111],
                        actionRows[112],
                        actionRows[8],
                        actionRows[113],
                        actionRows[8],
                        actionRows[114],
                        actionRows[107],
                        actionRows[115],
                        actionRows[116],
                        actionRows[116],
                        actionRows[4],
                        actionRows[117],
                        actionRows[118],
                        actionRows[119],
                        actionRows[120],
                        actionRows[0],
                        actionRows[121],
                        actionRows[122],
                        actionRows[123],
                        actionRows[124],
                        actionRows[125],
                        actionRows[126],
                        actionRows[127],
                        actionRows[128],
                        actionRows[128],
                        actionRows[128],
                        actionRows[128],
                        actionRows[129],
                        actionRows[130],
                        actionRows[131],
                        actionRows[51],
                        actionRows[132],
                        actionRows[133],
                        actionRows[134],
                        actionRows[135],
                        actionRows[78],
                        actionRows[136],
                        actionRows[137]
                };
    }
    
    /**
     * Rows of shorts passed as they are to LalrParser. Like the action rows, each row is a flat
     * list of pairs ending in a pair whose first value is -1, e.g. {139, 140, -1, 1}, or just {-1,
     * 26} for a row with no ordinary pair.
     */
    private static short[][] gotoRows;
    /**
     * Unlike actionRows, there is no separate pool of shared rows. Each row is written inline
     * once, so its place in the array is its only index, and rows that look alike, such as {-1,
     * 128} and {-1, 129}, stay distinct entries.
     */
    private static void initGotoRows()
    {
        // Row lengths range from 2 shorts, as in {-1, 26}, up to 18. The two 18-short rows that
        // start 64, 70 and 64, 71 have the same first values in every pair and differ only in
        // their second values and closing value.
        gotoRows = new short[][]
                {
                        {139, 140, -1, 1},
                        {126, 127, 144, 147, 169, 147, -1, 2},
                        {-1, 26},
                        {26, 27, -1, 4},
                        {4, 5, 6, 7, 150, 151, 164, 165, -1, 125},
                        {-1, 126},
                        {2, 3, 147, 148, 148, 162, 160, 162, -1, 29},
                        {-1, 128},
                        {-1, 129},
                        {175, 176, -1, 166},
                        {169, 170, -1, 145},
                        {-1, 160},
                        {160, 161, -1, 149},
                        {149, 150, 152, 153, -1, 164},
                        {-1, 152},
                        {-1, 136},
                        {175, 181, -1, 174},
                        {-1, 175},
                        {-1, 130},
                        {64, 70, 68, 70, 104, 110, 108, 110, 117, 70, 122, 110, 184, 70, 189, 110, -1, 131},
                        {64, 71, 68, 71, 104, 111, 108, 111, 117, 71, 122, 111, 184, 71, 189, 111, -1, 132},
                        {89, 90, -1, 80},
                        {84, 85, -1, 82},
                        {83, 84, -1, 81},
                        {-1, 59},
                        {-1, 133},
                        {117, 118, 184, 185, -1, 65},
                        {68, 69, -1, 67},
                        {-1, 68},
                        {-1, 60},
                        {-1, 134},
                        {122, 123, 189, 190, -1, 105},
                        {108, 109, -1, 107},
                        {-1, 108},
                        {-1, 72},
                        {-1, 112},
                        {113, 114, -1, 92},
                        {96, 97, -1, 94},
                        {95, 96, -1, 93},
                        {21, 22, 98, 99, 100, 101, -1, 19},
                        {24, 25, 156, 157, 158, 159, -1, 10},
                        {16, 17, -1, 14},
                        {8, 23, 15, 16, 37, 38, 55, 56, -1, 13},
                        {-1, 6},
                        {3, 28, 26, 28, 148, 163, 160, 163, -1, 135},
                        {35, 36, -1, 33},
                        {-1, 35},
                        {57, 58, -1, 40},
                        {44, 45, -1, 42},
                        {43, 44, -1, 41},
                        {49, 50, 52, 53, -1, 47}
                };
    }
    
    /**
     * Flat array of 240 shorts, handed to LalrParser as the last table argument.
     */
    private static short[] parseTable;
    /**
     * Fills a local array and assigns it to parseTable only at the end, so the field goes straight
     * from null to the fully filled array. Only some indices are written. Every other index keeps
     * the value 0 that Java gives a new short array, so those zeros are part of the table's
     * content.
     */
    private static void initParseTable()
    {
        // 240 entries make 0 to 239 the valid indices. The last assignment below writes index 239,
        // so the array ends exactly at its highest written index.
        short[] table = new short[240];
        // Indices 0 and 1 are set but 2 is not, so table[2] is 0. In this opening stretch, indices
        // 5, 11, 14 and 16 are likewise left at 0.
        table[0] = -1;
        table[1] = 1;
        table[3] = -1;
        table[4] = 16;
        table[6] = -1;
        table[7] = -1;
        table[8] = 1;
        table[9] = -1;
        table[10] = 4;
        table[12] = -1;
        table[13] = 3;
        table[15] = 28;
        table[17] = 4;
        table[18] = -1;
        table[19] = 4;
        table[20] = 2;
        table[21] = 71;
        table[22] = 43;
        table[23] = 3;
        table[24] = 71;
        table[25] = 43;
        table[26] = 5;
        table[27] = -1;
        table[28] = 41;
        table[30] = 68;
        table[31] = 40;
        table[32] = 2;
        table[33] = -1;
        table[34] = 41;
        table[35] = 3;
        table[36] = -1;
        table[37] = 39;
        table[39] = 70;
        table[40] = 42;
        table[41] = 2;
        table[42] = -1;
        table[43] = 39;
        table[44] = 3;
        table[45] = 71;
        table[46] = 43;
        table[47] = 4;
        table[48] = -1;
        table[49] = 3;
        table[50] = 2;
        table[51] = -1;
        table[52] = 2;
        table[53] = 1;
        table[54] = -1;
        table[55] = 45;
        table[57] = 72;
        table[58] = 44;
        table[59] = 5;
        table[60] = -1;
        table[61] = 45;
        table[62] = 2;
        table[63] = 74;
        table[64] = 46;
        table[65] = 4;
        table[66] = -1;
        table[67] = 48;
        table[69] = 75;
        table[70] = 47;
        table[71] = 2;
        table[72] = -1;
        table[73] = 48;
        table[74] = 3;
        table[75] = 77;
        table[76] = 49;
        table[77] = 2;
        table[78] = -1;
        table[79] = 50;
        table[80] = 2;
        table[81] = -1;
        table[82] = 50;
        table[83] = 3;
        table[84] = 77;
        table[85] = 49;
        table[86] = 4;
        table[87] = 74;
        table[88] = 46;
        table[89] = 6;
        table[90] = 34;
        table[91] = 6;
        table[92] = 1;
        table[93] = -1;
        table[94] = 27;
        table[96] = 52;
        table[97] = 24;
        table[98] = 6;
        table[99] = 54;
        table[100] = 26;
        table[101] = 1;
        table[102] = -1;
        table[103] = 27;
        table[104] = 2;
        table[105] = 56;
        table[106] = 28;
        table[107] = 1;
        table[108] = 47;
        table[109] = 19;
        table[110] = 3;
        table[111] = 47;
        table[112] = 19;
        table[113] = 2;
        table[114] = -1;
        table[115] = 22;
        table[117] = 49;
        table[118] = 21;
        table[119] = 2;
        table[120] = -1;
        table[121] = 22;
        table[122] = 3;
        table[123] = 51;
        table[124] = 23;
        table[125] = 1;
        table[126] = 48;
        table[127] = 20;
        table[128] = 2;
        table[129] = 48;
        table[130] = 20;
        table[131] = 3;
        table[132] = 62;
        table[133] = 34;
        table[134] = 2;
        table[135] = -1;
        table[136] = 37;
        table[138] = 64;
        table[139] = 36;
        table[140] = 2;
        table[141] = -1;
        table[142] = 37;
        table[143] = 3;
        table[144] = 66;
        table[145] = 38;
        table[146] = 2;
        table[147] = -1;
        table[148] = 32;
        table[150] = 57;
        table[151] = 29;
        table[152] = 6;
        table[153] = 59;
        table[154] = 31;
        table[155] = 1;
        table[156] = -1;
        table[157] = 32;
        table[158] = 2;
        table[159] = 61;
        table[160] = 33;
        table[161] = 1;
        table[162] = 63;
        table[163] = 35;
        table[164] = 2;
        table[165] = 52;
        table[166] = 24;
        table[167] = 5;
        table[168] = 57;
        table[169] = 29;
        table[170] = 5;
        table[171] = 28;
        table[173] = 2;
        table[174] = -1;
        table[175] = 1;
        table[176] = 2;
        table[177] = 33;
        table[178] = 5;
        table[179] = 1;
        table[180] = 35;
        table[181] = 7;
        table[182] = 6;
        table[183] = 36;
        table[184] = 8;
        table[185] = 5;
        table[186] = -1;
        table[187] = 13;
        table[189] = -1;
        table[190] = 12;
        table[192] = 38;
        table[193] = 10;
        table[194] = 5;
        table[195] = -1;
        table[196] = 13;
        table[197] = 2;
        table[198] = 42;
        table[199] = 14;
        table[200] = 4;
        table[201] = 42;
        table[202] = 14;
        table[203] = 3;
        table[204] = -1;
        table[205] = 12;
        table[206] = 2;
        table[207] = -1;
        table[208] = 11;
        table[209] = 1;
        table[210] = 38;
        table[211] = 10;
        table[212] = 3;
        table[213] = 36;
        table[214] = 8;
        table[215] = 6;
        table[216] = 46;
        table[217] = 18;
        table[218] = 2;
        table[219] = 43;
        table[220] = 15;
        table[221] = 1;
        table[222] = -1;
        table[223] = 9;
        table[224] = 1;
        table[225] = -1;
        table[226] = 9;
        table[227] = 2;
        table[228] = 45;
        table[229] = 17;
        table[230] = 1;
        table[231] = -1;
        table[232] = 16;
        table[233] = 2;
        table[234] = 53;
        table[235] = 25;
        table[236] = 6;
        table[237] = 58;
        table[238] = 30;
        table[239] = 6;
        
        // Because the array is stored in the field only after every write, no code in this class
        // sees a half-filled table through parseTable.
        parseTable = table;
    }
    
    
    /**
     * Runs once, when the JVM initializes the class, which happens before the first constructor
     * call. Every parser instance afterwards receives the same five arrays.
     */
    static
    {
        // Order among these calls matters only between initActionRows and initStateActionRows. The
        // node, goto and parse tables are built from literals and could run at any point.
        initProductionNodes();
        initActionRows();
        // Must come after initActionRows, because it dereferences actionRows entries. Swapping the
        // two would throw NullPointerException inside the static initializer, surfacing as
        // ExceptionInInitializerError, and the class would fail to initialize.
        initStateActionRows();
        initGotoRows();
        initParseTable();
    }
    
    /**
     * Lets the caller pick the lexer class. The reporter and that class go to the base class
     * together with the four static tables, and every instance receives the same table arrays.
     */
    public ExpressionParser(final MessageReporter rep, final Class<? extends ILexer> lexerClass)
    {
        // The raw Class cast drops the wildcard type argument from lexerClass before the call. The
        // tables follow in the order nodes, stateActionRows, gotoRows, parseTable; actionRows is
        // never passed, since it is read only while building stateActionRows.
        super((Class) lexerClass, rep, productionNodes, stateActionRows, gotoRows, parseTable);
    }
    
    /**
     * Same as the two-argument constructor, except that the lexer class is fixed to DefaultLexer.
     * That class is resolved from this package, since it has no import.
     */
    public ExpressionParser(final MessageReporter rep)
    {
        // DefaultLexer.class is passed without the raw cast that the other constructor applies to
        // its lexerClass parameter.
        super(DefaultLexer.class, rep, productionNodes, stateActionRows, gotoRows, parseTable);
    }
}
