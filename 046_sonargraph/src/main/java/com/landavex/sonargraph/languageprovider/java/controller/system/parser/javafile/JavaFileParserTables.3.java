package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.lalr.LalrParser;
import com.landavex.javapg.runtime.tree.Node;

/**
 * This class holds the LALR action table for the Java file parser in static fields, which the
 * LalrParser base class works with.
 */
public class JavaFileParserTables extends LalrParser
{
    private static Node[] nodes;
    /**
     * This table is static, so every instance of the parser class shares one copy. It is indexed
     * first by row, then by position inside that row's pair list.
     */
    private static short[][] actionTable;

    // Each row lists (symbol, action) pairs, closed by -1 and the default action.
    private static void initParseActions ()
    {
        // The row count is fixed at 596 here. Assigning a row at index 596 or above throws
        // ArrayIndexOutOfBoundsException when this method runs. Each row is its own array, so rows
        // may differ in length.
        actionTable = new short[596][];

        // Rows 2 and 3 repeat this row's pairs with some symbols removed. Row 2 drops symbol 110.
        // Row 3 drops 108, 110 and 118. An edit to one of the shared pairs may need to be repeated
        // in those rows.
        actionTable[0] = new short[]
        { 3, 16509, 11, 16499, 19, 16500, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 31, 16498, 32, 16505, 34, 16502, 37,
                16503, 40, 16504, 41, 16395, 43, 17004, 44, 16506, 45, 17049, 97, 16507, 108, 17359, 109, 16902, 110, 17380,
                116, 16982, 118, 17371, -1, -32768 };

        // Only symbol 0 has its own action here. Every other symbol falls through to the default
        // 0.
        actionTable[1] = new short[] { 0, -16384, -1, 0 };

        actionTable[2] = new short[]
        { 3, 16509, 11, 16499, 19, 16500, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 31, 16498, 32, 16505, 34, 16502, 37,
                16503, 40, 16504, 41, 16395, 43, 17004, 44, 16506, 45, 17049, 97, 16507, 108, 17359, 109, 16902, 116, 16982,
                118, 17371, -1, -32768 };

        actionTable[3] = new short[]
        { 3, 16509, 11, 16499, 19, 16500, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 31, 16498, 32, 16505, 34, 16502, 37,
                16503, 40, 16504, 41, 16395, 43, 17004, 44, 16506, 45, 17049, 97, 16507, 109, 16902, 116, 16982, -1, -32768 };

        // This row has no symbol pairs, only the -1 marker and a default. Every symbol therefore
        // gets the default. Many later rows have the same shape.
        actionTable[4] = new short[] { -1, -32766 };

        actionTable[5] = new short[] { -1, -32765 };

        actionTable[6] = new short[] { 118, 16392, -1, -32764 };

        // Rows 42, 49, 94, 199, 210, 234, 484 and 492 reuse most of this row's pairs. Row 42 adds
        // symbol 122. Row 49 drops 121. Row 94 also drops 112. Row 234 keeps 121 but with a
        // different action. A change to a common pair may need the same change in all of them.
        actionTable[7] = new short[] { -1, -32763 };

        actionTable[8] = new short[] { 41, 16395, 43, 17004, 45, 17049, 109, 16902, 116, 16982, -1, 0 };

        actionTable[9] = new short[] { -1, -32762 };

        actionTable[10] = new short[] { 2, 16396, -1, 0 };

        actionTable[11] = new short[] { 46, 17343, 89, 16960, 103, 17325, 107, 17337, 121, 16405, -1, 0 };

        actionTable[12] = new short[] { 46, 17321, 103, 16398, 107, 17315, 121, 16405, -1, 0 };

        actionTable[13] = new short[] { 2, 16631, 3, 16509, 10, 16622, -1, 0 };

        actionTable[14] = new short[] { 46, 17311, 107, 16400, 121, 16405, -1, 0 };

        actionTable[15] = new short[] { 46, 16402, 121, 16405, -1, 0 };

        actionTable[16] = new short[] { 121, 16405, -1, 0 };

        actionTable[17] = new short[] { -1, -32761 };

        actionTable[18] = new short[]
        { 2, 17088, 3, 16509, 10, 16578, 11, 16499, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 19, 16500, 20, 16612,
                22, 16610, 23, 16611, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 30, 16608, 31, 16411, 32, 16505, 34, 16502,
                37, 16503, 39, 16615, 40, 16504, 41, 16395, 43, 17004, 44, 16506, 45, 17049, 89, 16960, 97, 16507, 109, 16902,
                116, 16982, 118, 16410, 121, 16413, -1, -32760 };

        actionTable[19] = new short[] { 122, 16407, -1, 0 };

        actionTable[20] = new short[] { -1, -32759 };

        actionTable[21] = new short[] { -1, -32758 };

        // Symbol 118 is listed twice here with two different actions, and the default repeats the
        // first of them. Which pair takes effect depends on how LalrParser scans the row. If it
        // stops at the first match, the second pair is never used. Keep both pairs in this order
        // unless that scan is checked.
        actionTable[22] = new short[] { -1, -32757 };

        actionTable[23] = new short[] { 121, 16413, -1, -32756 };

        actionTable[24] = new short[] { -1, -32755 };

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

        // This is row 144 with one more pair, for symbol 53.
        actionTable[45] = new short[] { -1, -32741 };

        actionTable[46] = new short[] { -1, -32740 };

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

        // This row has the same pairs as row 134 but a different default. Only symbols not listed
        // here are affected by the difference.
        actionTable[51] = new short[] { -1, -32739 };

        actionTable[52] = new short[] { 53, 16447, -1, -32736 };

        // This row differs from row 163 only in the action for symbol 125, the same split as
        // between rows 177 and 179.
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

        // This row has no symbol pairs, so every symbol gets the default 0.
        actionTable[63] = new short[] { -1, -32730 };

        actionTable[64] = new short[] { -1, -32729 };

        actionTable[65] = new short[] { -1, -32728 };

        actionTable[66] = new short[] { 2, 16428, 88, 16466, -1, 0 };

        actionTable[67] = new short[] { 2, 16467, 25, 16468, -1, 0 };

        actionTable[68] = new short[] { -1, -32727 };

        actionTable[69] = new short[] { -1, -32726 };

        actionTable[70] = new short[] { 118, 16477, -1, 0 };

        actionTable[71] = new short[] { -1, -32725 };

        actionTable[72] = new short[] { -1, -32724 };

        actionTable[73] = new short[] { 118, -32724, 118, -32739, -1, -32724 };

        actionTable[74] = new short[]
        { 3, 16509, 11, 16499, 19, 16500, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 31, 16498, 32, 16505, 34, 16502, 37,
                16503, 40, 16504, 44, 16506, 97, 16507, -1, -32723 };

        actionTable[75] = new short[] { -1, -32722 };

        actionTable[76] = new short[] { -1, -32756 };

        actionTable[77] = new short[] { 117, 16510, 119, 16513, -1, -32721 };

        actionTable[78] = new short[] { 2, 16856, 10, 16857, -1, 0 };

        actionTable[79] = new short[] { 119, 16513, -1, -32720 };

        actionTable[80] = new short[] { -1, -32719 };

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

        // This is row 232 without the symbol 87 pair, and with a different action for symbol 125.
        // The two symbol 88 pairs keep the same order as in row 232.
        actionTable[88] = new short[] { 122, 16523, -1, 0 };

        actionTable[89] = new short[] { -1, -32714 };

        actionTable[90] = new short[]
        { 2, 16751, 3, 16509, 4, 16792, 5, 16793, 6, 16790, 7, 16791, 10, 16758, 12, 16614, 13, 16607, 15, 16609, 17,
                16613, 18, 16795, 20, 16612, 22, 16610, 23, 16611, 25, 16778, 26, 16796, 30, 16608, 33, 16764, 35, 16760, 38,
                16794, 39, 16740, 51, 16716, 52, 16722, 61, 16691, 62, 16710, 63, 16720, 64, 16718, 85, 16618, 89, 16587, 91,
                16797, 93, 16686, 119, 16767, 121, 16520, -1, 0 };

        actionTable[91] = new short[] { -1, -32713 };

        actionTable[92] = new short[] { 60, 16529, -1, -32712 };

        actionTable[93] = new short[] { -1, -32711 };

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

        actionTable[117] = new short[]
        { 2, 16660, 10, 16578, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 20, 16612, 22, 16610, 23, 16611, 30, 16608,
                39, 16615, -1, 0 };

        actionTable[118] = new short[] { 2, 16566, -1, -32688 };

        actionTable[119] = new short[] { -1, -32687 };

        actionTable[120] = new short[] { 3, 16509, 9, 16572, 86, 16574, -1, -32686 };

        // This is row 232 with no symbol 2 pair and an added symbol 48 pair, placed so the symbols
        // stay in ascending order. Symbol 88 is still listed twice.
        actionTable[121] = new short[] { 9, 16569, 86, 16571, -1, 0 };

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

        actionTable[177] = new short[]
        { 3, -32662, 3, -32677, 9, -32662, 9, -32677, 85, 16618, 89, 16587, 90, -32662, 90, -32677, 124, -32662, 124,
                -32677, 125, 16623, -1, -32677 };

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

        // This row shares most of its pairs with row 25, but symbol 34 has a different action
        // here. Symbols 3, 11, 19, 24, 27 to 29, 31, 32, 37, 40, 41, 43 to 45, 97, 109 and 116 are
        // not listed, so they get the default 0 here.
        actionTable[193] = new short[] { -1, -32640 };

        actionTable[194] = new short[] { -1, -32639 };

        // This is the widest row in the table. It combines the pair lists of rows 39 and 289, and
        // a symbol missing from it falls through to the default 0.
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

        actionTable[256] = new short[]
        { 2, 16801, 3, 16509, 10, 16578, 11, 16499, 12, 16614, 13, 16607, 15, 16609, 17, 16613, 19, 16500, 20, 16612, 22,
                16610, 23, 16611, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 30, 16608, 31, 16498, 32, 16505, 34, 16502, 37,
                16503, 39, 16615, 40, 16504, 44, 16506, 92, 16798, 95, 16828, 97, 16507, -1, 0 };

        actionTable[257] = new short[] { 87, 16799, -1, 0 };

        actionTable[258] = new short[] { -1, -32607 };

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
}
