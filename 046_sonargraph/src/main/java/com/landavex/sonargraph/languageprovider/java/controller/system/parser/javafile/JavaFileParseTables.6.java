package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.lalr.LalrParser;
import com.landavex.javapg.runtime.tree.Node;

// Static parse-table data used by the Java file parser.
public class JavaFileParseTables extends LalrParser
{
   /**
    * Indexed 0 to 178 once filled, one row per index. Being static, it is one copy shared by every
    * parser instance. Rows are short arrays, so each key and target must fit in -32768..32767. The
    * largest value here is 1029.
    */
   private static short[][]          ruleTable;

   /**
    * Static like the rule table, so one copy serves every instance. Being short[], each entry has
    * the same -32768..32767 limit.
    */
   private static short[]            packedParseTable;

   /**
    * Static, so the same array is seen by every parser instance.
    */
   private static Node[]             nodes;

   // Each row holds (key, target) pairs, closed by -1 and the default target.
   private static void initTables()
   {
      // The size must be the highest row index plus one (178 + 1 = 179). Adding a row past 178
      // without raising it throws ArrayIndexOutOfBoundsException. Any index left unassigned stays
      // null.
      short[][] tables = new short[179][];

      {
         // A row of just -1 and a value has no keys. Every key falls through to the default, so
         // here every key yields 1.
         tables[0] = new short[]{-1, 1};
      }
      {
         // Worked lookup: key 3 gives 4, key 1019 gives 1020, and a key not listed, such as 7,
         // gives the default 1021. In every row the keys ascend and none repeats, and this
         // ordering is kept throughout the data.
         tables[1] = new short[]{2, 1018, 3, 4, 5, 6, 1019, 1020, -1, 1021};
      }
      {
         tables[2] = new short[]{-1, 2};
      }
      {
         // The smallest keyed row: key 2 gives 3, anything else gives 1019.
         tables[3] = new short[]{2, 3, -1, 1019};
      }
      {
         tables[4] = new short[]{1003, 1004, -1, 1002};
      }
      {
         tables[5] = new short[]{-1, 1003};
      }
      {
         tables[6] = new short[]{327, 489, 1005, 1012, 1006, 1007, 1023, 1024, 1026, 1027, -1, 127};
      }
      {
         // Pairs do not follow line breaks. This row has 25 numbers on its first line, so key 961
         // sits at the line end and its target 962 opens the next line. Count from the row start
         // when inserting or removing pairs.
         tables[7] = new short[]{18, 19, 540, 541, 542, 543, 560, 561, 642, 643, 690, 691, 695, 696, 785, 786, 789, 790, 791, 792, 795, 796, 957, 958, 961,
                     962, 963, 964, 967, 968, 973, 974, 975, 976, 979, 980, 983, 984, 985, 986, 989, 990, -1, 17};
      }
      {
         tables[8] = new short[]{565, 566, -1, 563};
      }
      {
         tables[9] = new short[]{-1, 5};
      }
      {
         tables[10] = new short[]{-1, 7};
      }
      {
         tables[11] = new short[]{-1, 551};
      }
      {
         // Several keys may share one target (29, 32, 74 and 916 all give 78), so a target does
         // not identify a single key.
         tables[12] = new short[]{29, 78, 32, 78, 34, 955, 74, 78, 621, 638, 624, 638, 626, 638, 652, 685, 916, 78, -1, 731};
      }
      {
         // The sentinel -1 only appears as the second-to-last element. A real key of -1 would be
         // indistinguishable from the end marker.
         tables[13] = new short[]{21, 652, 24, 652, 29, 34, 32, 34, 74, 34, 428, 440, 449, 450, 474, 480, 570, 480, 621, 626, 624, 626, 647, 652, 745, 652,
                     805, 910, 856, 865, 862, 865, 868, 869, 875, 877, 916, 34, -1, 9};
      }
      {
         tables[14] = new short[]{109, 110, -1, 80};
      }
      {
         tables[15] = new short[]{545, 782, 548, 782, 780, 782, -1, 109};
      }
      {
         tables[16] = new short[]{-1, 780};
      }
      {
         tables[17] = new short[]{-1, 552};
      }
      {
         tables[18] = new short[]{780, 781, -1, 779};
      }
      {
         tables[19] = new short[]{0, 1000, 2, 1000, 3, 1000, 5, 1000, 9, 995, 545, 777, 548, 777, 552, 751, 1019, 1000, -1, 90};
      }
      {
         tables[20] = new short[]{643, 644, -1, 749};
      }
      {
         tables[21] = new short[]{24, 25, 647, 648, 745, 746, -1, 22};
      }
      {
         tables[22] = new short[]{-1, 646};
      }
      {
         tables[23] = new short[]{736, 737, -1, 734};
      }
      {
         tables[24] = new short[]{735, 736, -1, 733};
      }
      {
         tables[25] = new short[]{743, 744, -1, 738};
      }
      {
         // Key 0 maps to 1029, the largest value in any row, still well within short range. This
         // row's pairs also continue across three line breaks.
         tables[26] = new short[]{0, 1029, 2, 124, 3, 124, 5, 124, 21, 124, 24, 124, 29, 124, 32, 124, 74, 124, 109, 124, 129, 135, 136, 135, 140, 135, 193,
                     194, 195, 201, 202, 201, 204, 201, 234, 235, 236, 201, 238, 201, 282, 283, 286, 287, 428, 124, 449, 124, 474, 124, 532, 135, 545, 124,
                     548, 124, 570, 124, 621, 124, 624, 124, 632, 135, 645, 743, 647, 124, 735, 743, 743, 743, 745, 124, 780, 124, 805, 124, 856, 124, 862,
                     124, 868, 124, 875, 124, 916, 124, 1019, 124, -1, 266};
      }
      {
         tables[27] = new short[]{-1, 130};
      }
      {
         tables[28] = new short[]{127, 128, -1, 536};
      }
      {
         tables[29] = new short[]{0, 1022, 222, 277, 226, 277, 232, 242, 266, 267, 275, 242, 317, 242, 409, 242, 410, 242, 456, 460, 458, 460, 478, 460,
                     504, 242, 586, 242, 596, 610, 600, 610, 670, 242, 710, 242, 764, 242, 1029, 267, -1, 265};
      }
      {
         tables[30] = new short[]{-1, 133};
      }
      {
         tables[31] = new short[]{529, 530, -1, 527};
      }
      {
         tables[32] = new short[]{528, 529, -1, 526};
      }
      {
         tables[33] = new short[]{136, 137, 140, 141, 532, 533, 632, 633, -1, 132};
      }
      {
         tables[34] = new short[]{141, 142, -1, 138};
      }
      {
         tables[35] = new short[]{0, 999, 2, 999, 3, 999, 5, 999, 9, 994, 545, 776, 548, 776, 552, 617, 1019, 999, -1, 89};
      }
      {
         tables[36] = new short[]{-1, 620};
      }
      {
         tables[37] = new short[]{624, 625, -1, 622};
      }
      {
         tables[38] = new short[]{-1, 624};
      }
      {
         tables[39] = new short[]{626, 627, -1, 750};
      }
      {
         tables[40] = new short[]{0, 997, 2, 997, 3, 997, 5, 997, 9, 10, 545, 774, 548, 774, 552, 615, 1019, 997, -1, 87};
      }
      {
         tables[41] = new short[]{0, 1001, 2, 1001, 3, 1001, 5, 1001, 9, 996, 545, 778, 548, 778, 552, 752, 1019, 1001, -1, 91};
      }
      {
         tables[42] = new short[]{0, 998, 2, 998, 3, 998, 5, 998, 9, 993, 545, 775, 548, 775, 552, 616, 1019, 998, -1, 88};
      }
      {
         // As in row 7, the first line ends on key 739, and its target 742 is the first number of
         // the next line.
         tables[43] = new short[]{13, 970, 15, 960, 17, 956, 19, 20, 481, 482, 486, 487, 500, 501, 502, 503, 689, 693, 691, 692, 694, 698, 696, 697, 739,
                     742, 740, 741, 958, 959, 962, 966, 964, 965, 968, 969, 972, 982, 974, 978, 976, 977, 980, 981, 984, 988, 986, 987, 990, 991, -1, 992};
      }
      {
         tables[44] = new short[]{-1, 24};
      }
      {
         tables[45] = new short[]{-1, 651};
      }
      {
         tables[46] = new short[]{12, 13, 538, 539, 545, 764, 548, 764, 552, 586, 652, 670, 687, 688, -1, 710};
      }
      {
         tables[47] = new short[]{601, 602, -1, 598};
      }
      {
         tables[48] = new short[]{600, 601, -1, 597};
      }
      {
         tables[49] = new short[]{608, 609, 613, 614, -1, 606};
      }
      {
         // The longest row. Every row, whatever its length, has an even element count because each
         // key has exactly one target and the -1 sentinel has its default.
         tables[50] = new short[]{21, 650, 24, 650, 27, 28, 384, 387, 430, 387, 435, 387, 445, 387, 467, 387, 472, 387, 556, 567, 557, 558, 590, 594, 591,
                     592, 647, 650, 658, 662, 659, 660, 664, 669, 665, 668, 666, 667, 674, 678, 675, 676, 681, 684, 682, 683, 704, 708, 705, 706, 714, 718,
                     715, 716, 721, 724, 722, 723, 725, 730, 726, 729, 727, 728, 745, 650, 756, 760, 757, 758, 768, 772, 769, 770, 821, 822, 844, 887, 845, 846,
                     849, 850, 851, 852, 860, 861, 884, 885, -1, 108};
      }
      {
         tables[51] = new short[]{32, 33, 74, 75, -1, 30};
      }
      {
         tables[52] = new short[]{539, 788, 541, 784, 543, 544, 786, 787, 790, 794, 792, 793, 796, 797, -1, 798};
      }
      {
         tables[53] = new short[]{548, 549, -1, 546};
      }
      {
         tables[54] = new short[]{-1, 548};
      }
      {
         tables[55] = new short[]{628, 636, 753, 762, -1, 578};
      }
      {
         tables[56] = new short[]{583, 584, -1, 581};
      }
      {
         tables[57] = new short[]{582, 583, -1, 580};
      }
      {
         tables[58] = new short[]{50, 51, 54, 55, 576, 577, -1, 47};
      }
      {
         tables[59] = new short[]{412, 413, 484, 485, -1, 48};
      }
      {
         tables[60] = new short[]{55, 56, -1, 52};
      }
      {
         tables[61] = new short[]{588, 589, 656, 657, 664, 665, 672, 673, 680, 681, 687, 694, 688, 689, 702, 703, 712, 713, 720, 721, 725, 726, 754, 755,
                     766, 767, -1, 555};
      }
      {
         tables[62] = new short[]{475, 476, 571, 572, -1, 470};
      }
      {
         tables[63] = new short[]{474, 475, 570, 571, -1, 469};
      }
      {
         tables[64] = new short[]{-1, 458};
      }
      {
         tables[65] = new short[]{458, 459, 478, 479, -1, 457};
      }
      {
         tables[66] = new short[]{590, 591, 658, 659, 665, 666, 674, 675, 681, 682, 704, 705, 714, 715, 721, 722, 726, 727, 756, 757, 768, 769, -1, 557};
      }
      {
         // Key 656 and key 702 both give 45, which is also the target of key 44. Repeated targets
         // within a row are normal here.
         tables[67] = new short[]{44, 45, 555, 556, 589, 590, 656, 45, 657, 658, 673, 674, 702, 45, 703, 704, 713, 714, 755, 756, 767, 768, -1, 575};
      }
      {
         tables[68] = new short[]{275, 276, 317, 318, 504, 505, 586, 587, 670, 671, 710, 711, 764, 765, -1, 233};
      }
      {
         tables[69] = new short[]{202, 203, 204, 205, 236, 237, 238, 239, -1, 196};
      }
      {
         tables[70] = new short[]{409, 483, 410, 411, -1, 234};
      }
      {
         tables[71] = new short[]{21, 699, 24, 699, 29, 81, 32, 81, 34, 37, 74, 81, 179, 181, 183, 181, 187, 181, 190, 191, 428, 477, 440, 455, 474, 477,
                     480, 455, 545, 753, 548, 753, 552, 553, 570, 477, 621, 628, 624, 628, 626, 628, 647, 699, 652, 653, 745, 699, 805, 81, 856, 867, 862,
                     867, 865, 866, 868, 81, 869, 37, 875, 37, 877, 37, 910, 37, 916, 81, -1, 388};
      }
      {
         tables[72] = new short[]{205, 206, -1, 197};
      }
      {
         tables[73] = new short[]{-1, 193};
      }
      {
         tables[74] = new short[]{14, 15, 222, 282, 226, 282, 232, 240, 273, 274, 275, 240, 297, 298, 317, 240, 409, 240, 410, 240, 504, 240, 564, 565,
                     586, 240, 604, 605, 607, 608, 612, 613, 670, 240, 710, 240, 764, 240, 971, 972, -1, 562};
      }
      {
         tables[75] = new short[]{218, 219, 261, 262, 270, 271, 293, 294, -1, 216};
      }
      {
         tables[76] = new short[]{-1, 210};
      }
      {
         tables[77] = new short[]{-1, 258};
      }
      {
         tables[78] = new short[]{-1, 212};
      }
      {
         tables[79] = new short[]{214, 215, 217, 218, 260, 261, 269, 270, 292, 293, -1, 272};
      }
      {
         tables[80] = new short[]{-1, 296};
      }
      {
         tables[81] = new short[]{213, 290, 220, 221, 253, 254, 256, 257, 259, 264, 263, 264, 268, 221, 291, 295, 327, 329, 363, 366, 382, 295, 389, 290,
                     409, 410, 432, 295, 498, 499, 534, 295, 664, 295, 680, 221, 720, 221, 725, 295, 833, 295, -1, 401};
      }
      {
         tables[82] = new short[]{227, 228, -1, 224};
      }
      {
         tables[83] = new short[]{226, 227, -1, 223};
      }
      {
         tables[84] = new short[]{278, 279, -1, 231};
      }
      {
         tables[85] = new short[]{-1, 229};
      }
      {
         // Many keys share target 211 while a few differ. Only the listed keys override the
         // default 355; any key missing from the list gets 355 rather than 211.
         tables[86] = new short[]{21, 211, 24, 211, 34, 211, 179, 211, 183, 211, 187, 211, 190, 211, 222, 286, 226, 286, 232, 241, 242, 243, 275, 241, 277,
                     280, 317, 241, 322, 211, 341, 211, 409, 241, 410, 241, 428, 211, 440, 211, 474, 211, 480, 211, 504, 241, 545, 211, 548, 211, 552, 211,
                     570, 211, 586, 241, 621, 211, 624, 211, 626, 211, 647, 211, 652, 211, 670, 241, 710, 241, 745, 211, 764, 241, 856, 211, 862, 211, 865,
                     211, 869, 211, 875, 211, 877, 211, 910, 211, -1, 355};
      }
      {
         tables[87] = new short[]{916, 917, -1, 32};
      }
      {
         tables[88] = new short[]{67, 68, 799, 800, 809, 810, 814, 815, -1, 821};
      }
      {
         tables[89] = new short[]{800, 801, 802, 803, 807, 808, 810, 811, 812, 813, 834, 835, -1, 79};
      }
      {
         tables[90] = new short[]{-1, 106};
      }
      {
         tables[91] = new short[]{-1, 105};
      }
      {
         tables[92] = new short[]{-1, 876};
      }
      {
         tables[93] = new short[]{-1, 873};
      }
      {
         tables[94] = new short[]{873, 874, 880, 881, -1, 871};
      }
      {
         tables[95] = new short[]{-1, 845};
      }
      {
         tables[96] = new short[]{-1, 104};
      }
      {
         tables[97] = new short[]{-1, 103};
      }
      {
         tables[98] = new short[]{-1, 102};
      }
      {
         tables[99] = new short[]{-1, 101};
      }
      {
         tables[100] = new short[]{-1, 100};
      }
      {
         tables[101] = new short[]{-1, 99};
      }
      {
         tables[102] = new short[]{-1, 98};
      }
      {
         tables[103] = new short[]{29, 97, 32, 97, 74, 97, 800, 97, 802, 97, 807, 97, 810, 97, 812, 97, 834, 97, 916, 97, -1, 61};
      }
      {
         tables[104] = new short[]{72, 73, -1, 70};
      }
      {
         tables[105] = new short[]{-1, 96};
      }
      {
         tables[106] = new short[]{-1, 94};
      }
      {
         tables[107] = new short[]{-1, 107};
      }
      {
         tables[108] = new short[]{-1, 95};
      }
      {
         tables[109] = new short[]{-1, 806};
      }
      {
         tables[110] = new short[]{896, 897, -1, 909};
      }
      {
         tables[111] = new short[]{-1, 906};
      }
      {
         tables[112] = new short[]{-1, 896};
      }
      {
         tables[113] = new short[]{339, 340, 902, 903, 913, 914, -1, 336};
      }
      {
         tables[114] = new short[]{904, 905, -1, 901};
      }
      {
         tables[115] = new short[]{34, 35, 805, 912, 868, 880, 869, 870, 875, 879, 877, 878, 910, 911, -1, 76};
      }
      {
         tables[116] = new short[]{85, 86, 653, 654, 699, 700, -1, 38};
      }
      {
         tables[117] = new short[]{42, 43, -1, 40};
      }
      {
         tables[118] = new short[]{41, 42, -1, 39};
      }
      {
         tables[119] = new short[]{-1, 72};
      }
      {
         tables[120] = new short[]{-1, 74};
      }
      {
         tables[121] = new short[]{-1, 916};
      }
      {
         tables[122] = new short[]{-1, 919};
      }
      {
         tables[123] = new short[]{-1, 924};
      }
      {
         tables[124] = new short[]{924, 925, -1, 923};
      }
      {
         tables[125] = new short[]{885, 886, 887, 888, -1, 847};
      }
      {
         tables[126] = new short[]{853, 854, -1, 848};
      }
      {
         tables[127] = new short[]{-1, 853};
      }
      {
         tables[128] = new short[]{863, 864, -1, 858};
      }
      {
         tables[129] = new short[]{862, 863, -1, 857};
      }
      {
         // The default 92 applies to every key not in this list, including values below the first
         // key 46.
         tables[130] = new short[]{46, 49, 50, 49, 54, 49, 59, 60, 63, 64, 65, 66, 334, 335, 338, 339, 344, 345, 384, 386, 398, 399, 417, 418, 430, 386,
                     435, 386, 445, 386, 467, 386, 472, 386, 576, 49, 805, 913, 817, 818, 823, 824, 827, 828, 830, 831, 836, 837, 868, 883, 889, 890, 891,
                     892, 898, 899, 900, 902, 904, 902, 907, 908, 918, 922, 926, 927, 932, 933, 934, 935, 936, 937, 938, 939, 940, 941, 942, 943, 944, 945,
                     946, 947, 948, 949, 950, 951, 952, 953, -1, 92};
      }
      {
         tables[131] = new short[]{-1, 58};
      }
      {
         tables[132] = new short[]{129, 134, 136, 134, 140, 134, 532, 134, 632, 134, -1, 57};
      }
      {
         tables[133] = new short[]{-1, 62};
      }
      {
         tables[134] = new short[]{146, 147, -1, 144};
      }
      {
         tables[135] = new short[]{145, 146, -1, 143};
      }
      {
         tables[136] = new short[]{151, 152, -1, 149};
      }
      {
         tables[137] = new short[]{150, 151, -1, 148};
      }
      {
         tables[138] = new short[]{156, 157, -1, 154};
      }
      {
         tables[139] = new short[]{155, 156, -1, 153};
      }
      {
         tables[140] = new short[]{161, 162, -1, 159};
      }
      {
         tables[141] = new short[]{160, 161, -1, 158};
      }
      {
         tables[142] = new short[]{166, 167, -1, 164};
      }
      {
         tables[143] = new short[]{165, 166, -1, 163};
      }
      {
         tables[144] = new short[]{-1, 170};
      }
      {
         tables[145] = new short[]{170, 171, -1, 169};
      }
      {
         tables[146] = new short[]{172, 173, 523, 524, -1, 168};
      }
      {
         tables[147] = new short[]{-1, 175};
      }
      {
         tables[148] = new short[]{176, 177, 517, 518, 519, 520, 521, 522, -1, 174};
      }
      {
         tables[149] = new short[]{183, 184, 187, 188, -1, 180};
      }
      {
         tables[150] = new short[]{188, 189, -1, 185};
      }
      {
         tables[151] = new short[]{-1, 178};
      }
      {
         tables[152] = new short[]{-1, 301};
      }
      {
         tables[153] = new short[]{301, 302, -1, 300};
      }
      {
         tables[154] = new short[]{303, 304, 513, 514, 515, 516, -1, 299};
      }
      {
         tables[155] = new short[]{-1, 307};
      }
      {
         tables[156] = new short[]{307, 308, -1, 306};
      }
      {
         tables[157] = new short[]{309, 310, 511, 512, -1, 305};
      }
      {
         tables[158] = new short[]{-1, 313};
      }
      {
         tables[159] = new short[]{313, 314, -1, 312};
      }
      {
         tables[160] = new short[]{315, 316, 320, 321, 347, 348, 349, 350, 351, 352, 353, 354, 507, 508, 509, 510, -1, 311};
      }
      {
         tables[161] = new short[]{505, 506, -1, 319};
      }
      {
         tables[162] = new short[]{325, 326, 342, 343, 358, 359, 369, 370, 373, 374, 375, 376, -1, 324};
      }
      {
         tables[163] = new short[]{-1, 378};
      }
      {
         tables[164] = new short[]{378, 379, -1, 377};
      }
      {
         tables[165] = new short[]{-1, 325};
      }
      {
         tables[166] = new short[]{-1, 328};
      }
      {
         tables[167] = new short[]{401, 402, -1, 330};
      }
      {
         tables[168] = new short[]{322, 323, 341, 342, -1, 375};
      }
      {
         tables[169] = new short[]{-1, 420};
      }
      {
         tables[170] = new short[]{438, 439, -1, 433};
      }
      {
         tables[171] = new short[]{-1, 447};
      }
      {
         tables[172] = new short[]{447, 448, 464, 465, -1, 443};
      }
      {
         tables[173] = new short[]{430, 431, 435, 436, 445, 446, 467, 468, 472, 473, -1, 385};
      }
      {
         tables[174] = new short[]{-1, 414};
      }
      {
         tables[175] = new short[]{414, 415, 483, 484, -1, 412};
      }
      {
         tables[176] = new short[]{395, 396, 495, 496, -1, 332};
      }
      {
         // Keys 498 and 499 are adjacent yet map to different targets (502 and 500). Targets need
         // not follow key order.
         tables[177] = new short[]{382, 383, 389, 390, 391, 392, 403, 404, 405, 406, 407, 408, 411, 481, 483, 486, 489, 490, 498, 502, 499, 500, 534, 383,
                     739, 740, 833, 383, -1, 333};
      }
      {
         tables[178] = new short[]{-1, 397};
      }
      // The field is assigned only after all 179 rows are built, so this method never leaves
      // ruleTable pointing at a partly filled array. A repeated call builds a fresh array and
      // replaces the previous one rather than modifying it.
      ruleTable = tables;
   }
}
