package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.lalr.LalrParser;
import com.landavex.javapg.runtime.tree.Node;

public class JavaFileParseTables extends LalrParser
{
    /**
     * Static, so one copy serves every instance of this class; whatever fills these arrays affects
     * all parsers of this type at once.
     */
    private static Node[] nodes;
    /**
     * Indexed by row, each row read as a flat run of symbol/value pairs. The pair whose first
     * element is -1 ends the row, so every row has even length and any pair placed after it would
     * never be reached.
     */
    private static short[][] actionTable;
    /**
     * Not touched here; this method fills only action rows.
     */
    private static short[][] gotoTable;

    // Fills action table rows 500 to 616; each row holds symbol/action pairs ended by -1
    private static void fillParseTable()
    {
        // Precondition: actionTable must already be allocated with at least 617 slots, or this
        // first store throws NullPointerException or ArrayIndexOutOfBoundsException. Rows are
        // assigned, not merged, so running this again replaces rows 500 to 616 with new arrays.
        // Within every row here the symbols are in ascending order; keep that order when adding a
        // pair. This row, 509, 557, 559 and 562 carry the same pairs except for symbol 120 and the
        // trailing value, so a change to the shared part usually has to be repeated in each.
        actionTable[500] = new short[] { 2, 16766, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 18, 16810, 20, 16633,
                                        22, 16631, 23, 16632, 25, 16793, 26, 16811, 30, 16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62,
                                        16706, 63, 16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 114, 16451, 120, 17210, 121, 16782, -1, 0 };
        actionTable[501] = new short[] { 120, 17209, -1, 0 };
        // A row holding only the -1 pair has no per-symbol entries; its trailing value is all that
        // is stored.
        actionTable[502] = new short[] { -1, -32481 };
        actionTable[503] = new short[] { -1, -32480 };
        actionTable[504] = new short[] { 120, 17213, -1, 0 };
        actionTable[505] = new short[] { 120, 17216, -1, 0 };
        actionTable[506] = new short[] { -1, -32479 };
        actionTable[507] = new short[] { 2, -32672, 3, -32672, 9, -32672, 55, 17218, 86, 16639, 87, -32672, 88, 16768, 89, -32672, 89, -32610, 90, 16606, 99, -32672, 121,
                                        16718, 127, 16676, -1, -32610 };
        actionTable[508] = new short[] { -1, -32478 };
        actionTable[509] = new short[] { 2, 16766, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 18, 16810, 20, 16633,
                                        22, 16631, 23, 16632, 25, 16793, 26, 16811, 30, 16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62,
                                        16706, 63, 16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 114, 16451, 120, 17223, 121, 16782, -1, 0 };
        actionTable[510] = new short[] { 120, 17222, -1, 0 };
        actionTable[511] = new short[] { -1, -32477 };
        actionTable[512] = new short[] { -1, -32476 };
        actionTable[513] = new short[] { 2, 17225, 120, 17227, -1, 0 };
        actionTable[514] = new short[] { 120, 17226, -1, 0 };
        actionTable[515] = new short[] { -1, -32475 };
        actionTable[516] = new short[] { -1, -32474 };
        actionTable[517] = new short[] { 121, 17252, 123, 16413, -1, 0 };
        // Same pairs as rows 546 and 548; only the trailing value differs (-32473, -32453,
        // -32451).
        actionTable[518] = new short[] { 101, 17239, 106, 17235, -1, -32473 };
        actionTable[519] = new short[] { -1, -32472 };
        actionTable[520] = new short[] { 106, 17233, -1, -32471 };
        actionTable[521] = new short[] { -1, -32470 };
        actionTable[522] = new short[] { -1, -32469 };
        actionTable[523] = new short[] { 101, 17239, -1, -32468 };
        actionTable[524] = new short[] { -1, -32467 };
        actionTable[525] = new short[] { 121, 17240, -1, 0 };
        actionTable[526] = new short[] { 69, 17246, -1, -32466 };
        actionTable[527] = new short[] { 2, 17243, -1, 0 };
        actionTable[528] = new short[] { 122, 17244, -1, 0 };
        actionTable[529] = new short[] { -1, -32465 };
        actionTable[530] = new short[] { -1, -32464 };
        actionTable[531] = new short[] { -1, -32463 };
        actionTable[532] = new short[] { -1, -32462 };
        actionTable[533] = new short[] { 2, 16766, 3, 16509, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 11, 16499, 12, 16635, 13, 16628, 15, 16630, 17, 16634,
                                        18, 16810, 19, 16500, 20, 16633, 22, 16631, 23, 16632, 24, 16501, 25, 16793, 26, 16811, 27, 16497, 28, 16496, 29, 16495, 30,
                                        16629, 31, 16498, 32, 16505, 33, 16779, 34, 16502, 35, 16775, 37, 16503, 38, 16809, 39, 16755, 40, 16504, 44, 16506, 52, 16731,
                                        53, 16737, 62, 16706, 63, 16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 96, 16469, 98, 16507, 114,
                                        16451, 121, 16782, -1, 0 };
        actionTable[534] = new short[] { 2, 16675, 10, 16597, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633, 22, 16631, 23, 16632, 30, 16629, 39, 16636, 96, 16469,
                                        -1, 0 };
        actionTable[535] = new short[] { 120, 17259, -1, -32461 };
        actionTable[536] = new short[] { 122, 17256, -1, 0 };
        actionTable[537] = new short[] { -1, -32460 };
        actionTable[538] = new short[] { -1, -32459 };
        actionTable[539] = new short[] { 2, 16675, 3, 16509, 10, 16597, 11, 16499, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 19, 16500, 20, 16633, 22, 16631, 23,
                                        16632, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 30, 16629, 31, 16498, 32, 16505, 34, 16502, 37, 16503, 39, 16636, 40, 16504,
                                        44, 16506, 96, 16469, 98, 16507, -1, -32458 };
        actionTable[540] = new short[] { -1, -32457 };
        actionTable[541] = new short[] { -1, -32456 };
        actionTable[542] = new short[] { -1, -32455 };
        actionTable[543] = new short[] { 122, 17266, -1, 0 };
        actionTable[544] = new short[] { -1, -32454 };
        actionTable[545] = new short[] { 122, 17268, -1, 0 };
        actionTable[546] = new short[] { 101, 17239, 106, 17235, -1, -32453 };
        actionTable[547] = new short[] { -1, -32452 };
        actionTable[548] = new short[] { 101, 17239, 106, 17235, -1, -32451 };
        // Same trailing value as row 518, -32473, but without 518's pairs for symbols 101 and 106.
        actionTable[549] = new short[] { -1, -32473 };
        actionTable[550] = new short[] { 55, 17275, 120, 17278, -1, 0 };
        actionTable[551] = new short[] { 120, 17277, -1, 0 };
        actionTable[552] = new short[] { -1, -32450 };
        actionTable[553] = new short[] { -1, -32449 };
        actionTable[554] = new short[] { -1, -32448 };
        actionTable[555] = new short[] { 55, 17291, 120, 17282, -1, 0 };
        actionTable[556] = new short[] { -1, -32447 };
        actionTable[557] = new short[] { 2, 16766, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 18, 16810, 20, 16633, 22,
                                        16631, 23, 16632, 25, 16793, 26, 16811, 30, 16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62, 16706,
                                        63, 16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 114, 16451, 120, 17288, 121, 16782, -1, 0 };
        actionTable[558] = new short[] { 120, 17284, -1, 0 };
        actionTable[559] = new short[] { 2, 16766, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 18, 16810, 20, 16633, 22,
                                        16631, 23, 16632, 25, 16793, 26, 16811, 30, 16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62, 16706,
                                        63, 16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 114, 16451, 121, 16782, -1, -32446 };
        actionTable[560] = new short[] { -1, -32445 };
        actionTable[561] = new short[] { -1, -32444 };
        actionTable[562] = new short[] { 2, 16766, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 18, 16810, 20, 16633, 22,
                                        16631, 23, 16632, 25, 16793, 26, 16811, 30, 16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62, 16706,
                                        63, 16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 114, 16451, 121, 16782, -1, -32443 };
        // Same trailing value as row 559, -32446, with none of 559's pairs.
        actionTable[563] = new short[] { -1, -32446 };
        actionTable[564] = new short[] { -1, -32442 };
        actionTable[565] = new short[] { -1, -32441 };
        actionTable[566] = new short[] { -1, -32440 };
        actionTable[567] = new short[] { -1, -32439 };
        // Shares its trailing value, -32756, with row 616.
        actionTable[568] = new short[] { 121, 17201, -1, -32756 };
        // Longest row in this range; it covers most of the symbols that appear in the other rows,
        // and it is the only row here that also lists symbols 41 to 47 and 100 to 118.
        actionTable[569] = new short[] { 2, 17217, 3, 16509, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 11, 16499, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 18,
                                        16810, 19, 16500, 20, 16633, 22, 16631, 23, 16632, 24, 16501, 25, 16793, 26, 16811, 27, 16497, 28, 16496, 29, 16495, 30, 16629,
                                        31, 16498, 32, 16505, 33, 16779, 34, 17299, 35, 16775, 37, 16503, 38, 16809, 39, 16755, 40, 16504, 41, 16395, 42, 17273, 43,
                                        17024, 44, 16506, 45, 17070, 47, 17211, 52, 16731, 53, 16737, 62, 16706, 63, 16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606,
                                        92, 16812, 94, 16701, 96, 16469, 98, 16507, 100, 17220, 102, 17224, 103, 17196, 107, 17188, 108, 17183, 111, 16921, 113, 17207,
                                        114, 16451, 115, 17214, 116, 17228, 117, 17193, 118, 17002, 120, 17279, 121, 16782, 123, 16413, -1, 0 };
        actionTable[570] = new short[] { 55, 17304, 97, 17305, -1, 0 };
        actionTable[571] = new short[] { -1, -32438 };
        actionTable[572] = new short[] { -1, -32437 };
        actionTable[573] = new short[] { 126, 17310, -1, -32436 };
        actionTable[574] = new short[] { -1, -32435 };
        actionTable[575] = new short[] { -1, -32434 };
        actionTable[576] = new short[] { 2, 16766, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15, 16630, 16, 17312, 17, 16634, 18, 16810, 20,
                                        16633, 22, 16631, 23, 16632, 25, 16793, 26, 16811, 30, 16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737,
                                        62, 16706, 63, 16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 114, 16451, 121, 16782, -1, 0 };
        actionTable[577] = new short[] { -1, -32433 };
        actionTable[578] = new short[] { 55, 17314, 88, 17315, -1, 0 };
        actionTable[579] = new short[] { -1, -32432 };
        actionTable[580] = new short[] { -1, -32431 };
        actionTable[581] = new short[] { -1, -32430 };
        actionTable[582] = new short[] { -1, -32429 };
        actionTable[583] = new short[] { -1, -32428 };
        actionTable[584] = new short[] { 46, 17347, 123, 16405, -1, 0 };
        actionTable[585] = new short[] { -1, -32427 };
        actionTable[586] = new short[] { 46, 17363, 109, 17357, 123, 16405, -1, 0 };
        actionTable[587] = new short[] { 46, 17359, 123, 16405, -1, 0 };
        actionTable[588] = new short[] { -1, -32426 };
        actionTable[589] = new short[] { -1, -32425 };
        actionTable[590] = new short[] { -1, -32424 };
        actionTable[591] = new short[] { 46, 17369, 123, 16405, -1, 0 };
        actionTable[592] = new short[] { -1, -32423 };
        actionTable[593] = new short[] { -1, -32422 };
        actionTable[594] = new short[] { -1, -32421 };
        actionTable[595] = new short[] { 110, 17389, 120, 17401, -1, -32420 };
        actionTable[596] = new short[] { -1, -32419 };
        actionTable[597] = new short[] { 2, 16875, 10, 16876, 31, 17390, -1, 0 };
        actionTable[598] = new short[] { 119, 17392, 120, 17395, -1, 0 };
        actionTable[599] = new short[] { 66, 17393, -1, 0 };
        actionTable[600] = new short[] { 120, 17394, -1, 0 };
        actionTable[601] = new short[] { -1, -32418 };
        actionTable[602] = new short[] { -1, -32417 };
        actionTable[603] = new short[] { 119, 17397, 120, 17400, -1, 0 };
        actionTable[604] = new short[] { 66, 17398, -1, 0 };
        actionTable[605] = new short[] { 120, 17399, -1, 0 };
        actionTable[606] = new short[] { -1, -32416 };
        actionTable[607] = new short[] { -1, -32415 };
        actionTable[608] = new short[] { -1, -32414 };
        actionTable[609] = new short[] { -1, -32413 };
        actionTable[610] = new short[] { -1, -32412 };
        actionTable[611] = new short[] { 112, 17407, -1, 0 };
        actionTable[612] = new short[] { 120, 17409, -1, 0 };
        actionTable[613] = new short[] { -1, -32411 };
        actionTable[614] = new short[] { 120, 17412, -1, 0 };
        actionTable[615] = new short[] { -1, -32410 };
        // Highest row filled here; together with the store into row 500 it sets the 617-slot
        // minimum for actionTable.
        actionTable[616] = new short[] { 3, 16509, 112, -32651, -1, -32756 };
    }
}
