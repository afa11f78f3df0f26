package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.lalr.AbstractLALRParser;

/**
 * Parser subclass of AbstractLALRParser that keeps its state tables as static short arrays, one
 * row per parser state.
 */
public class JavaParser  extends AbstractLALRParser
{
    /**
     * Indexed by state number and shared by all instances because it is static. It stays null
     * until it is allocated, so every initActionTables method must run after allocation.
     */
    private static short[][] actionTables;

    /**
     * Fills the LALR action tables for the states 500 to 637.
     */
    private static void initActionTables1()
    {
        // Each row is a flat list of key/value pairs, so every row has an even length and ends
        // with a pair whose key is -1. A one-pair row like this holds nothing but that closing
        // pair.
        actionTables[500] = new short[] { -1, -32478 };
        actionTables[501] = new short[] { -1, -32477 };
        actionTables[502] = new short[] { -1, -32476 };
        // A long row wraps over several source lines but is one array literal. Pair boundaries do
        // not follow the line breaks, so counting pairs per line gives wrong results. Apart from
        // the closing -1, the keys in this row rise from 2 to 121.
        actionTables[503] = new short[] { 2, 16686, 3, 16511, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 11, 16777, 12, 16627, 13, 16620, 15, 16622, 17, 16626,
                18, 16860, 19, 16778, 20, 16625, 22, 16623, 23, 16624, 24, 16779, 25, 16720, 26, 16861, 27, 16775, 28, 16774, 29, 16773, 30, 16621, 31, 16776, 32, 16783,
                33, 16706, 34, 16780, 35, 16702, 37, 16781, 38, 16859, 39, 16674, 40, 16782, 44, 16784, 52, 16577, 53, 16583, 62, 16552, 63, 16571, 64, 16581, 65, 16579,
                86, 16631, 90, 16598, 92, 16862, 94, 16547, 96, 16747, 98, 16785, 114, 16732, 121, 16709, -1, 0 };
        // This row shows a pair split across a line break: key 96 ends the first line and its
        // value 16747 starts the next. Editing either line alone breaks the pairing for everything
        // after it.
        actionTables[504] = new short[] { 2, 16843, 10, 16842, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 20, 16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, 96,
                16747, -1, 0 };
        actionTables[505] = new short[] { 120, 17197, -1, -32475 };
        actionTables[506] = new short[] { 122, 17194, -1, 0 };
        actionTables[507] = new short[] { -1, -32474 };
        actionTables[508] = new short[] { -1, -32473 };
        actionTables[509] = new short[] { 2, 16843, 3, 16511, 10, 16842, 11, 16777, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 19, 16778, 20, 16625, 22, 16623, 23,
                16624, 24, 16779, 27, 16775, 28, 16774, 29, 16773, 30, 16621, 31, 16776, 32, 16783, 34, 16780, 37, 16781, 39, 16628, 40, 16782, 44, 16784, 96, 16747, 98,
                16785, -1, -32472 };
        actionTables[510] = new short[] { -1, -32471 };
        actionTables[511] = new short[] { -1, -32470 };
        actionTables[512] = new short[] { -1, -32469 };
        actionTables[513] = new short[] { 122, 17204, -1, 0 };
        actionTables[514] = new short[] { -1, -32468 };
        actionTables[515] = new short[] { 122, 17206, -1, 0 };
        actionTables[516] = new short[] { 101, 17177, 106, 17173, -1, -32467 };
        actionTables[517] = new short[] { -1, -32466 };
        actionTables[518] = new short[] { 101, 17177, 106, 17173, -1, -32465 };
        actionTables[519] = new short[] { -1, -32487 };
        actionTables[520] = new short[] { 55, 17213, 120, 17216, -1, 0 };
        actionTables[521] = new short[] { 120, 17215, -1, 0 };
        actionTables[522] = new short[] { -1, -32464 };
        actionTables[523] = new short[] { -1, -32463 };
        actionTables[524] = new short[] { -1, -32462 };
        actionTables[525] = new short[] { 55, 17229, 120, 17220, -1, 0 };
        actionTables[526] = new short[] { -1, -32461 };
        actionTables[527] = new short[] { 2, 16686, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20,
                16625, 22, 16623, 23, 16624, 25, 16720, 26, 16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62, 16552, 63, 16571, 64,
                16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 120, 17226, 121, 16709, -1, 0 };
        actionTables[528] = new short[] { 120, 17222, -1, 0 };
        actionTables[529] = new short[] { 2, 16686, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20,
                16625, 22, 16623, 23, 16624, 25, 16720, 26, 16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62, 16552, 63, 16571, 64,
                16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 121, 16709, -1, -32460 };
        actionTables[530] = new short[] { -1, -32459 };
        actionTables[531] = new short[] { -1, -32458 };
        actionTables[532] = new short[] { 2, 16686, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20,
                16625, 22, 16623, 23, 16624, 25, 16720, 26, 16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62, 16552, 63, 16571, 64,
                16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 121, 16709, -1, -32457 };
        // The closing value -32460 also closes row 529, so identical numbers recur across states.
        // Searching the file for a value does not identify a single state.
        actionTables[533] = new short[] { -1, -32460 };
        actionTables[534] = new short[] { -1, -32456 };
        actionTables[535] = new short[] { -1, -32455 };
        actionTables[536] = new short[] { -1, -32454 };
        actionTables[537] = new short[] { -1, -32453 };
        actionTables[538] = new short[] { 121, 17139, -1, -32756 };
        actionTables[539] = new short[] { 2, 17155, 3, 16511, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 11, 16777, 12, 16627, 13, 16620, 15, 16622, 17, 16626,
                18, 16860, 19, 16778, 20, 16625, 22, 16623, 23, 16624, 24, 16779, 25, 16720, 26, 16861, 27, 16775, 28, 16774, 29, 16773, 30, 16621, 31, 16776, 32, 16783,
                33, 16706, 34, 17237, 35, 16702, 37, 16781, 38, 16859, 39, 16674, 40, 16782, 41, 16395, 42, 17211, 43, 16962, 44, 16784, 45, 17008, 47, 17149, 52, 16577,
                53, 16583, 62, 16552, 63, 16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 96, 16747, 98, 16785, 100, 17158, 102, 17162, 103,
                17134, 107, 17126, 108, 17121, 111, 16787, 113, 17145, 114, 16732, 115, 17152, 116, 17166, 117, 17131, 118, 16940, 120, 17217, 121, 16709, 123, 16413, -1,
                0 };
        actionTables[540] = new short[] { 2, 17251, 3, 16511, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 11, 16777, 12, 16627, 13, 16620, 15, 16622, 17, 16626,
                18, 16860, 19, 16778, 20, 16625, 22, 16623, 23, 16624, 24, 16779, 25, 16720, 26, 16861, 27, 16775, 28, 16774, 29, 16773, 30, 16621, 31, 16776, 32, 16783,
                33, 16706, 34, 16780, 35, 16702, 37, 16781, 38, 16859, 39, 16674, 40, 16782, 44, 16784, 52, 16577, 53, 16583, 62, 16552, 63, 16571, 64, 16581, 65, 16579,
                86, 16631, 90, 16598, 92, 16862, 94, 16547, 98, 16785, 114, 16732, 121, 16709, -1, 0 };
        actionTables[541] = new short[] { 55, 17242, 97, 17243, -1, 0 };
        actionTables[542] = new short[] { -1, -32452 };
        actionTables[543] = new short[] { -1, -32451 };
        actionTables[544] = new short[] { 126, 17248, -1, -32450 };
        actionTables[545] = new short[] { -1, -32449 };
        actionTables[546] = new short[] { -1, -32448 };
        actionTables[547] = new short[] { 2, 16686, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12, 16627, 13, 16620, 15, 16622, 16, 17250, 17, 16626, 18,
                16860, 20, 16625, 22, 16623, 23, 16624, 25, 16720, 26, 16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62, 16552, 63,
                16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 121, 16709, -1, 0 };
        actionTables[548] = new short[] { -1, -32447 };
        // Pairs here mix negative and positive values under non-closing keys, and key 89 occurs in
        // two pairs. Rows are kept exactly in the given pair order.
        actionTables[549] = new short[] { 2, -32628, 3, -32628, 9, -32628, 86, 16631, 87, -32628, 88, 16688, 89, -32628, 89, -32629, 90, 16598, 99, -32628, 121, 17252,
                127, 16844, -1, -32629 };
        actionTables[550] = new short[] { 2, 16686, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20,
                16625, 22, 16623, 23, 16624, 25, 16720, 26, 16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62, 16552, 63, 16571, 64,
                16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 96, 17265, 114, 16732, 121, 16709, 122, 17255, -1, 0 };
        actionTables[551] = new short[] { 2, 17254, -1, -32628 };
        actionTables[552] = new short[] { -1, -32446 };
        actionTables[553] = new short[] { -1, -32445 };
        actionTables[554] = new short[] { 126, 17261, -1, -32444 };
        actionTables[555] = new short[] { 122, 17258, -1, 0 };
        actionTables[556] = new short[] { 55, 17259, 97, 17260, -1, 0 };
        actionTables[557] = new short[] { -1, -32443 };
        actionTables[558] = new short[] { -1, -32442 };
        actionTables[559] = new short[] { 2, 17267, 10, 17268, 96, 17265, -1, 0 };
        actionTables[560] = new short[] { -1, -32441 };
        actionTables[561] = new short[] { 2, 17254, -1, 0 };
        actionTables[562] = new short[] { 2, 17266, -1, 0 };
        actionTables[563] = new short[] { 2, 17270, 89, 16693, -1, 0 };
        actionTables[564] = new short[] { 55, 17271, 97, 17272, -1, 0 };
        actionTables[565] = new short[] { -1, -32440 };
        actionTables[566] = new short[] { -1, -32439 };
        actionTables[567] = new short[] { 2, 17275, -1, 0 };
        actionTables[568] = new short[] { 55, 17276, 97, 17277, -1, 0 };
        actionTables[569] = new short[] { -1, -32438 };
        actionTables[570] = new short[] { -1, -32437 };
        actionTables[571] = new short[] { 55, 17279, 88, 17280, -1, 0 };
        actionTables[572] = new short[] { -1, -32436 };
        actionTables[573] = new short[] { -1, -32435 };
        // Rows 574 to 577 repeat the same small shapes with swapped values, for example -32620
        // against -32624. Neighbouring states are not interchangeable even when their rows look
        // alike.
        actionTables[574] = new short[] { 123, 16405, -1, -32620 };
        actionTables[575] = new short[] { 123, 16434, -1, -32624 };
        actionTables[576] = new short[] { -1, -32620 };
        actionTables[577] = new short[] { 123, 16405, -1, -32624 };
        actionTables[578] = new short[] { 121, 16564, -1, -32671 };
        actionTables[579] = new short[] { -1, -32434 };
        actionTables[580] = new short[] { 2, 17297, -1, 0 };
        actionTables[581] = new short[] { 86, 16631, 90, 16598, 121, 16564, -1, 0 };
        actionTables[582] = new short[] { 123, 16405, -1, -32433 };
        actionTables[583] = new short[] { -1, -32432 };
        actionTables[584] = new short[] { 123, 16405, -1, -32431 };
        actionTables[585] = new short[] { -1, -32433 };
        actionTables[586] = new short[] { -1, -32430 };
        actionTables[587] = new short[] { -1, -32429 };
        actionTables[588] = new short[] { 126, 17319, -1, -32428 };
        actionTables[589] = new short[] { -1, -32427 };
        actionTables[590] = new short[] { 2, 17322, -1, 0 };
        actionTables[591] = new short[] { -1, -32426 };
        actionTables[592] = new short[] { 49, 17323, -1, 0 };
        actionTables[593] = new short[] { -1, -32425 };
        actionTables[594] = new short[] { 3, -32628, 9, -32628, 49, 17323, 86, 16631, 87, -32628, 88, 16688, 89, -32628, 89, -32629, 90, 16598, 99, -32628, 121, 16564,
                127, 16844, -1, -32629 };
        actionTables[595] = new short[] { -1, -32424 };
        actionTables[596] = new short[] { -1, -32423 };
        actionTables[597] = new short[] { 87, 16507, 99, 16505, -1, -32422 };
        actionTables[598] = new short[] { -1, -32702 };
        actionTables[599] = new short[] { 87, 17332, -1, 0 };
        // Row 600 carries only the closing value that row 597 uses after its two keyed pairs.
        // Removing pairs from one row does not make it equal to another state.
        actionTables[600] = new short[] { -1, -32422 };
        actionTables[601] = new short[] { -1, -32421 };
        actionTables[602] = new short[] { -1, -32420 };
        actionTables[603] = new short[] { -1, -32419 };
        actionTables[604] = new short[] { -1, -32418 };
        actionTables[605] = new short[] { 46, 17373, 123, 16405, -1, 0 };
        actionTables[606] = new short[] { -1, -32417 };
        actionTables[607] = new short[] { 46, 17389, 109, 17383, 123, 16405, -1, 0 };
        actionTables[608] = new short[] { 46, 17385, 123, 16405, -1, 0 };
        actionTables[609] = new short[] { -1, -32416 };
        actionTables[610] = new short[] { -1, -32415 };
        actionTables[611] = new short[] { -1, -32414 };
        actionTables[612] = new short[] { 46, 17395, 123, 16405, -1, 0 };
        actionTables[613] = new short[] { -1, -32413 };
        actionTables[614] = new short[] { -1, -32412 };
        actionTables[615] = new short[] { -1, -32411 };
        actionTables[616] = new short[] { 110, 17415, 120, 17427, -1, -32410 };
        actionTables[617] = new short[] { -1, -32409 };
        actionTables[618] = new short[] { 2, 17290, 10, 17291, 31, 17416, -1, 0 };
        actionTables[619] = new short[] { 119, 17418, 120, 17421, -1, 0 };
        actionTables[620] = new short[] { 66, 17419, -1, 0 };
        actionTables[621] = new short[] { 120, 17420, -1, 0 };
        actionTables[622] = new short[] { -1, -32408 };
        actionTables[623] = new short[] { -1, -32407 };
        actionTables[624] = new short[] { 119, 17423, 120, 17426, -1, 0 };
        actionTables[625] = new short[] { 66, 17424, -1, 0 };
        actionTables[626] = new short[] { 120, 17425, -1, 0 };
        actionTables[627] = new short[] { -1, -32406 };
        actionTables[628] = new short[] { -1, -32405 };
        actionTables[629] = new short[] { -1, -32404 };
        actionTables[630] = new short[] { -1, -32403 };
        actionTables[631] = new short[] { -1, -32402 };
        actionTables[632] = new short[] { 112, 17433, -1, 0 };
        actionTables[633] = new short[] { 120, 17435, -1, 0 };
        actionTables[634] = new short[] { -1, -32401 };
        actionTables[635] = new short[] { 120, 17438, -1, 0 };
        actionTables[636] = new short[] { -1, -32400 };
        // Last slot written here, index 637, which is why the array needs at least 638 rows. Any
        // row added beyond it must grow the allocation first.
        actionTables[637] = new short[] { 3, 16511, 112, -32642, -1, -32756 };
    }
}
