package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.lalr.AbstractLALRParser;

public class JavaParser extends AbstractLALRParser
{

    /**
     * Static, so every JavaParser instance shares it. It stays null until initActionTables0 runs,
     * and each run replaces it with a new outer array.
     */
    private static short[][] actionTables;

    // Each table holds (symbol, action) pairs; the pair starting with -1 gives the default action.
    private static void initActionTables0()
    {
        // Allocates all 638 rows, but this method fills only rows 0 to 499, so rows 500 to 637
        // stay null here. Because a fresh array is assigned, any row written before this line runs
        // is lost.
        JavaParser.actionTables = new short[638][];

        // Every entry must fit a Java short, from -32768 to 32767, and -32768 here is
        // Short.MIN_VALUE, the lowest value an entry can hold. Each row has even length and ends
        // with the -1 pair. The symbols before that pair run in ascending order, from 0 up to 127
        // in the rows shown. Row 0 is row 2 plus the pair 112, 17436.
        JavaParser.actionTables[0] = new short[] { 3, 16511, 11, 16777, 19, 16778, 24, 16779, 27, 16775, 28, 16774, 29,
                16773, 31, 16776, 32, 16783, 34, 16780, 37, 16781, 40, 16782, 41, 16395, 43, 16962, 44, 16784, 45,
                17008, 98, 16785, 110, 17415, 111, 16787, 112, 17436, 118, 16940, 120, 17427, -1, -32768 };
        // This is the only row here with symbol 0 in a pair. Its default is 0, the same default
        // most rows with symbol-specific pairs end with.
        JavaParser.actionTables[1] = new short[] { 0, -16384, -1, 0 };
        // Row 2 equals row 3 plus the pairs 110, 17415 and 120, 17427. The shared pairs carry the
        // same actions in rows 0, 2 and 3.
        JavaParser.actionTables[2] = new short[] { 3, 16511, 11, 16777, 19, 16778, 24, 16779, 27, 16775, 28, 16774, 29,
                16773, 31, 16776, 32, 16783, 34, 16780, 37, 16781, 40, 16782, 41, 16395, 43, 16962, 44, 16784, 45,
                17008, 98, 16785, 110, 17415, 111, 16787, 118, 16940, 120, 17427, -1, -32768 };
        JavaParser.actionTables[3] = new short[] { 3, 16511, 11, 16777, 19, 16778, 24, 16779, 27, 16775, 28, 16774, 29,
                16773, 31, 16776, 32, 16783, 34, 16780, 37, 16781, 40, 16782, 41, 16395, 43, 16962, 44, 16784, 45,
                17008, 98, 16785, 111, 16787, 118, 16940, -1, -32768 };
        // A row made only of the -1 pair has no symbol-specific entry, so its action does not
        // depend on the symbol looked up. Many rows below take this form.
        JavaParser.actionTables[4] = new short[] { -1, -32766 };
        JavaParser.actionTables[5] = new short[] { -1, -32765 };
        JavaParser.actionTables[6] = new short[] { 120, 16392, -1, -32764 };
        // Row 265 is this row without 96, 16747 and with 90, 16918 added. Row 362 is this row
        // without the 96 pair. All three default to 0.
        JavaParser.actionTables[7] = new short[] { -1, -32763 };
        // Holds only symbols 41, 43, 45, 111 and 118, each with the same action it has in row 0,
        // and falls back to 0 for every other symbol.
        JavaParser.actionTables[8] = new short[] { 41, 16395, 43, 16962, 45, 17008, 111, 16787, 118, 16940, -1, 0 };
        JavaParser.actionTables[9] = new short[] { -1, -32762 };
        JavaParser.actionTables[10] = new short[] { 2, 16396, -1, 0 };
        JavaParser.actionTables[11] = new short[] { 46, 17399, 90, 16918, 105, 17381, 109, 17393, 123, 16405, -1, 0 };
        JavaParser.actionTables[12] = new short[] { 46, 17377, 105, 16398, 109, 17371, 123, 16405, -1, 0 };
        JavaParser.actionTables[13] = new short[] { 2, 16649, 3, 16511, 10, 16635, -1, 0 };
        JavaParser.actionTables[14] = new short[] { 46, 17367, 109, 16400, 123, 16405, -1, 0 };
        JavaParser.actionTables[15] = new short[] { 46, 16402, 123, 16405, -1, 0 };
        JavaParser.actionTables[16] = new short[] { 123, 16405, -1, 0 };
        // Rows 39, 42, 49, 140, 209, 470 and 479 share most of their pairs. Row 42 is this row
        // plus 124, 17364. Row 49 is this row without the 123 pair. Row 209 maps 123 to 16413
        // instead of 16434. Row 140 replaces the 123 pair with 122, 17255.
        JavaParser.actionTables[17] = new short[] { -1, -32761 };
        JavaParser.actionTables[18] = new short[] { 2, 17047, 3, 16511, 10, 16842, 11, 16777, 12, 16627, 13, 16620, 15,
                16622, 17, 16626, 19, 16778, 20, 16625, 22, 16623, 23, 16624, 24, 16779, 27, 16775, 28, 16774, 29,
                16773, 30, 16621, 31, 16411, 32, 16783, 34, 16780, 37, 16781, 39, 16628, 40, 16782, 41, 16395, 43,
                16962, 44, 16784, 45, 17008, 90, 16918, 98, 16785, 111, 16787, 118, 16940, 120, 16410, 123, 16413, -1,
                -32760 };
        JavaParser.actionTables[19] = new short[] { 124, 16407, -1, 0 };
        JavaParser.actionTables[20] = new short[] { -1, -32759 };
        JavaParser.actionTables[21] = new short[] { -1, -32758 };
        JavaParser.actionTables[22] = new short[] { -1, -32757 };
        JavaParser.actionTables[23] = new short[] { 123, 16413, -1, -32756 };
        JavaParser.actionTables[24] = new short[] { -1, -32755 };
        JavaParser.actionTables[25] = new short[] { 2, 17155, 3, 16511, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696,
                11, 16777, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 19, 16778, 20, 16625, 22, 16623, 23,
                16624, 24, 16779, 25, 16720, 26, 16861, 27, 16775, 28, 16774, 29, 16773, 30, 16621, 31, 16776, 32,
                16783, 33, 16706, 34, 17237, 35, 16702, 37, 16781, 38, 16859, 39, 16674, 40, 16782, 41, 16395, 42,
                17211, 43, 16962, 44, 16784, 45, 17008, 47, 17149, 52, 16577, 53, 16583, 62, 16552, 63, 16571, 64,
                16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 96, 16747, 98, 16785, 100, 17158, 102,
                17162, 103, 17134, 107, 17126, 108, 17121, 111, 16787, 113, 17145, 114, 16732, 115, 17152, 116, 17166,
                117, 17131, 118, 16940, 120, 17217, 121, 16709, 123, 16413, -1, -32754 };
        JavaParser.actionTables[26] = new short[] { 124, 16415, -1, 0 };
        JavaParser.actionTables[27] = new short[] { -1, -32753 };
        JavaParser.actionTables[28] = new short[] { -1, -32752 };
        JavaParser.actionTables[29] = new short[] { 2, 16843, 10, 16842, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 20,
                16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, 41, 16395, 43, 16962, 45, 17008, 96, 16747, 111,
                16787, 118, 16940, -1, 0 };
        JavaParser.actionTables[30] = new short[] { 120, 16420, -1, 0 };
        JavaParser.actionTables[31] = new short[] { -1, -32751 };
        JavaParser.actionTables[32] = new short[] { 2, 16428, -1, 0 };
        JavaParser.actionTables[33] = new short[] { -1, -32750 };
        JavaParser.actionTables[34] = new short[] { 126, 16425, -1, -32749 };
        JavaParser.actionTables[35] = new short[] { -1, -32748 };
        JavaParser.actionTables[36] = new short[] { -1, -32747 };
        JavaParser.actionTables[37] = new short[] { 9, 16819, -1, -32746 };
        JavaParser.actionTables[38] = new short[] { 49, 16430, -1, -32745 };
        JavaParser.actionTables[39] = new short[] { 2, 16686, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12,
                16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20, 16625, 22, 16623, 23, 16624, 25, 16720, 26,
                16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62, 16552, 63,
                16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 121, 16709, 123,
                16434, -1, 0 };
        JavaParser.actionTables[40] = new short[] { -1, -32744 };
        JavaParser.actionTables[41] = new short[] { -1, -32743 };
        JavaParser.actionTables[42] = new short[] { 2, 16686, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12,
                16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20, 16625, 22, 16623, 23, 16624, 25, 16720, 26,
                16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62, 16552, 63,
                16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 121, 16709, 123,
                16434, 124, 17364, -1, 0 };
        JavaParser.actionTables[43] = new short[] { 126, 16438, -1, -32742 };
        JavaParser.actionTables[44] = new short[] { 124, 16437, -1, 0 };
        JavaParser.actionTables[45] = new short[] { -1, -32741 };
        JavaParser.actionTables[46] = new short[] { -1, -32740 };
        JavaParser.actionTables[47] = new short[] { 49, 16443, 75, 17342, 76, 17344, 77, 17346, 78, 17348, 79, 17352, 80,
                17354, 81, 17356, 82, 17350, 83, 17358, 84, 17360, 85, 17362, -1, -32739 };
        JavaParser.actionTables[48] = new short[] { -1, -32738 };
        JavaParser.actionTables[49] = new short[] { 2, 16686, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12,
                16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20, 16625, 22, 16623, 23, 16624, 25, 16720, 26,
                16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62, 16552, 63,
                16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 121, 16709, -1,
                0 };
        JavaParser.actionTables[50] = new short[] { -1, -32737 };
        // Rows 133 and 99 share the first two pairs, 2, 17290 and 10, 17291.
        JavaParser.actionTables[51] = new short[] { 54, 16446, -1, -32736 };
        JavaParser.actionTables[52] = new short[] { 55, 16448, -1, 0 };
        JavaParser.actionTables[53] = new short[] { -1, -32735 };
        // Differs from row 111 in two places. Symbol 2 maps to 17325 instead of 16686, and an
        // extra pair 122, 17326 comes before the 123 pair.
        JavaParser.actionTables[54] = new short[] { 61, 16452, -1, -32734 };
        JavaParser.actionTables[55] = new short[] { -1, -32733 };
        JavaParser.actionTables[56] = new short[] { -1, -32732 };
        JavaParser.actionTables[57] = new short[] { 60, 16457, -1, -32731 };
        JavaParser.actionTables[58] = new short[] { -1, -32730 };
        // This is row 111 plus the pair 124, 17316 at the end.
        JavaParser.actionTables[59] = new short[] { -1, -32729 };
        JavaParser.actionTables[60] = new short[] { 69, 16462, -1, -32728 };
        JavaParser.actionTables[61] = new short[] { -1, -32727 };
        JavaParser.actionTables[62] = new short[] { -1, -32726 };
        // Rows 102 and 107 are built on this row, so a change to a shared pair here usually has to
        // be made in both of them as well.
        JavaParser.actionTables[63] = new short[] { 70, 16467, -1, -32725 };
        JavaParser.actionTables[64] = new short[] { -1, -32724 };
        JavaParser.actionTables[65] = new short[] { -1, -32723 };
        JavaParser.actionTables[66] = new short[] { 68, 16472, -1, -32722 };
        JavaParser.actionTables[67] = new short[] { -1, -32721 };
        JavaParser.actionTables[68] = new short[] { -1, -32720 };
        JavaParser.actionTables[69] = new short[] { 56, 16479, 59, 17340, -1, -32719 };
        JavaParser.actionTables[70] = new short[] { -1, -32718 };
        JavaParser.actionTables[71] = new short[] { -1, -32717 };
        JavaParser.actionTables[72] = new short[] { -1, -32716 };
        JavaParser.actionTables[73] = new short[] { 50, 16483, 51, 17336, 57, 17338, 58, 17334, -1, -32715 };
        JavaParser.actionTables[74] = new short[] { -1, -32714 };
        JavaParser.actionTables[75] = new short[] { -1, -32713 };
        JavaParser.actionTables[76] = new short[] { 21, 16486, -1, -32712 };
        JavaParser.actionTables[77] = new short[] { 2, 16843, 10, 16842, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 19,
                16497, 20, 16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, -1, 0 };
        JavaParser.actionTables[78] = new short[] { -1, -32711 };
        JavaParser.actionTables[79] = new short[] { 2, 16489, 121, 16490, -1, -32710 };
        JavaParser.actionTables[80] = new short[] { -1, -32709 };
        JavaParser.actionTables[81] = new short[] { 126, 16494, -1, -32708 };
        JavaParser.actionTables[82] = new short[] { 122, 16493, -1, 0 };
        JavaParser.actionTables[83] = new short[] { -1, -32707 };
        // Begins with the same two pairs as row 99, then adds symbols 25, 33, 35, 41, 86 and 90.
        JavaParser.actionTables[84] = new short[] { -1, -32706 };
        JavaParser.actionTables[85] = new short[] { 2, 16843, 10, 16842, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 20,
                16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, -1, 0 };
        JavaParser.actionTables[86] = new short[] { 2, 16499, -1, 0 };
        JavaParser.actionTables[87] = new short[] { -1, -32705 };
        JavaParser.actionTables[88] = new short[] { 3, 16511, 9, 17328, 87, 17333, 99, 17331, -1, -32704 };
        JavaParser.actionTables[89] = new short[] { 9, 16502, -1, 0 };
        JavaParser.actionTables[90] = new short[] { 3, 16511, -1, -32703 };
        JavaParser.actionTables[91] = new short[] { 87, 16507, 99, 16505, -1, -32702 };
        JavaParser.actionTables[92] = new short[] { -1, -32701 };
        JavaParser.actionTables[93] = new short[] { 87, 16506, -1, 0 };
        JavaParser.actionTables[94] = new short[] { -1, -32700 };
        JavaParser.actionTables[95] = new short[] { -1, -32699 };
        JavaParser.actionTables[96] = new short[] { 9, 16509, -1, 0 };
        JavaParser.actionTables[97] = new short[] { -1, -32698 };
        // Rows 149 and 151 each hold only a 119 pair. Their actions, 16587 and 16591, differ from
        // this row's 16671.
        JavaParser.actionTables[98] = new short[] { 119, 16512, 121, 16515, -1, -32697 };
        JavaParser.actionTables[99] = new short[] { 2, 17290, 10, 17291, -1, 0 };
        JavaParser.actionTables[100] = new short[] { 121, 16515, -1, -32696 };
        JavaParser.actionTables[101] = new short[] { -1, -32695 };
        JavaParser.actionTables[102] = new short[] { 2, 17325, 3, 16511, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10,
                16696, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20, 16625, 22, 16623, 23, 16624, 25,
                16720, 26, 16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62,
                16552, 63, 16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 121,
                16709, 122, 17326, 123, 16522, -1, 0 };
        JavaParser.actionTables[103] = new short[] { 122, 16517, -1, 0 };
        JavaParser.actionTables[104] = new short[] { -1, -32694 };
        JavaParser.actionTables[105] = new short[] { -1, -32693 };
        JavaParser.actionTables[106] = new short[] { -1, -32692 };
        // Shares its default -32658 with row 160 but adds pairs for 33 and 105. Row 190 has the
        // same two pairs with default -32657, the value row 162 uses.
        JavaParser.actionTables[107] = new short[] { 2, 16686, 3, 16511, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10,
                16696, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20, 16625, 22, 16623, 23, 16624, 25,
                16720, 26, 16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62,
                16552, 63, 16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 121,
                16709, 123, 16522, 124, 17316, -1, 0 };
        JavaParser.actionTables[108] = new short[] { 126, 16526, -1, -32691 };
        JavaParser.actionTables[109] = new short[] { 124, 16525, -1, 0 };
        JavaParser.actionTables[110] = new short[] { -1, -32690 };
        JavaParser.actionTables[111] = new short[] { 2, 16686, 3, 16511, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10,
                16696, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20, 16625, 22, 16623, 23, 16624, 25,
                16720, 26, 16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62,
                16552, 63, 16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 121,
                16709, 123, 16522, -1, 0 };
        JavaParser.actionTables[112] = new short[] { -1, -32689 };
        JavaParser.actionTables[113] = new short[] { 72, 16533, 73, 17312, 74, 17314, -1, -32688 };
        // Same default, -32646, as row 175, and rows 186 and 401 use it too. Row 186 differs from
        // this row only in mapping 127 to 16650 instead of 16636.
        JavaParser.actionTables[114] = new short[] { -1, -32687 };
        JavaParser.actionTables[115] = new short[] { -1, -32686 };
        JavaParser.actionTables[116] = new short[] { -1, -32685 };
        JavaParser.actionTables[117] = new short[] { 64, 16539, 65, 17310, -1, -32684 };
        JavaParser.actionTables[118] = new short[] { -1, -32683 };
        JavaParser.actionTables[119] = new short[] { -1, -32682 };
        // Same default as row 172, which differs only by its pairs for 86 and 90.
        JavaParser.actionTables[120] = new short[] { -1, -32681 };
        JavaParser.actionTables[121] = new short[] { 66, 16545, 67, 17306, 71, 17308, -1, -32680 };
        JavaParser.actionTables[122] = new short[] { -1, -32679 };
        JavaParser.actionTables[123] = new short[] { -1, -32678 };
        // Same as row 176 except that 127 maps to 16650.
        JavaParser.actionTables[124] = new short[] { -1, -32677 };
        JavaParser.actionTables[125] = new short[] { 2, 16649, 3, 16511, 10, 16635, 12, 16627, 13, 16620, 15, 16622, 17,
                16626, 20, 16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, -1, 0 };
        // Same pairs as row 169 plus 54, 16659.
        JavaParser.actionTables[126] = new short[] { 68, 17303, -1, -32676 };
        // Same pairs as row 161, but with the default -32657 instead of -32658.
        JavaParser.actionTables[127] = new short[] { 95, 16550, -1, 0 };
        JavaParser.actionTables[128] = new short[] { -1, -32675 };
        JavaParser.actionTables[129] = new short[] { 2, 16686, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12,
                16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20, 16625, 22, 16623, 23, 16624, 25, 16720, 26,
                16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16628, 86, 16631, 90, 16598, 92, 16862, 121,
                16709, -1, 0 };
        JavaParser.actionTables[130] = new short[] { 8, 16590, 48, 16574, 89, 16593, 119, 16557, -1, -32674 };
        JavaParser.actionTables[131] = new short[] { -1, -32673 };
        JavaParser.actionTables[132] = new short[] { -1, -32672 };
        JavaParser.actionTables[133] = new short[] { 2, 17290, 10, 17291, 25, 17296, 33, 17294, 35, 17293, 41, 17292, 86,
                16631, 90, 16598, -1, 0 };
        JavaParser.actionTables[134] = new short[] { -1, -32671 };
        JavaParser.actionTables[135] = new short[] { 2, 16714, 10, 16716, 33, 16561, -1, 0 };
        JavaParser.actionTables[136] = new short[] { -1, -32670 };
        JavaParser.actionTables[137] = new short[] { 121, 16564, -1, 0 };
        JavaParser.actionTables[138] = new short[] { -1, -32669 };
        JavaParser.actionTables[139] = new short[] { -1, -32668 };
        // Symbol 89 appears in two pairs, first with -32628 and then with -32629, which is also
        // the row default. Symbols 2, 3, 9, 87 and 99 map to -32628 rather than to the default.
        // Keep both 89 pairs when editing, since dropping either changes what the row holds for
        // that symbol.
        JavaParser.actionTables[140] = new short[] { 2, 16686, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12,
                16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20, 16625, 22, 16623, 23, 16624, 25, 16720, 26,
                16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62, 16552, 63,
                16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 121, 16709, 122,
                17255, -1, 0 };
        JavaParser.actionTables[141] = new short[] { 126, 16568, -1, -32667 };
        JavaParser.actionTables[142] = new short[] { 122, 16567, -1, 0 };
        JavaParser.actionTables[143] = new short[] { -1, -32666 };
        // Follows the pattern of row 207 but has no pair for symbol 88, and symbol 127 maps to
        // 16698 instead of 16844. Symbol 89 again has two pairs.
        JavaParser.actionTables[144] = new short[] { -1, -32665 };
        JavaParser.actionTables[145] = new short[] { 125, 16576, -1, 0 };
        JavaParser.actionTables[146] = new short[] { -1, -32664 };
        JavaParser.actionTables[147] = new short[] { -1, -32663 };
        JavaParser.actionTables[148] = new short[] { 8, 16586, 119, 16671, -1, -32662 };
        JavaParser.actionTables[149] = new short[] { 119, 16587, -1, 0 };
        JavaParser.actionTables[150] = new short[] { 41, 16588, -1, 0 };
        JavaParser.actionTables[151] = new short[] { 119, 16591, -1, 0 };
        JavaParser.actionTables[152] = new short[] { 41, 16592, -1, 0 };
        JavaParser.actionTables[153] = new short[] { 2, 16594, 25, 16595, 86, 16631, 90, 16598, -1, 0 };
        // Same pairs as row 125 plus 86, 16631 and 90, 16598. Both rows default to 0.
        JavaParser.actionTables[154] = new short[] { 2, 16597, -1, 0 };
        JavaParser.actionTables[155] = new short[] { 2, 16649, 3, 16511, 10, 16635, 12, 16627, 13, 16620, 15, 16622, 17,
                16626, 20, 16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, 54, 16606, -1, 0 };
        JavaParser.actionTables[156] = new short[] { 126, 16602, -1, -32661 };
        JavaParser.actionTables[157] = new short[] { 91, 16601, -1, 0 };
        JavaParser.actionTables[158] = new short[] { -1, -32660 };
        JavaParser.actionTables[159] = new short[] { -1, -32659 };
        JavaParser.actionTables[160] = new short[] { -1, -32658 };
        JavaParser.actionTables[161] = new short[] { 33, 16656, 105, 16608, -1, -32658 };
        JavaParser.actionTables[162] = new short[] { -1, -32657 };
        JavaParser.actionTables[163] = new short[] { -1, -32656 };
        JavaParser.actionTables[164] = new short[] { 3, 16511, 9, 16614, -1, -32655 };
        JavaParser.actionTables[165] = new short[] { 9, 16612, -1, 0 };
        JavaParser.actionTables[166] = new short[] { -1, -32654 };
        JavaParser.actionTables[167] = new short[] { -1, -32653 };
        JavaParser.actionTables[168] = new short[] { -1, -32652 };
        JavaParser.actionTables[169] = new short[] { 2, 16629, 10, 16632, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 20,
                16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, -1, 0 };
        JavaParser.actionTables[170] = new short[] { -1, -32651 };
        JavaParser.actionTables[171] = new short[] { -1, -32650 };
        JavaParser.actionTables[172] = new short[] { 86, 16631, 90, 16598, -1, -32649 };
        JavaParser.actionTables[173] = new short[] { -1, -32648 };
        JavaParser.actionTables[174] = new short[] { -1, -32647 };
        JavaParser.actionTables[175] = new short[] { -1, -32646 };
        JavaParser.actionTables[176] = new short[] { 86, 16631, 90, 16598, 127, 16636, -1, -32646 };
        // Symbols 64, 65 and 120 each appear in two pairs here, once with -32605 and once with
        // -32630. Every other listed symbol maps to -32630, and the default is -32605. The row
        // holds more than one pair for those symbols, so it must not be rebuilt as a map keyed by
        // symbol, which would keep only one of each.
        JavaParser.actionTables[177] = new short[] { 2, 16642, 3, 16511, 10, 16644, -1, 0 };
        // Carries the same pairs as row 0 for the symbols it lists, but leaves out 41, 43, 45,
        // 110, 111, 112, 118 and 120. Its default is -32604 rather than -32768.
        JavaParser.actionTables[178] = new short[] { 119, 16639, -1, -32645 };
        JavaParser.actionTables[179] = new short[] { -1, -32644 };
        // Same single value that row 23 falls back to when symbol 123 does not match.
        JavaParser.actionTables[180] = new short[] { -1, -32643 };
        JavaParser.actionTables[181] = new short[] { 86, 16631, 90, 16598, -1, 0 };
        JavaParser.actionTables[182] = new short[] { -1, -32649 };
        JavaParser.actionTables[183] = new short[] { 2, 16629, 10, 16632, -1, 0 };
        JavaParser.actionTables[184] = new short[] { 3, 16511, -1, -32642 };
        JavaParser.actionTables[185] = new short[] { -1, -32641 };
        JavaParser.actionTables[186] = new short[] { 86, 16631, 90, 16598, 127, 16650, -1, -32646 };
        JavaParser.actionTables[187] = new short[] { 119, 16654, -1, -32640 };
        JavaParser.actionTables[188] = new short[] { -1, -32639 };
        JavaParser.actionTables[189] = new short[] { 2, 16629, 10, 16632, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 20,
                16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, 54, 16659, -1, 0 };
        JavaParser.actionTables[190] = new short[] { 33, 16656, 105, 16608, -1, -32657 };
        JavaParser.actionTables[191] = new short[] { -1, -32638 };
        JavaParser.actionTables[192] = new short[] { 9, 16662, -1, 0 };
        // Same default as rows 37 and 365. All three share the pair 9, 16819, and this row adds
        // 121, 16820.
        JavaParser.actionTables[193] = new short[] { -1, -32637 };
        // Rows 268, 339, 387, 398, 413, 417, 437 and 443 share the pairs 36, 16810 and 123, 16413
        // and differ only in the action for 120. Each is followed by a row without the 36 pair and
        // with a different action for 120.
        JavaParser.actionTables[194] = new short[] { 3, 16511, 9, 16666, -1, -32636 };
        JavaParser.actionTables[195] = new short[] { 9, 16665, -1, 0 };
        JavaParser.actionTables[196] = new short[] { -1, -32635 };
        JavaParser.actionTables[197] = new short[] { 3, 16511, 9, 16670, -1, 0 };
        JavaParser.actionTables[198] = new short[] { 9, 16669, -1, 0 };
        JavaParser.actionTables[199] = new short[] { 41, 16672, -1, 0 };
        JavaParser.actionTables[200] = new short[] { -1, -32634 };
        JavaParser.actionTables[201] = new short[] { 119, 16675, -1, -32650 };
        JavaParser.actionTables[202] = new short[] { 41, 16676, -1, 0 };
        JavaParser.actionTables[203] = new short[] { 62, 16683, 63, 16684, -1, -32633 };
        JavaParser.actionTables[204] = new short[] { -1, -32632 };
        JavaParser.actionTables[205] = new short[] { -1, -32631 };
        JavaParser.actionTables[206] = new short[] { -1, -32630 };
        // Row 277 is this row plus the pair 122, 16851. Every other pair and the default 0 are the
        // same.
        JavaParser.actionTables[207] = new short[] { 2, -32628, 3, -32628, 9, -32628, 86, 16631, 87, -32628, 88, 16688,
                89, -32628, 89, -32629, 90, 16598, 99, -32628, 121, 16564, 127, 16844, -1, -32629 };
        JavaParser.actionTables[208] = new short[] { -1, -32627 };
        JavaParser.actionTables[209] = new short[] { 2, 16686, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12,
                16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20, 16625, 22, 16623, 23, 16624, 25, 16720, 26,
                16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62, 16552, 63,
                16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 121, 16709, 123,
                16413, -1, 0 };
        JavaParser.actionTables[210] = new short[] { -1, -32626 };
        JavaParser.actionTables[211] = new short[] { -1, -32625 };
        JavaParser.actionTables[212] = new short[] { 89, 16693, -1, 0 };
        // Same value as the default of row 148, without its pairs for 8 and 119.
        JavaParser.actionTables[213] = new short[] { 2, 16694, 25, 16695, -1, 0 };
        // Same value as the defaults of rows 294 and 295, with no symbol-specific pairs.
        JavaParser.actionTables[214] = new short[] { -1, -32624 };
        // Row 295 differs from this row only in the action for 127, 16844 instead of 16698. The
        // same two values separate rows 207 and 215.
        JavaParser.actionTables[215] = new short[] { 2, -32628, 3, -32628, 9, -32628, 86, 16631, 87, -32628, 89, -32628,
                89, -32629, 90, 16598, 99, -32628, 121, 16564, 127, 16698, -1, -32629 };
        JavaParser.actionTables[216] = new short[] { -1, -32623 };
        JavaParser.actionTables[217] = new short[] { -1, -32622 };
        JavaParser.actionTables[218] = new short[] { 89, 16704, 121, 16564, -1, -32629 };
        JavaParser.actionTables[219] = new short[] { 2, 16705, -1, 0 };
        JavaParser.actionTables[220] = new short[] { 121, 16564, -1, -32629 };
        // Same value as the defaults of rows 207, 215, 218 and 220.
        JavaParser.actionTables[221] = new short[] { -1, -32629 };
        JavaParser.actionTables[222] = new short[] { 122, 16711, -1, 0 };
        JavaParser.actionTables[223] = new short[] { 2, 16714, 10, 16716, 33, 16561, 35, 16718, -1, 0 };
        JavaParser.actionTables[224] = new short[] { 121, 16564, -1, -32621 };
        // Symbol 93 maps to -32575 rather than to the row default -32628. Row 310 uses -32575 as
        // its default, so the two rows agree on that value.
        JavaParser.actionTables[225] = new short[] { 2, 16649, 3, 16511, 10, 16635, 12, 16627, 13, 16620, 15, 16622, 17,
                16626, 20, 16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, 86, 16631, 90, 16598, -1, 0 };
        JavaParser.actionTables[226] = new short[] { 9, 16727, 48, 16728, 121, 16564, -1, 0 };
        JavaParser.actionTables[227] = new short[] { 123, 16434, -1, -32620 };
        JavaParser.actionTables[228] = new short[] { -1, -32619 };
        JavaParser.actionTables[229] = new short[] { 9, 16727, 48, 16728, -1, -32618 };
        JavaParser.actionTables[230] = new short[] { -1, -32617 };
        JavaParser.actionTables[231] = new short[] { -1, -32616 };
        JavaParser.actionTables[232] = new short[] { 125, 16730, -1, 0 };
        JavaParser.actionTables[233] = new short[] { -1, -32615 };
        JavaParser.actionTables[234] = new short[] { 121, 17139, -1, 0 };
        JavaParser.actionTables[235] = new short[] { 123, 16734, -1, 0 };
        JavaParser.actionTables[236] = new short[] { 14, 17240, 16, 17278, -1, -32614 };
        JavaParser.actionTables[237] = new short[] { 124, 16736, -1, 0 };
        JavaParser.actionTables[238] = new short[] { -1, -32613 };
        JavaParser.actionTables[239] = new short[] { -1, -32612 };
        JavaParser.actionTables[240] = new short[] { -1, -32611 };
        JavaParser.actionTables[241] = new short[] { 120, 16742, -1, 0 };
        JavaParser.actionTables[242] = new short[] { -1, -32610 };
        JavaParser.actionTables[243] = new short[] { -1, -32609 };
        JavaParser.actionTables[244] = new short[] { -1, -32608 };
        JavaParser.actionTables[245] = new short[] { 2, 16428, 89, 16693, -1, 0 };
        JavaParser.actionTables[246] = new short[] { -1, -32607 };
        JavaParser.actionTables[247] = new short[] { 120, 16755, -1, 0 };
        JavaParser.actionTables[248] = new short[] { -1, -32606 };
        JavaParser.actionTables[249] = new short[] { -1, -32605 };
        JavaParser.actionTables[250] = new short[] { 21, -32630, 49, -32630, 50, -32630, 51, -32630, 54, -32630, 56,
                -32630, 57, -32630, 58, -32630, 59, -32630, 60, -32630, 61, -32630, 64, -32605, 64, -32630, 65, -32605,
                65, -32630, 66, -32630, 67, -32630, 68, -32630, 69, -32630, 70, -32630, 71, -32630, 72, -32630, 73,
                -32630, 74, -32630, 75, -32630, 76, -32630, 77, -32630, 78, -32630, 79, -32630, 80, -32630, 81, -32630,
                82, -32630, 83, -32630, 84, -32630, 85, -32630, 120, -32605, 120, -32630, -1, -32605 };
        JavaParser.actionTables[251] = new short[] { 3, 16511, 11, 16777, 19, 16778, 24, 16779, 27, 16775, 28, 16774, 29,
                16773, 31, 16776, 32, 16783, 34, 16780, 37, 16781, 40, 16782, 44, 16784, 98, 16785, -1, -32604 };
        JavaParser.actionTables[252] = new short[] { -1, -32603 };
        JavaParser.actionTables[253] = new short[] { -1, -32756 };
        JavaParser.actionTables[254] = new short[] { 2, 16788, -1, 0 };
        JavaParser.actionTables[255] = new short[] { 46, 17117, 90, 16918, 105, 17111, 123, 16795, -1, 0 };
        JavaParser.actionTables[256] = new short[] { 46, 17107, 105, 16790, 123, 16795, -1, 0 };
        JavaParser.actionTables[257] = new short[] { 46, 16792, 123, 16795, -1, 0 };
        JavaParser.actionTables[258] = new short[] { 123, 16795, -1, 0 };
        JavaParser.actionTables[259] = new short[] { -1, -32602 };
        JavaParser.actionTables[260] = new short[] { 2, 16843, 3, 16511, 10, 16842, 11, 16777, 12, 16627, 13, 16620, 15,
                16622, 16, 17105, 17, 16626, 19, 16778, 20, 16625, 22, 16623, 23, 16624, 24, 16779, 27, 16775, 28,
                16774, 29, 16773, 30, 16621, 31, 16776, 32, 16783, 34, 16780, 37, 16781, 39, 16628, 40, 16782, 41,
                16395, 43, 16962, 44, 16784, 45, 17008, 90, 16918, 98, 16785, 111, 16787, 118, 16940, 120, 16800, -1,
                -32601 };
        JavaParser.actionTables[261] = new short[] { 124, 16797, -1, 0 };
        JavaParser.actionTables[262] = new short[] { -1, -32600 };
        JavaParser.actionTables[263] = new short[] { -1, -32599 };
        JavaParser.actionTables[264] = new short[] { -1, -32598 };
        JavaParser.actionTables[265] = new short[] { 2, 16843, 10, 16842, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 20,
                16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, 41, 16395, 43, 16962, 45, 17008, 90, 16918, 111,
                16787, 118, 16940, -1, 0 };
        JavaParser.actionTables[266] = new short[] { 2, 16804, -1, 0 };
        JavaParser.actionTables[267] = new short[] { 9, 16819, 121, 16820, -1, -32746 };
        JavaParser.actionTables[268] = new short[] { 36, 16810, 120, 16818, 123, 16413, -1, 0 };
        JavaParser.actionTables[269] = new short[] { 120, 16809, 123, 16413, -1, 0 };
        JavaParser.actionTables[270] = new short[] { -1, -32597 };
        JavaParser.actionTables[271] = new short[] { -1, -32596 };
        JavaParser.actionTables[272] = new short[] { 126, 16814, -1, -32595 };
        // Same as row 267 except that 121 maps to 16952 instead of 16820.
        JavaParser.actionTables[273] = new short[] { -1, -32594 };
        JavaParser.actionTables[274] = new short[] { -1, -32593 };
        JavaParser.actionTables[275] = new short[] { -1, -32592 };
        JavaParser.actionTables[276] = new short[] { -1, -32591 };
        JavaParser.actionTables[277] = new short[] { 2, 16843, 3, 16511, 10, 16842, 11, 16777, 12, 16627, 13, 16620, 15,
                16622, 17, 16626, 19, 16778, 20, 16625, 22, 16623, 23, 16624, 24, 16779, 27, 16775, 28, 16774, 29,
                16773, 30, 16621, 31, 16776, 32, 16783, 34, 16780, 37, 16781, 39, 16628, 40, 16782, 44, 16784, 98,
                16785, 122, 16851, -1, 0 };
        JavaParser.actionTables[278] = new short[] { 126, 16824, -1, -32590 };
        JavaParser.actionTables[279] = new short[] { 122, 16823, -1, 0 };
        JavaParser.actionTables[280] = new short[] { -1, -32589 };
        JavaParser.actionTables[281] = new short[] { 2, 16843, 3, 16511, 10, 16842, 11, 16777, 12, 16627, 13, 16620, 15,
                16622, 17, 16626, 19, 16778, 20, 16625, 22, 16623, 23, 16624, 24, 16779, 27, 16775, 28, 16774, 29,
                16773, 30, 16621, 31, 16776, 32, 16783, 34, 16780, 37, 16781, 39, 16628, 40, 16782, 44, 16784, 98,
                16785, -1, 0 };
        JavaParser.actionTables[282] = new short[] { -1, -32588 };
        JavaParser.actionTables[283] = new short[] { 2, 16828, -1, 0 };
        JavaParser.actionTables[284] = new short[] { 3, 16511, 9, 16834, -1, -32587 };
        JavaParser.actionTables[285] = new short[] { -1, -32586 };
        JavaParser.actionTables[286] = new short[] { -1, -32585 };
        JavaParser.actionTables[287] = new short[] { 9, 16833, -1, 0 };
        JavaParser.actionTables[288] = new short[] { -1, -32584 };
        JavaParser.actionTables[289] = new short[] { -1, -32583 };
        JavaParser.actionTables[290] = new short[] { 2, 16837, -1, 0 };
        JavaParser.actionTables[291] = new short[] { -1, -32582 };
        JavaParser.actionTables[292] = new short[] { -1, -32662 };
        JavaParser.actionTables[293] = new short[] { -1, -32628 };
        // Unlike rows 268 and 387, this row has no pair for 120, so that symbol takes the default
        // 0 here.
        JavaParser.actionTables[294] = new short[] { 86, 16631, 90, 16598, 127, 16698, -1, -32628 };
        JavaParser.actionTables[295] = new short[] { 86, 16631, 90, 16598, 127, 16844, -1, -32628 };
        JavaParser.actionTables[296] = new short[] { 119, 16849, -1, -32581 };
        JavaParser.actionTables[297] = new short[] { -1, -32580 };
        JavaParser.actionTables[298] = new short[] { -1, -32579 };
        JavaParser.actionTables[299] = new short[] { 49, 16853, -1, 0 };
        JavaParser.actionTables[300] = new short[] { -1, -32578 };
        JavaParser.actionTables[301] = new short[] { -1, -32577 };
        JavaParser.actionTables[302] = new short[] { 2, 16866, 3, 16511, 10, 16842, 11, 16777, 12, 16627, 13, 16620, 15,
                16622, 17, 16626, 19, 16778, 20, 16625, 22, 16623, 23, 16624, 24, 16779, 27, 16775, 28, 16774, 29,
                16773, 30, 16621, 31, 16776, 32, 16783, 34, 16780, 37, 16781, 39, 16628, 40, 16782, 44, 16784, 93,
                16863, 96, 16889, 98, 16785, -1, 0 };
        JavaParser.actionTables[303] = new short[] { 88, 16864, -1, 0 };
        JavaParser.actionTables[304] = new short[] { -1, -32576 };
        JavaParser.actionTables[305] = new short[] { 86, 16631, 90, 16598, 93, -32575, 126, 16871, 127, 16844, -1,
                -32628 };
        JavaParser.actionTables[306] = new short[] { 93, 16868, -1, 0 };
        JavaParser.actionTables[307] = new short[] { 88, 16869, -1, 0 };
        JavaParser.actionTables[308] = new short[] { -1, -32574 };
        JavaParser.actionTables[309] = new short[] { 2, 16872, -1, 0 };
        JavaParser.actionTables[310] = new short[] { 126, 16871, -1, -32575 };
        JavaParser.actionTables[311] = new short[] { -1, -32573 };
        JavaParser.actionTables[312] = new short[] { 2, 16843, 10, 16842, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 20,
                16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, 96, 16875, -1, 0 };
        JavaParser.actionTables[313] = new short[] { 2, 16876, -1, 0 };
        JavaParser.actionTables[314] = new short[] { 126, 16883, -1, -32572 };
        JavaParser.actionTables[315] = new short[] { 93, 16878, -1, 0 };
        JavaParser.actionTables[316] = new short[] { 88, 16879, -1, 0 };
        JavaParser.actionTables[317] = new short[] { -1, -32571 };
        JavaParser.actionTables[318] = new short[] { -1, -32570 };
        JavaParser.actionTables[319] = new short[] { 3, 16511, 11, 16777, 19, 16778, 24, 16779, 27, 16775, 28, 16774, 29,
                16773, 31, 16776, 32, 16783, 34, 16780, 37, 16781, 40, 16782, 44, 16784, 96, 16887, 98, 16785, -1, 0 };
        JavaParser.actionTables[320] = new short[] { 96, 16885, -1, 0 };
        JavaParser.actionTables[321] = new short[] { 2, 16886, -1, 0 };
        // Row 427 drops the 121 pair, and row 429 also drops the 123 pair. The default -32521 of
        // rows 427 and 429 differs from this row's -32522.
        JavaParser.actionTables[322] = new short[] { -1, -32569 };
        JavaParser.actionTables[323] = new short[] { 2, 16888, -1, 0 };
        JavaParser.actionTables[324] = new short[] { -1, -32568 };
        // Same value as the default of row 427, without its pair for 123.
        JavaParser.actionTables[325] = new short[] { 2, 16890, -1, 0 };
        JavaParser.actionTables[326] = new short[] { 93, 16892, -1, 0 };
        JavaParser.actionTables[327] = new short[] { 88, 16893, -1, 0 };
        JavaParser.actionTables[328] = new short[] { -1, -32567 };
        JavaParser.actionTables[329] = new short[] { 93, 16897, -1, 0 };
        JavaParser.actionTables[330] = new short[] { 88, 16898, -1, 0 };
        JavaParser.actionTables[331] = new short[] { 120, 16901, -1, 0 };
        JavaParser.actionTables[332] = new short[] { -1, -32566 };
        JavaParser.actionTables[333] = new short[] { 126, 16904, -1, -32565 };
        JavaParser.actionTables[334] = new short[] { -1, -32564 };
        JavaParser.actionTables[335] = new short[] { 2, 16907, -1, 0 };
        JavaParser.actionTables[336] = new short[] { -1, -32563 };
        JavaParser.actionTables[337] = new short[] { 2, 16910, -1, 0 };
        JavaParser.actionTables[338] = new short[] { 121, 16820, -1, 0 };
        JavaParser.actionTables[339] = new short[] { 36, 16810, 120, 16917, 123, 16413, -1, 0 };
        JavaParser.actionTables[340] = new short[] { 120, 16915, 123, 16413, -1, 0 };
        JavaParser.actionTables[341] = new short[] { -1, -32562 };
        JavaParser.actionTables[342] = new short[] { 2, 16925, 3, 16511, -1, 0 };
        // Row 251's pairs plus 16, 17105, with default -32510 instead of -32604.
        JavaParser.actionTables[343] = new short[] { 126, 16922, -1, -32561 };
        JavaParser.actionTables[344] = new short[] { 91, 16921, -1, 0 };
        JavaParser.actionTables[345] = new short[] { -1, -32560 };
        JavaParser.actionTables[346] = new short[] { -1, -32559 };
        JavaParser.actionTables[347] = new short[] { 105, 16926, -1, -32558 };
        JavaParser.actionTables[348] = new short[] { 68, 16929, -1, -32557 };
        JavaParser.actionTables[349] = new short[] { -1, -32556 };
        JavaParser.actionTables[350] = new short[] { -1, -32555 };
        JavaParser.actionTables[351] = new short[] { 2, 16933, -1, 0 };
        // Shares most pairs with row 25 but has no pairs for 3, 11, 19, 24, 27, 28, 29, 31, 32,
        // 37, 40, 41, 43, 44, 45, 98, 111 and 118. It maps 34 to 17142 instead of 17237 and
        // defaults to 0 rather than -32754.
        JavaParser.actionTables[352] = new short[] { 105, 16934, -1, -32554 };
        JavaParser.actionTables[353] = new short[] { -1, -32553 };
        JavaParser.actionTables[354] = new short[] { -1, -32552 };
        JavaParser.actionTables[355] = new short[] { 2, 16941, -1, 0 };
        // Unlike rows 39 and 470, this row also lists 3, 11, 19, 24, 27, 28, 29, 31, 32, 34, 37,
        // 40, 44, 96 and 98, and maps 120 to 17220.
        JavaParser.actionTables[356] = new short[] { 123, 16943, -1, 0 };
        JavaParser.actionTables[357] = new short[] { -1, -32551 };
        JavaParser.actionTables[358] = new short[] { 2, 16843, 3, 16511, 10, 16842, 11, 16777, 12, 16627, 13, 16620, 15,
                16622, 17, 16626, 19, 16778, 20, 16625, 22, 16623, 23, 16624, 24, 16779, 27, 16775, 28, 16774, 29,
                16773, 30, 16621, 31, 16776, 32, 16783, 34, 16780, 37, 16781, 39, 16628, 40, 16782, 41, 16395, 43,
                16962, 44, 16784, 45, 17008, 98, 16785, 111, 16787, 118, 16940, -1, -32550 };
        JavaParser.actionTables[359] = new short[] { 124, 16945, -1, 0 };
        JavaParser.actionTables[360] = new short[] { -1, -32549 };
        JavaParser.actionTables[361] = new short[] { -1, -32548 };
        JavaParser.actionTables[362] = new short[] { 2, 16843, 10, 16842, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 20,
                16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, 41, 16395, 43, 16962, 45, 17008, 111, 16787, 118,
                16940, -1, 0 };
        JavaParser.actionTables[363] = new short[] { -1, -32547 };
        JavaParser.actionTables[364] = new short[] { 2, 16951, -1, 0 };
        JavaParser.actionTables[365] = new short[] { 9, 16819, 121, 16952, -1, -32746 };
        JavaParser.actionTables[366] = new short[] { 122, 16953, -1, 0 };
        JavaParser.actionTables[367] = new short[] { 16, 16954, 120, 16957, -1, 0 };
        // This is row 207 plus the pair 55, 17156. Everything else, including both pairs for
        // symbol 89, matches row 207 value for value.
        JavaParser.actionTables[368] = new short[] { 120, 16956, -1, 0 };
        JavaParser.actionTables[369] = new short[] { -1, -32546 };
        JavaParser.actionTables[370] = new short[] { -1, -32545 };
        JavaParser.actionTables[371] = new short[] { 120, 16959, -1, 0 };
        JavaParser.actionTables[372] = new short[] { -1, -32544 };
        JavaParser.actionTables[373] = new short[] { 120, 16961, -1, -32543 };
        JavaParser.actionTables[374] = new short[] { -1, -32542 };
        JavaParser.actionTables[375] = new short[] { 2, 16963, -1, 0 };
        JavaParser.actionTables[376] = new short[] { 109, 16964, 123, 16967, -1, 0 };
        JavaParser.actionTables[377] = new short[] { 123, 16967, -1, 0 };
        JavaParser.actionTables[378] = new short[] { -1, -32541 };
        // Row 493 keeps only the 101, 17177 pair from this row, with default -32482 instead of
        // -32487.
        JavaParser.actionTables[379] = new short[] { 3, 16511, 120, 17067, 124, 17070, -1, -32540 };
        JavaParser.actionTables[380] = new short[] { 120, 16969, 124, 17054, -1, 0 };
        // Keeps only the 106 pair, with 17171 instead of the 17173 that row 488 uses.
        JavaParser.actionTables[381] = new short[] { 124, 16971, -1, 0 };
        JavaParser.actionTables[382] = new short[] { -1, -32539 };
        JavaParser.actionTables[383] = new short[] { 2, 16986, 10, 16842, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 20,
                16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, 41, 16395, 43, 16962, 45, 17008, 90, 16918, 111,
                16787, 118, 16940, -1, 0 };
        JavaParser.actionTables[384] = new short[] { 2, 16978, -1, 0 };
        JavaParser.actionTables[385] = new short[] { 120, 16977, -1, 0 };
        JavaParser.actionTables[386] = new short[] { -1, -32538 };
        JavaParser.actionTables[387] = new short[] { 36, 16810, 120, 16985, 123, 16413, -1, 0 };
        JavaParser.actionTables[388] = new short[] { 120, 16983, 123, 16413, -1, 0 };
        JavaParser.actionTables[389] = new short[] { -1, -32537 };
        JavaParser.actionTables[390] = new short[] { -1, -32536 };
        JavaParser.actionTables[391] = new short[] { 86, 16631, 90, 16598, 121, 16820, 123, 16413, 127, 16844, -1,
                -32628 };
        JavaParser.actionTables[392] = new short[] { 36, 16810, 123, 16413, -1, 0 };
        JavaParser.actionTables[393] = new short[] { 123, 16413, -1, 0 };
        JavaParser.actionTables[394] = new short[] { -1, -32535 };
        JavaParser.actionTables[395] = new short[] { -1, -32534 };
        JavaParser.actionTables[396] = new short[] { 2, 17002, 3, 16511, 10, 16635, 12, 16627, 13, 16620, 15, 16622, 17,
                16626, 20, 16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, -1, 0 };
        JavaParser.actionTables[397] = new short[] { 2, 16994, -1, 0 };
        JavaParser.actionTables[398] = new short[] { 36, 16810, 120, 17001, 123, 16413, -1, 0 };
        JavaParser.actionTables[399] = new short[] { 120, 16999, 123, 16413, -1, 0 };
        JavaParser.actionTables[400] = new short[] { -1, -32533 };
        JavaParser.actionTables[401] = new short[] { 86, 16631, 90, 16598, 121, 16820, 127, 16650, -1, -32646 };
        JavaParser.actionTables[402] = new short[] { -1, -32532 };
        JavaParser.actionTables[403] = new short[] { 2, 17009, -1, 0 };
        JavaParser.actionTables[404] = new short[] { 90, 16918, 121, 16820, -1, 0 };
        JavaParser.actionTables[405] = new short[] { 109, 17012, 123, 16405, -1, 0 };
        JavaParser.actionTables[406] = new short[] { -1, -32531 };
        JavaParser.actionTables[407] = new short[] { -1, -32530 };
        JavaParser.actionTables[408] = new short[] { 109, 17017, 123, 16405, -1, 0 };
        JavaParser.actionTables[409] = new short[] { -1, -32529 };
        JavaParser.actionTables[410] = new short[] { -1, -32528 };
        JavaParser.actionTables[411] = new short[] { 2, 17024, -1, 0 };
        JavaParser.actionTables[412] = new short[] { 120, 17023, -1, 0 };
        JavaParser.actionTables[413] = new short[] { 36, 16810, 120, 17031, 123, 16413, -1, 0 };
        JavaParser.actionTables[414] = new short[] { 120, 17029, 123, 16413, -1, 0 };
        JavaParser.actionTables[415] = new short[] { 2, 17042, 3, 16511, 10, 16635, 12, 16627, 13, 16620, 15, 16622, 17,
                16626, 20, 16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, -1, 0 };
        JavaParser.actionTables[416] = new short[] { 2, 17034, -1, 0 };
        JavaParser.actionTables[417] = new short[] { 36, 16810, 120, 17041, 123, 16413, -1, 0 };
        JavaParser.actionTables[418] = new short[] { 120, 17039, 123, 16413, -1, 0 };
        JavaParser.actionTables[419] = new short[] { -1, -32527 };
        JavaParser.actionTables[420] = new short[] { -1, -32526 };
        JavaParser.actionTables[421] = new short[] { 126, 17057, -1, -32525 };
        JavaParser.actionTables[422] = new short[] { -1, -32524 };
        JavaParser.actionTables[423] = new short[] { 3, 16511, -1, -32540 };
        JavaParser.actionTables[424] = new short[] { -1, -32523 };
        JavaParser.actionTables[425] = new short[] { 2, 17061, -1, 0 };
        JavaParser.actionTables[426] = new short[] { 121, 16564, 123, 16405, -1, -32522 };
        JavaParser.actionTables[427] = new short[] { 123, 16405, -1, -32521 };
        JavaParser.actionTables[428] = new short[] { -1, -32520 };
        JavaParser.actionTables[429] = new short[] { -1, -32521 };
        JavaParser.actionTables[430] = new short[] { -1, -32519 };
        JavaParser.actionTables[431] = new short[] { 124, 17069, -1, 0 };
        JavaParser.actionTables[432] = new short[] { -1, -32518 };
        JavaParser.actionTables[433] = new short[] { -1, -32517 };
        JavaParser.actionTables[434] = new short[] { -1, -32516 };
        JavaParser.actionTables[435] = new short[] { -1, -32515 };
        JavaParser.actionTables[436] = new short[] { 2, 17076, -1, 0 };
        JavaParser.actionTables[437] = new short[] { 36, 16810, 120, 17083, 123, 16413, -1, 0 };
        JavaParser.actionTables[438] = new short[] { 120, 17081, 123, 16413, -1, 0 };
        JavaParser.actionTables[439] = new short[] { -1, -32514 };
        JavaParser.actionTables[440] = new short[] { 120, 17085, -1, 0 };
        JavaParser.actionTables[441] = new short[] { -1, -32513 };
        JavaParser.actionTables[442] = new short[] { 2, 17088, -1, 0 };
        JavaParser.actionTables[443] = new short[] { 36, 16810, 120, 17095, 123, 16413, -1, 0 };
        JavaParser.actionTables[444] = new short[] { 120, 17093, 123, 16413, -1, 0 };
        JavaParser.actionTables[445] = new short[] { -1, -32512 };
        JavaParser.actionTables[446] = new short[] { -1, -32511 };
        JavaParser.actionTables[447] = new short[] { 3, 16511, 11, 16777, 16, 17105, 19, 16778, 24, 16779, 27, 16775, 28,
                16774, 29, 16773, 31, 16776, 32, 16783, 34, 16780, 37, 16781, 40, 16782, 44, 16784, 98, 16785, -1,
                -32510 };
        JavaParser.actionTables[448] = new short[] { -1, -32509 };
        JavaParser.actionTables[449] = new short[] { -1, -32508 };
        JavaParser.actionTables[450] = new short[] { -1, -32507 };
        JavaParser.actionTables[451] = new short[] { -1, -32506 };
        JavaParser.actionTables[452] = new short[] { 46, 17113, 123, 16795, -1, 0 };
        JavaParser.actionTables[453] = new short[] { -1, -32505 };
        JavaParser.actionTables[454] = new short[] { -1, -32504 };
        JavaParser.actionTables[455] = new short[] { -1, -32503 };
        JavaParser.actionTables[456] = new short[] { 2, 17155, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12,
                16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20, 16625, 22, 16623, 23, 16624, 25, 16720, 26,
                16861, 30, 16621, 33, 16706, 34, 17142, 35, 16702, 38, 16859, 39, 16674, 42, 17211, 47, 17149, 52,
                16577, 53, 16583, 62, 16552, 63, 16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94,
                16547, 100, 17158, 102, 17162, 103, 17134, 107, 17126, 108, 17121, 113, 17145, 114, 16732, 115, 17152,
                116, 17166, 117, 17131, 120, 17217, 121, 16709, 123, 16413, -1, 0 };
        JavaParser.actionTables[457] = new short[] { 104, 17124, -1, -32502 };
        JavaParser.actionTables[458] = new short[] { -1, -32501 };
        JavaParser.actionTables[459] = new short[] { 121, 17127, -1, 0 };
        JavaParser.actionTables[460] = new short[] { 2, 16686, 3, 16511, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10,
                16696, 11, 16777, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 19, 16778, 20, 16625, 22,
                16623, 23, 16624, 24, 16779, 25, 16720, 26, 16861, 27, 16775, 28, 16774, 29, 16773, 30, 16621, 31,
                16776, 32, 16783, 33, 16706, 34, 16780, 35, 16702, 37, 16781, 38, 16859, 39, 16674, 40, 16782, 44,
                16784, 52, 16577, 53, 16583, 62, 16552, 63, 16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92,
                16862, 94, 16547, 96, 16747, 98, 16785, 114, 16732, 120, 17220, 121, 16709, -1, 0 };
        JavaParser.actionTables[461] = new short[] { 122, 17129, -1, 0 };
        JavaParser.actionTables[462] = new short[] { -1, -32500 };
        JavaParser.actionTables[463] = new short[] { -1, -32499 };
        JavaParser.actionTables[464] = new short[] { 117, 17136, -1, 0 };
        JavaParser.actionTables[465] = new short[] { 120, 17138, -1, 0 };
        JavaParser.actionTables[466] = new short[] { -1, -32498 };
        JavaParser.actionTables[467] = new short[] { 122, 17141, -1, 0 };
        JavaParser.actionTables[468] = new short[] { -1, -32497 };
        JavaParser.actionTables[469] = new short[] { -1, -32496 };
        JavaParser.actionTables[470] = new short[] { 2, 16686, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12,
                16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20, 16625, 22, 16623, 23, 16624, 25, 16720, 26,
                16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62, 16552, 63,
                16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 120, 17148, 121,
                16709, -1, 0 };
        JavaParser.actionTables[471] = new short[] { 120, 17147, -1, 0 };
        JavaParser.actionTables[472] = new short[] { -1, -32495 };
        JavaParser.actionTables[473] = new short[] { -1, -32494 };
        JavaParser.actionTables[474] = new short[] { 120, 17151, -1, 0 };
        JavaParser.actionTables[475] = new short[] { 120, 17154, -1, 0 };
        JavaParser.actionTables[476] = new short[] { -1, -32493 };
        JavaParser.actionTables[477] = new short[] { 2, -32628, 3, -32628, 9, -32628, 55, 17156, 86, 16631, 87, -32628,
                88, 16688, 89, -32628, 89, -32629, 90, 16598, 99, -32628, 121, 16564, 127, 16844, -1, -32629 };
        JavaParser.actionTables[478] = new short[] { -1, -32492 };
        JavaParser.actionTables[479] = new short[] { 2, 16686, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12,
                16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20, 16625, 22, 16623, 23, 16624, 25, 16720, 26,
                16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62, 16552, 63,
                16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 120, 17161, 121,
                16709, -1, 0 };
        JavaParser.actionTables[480] = new short[] { 120, 17160, -1, 0 };
        JavaParser.actionTables[481] = new short[] { -1, -32491 };
        JavaParser.actionTables[482] = new short[] { -1, -32490 };
        JavaParser.actionTables[483] = new short[] { 2, 17163, 120, 17165, -1, 0 };
        JavaParser.actionTables[484] = new short[] { 120, 17164, -1, 0 };
        JavaParser.actionTables[485] = new short[] { -1, -32489 };
        JavaParser.actionTables[486] = new short[] { -1, -32488 };
        JavaParser.actionTables[487] = new short[] { 121, 17190, 123, 16413, -1, 0 };
        JavaParser.actionTables[488] = new short[] { 101, 17177, 106, 17173, -1, -32487 };
        JavaParser.actionTables[489] = new short[] { -1, -32486 };
        JavaParser.actionTables[490] = new short[] { 106, 17171, -1, -32485 };
        JavaParser.actionTables[491] = new short[] { -1, -32484 };
        JavaParser.actionTables[492] = new short[] { -1, -32483 };
        JavaParser.actionTables[493] = new short[] { 101, 17177, -1, -32482 };
        JavaParser.actionTables[494] = new short[] { -1, -32481 };
        JavaParser.actionTables[495] = new short[] { 121, 17178, -1, 0 };
        JavaParser.actionTables[496] = new short[] { 69, 17184, -1, -32480 };
        JavaParser.actionTables[497] = new short[] { 2, 17181, -1, 0 };
        JavaParser.actionTables[498] = new short[] { 122, 17182, -1, 0 };
        JavaParser.actionTables[499] = new short[] { -1, -32479 };
    }

}
