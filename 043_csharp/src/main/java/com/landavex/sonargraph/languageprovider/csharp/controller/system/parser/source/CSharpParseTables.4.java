package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.javapg.runtime.lalr.AbstractLalrParser;

/**
 * Parse table data for the C# source parser, built on AbstractLalrParser. Nothing here parses; it
 * only fills rows of the static table held in actionTable.
 */
public class CSharpParseTables extends AbstractLalrParser
{
    /**
     * This field is static, so one table is shared by every instance. fillParseTable only writes
     * rows 800 to 1306, so the field must already hold an array of at least 1307 rows before it
     * runs. If the field is still null, the first store throws NullPointerException. If the array
     * is shorter, ArrayIndexOutOfBoundsException is thrown at the first row past its end.
     */
    private static short[][] actionTable;

    // Fills rows 800 to 1306 of the parse table.
    private static void fillParseTable()
    {
        // Every row is a flat list of value pairs and always ends with a pair whose first value is
        // -1. The value after that -1 is 0 in some rows and negative in others, as in rows 836 and
        // 848. Rows range from 2 to 52 values, so that closing -1 pair is the only end marker a
        // row has.
        actionTable[800] = new short[] {149, 17526, 160, 17623, 163, 17613, -1, 0};
        actionTable[801] = new short[] {163, 17603, -1, 0};
        // Within every row, the first values of the pairs rise strictly, here 2, 3, 4, 17 and on
        // to 107, 164, and none repeats. Keep that order and uniqueness when a pair is added or
        // changed.
        actionTable[802] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17609, -1, 0};
        actionTable[803] = new short[] {164, 17605, -1, 0};
        actionTable[804] = new short[] {87, 17261, 159, 17608, -1, 0};
        actionTable[805] = new short[] {159, 17607, -1, 0};
        actionTable[806] = new short[] {87, 17261, 159, 17612, -1, 0};
        actionTable[807] = new short[] {159, 17611, -1, 0};
        actionTable[808] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17619, -1, 0};
        actionTable[809] = new short[] {164, 17615, -1, 0};
        actionTable[810] = new short[] {87, 17261, 159, 17618, -1, 0};
        actionTable[811] = new short[] {159, 17617, -1, 0};
        actionTable[812] = new short[] {87, 17261, 159, 17622, -1, 0};
        actionTable[813] = new short[] {159, 17621, -1, 0};
        actionTable[814] = new short[] {161, 17625, -1, 0};
        actionTable[815] = new short[] {107, 17627, -1, 0};
        actionTable[816] = new short[] {13, 17629, -1, 0};
        actionTable[817] = new short[] {160, 17630, -1, 0};
        actionTable[818] = new short[] {161, 17632, -1, 0};
        actionTable[819] = new short[] {2, 17635, 10, 16601, 127, 16600, 148, 16599, -1, 0};
        actionTable[820] = new short[] {159, 17636, -1, 0};
        actionTable[821] = new short[] {2, 17638, 10, 16601, 52, 17663, 127, 16600, 148, 16599, -1, 0};
        actionTable[822] = new short[] {149, 17526, 160, 17660, 163, 17650, -1, 0};
        actionTable[823] = new short[] {163, 17640, -1, 0};
        actionTable[824] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17646, -1, 0};
        actionTable[825] = new short[] {164, 17642, -1, 0};
        actionTable[826] = new short[] {87, 17261, 159, 17645, -1, 0};
        actionTable[827] = new short[] {159, 17644, -1, 0};
        actionTable[828] = new short[] {87, 17261, 159, 17649, -1, 0};
        actionTable[829] = new short[] {159, 17648, -1, 0};
        actionTable[830] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17656, -1, 0};
        actionTable[831] = new short[] {164, 17652, -1, 0};
        actionTable[832] = new short[] {87, 17261, 159, 17655, -1, 0};
        actionTable[833] = new short[] {159, 17654, -1, 0};
        actionTable[834] = new short[] {87, 17261, 159, 17659, -1, 0};
        actionTable[835] = new short[] {159, 17658, -1, 0};
        // A row may hold nothing but the closing -1 pair, giving a length of 2, as here and in
        // rows 838, 843 and 1303 to 1306.
        actionTable[836] = new short[] {-1, -32385};
        actionTable[837] = new short[] {161, 17662, -1, 0};
        actionTable[838] = new short[] {-1, -32384};
        actionTable[839] = new short[] {107, 17664, -1, 0};
        actionTable[840] = new short[] {13, 17666, -1, 0};
        actionTable[841] = new short[] {160, 17667, -1, 0};
        actionTable[842] = new short[] {161, 17669, -1, 0};
        actionTable[843] = new short[] {-1, -32383};
        actionTable[844] = new short[] {2, 17672, 10, 16601, 127, 16600, 148, 16599, -1, 0};
        actionTable[845] = new short[] {159, 17673, -1, 0};
        actionTable[846] = new short[] {-1, -32382};
        actionTable[847] = new short[] {-1, -32381};
        // A row can carry both ordinary pairs and a nonzero value after -1. Here 159 is paired
        // with 17676, and -32380 follows the -1.
        actionTable[848] = new short[] {159, 17676, -1, -32380};
        actionTable[849] = new short[] {-1, -32407};
        actionTable[850] = new short[] {162, 17679, -1, -32379};
        actionTable[851] = new short[] {159, 17682, -1, -32380};
        actionTable[852] = new short[] {159, 17684, -1, -32378};
        actionTable[853] = new short[] {-1, -32380};
        // The pair starting with 107 is paired with 17185 here and in many other rows, including
        // 802, 877 and 886. Because each row is its own array, that shared value must be edited
        // row by row if it ever changes.
        actionTable[854] = new short[] {2, 17698, 29, 17696, 38, 17697, 107, 17185, -1, 0};
        actionTable[855] = new short[] {150, 17687, -1, 0};
        actionTable[856] = new short[] {-1, -32377};
        actionTable[857] = new short[] {162, 17690, -1, -32376};
        actionTable[858] = new short[] {-1, -32375};
        actionTable[859] = new short[] {-1, -32374};
        actionTable[860] = new short[] {29, 17696, 38, 17697, 107, 17185, -1, 0};
        actionTable[861] = new short[] {2, 17695, -1, 0};
        actionTable[862] = new short[] {-1, -32373};
        actionTable[863] = new short[] {-1, -32372};
        actionTable[864] = new short[] {-1, -32371};
        actionTable[865] = new short[] {2, 17700, -1, 0};
        actionTable[866] = new short[] {-1, -32370};
        actionTable[867] = new short[] {159, 17704, -1, -32380};
        actionTable[868] = new short[] {159, 17706, -1, -32378};
        actionTable[869] = new short[] {159, 17709, -1, -32378};
        actionTable[870] = new short[] {159, 17711, -1, -32369};
        actionTable[871] = new short[] {-1, -32378};
        actionTable[872] = new short[] {2, 17713, -1, 0};
        actionTable[873] = new short[] {115, 17733, 160, 17717, -1, 0};
        actionTable[874] = new short[] {160, 17717, -1, 0};
        actionTable[875] = new short[] {159, 17716, -1, -32368};
        actionTable[876] = new short[] {-1, -32367};
        actionTable[877] = new short[] {2, 17725, 107, 17185, 161, 17732, -1, 0};
        actionTable[878] = new short[] {161, 17719, -1, 0};
        actionTable[879] = new short[] {-1, -32366};
        actionTable[880] = new short[] {162, 17722, -1, -32365};
        actionTable[881] = new short[] {-1, -32364};
        actionTable[882] = new short[] {2, 17725, 107, 17185, -1, 0};
        actionTable[883] = new short[] {-1, -32363};
        actionTable[884] = new short[] {108, 17726, -1, -32362};
        actionTable[885] = new short[] {-1, -32361};
        actionTable[886] = new short[] {2, 17729, 107, 17185, -1, 0};
        actionTable[887] = new short[] {108, 17730, -1, -32360};
        actionTable[888] = new short[] {-1, -32359};
        actionTable[889] = new short[] {-1, -32358};
        actionTable[890] = new short[] {3, 17734, -1, 0};
        actionTable[891] = new short[] {-1, -32357};
        actionTable[892] = new short[] {159, 17736, -1, -32356};
        actionTable[893] = new short[] {-1, -32368};
        actionTable[894] = new short[] {2, 17739, 10, 16601, 127, 16600, 148, 16599, -1, 0};
        // Rows 895, 1021, 1116 and 1220 all begin with 149 paired to 17685. They differ only in
        // the value paired with 163, which points at the rows that follow each one.
        actionTable[895] = new short[] {149, 17685, 163, 17751, -1, 0};
        actionTable[896] = new short[] {163, 17741, -1, 0};
        actionTable[897] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17747, -1, 0};
        actionTable[898] = new short[] {164, 17743, -1, 0};
        actionTable[899] = new short[] {87, 17261, 159, 17746, -1, 0};
        actionTable[900] = new short[] {159, 17745, -1, 0};
        actionTable[901] = new short[] {-1, -32355};
        actionTable[902] = new short[] {-1, -32354};
        actionTable[903] = new short[] {87, 17261, 159, 17750, -1, 0};
        actionTable[904] = new short[] {159, 17749, -1, 0};
        actionTable[905] = new short[] {-1, -32353};
        actionTable[906] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17757, -1, 0};
        actionTable[907] = new short[] {164, 17753, -1, 0};
        actionTable[908] = new short[] {87, 17261, 159, 17756, -1, 0};
        actionTable[909] = new short[] {159, 17755, -1, 0};
        actionTable[910] = new short[] {87, 17261, 159, 17760, -1, 0};
        actionTable[911] = new short[] {159, 17759, -1, 0};
        actionTable[912] = new short[] {-1, -32352};
        actionTable[913] = new short[] {2, 17768, -1, 0};
        actionTable[914] = new short[] {159, 17764, -1, 0};
        actionTable[915] = new short[] {-1, -32351};
        actionTable[916] = new short[] {-1, -32350};
        actionTable[917] = new short[] {2, 17768, -1, -32349};
        actionTable[918] = new short[] {-1, -32348};
        actionTable[919] = new short[] {107, 17769, -1, 0};
        actionTable[920] = new short[] {13, 17771, -1, 0};
        actionTable[921] = new short[] {-1, -32347};
        actionTable[922] = new short[] {10, 16601, 127, 16600, 148, 16599, -1, -32346};
        actionTable[923] = new short[] {2, 17776, 10, 16601, 52, 17834, 127, 16600, 148, 16599, -1, 0};
        actionTable[924] = new short[] {159, 17775, -1, 0};
        actionTable[925] = new short[] {-1, -32345};
        // A negative value can also sit inside a pair, as with 106 and -32726 here. A negative
        // number alone therefore does not mark the end of a row; only a pair starting with -1
        // does.
        actionTable[926] = new short[] {11, 16613, 106, -32726, 108, 16444, 116, 16614, 146, 17783, 149, 17238, 160, 17777, 163, 17793, -1, -32743};
        actionTable[927] = new short[] {161, 17779, -1, 0};
        actionTable[928] = new short[] {108, 17780, -1, -32344};
        actionTable[929] = new short[] {159, 17782, -1, 0};
        actionTable[930] = new short[] {159, 17785, -1, 0};
        actionTable[931] = new short[] {-1, -32344};
        actionTable[932] = new short[] {163, 17787, -1, 0};
        actionTable[933] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17791, -1, 0};
        actionTable[934] = new short[] {164, 17789, -1, 0};
        actionTable[935] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17797, -1, 0};
        actionTable[936] = new short[] {164, 17795, -1, 0};
        actionTable[937] = new short[] {87, 17261, -1, -32343};
        actionTable[938] = new short[] {-1, -32441};
        actionTable[939] = new short[] {106, 17800, -1, 0};
        actionTable[940] = new short[] {2, 17801, 52, 17824, -1, 0};
        actionTable[941] = new short[] {11, 16606, 146, 17808, 149, 17238, 160, 17802, 163, 17818, -1, -32676};
        actionTable[942] = new short[] {161, 17804, -1, 0};
        actionTable[943] = new short[] {108, 17805, -1, -32342};
        actionTable[944] = new short[] {159, 17807, -1, 0};
        actionTable[945] = new short[] {-1, -32341};
        actionTable[946] = new short[] {159, 17810, -1, 0};
        actionTable[947] = new short[] {-1, -32342};
        actionTable[948] = new short[] {163, 17812, -1, 0};
        actionTable[949] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17816, -1, 0};
        actionTable[950] = new short[] {164, 17814, -1, 0};
        actionTable[951] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17822, -1, 0};
        actionTable[952] = new short[] {164, 17820, -1, 0};
        actionTable[953] = new short[] {107, 17825, -1, 0};
        actionTable[954] = new short[] {13, 17827, -1, 0};
        actionTable[955] = new short[] {146, 17831, 160, 17828, -1, 0};
        actionTable[956] = new short[] {161, 17830, -1, 0};
        actionTable[957] = new short[] {-1, -32340};
        actionTable[958] = new short[] {159, 17833, -1, 0};
        actionTable[959] = new short[] {107, 17835, -1, 0};
        actionTable[960] = new short[] {13, 17837, -1, 0};
        actionTable[961] = new short[] {146, 17841, 160, 17838, -1, 0};
        actionTable[962] = new short[] {161, 17840, -1, 0};
        actionTable[963] = new short[] {-1, -32339};
        actionTable[964] = new short[] {159, 17843, -1, 0};
        actionTable[965] = new short[] {11, 16613, 116, 16614, 149, 16591, 163, 17845, -1, -32726};
        actionTable[966] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17851, -1, 0};
        actionTable[967] = new short[] {164, 17847, -1, 0};
        actionTable[968] = new short[] {-1, -32338};
        actionTable[969] = new short[] {2, 17859, 10, 16601, 127, 16600, 148, 16599, -1, 0};
        actionTable[970] = new short[] {159, 17858, -1, 0};
        actionTable[971] = new short[] {-1, -32337};
        // This row has the same shape as row 926 without the 146 and 163 pairs. Rows 1078 and 1174
        // repeat it with only the value paired with 160 changed.
        actionTable[972] = new short[] {11, 16613, 106, -32726, 108, 16444, 116, 16614, 149, 16591, 160, 17860, -1, -32743};
        actionTable[973] = new short[] {161, 17862, -1, 0};
        actionTable[974] = new short[] {-1, -32336};
        actionTable[975] = new short[] {106, 17864, -1, 0};
        actionTable[976] = new short[] {2, 17865, -1, 0};
        actionTable[977] = new short[] {11, 16606, 149, 16591, 160, 17866, -1, -32676};
        actionTable[978] = new short[] {161, 17868, -1, 0};
        actionTable[979] = new short[] {-1, -32335};
        actionTable[980] = new short[] {2, 17870, -1, 0};
        actionTable[981] = new short[] {159, 17875, -1, -32334};
        actionTable[982] = new short[] {-1, -32754};
        actionTable[983] = new short[] {159, 17877, -1, -32333};
        actionTable[984] = new short[] {-1, -32334};
        actionTable[985] = new short[] {159, 17880, -1, -32333};
        actionTable[986] = new short[] {159, 17882, -1, -32332};
        actionTable[987] = new short[] {-1, -32333};
        actionTable[988] = new short[] {159, 17886, -1, -32333};
        actionTable[989] = new short[] {159, 17888, -1, -32332};
        actionTable[990] = new short[] {159, 17891, -1, -32332};
        actionTable[991] = new short[] {159, 17893, -1, -32331};
        actionTable[992] = new short[] {-1, -32332};
        actionTable[993] = new short[] {2, 17895, -1, 0};
        actionTable[994] = new short[] {159, 17900, -1, -32330};
        actionTable[995] = new short[] {-1, -32414};
        actionTable[996] = new short[] {159, 17902, -1, -32329};
        actionTable[997] = new short[] {-1, -32330};
        actionTable[998] = new short[] {159, 17905, -1, -32329};
        actionTable[999] = new short[] {159, 17907, -1, -32328};
        actionTable[1000] = new short[] {-1, -32329};
        actionTable[1001] = new short[] {159, 17911, -1, -32329};
        actionTable[1002] = new short[] {159, 17913, -1, -32328};
        actionTable[1003] = new short[] {159, 17916, -1, -32328};
        actionTable[1004] = new short[] {159, 17918, -1, -32327};
        actionTable[1005] = new short[] {-1, -32328};
        actionTable[1006] = new short[] {2, 17920, -1, 0};
        actionTable[1007] = new short[] {159, 17925, -1, -32380};
        actionTable[1008] = new short[] {159, 17927, -1, -32378};
        actionTable[1009] = new short[] {159, 17930, -1, -32378};
        actionTable[1010] = new short[] {159, 17932, -1, -32369};
        actionTable[1011] = new short[] {159, 17936, -1, -32378};
        actionTable[1012] = new short[] {159, 17938, -1, -32369};
        actionTable[1013] = new short[] {159, 17941, -1, -32369};
        actionTable[1014] = new short[] {159, 17943, -1, -32326};
        actionTable[1015] = new short[] {-1, -32369};
        actionTable[1016] = new short[] {2, 17945, -1, 0};
        actionTable[1017] = new short[] {159, 17948, -1, -32356};
        actionTable[1018] = new short[] {159, 17950, -1, -32325};
        actionTable[1019] = new short[] {-1, -32356};
        actionTable[1020] = new short[] {2, 17953, 10, 16601, 127, 16600, 148, 16599, -1, 0};
        actionTable[1021] = new short[] {149, 17685, 163, 17965, -1, 0};
        actionTable[1022] = new short[] {163, 17955, -1, 0};
        actionTable[1023] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17961, -1, 0};
        actionTable[1024] = new short[] {164, 17957, -1, 0};
        actionTable[1025] = new short[] {87, 17261, 159, 17960, -1, 0};
        actionTable[1026] = new short[] {159, 17959, -1, 0};
        actionTable[1027] = new short[] {87, 17261, 159, 17964, -1, 0};
        actionTable[1028] = new short[] {159, 17963, -1, 0};
        actionTable[1029] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17971, -1, 0};
        actionTable[1030] = new short[] {164, 17967, -1, 0};
        actionTable[1031] = new short[] {87, 17261, 159, 17970, -1, 0};
        actionTable[1032] = new short[] {159, 17969, -1, 0};
        actionTable[1033] = new short[] {87, 17261, 159, 17974, -1, 0};
        actionTable[1034] = new short[] {159, 17973, -1, 0};
        actionTable[1035] = new short[] {-1, -32324};
        actionTable[1036] = new short[] {159, 17978, -1, 0};
        actionTable[1037] = new short[] {-1, -32323};
        // The first values here are not contiguous (2, 3, 4, 17, 20, 21 and so on), so a row lists
        // only the symbols it pairs. A symbol absent from a row has no pair of its own in it.
        actionTable[1038] = new short[] {2, 18051, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 21, 18160, 22, 18153, 23, 18062, 24, 17458, 27, 18184, 28, 17451, 36, 16607,
                50, 16608, 51, 18103, 59, 16609, 61, 18078, 74, 18128, -1, 0};
        actionTable[1039] = new short[] {2, 17983, 10, 16601, 37, 17364, 52, 18041, 127, 16600, 148, 16599, -1, 0};
        actionTable[1040] = new short[] {159, 17982, -1, 0};
        actionTable[1041] = new short[] {11, 16613, 106, -32726, 108, 16444, 116, 16614, 146, 17990, 149, 17238, 160, 17984, 163, 18000, -1, -32743};
        actionTable[1042] = new short[] {161, 17986, -1, 0};
        actionTable[1043] = new short[] {108, 17987, -1, -32344};
        actionTable[1044] = new short[] {159, 17989, -1, 0};
        actionTable[1045] = new short[] {159, 17992, -1, 0};
        actionTable[1046] = new short[] {163, 17994, -1, 0};
        actionTable[1047] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17998, -1, 0};
        actionTable[1048] = new short[] {164, 17996, -1, 0};
        actionTable[1049] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 18004, -1, 0};
        actionTable[1050] = new short[] {164, 18002, -1, 0};
        actionTable[1051] = new short[] {106, 18007, -1, 0};
        actionTable[1052] = new short[] {2, 18008, 52, 18031, -1, 0};
        actionTable[1053] = new short[] {11, 16606, 146, 18015, 149, 17238, 160, 18009, 163, 18025, -1, -32676};
        actionTable[1054] = new short[] {161, 18011, -1, 0};
        actionTable[1055] = new short[] {108, 18012, -1, -32342};
        actionTable[1056] = new short[] {159, 18014, -1, 0};
        actionTable[1057] = new short[] {159, 18017, -1, 0};
        actionTable[1058] = new short[] {163, 18019, -1, 0};
        actionTable[1059] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 18023, -1, 0};
        actionTable[1060] = new short[] {164, 18021, -1, 0};
        actionTable[1061] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 18029, -1, 0};
        actionTable[1062] = new short[] {164, 18027, -1, 0};
        actionTable[1063] = new short[] {107, 18032, -1, 0};
        actionTable[1064] = new short[] {13, 18034, -1, 0};
        actionTable[1065] = new short[] {146, 18038, 160, 18035, -1, 0};
        actionTable[1066] = new short[] {161, 18037, -1, 0};
        actionTable[1067] = new short[] {159, 18040, -1, 0};
        actionTable[1068] = new short[] {107, 18042, -1, 0};
        actionTable[1069] = new short[] {13, 18044, -1, 0};
        actionTable[1070] = new short[] {146, 18048, 160, 18045, -1, 0};
        actionTable[1071] = new short[] {161, 18047, -1, 0};
        actionTable[1072] = new short[] {159, 18050, -1, 0};
        actionTable[1073] = new short[] {11, 16613, 116, 16614, 149, 16591, 163, 18052, -1, -32726};
        actionTable[1074] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 18058, -1, 0};
        actionTable[1075] = new short[] {164, 18054, -1, 0};
        actionTable[1076] = new short[] {2, 18066, 10, 16601, 127, 16600, 148, 16599, -1, 0};
        actionTable[1077] = new short[] {159, 18065, -1, 0};
        actionTable[1078] = new short[] {11, 16613, 106, -32726, 108, 16444, 116, 16614, 149, 16591, 160, 18067, -1, -32743};
        actionTable[1079] = new short[] {161, 18069, -1, 0};
        actionTable[1080] = new short[] {106, 18071, -1, 0};
        actionTable[1081] = new short[] {2, 18072, -1, 0};
        actionTable[1082] = new short[] {11, 16606, 149, 16591, 160, 18073, -1, -32676};
        actionTable[1083] = new short[] {161, 18075, -1, 0};
        actionTable[1084] = new short[] {-1, -32322};
        actionTable[1085] = new short[] {2, 18079, -1, 0};
        actionTable[1086] = new short[] {159, 18084, -1, -32334};
        actionTable[1087] = new short[] {159, 18086, -1, -32333};
        actionTable[1088] = new short[] {159, 18089, -1, -32333};
        actionTable[1089] = new short[] {159, 18091, -1, -32332};
        actionTable[1090] = new short[] {159, 18095, -1, -32333};
        actionTable[1091] = new short[] {159, 18097, -1, -32332};
        actionTable[1092] = new short[] {159, 18100, -1, -32332};
        actionTable[1093] = new short[] {159, 18102, -1, -32331};
        actionTable[1094] = new short[] {2, 18104, -1, 0};
        actionTable[1095] = new short[] {159, 18109, -1, -32330};
        actionTable[1096] = new short[] {159, 18111, -1, -32329};
        actionTable[1097] = new short[] {159, 18114, -1, -32329};
        actionTable[1098] = new short[] {159, 18116, -1, -32328};
        actionTable[1099] = new short[] {159, 18120, -1, -32329};
        actionTable[1100] = new short[] {159, 18122, -1, -32328};
        actionTable[1101] = new short[] {159, 18125, -1, -32328};
        actionTable[1102] = new short[] {159, 18127, -1, -32327};
        actionTable[1103] = new short[] {2, 18129, -1, 0};
        actionTable[1104] = new short[] {159, 18134, -1, -32380};
        actionTable[1105] = new short[] {159, 18136, -1, -32378};
        actionTable[1106] = new short[] {159, 18139, -1, -32378};
        actionTable[1107] = new short[] {159, 18141, -1, -32369};
        actionTable[1108] = new short[] {159, 18145, -1, -32378};
        actionTable[1109] = new short[] {159, 18147, -1, -32369};
        actionTable[1110] = new short[] {159, 18150, -1, -32369};
        actionTable[1111] = new short[] {159, 18152, -1, -32326};
        actionTable[1112] = new short[] {2, 18154, -1, 0};
        actionTable[1113] = new short[] {159, 18157, -1, -32356};
        actionTable[1114] = new short[] {159, 18159, -1, -32325};
        actionTable[1115] = new short[] {2, 18162, 10, 16601, 127, 16600, 148, 16599, -1, 0};
        actionTable[1116] = new short[] {149, 17685, 163, 18174, -1, 0};
        actionTable[1117] = new short[] {163, 18164, -1, 0};
        actionTable[1118] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 18170, -1, 0};
        actionTable[1119] = new short[] {164, 18166, -1, 0};
        actionTable[1120] = new short[] {87, 17261, 159, 18169, -1, 0};
        actionTable[1121] = new short[] {159, 18168, -1, 0};
        actionTable[1122] = new short[] {87, 17261, 159, 18173, -1, 0};
        actionTable[1123] = new short[] {159, 18172, -1, 0};
        actionTable[1124] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 18180, -1, 0};
        actionTable[1125] = new short[] {164, 18176, -1, 0};
        actionTable[1126] = new short[] {87, 17261, 159, 18179, -1, 0};
        actionTable[1127] = new short[] {159, 18178, -1, 0};
        actionTable[1128] = new short[] {87, 17261, 159, 18183, -1, 0};
        actionTable[1129] = new short[] {159, 18182, -1, 0};
        actionTable[1130] = new short[] {159, 18187, -1, 0};
        actionTable[1131] = new short[] {2, 18191, 10, 16601, 52, 18249, 127, 16600, 148, 16599, -1, 0};
        actionTable[1132] = new short[] {159, 18190, -1, 0};
        actionTable[1133] = new short[] {-1, -32321};
        actionTable[1134] = new short[] {11, 16613, 106, -32726, 108, 16444, 116, 16614, 146, 18198, 149, 17238, 160, 18192, 163, 18208, -1, -32743};
        actionTable[1135] = new short[] {161, 18194, -1, 0};
        actionTable[1136] = new short[] {108, 18195, -1, -32320};
        actionTable[1137] = new short[] {159, 18197, -1, 0};
        actionTable[1138] = new short[] {159, 18200, -1, 0};
        actionTable[1139] = new short[] {-1, -32320};
        actionTable[1140] = new short[] {163, 18202, -1, 0};
        actionTable[1141] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 18206, -1, 0};
        actionTable[1142] = new short[] {164, 18204, -1, 0};
        actionTable[1143] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 18212, -1, 0};
        actionTable[1144] = new short[] {164, 18210, -1, 0};
        actionTable[1145] = new short[] {87, 17261, -1, -32319};
        actionTable[1146] = new short[] {-1, -32343};
        actionTable[1147] = new short[] {106, 18215, -1, 0};
        actionTable[1148] = new short[] {2, 18216, 52, 18239, -1, 0};
        actionTable[1149] = new short[] {11, 16606, 146, 18223, 149, 17238, 160, 18217, 163, 18233, -1, -32676};
        actionTable[1150] = new short[] {161, 18219, -1, 0};
        actionTable[1151] = new short[] {108, 18220, -1, -32504};
        actionTable[1152] = new short[] {159, 18222, -1, 0};
        actionTable[1153] = new short[] {159, 18225, -1, 0};
        actionTable[1154] = new short[] {163, 18227, -1, 0};
        actionTable[1155] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 18231, -1, 0};
        actionTable[1156] = new short[] {164, 18229, -1, 0};
        actionTable[1157] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 18237, -1, 0};
        actionTable[1158] = new short[] {164, 18235, -1, 0};
        actionTable[1159] = new short[] {107, 18240, -1, 0};
        actionTable[1160] = new short[] {13, 18242, -1, 0};
        actionTable[1161] = new short[] {146, 18246, 160, 18243, -1, 0};
        actionTable[1162] = new short[] {161, 18245, -1, 0};
        actionTable[1163] = new short[] {159, 18248, -1, 0};
        actionTable[1164] = new short[] {107, 18250, -1, 0};
        actionTable[1165] = new short[] {13, 18252, -1, 0};
        actionTable[1166] = new short[] {146, 18256, 160, 18253, -1, 0};
        actionTable[1167] = new short[] {161, 18255, -1, 0};
        actionTable[1168] = new short[] {-1, -32318};
        actionTable[1169] = new short[] {159, 18258, -1, 0};
        actionTable[1170] = new short[] {-1, -32317};
        actionTable[1171] = new short[] {2, 18265, 10, 16601, 127, 16600, 148, 16599, -1, 0};
        actionTable[1172] = new short[] {159, 18264, -1, 0};
        actionTable[1173] = new short[] {-1, -32316};
        actionTable[1174] = new short[] {11, 16613, 106, -32726, 108, 16444, 116, 16614, 149, 16591, 160, 18266, -1, -32743};
        actionTable[1175] = new short[] {161, 18268, -1, 0};
        actionTable[1176] = new short[] {106, 18270, -1, 0};
        actionTable[1177] = new short[] {2, 18271, -1, 0};
        actionTable[1178] = new short[] {11, 16606, 149, 16591, 160, 18272, -1, -32676};
        actionTable[1179] = new short[] {161, 18274, -1, 0};
        actionTable[1180] = new short[] {11, 16613, 116, 16614, 149, 16591, 163, 18276, -1, -32726};
        actionTable[1181] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 18282, -1, 0};
        actionTable[1182] = new short[] {164, 18278, -1, 0};
        actionTable[1183] = new short[] {-1, -32315};
        actionTable[1184] = new short[] {-1, -32314};
        actionTable[1185] = new short[] {2, 18288, -1, 0};
        actionTable[1186] = new short[] {159, 18293, -1, -32333};
        actionTable[1187] = new short[] {159, 18295, -1, -32332};
        actionTable[1188] = new short[] {159, 18298, -1, -32332};
        actionTable[1189] = new short[] {159, 18300, -1, -32331};
        actionTable[1190] = new short[] {159, 18304, -1, -32332};
        actionTable[1191] = new short[] {159, 18306, -1, -32331};
        actionTable[1192] = new short[] {159, 18309, -1, -32331};
        actionTable[1193] = new short[] {159, 18311, -1, -32313};
        actionTable[1194] = new short[] {-1, -32331};
        actionTable[1195] = new short[] {2, 18313, -1, 0};
        actionTable[1196] = new short[] {159, 18318, -1, -32329};
        actionTable[1197] = new short[] {159, 18320, -1, -32328};
        actionTable[1198] = new short[] {159, 18323, -1, -32328};
        actionTable[1199] = new short[] {159, 18325, -1, -32327};
        actionTable[1200] = new short[] {159, 18329, -1, -32328};
        actionTable[1201] = new short[] {159, 18331, -1, -32327};
        actionTable[1202] = new short[] {159, 18334, -1, -32327};
        actionTable[1203] = new short[] {159, 18336, -1, -32312};
        actionTable[1204] = new short[] {-1, -32327};
        actionTable[1205] = new short[] {2, 18338, -1, 0};
        actionTable[1206] = new short[] {159, 18343, -1, -32378};
        actionTable[1207] = new short[] {159, 18345, -1, -32369};
        actionTable[1208] = new short[] {159, 18348, -1, -32369};
        actionTable[1209] = new short[] {159, 18350, -1, -32326};
        actionTable[1210] = new short[] {159, 18354, -1, -32369};
        actionTable[1211] = new short[] {159, 18356, -1, -32326};
        actionTable[1212] = new short[] {159, 18359, -1, -32326};
        actionTable[1213] = new short[] {159, 18361, -1, -32311};
        actionTable[1214] = new short[] {-1, -32326};
        actionTable[1215] = new short[] {2, 18363, -1, 0};
        actionTable[1216] = new short[] {159, 18366, -1, -32325};
        actionTable[1217] = new short[] {159, 18368, -1, -32310};
        actionTable[1218] = new short[] {-1, -32325};
        actionTable[1219] = new short[] {2, 18371, 10, 16601, 127, 16600, 148, 16599, -1, 0};
        actionTable[1220] = new short[] {149, 17685, 163, 18383, -1, 0};
        actionTable[1221] = new short[] {163, 18373, -1, 0};
        actionTable[1222] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 18379, -1, 0};
        actionTable[1223] = new short[] {164, 18375, -1, 0};
        actionTable[1224] = new short[] {87, 17261, 159, 18378, -1, 0};
        actionTable[1225] = new short[] {159, 18377, -1, 0};
        actionTable[1226] = new short[] {87, 17261, 159, 18382, -1, 0};
        actionTable[1227] = new short[] {159, 18381, -1, 0};
        actionTable[1228] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 18389, -1, 0};
        actionTable[1229] = new short[] {164, 18385, -1, 0};
        actionTable[1230] = new short[] {87, 17261, 159, 18388, -1, 0};
        actionTable[1231] = new short[] {159, 18387, -1, 0};
        actionTable[1232] = new short[] {87, 17261, 159, 18392, -1, 0};
        actionTable[1233] = new short[] {159, 18391, -1, 0};
        actionTable[1234] = new short[] {-1, -32309};
        actionTable[1235] = new short[] {159, 18396, -1, 0};
        actionTable[1236] = new short[] {-1, -32308};
        actionTable[1237] = new short[] {-1, -32307};
        actionTable[1238] = new short[] {159, 18399, -1, -32330};
        actionTable[1239] = new short[] {159, 18402, -1, -32330};
        actionTable[1240] = new short[] {159, 18404, -1, -32329};
        actionTable[1241] = new short[] {159, 18408, -1, -32330};
        actionTable[1242] = new short[] {159, 18410, -1, -32329};
        actionTable[1243] = new short[] {159, 18413, -1, -32329};
        actionTable[1244] = new short[] {159, 18415, -1, -32328};
        actionTable[1245] = new short[] {2, 18417, -1, 0};
        actionTable[1246] = new short[] {163, 18418, -1, 0};
        actionTable[1247] = new short[] {164, 18419, -1, 0};
        actionTable[1248] = new short[] {-1, -32306};
        // This row shares most pairs with row 1038, but it drops 27 and adds 112 at the end. The
        // 112 pair still comes last, ahead of -1, because 112 is larger than every other first
        // value in the row.
        actionTable[1249] = new short[] {2, 18051, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 21, 18160, 22, 18153, 23, 18062, 24, 17458, 28, 17451, 36, 16607, 50, 16608,
                51, 18103, 59, 16609, 61, 18078, 74, 18128, 112, 18422, -1, 0};
        actionTable[1250] = new short[] {2, 18423, -1, 0};
        actionTable[1251] = new short[] {163, 18424, -1, 0};
        actionTable[1252] = new short[] {164, 18425, -1, 0};
        actionTable[1253] = new short[] {2, 18428, -1, 0};
        actionTable[1254] = new short[] {163, 18429, -1, 0};
        actionTable[1255] = new short[] {164, 18430, -1, 0};
        actionTable[1256] = new short[] {-1, -32305};
        actionTable[1257] = new short[] {-1, -32304};
        actionTable[1258] = new short[] {159, 18434, -1, -32334};
        actionTable[1259] = new short[] {159, 18437, -1, -32334};
        actionTable[1260] = new short[] {159, 18439, -1, -32333};
        actionTable[1261] = new short[] {159, 18443, -1, -32334};
        actionTable[1262] = new short[] {159, 18445, -1, -32333};
        actionTable[1263] = new short[] {159, 18448, -1, -32333};
        actionTable[1264] = new short[] {159, 18450, -1, -32332};
        // This row lists only 21, 22, 51, 61 and 74, with the same values those symbols carry in
        // rows 1038 and 1249. It ends with 0 after -1.
        actionTable[1265] = new short[] {21, 18160, 22, 18153, 51, 18103, 61, 18078, 74, 18128, -1, 0};
        actionTable[1266] = new short[] {-1, -32303};
        actionTable[1267] = new short[] {-1, -32302};
        actionTable[1268] = new short[] {57, 18456, -1, -32301};
        actionTable[1269] = new short[] {-1, -32300};
        actionTable[1270] = new short[] {2, 18457, 49, 18471, -1, 0};
        actionTable[1271] = new short[] {106, 18463, 108, 18458, 116, 18466, -1, -32299};
        actionTable[1272] = new short[] {159, 18460, -1, 0};
        actionTable[1273] = new short[] {-1, -32298};
        actionTable[1274] = new short[] {106, 18463, -1, -32299};
        actionTable[1275] = new short[] {-1, -32297};
        actionTable[1276] = new short[] {2, 18464, -1, 0};
        actionTable[1277] = new short[] {-1, -32296};
        actionTable[1278] = new short[] {159, 18468, -1, 0};
        actionTable[1279] = new short[] {159, 18470, -1, 0};
        actionTable[1280] = new short[] {-1, -32295};
        actionTable[1281] = new short[] {159, 18473, -1, 0};
        actionTable[1282] = new short[] {-1, -32294};
        actionTable[1283] = new short[] {161, 18475, -1, 0};
        actionTable[1284] = new short[] {-1, -32293};
        actionTable[1285] = new short[] {-1, -32292};
        actionTable[1286] = new short[] {152, 18480, -1, -32291};
        actionTable[1287] = new short[] {-1, -32290};
        actionTable[1288] = new short[] {2, 18481, -1, 0};
        actionTable[1289] = new short[] {159, 18482, -1, 0};
        actionTable[1290] = new short[] {-1, -32289};
        // This is the longest row shown, with 25 pairs plus the closing pair, for 52 values. Row
        // 1305 repeats the same first values up to 107 and differs only at the end.
        actionTable[1291] = new short[] {14, 17170, 19, 17180, 21, 18369, 22, 18362, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175,
                46, 17171, 49, 17172, 51, 18312, 56, 17177, 58, 17173, 60, 17176, 61, 18287, 74, 18337, 75, 16395, 86, 17178, 103, 17181, 107, 17185, 161, 18486, -1, 0};
        actionTable[1292] = new short[] {161, 18485, -1, 0};
        actionTable[1293] = new short[] {161, 18488, -1, 0};
        actionTable[1294] = new short[] {-1, -32288};
        actionTable[1295] = new short[] {2, 17211, 23, 17212, 76, 17213, 101, 18491, 102, 18495, -1, 0};
        actionTable[1296] = new short[] {115, 18492, -1, 0};
        actionTable[1297] = new short[] {13, 18494, -1, 0};
        actionTable[1298] = new short[] {-1, -32287};
        actionTable[1299] = new short[] {115, 18496, -1, 0};
        actionTable[1300] = new short[] {13, 18498, -1, 0};
        actionTable[1301] = new short[] {-1, -32286};
        actionTable[1302] = new short[] {-1, -32285};
        actionTable[1303] = new short[] {-1, -32764};
        actionTable[1304] = new short[] {-1, -32765};
        actionTable[1305] = new short[] {14, 17170, 19, 17180, 21, 18369, 22, 18362, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175,
                46, 17171, 49, 17172, 51, 18312, 56, 17177, 58, 17173, 60, 17176, 61, 18287, 74, 18337, 75, 16395, 86, 17178, 103, 17181, 107, 18490, -1, -32766};
        // This is the last row written here. Its only content is the -1 pair with the same -32766
        // that closes row 1305.
        actionTable[1306] = new short[] {-1, -32766};
    }
}
