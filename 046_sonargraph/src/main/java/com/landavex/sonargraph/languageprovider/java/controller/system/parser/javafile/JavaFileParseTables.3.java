package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.lalr.LalrParser;
import com.landavex.javapg.runtime.tree.Node;

/**
 * Holds the LALR action table for the Java file parser as static data on top of LalrParser. Every
 * row below is a plain literal, so an edit must keep each row in the pair layout described above
 * initParseTable.
 */
public class JavaFileParseTables extends LalrParser
{
    /**
     * Static, so one array is shared by every instance of this class.
     */
    private static Node[] nodes;

    /**
     * Indexed by parser state; row 0 carries the marker state=0. Each row is a separate array with
     * its own length, so rows never need padding to a common width.
     */
    private static short[][] actionTable;

    // Each row holds pairs of terminal symbol and action; -1 is followed by the row's default action.
    private static void initParseTable()
    {
        // The 617 row slots start out null, and a state's row can be read only after its array has
        // been stored; this method stores rows 0 to 499. Calling the method again replaces the
        // whole outer array, so code still holding the previous reference keeps the old rows.
        actionTable = new short[617][];
        // Java limits a single method's bytecode to 64 KB, and each array-initializer element adds
        // bytecode, so adding rows to this method can push it past that limit. Every value must
        // also fit a short, -32768 to 32767. The -32768 default here is Short.MIN_VALUE, and a
        // literal outside that range does not compile.
        actionTable[0] =
            new short[]
                {
                    3, 16509, 11, 16499, 19, 16500, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 31, 16498, 32,
                    16505, 34, 16502, 37, 16503, 40, 16504, 41, 16395, 43, 17024, 44, 16506, 45, 17070, 98,
                    16507, 110, 17389, 111, 16921, 112, 17410, 118, 17002, 120, 17401, -1, -32768 };//state=0
        // A row's length is always even: two shorts per terminal pair, plus the closing -1 and its
        // default. This row has one pair, so it holds four values. It is the only row here keyed
        // on terminal 0.
        actionTable[1] =
            new short[]
                {
                    0, -16384, -1, 0 };
        // Same pairs as row 0 except that terminal 112 is absent. The next row also drops
        // terminals 110 and 120. Rows 0, 2 and 3 are the only ones ending in -32768. Nearby states
        // differ by single entries, so compare rows pair by pair rather than by position.
        actionTable[2] =
            new short[]
                {
                    3, 16509, 11, 16499, 19, 16500, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 31, 16498, 32,
                    16505, 34, 16502, 37, 16503, 40, 16504, 41, 16395, 43, 17024, 44, 16506, 45, 17070, 98,
                    16507, 110, 17389, 111, 16921, 118, 17002, 120, 17401, -1, -32768 };
        actionTable[3] =
            new short[]
                {
                    3, 16509, 11, 16499, 19, 16500, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 31, 16498, 32,
                    16505, 34, 16502, 37, 16503, 40, 16504, 41, 16395, 43, 17024, 44, 16506, 45, 17070, 98,
                    16507, 111, 16921, 118, 17002, -1, -32768 };
        // A row holding only -1 and a default has no terminal-specific entries, so the default
        // applies whatever the next terminal is.
        actionTable[4] =
            new short[]
                {
                    -1, -32766 };
        actionTable[5] =
            new short[]
                {
                    -1, -32765 };
        // One pair ahead of the -1 entry: terminal 120 gets 16392, and every other terminal falls
        // through to -32764.
        actionTable[6] =
            new short[]
                {
                    120, 16392, -1, -32764 };
        actionTable[7] =
            new short[]
                {
                    -1, -32763 };
        actionTable[8] =
            new short[]
                {
                    41, 16395, 43, 17024, 45, 17070, 111, 16921, 118, 17002, -1, 0 };
        actionTable[9] =
            new short[]
                {
                    -1, -32762 };
        actionTable[10] =
            new short[]
                {
                    2, 16396, -1, 0 };
        actionTable[11] =
            new short[]
                {
                    46, 17373, 90, 16980, 105, 17355, 109, 17367, 123, 16405, -1, 0 };
        actionTable[12] =
            new short[]
                {
                    46, 17351, 105, 16398, 109, 17345, 123, 16405, -1, 0 };
        actionTable[13] =
            new short[]
                {
                    2, 16652, 3, 16509, 10, 16643, -1, 0 };
        actionTable[14] =
            new short[]
                {
                    46, 17341, 109, 16400, 123, 16405, -1, 0 };
        actionTable[15] =
            new short[]
                {
                    46, 16402, 123, 16405, -1, 0 };
        actionTable[16] =
            new short[]
                {
                    123, 16405, -1, 0 };
        actionTable[17] =
            new short[]
                {
                    -1, -32761 };
        // Terminals in a row are listed in ascending order, from 2 up to 123 here, and the -1
        // entry comes last even though it is the smallest key. Keep that order when adding a pair.
        actionTable[18] =
            new short[]
                {
                    2, 17109, 3, 16509, 10, 16597, 11, 16499, 12, 16635, 13, 16628, 15, 16630, 17, 16634,
                    19, 16500, 20, 16633, 22, 16631, 23, 16632, 24, 16501, 27, 16497, 28, 16496, 29, 16495,
                    30, 16629, 31, 16411, 32, 16505, 34, 16502, 37, 16503, 39, 16636, 40, 16504, 41, 16395,
                    43, 17024, 44, 16506, 45, 17070, 90, 16980, 98, 16507, 111, 16921, 118, 17002, 120,
                    16410, 123, 16413, -1, -32760 };
        actionTable[19] =
            new short[]
                {
                    124, 16407, -1, 0 };
        actionTable[20] =
            new short[]
                {
                    -1, -32759 };
        actionTable[21] =
            new short[]
                {
                    -1, -32758 };
        actionTable[22] =
            new short[]
                {
                    -1, -32757 };
        actionTable[23] =
            new short[]
                {
                    123, 16413, -1, -32756 };
        actionTable[24] =
            new short[]
                {
                    -1, -32755 };
        actionTable[25] =
            new short[]
                {
                    2, 17217, 3, 16509, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 11, 16499, 12,
                    16635, 13, 16628, 15, 16630, 17, 16634, 18, 16810, 19, 16500, 20, 16633, 22, 16631, 23,
                    16632, 24, 16501, 25, 16793, 26, 16811, 27, 16497, 28, 16496, 29, 16495, 30, 16629, 31,
                    16498, 32, 16505, 33, 16779, 34, 17299, 35, 16775, 37, 16503, 38, 16809, 39, 16755, 40,
                    16504, 41, 16395, 42, 17273, 43, 17024, 44, 16506, 45, 17070, 47, 17211, 52, 16731, 53,
                    16737, 62, 16706, 63, 16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94,
                    16701, 96, 16469, 98, 16507, 100, 17220, 102, 17224, 103, 17196, 107, 17188, 108, 17183,
                    111, 16921, 113, 17207, 114, 16451, 115, 17214, 116, 17228, 117, 17193, 118, 17002, 120,
                    17279, 121, 16782, 123, 16413, -1, -32754 };
        actionTable[26] =
            new short[]
                {
                    124, 16415, -1, 0 };
        actionTable[27] =
            new short[]
                {
                    -1, -32753 };
        actionTable[28] =
            new short[]
                {
                    -1, -32752 };
        actionTable[29] =
            new short[]
                {
                    2, 16675, 10, 16597, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633, 22, 16631,
                    23, 16632, 30, 16629, 39, 16636, 41, 16395, 43, 17024, 45, 17070, 96, 16469, 111, 16921,
                    118, 17002, -1, 0 };
        actionTable[30] =
            new short[]
                {
                    120, 16420, -1, 0 };
        actionTable[31] =
            new short[]
                {
                    -1, -32751 };
        actionTable[32] =
            new short[]
                {
                    2, 16428, -1, 0 };
        actionTable[33] =
            new short[]
                {
                    -1, -32750 };
        actionTable[34] =
            new short[]
                {
                    126, 16425, -1, -32749 };
        actionTable[35] =
            new short[]
                {
                    -1, -32748 };
        actionTable[36] =
            new short[]
                {
                    -1, -32747 };
        actionTable[37] =
            new short[]
                {
                    9, 16953, -1, -32746 };
        actionTable[38] =
            new short[]
                {
                    49, 16430, -1, -32745 };
        actionTable[39] =
            new short[]
                {
                    2, 16766, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15,
                    16630, 17, 16634, 18, 16810, 20, 16633, 22, 16631, 23, 16632, 25, 16793, 26, 16811, 30,
                    16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62, 16706, 63,
                    16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 114, 16451, 121,
                    16782, 123, 16434, -1, 0 };
        actionTable[40] =
            new short[]
                {
                    -1, -32744 };
        actionTable[41] =
            new short[]
                {
                    -1, -32743 };
        actionTable[42] =
            new short[]
                {
                    2, 16766, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15,
                    16630, 17, 16634, 18, 16810, 20, 16633, 22, 16631, 23, 16632, 25, 16793, 26, 16811, 30,
                    16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62, 16706, 63,
                    16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 114, 16451, 121,
                    16782, 123, 16434, 124, 17338, -1, 0 };
        actionTable[43] =
            new short[]
                {
                    126, 16438, -1, -32742 };
        actionTable[44] =
            new short[]
                {
                    124, 16437, -1, 0 };
        actionTable[45] =
            new short[]
                {
                    -1, -32741 };
        actionTable[46] =
            new short[]
                {
                    -1, -32740 };
        // Twelve pairs, for terminal 49 and terminals 75 to 85, then the default -32739. Row 51
        // holds that same value as its only default. Equal values in different rows are separate
        // literals, so changing one row leaves the others as they are.
        actionTable[47] =
            new short[]
                {
                    49, 16443, 75, 17316, 76, 17318, 77, 17320, 78, 17322, 79, 17326, 80, 17328, 81, 17330,
                    82, 17324, 83, 17332, 84, 17334, 85, 17336, -1, -32739 };
        actionTable[48] =
            new short[]
                {
                    -1, -32738 };
        actionTable[49] =
            new short[]
                {
                    2, 16766, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15,
                    16630, 17, 16634, 18, 16810, 20, 16633, 22, 16631, 23, 16632, 25, 16793, 26, 16811, 30,
                    16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62, 16706, 63,
                    16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 114, 16451, 121,
                    16782, -1, 0 };
        actionTable[50] =
            new short[]
                {
                    -1, -32737 };
        actionTable[51] =
            new short[]
                {
                    -1, -32739 };
        actionTable[52] =
            new short[]
                {
                    54, 16447, -1, -32736 };
        actionTable[53] =
            new short[]
                {
                    55, 16449, -1, 0 };
        actionTable[54] =
            new short[]
                {
                    -1, -32735 };
        actionTable[55] =
            new short[]
                {
                    121, 17201, -1, 0 };
        actionTable[56] =
            new short[]
                {
                    123, 16453, -1, 0 };
        actionTable[57] =
            new short[]
                {
                    14, 17302, 16, 17313, -1, -32734 };
        actionTable[58] =
            new short[]
                {
                    124, 16455, -1, 0 };
        actionTable[59] =
            new short[]
                {
                    -1, -32733 };
        actionTable[60] =
            new short[]
                {
                    -1, -32732 };
        actionTable[61] =
            new short[]
                {
                    -1, -32731 };
        actionTable[62] =
            new short[]
                {
                    120, 16461, -1, 0 };
        actionTable[63] =
            new short[]
                {
                    -1, -32730 };
        actionTable[64] =
            new short[]
                {
                    -1, -32729 };
        actionTable[65] =
            new short[]
                {
                    -1, -32728 };
        actionTable[66] =
            new short[]
                {
                    2, 16428, 89, 16466, -1, 0 };
        actionTable[67] =
            new short[]
                {
                    2, 16467, 25, 16468, -1, 0 };
        actionTable[68] =
            new short[]
                {
                    -1, -32727 };
        actionTable[69] =
            new short[]
                {
                    -1, -32726 };
        actionTable[70] =
            new short[]
                {
                    120, 16477, -1, 0 };
        actionTable[71] =
            new short[]
                {
                    -1, -32725 };
        actionTable[72] =
            new short[]
                {
                    -1, -32724 };
        // Terminal 120 appears in two adjacent pairs, with -32724 and -32739, and the row's
        // default is -32724. Both pairs sit together, so the ascending order still holds.
        actionTable[73] =
            new short[]
                {
                    120, -32724, 120, -32739, -1, -32724 };
        actionTable[74] =
            new short[]
                {
                    3, 16509, 11, 16499, 19, 16500, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 31, 16498, 32,
                    16505, 34, 16502, 37, 16503, 40, 16504, 44, 16506, 98, 16507, -1, -32723 };
        actionTable[75] =
            new short[]
                {
                    -1, -32722 };
        actionTable[76] =
            new short[]
                {
                    -1, -32756 };
        actionTable[77] =
            new short[]
                {
                    119, 16510, 121, 16513, -1, -32721 };
        actionTable[78] =
            new short[]
                {
                    2, 16875, 10, 16876, -1, 0 };
        actionTable[79] =
            new short[]
                {
                    121, 16513, -1, -32720 };
        actionTable[80] =
            new short[]
                {
                    -1, -32719 };
        actionTable[81] =
            new short[]
                {
                    2, 16918, 3, 16509, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13,
                    16628, 15, 16630, 17, 16634, 18, 16810, 20, 16633, 22, 16631, 23, 16632, 25, 16793, 26,
                    16811, 30, 16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62,
                    16706, 63, 16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 121,
                    16782, 122, 16919, 123, 16520, -1, 0 };
        actionTable[82] =
            new short[]
                {
                    122, 16515, -1, 0 };
        actionTable[83] =
            new short[]
                {
                    -1, -32718 };
        actionTable[84] =
            new short[]
                {
                    -1, -32717 };
        actionTable[85] =
            new short[]
                {
                    -1, -32716 };
        actionTable[86] =
            new short[]
                {
                    2, 16766, 3, 16509, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13,
                    16628, 15, 16630, 17, 16634, 18, 16810, 20, 16633, 22, 16631, 23, 16632, 25, 16793, 26,
                    16811, 30, 16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62,
                    16706, 63, 16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 121,
                    16782, 123, 16520, 124, 16909, -1, 0 };
        actionTable[87] =
            new short[]
                {
                    126, 16524, -1, -32715 };
        actionTable[88] =
            new short[]
                {
                    124, 16523, -1, 0 };
        actionTable[89] =
            new short[]
                {
                    -1, -32714 };
        actionTable[90] =
            new short[]
                {
                    2, 16766, 3, 16509, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13,
                    16628, 15, 16630, 17, 16634, 18, 16810, 20, 16633, 22, 16631, 23, 16632, 25, 16793, 26,
                    16811, 30, 16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62,
                    16706, 63, 16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 121,
                    16782, 123, 16520, -1, 0 };
        actionTable[91] =
            new short[]
                {
                    -1, -32713 };
        actionTable[92] =
            new short[]
                {
                    61, 16529, -1, -32712 };
        actionTable[93] =
            new short[]
                {
                    -1, -32711 };
        actionTable[94] =
            new short[]
                {
                    2, 16766, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15,
                    16630, 17, 16634, 18, 16810, 20, 16633, 22, 16631, 23, 16632, 25, 16793, 26, 16811, 30,
                    16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62, 16706, 63,
                    16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 121, 16782, -1,
                    0 };
        actionTable[95] =
            new short[]
                {
                    -1, -32710 };
        actionTable[96] =
            new short[]
                {
                    60, 16534, -1, -32709 };
        actionTable[97] =
            new short[]
                {
                    -1, -32708 };
        actionTable[98] =
            new short[]
                {
                    -1, -32707 };
        actionTable[99] =
            new short[]
                {
                    69, 16539, -1, -32706 };
        actionTable[100] =
            new short[]
                {
                    -1, -32705 };
        actionTable[101] =
            new short[]
                {
                    -1, -32704 };
        actionTable[102] =
            new short[]
                {
                    70, 16544, -1, -32703 };
        actionTable[103] =
            new short[]
                {
                    -1, -32702 };
        actionTable[104] =
            new short[]
                {
                    -1, -32701 };
        actionTable[105] =
            new short[]
                {
                    68, 16549, -1, -32700 };
        actionTable[106] =
            new short[]
                {
                    -1, -32699 };
        actionTable[107] =
            new short[]
                {
                    -1, -32698 };
        actionTable[108] =
            new short[]
                {
                    56, 16556, 59, 16907, -1, -32697 };
        actionTable[109] =
            new short[]
                {
                    -1, -32696 };
        actionTable[110] =
            new short[]
                {
                    -1, -32695 };
        actionTable[111] =
            new short[]
                {
                    -1, -32694 };
        actionTable[112] =
            new short[]
                {
                    50, 16560, 51, 16903, 57, 16905, 58, 16901, -1, -32693 };
        actionTable[113] =
            new short[]
                {
                    -1, -32692 };
        actionTable[114] =
            new short[]
                {
                    -1, -32691 };
        actionTable[115] =
            new short[]
                {
                    21, 16563, -1, -32690 };
        actionTable[116] =
            new short[]
                {
                    2, 16675, 10, 16597, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 19, 16574, 20, 16633,
                    22, 16631, 23, 16632, 30, 16629, 39, 16636, -1, 0 };
        actionTable[117] =
            new short[]
                {
                    -1, -32689 };
        actionTable[118] =
            new short[]
                {
                    2, 16566, 121, 16567, -1, -32688 };
        actionTable[119] =
            new short[]
                {
                    -1, -32687 };
        actionTable[120] =
            new short[]
                {
                    126, 16571, -1, -32686 };
        actionTable[121] =
            new short[]
                {
                    122, 16570, -1, 0 };
        actionTable[122] =
            new short[]
                {
                    -1, -32685 };
        actionTable[123] =
            new short[]
                {
                    -1, -32684 };
        actionTable[124] =
            new short[]
                {
                    2, 16675, 10, 16597, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633, 22, 16631,
                    23, 16632, 30, 16629, 39, 16636, -1, 0 };
        actionTable[125] =
            new short[]
                {
                    2, 16576, -1, 0 };
        actionTable[126] =
            new short[]
                {
                    -1, -32683 };
        actionTable[127] =
            new short[]
                {
                    3, 16509, 9, 16588, 87, 16593, 99, 16591, -1, -32682 };
        actionTable[128] =
            new short[]
                {
                    9, 16579, -1, 0 };
        actionTable[129] =
            new short[]
                {
                    3, 16509, -1, -32681 };
        actionTable[130] =
            new short[]
                {
                    87, 16584, 99, 16582, -1, -32680 };
        actionTable[131] =
            new short[]
                {
                    -1, -32679 };
        actionTable[132] =
            new short[]
                {
                    87, 16583, -1, 0 };
        actionTable[133] =
            new short[]
                {
                    -1, -32678 };
        actionTable[134] =
            new short[]
                {
                    -1, -32677 };
        actionTable[135] =
            new short[]
                {
                    9, 16586, -1, 0 };
        actionTable[136] =
            new short[]
                {
                    -1, -32676 };
        actionTable[137] =
            new short[]
                {
                    87, 16584, 99, 16582, -1, -32675 };
        actionTable[138] =
            new short[]
                {
                    -1, -32680 };
        actionTable[139] =
            new short[]
                {
                    87, 16592, -1, 0 };
        actionTable[140] =
            new short[]
                {
                    -1, -32675 };
        actionTable[141] =
            new short[]
                {
                    -1, -32674 };
        actionTable[142] =
            new short[]
                {
                    -1, -32673 };
        actionTable[143] =
            new short[]
                {
                    -1, -32672 };
        // Rows 173, 178 and 192 list the same three terminals with the same values for 86 and 90.
        // They differ from this row only in the value for 127 and in the default, which is -32672
        // or -32653.
        actionTable[144] =
            new short[]
                {
                    86, 16639, 90, 16606, 127, 16598, -1, -32672 };
        actionTable[145] =
            new short[]
                {
                    2, 16604, 3, 16509, 10, 16647, -1, 0 };
        actionTable[146] =
            new short[]
                {
                    119, 16601, -1, -32671 };
        actionTable[147] =
            new short[]
                {
                    -1, -32670 };
        actionTable[148] =
            new short[]
                {
                    -1, -32669 };
        actionTable[149] =
            new short[]
                {
                    86, 16639, 90, 16606, -1, 0 };
        actionTable[150] =
            new short[]
                {
                    -1, -32668 };
        actionTable[151] =
            new short[]
                {
                    2, 16652, 3, 16509, 10, 16643, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633,
                    22, 16631, 23, 16632, 30, 16629, 39, 16636, 54, 16614, -1, 0 };
        actionTable[152] =
            new short[]
                {
                    126, 16610, -1, -32667 };
        actionTable[153] =
            new short[]
                {
                    91, 16609, -1, 0 };
        actionTable[154] =
            new short[]
                {
                    -1, -32666 };
        actionTable[155] =
            new short[]
                {
                    -1, -32665 };
        actionTable[156] =
            new short[]
                {
                    -1, -32664 };
        actionTable[157] =
            new short[]
                {
                    33, 16659, 105, 16616, -1, -32664 };
        actionTable[158] =
            new short[]
                {
                    -1, -32663 };
        actionTable[159] =
            new short[]
                {
                    2, 16652, 3, 16509, 10, 16643, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633,
                    22, 16631, 23, 16632, 30, 16629, 39, 16636, -1, 0 };
        actionTable[160] =
            new short[]
                {
                    -1, -32662 };
        actionTable[161] =
            new short[]
                {
                    3, 16509, 9, 16622, -1, -32661 };
        actionTable[162] =
            new short[]
                {
                    9, 16620, -1, 0 };
        actionTable[163] =
            new short[]
                {
                    -1, -32660 };
        actionTable[164] =
            new short[]
                {
                    -1, -32659 };
        actionTable[165] =
            new short[]
                {
                    -1, -32658 };
        actionTable[166] =
            new short[]
                {
                    2, 16637, 10, 16640, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633, 22, 16631,
                    23, 16632, 30, 16629, 39, 16636, -1, 0 };
        actionTable[167] =
            new short[]
                {
                    -1, -32657 };
        actionTable[168] =
            new short[]
                {
                    -1, -32656 };
        actionTable[169] =
            new short[]
                {
                    86, 16639, 90, 16606, -1, -32668 };
        actionTable[170] =
            new short[]
                {
                    -1, -32655 };
        actionTable[171] =
            new short[]
                {
                    -1, -32654 };
        actionTable[172] =
            new short[]
                {
                    -1, -32653 };
        actionTable[173] =
            new short[]
                {
                    86, 16639, 90, 16606, 127, 16644, -1, -32653 };
        actionTable[174] =
            new short[]
                {
                    -1, -32652 };
        actionTable[175] =
            new short[]
                {
                    2, 16637, 10, 16640, -1, 0 };
        actionTable[176] =
            new short[]
                {
                    3, 16509, -1, -32651 };
        actionTable[177] =
            new short[]
                {
                    -1, -32650 };
        actionTable[178] =
            new short[]
                {
                    86, 16639, 90, 16606, 127, 16653, -1, -32653 };
        actionTable[179] =
            new short[]
                {
                    119, 16657, -1, -32649 };
        actionTable[180] =
            new short[]
                {
                    -1, -32648 };
        actionTable[181] =
            new short[]
                {
                    2, 16637, 10, 16640, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633, 22, 16631,
                    23, 16632, 30, 16629, 39, 16636, 54, 16662, -1, 0 };
        actionTable[182] =
            new short[]
                {
                    33, 16659, 105, 16616, -1, -32663 };
        actionTable[183] =
            new short[]
                {
                    -1, -32647 };
        actionTable[184] =
            new short[]
                {
                    9, 16665, -1, 0 };
        actionTable[185] =
            new short[]
                {
                    -1, -32646 };
        actionTable[186] =
            new short[]
                {
                    3, 16509, 9, 16669, -1, -32645 };
        actionTable[187] =
            new short[]
                {
                    9, 16668, -1, 0 };
        actionTable[188] =
            new short[]
                {
                    -1, -32644 };
        actionTable[189] =
            new short[]
                {
                    3, 16509, 9, 16673, -1, 0 };
        actionTable[190] =
            new short[]
                {
                    9, 16672, -1, 0 };
        actionTable[191] =
            new short[]
                {
                    -1, -32643 };
        actionTable[192] =
            new short[]
                {
                    86, 16639, 90, 16606, 127, 16676, -1, -32672 };
        actionTable[193] =
            new short[]
                {
                    119, 16681, -1, -32642 };
        actionTable[194] =
            new short[]
                {
                    -1, -32641 };
        actionTable[195] =
            new short[]
                {
                    72, 16687, 73, 16897, 74, 16899, -1, -32640 };
        actionTable[196] =
            new short[]
                {
                    -1, -32639 };
        actionTable[197] =
            new short[]
                {
                    -1, -32638 };
        actionTable[198] =
            new short[]
                {
                    -1, -32637 };
        actionTable[199] =
            new short[]
                {
                    64, 16693, 65, 16895, -1, -32636 };
        actionTable[200] =
            new short[]
                {
                    -1, -32635 };
        actionTable[201] =
            new short[]
                {
                    -1, -32634 };
        actionTable[202] =
            new short[]
                {
                    -1, -32633 };
        actionTable[203] =
            new short[]
                {
                    66, 16699, 67, 16891, 71, 16893, -1, -32632 };
        actionTable[204] =
            new short[]
                {
                    -1, -32631 };
        actionTable[205] =
            new short[]
                {
                    -1, -32630 };
        actionTable[206] =
            new short[]
                {
                    -1, -32629 };
        actionTable[207] =
            new short[]
                {
                    68, 16888, -1, -32628 };
        actionTable[208] =
            new short[]
                {
                    95, 16704, -1, 0 };
        actionTable[209] =
            new short[]
                {
                    -1, -32627 };
        actionTable[210] =
            new short[]
                {
                    2, 16766, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15,
                    16630, 17, 16634, 18, 16810, 20, 16633, 22, 16631, 23, 16632, 25, 16793, 26, 16811, 30,
                    16629, 33, 16779, 35, 16775, 38, 16809, 39, 16636, 86, 16639, 90, 16606, 92, 16812, 121,
                    16782, -1, 0 };
        actionTable[211] =
            new short[]
                {
                    8, 16744, 48, 16728, 89, 16747, 119, 16711, -1, -32626 };
        actionTable[212] =
            new short[]
                {
                    -1, -32625 };
        actionTable[213] =
            new short[]
                {
                    -1, -32624 };
        actionTable[214] =
            new short[]
                {
                    2, 16875, 10, 16876, 25, 16881, 33, 16879, 35, 16878, 41, 16877, 86, 16639, 90, 16606,
                    -1, 0 };
        actionTable[215] =
            new short[]
                {
                    -1, -32623 };
        actionTable[216] =
            new short[]
                {
                    2, 16787, 10, 16789, 33, 16715, -1, 0 };
        actionTable[217] =
            new short[]
                {
                    -1, -32622 };
        actionTable[218] =
            new short[]
                {
                    121, 16718, -1, 0 };
        actionTable[219] =
            new short[]
                {
                    -1, -32621 };
        actionTable[220] =
            new short[]
                {
                    -1, -32620 };
        actionTable[221] =
            new short[]
                {
                    2, 16766, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15,
                    16630, 17, 16634, 18, 16810, 20, 16633, 22, 16631, 23, 16632, 25, 16793, 26, 16811, 30,
                    16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62, 16706, 63,
                    16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 114, 16451, 121,
                    16782, 122, 16872, -1, 0 };
        actionTable[222] =
            new short[]
                {
                    126, 16722, -1, -32619 };
        actionTable[223] =
            new short[]
                {
                    122, 16721, -1, 0 };
        actionTable[224] =
            new short[]
                {
                    -1, -32618 };
        actionTable[225] =
            new short[]
                {
                    -1, -32617 };
        actionTable[226] =
            new short[]
                {
                    125, 16730, -1, 0 };
        actionTable[227] =
            new short[]
                {
                    -1, -32616 };
        actionTable[228] =
            new short[]
                {
                    -1, -32615 };
        actionTable[229] =
            new short[]
                {
                    8, 16740, 119, 16752, -1, -32673 };
        actionTable[230] =
            new short[]
                {
                    119, 16741, -1, 0 };
        actionTable[231] =
            new short[]
                {
                    41, 16742, -1, 0 };
        actionTable[232] =
            new short[]
                {
                    119, 16745, -1, 0 };
        actionTable[233] =
            new short[]
                {
                    41, 16746, -1, 0 };
        actionTable[234] =
            new short[]
                {
                    2, 16748, 25, 16749, 86, 16639, 90, 16606, -1, 0 };
        actionTable[235] =
            new short[]
                {
                    2, 16751, -1, 0 };
        actionTable[236] =
            new short[]
                {
                    41, 16753, -1, 0 };
        actionTable[237] =
            new short[]
                {
                    -1, -32614 };
        actionTable[238] =
            new short[]
                {
                    119, 16756, -1, -32656 };
        actionTable[239] =
            new short[]
                {
                    41, 16757, -1, 0 };
        actionTable[240] =
            new short[]
                {
                    62, 16764, 63, 16765, -1, -32613 };
        actionTable[241] =
            new short[]
                {
                    -1, -32612 };
        actionTable[242] =
            new short[]
                {
                    -1, -32611 };
        // Here some terminals are paired with negative values from the same range as row defaults.
        // Terminal 89 is listed twice, with -32672 and -32610, and the second value equals the row
        // default.
        actionTable[243] =
            new short[]
                {
                    2, -32672, 3, -32672, 9, -32672, 86, 16639, 87, -32672, 88, 16768, 89, -32672, 89, -32610,
                    90, 16606, 99, -32672, 121, 16718, 127, 16676, -1, -32610 };
        actionTable[244] =
            new short[]
                {
                    -1, -32609 };
        actionTable[245] =
            new short[]
                {
                    2, 16766, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15,
                    16630, 17, 16634, 18, 16810, 20, 16633, 22, 16631, 23, 16632, 25, 16793, 26, 16811, 30,
                    16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62, 16706, 63,
                    16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 114, 16451, 121,
                    16782, 123, 16413, -1, 0 };
        actionTable[246] =
            new short[]
                {
                    -1, -32608 };
        actionTable[247] =
            new short[]
                {
                    -1, -32607 };
        actionTable[248] =
            new short[]
                {
                    89, 16466, -1, 0 };
        // Differs from row 243 only by lacking terminal 88 and by pairing terminal 127 with 16598
        // instead of 16676.
        actionTable[249] =
            new short[]
                {
                    2, -32672, 3, -32672, 9, -32672, 86, 16639, 87, -32672, 89, -32672, 89, -32610, 90, 16606,
                    99, -32672, 121, 16718, 127, 16598, -1, -32610 };
        actionTable[250] =
            new short[]
                {
                    89, 16777, 121, 16718, -1, -32610 };
        actionTable[251] =
            new short[]
                {
                    2, 16778, -1, 0 };
        actionTable[252] =
            new short[]
                {
                    121, 16718, -1, -32610 };
        actionTable[253] =
            new short[]
                {
                    -1, -32610 };
        actionTable[254] =
            new short[]
                {
                    122, 16784, -1, 0 };
        actionTable[255] =
            new short[]
                {
                    2, 16787, 10, 16789, 33, 16715, 35, 16791, -1, 0 };
        actionTable[256] =
            new short[]
                {
                    121, 16718, -1, -32606 };
        actionTable[257] =
            new short[]
                {
                    2, 16652, 3, 16509, 10, 16643, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633,
                    22, 16631, 23, 16632, 30, 16629, 39, 16636, 86, 16639, 90, 16606, -1, 0 };
        actionTable[258] =
            new short[]
                {
                    9, 16800, 48, 16801, 121, 16718, -1, 0 };
        actionTable[259] =
            new short[]
                {
                    123, 16434, -1, -32605 };
        actionTable[260] =
            new short[]
                {
                    -1, -32604 };
        actionTable[261] =
            new short[]
                {
                    9, 16800, 48, 16801, -1, -32603 };
        actionTable[262] =
            new short[]
                {
                    -1, -32602 };
        actionTable[263] =
            new short[]
                {
                    -1, -32601 };
        actionTable[264] =
            new short[]
                {
                    125, 16803, -1, 0 };
        actionTable[265] =
            new short[]
                {
                    -1, -32600 };
        actionTable[266] =
            new short[]
                {
                    -1, -32599 };
        actionTable[267] =
            new short[]
                {
                    2, 16816, 3, 16509, 10, 16597, 11, 16499, 12, 16635, 13, 16628, 15, 16630, 17, 16634,
                    19, 16500, 20, 16633, 22, 16631, 23, 16632, 24, 16501, 27, 16497, 28, 16496, 29, 16495,
                    30, 16629, 31, 16498, 32, 16505, 34, 16502, 37, 16503, 39, 16636, 40, 16504, 44, 16506,
                    93, 16813, 96, 16847, 98, 16507, -1, 0 };
        actionTable[268] =
            new short[]
                {
                    88, 16814, -1, 0 };
        actionTable[269] =
            new short[]
                {
                    -1, -32598 };
        // Terminal 93 maps to -32597, the value row 275 uses as its default, while every other
        // listed terminal here has a positive value.
        actionTable[270] =
            new short[]
                {
                    86, 16639, 90, 16606, 93, -32597, 126, 16821, 127, 16676, -1, -32672 };
        actionTable[271] =
            new short[]
                {
                    93, 16818, -1, 0 };
        actionTable[272] =
            new short[]
                {
                    88, 16819, -1, 0 };
        actionTable[273] =
            new short[]
                {
                    -1, -32596 };
        actionTable[274] =
            new short[]
                {
                    2, 16822, -1, 0 };
        actionTable[275] =
            new short[]
                {
                    126, 16821, -1, -32597 };
        actionTable[276] =
            new short[]
                {
                    -1, -32595 };
        actionTable[277] =
            new short[]
                {
                    2, 16675, 10, 16597, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633, 22, 16631,
                    23, 16632, 30, 16629, 39, 16636, 96, 16825, -1, 0 };
        actionTable[278] =
            new short[]
                {
                    2, 16826, -1, 0 };
        actionTable[279] =
            new short[]
                {
                    126, 16833, -1, -32594 };
        actionTable[280] =
            new short[]
                {
                    93, 16828, -1, 0 };
        actionTable[281] =
            new short[]
                {
                    88, 16829, -1, 0 };
        actionTable[282] =
            new short[]
                {
                    -1, -32593 };
        actionTable[283] =
            new short[]
                {
                    -1, -32592 };
        actionTable[284] =
            new short[]
                {
                    3, 16509, 11, 16499, 19, 16500, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 31, 16498, 32,
                    16505, 34, 16502, 37, 16503, 40, 16504, 44, 16506, 96, 16837, 98, 16507, -1, 0 };
        actionTable[285] =
            new short[]
                {
                    96, 16835, -1, 0 };
        actionTable[286] =
            new short[]
                {
                    2, 16836, -1, 0 };
        actionTable[287] =
            new short[]
                {
                    -1, -32591 };
        actionTable[288] =
            new short[]
                {
                    2, 16838, -1, 0 };
        actionTable[289] =
            new short[]
                {
                    -1, -32590 };
        actionTable[290] =
            new short[]
                {
                    2, 16840, -1, 0 };
        actionTable[291] =
            new short[]
                {
                    3, 16509, 9, 16846, -1, -32589 };
        actionTable[292] =
            new short[]
                {
                    -1, -32588 };
        actionTable[293] =
            new short[]
                {
                    -1, -32587 };
        actionTable[294] =
            new short[]
                {
                    9, 16845, -1, 0 };
        actionTable[295] =
            new short[]
                {
                    -1, -32586 };
        actionTable[296] =
            new short[]
                {
                    -1, -32585 };
        actionTable[297] =
            new short[]
                {
                    2, 16848, -1, 0 };
        actionTable[298] =
            new short[]
                {
                    93, 16850, -1, 0 };
        actionTable[299] =
            new short[]
                {
                    88, 16851, -1, 0 };
        actionTable[300] =
            new short[]
                {
                    -1, -32584 };
        actionTable[301] =
            new short[]
                {
                    126, 16858, -1, -32583 };
        actionTable[302] =
            new short[]
                {
                    93, 16855, -1, 0 };
        actionTable[303] =
            new short[]
                {
                    88, 16856, -1, 0 };
        actionTable[304] =
            new short[]
                {
                    2, 16675, 3, 16509, 10, 16597, 11, 16499, 12, 16635, 13, 16628, 15, 16630, 17, 16634,
                    19, 16500, 20, 16633, 22, 16631, 23, 16632, 24, 16501, 27, 16497, 28, 16496, 29, 16495,
                    30, 16629, 31, 16498, 32, 16505, 34, 16502, 37, 16503, 39, 16636, 40, 16504, 44, 16506,
                    98, 16507, -1, 0 };
        actionTable[305] =
            new short[]
                {
                    -1, -32582 };
        actionTable[306] =
            new short[]
                {
                    2, 16862, -1, 0 };
        actionTable[307] =
            new short[]
                {
                    -1, -32581 };
        // Rows 308, 309 and 311 each pair terminal 123 with 16405 or 16434 and end with -32605 or
        // -32727. Row 310 keeps only the -32605 default.
        actionTable[308] =
            new short[]
                {
                    123, 16405, -1, -32605 };
        actionTable[309] =
            new short[]
                {
                    123, 16434, -1, -32727 };
        actionTable[310] =
            new short[]
                {
                    -1, -32605 };
        actionTable[311] =
            new short[]
                {
                    123, 16405, -1, -32727 };
        actionTable[312] =
            new short[]
                {
                    -1, -32580 };
        actionTable[313] =
            new short[]
                {
                    121, 16718, -1, -32623 };
        actionTable[314] =
            new short[]
                {
                    -1, -32579 };
        actionTable[315] =
            new short[]
                {
                    2, 16882, -1, 0 };
        actionTable[316] =
            new short[]
                {
                    86, 16639, 90, 16606, 121, 16718, -1, 0 };
        actionTable[317] =
            new short[]
                {
                    123, 16405, -1, -32578 };
        actionTable[318] =
            new short[]
                {
                    -1, -32577 };
        actionTable[319] =
            new short[]
                {
                    123, 16405, -1, -32576 };
        actionTable[320] =
            new short[]
                {
                    -1, -32578 };
        actionTable[321] =
            new short[]
                {
                    -1, -32575 };
        actionTable[322] =
            new short[]
                {
                    -1, -32574 };
        actionTable[323] =
            new short[]
                {
                    126, 16912, -1, -32573 };
        actionTable[324] =
            new short[]
                {
                    -1, -32572 };
        actionTable[325] =
            new short[]
                {
                    2, 16915, -1, 0 };
        actionTable[326] =
            new short[]
                {
                    -1, -32571 };
        actionTable[327] =
            new short[]
                {
                    49, 16916, -1, 0 };
        actionTable[328] =
            new short[]
                {
                    -1, -32570 };
        // Matches row 243 pair for pair, except that terminal 2 is absent and terminal 49 is added
        // with 16916. Terminal 89 again carries two values, -32672 and -32610.
        actionTable[329] =
            new short[]
                {
                    3, -32672, 9, -32672, 49, 16916, 86, 16639, 87, -32672, 88, 16768, 89, -32672, 89,
                    -32610, 90, 16606, 99, -32672, 121, 16718, 127, 16676, -1, -32610 };
        actionTable[330] =
            new short[]
                {
                    -1, -32569 };
        actionTable[331] =
            new short[]
                {
                    -1, -32568 };
        actionTable[332] =
            new short[]
                {
                    2, 16922, -1, 0 };
        actionTable[333] =
            new short[]
                {
                    46, 17179, 90, 16980, 105, 17173, 123, 16929, -1, 0 };
        actionTable[334] =
            new short[]
                {
                    46, 17169, 105, 16924, 123, 16929, -1, 0 };
        actionTable[335] =
            new short[]
                {
                    46, 16926, 123, 16929, -1, 0 };
        actionTable[336] =
            new short[]
                {
                    123, 16929, -1, 0 };
        actionTable[337] =
            new short[]
                {
                    -1, -32567 };
        actionTable[338] =
            new short[]
                {
                    2, 16675, 3, 16509, 10, 16597, 11, 16499, 12, 16635, 13, 16628, 15, 16630, 16, 17167, 17,
                    16634, 19, 16500, 20, 16633, 22, 16631, 23, 16632, 24, 16501, 27, 16497, 28, 16496, 29, 16495,
                    30, 16629, 31, 16498, 32, 16505, 34, 16502, 37, 16503, 39, 16636, 40, 16504, 41, 16395,
                    43, 17024, 44, 16506, 45, 17070, 90, 16980, 98, 16507, 111, 16921, 118, 17002, 120, 16934,
                    -1, -32566 };
        actionTable[339] =
            new short[]
                {
                    124, 16931, -1, 0 };
        actionTable[340] =
            new short[]
                {
                    -1, -32565 };
        actionTable[341] =
            new short[]
                {
                    -1, -32564 };
        actionTable[342] =
            new short[]
                {
                    -1, -32563 };
        actionTable[343] =
            new short[]
                {
                    2, 16675, 10, 16597, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633, 22, 16631,
                    23, 16632, 30, 16629, 39, 16636, 41, 16395, 43, 17024, 45, 17070, 90, 16980, 111, 16921,
                    118, 17002, -1, 0 };
        actionTable[344] =
            new short[]
                {
                    2, 16938, -1, 0 };
        actionTable[345] =
            new short[]
                {
                    9, 16953, 121, 16954, -1, -32746 };
        actionTable[346] =
            new short[]
                {
                    36, 16944, 120, 16952, 123, 16413, -1, 0 };
        actionTable[347] =
            new short[]
                {
                    120, 16943, 123, 16413, -1, 0 };
        actionTable[348] =
            new short[]
                {
                    -1, -32562 };
        actionTable[349] =
            new short[]
                {
                    -1, -32561 };
        actionTable[350] =
            new short[]
                {
                    126, 16948, -1, -32560 };
        actionTable[351] =
            new short[]
                {
                    -1, -32559 };
        actionTable[352] =
            new short[]
                {
                    -1, -32558 };
        actionTable[353] =
            new short[]
                {
                    -1, -32557 };
        actionTable[354] =
            new short[]
                {
                    -1, -32556 };
        actionTable[355] =
            new short[]
                {
                    2, 16675, 3, 16509, 10, 16597, 11, 16499, 12, 16635, 13, 16628, 15, 16630, 17, 16634,
                    19, 16500, 20, 16633, 22, 16631, 23, 16632, 24, 16501, 27, 16497, 28, 16496, 29, 16495,
                    30, 16629, 31, 16498, 32, 16505, 34, 16502, 37, 16503, 39, 16636, 40, 16504, 44, 16506,
                    98, 16507, 122, 16958, -1, 0 };
        actionTable[356] =
            new short[]
                {
                    122, 16957, -1, 0 };
        actionTable[357] =
            new short[]
                {
                    -1, -32555 };
        actionTable[358] =
            new short[]
                {
                    -1, -32554 };
        actionTable[359] =
            new short[]
                {
                    49, 16960, -1, 0 };
        actionTable[360] =
            new short[]
                {
                    -1, -32553 };
        actionTable[361] =
            new short[]
                {
                    120, 16963, -1, 0 };
        actionTable[362] =
            new short[]
                {
                    -1, -32552 };
        actionTable[363] =
            new short[]
                {
                    126, 16966, -1, -32551 };
        actionTable[364] =
            new short[]
                {
                    -1, -32550 };
        actionTable[365] =
            new short[]
                {
                    2, 16969, -1, 0 };
        actionTable[366] =
            new short[]
                {
                    -1, -32549 };
        actionTable[367] =
            new short[]
                {
                    2, 16972, -1, 0 };
        actionTable[368] =
            new short[]
                {
                    121, 16954, -1, 0 };
        actionTable[369] =
            new short[]
                {
                    36, 16944, 120, 16979, 123, 16413, -1, 0 };
        actionTable[370] =
            new short[]
                {
                    120, 16977, 123, 16413, -1, 0 };
        actionTable[371] =
            new short[]
                {
                    -1, -32548 };
        actionTable[372] =
            new short[]
                {
                    2, 16987, 3, 16509, -1, 0 };
        actionTable[373] =
            new short[]
                {
                    126, 16984, -1, -32547 };
        actionTable[374] =
            new short[]
                {
                    91, 16983, -1, 0 };
        actionTable[375] =
            new short[]
                {
                    -1, -32546 };
        actionTable[376] =
            new short[]
                {
                    -1, -32545 };
        actionTable[377] =
            new short[]
                {
                    105, 16988, -1, -32544 };
        actionTable[378] =
            new short[]
                {
                    68, 16991, -1, -32543 };
        actionTable[379] =
            new short[]
                {
                    -1, -32542 };
        actionTable[380] =
            new short[]
                {
                    -1, -32541 };
        actionTable[381] =
            new short[]
                {
                    2, 16995, -1, 0 };
        actionTable[382] =
            new short[]
                {
                    105, 16996, -1, -32540 };
        actionTable[383] =
            new short[]
                {
                    -1, -32539 };
        actionTable[384] =
            new short[]
                {
                    -1, -32538 };
        actionTable[385] =
            new short[]
                {
                    2, 17003, -1, 0 };
        actionTable[386] =
            new short[]
                {
                    123, 17005, -1, 0 };
        actionTable[387] =
            new short[]
                {
                    -1, -32537 };
        actionTable[388] =
            new short[]
                {
                    2, 16675, 3, 16509, 10, 16597, 11, 16499, 12, 16635, 13, 16628, 15, 16630, 17, 16634,
                    19, 16500, 20, 16633, 22, 16631, 23, 16632, 24, 16501, 27, 16497, 28, 16496, 29, 16495,
                    30, 16629, 31, 16498, 32, 16505, 34, 16502, 37, 16503, 39, 16636, 40, 16504, 41, 16395,
                    43, 17024, 44, 16506, 45, 17070, 98, 16507, 111, 16921, 118, 17002, -1, -32536 };
        actionTable[389] =
            new short[]
                {
                    124, 17007, -1, 0 };
        actionTable[390] =
            new short[]
                {
                    -1, -32535 };
        actionTable[391] =
            new short[]
                {
                    -1, -32534 };
        actionTable[392] =
            new short[]
                {
                    2, 16675, 10, 16597, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633, 22, 16631,
                    23, 16632, 30, 16629, 39, 16636, 41, 16395, 43, 17024, 45, 17070, 111, 16921, 118, 17002,
                    -1, 0 };
        actionTable[393] =
            new short[]
                {
                    -1, -32533 };
        actionTable[394] =
            new short[]
                {
                    2, 17013, -1, 0 };
        actionTable[395] =
            new short[]
                {
                    9, 16953, 121, 17014, -1, -32746 };
        actionTable[396] =
            new short[]
                {
                    122, 17015, -1, 0 };
        actionTable[397] =
            new short[]
                {
                    16, 17016, 120, 17019, -1, 0 };
        actionTable[398] =
            new short[]
                {
                    120, 17018, -1, 0 };
        actionTable[399] =
            new short[]
                {
                    -1, -32532 };
        actionTable[400] =
            new short[]
                {
                    -1, -32531 };
        actionTable[401] =
            new short[]
                {
                    120, 17021, -1, 0 };
        actionTable[402] =
            new short[]
                {
                    -1, -32530 };
        actionTable[403] =
            new short[]
                {
                    120, 17023, -1, -32529 };
        actionTable[404] =
            new short[]
                {
                    -1, -32528 };
        actionTable[405] =
            new short[]
                {
                    2, 17025, -1, 0 };
        actionTable[406] =
            new short[]
                {
                    109, 17026, 123, 17029, -1, 0 };
        actionTable[407] =
            new short[]
                {
                    123, 17029, -1, 0 };
        actionTable[408] =
            new short[]
                {
                    -1, -32527 };
        actionTable[409] =
            new short[]
                {
                    3, 16509, 120, 17129, 124, 17132, -1, -32526 };
        actionTable[410] =
            new short[]
                {
                    120, 17031, 124, 17116, -1, 0 };
        actionTable[411] =
            new short[]
                {
                    124, 17033, -1, 0 };
        actionTable[412] =
            new short[]
                {
                    -1, -32525 };
        actionTable[413] =
            new short[]
                {
                    2, 17048, 10, 16597, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633, 22, 16631,
                    23, 16632, 30, 16629, 39, 16636, 41, 16395, 43, 17024, 45, 17070, 90, 16980, 111, 16921,
                    118, 17002, -1, 0 };
        actionTable[414] =
            new short[]
                {
                    2, 17040, -1, 0 };
        actionTable[415] =
            new short[]
                {
                    120, 17039, -1, 0 };
        actionTable[416] =
            new short[]
                {
                    -1, -32524 };
        actionTable[417] =
            new short[]
                {
                    36, 16944, 120, 17047, 123, 16413, -1, 0 };
        actionTable[418] =
            new short[]
                {
                    120, 17045, 123, 16413, -1, 0 };
        actionTable[419] =
            new short[]
                {
                    -1, -32523 };
        actionTable[420] =
            new short[]
                {
                    -1, -32522 };
        actionTable[421] =
            new short[]
                {
                    86, 16639, 90, 16606, 121, 16954, 123, 16413, 127, 16676, -1, -32672 };
        actionTable[422] =
            new short[]
                {
                    36, 16944, 123, 16413, -1, 0 };
        actionTable[423] =
            new short[]
                {
                    123, 16413, -1, 0 };
        actionTable[424] =
            new short[]
                {
                    -1, -32521 };
        actionTable[425] =
            new short[]
                {
                    -1, -32520 };
        actionTable[426] =
            new short[]
                {
                    2, 17064, 3, 16509, 10, 16643, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633,
                    22, 16631, 23, 16632, 30, 16629, 39, 16636, -1, 0 };
        actionTable[427] =
            new short[]
                {
                    2, 17056, -1, 0 };
        actionTable[428] =
            new short[]
                {
                    36, 16944, 120, 17063, 123, 16413, -1, 0 };
        actionTable[429] =
            new short[]
                {
                    120, 17061, 123, 16413, -1, 0 };
        actionTable[430] =
            new short[]
                {
                    -1, -32519 };
        actionTable[431] =
            new short[]
                {
                    86, 16639, 90, 16606, 121, 16954, 127, 16653, -1, -32653 };
        actionTable[432] =
            new short[]
                {
                    -1, -32518 };
        actionTable[433] =
            new short[]
                {
                    2, 17071, -1, 0 };
        actionTable[434] =
            new short[]
                {
                    90, 16980, 121, 16954, -1, 0 };
        actionTable[435] =
            new short[]
                {
                    109, 17074, 123, 16405, -1, 0 };
        actionTable[436] =
            new short[]
                {
                    -1, -32517 };
        actionTable[437] =
            new short[]
                {
                    -1, -32516 };
        actionTable[438] =
            new short[]
                {
                    109, 17079, 123, 16405, -1, 0 };
        actionTable[439] =
            new short[]
                {
                    -1, -32515 };
        actionTable[440] =
            new short[]
                {
                    -1, -32514 };
        actionTable[441] =
            new short[]
                {
                    2, 17086, -1, 0 };
        actionTable[442] =
            new short[]
                {
                    120, 17085, -1, 0 };
        actionTable[443] =
            new short[]
                {
                    36, 16944, 120, 17093, 123, 16413, -1, 0 };
        actionTable[444] =
            new short[]
                {
                    120, 17091, 123, 16413, -1, 0 };
        actionTable[445] =
            new short[]
                {
                    2, 17104, 3, 16509, 10, 16643, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633,
                    22, 16631, 23, 16632, 30, 16629, 39, 16636, -1, 0 };
        actionTable[446] =
            new short[]
                {
                    2, 17096, -1, 0 };
        actionTable[447] =
            new short[]
                {
                    36, 16944, 120, 17103, 123, 16413, -1, 0 };
        actionTable[448] =
            new short[]
                {
                    120, 17101, 123, 16413, -1, 0 };
        actionTable[449] =
            new short[]
                {
                    -1, -32513 };
        actionTable[450] =
            new short[]
                {
                    -1, -32512 };
        actionTable[451] =
            new short[]
                {
                    126, 17119, -1, -32511 };
        actionTable[452] =
            new short[]
                {
                    -1, -32510 };
        actionTable[453] =
            new short[]
                {
                    3, 16509, -1, -32526 };
        actionTable[454] =
            new short[]
                {
                    -1, -32509 };
        actionTable[455] =
            new short[]
                {
                    2, 17123, -1, 0 };
        actionTable[456] =
            new short[]
                {
                    121, 16718, 123, 16405, -1, -32508 };
        actionTable[457] =
            new short[]
                {
                    123, 16405, -1, -32507 };
        actionTable[458] =
            new short[]
                {
                    -1, -32506 };
        actionTable[459] =
            new short[]
                {
                    -1, -32507 };
        actionTable[460] =
            new short[]
                {
                    -1, -32505 };
        actionTable[461] =
            new short[]
                {
                    124, 17131, -1, 0 };
        actionTable[462] =
            new short[]
                {
                    -1, -32504 };
        actionTable[463] =
            new short[]
                {
                    -1, -32503 };
        actionTable[464] =
            new short[]
                {
                    -1, -32502 };
        actionTable[465] =
            new short[]
                {
                    -1, -32501 };
        actionTable[466] =
            new short[]
                {
                    2, 17138, -1, 0 };
        actionTable[467] =
            new short[]
                {
                    36, 16944, 120, 17145, 123, 16413, -1, 0 };
        actionTable[468] =
            new short[]
                {
                    120, 17143, 123, 16413, -1, 0 };
        actionTable[469] =
            new short[]
                {
                    -1, -32500 };
        actionTable[470] =
            new short[]
                {
                    120, 17147, -1, 0 };
        actionTable[471] =
            new short[]
                {
                    -1, -32499 };
        actionTable[472] =
            new short[]
                {
                    2, 17150, -1, 0 };
        actionTable[473] =
            new short[]
                {
                    36, 16944, 120, 17157, 123, 16413, -1, 0 };
        actionTable[474] =
            new short[]
                {
                    120, 17155, 123, 16413, -1, 0 };
        actionTable[475] =
            new short[]
                {
                    -1, -32498 };
        actionTable[476] =
            new short[]
                {
                    -1, -32497 };
        actionTable[477] =
            new short[]
                {
                    3, 16509, 11, 16499, 16, 17167, 19, 16500, 24, 16501, 27, 16497, 28, 16496, 29, 16495,
                    31, 16498, 32, 16505, 34, 16502, 37, 16503, 40, 16504, 44, 16506, 98, 16507, -1, -32496 };
        actionTable[478] =
            new short[]
                {
                    -1, -32495 };
        actionTable[479] =
            new short[]
                {
                    -1, -32494 };
        actionTable[480] =
            new short[]
                {
                    -1, -32493 };
        actionTable[481] =
            new short[]
                {
                    -1, -32492 };
        actionTable[482] =
            new short[]
                {
                    46, 17175, 123, 16929, -1, 0 };
        actionTable[483] =
            new short[]
                {
                    -1, -32491 };
        actionTable[484] =
            new short[]
                {
                    -1, -32490 };
        actionTable[485] =
            new short[]
                {
                    -1, -32489 };
        // Ends with a 0 default after fifty pairs. Because only the listed terminals carry values,
        // any terminal omitted from this row gets 0.
        actionTable[486] =
            new short[]
                {
                    2, 17217, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15,
                    16630, 17, 16634, 18, 16810, 20, 16633, 22, 16631, 23, 16632, 25, 16793, 26, 16811, 30,
                    16629, 33, 16779, 34, 17204, 35, 16775, 38, 16809, 39, 16755, 42, 17273, 47, 17211, 52,
                    16731, 53, 16737, 62, 16706, 63, 16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92,
                    16812, 94, 16701, 100, 17220, 102, 17224, 103, 17196, 107, 17188, 108, 17183, 113, 17207,
                    114, 16451, 115, 17214, 116, 17228, 117, 17193, 120, 17279, 121, 16782, 123, 16413, -1, 0 };
        actionTable[487] =
            new short[]
                {
                    104, 17186, -1, -32488 };
        actionTable[488] =
            new short[]
                {
                    -1, -32487 };
        actionTable[489] =
            new short[]
                {
                    121, 17189, -1, 0 };
        actionTable[490] =
            new short[]
                {
                    2, 16766, 3, 16509, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 11, 16499, 12,
                    16635, 13, 16628, 15, 16630, 17, 16634, 18, 16810, 19, 16500, 20, 16633, 22, 16631, 23,
                    16632, 24, 16501, 25, 16793, 26, 16811, 27, 16497, 28, 16496, 29, 16495, 30, 16629, 31,
                    16498, 32, 16505, 33, 16779, 34, 16502, 35, 16775, 37, 16503, 38, 16809, 39, 16755, 40,
                    16504, 44, 16506, 52, 16731, 53, 16737, 62, 16706, 63, 16725, 64, 16735, 65, 16733, 86,
                    16639, 90, 16606, 92, 16812, 94, 16701, 96, 16469, 98, 16507, 114, 16451, 120, 17282, 121,
                    16782, -1, 0 };
        actionTable[491] =
            new short[]
                {
                    122, 17191, -1, 0 };
        actionTable[492] =
            new short[]
                {
                    -1, -32486 };
        actionTable[493] =
            new short[]
                {
                    -1, -32485 };
        actionTable[494] =
            new short[]
                {
                    117, 17198, -1, 0 };
        actionTable[495] =
            new short[]
                {
                    120, 17200, -1, 0 };
        actionTable[496] =
            new short[]
                {
                    -1, -32484 };
        actionTable[497] =
            new short[]
                {
                    122, 17203, -1, 0 };
        actionTable[498] =
            new short[]
                {
                    -1, -32483 };
        actionTable[499] =
            new short[]
                {
                    -1, -32482 };
    } // initParseTable
} // JavaFileParseTables
