package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.lalr.LalrParser;
import com.landavex.javapg.runtime.tree.Node;

/**
 * Parser class whose tables are held in static fields, so one set of tables is shared by every
 * instance and every thread that uses this class.
 */
public class JavaFileParseTables extends LalrParser
{
    /**
     * Static and shared across instances; any change made through one parser is seen by all
     * others.
     */
    private static Node[] nodes;
    /**
     * Source pool of rows; gotoTable is built by reference from these rows, so its length and
     * contents must be fixed before that build runs.
     */
    private static short[][] actionTable;
    /**
     * Assigned only by initExpandedTable in this class. Until that method has run, this field is
     * null, so any lookup before then fails with a NullPointerException.
     */
    private static short[][] gotoTable;
    /**
     * Static like the other tables, so it is shared by all instances of this class.
     */
    private static short[][] ruleTable;
    
    // Builds the table rows from the shared pool of distinct rows; equal rows are reused by reference.
    private static void initExpandedTable()
    {
        // Every entry here is a reference to an existing actionTable row, not a copy. Positions
        // that name the same index share one array. For example, gotoTable[3] and gotoTable[5] are
        // both actionTable[3], so writing gotoTable[5][k] also changes gotoTable[3][k] and
        // actionTable[3][k]. Treat these rows as read-only unless every alias should see the
        // change.
        gotoTable = new short[][] {actionTable[0],actionTable[1],actionTable[2],actionTable[3],actionTable[4],actionTable[3],actionTable[5],actionTable[6],actionTable[7],actionTable[8],actionTable[9],actionTable[10],actionTable[11],actionTable[12],actionTable[13],
actionTable[14],actionTable[13],actionTable[15],actionTable[13],actionTable[16],actionTable[17],actionTable[18],actionTable[19],actionTable[20],actionTable[18],actionTable[21],actionTable[22],actionTable[23],actionTable[24],actionTable[25],
actionTable[26],actionTable[27],actionTable[25],actionTable[28],actionTable[29],actionTable[30],actionTable[31],actionTable[32],actionTable[33],actionTable[34],actionTable[35],actionTable[32],actionTable[34],actionTable[36],actionTable[37],
actionTable[38],actionTable[39],actionTable[40],actionTable[41],actionTable[41],actionTable[42],actionTable[43],actionTable[44],actionTable[45],actionTable[39],actionTable[43],actionTable[46],actionTable[47],actionTable[48],actionTable[49],
actionTable[50],actionTable[51],actionTable[52],actionTable[49],actionTable[53],actionTable[49],actionTable[54],actionTable[55],actionTable[56],actionTable[57],actionTable[58],actionTable[59],actionTable[57],actionTable[60],actionTable[25],
actionTable[61],actionTable[62],actionTable[63],actionTable[64],actionTable[64],actionTable[65],actionTable[66],actionTable[67],actionTable[68],actionTable[68],actionTable[32],actionTable[33],actionTable[69],actionTable[69],actionTable[69],
actionTable[69],actionTable[69],actionTable[70],actionTable[71],actionTable[72],actionTable[72],actionTable[72],actionTable[73],actionTable[72],actionTable[72],actionTable[72],actionTable[72],actionTable[72],actionTable[72],actionTable[72],
actionTable[72],actionTable[72],actionTable[72],actionTable[72],actionTable[74],actionTable[75],actionTable[76],actionTable[76],actionTable[76],actionTable[76],actionTable[76],actionTable[76],actionTable[76],actionTable[76],actionTable[76],
actionTable[76],actionTable[76],actionTable[76],actionTable[76],actionTable[76],actionTable[77],actionTable[78],actionTable[79],actionTable[80],actionTable[81],actionTable[82],actionTable[83],actionTable[84],actionTable[84],actionTable[85],
actionTable[85],actionTable[86],actionTable[87],actionTable[88],actionTable[89],actionTable[90],actionTable[87],actionTable[91],actionTable[92],actionTable[93],actionTable[94],actionTable[92],actionTable[95],actionTable[96],actionTable[97],
actionTable[94],actionTable[96],actionTable[98],actionTable[99],actionTable[100],actionTable[94],actionTable[99],actionTable[101],actionTable[102],actionTable[103],actionTable[94],actionTable[102],actionTable[104],actionTable[105],
actionTable[106],actionTable[94],actionTable[105],actionTable[107],actionTable[108],actionTable[109],actionTable[108],actionTable[110],actionTable[94],actionTable[111],actionTable[112],actionTable[113],actionTable[94],
actionTable[114],actionTable[115],actionTable[116],actionTable[117],actionTable[118],actionTable[119],actionTable[116],actionTable[120],actionTable[121],actionTable[122],actionTable[116],actionTable[120],actionTable[123],
actionTable[124],actionTable[125],actionTable[126],actionTable[127],actionTable[128],actionTable[129],actionTable[130],actionTable[131],actionTable[132],actionTable[133],actionTable[134],actionTable[135],actionTable[129],
actionTable[136],actionTable[129],actionTable[137],actionTable[138],actionTable[139],actionTable[140],actionTable[141],actionTable[142],actionTable[142],actionTable[143],actionTable[144],actionTable[145],actionTable[146],
actionTable[147],actionTable[145],actionTable[146],actionTable[148],actionTable[149],actionTable[150],actionTable[151],actionTable[152],actionTable[153],actionTable[154],actionTable[151],actionTable[152],actionTable[155],
actionTable[156],actionTable[157],actionTable[158],actionTable[159],actionTable[160],actionTable[161],actionTable[162],actionTable[129],actionTable[163],actionTable[129],actionTable[164],actionTable[165],actionTable[165],
actionTable[166],actionTable[167],actionTable[168],actionTable[168],actionTable[168],actionTable[168],actionTable[168],actionTable[168],actionTable[168],actionTable[168],actionTable[168],actionTable[169],actionTable[170],
actionTable[171],actionTable[169],actionTable[170],actionTable[172],actionTable[173],actionTable[145],actionTable[146],actionTable[174],actionTable[149],actionTable[150],actionTable[175],actionTable[176],actionTable[177],
actionTable[178],actionTable[145],actionTable[146],actionTable[174],actionTable[179],actionTable[13],actionTable[180],actionTable[159],actionTable[160],actionTable[181],actionTable[182],actionTable[183],actionTable[184],
actionTable[185],actionTable[186],actionTable[187],actionTable[185],actionTable[188],actionTable[189],actionTable[190],actionTable[185],actionTable[188],actionTable[191],actionTable[192],actionTable[145],actionTable[146],
actionTable[147],actionTable[191],actionTable[193],actionTable[13],actionTable[194],actionTable[195],actionTable[196],actionTable[195],actionTable[197],actionTable[94],actionTable[198],actionTable[199],actionTable[200],
actionTable[199],actionTable[201],actionTable[94],actionTable[202],actionTable[203],actionTable[204],actionTable[203],actionTable[205],actionTable[94],actionTable[206],actionTable[159],actionTable[207],actionTable[208],
actionTable[94],actionTable[209],actionTable[210],actionTable[211],actionTable[212],actionTable[211],actionTable[213],actionTable[214],actionTable[215],actionTable[216],actionTable[217],actionTable[218],actionTable[219],
actionTable[220],actionTable[221],actionTable[222],actionTable[223],actionTable[224],actionTable[49],actionTable[222],actionTable[225],actionTable[210],actionTable[211],actionTable[212],actionTable[49],actionTable[226],
actionTable[227],actionTable[94],actionTable[228],actionTable[94],actionTable[228],actionTable[94],actionTable[228],actionTable[94],actionTable[228],actionTable[229],actionTable[230],actionTable[231],actionTable[211],
actionTable[209],actionTable[232],actionTable[233],actionTable[227],actionTable[234],actionTable[215],actionTable[215],actionTable[235],actionTable[227],actionTable[236],actionTable[211],actionTable[237],actionTable[238],
actionTable[239],actionTable[211],actionTable[237],actionTable[211],actionTable[240],actionTable[212],actionTable[240],actionTable[241],actionTable[242],actionTable[242],actionTable[243],actionTable[244],actionTable[245],
actionTable[246],actionTable[247],actionTable[247],actionTable[248],actionTable[249],actionTable[244],actionTable[250],actionTable[244],actionTable[251],actionTable[68],actionTable[252],actionTable[244],actionTable[253],
actionTable[49],actionTable[254],actionTable[68],actionTable[255],actionTable[244],actionTable[256],actionTable[219],actionTable[256],actionTable[219],actionTable[218],actionTable[68],actionTable[257],actionTable[159],
actionTable[258],actionTable[259],actionTable[260],actionTable[261],actionTable[262],actionTable[263],actionTable[49],actionTable[264],actionTable[265],actionTable[253],actionTable[266],actionTable[266],actionTable[266],
actionTable[266],actionTable[266],actionTable[266],actionTable[266],actionTable[267],actionTable[268],actionTable[245],actionTable[269],actionTable[270],actionTable[271],actionTable[272],actionTable[245],actionTable[273],
actionTable[274],actionTable[275],actionTable[276],actionTable[277],actionTable[278],actionTable[279],actionTable[280],actionTable[281],actionTable[245],actionTable[282],actionTable[279],actionTable[283],actionTable[284],
actionTable[285],actionTable[286],actionTable[287],actionTable[288],actionTable[289],actionTable[290],actionTable[291],actionTable[292],actionTable[291],actionTable[293],actionTable[294],actionTable[295],actionTable[296],
actionTable[297],actionTable[279],actionTable[298],actionTable[299],actionTable[245],actionTable[300],actionTable[301],actionTable[302],actionTable[303],actionTable[245],actionTable[273],actionTable[304],actionTable[301],
actionTable[305],actionTable[306],actionTable[291],actionTable[307],actionTable[124],actionTable[308],actionTable[260],actionTable[258],actionTable[309],actionTable[310],actionTable[311],actionTable[310],actionTable[312],
actionTable[313],actionTable[227],actionTable[314],actionTable[314],actionTable[215],actionTable[215],actionTable[313],actionTable[227],actionTable[315],actionTable[316],actionTable[218],actionTable[317],actionTable[318],
actionTable[319],actionTable[320],actionTable[159],actionTable[207],actionTable[321],actionTable[94],actionTable[206],actionTable[94],actionTable[206],actionTable[94],actionTable[202],actionTable[94],actionTable[198],
actionTable[94],actionTable[198],actionTable[94],actionTable[114],actionTable[94],actionTable[114],actionTable[94],actionTable[114],actionTable[94],actionTable[111],actionTable[322],actionTable[323],actionTable[324],
actionTable[325],actionTable[323],actionTable[326],actionTable[327],actionTable[90],actionTable[328],actionTable[329],actionTable[330],actionTable[331],actionTable[332],actionTable[333],actionTable[334],actionTable[13],
actionTable[335],actionTable[13],actionTable[336],actionTable[337],actionTable[338],actionTable[339],actionTable[340],actionTable[338],actionTable[341],actionTable[342],actionTable[342],actionTable[343],actionTable[344],
actionTable[345],actionTable[37],actionTable[346],actionTable[347],actionTable[348],actionTable[348],actionTable[13],actionTable[349],actionTable[350],actionTable[351],actionTable[13],actionTable[350],actionTable[352],
actionTable[353],actionTable[353],actionTable[354],actionTable[355],actionTable[301],actionTable[356],actionTable[357],actionTable[358],actionTable[359],actionTable[39],actionTable[360],actionTable[361],actionTable[362],
actionTable[363],actionTable[364],actionTable[365],actionTable[363],actionTable[366],actionTable[37],actionTable[159],actionTable[367],actionTable[368],actionTable[37],actionTable[369],actionTable[370],actionTable[371],
actionTable[371],actionTable[348],actionTable[348],actionTable[372],actionTable[373],actionTable[374],actionTable[375],actionTable[372],actionTable[373],actionTable[376],actionTable[377],actionTable[13],actionTable[378],
actionTable[379],actionTable[13],actionTable[378],actionTable[380],actionTable[381],actionTable[382],actionTable[13],actionTable[378],actionTable[383],actionTable[384],actionTable[384],actionTable[384],actionTable[385],
actionTable[386],actionTable[387],actionTable[388],actionTable[389],actionTable[390],actionTable[388],actionTable[391],actionTable[392],actionTable[393],actionTable[394],actionTable[395],actionTable[396],actionTable[397],
actionTable[90],actionTable[398],actionTable[399],actionTable[400],actionTable[401],actionTable[402],actionTable[403],actionTable[404],actionTable[405],actionTable[406],actionTable[13],actionTable[407],actionTable[408],
actionTable[409],actionTable[410],actionTable[18],actionTable[411],actionTable[412],actionTable[22],actionTable[22],actionTable[413],actionTable[414],actionTable[415],actionTable[416],actionTable[345],actionTable[37],
actionTable[417],actionTable[418],actionTable[419],actionTable[419],actionTable[420],actionTable[420],actionTable[421],actionTable[422],actionTable[423],actionTable[424],actionTable[416],actionTable[425],actionTable[426],
actionTable[427],actionTable[368],actionTable[37],actionTable[428],actionTable[429],actionTable[430],actionTable[430],actionTable[419],actionTable[419],actionTable[431],actionTable[422],actionTable[423],actionTable[420],
actionTable[424],actionTable[432],actionTable[433],actionTable[434],actionTable[368],actionTable[435],actionTable[13],actionTable[16],actionTable[436],actionTable[437],actionTable[438],actionTable[13],actionTable[16],
actionTable[439],actionTable[440],actionTable[441],actionTable[442],actionTable[425],actionTable[345],actionTable[37],actionTable[443],actionTable[444],actionTable[420],actionTable[420],actionTable[424],actionTable[424],
actionTable[445],actionTable[446],actionTable[368],actionTable[37],actionTable[447],actionTable[448],actionTable[419],actionTable[419],actionTable[420],actionTable[420],actionTable[431],actionTable[422],actionTable[423],
actionTable[424],actionTable[416],actionTable[421],actionTable[422],actionTable[423],actionTable[416],actionTable[425],actionTable[432],actionTable[449],actionTable[450],actionTable[451],actionTable[452],actionTable[453],
actionTable[451],actionTable[454],actionTable[455],actionTable[456],actionTable[457],actionTable[458],actionTable[459],actionTable[453],actionTable[460],actionTable[18],actionTable[461],actionTable[462],actionTable[463],
actionTable[464],actionTable[465],actionTable[384],actionTable[384],actionTable[466],actionTable[345],actionTable[37],actionTable[467],actionTable[468],actionTable[353],actionTable[353],actionTable[469],actionTable[469],
actionTable[470],actionTable[471],actionTable[159],actionTable[472],actionTable[368],actionTable[37],actionTable[473],actionTable[474],actionTable[348],actionTable[348],actionTable[353],actionTable[353],actionTable[475],
actionTable[475],actionTable[475],actionTable[475],actionTable[475],actionTable[476],actionTable[477],actionTable[478],actionTable[479],actionTable[479],actionTable[480],actionTable[13],actionTable[336],actionTable[480],
actionTable[481],actionTable[13],actionTable[482],actionTable[13],actionTable[336],actionTable[483],actionTable[484],actionTable[13],actionTable[336],actionTable[484],actionTable[485],actionTable[55],actionTable[486],
actionTable[487],actionTable[486],actionTable[488],actionTable[489],actionTable[490],actionTable[491],actionTable[486],actionTable[492],actionTable[55],actionTable[486],actionTable[493],actionTable[486],actionTable[494],
actionTable[55],actionTable[495],actionTable[496],actionTable[49],actionTable[497],actionTable[498],actionTable[55],actionTable[423],actionTable[499],actionTable[500],actionTable[501],actionTable[502],actionTable[503],
actionTable[49],actionTable[504],actionTable[502],actionTable[49],actionTable[505],actionTable[506],actionTable[507],actionTable[486],actionTable[508],actionTable[509],actionTable[510],actionTable[511],actionTable[512],
actionTable[513],actionTable[514],actionTable[515],actionTable[516],actionTable[517],actionTable[423],actionTable[518],actionTable[519],actionTable[520],actionTable[423],actionTable[521],actionTable[423],actionTable[522],
actionTable[523],actionTable[524],actionTable[525],actionTable[304],actionTable[526],actionTable[527],actionTable[528],actionTable[423],actionTable[529],actionTable[304],actionTable[526],actionTable[530],actionTable[124],
actionTable[531],actionTable[532],actionTable[533],actionTable[534],actionTable[535],actionTable[536],actionTable[537],actionTable[535],actionTable[538],actionTable[539],actionTable[540],actionTable[534],actionTable[541],
actionTable[542],actionTable[535],actionTable[543],actionTable[544],actionTable[545],actionTable[423],actionTable[546],actionTable[547],actionTable[548],actionTable[549],actionTable[49],actionTable[550],actionTable[49],
actionTable[551],actionTable[552],actionTable[553],actionTable[554],actionTable[555],actionTable[556],actionTable[557],actionTable[558],actionTable[559],actionTable[560],actionTable[222],actionTable[561],actionTable[562],
actionTable[563],actionTable[556],actionTable[49],actionTable[564],actionTable[565],actionTable[534],actionTable[566],actionTable[567],actionTable[222],actionTable[566],actionTable[568],actionTable[569],actionTable[61],
actionTable[49],actionTable[570],actionTable[571],actionTable[572],actionTable[573],actionTable[574],actionTable[573],actionTable[575],actionTable[576],actionTable[577],actionTable[577],actionTable[578],actionTable[579],
actionTable[580],actionTable[49],actionTable[50],actionTable[49],actionTable[50],actionTable[49],actionTable[50],actionTable[49],actionTable[50],actionTable[49],actionTable[50],actionTable[49],actionTable[50],actionTable[49],
actionTable[50],actionTable[49],actionTable[50],actionTable[49],actionTable[50],actionTable[49],actionTable[50],actionTable[49],actionTable[50],actionTable[581],actionTable[63],actionTable[582],actionTable[13],actionTable[16],
actionTable[582],actionTable[583],actionTable[13],actionTable[584],actionTable[13],actionTable[16],actionTable[582],actionTable[583],actionTable[13],actionTable[16],actionTable[583],actionTable[585],actionTable[13],
actionTable[586],actionTable[13],actionTable[587],actionTable[13],actionTable[16],actionTable[588],actionTable[589],actionTable[13],actionTable[16],actionTable[589],actionTable[590],actionTable[13],actionTable[591],actionTable[13],
actionTable[16],actionTable[589],actionTable[590],actionTable[13],actionTable[16],actionTable[590],actionTable[592],actionTable[9],actionTable[9],actionTable[9],actionTable[9],actionTable[593],actionTable[593],actionTable[593],
actionTable[593],actionTable[593],actionTable[594],actionTable[595],actionTable[596],actionTable[597],actionTable[78],actionTable[598],actionTable[599],actionTable[600],actionTable[601],actionTable[602],actionTable[603],
actionTable[604],actionTable[605],actionTable[606],actionTable[607],actionTable[608],actionTable[609],actionTable[3],actionTable[609],actionTable[610],actionTable[611],actionTable[78],actionTable[612],actionTable[613],
actionTable[78],actionTable[614],actionTable[615],actionTable[616]};
    }
}
