package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.lalr.LalrParser;
import com.landavex.javapg.runtime.tree.Node;

/**
 * Parser tables for the Java file parser, kept in static fields so every instance of this class
 * shares one copy. Writing a row here changes it for all instances at once.
 */
public class JavaFileParserTables extends LalrParser
{
    private static Node[] nodes;
    
    /**
     * One row per index. Each row is a flat short array read as pairs: a key at an even position
     * and its value just after it. Every row filled below has even length and ends with a pair
     * whose key is (short)0xFFFF.
     */
    private static short[][] actionTable;
    
    private static short[][] gotoTable;
    
    // Fills rows 500 to 595 of the action table.
    private static void initActionTable()
    {
        // actionTable must already be allocated, non-null, with at least 596 rows, because the
        // highest index written is 595. If it is null this throws NullPointerException at the
        // first assignment. If it is shorter, it throws ArrayIndexOutOfBoundsException, and the
        // rows written before that point stay set. Each assignment puts a new array in the row, so
        // running this again replaces rows rather than editing the old arrays.
        actionTable[500] = new short[]{
            0x0077, (short)0X434B, 0x0079, (short)0X401D, (short)0XFFFF, 
            0x0000
        };
        actionTable[501] = new short[]{
            0x0063, (short)0X433E, 0x0068, (short)0X433A, (short)0XFFFF, 
            (short)0X811A
        };
        // The shortest row form is only the closing 0xFFFF pair, with no pairs before it. Rows
        // 504, 505, 507 and many others below have the same shape.
        actionTable[502] = new short[]{
            (short)0XFFFF, (short)0X811B
        };
        actionTable[503] = new short[]{
            0x0068, (short)0X4338, (short)0XFFFF, (short)0X811C
        };
        actionTable[504] = new short[]{
            (short)0XFFFF, (short)0X811D
        };
        actionTable[505] = new short[]{
            (short)0XFFFF, (short)0X811E
        };
        actionTable[506] = new short[]{
            0x0063, (short)0X433E, (short)0XFFFF, (short)0X811F
        };
        actionTable[507] = new short[]{
            (short)0XFFFF, (short)0X8120
        };
        actionTable[508] = new short[]{
            0x0077, (short)0X433F, (short)0XFFFF, 0x0000
        };
        actionTable[509] = new short[]{
            0x0044, (short)0X4345, (short)0XFFFF, (short)0X8121
        };
        actionTable[510] = new short[]{
            0x0002, (short)0X4342, (short)0XFFFF, 0x0000
        };
        actionTable[511] = new short[]{
            0x0078, (short)0X4343, (short)0XFFFF, 0x0000
        };
        actionTable[512] = new short[]{
            (short)0XFFFF, (short)0X8122
        };
        actionTable[513] = new short[]{
            (short)0XFFFF, (short)0X8123
        };
        actionTable[514] = new short[]{
            (short)0XFFFF, (short)0X8124
        };
        actionTable[515] = new short[]{
            (short)0XFFFF, (short)0X8125
        };
        actionTable[516] = new short[]{
            0x0002, (short)0X416F, 0x0003, (short)0X407D, 0x0004, (short)0X4198, 
            0x0005, (short)0X4199, 0x0006, (short)0X4196, 0x0007, (short)0X4197, 
            0x000A, (short)0X4176, 0x000B, (short)0X4073, 0x000C, (short)0X40E6, 
            0x000D, (short)0X40DF, 0x000F, (short)0X40E1, 0x0011, (short)0X40E5, 
            0x0012, (short)0X419B, 0x0013, (short)0X4074, 0x0014, (short)0X40E4, 
            0x0016, (short)0X40E2, 0x0017, (short)0X40E3, 0x0018, (short)0X4075, 
            0x0019, (short)0X418A, 0x001A, (short)0X419C, 0x001B, (short)0X4071, 
            0x001C, (short)0X4070, 0x001D, (short)0X406F, 0x001E, (short)0X40E0, 
            0x001F, (short)0X4072, 0x0020, (short)0X4079, 0x0021, (short)0X417C, 
            0x0022, (short)0X4076, 0x0023, (short)0X4178, 0x0025, (short)0X4077, 
            0x0026, (short)0X419A, 0x0027, (short)0X4164, 0x0028, (short)0X4078, 
            0x002C, (short)0X407A, 0x0033, (short)0X414C, 0x0034, (short)0X4152, 
            0x003D, (short)0X4133, 0x003E, (short)0X4146, 0x003F, (short)0X4150, 
            0x0040, (short)0X414E, 0x0055, (short)0X40EA, 0x0059, (short)0X40CB, 
            0x005B, (short)0X419D, 0x005D, (short)0X412E, 0x005F, (short)0X4055, 
            0x0061, (short)0X407B, 0x0070, (short)0X4043, 0x0077, (short)0X417F, 
            (short)0XFFFF, 0x0000
        };
        actionTable[517] = new short[]{
            0x0002, (short)0X4114, 0x000A, (short)0X40C2, 0x000C, (short)0X40E6, 
            0x000D, (short)0X40DF, 0x000F, (short)0X40E1, 0x0011, (short)0X40E5, 
            0x0014, (short)0X40E4, 0x0016, (short)0X40E2, 0x0017, (short)0X40E3, 
            0x001E, (short)0X40E0, 0x0027, (short)0X40E7, 0x005F, (short)0X4055, 
            (short)0XFFFF, 0x0000
        };
        actionTable[518] = new short[]{
            0x0076, (short)0X4352, (short)0XFFFF, (short)0X8126
        };
        actionTable[519] = new short[]{
            0x0078, (short)0X434F, (short)0XFFFF, 0x0000
        };
        actionTable[520] = new short[]{
            (short)0XFFFF, (short)0X8127
        };
        actionTable[521] = new short[]{
            (short)0XFFFF, (short)0X8128
        };
        actionTable[522] = new short[]{
            0x0002, (short)0X4114, 0x0003, (short)0X407D, 0x000A, (short)0X40C2, 
            0x000B, (short)0X4073, 0x000C, (short)0X40E6, 0x000D, (short)0X40DF, 
            0x000F, (short)0X40E1, 0x0011, (short)0X40E5, 0x0013, (short)0X4074, 
            0x0014, (short)0X40E4, 0x0016, (short)0X40E2, 0x0017, (short)0X40E3, 
            0x0018, (short)0X4075, 0x001B, (short)0X4071, 0x001C, (short)0X4070, 
            0x001D, (short)0X406F, 0x001E, (short)0X40E0, 0x001F, (short)0X4072, 
            0x0020, (short)0X4079, 0x0022, (short)0X4076, 0x0025, (short)0X4077, 
            0x0027, (short)0X40E7, 0x0028, (short)0X4078, 0x002C, (short)0X407A, 
            0x005F, (short)0X4055, 0x0061, (short)0X407B, (short)0XFFFF, 
            (short)0X8129
        };
        actionTable[523] = new short[]{
            (short)0XFFFF, (short)0X812A
        };
        actionTable[524] = new short[]{
            (short)0XFFFF, (short)0X812B
        };
        actionTable[525] = new short[]{
            (short)0XFFFF, (short)0X812C
        };
        actionTable[526] = new short[]{
            0x0078, (short)0X4359, (short)0XFFFF, 0x0000
        };
        actionTable[527] = new short[]{
            (short)0XFFFF, (short)0X812D
        };
        actionTable[528] = new short[]{
            0x0078, (short)0X435B, (short)0XFFFF, 0x0000
        };
        actionTable[529] = new short[]{
            0x0063, (short)0X433E, 0x0068, (short)0X433A, (short)0XFFFF, 
            (short)0X812E
        };
        actionTable[530] = new short[]{
            (short)0XFFFF, (short)0X812F
        };
        actionTable[531] = new short[]{
            0x0063, (short)0X433E, 0x0068, (short)0X433A, (short)0XFFFF, 
            (short)0X8130
        };
        actionTable[532] = new short[]{
            (short)0XFFFF, (short)0X811A
        };
        actionTable[533] = new short[]{
            0x0036, (short)0X4362, 0x0076, (short)0X4365, (short)0XFFFF, 
            0x0000
        };
        actionTable[534] = new short[]{
            0x0076, (short)0X4364, (short)0XFFFF, 0x0000
        };
        actionTable[535] = new short[]{
            (short)0XFFFF, (short)0X8131
        };
        actionTable[536] = new short[]{
            (short)0XFFFF, (short)0X8132
        };
        actionTable[537] = new short[]{
            (short)0XFFFF, (short)0X8133
        };
        actionTable[538] = new short[]{
            0x0036, (short)0X4372, 0x0076, (short)0X4369, (short)0XFFFF, 
            0x0000
        };
        actionTable[539] = new short[]{
            (short)0XFFFF, (short)0X8134
        };
        actionTable[540] = new short[]{
            0x0002, (short)0X416F, 0x0004, (short)0X4198, 0x0005, (short)0X4199, 
            0x0006, (short)0X4196, 0x0007, (short)0X4197, 0x000A, (short)0X4176, 
            0x000C, (short)0X40E6, 0x000D, (short)0X40DF, 0x000F, (short)0X40E1, 
            0x0011, (short)0X40E5, 0x0012, (short)0X419B, 0x0014, (short)0X40E4, 
            0x0016, (short)0X40E2, 0x0017, (short)0X40E3, 0x0019, (short)0X418A, 
            0x001A, (short)0X419C, 0x001E, (short)0X40E0, 0x0021, (short)0X417C, 
            0x0023, (short)0X4178, 0x0026, (short)0X419A, 0x0027, (short)0X4164, 
            0x0033, (short)0X414C, 0x0034, (short)0X4152, 0x003D, (short)0X4133, 
            0x003E, (short)0X4146, 0x003F, (short)0X4150, 0x0040, (short)0X414E, 
            0x0055, (short)0X40EA, 0x0059, (short)0X40CB, 0x005B, (short)0X419D, 
            0x005D, (short)0X412E, 0x0070, (short)0X4043, 0x0076, (short)0X436F, 
            0x0077, (short)0X417F, (short)0XFFFF, 0x0000
        };
        actionTable[541] = new short[]{
            0x0076, (short)0X436B, (short)0XFFFF, 0x0000
        };
        actionTable[542] = new short[]{
            0x0002, (short)0X416F, 0x0004, (short)0X4198, 0x0005, (short)0X4199, 
            0x0006, (short)0X4196, 0x0007, (short)0X4197, 0x000A, (short)0X4176, 
            0x000C, (short)0X40E6, 0x000D, (short)0X40DF, 0x000F, (short)0X40E1, 
            0x0011, (short)0X40E5, 0x0012, (short)0X419B, 0x0014, (short)0X40E4, 
            0x0016, (short)0X40E2, 0x0017, (short)0X40E3, 0x0019, (short)0X418A, 
            0x001A, (short)0X419C, 0x001E, (short)0X40E0, 0x0021, (short)0X417C, 
            0x0023, (short)0X4178, 0x0026, (short)0X419A, 0x0027, (short)0X4164, 
            0x0033, (short)0X414C, 0x0034, (short)0X4152, 0x003D, (short)0X4133, 
            0x003E, (short)0X4146, 0x003F, (short)0X4150, 0x0040, (short)0X414E, 
            0x0055, (short)0X40EA, 0x0059, (short)0X40CB, 0x005B, (short)0X419D, 
            0x005D, (short)0X412E, 0x0070, (short)0X4043, 0x0077, (short)0X417F, 
            (short)0XFFFF, (short)0X8135
        };
        actionTable[543] = new short[]{
            (short)0XFFFF, (short)0X8136
        };
        actionTable[544] = new short[]{
            (short)0XFFFF, (short)0X8137
        };
        actionTable[545] = new short[]{
            0x0002, (short)0X416F, 0x0004, (short)0X4198, 0x0005, (short)0X4199, 
            0x0006, (short)0X4196, 0x0007, (short)0X4197, 0x000A, (short)0X4176, 
            0x000C, (short)0X40E6, 0x000D, (short)0X40DF, 0x000F, (short)0X40E1, 
            0x0011, (short)0X40E5, 0x0012, (short)0X419B, 0x0014, (short)0X40E4, 
            0x0016, (short)0X40E2, 0x0017, (short)0X40E3, 0x0019, (short)0X418A, 
            0x001A, (short)0X419C, 0x001E, (short)0X40E0, 0x0021, (short)0X417C, 
            0x0023, (short)0X4178, 0x0026, (short)0X419A, 0x0027, (short)0X4164, 
            0x0033, (short)0X414C, 0x0034, (short)0X4152, 0x003D, (short)0X4133, 
            0x003E, (short)0X4146, 0x003F, (short)0X4150, 0x0040, (short)0X414E, 
            0x0055, (short)0X40EA, 0x0059, (short)0X40CB, 0x005B, (short)0X419D, 
            0x005D, (short)0X412E, 0x0070, (short)0X4043, 0x0077, (short)0X417F, 
            (short)0XFFFF, (short)0X8138
        };
        actionTable[546] = new short[]{
            (short)0XFFFF, (short)0X8135
        };
        actionTable[547] = new short[]{
            (short)0XFFFF, (short)0X8139
        };
        actionTable[548] = new short[]{
            (short)0XFFFF, (short)0X813A
        };
        actionTable[549] = new short[]{
            (short)0XFFFF, (short)0X813B
        };
        actionTable[550] = new short[]{
            (short)0XFFFF, (short)0X813C
        };
        actionTable[551] = new short[]{
            0x0077, (short)0X431B, (short)0XFFFF, (short)0X800C
        };
        actionTable[552] = new short[]{
            0x0002, (short)0X4328, 0x0003, (short)0X407D, 0x0004, (short)0X4198, 
            0x0005, (short)0X4199, 0x0006, (short)0X4196, 0x0007, (short)0X4197, 
            0x000A, (short)0X4176, 0x000B, (short)0X4073, 0x000C, (short)0X40E6, 
            0x000D, (short)0X40DF, 0x000F, (short)0X40E1, 0x0011, (short)0X40E5, 
            0x0012, (short)0X419B, 0x0013, (short)0X4074, 0x0014, (short)0X40E4, 
            0x0016, (short)0X40E2, 0x0017, (short)0X40E3, 0x0018, (short)0X4075, 
            0x0019, (short)0X418A, 0x001A, (short)0X419C, 0x001B, (short)0X4071, 
            0x001C, (short)0X4070, 0x001D, (short)0X406F, 0x001E, (short)0X40E0, 
            0x001F, (short)0X4072, 0x0020, (short)0X4079, 0x0021, (short)0X417C, 
            0x0022, (short)0X437A, 0x0023, (short)0X4178, 0x0025, (short)0X4077, 
            0x0026, (short)0X419A, 0x0027, (short)0X4164, 0x0028, (short)0X4078, 
            0x0029, (short)0X400B, 0x002A, (short)0X4360, 0x002B, (short)0X426C, 
            0x002C, (short)0X407A, 0x002D, (short)0X4299, 0x0033, (short)0X414C, 
            0x0034, (short)0X4152, 0x003D, (short)0X4133, 0x003E, (short)0X4146, 
            0x003F, (short)0X4150, 0x0040, (short)0X414E, 0x0055, (short)0X40EA, 
            0x0059, (short)0X40CB, 0x005B, (short)0X419D, 0x005D, (short)0X412E, 
            0x005F, (short)0X4055, 0x0061, (short)0X407B, 0x0062, (short)0X432B, 
            0x0064, (short)0X432F, 0x0065, (short)0X4316, 0x0069, (short)0X430E, 
            0x006A, (short)0X4309, 0x006D, (short)0X4206, 0x006F, (short)0X4321, 
            0x0070, (short)0X4043, 0x0071, (short)0X4325, 0x0072, (short)0X4333, 
            0x0073, (short)0X4313, 0x0074, (short)0X4256, 0x0076, (short)0X4366, 
            0x0077, (short)0X417F, 0x0079, (short)0X401D, (short)0XFFFF, 0x0000
        };
        actionTable[553] = new short[]{
            0x0036, (short)0X437F, 0x0060, (short)0X4380, (short)0XFFFF, 
            0x0000
        };
        actionTable[554] = new short[]{
            (short)0XFFFF, (short)0X813D
        };
        actionTable[555] = new short[]{
            (short)0XFFFF, (short)0X813E
        };
        actionTable[556] = new short[]{
            (short)0XFFFF, (short)0X813F
        };
        actionTable[557] = new short[]{
            0x0036, (short)0X4384, 0x0057, (short)0X4385, (short)0XFFFF, 
            0x0000
        };
        actionTable[558] = new short[]{
            (short)0XFFFF, (short)0X8140
        };
        actionTable[559] = new short[]{
            (short)0XFFFF, (short)0X8141
        };
        actionTable[560] = new short[]{
            (short)0XFFFF, (short)0X8142
        };
        actionTable[561] = new short[]{
            (short)0XFFFF, (short)0X8143
        };
        actionTable[562] = new short[]{
            (short)0XFFFF, (short)0X8144
        };
        actionTable[563] = new short[]{
            0x002E, (short)0X43A5, 0x0079, (short)0X4015, (short)0XFFFF, 
            0x0000
        };
        actionTable[564] = new short[]{
            (short)0XFFFF, (short)0X8145
        };
        actionTable[565] = new short[]{
            0x002E, (short)0X43B5, 0x006B, (short)0X43AF, 0x0079, (short)0X4015, 
            (short)0XFFFF, 0x0000
        };
        actionTable[566] = new short[]{
            0x002E, (short)0X43B1, 0x0079, (short)0X4015, (short)0XFFFF, 
            0x0000
        };
        actionTable[567] = new short[]{
            (short)0XFFFF, (short)0X8146
        };
        actionTable[568] = new short[]{
            (short)0XFFFF, (short)0X8147
        };
        actionTable[569] = new short[]{
            (short)0XFFFF, (short)0X8148
        };
        actionTable[570] = new short[]{
            0x002E, (short)0X43BB, 0x0079, (short)0X4015, (short)0XFFFF, 
            0x0000
        };
        actionTable[571] = new short[]{
            (short)0XFFFF, (short)0X8149
        };
        actionTable[572] = new short[]{
            (short)0XFFFF, (short)0X814A
        };
        actionTable[573] = new short[]{
            (short)0XFFFF, (short)0X814B
        };
        actionTable[574] = new short[]{
            0x006C, (short)0X43CF, 0x0076, (short)0X43DB, (short)0XFFFF, 
            (short)0X814C
        };
        actionTable[575] = new short[]{
            (short)0XFFFF, (short)0X814D
        };
        actionTable[576] = new short[]{
            0x0002, (short)0X41D8, 0x000A, (short)0X41D9, 0x001F, (short)0X43D0, 
            (short)0XFFFF, 0x0000
        };
        actionTable[577] = new short[]{
            0x0075, (short)0X43D2, 0x0076, (short)0X43D5, (short)0XFFFF, 
            0x0000
        };
        actionTable[578] = new short[]{
            0x0041, (short)0X43D3, (short)0XFFFF, 0x0000
        };
        actionTable[579] = new short[]{
            0x0076, (short)0X43D4, (short)0XFFFF, 0x0000
        };
        actionTable[580] = new short[]{
            (short)0XFFFF, (short)0X814E
        };
        actionTable[581] = new short[]{
            (short)0XFFFF, (short)0X814F
        };
        actionTable[582] = new short[]{
            0x0075, (short)0X43D7, 0x0076, (short)0X43DA, (short)0XFFFF, 
            0x0000
        };
        actionTable[583] = new short[]{
            0x0041, (short)0X43D8, (short)0XFFFF, 0x0000
        };
        actionTable[584] = new short[]{
            0x0076, (short)0X43D9, (short)0XFFFF, 0x0000
        };
        actionTable[585] = new short[]{
            (short)0XFFFF, (short)0X8150
        };
        actionTable[586] = new short[]{
            (short)0XFFFF, (short)0X8151
        };
        actionTable[587] = new short[]{
            (short)0XFFFF, (short)0X8152
        };
        actionTable[588] = new short[]{
            (short)0XFFFF, (short)0X8153
        };
        actionTable[589] = new short[]{
            (short)0XFFFF, (short)0X8154
        };
        actionTable[590] = new short[]{
            0x006E, (short)0X43E1, (short)0XFFFF, 0x0000
        };
        actionTable[591] = new short[]{
            0x0076, (short)0X43E3, (short)0XFFFF, 0x0000
        };
        actionTable[592] = new short[]{
            (short)0XFFFF, (short)0X8155
        };
        actionTable[593] = new short[]{
            0x0076, (short)0X43E6, (short)0XFFFF, 0x0000
        };
        actionTable[594] = new short[]{
            (short)0XFFFF, (short)0X8156
        };
        actionTable[595] = new short[]{
            0x0003, (short)0X407D, 0x006E, (short)0X806C, (short)0XFFFF, 
            (short)0X800C
        };
    }

}
