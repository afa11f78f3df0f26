package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.lalr.LalrParser;
import com.landavex.javapg.runtime.tree.Node;

// Static parser tables for the Java file parser.
public class JavaFileParserTables extends LalrParser
{
    /**
     * Static, so one array is shared by every parser instance. This method does not set it.
     */
    private static Node[] nodes;
    /**
     * Jagged array whose rows differ in length, from 2 entries up to 86. In every row the -1 is
     * second to last, so the default is always the row's final element.
     */
    private static short[][] lookupTables;
    /**
     * Static like the other tables, so every instance reads the same array. This method leaves it
     * untouched.
     */
    private static short[] lengthTable;

    // Fills the lookup rows: each row holds pairs of numbers, then -1 followed by the default entry.
    private static void initLookupTables()
    {
        // The array has exactly 172 rows, indices 0 to 171, and every index is filled below. A row
        // number outside that range throws ArrayIndexOutOfBoundsException, so adding a row means
        // raising this size as well. The assignment replaces the whole array, so calling this
        // method again rebuilds every row from scratch.
        lookupTables = new short[172][];

        // Smallest row form: no pairs at all, only -1 and the default, so every key gives 1 here.
        lookupTables[0] = new short[]{ -1, 1 };
        // The largest number in any row is 999, well inside the range of short (up to 32767). A
        // literal above that range would not compile in a short array without a cast.
        lookupTables[1] = new short[]{ 2, 988, 3, 4, 5, 6, 989, 990, -1, 991 };
        lookupTables[2] = new short[]{ -1, 2 };
        lookupTables[3] = new short[]{ 2, 3, -1, 989 };
        // Worked reading: key 973 yields 974, and any other key, including one not listed, yields
        // the default 972.
        lookupTables[4] = new short[]{ 973, 974, -1, 972 };
        lookupTables[5] = new short[]{ -1, 973 };
        lookupTables[6] = new short[]{ 312, 470, 975, 982, 976, 977, 993, 994, 996, 997, -1, 127 };
        // This row holds 21 pairs before the marker, which is 42 numbers, then -1 and the default
        // 17, for 44 entries in all. The count before the -1 is always even, so a row with an odd
        // count there would shift every later pair.
        lookupTables[7] = new short[]{ 18, 19, 521, 522, 523, 524, 541, 542, 622, 623, 669, 670, 674, 675, 763, 764, 767, 768, 769, 770, 773, 774, 927, 928, 931, 932, 933, 934, 937, 938, 943, 944, 945, 946, 949, 950, 953, 954, 955, 956, 959, 960, -1, 17 };
        lookupTables[8] = new short[]{ 546, 547, -1, 544 };
        lookupTables[9] = new short[]{ -1, 5 };
        lookupTables[10] = new short[]{ -1, 7 };
        lookupTables[11] = new short[]{ -1, 532 };
        // A row can map several keys to the same value. Here 29, 32, 74 and 891 all give 78, while
        // an unlisted key gives 709.
        lookupTables[12] = new short[]{ 29, 78, 32, 78, 34, 925, 74, 78, 601, 618, 604, 618, 606, 618, 632, 664, 891, 78, -1, 709 };
        lookupTables[13] = new short[]{ 21, 632, 24, 632, 29, 34, 32, 34, 74, 34, 413, 425, 434, 435, 455, 461, 550, 461, 601, 606, 604, 606, 627, 632, 723, 632, 783, 885, 831, 840, 837, 840, 843, 844, 850, 852, 891, 34, -1, 9 };
        lookupTables[14] = new short[]{ 109, 110, -1, 80 };
        lookupTables[15] = new short[]{ 526, 760, 529, 760, 758, 760, -1, 109 };
        lookupTables[16] = new short[]{ -1, 758 };
        lookupTables[17] = new short[]{ -1, 533 };
        lookupTables[18] = new short[]{ 758, 759, -1, 757 };
        lookupTables[19] = new short[]{ 0, 970, 2, 970, 3, 970, 5, 970, 9, 965, 526, 755, 529, 755, 533, 729, 989, 970, -1, 90 };
        lookupTables[20] = new short[]{ 623, 624, -1, 727 };
        lookupTables[21] = new short[]{ 24, 25, 627, 628, 723, 724, -1, 22 };
        lookupTables[22] = new short[]{ -1, 626 };
        lookupTables[23] = new short[]{ 714, 715, -1, 712 };
        lookupTables[24] = new short[]{ 713, 714, -1, 711 };
        lookupTables[25] = new short[]{ 721, 722, -1, 716 };
        // Longer rows keep the same shape. Here the first numbers of the pairs rise from 0 to 989,
        // as they do within every row in this method. Because -1 marks the default, it never
        // appears as a key, and every other number in these rows is zero or positive.
        lookupTables[26] = new short[]{ 0, 999, 2, 124, 3, 124, 5, 124, 21, 124, 24, 124, 29, 124, 32, 124, 74, 124, 109, 124, 129, 135, 136, 135, 140, 135, 183, 184, 215, 216, 256, 257, 260, 261, 267, 268, 413, 124, 434, 124, 455, 124, 513, 135, 526, 124, 529, 124, 550, 124, 601, 124, 604, 124, 612, 135, 625, 721, 627, 124, 713, 721, 721, 721, 723, 124, 758, 124, 783, 124, 831, 124, 837, 124, 843, 124, 850, 124, 891, 124, 989, 124, -1, 245 };
        lookupTables[27] = new short[]{ -1, 130 };
        lookupTables[28] = new short[]{ 127, 128, -1, 517 };
        lookupTables[29] = new short[]{ 0, 992, 203, 264, 207, 264, 213, 221, 245, 246, 254, 221, 394, 221, 395, 221, 566, 221, 576, 590, 580, 590, 649, 221, 689, 221, 742, 221, 999, 246, -1, 244 };
        lookupTables[30] = new short[]{ -1, 133 };
        lookupTables[31] = new short[]{ 510, 511, -1, 508 };
        lookupTables[32] = new short[]{ 509, 510, -1, 507 };
        lookupTables[33] = new short[]{ 136, 137, 140, 141, 513, 514, 612, 613, -1, 132 };
        lookupTables[34] = new short[]{ 141, 142, -1, 138 };
        lookupTables[35] = new short[]{ 0, 969, 2, 969, 3, 969, 5, 969, 9, 964, 526, 754, 529, 754, 533, 597, 989, 969, -1, 89 };
        lookupTables[36] = new short[]{ -1, 600 };
        lookupTables[37] = new short[]{ 604, 605, -1, 602 };
        lookupTables[38] = new short[]{ -1, 604 };
        lookupTables[39] = new short[]{ 606, 607, -1, 728 };
        lookupTables[40] = new short[]{ 0, 967, 2, 967, 3, 967, 5, 967, 9, 10, 526, 752, 529, 752, 533, 595, 989, 967, -1, 87 };
        lookupTables[41] = new short[]{ 0, 971, 2, 971, 3, 971, 5, 971, 9, 966, 526, 756, 529, 756, 533, 730, 989, 971, -1, 91 };
        lookupTables[42] = new short[]{ 0, 968, 2, 968, 3, 968, 5, 968, 9, 963, 526, 753, 529, 753, 533, 596, 989, 968, -1, 88 };
        lookupTables[43] = new short[]{ 13, 940, 15, 930, 17, 926, 19, 20, 462, 463, 467, 468, 481, 482, 483, 484, 668, 672, 670, 671, 673, 677, 675, 676, 717, 720, 718, 719, 928, 929, 932, 936, 934, 935, 938, 939, 942, 952, 944, 948, 946, 947, 950, 951, 954, 958, 956, 957, 960, 961, -1, 962 };
        lookupTables[44] = new short[]{ -1, 24 };
        lookupTables[45] = new short[]{ -1, 631 };
        lookupTables[46] = new short[]{ 12, 13, 519, 520, 526, 742, 529, 742, 533, 566, 632, 649, 666, 667, -1, 689 };
        lookupTables[47] = new short[]{ 581, 582, -1, 578 };
        lookupTables[48] = new short[]{ 580, 581, -1, 577 };
        lookupTables[49] = new short[]{ 588, 589, 593, 594, -1, 586 };
        lookupTables[50] = new short[]{ 21, 630, 24, 630, 27, 28, 369, 372, 415, 372, 420, 372, 430, 372, 448, 372, 453, 372, 537, 548, 538, 539, 570, 574, 571, 572, 627, 630, 638, 642, 639, 640, 645, 648, 646, 647, 653, 657, 654, 655, 660, 663, 661, 662, 683, 687, 684, 685, 693, 697, 694, 695, 700, 703, 701, 702, 705, 708, 706, 707, 723, 630, 734, 738, 735, 736, 746, 750, 747, 748, 799, 800, 819, 862, 820, 821, 824, 825, 826, 827, 835, 836, 859, 860, -1, 108 };
        lookupTables[51] = new short[]{ 32, 33, 74, 75, -1, 30 };
        lookupTables[52] = new short[]{ 520, 766, 522, 762, 524, 525, 764, 765, 768, 772, 770, 771, 774, 775, -1, 776 };
        lookupTables[53] = new short[]{ 529, 530, -1, 527 };
        lookupTables[54] = new short[]{ -1, 529 };
        lookupTables[55] = new short[]{ 608, 616, 731, 740, -1, 558 };
        lookupTables[56] = new short[]{ 563, 564, -1, 561 };
        lookupTables[57] = new short[]{ 562, 563, -1, 560 };
        lookupTables[58] = new short[]{ 50, 51, 54, 55, 556, 557, -1, 47 };
        lookupTables[59] = new short[]{ 397, 398, 465, 466, -1, 48 };
        lookupTables[60] = new short[]{ 55, 56, -1, 52 };
        lookupTables[61] = new short[]{ 568, 569, 636, 637, 644, 645, 651, 652, 659, 660, 666, 673, 667, 668, 681, 682, 691, 692, 699, 700, 704, 705, 732, 733, 744, 745, -1, 536 };
        lookupTables[62] = new short[]{ 456, 457, 551, 552, -1, 451 };
        lookupTables[63] = new short[]{ 455, 456, 550, 551, -1, 450 };
        lookupTables[64] = new short[]{ 570, 571, 638, 639, 645, 646, 653, 654, 660, 661, 683, 684, 693, 694, 700, 701, 705, 706, 734, 735, 746, 747, -1, 538 };
        lookupTables[65] = new short[]{ 44, 45, 441, 442, 459, 460, 536, 537, 569, 570, 636, 45, 637, 638, 652, 653, 681, 45, 682, 683, 692, 693, 733, 734, 745, 746, -1, 555 };
        lookupTables[66] = new short[]{ 254, 255, 566, 567, 649, 650, 689, 690, 742, 743, -1, 214 };
        lookupTables[67] = new short[]{ 394, 464, 395, 396, -1, 215 };
        lookupTables[68] = new short[]{ 21, 678, 24, 678, 29, 81, 32, 81, 34, 37, 74, 81, 180, 181, 302, 303, 413, 458, 425, 440, 455, 458, 461, 440, 485, 486, 526, 731, 529, 731, 533, 534, 550, 458, 601, 608, 604, 608, 606, 608, 627, 678, 632, 633, 723, 678, 783, 81, 831, 842, 837, 842, 840, 841, 843, 81, 844, 37, 850, 37, 852, 37, 885, 37, 891, 81, -1, 373 };
        lookupTables[69] = new short[]{ -1, 183 };
        lookupTables[70] = new short[]{ 14, 15, 203, 256, 207, 256, 213, 219, 252, 253, 254, 219, 264, 267, 282, 283, 394, 219, 395, 219, 545, 546, 566, 219, 584, 585, 587, 588, 592, 593, 649, 219, 689, 219, 742, 219, 941, 942, -1, 543 };
        lookupTables[71] = new short[]{ 199, 200, 240, 241, 249, 250, 278, 279, -1, 197 };
        lookupTables[72] = new short[]{ -1, 191 };
        lookupTables[73] = new short[]{ -1, 237 };
        lookupTables[74] = new short[]{ -1, 193 };
        lookupTables[75] = new short[]{ 195, 196, 198, 199, 239, 240, 248, 249, 277, 278, -1, 251 };
        lookupTables[76] = new short[]{ -1, 281 };
        lookupTables[77] = new short[]{ 194, 275, 201, 202, 232, 233, 235, 236, 238, 243, 242, 243, 247, 202, 271, 272, 273, 274, 276, 280, 312, 314, 348, 351, 367, 280, 374, 275, 394, 395, 417, 280, 479, 480, 515, 280, 644, 280, 659, 202, 699, 202, 704, 280, 808, 280, -1, 386 };
        lookupTables[78] = new short[]{ 208, 209, -1, 205 };
        lookupTables[79] = new short[]{ 207, 208, -1, 204 };
        lookupTables[80] = new short[]{ -1, 212 };
        lookupTables[81] = new short[]{ -1, 210 };
        lookupTables[82] = new short[]{ 21, 192, 24, 192, 34, 192, 180, 192, 203, 260, 207, 260, 213, 220, 221, 222, 254, 220, 264, 265, 302, 192, 307, 192, 326, 192, 394, 220, 395, 220, 413, 192, 425, 192, 455, 192, 461, 192, 485, 192, 526, 192, 529, 192, 533, 192, 550, 192, 566, 220, 601, 192, 604, 192, 606, 192, 627, 192, 632, 192, 649, 220, 689, 220, 723, 192, 742, 220, 831, 192, 837, 192, 840, 192, 844, 192, 850, 192, 852, 192, 885, 192, -1, 340 };
        lookupTables[83] = new short[]{ 891, 892, -1, 32 };
        lookupTables[84] = new short[]{ 67, 68, 777, 778, 787, 788, 792, 793, -1, 799 };
        lookupTables[85] = new short[]{ 778, 779, 780, 781, 785, 786, 788, 789, 790, 791, 809, 810, -1, 79 };
        lookupTables[86] = new short[]{ -1, 106 };
        lookupTables[87] = new short[]{ -1, 105 };
        lookupTables[88] = new short[]{ -1, 851 };
        lookupTables[89] = new short[]{ -1, 848 };
        lookupTables[90] = new short[]{ 848, 849, 855, 856, -1, 846 };
        lookupTables[91] = new short[]{ -1, 820 };
        lookupTables[92] = new short[]{ -1, 104 };
        lookupTables[93] = new short[]{ -1, 103 };
        lookupTables[94] = new short[]{ -1, 102 };
        lookupTables[95] = new short[]{ -1, 101 };
        lookupTables[96] = new short[]{ -1, 100 };
        lookupTables[97] = new short[]{ -1, 99 };
        lookupTables[98] = new short[]{ -1, 98 };
        lookupTables[99] = new short[]{ 29, 97, 32, 97, 74, 97, 778, 97, 780, 97, 785, 97, 788, 97, 790, 97, 809, 97, 891, 97, -1, 61 };
        lookupTables[100] = new short[]{ 72, 73, -1, 70 };
        lookupTables[101] = new short[]{ -1, 96 };
        lookupTables[102] = new short[]{ -1, 94 };
        lookupTables[103] = new short[]{ -1, 107 };
        lookupTables[104] = new short[]{ -1, 95 };
        lookupTables[105] = new short[]{ -1, 784 };
        lookupTables[106] = new short[]{ 871, 872, -1, 884 };
        lookupTables[107] = new short[]{ -1, 881 };
        lookupTables[108] = new short[]{ -1, 871 };
        lookupTables[109] = new short[]{ 324, 325, 877, 878, 888, 889, 897, 898, -1, 321 };
        lookupTables[110] = new short[]{ 879, 880, -1, 876 };
        lookupTables[111] = new short[]{ 34, 35, 783, 887, 843, 855, 844, 845, 850, 854, 852, 853, 885, 886, -1, 76 };
        lookupTables[112] = new short[]{ 85, 86, 633, 634, 678, 679, -1, 38 };
        lookupTables[113] = new short[]{ 42, 43, -1, 40 };
        lookupTables[114] = new short[]{ 41, 42, -1, 39 };
        lookupTables[115] = new short[]{ -1, 72 };
        lookupTables[116] = new short[]{ -1, 74 };
        lookupTables[117] = new short[]{ -1, 891 };
        lookupTables[118] = new short[]{ -1, 894 };
        lookupTables[119] = new short[]{ 860, 861, 862, 863, -1, 822 };
        lookupTables[120] = new short[]{ 828, 829, -1, 823 };
        lookupTables[121] = new short[]{ -1, 828 };
        lookupTables[122] = new short[]{ 838, 839, -1, 833 };
        lookupTables[123] = new short[]{ 837, 838, -1, 832 };
        lookupTables[124] = new short[]{ 46, 49, 50, 49, 54, 49, 59, 60, 63, 64, 65, 66, 319, 320, 323, 324, 329, 330, 369, 371, 383, 384, 402, 403, 415, 371, 420, 371, 430, 371, 448, 371, 453, 371, 556, 49, 783, 888, 795, 796, 801, 802, 805, 806, 811, 812, 843, 858, 864, 865, 866, 867, 873, 874, 875, 877, 879, 877, 882, 883, 893, 897, 902, 903, 904, 905, 906, 907, 908, 909, 910, 911, 912, 913, 914, 915, 916, 917, 918, 919, 920, 921, 922, 923, -1, 92 };
        lookupTables[125] = new short[]{ -1, 58 };
        lookupTables[126] = new short[]{ 129, 134, 136, 134, 140, 134, 513, 134, 612, 134, -1, 57 };
        lookupTables[127] = new short[]{ -1, 62 };
        lookupTables[128] = new short[]{ 146, 147, -1, 144 };
        lookupTables[129] = new short[]{ 145, 146, -1, 143 };
        lookupTables[130] = new short[]{ 151, 152, -1, 149 };
        lookupTables[131] = new short[]{ 150, 151, -1, 148 };
        lookupTables[132] = new short[]{ 156, 157, -1, 154 };
        lookupTables[133] = new short[]{ 155, 156, -1, 153 };
        lookupTables[134] = new short[]{ 161, 162, -1, 159 };
        lookupTables[135] = new short[]{ 160, 161, -1, 158 };
        lookupTables[136] = new short[]{ 166, 167, -1, 164 };
        lookupTables[137] = new short[]{ 165, 166, -1, 163 };
        lookupTables[138] = new short[]{ -1, 170 };
        lookupTables[139] = new short[]{ 170, 171, -1, 169 };
        lookupTables[140] = new short[]{ 172, 173, 504, 505, -1, 168 };
        lookupTables[141] = new short[]{ -1, 175 };
        lookupTables[142] = new short[]{ 176, 177, 498, 499, 500, 501, 502, 503, -1, 174 };
        lookupTables[143] = new short[]{ -1, 179 };
        lookupTables[144] = new short[]{ -1, 178 };
        lookupTables[145] = new short[]{ -1, 286 };
        lookupTables[146] = new short[]{ 286, 287, -1, 285 };
        lookupTables[147] = new short[]{ 288, 289, 494, 495, 496, 497, -1, 284 };
        lookupTables[148] = new short[]{ -1, 292 };
        lookupTables[149] = new short[]{ 292, 293, -1, 291 };
        lookupTables[150] = new short[]{ 294, 295, 492, 493, -1, 290 };
        lookupTables[151] = new short[]{ -1, 298 };
        lookupTables[152] = new short[]{ 298, 299, -1, 297 };
        lookupTables[153] = new short[]{ 300, 301, 305, 306, 332, 333, 334, 335, 336, 337, 338, 339, 488, 489, 490, 491, -1, 296 };
        lookupTables[154] = new short[]{ 486, 487, -1, 304 };
        lookupTables[155] = new short[]{ 310, 311, 327, 328, 343, 344, 354, 355, 358, 359, 360, 361, -1, 309 };
        lookupTables[156] = new short[]{ -1, 363 };
        lookupTables[157] = new short[]{ 363, 364, -1, 362 };
        lookupTables[158] = new short[]{ -1, 310 };
        lookupTables[159] = new short[]{ -1, 313 };
        lookupTables[160] = new short[]{ 386, 387, -1, 315 };
        lookupTables[161] = new short[]{ 307, 308, 326, 327, -1, 360 };
        lookupTables[162] = new short[]{ -1, 405 };
        lookupTables[163] = new short[]{ 423, 424, -1, 418 };
        lookupTables[164] = new short[]{ -1, 432 };
        lookupTables[165] = new short[]{ 432, 433, 445, 446, -1, 428 };
        lookupTables[166] = new short[]{ 415, 416, 420, 421, 430, 431, 448, 449, 453, 454, -1, 370 };
        lookupTables[167] = new short[]{ -1, 399 };
        lookupTables[168] = new short[]{ 399, 400, 464, 465, -1, 397 };
        lookupTables[169] = new short[]{ 380, 381, 476, 477, -1, 317 };
        lookupTables[170] = new short[]{ 367, 368, 374, 375, 376, 377, 388, 389, 390, 391, 392, 393, 396, 462, 464, 467, 470, 471, 479, 483, 480, 481, 515, 368, 717, 718, 808, 368, -1, 318 };
        lookupTables[171] = new short[]{ -1, 382 };
    }
}
