package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.javapg.runtime.lalr.LalrParser;
import com.landavex.javapg.runtime.tree.Node;

/**
 * Holds the parser tables as static arrays, so every instance of this parser reads the same rows.
 * The fill methods below only write into actionTable and never read it back.
 */
public class CSharpParserTables extends LalrParser
{
    private static Node[] nodes;
    /**
     * This is a jagged array. Each row is its own short array with its own length, so a row lists
     * only the keys it has entries for: row 800 holds 2 shorts, while row 833 holds 74.
     */
    private static short[][] actionTable;
    /**
     * These use the same jagged short[][] layout as actionTable and are static like it, so they
     * are shared by every instance as well.
     */
    private static short[][] gotoTable;
    private static short[][] reduceTable;

    //fill the LALR table
    private static void initActionTableRows800To1599()
    {
        // Assigns actionTable rows 800 through 1599 and no others. The work is split by row range
        // because a single Java method body is capped at 64 KB of code, and every element of an
        // array literal adds code to the method that holds it. This method does not create
        // actionTable. The outer array must already exist with at least 1605 rows, since 1604 is
        // the highest index written in this file. Otherwise this first store throws
        // NullPointerException or ArrayIndexOutOfBoundsException. Each assignment replaces the
        // whole row, so running the method again rebuilds the same rows.
        actionTable[800] = new short[]{-1, -32378};
        // Every row in this file has an even number of shorts, read as key/value pairs, and ends
        // with a pair whose key is -1. This row has one keyed pair, (37, 17601), and then the
        // closing pair (-1, 0). Row 800 above has no keyed pairs at all, only (-1, -32378).
        actionTable[801] = new short[]{37, 17601, -1, 0};
        // Before the closing pair, keys rise strictly in every row here: 10, 126, 147, 166 in this
        // one. A row edited by hand should keep that order to stay in the same form as all the
        // others.
        actionTable[802] = new short[]{10, 16567, 126, 16566, 147, 16565, 166, 17603, -1, 0};
        actionTable[803] = new short[]{2, 17605, 10, 16567, 126, 16566, 147, 16565, -1, 0};
        actionTable[804] = new short[]{167, 17606, -1, 0};
        // The value in the closing pair is either 0 or a negative number in every row of this
        // file. Rows ending in 0 and rows ending in a negative number both occur with and without
        // keyed pairs in front.
        actionTable[805] = new short[]{2, 17608, -1, 0};
        actionTable[806] = new short[]{166, 17609, -1, 0};
        actionTable[807] = new short[]{167, 17610, -1, 0};
        actionTable[808] = new short[]{-1, -32377};
        actionTable[809] = new short[]{2, 17614, 10, 16567, 126, 16566, 147, 16565, -1, 0};
        // A row can combine keyed pairs with a nonzero closing value. Here there are four keyed
        // pairs followed by (-1, -32726).
        actionTable[810] = new short[]{11, 16580, 115, 16581, 149, 17397, 166, 17622, -1, -32726};
        actionTable[811] = new short[]{166, 17616, -1, 0};
        // Wrapping inside a row is layout only. The pair (107, 17011) is split across two lines
        // here but is still one key/value pair, and the row still ends with the -1 pair on the
        // next line.
        actionTable[812] = new short[]{2, 16578, 3, 16595, 4, 16597, 17, 16594, 20, 16596, 36, 16573, 38, 17002, 40, 17049, 45, 17001, 50, 16574, 52, 17003, 59, 16575, 107,
                17011, 166, 16585, 167, 17620, -1, 0};
        actionTable[813] = new short[]{167, 17618, -1, 0};
        // Rows 812 and 814 hold the same keys and values except the value under key 167 (17620
        // versus 17626). Even so, they are separate arrays: each new short[] allocates its own
        // storage, so changing one row never changes another.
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
        // Rows 827 to 830 form a shrinking run. 827 has keys 87, 114, 149, 163; 828 drops 149; 829
        // drops 114; 830 keeps only 163, always with the same value 17651. Rows 843 to 846 repeat
        // the pattern with 17675 under key 163 and 17955 under key 149.
        actionTable[827] = new short[]{87, 17420, 114, 17947, 149, 17701, 163, 17651, -1, 0};
        actionTable[828] = new short[]{87, 17420, 114, 17947, 163, 17651, -1, 0};
        actionTable[829] = new short[]{87, 17420, 163, 17651, -1, 0};
        actionTable[830] = new short[]{163, 17651, -1, 0};
        actionTable[831] = new short[]{162, 17650, -1, -32375};
        actionTable[832] = new short[]{-1, -32374};
        // This row has 36 keyed pairs plus the closing pair, 74 shorts in all, the largest shown
        // here. Row 837 has the same keys and values except key 164, and closes with -32371 where
        // this row closes with 0.
        actionTable[833] = new short[]{2, 18681, 3, 16595, 4, 16597, 14, 17362, 17, 16594, 19, 17372, 20, 16596, 21, 18807, 22, 18800, 23, 18667, 25, 17371, 27,
                18855, 30, 17360, 34, 17357, 36, 16573, 39, 17366, 41, 17361, 42, 17359, 43, 17358, 44, 17367, 45, 18693, 46, 17363, 49, 17364, 50, 16574, 51,
                18750, 56, 17369, 58, 17365, 59, 16575, 60, 17368, 61, 18725, 74, 18775, 86, 17370, 103, 17373, 107, 17011, 164, 18859, 166, 16585, -1, 0};
        actionTable[834] = new short[]{164, 17653, -1, 0};
        actionTable[835] = new short[]{-1, -32373};
        actionTable[836] = new short[]{-1, -32372};
        // These are the keys and values of row 833 without key 164, and the row closes with -32371
        // instead of 0.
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
        // Closing values can repeat across rows. This row ends with -32368, as does row 1035
        // further down, which has no keyed pairs.
        actionTable[847] = new short[]{162, 17674, -1, -32368};
        actionTable[848] = new short[]{-1, -32367};
        // This row and row 853 have the same keyed pairs except key 164, which only this row
        // carries. This row closes with 0; row 853 closes with -32364.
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
        // In this row key 52 sits between 10 and 126, keeping the ascending order. Rows 928, 970
        // and 1007 follow the same five-key form with their own values.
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
        // Rows 1036 and 1038 differ only in the value under key 36 (17435 versus 17429).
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
        // Key 106 is paired with -32726 here, a negative value inside the keyed part of the row.
        // So the sign of a value does not mark the end of a row; only the -1 key does.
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
        // As in row 1131, key 106 carries a negative value (-32726) before the closing pair. Here
        // the closing value is -32743.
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
        // This row and row 1547 share most of their keys and values. Row 1547 has no key 27 and
        // adds (112, 18884) before key 166.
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
        // This row holds only a subset of the keys in row 1547 (21, 22, 51, 61, 74), with the same
        // values, and closes with 0.
        actionTable[1563] = new short[]{21, 18542, 22, 18535, 51, 18485, 61, 18460, 74, 18510, -1, 0};
        actionTable[1564] = new short[]{-1, -32262};
        actionTable[1565] = new short[]{-1, -32261};
        actionTable[1566] = new short[]{57, 18918, -1, -32260};
        actionTable[1567] = new short[]{-1, -32259};
        actionTable[1568] = new short[]{2, 18919, 49, 18933, -1, 0};
        // Three keyed pairs and a nonzero closing value. Row 1574 keeps only the key-106 pair,
        // with the same value 18924 and the same closing value -32258.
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
        // This row has 27 keyed pairs, ending with (164, 18948) before the closing pair. Row 1603
        // repeats this row's keys up to key 107.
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
        // Rows 1600 to 1604 finish the table, and 1604 is the highest index written, so
        // actionTable needs a length of at least 1605. Rows 1600, 1601, 1602 and 1604 hold only
        // the closing pair. The formatter markers around this block keep each row on one line when
        // the file is reformatted, whereas the rows of the previous method are wrapped.
        actionTable[1600] = new short[]{ -1, -32244 };
        // Every literal in a short[] initializer must fit the short range, -32768 to 32767. The
        // closing values here (-32764, -32765, -32766) are within 4 of the minimum, and a literal
        // below -32768 would not compile without a cast.
        actionTable[1601] = new short[]{ -1, -32764 };
        actionTable[1602] = new short[]{ -1, -32765 };
        // This row has the same keys as row 1589 up to key 107, with the same values except under
        // key 107 (18952 here, 17011 there). It has no key 164 and closes with -32766, the same
        // closing value as row 1604.
        actionTable[1603] = new short[]{ 14, 17362, 19, 17372, 21, 18807, 22, 18800, 25, 17371, 30, 17360, 34, 17357, 39, 17366, 41, 17361, 42, 17359, 43, 17358, 44, 17367, 46, 17363, 49, 17364, 51, 18750, 56, 17369, 58, 17365, 60, 17368, 61, 18725, 74, 18775, 75, 16395, 86, 17370, 103, 17373, 107, 18952, -1, -32766 };
        actionTable[1604] = new short[]{ -1, -32766 };
        // @formatter:on
    }
}
