package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.javapg.runtime.lalr.LalrParser;
import com.landavex.javapg.runtime.tree.Node;

/**
 * Holds the generated parse tables for C# source as static data on top of the LalrParser runtime.
 * The table values only make sense together, so rows should not be edited one at a time.
 */
public class CSharpParseTables extends LalrParser {

  /**
   * Static, so one array is shared by every instance of this class. A write through any parser
   * changes it for all of them.
   */
  private static Node [] nodes;
  /**
   * Static and shared like nodes. One row per parser state. Every symbol and action is a short, so
   * each value must stay within -32768 to 32767; the default in row 0 already sits at that lower
   * bound.
   */
  private static short [][] actionTable;

  // Fills the action table: each row holds pairs of symbol and action, followed by -1 and a default action
  private static void initActionTable()
  {
      // Fixes the table at 1307 rows. In Java each row stays null until it is assigned. An index
      // outside 0 to 1306 throws ArrayIndexOutOfBoundsException instead of finding a row. Every
      // row below must keep an even length: symbol and action pairs, ending with the -1 pair.
      actionTable=new short[1307][];
      // Keys run in ascending order, 14 up to 152. The -1 key sorts below all of them yet is
      // placed last, so it ends the row rather than joining the order. The default here is -32768,
      // the smallest value a short can hold.
      actionTable[0]=new short[]{14, 17170, 19, 17180, 21, 18369, 22, 18362, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 51, 18312, 56, 17177, 57, 18456, 58, 17173, 60, 17176, 61, 18287, 74, 18337, 75, 16395, 86, 17178, 103, 17181, 107, 18490, 152, 18480, -1, -32768};
      // A single entry for symbol 0, and 0 for everything else. This is the only row whose key
      // list is just symbol 0.
      actionTable[1]=new short[]{0, -16384, -1, 0};
      // Same pairs as row 0 except symbol 152 is absent, and the default is -32766 instead of
      // -32768. Changing one of rows 0, 2, 3 or 4 without the others breaks that parallel.
      actionTable[2]=new short[]{14, 17170, 19, 17180, 21, 18369, 22, 18362, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 51, 18312, 56, 17177, 57, 18456, 58, 17173, 60, 17176, 61, 18287, 74, 18337, 75, 16395, 86, 17178, 103, 17181, 107, 18490, -1, -32766};
      // Same pairs as row 2 minus symbol 57. Row 4 carries exactly these pairs again and differs
      // only in its default: -32765 here, -32764 there.
      actionTable[3]=new short[]{14, 17170, 19, 17180, 21, 18369, 22, 18362, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 51, 18312, 56, 17177, 58, 17173, 60, 17176, 61, 18287, 74, 18337, 75, 16395, 86, 17178, 103, 17181, 107, 18490, -1, -32765};
      actionTable[4]=new short[]{14, 17170, 19, 17180, 21, 18369, 22, 18362, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 51, 18312, 56, 17177, 58, 17173, 60, 17176, 61, 18287, 74, 18337, 75, 16395, 86, 17178, 103, 17181, 107, 18490, -1, -32764};
      // No listed symbols: every lookahead gets the default. Rows 6, 8, 9, 13 and many more below
      // have the same shape, each with its own default.
      actionTable[5]=new short[]{-1, -32763};
      actionTable[6]=new short[]{-1, -32762};
      // Same pairs as row 3 except symbol 107 maps to 17185 instead of 18490. Its default is
      // -32761.
      actionTable[7]=new short[]{14, 17170, 19, 17180, 21, 18369, 22, 18362, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 51, 18312, 56, 17177, 58, 17173, 60, 17176, 61, 18287, 74, 18337, 75, 16395, 86, 17178, 103, 17181, 107, 17185, -1, -32761};
      actionTable[8]=new short[]{-1, -32760};
      actionTable[9]=new short[]{-1, -32759};
      // Only symbol 2 is listed, with 0 as the fallback. Any other symbol in this state yields 0.
      actionTable[10]=new short[]{2, 18461, -1, 0};
      actionTable[11]=new short[]{160, 16399, -1, 0};
      // Lists 159 but, unlike most single-entry rows, falls back to a non-zero default, -32758,
      // rather than 0. Row 27 has the same shape for 159 with -32754.
      actionTable[12]=new short[]{159, 16398, -1, -32758};
      actionTable[13]=new short[]{-1, -32757};
      // Rows 14, 15 and 16 share the same leading pairs and differ in their tails. Row 14 adds 152
      // and maps 161 to 18489. Row 15 drops 152 and maps 161 to 18476. Row 16 also drops 57 and
      // maps 161 to 18452.
      actionTable[14]=new short[]{14, 17170, 19, 17180, 21, 18369, 22, 18362, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 51, 18312, 56, 17177, 57, 18456, 58, 17173, 60, 17176, 61, 18287, 74, 18337, 75, 16395, 86, 17178, 103, 17181, 107, 17185, 152, 18480, 161, 18489, -1, 0};
      actionTable[15]=new short[]{14, 17170, 19, 17180, 21, 18369, 22, 18362, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 51, 18312, 56, 17177, 57, 18456, 58, 17173, 60, 17176, 61, 18287, 74, 18337, 75, 16395, 86, 17178, 103, 17181, 107, 17185, 161, 18476, -1, 0};
      actionTable[16]=new short[]{14, 17170, 19, 17180, 21, 18369, 22, 18362, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 51, 18312, 56, 17177, 58, 17173, 60, 17176, 61, 18287, 74, 18337, 75, 16395, 86, 17178, 103, 17181, 107, 17185, 161, 18452, -1, 0};
      actionTable[17]=new short[]{161, 16403, -1, 0};
      actionTable[18]=new short[]{-1, -32756};
      actionTable[19]=new short[]{-1, -32755};
      // Same symbol set as row 16 minus 75 and 161, but 21, 22, 51, 61 and 74 point to different
      // targets (17951, 17944, 17894, 17869, 17919).
      actionTable[20]=new short[]{14, 17170, 19, 17180, 21, 17951, 22, 17944, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 51, 17894, 56, 17177, 58, 17173, 60, 17176, 61, 17869, 74, 17919, 86, 17178, 103, 17181, 107, 17185, -1, 0};
      // Subset of row 20 for symbols 21, 22, 51, 61 and 74, again with different targets. Row 716
      // repeats this list with 27 added and 112 removed.
      actionTable[21]=new short[]{21, 17737, 22, 17712, 51, 17470, 61, 16411, 74, 17494, -1, 0};
      actionTable[22]=new short[]{2, 16412, -1, 0};
      // Rows 23 to 26 form a narrowing chain. Row 23 lists 87, 115, 149 and 160; row 24 drops 149;
      // row 25 drops 115; row 26 keeps only 160. All four map 160 to 16418.
      actionTable[23]=new short[]{87, 17261, 115, 17677, 149, 17526, 160, 16418, -1, 0};
      actionTable[24]=new short[]{87, 17261, 115, 17677, 160, 16418, -1, 0};
      actionTable[25]=new short[]{87, 17261, 160, 16418, -1, 0};
      actionTable[26]=new short[]{160, 16418, -1, 0};
      actionTable[27]=new short[]{159, 16417, -1, -32754};
      actionTable[28]=new short[]{-1, -32753};
      // Rows 29 and 33 share the same pairs except that row 29 also maps 161 to 18432 and defaults
      // to 0. Row 33 omits 161 and defaults to -32750.
      actionTable[29]=new short[]{2, 18275, 3, 16619, 4, 16621, 14, 17170, 17, 16618, 19, 17180, 20, 16620, 21, 18369, 22, 18362, 23, 18261, 25, 17179, 30, 17168, 34, 17165, 36, 16607, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 50, 16608, 51, 18312, 56, 17177, 58, 17173, 59, 16609, 60, 17176, 61, 18287, 74, 18337, 86, 17178, 103, 17181, 107, 17185, 112, 18427, 161, 18432, -1, 0};
      actionTable[30]=new short[]{161, 16420, -1, 0};
      actionTable[31]=new short[]{-1, -32752};
      actionTable[32]=new short[]{-1, -32751};
      actionTable[33]=new short[]{2, 18275, 3, 16619, 4, 16621, 14, 17170, 17, 16618, 19, 17180, 20, 16620, 21, 18369, 22, 18362, 23, 18261, 25, 17179, 30, 17168, 34, 17165, 36, 16607, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 50, 16608, 51, 18312, 56, 17177, 58, 17173, 59, 16609, 60, 17176, 61, 18287, 74, 18337, 86, 17178, 103, 17181, 107, 17185, 112, 18427, -1, -32750};
      actionTable[34]=new short[]{-1, -32749};
      actionTable[35]=new short[]{-1, -32748};
      // Like row 29 but with different targets for 2, 21, 22, 23, 51, 61, 74 and 112. It has no
      // entry for 161.
      actionTable[36]=new short[]{2, 17844, 3, 16619, 4, 16621, 14, 17170, 17, 16618, 19, 17180, 20, 16620, 21, 17951, 22, 17944, 23, 17855, 25, 17179, 30, 17168, 34, 17165, 36, 16607, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 50, 16608, 51, 17894, 56, 17177, 58, 17173, 59, 16609, 60, 17176, 61, 17869, 74, 17919, 86, 17178, 103, 17181, 107, 17185, 112, 18416, -1, 0};
      actionTable[37]=new short[]{2, 17396, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 21, 17737, 22, 17712, 23, 17418, 24, 17458, 28, 17451, 36, 16607, 50, 16608, 51, 17470, 59, 16609, 61, 16411, 74, 17494, 112, 17465, -1, 0};
      // Symbols 10, 127 and 148 map to 16601, 16600 and 16599. That same trio recurs with the same
      // targets in many later rows; change them together.
      actionTable[38]=new short[]{2, 17144, 10, 16601, 37, 17364, 52, 17354, 127, 16600, 148, 16599, -1, 0};
      actionTable[39]=new short[]{159, 16437, -1, 0};
      actionTable[40]=new short[]{-1, -32747};
      actionTable[41]=new short[]{162, 16440, -1, -32746};
      actionTable[42]=new short[]{-1, -32745};
      actionTable[43]=new short[]{2, 16443, -1, 0};
      actionTable[44]=new short[]{-1, -32744};
      actionTable[45]=new short[]{108, 16444, -1, -32743};
      // Rows 46, 52, 59, 81 and 84 share this long list and the default -32742. Row 52 omits 160.
      // Row 59 maps 160 to 16466 instead of 16507. Row 81 adds 48. Row 84 adds 161.
      actionTable[46]=new short[]{2, 16688, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 160, 16507, 163, 16652, -1, -32742};
      actionTable[47]=new short[]{-1, -32741};
      actionTable[48]=new short[]{-1, -32740};
      actionTable[49]=new short[]{-1, -32739};
      actionTable[50]=new short[]{-1, -32738};
      // Same pairs as row 451, 108 through 144. Here an unlisted symbol gets -32737; in row 451 it
      // gets 0.
      actionTable[51]=new short[]{108, 16453, 135, 17071, 136, 17073, 137, 17075, 138, 17077, 139, 17081, 140, 17083, 141, 17085, 142, 17079, 143, 17087, 144, 17089, -1, -32737};
      actionTable[52]=new short[]{2, 16688, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 163, 16652, -1, -32742};
      actionTable[53]=new short[]{-1, -32736};
      actionTable[54]=new short[]{113, 16456, -1, -32735};
      actionTable[55]=new short[]{115, 16458, -1, 0};
      actionTable[56]=new short[]{-1, -32734};
      actionTable[57]=new short[]{2, 17142, 21, 16766, 153, 16629, 163, 16744, -1, 0};
      actionTable[58]=new short[]{146, 16462, -1, 0};
      actionTable[59]=new short[]{2, 16688, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 160, 16466, 163, 16652, -1, -32742};
      actionTable[60]=new short[]{-1, -32733};
      actionTable[61]=new short[]{-1, -32732};
      // Rows 62, 66 and 70 share this long list. Row 62 adds 161 and defaults to -32742. Row 70
      // has neither.
      actionTable[62]=new short[]{2, 16475, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16974, 19, 17029, 20, 16620, 21, 16740, 26, 16704, 27, 16996, 32, 16978, 33, 16724, 34, 16679, 35, 16709, 36, 16655, 47, 16754, 50, 16656, 52, 16718, 53, 16703, 54, 16720, 55, 16976, 56, 16994, 57, 16983, 59, 16609, 62, 16932, 65, 16934, 66, 16736, 67, 17038, 70, 17045, 71, 17054, 72, 17062, 73, 17009, 76, 16937, 77, 17016, 78, 16941, 79, 16945, 80, 17033, 82, 16988, 96, 17032, 103, 16765, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 155, 16584, 159, 16923, 160, 16466, 161, 17141, 163, 16625, -1, -32742};
      actionTable[63]=new short[]{161, 16468, -1, 0};
      actionTable[64]=new short[]{-1, -32731};
      actionTable[65]=new short[]{-1, -32730};
      // Symbol 157 is listed explicitly with -32742, which differs from this row's own default of
      // -32729. Removing the pair would change the result for 157.
      actionTable[66]=new short[]{2, 16475, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16974, 19, 17029, 20, 16620, 21, 16740, 26, 16704, 27, 16996, 32, 16978, 33, 16724, 34, 16679, 35, 16709, 36, 16655, 47, 16754, 50, 16656, 52, 16718, 53, 16703, 54, 16720, 55, 16976, 56, 16994, 57, 16983, 59, 16609, 62, 16932, 65, 16934, 66, 16736, 67, 17038, 70, 17045, 71, 17054, 72, 17062, 73, 17009, 76, 16937, 77, 17016, 78, 16941, 79, 16945, 80, 17033, 82, 16988, 96, 17032, 103, 16765, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 155, 16584, 157, -32742, 159, 16923, 160, 16466, 163, 16625, -1, -32729};
      actionTable[67]=new short[]{-1, -32728};
      actionTable[68]=new short[]{-1, -32727};
      // Symbols 106 and 148 each appear twice, once with -32725 and once with -32726.
      // Deduplicating or reordering these pairs changes which actions the row offers for them.
      actionTable[69]=new short[]{2, -32726, 10, -32726, 11, 16613, 106, -32725, 106, -32726, 115, 16476, 116, 16660, 127, -32726, 148, -32725, 148, -32726, 149, 16591, -1, -32725};
      actionTable[70]=new short[]{2, 16475, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16974, 19, 17029, 20, 16620, 21, 16740, 26, 16704, 27, 16996, 32, 16978, 33, 16724, 34, 16679, 35, 16709, 36, 16655, 47, 16754, 50, 16656, 52, 16718, 53, 16703, 54, 16720, 55, 16976, 56, 16994, 57, 16983, 59, 16609, 62, 16932, 65, 16934, 66, 16736, 67, 17038, 70, 17045, 71, 17054, 72, 17062, 73, 17009, 76, 16937, 77, 17016, 78, 16941, 79, 16945, 80, 17033, 82, 16988, 96, 17032, 103, 16765, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 155, 16584, 159, 16923, 160, 16466, 163, 16625, -1, -32742};
      actionTable[71]=new short[]{-1, -32724};
      actionTable[72]=new short[]{159, 16479, -1, 0};
      actionTable[73]=new short[]{-1, -32723};
      actionTable[74]=new short[]{-1, -32722};
      actionTable[75]=new short[]{2, 16501, -1, 0};
      actionTable[76]=new short[]{-1, -32721};
      actionTable[77]=new short[]{162, 16498, -1, -32720};
      actionTable[78]=new short[]{-1, -32719};
      actionTable[79]=new short[]{-1, -32718};
      actionTable[80]=new short[]{108, 16502, -1, -32717};
      actionTable[81]=new short[]{2, 16688, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 48, 16918, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 160, 16507, 163, 16652, -1, -32742};
      actionTable[82]=new short[]{-1, -32716};
      actionTable[83]=new short[]{-1, -32715};
      actionTable[84]=new short[]{2, 16688, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 160, 16507, 161, 16788, 163, 16652, -1, -32742};
      actionTable[85]=new short[]{161, 16509, 162, 16510, -1, 0};
      actionTable[86]=new short[]{-1, -32714};
      actionTable[87]=new short[]{-1, -32713};
      actionTable[88]=new short[]{146, 16513, -1, 0};
      actionTable[89]=new short[]{-1, -32712};
      // Symbol 81 maps to 16531 here, the same target it has in the long expression rows such as
      // 46.
      actionTable[90]=new short[]{81, 16531, 83, 16878, 87, 16876, 88, 16898, 89, 16872, -1, -32711};
      actionTable[91]=new short[]{-1, -32710};
      actionTable[92]=new short[]{95, 16911, 97, 16913, -1, 0};
      actionTable[93]=new short[]{92, 16520, -1, -32709};
      actionTable[94]=new short[]{-1, -32708};
      actionTable[95]=new short[]{2, 16521, -1, 0};
      actionTable[96]=new short[]{-1, -32707};
      actionTable[97]=new short[]{-1, -32706};
      actionTable[98]=new short[]{-1, -32705};
      actionTable[99]=new short[]{2, 16532, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 50, 16608, 59, 16609, -1, 0};
      // Same as row 141 plus symbol 29. Both default to -32726, the second action row 69 lists for
      // 2 and 10.
      actionTable[100]=new short[]{11, 16613, 29, 16533, 116, 16614, 149, 16591, -1, -32726};
      actionTable[101]=new short[]{-1, -32704};
      // The default -32703 is also the sole default of row 120. Row 404 falls back to it for
      // symbols other than 159, 162 and 164.
      actionTable[102]=new short[]{106, 16848, 107, 16536, 114, 16851, 123, 16861, 124, 16862, 147, 16863, 148, 16853, 163, 16857, -1, -32703};
      actionTable[103]=new short[]{13, 16538, 162, 16510, -1, 0};
      actionTable[104]=new short[]{-1, -32702};
      actionTable[105]=new short[]{-1, -32701};
      // Symbol 145 maps to 16542; 122 maps to 16866. Row 308 uses a different default for a
      // similar single-symbol shape.
      actionTable[106]=new short[]{122, 16866, 145, 16542, -1, -32700};
      actionTable[107]=new short[]{2, 16589, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 103, 16765, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 155, 16584, 163, 16625, -1, -32742};
      actionTable[108]=new short[]{-1, -32699};
      actionTable[109]=new short[]{121, 16545, -1, -32698};
      actionTable[110]=new short[]{130, 16547, -1, -32697};
      actionTable[111]=new short[]{131, 16549, -1, -32696};
      actionTable[112]=new short[]{129, 16551, -1, -32695};
      // Rows 110 to 113 each list one or two operator-like symbols with a non-zero default. Rows
      // 188 to 191 repeat the same pairs with defaults -32652 to -32649.
      actionTable[113]=new short[]{117, 16553, 120, 16693, -1, -32694};
      // Row 229 has exactly these pairs, with default -32631 instead of -32693.
      actionTable[114]=new short[]{15, 16775, 31, 16773, 109, 16695, 110, 16555, 118, 16759, 119, 16771, -1, -32693};
      // Row 236 has these two pairs with default -32627.
      actionTable[115]=new short[]{133, 16557, 134, 16697, -1, -32692};
      // Row 230 has these two pairs with default -32630.
      actionTable[116]=new short[]{125, 16559, 126, 16699, -1, -32691};
      // Row 231 has these three pairs with default -32629.
      actionTable[117]=new short[]{127, 16561, 128, 16701, 132, 16763, -1, -32690};
      actionTable[118]=new short[]{-1, -32689};
      actionTable[119]=new short[]{-1, -32688};
      actionTable[120]=new short[]{-1, -32703};
      actionTable[121]=new short[]{-1, -32687};
      actionTable[122]=new short[]{-1, -32686};
      actionTable[123]=new short[]{-1, -32685};
      actionTable[124]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 50, 16608, 59, 16609, -1, 0};
      actionTable[125]=new short[]{10, 16601, 127, 16600, 148, 16599, 156, 16586, -1, 0};
      actionTable[126]=new short[]{-1, -32684};
      // The sole default -32725 is also the fallback of rows 69, 128 and 174. It is the first of
      // the two actions row 69 lists for 106 and 148.
      actionTable[127]=new short[]{-1, -32725};
      actionTable[128]=new short[]{116, 16622, 149, 16591, -1, -32725};
      actionTable[129]=new short[]{-1, -32683};
      actionTable[130]=new short[]{150, 16593, -1, 0};
      actionTable[131]=new short[]{-1, -32682};
      // Beyond the recurring 10, 127, 148 trio, symbol 162 maps to 16596. Anything else gets
      // -32681.
      actionTable[132]=new short[]{10, 16601, 127, 16600, 148, 16599, 162, 16596, -1, -32681};
      actionTable[133]=new short[]{-1, -32680};
      actionTable[134]=new short[]{-1, -32679};
      actionTable[135]=new short[]{-1, -32678};
      actionTable[136]=new short[]{106, 16603, -1, -32677};
      actionTable[137]=new short[]{2, 16604, -1, 0};
      actionTable[138]=new short[]{11, 16606, 149, 16591, -1, -32676};
      actionTable[139]=new short[]{-1, -32675};
      actionTable[140]=new short[]{-1, -32677};
      actionTable[141]=new short[]{11, 16613, 116, 16614, 149, 16591, -1, -32726};
      actionTable[142]=new short[]{-1, -32674};
      actionTable[143]=new short[]{2, 16615, -1, 0};
      actionTable[144]=new short[]{11, 16617, 149, 16591, -1, -32676};
      actionTable[145]=new short[]{-1, -32673};
      actionTable[146]=new short[]{2, 16623, -1, 0};
      actionTable[147]=new short[]{149, 16591, -1, -32672};
      actionTable[148]=new short[]{-1, -32671};
      actionTable[149]=new short[]{164, 16627, -1, 0};
      actionTable[150]=new short[]{-1, -32672};
      actionTable[151]=new short[]{-1, -32670};
      actionTable[152]=new short[]{2, 16644, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 16638, 45, 16635, 50, 16608, 59, 16609, 154, 16630, -1, 0};
      actionTable[153]=new short[]{-1, -32669};
      actionTable[154]=new short[]{154, 16632, 162, 16633, -1, 0};
      actionTable[155]=new short[]{-1, -32668};
      actionTable[156]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 16638, 45, 16635, 50, 16608, 59, 16609, -1, 0};
      actionTable[157]=new short[]{-1, -32667};
      actionTable[158]=new short[]{2, 16637, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[159]=new short[]{-1, -32666};
      actionTable[160]=new short[]{2, 16640, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[161]=new short[]{2, 16642, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[162]=new short[]{-1, -32665};
      actionTable[163]=new short[]{-1, -32664};
      // Symbol 154 maps to -32663, which row 167 uses as its default. Symbol 162 maps to 16646 as
      // in row 167.
      actionTable[164]=new short[]{11, 16613, 116, 16614, 149, 16591, 154, -32663, 162, 16646, -1, -32726};
      actionTable[165]=new short[]{-1, -32662};
      actionTable[166]=new short[]{2, 16647, -1, 0};
      actionTable[167]=new short[]{162, 16646, -1, -32663};
      actionTable[168]=new short[]{-1, -32661};
      actionTable[169]=new short[]{154, 16650, -1, 0};
      actionTable[170]=new short[]{-1, -32660};
      actionTable[171]=new short[]{2, 16658, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16655, 38, 16638, 45, 16635, 47, 16754, 50, 16656, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 59, 16609, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 163, 16652, 164, 16663, -1, -32742};
      actionTable[172]=new short[]{162, 16633, 164, 16654, -1, 0};
      // Only 106 is singled out, with -32659, which is row 225's sole default. Everything else
      // gets -32677, the sole default of row 140.
      actionTable[173]=new short[]{106, -32659, -1, -32677};
      // Like row 69, but 127 also carries both -32725 and -32726, and 146 maps to -32658. The
      // order of the paired entries has to stay as written.
      actionTable[174]=new short[]{2, -32726, 10, -32726, 11, 16613, 106, -32725, 106, -32726, 116, 16660, 127, -32725, 127, -32726, 146, -32658, 148, -32725, 148, -32726, 149, 16591, -1, -32725};
      // Each of 2, 10, 106, 127 and 148 appears with one or two actions drawn from -32674 and
      // -32683. The default -32683 matches row 129.
      actionTable[175]=new short[]{2, -32674, 10, -32674, 106, -32683, 106, -32674, 127, -32683, 127, -32674, 148, -32683, 148, -32674, -1, -32683};
      actionTable[176]=new short[]{2, 16661, -1, 0};
      // Same doubled-symbol layout as row 175, built from -32676 and -32672. It adds 11 and 149 as
      // single entries.
      actionTable[177]=new short[]{2, -32676, 10, -32676, 11, 16617, 106, -32672, 106, -32676, 127, -32672, 127, -32676, 148, -32672, 148, -32676, 149, 16591, -1, -32672};
      // Doubled entries use -32675 and -32671, the sole defaults of rows 139 and 148.
      actionTable[178]=new short[]{2, -32675, 10, -32675, 106, -32671, 106, -32675, 127, -32671, 127, -32675, 148, -32671, 148, -32675, -1, -32671};
      actionTable[179]=new short[]{-1, -32657};
      actionTable[180]=new short[]{2, 16611, 3, 16619, 4, 16621, 10, 16830, 17, 16618, 20, 16620, 36, 16607, 50, 16608, 59, 16609, 160, 16833, -1, 0};
      actionTable[181]=new short[]{10, 16601, 107, 16681, 127, 16600, 148, 16599, 160, 16779, 163, 16808, -1, 0};
      actionTable[182]=new short[]{13, 16683, 162, 16510, -1, 0};
      actionTable[183]=new short[]{10, 16686, -1, -32656};
      actionTable[184]=new short[]{160, 16507, -1, -32655};
      actionTable[185]=new short[]{-1, -32654};
      actionTable[186]=new short[]{-1, -32653};
      // Symbol 146 maps to -32658. Rows 239, 273 and 523 carry the same 116, 146 and 149 pairs.
      // Row 485 has -32658 as its only default.
      actionTable[187]=new short[]{116, 16622, 146, -32658, 149, 16591, -1, -32725};
      actionTable[188]=new short[]{130, 16547, -1, -32652};
      actionTable[189]=new short[]{131, 16549, -1, -32651};
      actionTable[190]=new short[]{129, 16551, -1, -32650};
      actionTable[191]=new short[]{117, 16553, 120, 16693, -1, -32649};
      actionTable[192]=new short[]{-1, -32648};
      actionTable[193]=new short[]{157, 16711, -1, 0};
      actionTable[194]=new short[]{-1, -32647};
      actionTable[195]=new short[]{106, 16713, -1, 0};
      actionTable[196]=new short[]{2, 16714, -1, 0};
      actionTable[197]=new short[]{149, 16591, -1, -32646};
      actionTable[198]=new short[]{-1, -32645};
      actionTable[199]=new short[]{-1, -32644};
      actionTable[200]=new short[]{-1, -32643};
      actionTable[201]=new short[]{-1, -32642};
      actionTable[202]=new short[]{163, 16721, -1, 0};
      actionTable[203]=new short[]{10, 16601, 127, 16600, 148, 16599, 164, 16723, -1, 0};
      actionTable[204]=new short[]{-1, -32641};
      actionTable[205]=new short[]{163, 16725, -1, 0};
      actionTable[206]=new short[]{164, 16727, -1, 0};
      actionTable[207]=new short[]{-1, -32640};
      actionTable[208]=new short[]{163, 16729, -1, 0};
      actionTable[209]=new short[]{164, 16731, -1, 0};
      actionTable[210]=new short[]{-1, -32639};
      actionTable[211]=new short[]{163, 16733, -1, 0};
      actionTable[212]=new short[]{164, 16735, -1, 0};
      actionTable[213]=new short[]{-1, -32638};
      actionTable[214]=new short[]{163, 16737, -1, 0};
      actionTable[215]=new short[]{10, 16601, 127, 16600, 148, 16599, 164, 16739, -1, 0};
      actionTable[216]=new short[]{-1, -32637};
      actionTable[217]=new short[]{153, 16743, 160, 16466, 163, 16744, -1, 0};
      actionTable[218]=new short[]{160, 16466, -1, 0};
      actionTable[219]=new short[]{-1, -32636};
      actionTable[220]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 16638, 45, 16635, 50, 16608, 59, 16609, 164, 16663, -1, 0};
      actionTable[221]=new short[]{-1, -32635};
      actionTable[222]=new short[]{-1, -32634};
      // Only symbol 7 is listed; every other symbol gets -32742, the default of the long
      // expression rows.
      actionTable[223]=new short[]{7, 16748, -1, -32742};
      actionTable[224]=new short[]{-1, -32633};
      actionTable[225]=new short[]{-1, -32659};
      actionTable[226]=new short[]{163, 16755, -1, 0};
      actionTable[227]=new short[]{10, 16601, 127, 16600, 148, 16599, 164, 16757, -1, 0};
      actionTable[228]=new short[]{-1, -32632};
      actionTable[229]=new short[]{15, 16775, 31, 16773, 109, 16695, 110, 16555, 118, 16759, 119, 16771, -1, -32631};
      actionTable[230]=new short[]{125, 16559, 126, 16699, -1, -32630};
      actionTable[231]=new short[]{127, 16561, 128, 16701, 132, 16763, -1, -32629};
      actionTable[232]=new short[]{21, 16766, -1, 0};
      actionTable[233]=new short[]{-1, -32628};
      actionTable[234]=new short[]{-1, -32737};
      actionTable[235]=new short[]{10, 16601, 127, 16600, 148, 16599, -1, -32692};
      actionTable[236]=new short[]{133, 16557, 134, 16697, -1, -32627};
      // Every listed symbol appears twice, first with -32625 and then with -32626. Unlisted
      // symbols get 0. Rows 243 and 279 have those two values as their sole defaults. Keep the
      // pairs in this order when editing.
      actionTable[237]=new short[]{7, -32625, 7, -32626, 13, -32625, 13, -32626, 15, -32625, 15, -32626, 31, -32625, 31, -32626, 81, -32625, 81, -32626, 83, -32625, 83, -32626, 87, -32625, 87, -32626, 88, -32625, 88, -32626, 89, -32625, 89, -32626, 90, -32625, 90, -32626, 91, -32625, 91, -32626, 92, -32625, 92, -32626, 93, -32625, 93, -32626, 94, -32625, 94, -32626, 95, -32625, 95, -32626, 97, -32625, 97, -32626, 98, -32625, 98, -32626, 106, -32625, 106, -32626, 107, -32625, 107, -32626, 108, -32625, 108, -32626, 109, -32625, 109, -32626, 110, -32625, 110, -32626, 113, -32625, 113, -32626, 114, -32625, 114, -32626, 115, -32625, 115, -32626, 117, -32625, 117, -32626, 118, -32625, 118, -32626, 119, -32625, 119, -32626, 120, -32625, 120, -32626, 121, -32625, 121, -32626, 122, -32625, 122, -32626, 123, -32625, 123, -32626, 124, -32625, 124, -32626, 125, -32625, 125, -32626, 126, -32625, 126, -32626, 127, -32625, 127, -32626, 128, -32625, 128, -32626, 129, -32625, 129, -32626, 130, -32625, 130, -32626, 131, -32625, 131, -32626, 132, -32625, 132, -32626, 133, -32625, 133, -32626, 134, -32625, 134, -32626, 135, -32625, 135, -32626, 136, -32625, 136, -32626, 137, -32625, 137, -32626, 138, -32625, 138, -32626, 139, -32625, 139, -32626, 140, -32625, 140, -32626, 141, -32625, 141, -32626, 142, -32625, 142, -32626, 143, -32625, 143, -32626, 144, -32625, 144, -32626, 145, -32625, 145, -32626, 147, -32625, 147, -32626, 148, -32625, 148, -32626, 157, -32625, 157, -32626, 159, -32625, 159, -32626, 161, -32625, 161, -32626, 162, -32625, 162, -32626, 163, -32625, 163, -32626, 164, -32625, 164, -32626, -1, 0};
      actionTable[238]=new short[]{2, 16780, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 107, 16803, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 160, 16507, 161, 16788, 163, 16652, -1, -32742};
      // Adds symbol 108 to the 116, 146, 149 pattern of row 187. Rows 273 and 523 swap 108 for 115
      // or a different 108 target.
      actionTable[239]=new short[]{108, 16781, 116, 16622, 146, -32658, 149, 16591, -1, -32725};
      actionTable[240]=new short[]{2, 16688, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 160, 16779, 163, 16652, -1, -32742};
      actionTable[241]=new short[]{-1, -32624};
      actionTable[242]=new short[]{-1, -32623};
      actionTable[243]=new short[]{-1, -32625};
      actionTable[244]=new short[]{-1, -32622};
      actionTable[245]=new short[]{161, 16790, -1, 0};
      actionTable[246]=new short[]{-1, -32621};
      actionTable[247]=new short[]{162, 16793, -1, -32620};
      actionTable[248]=new short[]{-1, -32619};
      actionTable[249]=new short[]{2, 16796, -1, 0};
      actionTable[250]=new short[]{-1, -32618};
      actionTable[251]=new short[]{108, 16781, -1, 0};
      actionTable[252]=new short[]{162, 16800, -1, -32617};
      actionTable[253]=new short[]{161, 16799, -1, 0};
      actionTable[254]=new short[]{-1, -32616};
      actionTable[255]=new short[]{107, 16803, -1, 0};
      actionTable[256]=new short[]{-1, -32615};
      actionTable[257]=new short[]{13, 16805, 162, 16510, -1, 0};
      actionTable[258]=new short[]{108, 16806, -1, 0};
      actionTable[259]=new short[]{-1, -32614};
      actionTable[260]=new short[]{2, 16825, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 38, 16822, 45, 16820, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 163, 16652, 164, 16827, -1, -32742};
      actionTable[261]=new short[]{164, 16810, -1, 0};
      actionTable[262]=new short[]{160, 16779, -1, -32613};
      actionTable[263]=new short[]{-1, -32612};
      actionTable[264]=new short[]{162, 16814, -1, -32611};
      actionTable[265]=new short[]{-1, -32610};
      actionTable[266]=new short[]{2, 16825, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 38, 16822, 45, 16820, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 163, 16652, -1, -32742};
      actionTable[267]=new short[]{-1, -32609};
      actionTable[268]=new short[]{2, 16688, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 38, 16822, 45, 16820, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 163, 16652, -1, -32742};
      actionTable[269]=new short[]{-1, -32608};
      actionTable[270]=new short[]{-1, -32607};
      actionTable[271]=new short[]{-1, -32606};
      actionTable[272]=new short[]{-1, -32605};
      actionTable[273]=new short[]{115, 16826, 116, 16622, 146, -32658, 149, 16591, -1, -32725};
      actionTable[274]=new short[]{-1, -32604};
      actionTable[275]=new short[]{160, 16779, -1, -32603};
      actionTable[276]=new short[]{-1, -32613};
      actionTable[277]=new short[]{-1, -32602};
      actionTable[278]=new short[]{160, 16507, -1, 0};
      actionTable[279]=new short[]{-1, -32626};
      actionTable[280]=new short[]{-1, -32601};
      actionTable[281]=new short[]{2, 16841, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 103, 16765, 104, 16716, 161, 16865, 163, 16625, -1, -32742};
      actionTable[282]=new short[]{161, 16835, -1, 0};
      actionTable[283]=new short[]{-1, -32600};
      actionTable[284]=new short[]{162, 16838, -1, -32599};
      actionTable[285]=new short[]{-1, -32598};
      actionTable[286]=new short[]{2, 16841, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 103, 16765, 104, 16716, 163, 16625, -1, -32742};
      actionTable[287]=new short[]{-1, -32597};
      // Symbols 161 and 162 both map to -32596. Row 291 keeps just those two with the same
      // default, -32725.
      actionTable[288]=new short[]{108, 16843, 116, 16622, 149, 16591, 161, -32596, 162, -32596, -1, -32725};
      // Symbols 161 and 162 map to -32595; the rest fall back to -32683.
      actionTable[289]=new short[]{161, -32595, 162, -32595, -1, -32683};
      actionTable[290]=new short[]{-1, -32594};
      actionTable[291]=new short[]{161, -32596, 162, -32596, -1, -32725};
      actionTable[292]=new short[]{106, 16848, 107, 16536, 114, 16851, 123, 16861, 124, 16862, 147, 16863, 148, 16853, 163, 16857, -1, 0};
      actionTable[293]=new short[]{2, 16849, -1, 0};
      actionTable[294]=new short[]{2, 16852, -1, 0};
      actionTable[295]=new short[]{-1, -32646};
      actionTable[296]=new short[]{107, 16854, -1, 0};
      actionTable[297]=new short[]{13, 16856, 162, 16510, -1, 0};
      actionTable[298]=new short[]{-1, -32593};
      actionTable[299]=new short[]{2, 16825, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 38, 16822, 45, 16820, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 163, 16652, 164, 16860, -1, -32742};
      actionTable[300]=new short[]{164, 16859, -1, 0};
      actionTable[301]=new short[]{-1, -32592};
      actionTable[302]=new short[]{-1, -32591};
      actionTable[303]=new short[]{-1, -32590};
      actionTable[304]=new short[]{-1, -32589};
      actionTable[305]=new short[]{2, 16864, -1, 0};
      actionTable[306]=new short[]{-1, -32588};
      actionTable[307]=new short[]{-1, -32587};
      actionTable[308]=new short[]{121, 16545, -1, -32586};
      actionTable[309]=new short[]{2, 16869, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[310]=new short[]{29, 16870, -1, 0};
      actionTable[311]=new short[]{-1, -32585};
      actionTable[312]=new short[]{2, 16873, -1, 0};
      actionTable[313]=new short[]{108, 16874, -1, 0};
      actionTable[314]=new short[]{-1, -32584};
      actionTable[315]=new short[]{-1, -32583};
      actionTable[316]=new short[]{2, 16889, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 50, 16608, 59, 16609, -1, 0};
      actionTable[317]=new short[]{2, 16880, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[318]=new short[]{29, 16881, -1, 0};
      actionTable[319]=new short[]{90, 16883, -1, 0};
      actionTable[320]=new short[]{91, 16885, -1, 0};
      actionTable[321]=new short[]{92, 16887, -1, -32582};
      actionTable[322]=new short[]{2, 16888, -1, 0};
      actionTable[323]=new short[]{-1, -32581};
      actionTable[324]=new short[]{11, 16613, 29, 16890, 116, 16614, 149, 16591, -1, -32726};
      actionTable[325]=new short[]{90, 16892, -1, 0};
      actionTable[326]=new short[]{91, 16894, -1, 0};
      actionTable[327]=new short[]{92, 16896, -1, -32580};
      actionTable[328]=new short[]{2, 16897, -1, 0};
      actionTable[329]=new short[]{-1, -32579};
      actionTable[330]=new short[]{-1, -32578};
      actionTable[331]=new short[]{162, 16902, -1, -32577};
      actionTable[332]=new short[]{-1, -32576};
      actionTable[333]=new short[]{-1, -32575};
      actionTable[334]=new short[]{93, 16907, 94, 16908, -1, -32574};
      actionTable[335]=new short[]{-1, -32573};
      actionTable[336]=new short[]{-1, -32572};
      actionTable[337]=new short[]{-1, -32571};
      actionTable[338]=new short[]{-1, -32570};
      actionTable[339]=new short[]{98, 16915, -1, 0};
      actionTable[340]=new short[]{-1, -32569};
      actionTable[341]=new short[]{10, 16601, 107, 16920, 127, 16600, 148, 16599, -1, 0};
      actionTable[342]=new short[]{13, 16922, -1, 0};
      actionTable[343]=new short[]{-1, -32568};
      actionTable[344]=new short[]{-1, -32567};
      actionTable[345]=new short[]{159, 16925, -1, 0};
      actionTable[346]=new short[]{-1, -32566};
      actionTable[347]=new short[]{-1, -32565};
      actionTable[348]=new short[]{-1, -32564};
      actionTable[349]=new short[]{159, 16933, -1, 0};
      actionTable[350]=new short[]{-1, -32563};
      actionTable[351]=new short[]{159, 16935, -1, 0};
      actionTable[352]=new short[]{-1, -32562};
      actionTable[353]=new short[]{2, 16688, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 159, 16940, 163, 16652, -1, -32742};
      actionTable[354]=new short[]{159, 16939, -1, 0};
      actionTable[355]=new short[]{-1, -32561};
      actionTable[356]=new short[]{2, 16688, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 159, 16944, 163, 16652, -1, -32742};
      actionTable[357]=new short[]{159, 16943, -1, 0};
      actionTable[358]=new short[]{64, 16954, 69, 16949, -1, 0};
      actionTable[359]=new short[]{69, 16949, -1, -32560};
      actionTable[360]=new short[]{-1, -32559};
      actionTable[361]=new short[]{-1, -32558};
      actionTable[362]=new short[]{-1, -32557};
      actionTable[363]=new short[]{64, 16954, -1, -32556};
      actionTable[364]=new short[]{-1, -32555};
      actionTable[365]=new short[]{160, 16466, 163, 16955, -1, 0};
      actionTable[366]=new short[]{2, 16957, 10, 16601, 127, 16600, 148, 16599, 164, 16965, -1, 0};
      actionTable[367]=new short[]{164, 16958, -1, 0};
      actionTable[368]=new short[]{105, 16959, 160, 16466, -1, 0};
      actionTable[369]=new short[]{163, 16960, -1, 0};
      actionTable[370]=new short[]{164, 16962, -1, 0};
      actionTable[371]=new short[]{-1, -32554};
      actionTable[372]=new short[]{-1, -32553};
      actionTable[373]=new short[]{105, 16966, 160, 16466, -1, 0};
      actionTable[374]=new short[]{163, 16967, -1, 0};
      actionTable[375]=new short[]{164, 16969, -1, 0};
      actionTable[376]=new short[]{-1, -32552};
      actionTable[377]=new short[]{-1, -32551};
      actionTable[378]=new short[]{-1, -32550};
      actionTable[379]=new short[]{-1, -32560};
      actionTable[380]=new short[]{160, 16466, 163, 16729, -1, 0};
      actionTable[381]=new short[]{-1, -32549};
      actionTable[382]=new short[]{160, 16466, 163, 16733, -1, 0};
      actionTable[383]=new short[]{-1, -32548};
      actionTable[384]=new short[]{163, 16979, -1, 0};
      actionTable[385]=new short[]{164, 16981, -1, 0};
      actionTable[386]=new short[]{2, 16589, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16974, 20, 16620, 21, 16740, 26, 16704, 27, 16996, 32, 16978, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16976, 56, 16994, 57, 16983, 62, 16932, 65, 16934, 66, 16736, 67, 17038, 70, 17045, 71, 17054, 72, 17062, 73, 17009, 76, 16937, 77, 17016, 78, 16941, 79, 16945, 80, 17033, 82, 16988, 103, 16765, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 155, 16584, 159, 16923, 160, 16466, 163, 16625, -1, -32742};
      actionTable[387]=new short[]{-1, -32547};
      actionTable[388]=new short[]{163, 16984, -1, 0};
      actionTable[389]=new short[]{2, 16658, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 19, 17029, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16655, 47, 16754, 50, 16656, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 59, 16609, 66, 16736, 81, 16531, 96, 17032, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 163, 16652, -1, -32742};
      actionTable[390]=new short[]{164, 16986, -1, 0};
      actionTable[391]=new short[]{-1, -32546};
      actionTable[392]=new short[]{62, 16992, 76, 16989, -1, 0};
      actionTable[393]=new short[]{159, 16991, -1, 0};
      actionTable[394]=new short[]{-1, -32545};
      actionTable[395]=new short[]{159, 16993, -1, 0};
      actionTable[396]=new short[]{-1, -32544};
      actionTable[397]=new short[]{-1, -32543};
      actionTable[398]=new short[]{163, 16997, -1, 0};
      actionTable[399]=new short[]{2, 17136, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[400]=new short[]{164, 17000, -1, 0};
      actionTable[401]=new short[]{-1, -32542};
      // Symbols 159, 162 and 164 all map to -32541, the sole default of row 403. Anything else
      // gets -32725. Row 404 matches this but falls back to -32703.
      actionTable[402]=new short[]{159, -32541, 162, -32541, 164, -32541, -1, -32725};
      actionTable[403]=new short[]{-1, -32541};
      actionTable[404]=new short[]{159, -32541, 162, -32541, 164, -32541, -1, -32703};
      actionTable[405]=new short[]{163, 17010, -1, 0};
      actionTable[406]=new short[]{164, 17012, -1, 0};
      actionTable[407]=new short[]{68, 17014, -1, -32540};
      actionTable[408]=new short[]{-1, -32539};
      actionTable[409]=new short[]{163, 17017, -1, 0};
      actionTable[410]=new short[]{164, 17019, -1, 0};
      actionTable[411]=new short[]{160, 17021, -1, 0};
      actionTable[412]=new short[]{-1, -32538};
      // Row 417 lists 63 and 151 with the same targets but no 161. It falls back to -32535 instead
      // of 0.
      actionTable[413]=new short[]{63, 17125, 151, 17128, 161, 17130, -1, 0};
      actionTable[414]=new short[]{161, 17023, -1, 0};
      actionTable[415]=new short[]{-1, -32537};
      actionTable[416]=new short[]{-1, -32536};
      actionTable[417]=new short[]{63, 17125, 151, 17128, -1, -32535};
      actionTable[418]=new short[]{-1, -32534};
      actionTable[419]=new short[]{-1, -32533};
      // Rows 420 and 421 list the same trio with different defaults. Row 422 uses -32531 as its
      // only default.
      actionTable[420]=new short[]{10, 16601, 127, 16600, 148, 16599, -1, -32532};
      actionTable[421]=new short[]{10, 16601, 127, 16600, 148, 16599, -1, -32531};
      actionTable[422]=new short[]{-1, -32531};
      actionTable[423]=new short[]{163, 17034, -1, 0};
      actionTable[424]=new short[]{164, 17036, -1, 0};
      actionTable[425]=new short[]{-1, -32530};
      actionTable[426]=new short[]{80, 17040, -1, 0};
      actionTable[427]=new short[]{163, 17041, -1, 0};
      actionTable[428]=new short[]{164, 17043, -1, 0};
      actionTable[429]=new short[]{159, 17044, -1, 0};
      actionTable[430]=new short[]{-1, -32529};
      actionTable[431]=new short[]{163, 17046, -1, 0};
      actionTable[432]=new short[]{2, 17108, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 19, 17029, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16655, 47, 16754, 50, 16656, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 59, 16609, 66, 16736, 96, 17032, 103, 16765, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 155, 16584, 159, 17109, 163, 16625, -1, -32742};
      actionTable[433]=new short[]{159, 17048, -1, 0};
      actionTable[434]=new short[]{2, 16688, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 159, 17100, 163, 16652, -1, -32742};
      actionTable[435]=new short[]{159, 17050, -1, 0};
      actionTable[436]=new short[]{2, 16589, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 103, 16765, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 155, 16584, 163, 16625, 164, 17097, -1, -32742};
      actionTable[437]=new short[]{164, 17052, -1, 0};
      actionTable[438]=new short[]{-1, -32528};
      actionTable[439]=new short[]{163, 17055, -1, 0};
      actionTable[440]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 19, 17029, 20, 16620, 36, 16607, 50, 16608, 59, 16609, 96, 17032, -1, 0};
      actionTable[441]=new short[]{2, 17057, -1, 0};
      actionTable[442]=new short[]{29, 17058, -1, 0};
      actionTable[443]=new short[]{164, 17060, -1, 0};
      actionTable[444]=new short[]{-1, -32527};
      actionTable[445]=new short[]{2, 17063, 63, 17065, 66, 17068, -1, 0};
      actionTable[446]=new short[]{159, 17064, -1, 0};
      actionTable[447]=new short[]{-1, -32526};
      actionTable[448]=new short[]{159, 17067, -1, 0};
      actionTable[449]=new short[]{-1, -32525};
      actionTable[450]=new short[]{159, 17069, -1, 0};
      // Same pairs as row 51, but any unlisted symbol gets 0 here.
      actionTable[451]=new short[]{108, 16453, 135, 17071, 136, 17073, 137, 17075, 138, 17077, 139, 17081, 140, 17083, 141, 17085, 142, 17079, 143, 17087, 144, 17089, -1, 0};
      actionTable[452]=new short[]{-1, -32524};
      actionTable[453]=new short[]{162, 17094, -1, -32523};
      actionTable[454]=new short[]{-1, -32522};
      actionTable[455]=new short[]{-1, -32521};
      actionTable[456]=new short[]{-1, -32520};
      actionTable[457]=new short[]{-1, -32519};
      actionTable[458]=new short[]{2, 16589, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 103, 16765, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 155, 16584, 163, 16625, 164, 17104, -1, -32742};
      actionTable[459]=new short[]{164, 17102, -1, 0};
      actionTable[460]=new short[]{-1, -32518};
      actionTable[461]=new short[]{-1, -32517};
      actionTable[462]=new short[]{2, -32726, 10, -32726, 11, 16613, 106, -32725, 106, -32726, 116, 16660, 127, -32726, 148, -32725, 148, -32726, 149, 16591, -1, -32725};
      actionTable[463]=new short[]{2, 16688, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 159, 17117, 163, 16652, -1, -32742};
      actionTable[464]=new short[]{159, 17111, -1, 0};
      actionTable[465]=new short[]{2, 16589, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 103, 16765, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 155, 16584, 163, 16625, 164, 17115, -1, -32742};
      actionTable[466]=new short[]{164, 17113, -1, 0};
      actionTable[467]=new short[]{2, 16589, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 103, 16765, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 155, 16584, 163, 16625, 164, 17121, -1, -32742};
      actionTable[468]=new short[]{164, 17119, -1, 0};
      actionTable[469]=new short[]{-1, -32516};
      actionTable[470]=new short[]{63, 17125, 151, 17128, -1, -32515};
      actionTable[471]=new short[]{-1, -32514};
      actionTable[472]=new short[]{115, 17127, -1, 0};
      actionTable[473]=new short[]{-1, -32513};
      actionTable[474]=new short[]{115, 17129, -1, 0};
      actionTable[475]=new short[]{-1, -32512};
      actionTable[476]=new short[]{-1, -32511};
      actionTable[477]=new short[]{162, 17133, -1, -32510};
      actionTable[478]=new short[]{-1, -32509};
      actionTable[479]=new short[]{2, 17136, -1, 0};
      actionTable[480]=new short[]{-1, -32508};
      actionTable[481]=new short[]{108, 17137, -1, 0};
      actionTable[482]=new short[]{-1, -32507};
      actionTable[483]=new short[]{-1, -32506};
      actionTable[484]=new short[]{-1, -32505};
      actionTable[485]=new short[]{-1, -32658};
      // Row 667 carries a subset of these pairs, 11, 106, 108, 116, 149 and 160. Both default to
      // -32743, but 149 and 160 point elsewhere there.
      actionTable[486]=new short[]{11, 16613, 106, -32726, 108, 16444, 116, 16614, 146, 17250, 149, 17238, 160, 17145, 163, 17313, -1, -32743};
      // The 84 and 85 entries vary across rows 487, 492, 494, 536, 537 and 543 while the
      // surrounding pairs stay fixed.
      actionTable[487]=new short[]{14, 17170, 19, 17180, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 56, 17177, 58, 17173, 60, 17176, 84, 17233, 85, 17219, 86, 17178, 103, 17181, 107, 17185, -1, 0};
      actionTable[488]=new short[]{161, 17147, -1, 0};
      actionTable[489]=new short[]{108, 17148, -1, -32504};
      actionTable[490]=new short[]{159, 17150, -1, 0};
      actionTable[491]=new short[]{-1, -32503};
      actionTable[492]=new short[]{14, 17170, 19, 17180, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 56, 17177, 58, 17173, 60, 17176, 85, 17219, 86, 17178, 103, 17181, 107, 17185, -1, -32502};
      actionTable[493]=new short[]{-1, -32501};
      actionTable[494]=new short[]{14, 17170, 19, 17180, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 56, 17177, 58, 17173, 60, 17176, 85, 17182, 86, 17178, 103, 17181, 107, 17185, -1, 0};
      actionTable[495]=new short[]{85, 17155, -1, 0};
      actionTable[496]=new short[]{146, 17159, 159, 17158, 160, 16466, -1, 0};
      actionTable[497]=new short[]{-1, -32500};
      actionTable[498]=new short[]{-1, -32499};
      actionTable[499]=new short[]{159, 17161, -1, 0};
      actionTable[500]=new short[]{-1, -32498};
      actionTable[501]=new short[]{-1, -32497};
      actionTable[502]=new short[]{14, 17170, 19, 17180, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 56, 17177, 58, 17173, 60, 17176, 86, 17178, 103, 17181, -1, -32496};
      actionTable[503]=new short[]{-1, -32495};
      actionTable[504]=new short[]{-1, -32494};
      actionTable[505]=new short[]{-1, -32493};
      actionTable[506]=new short[]{-1, -32492};
      actionTable[507]=new short[]{2, 17211, 23, 17212, 76, 17213, -1, 0};
      actionTable[508]=new short[]{2, 16611, -1, 0};
      actionTable[509]=new short[]{13, 17188, -1, 0};
      actionTable[510]=new short[]{-1, -32491};
      actionTable[511]=new short[]{162, 17191, -1, -32490};
      actionTable[512]=new short[]{-1, -32489};
      actionTable[513]=new short[]{-1, -32488};
      actionTable[514]=new short[]{106, 16603, 163, 17196, -1, -32487};
      actionTable[515]=new short[]{-1, -32486};
      actionTable[516]=new short[]{2, 17204, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 163, 16652, 164, 17208, -1, -32742};
      actionTable[517]=new short[]{164, 17198, -1, 0};
      actionTable[518]=new short[]{-1, -32485};
      actionTable[519]=new short[]{162, 17201, -1, -32484};
      actionTable[520]=new short[]{-1, -32483};
      actionTable[521]=new short[]{2, 17204, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 163, 16652, -1, -32742};
      actionTable[522]=new short[]{-1, -32482};
      actionTable[523]=new short[]{108, 17205, 116, 16622, 146, -32658, 149, 16591, -1, -32725};
      actionTable[524]=new short[]{-1, -32481};
      actionTable[525]=new short[]{-1, -32480};
      actionTable[526]=new short[]{-1, -32479};
      actionTable[527]=new short[]{115, 17210, -1, 0};
      actionTable[528]=new short[]{-1, -32478};
      // Symbol 115 maps to -32477, which is also the sole default of row 530.
      actionTable[529]=new short[]{11, 16613, 115, -32477, 116, 16614, 149, 16591, -1, -32726};
      actionTable[530]=new short[]{-1, -32477};
      actionTable[531]=new short[]{13, 17215, -1, 0};
      actionTable[532]=new short[]{-1, -32476};
      actionTable[533]=new short[]{85, 17217, -1, 0};
      actionTable[534]=new short[]{-1, -32475};
      actionTable[535]=new short[]{-1, -32474};
      actionTable[536]=new short[]{14, 17170, 19, 17180, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 56, 17177, 58, 17173, 60, 17176, 84, 17233, 86, 17178, 103, 17181, 107, 17185, -1, -32502};
      actionTable[537]=new short[]{14, 17170, 19, 17180, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 56, 17177, 58, 17173, 60, 17176, 84, 17228, 86, 17178, 103, 17181, 107, 17185, -1, 0};
      actionTable[538]=new short[]{84, 17226, -1, 0};
      actionTable[539]=new short[]{-1, -32473};
      actionTable[540]=new short[]{-1, -32472};
      actionTable[541]=new short[]{84, 17231, -1, 0};
      actionTable[542]=new short[]{-1, -32471};
      actionTable[543]=new short[]{14, 17170, 19, 17180, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 56, 17177, 58, 17173, 60, 17176, 84, 17228, 85, 17182, 86, 17178, 103, 17181, 107, 17185, -1, 0};
      actionTable[544]=new short[]{84, 17226, 85, 17155, -1, 0};
      actionTable[545]=new short[]{84, 17231, 85, 17217, -1, 0};
      actionTable[546]=new short[]{2, 17239, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 50, 16608, 59, 16609, 107, 17185, -1, 0};
      // Symbols 150 and 162 each appear twice, with -32726 and -32470. Row 556 uses -32470 as its
      // only default.
      actionTable[547]=new short[]{11, 16613, 116, 16614, 149, 16591, 150, -32726, 150, -32470, 162, -32726, 162, -32470, -1, -32726};
      actionTable[548]=new short[]{150, 17241, -1, 0};
      actionTable[549]=new short[]{-1, -32469};
      actionTable[550]=new short[]{162, 17244, -1, -32468};
      actionTable[551]=new short[]{-1, -32467};
      actionTable[552]=new short[]{2, 17249, 107, 17185, -1, 0};
      actionTable[553]=new short[]{-1, -32466};
      actionTable[554]=new short[]{2, 17248, 107, 17185, -1, 0};
      actionTable[555]=new short[]{-1, -32465};
      actionTable[556]=new short[]{-1, -32470};
      actionTable[557]=new short[]{159, 17252, -1, 0};
      actionTable[558]=new short[]{-1, -32504};
      actionTable[559]=new short[]{163, 17254, -1, 0};
      actionTable[560]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609, 107, 17185, 164, 17311, -1, 0};
      actionTable[561]=new short[]{164, 17256, -1, 0};
      // Rows 562, 565, 603, 607, 621 and 623 each list only 87 -> 17261. They differ in their
      // default.
      actionTable[562]=new short[]{87, 17261, -1, -32464};
      actionTable[563]=new short[]{-1, -32463};
      actionTable[564]=new short[]{-1, -32462};
      actionTable[565]=new short[]{87, 17261, -1, -32461};
      actionTable[566]=new short[]{-1, -32460};
      actionTable[567]=new short[]{2, 17262, -1, 0};
      actionTable[568]=new short[]{115, 17263, -1, 0};
      actionTable[569]=new short[]{2, 16611, 34, 17271, 51, 17279, 61, 17278, -1, 0};
      actionTable[570]=new short[]{-1, -32459};
      actionTable[571]=new short[]{162, 17266, -1, -32458};
      actionTable[572]=new short[]{2, 16611, 34, 17271, -1, 0};
      actionTable[573]=new short[]{162, 17268, -1, -32457};
      actionTable[574]=new short[]{106, 16603, -1, -32456};
      actionTable[575]=new short[]{-1, -32455};
      actionTable[576]=new short[]{163, 17272, -1, 0};
      actionTable[577]=new short[]{164, 17273, -1, 0};
      actionTable[578]=new short[]{-1, -32454};
      actionTable[579]=new short[]{106, 16603, -1, -32453};
      actionTable[580]=new short[]{-1, -32457};
      actionTable[581]=new short[]{-1, -32458};
      actionTable[582]=new short[]{106, 16603, -1, -32452};
      actionTable[583]=new short[]{-1, -32452};
      actionTable[584]=new short[]{162, 17282, -1, -32451};
      actionTable[585]=new short[]{-1, -32450};
      actionTable[586]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609, 107, 17185, -1, 0};
      actionTable[587]=new short[]{-1, -32449};
      // Differs from row 588 only at 40, which maps to 17298 here and 17308 there.
      actionTable[588]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17298, 45, 17292, 50, 16608, 52, 17294, 59, 16609, 107, 17185, -1, 0};
      actionTable[589]=new short[]{2, 17288, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[590]=new short[]{108, 17290, -1, -32448};
      actionTable[591]=new short[]{-1, -32447};
      actionTable[592]=new short[]{-1, -32446};
      actionTable[593]=new short[]{-1, -32445};
      actionTable[594]=new short[]{2, 17296, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[595]=new short[]{108, 17290, -1, -32444};
      actionTable[596]=new short[]{-1, -32448};
      actionTable[597]=new short[]{2, 17300, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[598]=new short[]{2, 17303, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[599]=new short[]{2, 17306, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[600]=new short[]{108, 17290, -1, -32443};
      actionTable[601]=new short[]{-1, -32444};
      actionTable[602]=new short[]{2, 17310, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[603]=new short[]{87, 17261, -1, -32442};
      actionTable[604]=new short[]{-1, -32464};
      actionTable[605]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609, 107, 17185, 164, 17317, -1, 0};
      actionTable[606]=new short[]{164, 17315, -1, 0};
      actionTable[607]=new short[]{87, 17261, -1, -32441};
      actionTable[608]=new short[]{-1, -32442};
      actionTable[609]=new short[]{106, 17320, -1, 0};
      actionTable[610]=new short[]{2, 17321, 52, 17344, -1, 0};
      actionTable[611]=new short[]{11, 16606, 146, 17328, 149, 17238, 160, 17322, 163, 17338, -1, -32676};
      actionTable[612]=new short[]{161, 17324, -1, 0};
      actionTable[613]=new short[]{108, 17325, -1, -32440};
      actionTable[614]=new short[]{159, 17327, -1, 0};
      actionTable[615]=new short[]{-1, -32439};
      actionTable[616]=new short[]{159, 17330, -1, 0};
      actionTable[617]=new short[]{-1, -32440};
      actionTable[618]=new short[]{163, 17332, -1, 0};
      actionTable[619]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609, 107, 17185, 164, 17336, -1, 0};
      actionTable[620]=new short[]{164, 17334, -1, 0};
      actionTable[621]=new short[]{87, 17261, -1, -32438};
      actionTable[622]=new short[]{-1, -32437};
      actionTable[623]=new short[]{87, 17261, -1, -32463};
      actionTable[624]=new short[]{-1, -32438};
      actionTable[625]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609, 107, 17185, 164, 17342, -1, 0};
      actionTable[626]=new short[]{164, 17340, -1, 0};
      actionTable[627]=new short[]{107, 17345, -1, 0};
      actionTable[628]=new short[]{13, 17347, -1, 0};
      actionTable[629]=new short[]{146, 17351, 160, 17348, -1, 0};
      actionTable[630]=new short[]{161, 17350, -1, 0};
      actionTable[631]=new short[]{-1, -32436};
      actionTable[632]=new short[]{159, 17353, -1, 0};
      actionTable[633]=new short[]{107, 17355, -1, 0};
      actionTable[634]=new short[]{13, 17357, -1, 0};
      actionTable[635]=new short[]{146, 17361, 160, 17358, -1, 0};
      actionTable[636]=new short[]{161, 17360, -1, 0};
      actionTable[637]=new short[]{-1, -32435};
      actionTable[638]=new short[]{159, 17363, -1, 0};
      actionTable[639]=new short[]{26, 17382, 53, 17381, 109, 17392, 110, 17393, 111, 17377, 112, 17378, 117, 17390, 118, 17395, 119, 17394, 120, 17391, 123, 17379, 124, 17380, 125, 17374, 126, 17375, 127, 17376, 128, 17383, 129, 17385, 130, 17386, 131, 17387, 132, 17384, 133, 17388, 134, 17389, -1, 0};
      actionTable[640]=new short[]{163, 17366, -1, 0};
      actionTable[641]=new short[]{2, 17368, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[642]=new short[]{162, 17369, 164, 17373, -1, 0};
      actionTable[643]=new short[]{2, 17371, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[644]=new short[]{164, 17372, -1, 0};
      actionTable[645]=new short[]{-1, -32434};
      actionTable[646]=new short[]{-1, -32433};
      actionTable[647]=new short[]{-1, -32432};
      actionTable[648]=new short[]{11, 16613, 116, 16614, 149, 16591, 163, 17397, -1, -32726};
      actionTable[649]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609, 107, 17185, 164, 17414, -1, 0};
      actionTable[650]=new short[]{164, 17399, -1, 0};
      actionTable[651]=new short[]{115, 17402, 146, 17159, 159, 17158, 160, 16466, -1, 0};
      // Rows 671, 673, 676, 677 and 680 list combinations of 99, 100 and 107, each pointing 107 to
      // 17185 and defaulting to 0.
      actionTable[652]=new short[]{-1, -32431};
      actionTable[653]=new short[]{16, 17403, 52, 17408, -1, 0};
      actionTable[654]=new short[]{163, 17404, -1, 0};
      actionTable[655]=new short[]{2, 16825, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 38, 16822, 45, 16820, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 163, 16652, 164, 17407, -1, -32742};
      actionTable[656]=new short[]{164, 17406, -1, 0};
      actionTable[657]=new short[]{-1, -32430};
      actionTable[658]=new short[]{-1, -32429};
      actionTable[659]=new short[]{163, 17409, -1, 0};
      actionTable[660]=new short[]{2, 16825, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 38, 16822, 45, 16820, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 163, 16652, 164, 17412, -1, -32742};
      actionTable[661]=new short[]{164, 17411, -1, 0};
      actionTable[662]=new short[]{-1, -32428};
      actionTable[663]=new short[]{-1, -32427};
      actionTable[664]=new short[]{2, 17422, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[665]=new short[]{159, 17421, -1, 0};
      actionTable[666]=new short[]{-1, -32426};
      actionTable[667]=new short[]{11, 16613, 106, -32726, 108, 16444, 116, 16614, 149, 16591, 160, 17423, -1, -32743};
      actionTable[668]=new short[]{99, 17438, 100, 17431, 107, 17185, -1, 0};
      actionTable[669]=new short[]{161, 17425, -1, 0};
      actionTable[670]=new short[]{-1, -32425};
      actionTable[671]=new short[]{100, 17431, 107, 17185, -1, 0};
      actionTable[672]=new short[]{-1, -32424};
      actionTable[673]=new short[]{100, 17429, 107, 17185, -1, 0};
      actionTable[674]=new short[]{-1, -32423};
      actionTable[675]=new short[]{-1, -32422};
      actionTable[676]=new short[]{99, 17438, 107, 17185, -1, 0};
      actionTable[677]=new short[]{99, 17436, 107, 17185, -1, 0};
      actionTable[678]=new short[]{-1, -32421};
      actionTable[679]=new short[]{-1, -32420};
      actionTable[680]=new short[]{99, 17436, 100, 17429, 107, 17185, -1, 0};
      actionTable[681]=new short[]{106, 17442, -1, 0};
      actionTable[682]=new short[]{2, 17443, -1, 0};
      actionTable[683]=new short[]{11, 16606, 149, 16591, 160, 17444, -1, -32676};
      actionTable[684]=new short[]{161, 17446, -1, 0};
      actionTable[685]=new short[]{-1, -32419};
      actionTable[686]=new short[]{-1, -32418};
      actionTable[687]=new short[]{-1, -32417};
      actionTable[688]=new short[]{37, 17452, -1, 0};
      actionTable[689]=new short[]{10, 16601, 127, 16600, 148, 16599, 163, 17454, -1, 0};
      actionTable[690]=new short[]{2, 17456, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[691]=new short[]{164, 17457, -1, 0};
      actionTable[692]=new short[]{-1, -32416};
      actionTable[693]=new short[]{37, 17459, -1, 0};
      actionTable[694]=new short[]{10, 16601, 127, 16600, 148, 16599, 163, 17461, -1, 0};
      actionTable[695]=new short[]{2, 17463, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[696]=new short[]{164, 17464, -1, 0};
      actionTable[697]=new short[]{2, 17466, -1, 0};
      actionTable[698]=new short[]{163, 17467, -1, 0};
      actionTable[699]=new short[]{164, 17468, -1, 0};
      actionTable[700]=new short[]{-1, -32415};
      actionTable[701]=new short[]{2, 17471, -1, 0};
      // Same narrowing chain as rows 23 to 26 and 702 to 705, over 718 to 721. Here 149 maps to
      // 17685 and 160 to 17501.
      actionTable[702]=new short[]{87, 17261, 115, 17677, 149, 17526, 160, 17477, -1, 0};
      actionTable[703]=new short[]{87, 17261, 115, 17677, 160, 17477, -1, 0};
      actionTable[704]=new short[]{87, 17261, 160, 17477, -1, 0};
      actionTable[705]=new short[]{160, 17477, -1, 0};
      actionTable[706]=new short[]{159, 17476, -1, -32414};
      actionTable[707]=new short[]{-1, -32413};
      // Symbol 161 maps to 17674; row 728 has the same list without 161 and falls back to -32403.
      actionTable[708]=new short[]{2, 18275, 3, 16619, 4, 16621, 14, 17170, 17, 16618, 19, 17180, 20, 16620, 21, 18369, 22, 18362, 23, 18261, 25, 17179, 27, 18393, 30, 17168, 34, 17165, 36, 16607, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 50, 16608, 51, 18312, 56, 17177, 58, 17173, 59, 16609, 60, 17176, 61, 18287, 74, 18337, 86, 17178, 103, 17181, 107, 17185, 161, 18397, -1, 0};
      actionTable[709]=new short[]{161, 17479, -1, 0};
      actionTable[710]=new short[]{-1, -32412};
      actionTable[711]=new short[]{-1, -32411};
      actionTable[712]=new short[]{2, 18275, 3, 16619, 4, 16621, 14, 17170, 17, 16618, 19, 17180, 20, 16620, 21, 18369, 22, 18362, 23, 18261, 25, 17179, 27, 18393, 30, 17168, 34, 17165, 36, 16607, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 50, 16608, 51, 18312, 56, 17177, 58, 17173, 59, 16609, 60, 17176, 61, 18287, 74, 18337, 86, 17178, 103, 17181, 107, 17185, -1, -32410};
      actionTable[713]=new short[]{-1, -32409};
      actionTable[714]=new short[]{-1, -32408};
      actionTable[715]=new short[]{2, 17844, 3, 16619, 4, 16621, 14, 17170, 17, 16618, 19, 17180, 20, 16620, 21, 17951, 22, 17944, 23, 17855, 25, 17179, 27, 17975, 30, 17168, 34, 17165, 36, 16607, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 50, 16608, 51, 17894, 56, 17177, 58, 17173, 59, 16609, 60, 17176, 61, 17869, 74, 17919, 86, 17178, 103, 17181, 107, 17185, -1, 0};
      actionTable[716]=new short[]{2, 17396, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 21, 17737, 22, 17712, 23, 17418, 24, 17458, 27, 17761, 28, 17451, 36, 16607, 50, 16608, 51, 17470, 59, 16609, 61, 16411, 74, 17494, -1, 0};
      actionTable[717]=new short[]{2, 17495, -1, 0};
      actionTable[718]=new short[]{87, 17261, 115, 17677, 149, 17685, 160, 17501, -1, 0};
      actionTable[719]=new short[]{87, 17261, 115, 17677, 160, 17501, -1, 0};
      actionTable[720]=new short[]{87, 17261, 160, 17501, -1, 0};
      actionTable[721]=new short[]{160, 17501, -1, 0};
      // Rows 738, 742, 747, 749, 777, 779, 783 and 785 pair 87 with a 159 entry and default to 0.
      // The 159 target moves by one or two from row to row.
      actionTable[722]=new short[]{159, 17500, -1, -32407};
      actionTable[723]=new short[]{-1, -32406};
      actionTable[724]=new short[]{2, 16611, 3, 16619, 4, 16621, 14, 17170, 17, 16618, 19, 17180, 20, 16620, 23, 17670, 25, 17179, 30, 17168, 34, 17165, 36, 16607, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 50, 16608, 56, 17177, 58, 17173, 59, 16609, 60, 17176, 86, 17178, 103, 17181, 107, 17185, 161, 17674, -1, 0};
      actionTable[725]=new short[]{161, 17503, -1, 0};
      actionTable[726]=new short[]{-1, -32405};
      actionTable[727]=new short[]{-1, -32404};
      actionTable[728]=new short[]{2, 16611, 3, 16619, 4, 16621, 14, 17170, 17, 16618, 19, 17180, 20, 16620, 23, 17670, 25, 17179, 30, 17168, 34, 17165, 36, 16607, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 50, 16608, 56, 17177, 58, 17173, 59, 16609, 60, 17176, 86, 17178, 103, 17181, 107, 17185, -1, -32403};
      actionTable[729]=new short[]{-1, -32402};
      actionTable[730]=new short[]{-1, -32401};
      actionTable[731]=new short[]{2, 16611, 3, 16619, 4, 16621, 14, 17170, 17, 16618, 19, 17180, 20, 16620, 23, 17595, 25, 17179, 30, 17168, 34, 17165, 36, 16607, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 50, 16608, 56, 17177, 58, 17173, 59, 16609, 60, 17176, 86, 17178, 103, 17181, 107, 17185, -1, 0};
      actionTable[732]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 23, 17558, 36, 16607, 50, 16608, 59, 16609, -1, 0};
      actionTable[733]=new short[]{2, 17514, 10, 16601, 52, 17551, 127, 16600, 148, 16599, -1, 0};
      actionTable[734]=new short[]{149, 17526, 160, 17537, 163, 17527, -1, 0};
      actionTable[735]=new short[]{163, 17516, -1, 0};
      actionTable[736]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609, 107, 17185, 164, 17522, -1, 0};
      actionTable[737]=new short[]{164, 17518, -1, 0};
      actionTable[738]=new short[]{87, 17261, 159, 17521, -1, 0};
      // Same pairs as row 752, but the default is -32395 instead of 0.
      actionTable[739]=new short[]{159, 17520, -1, 0};
      actionTable[740]=new short[]{-1, -32400};
      actionTable[741]=new short[]{-1, -32399};
      actionTable[742]=new short[]{87, 17261, 159, 17525, -1, 0};
      actionTable[743]=new short[]{159, 17524, -1, 0};
      actionTable[744]=new short[]{-1, -32398};
      actionTable[745]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609, 107, 17185, 164, 17533, -1, 0};
      actionTable[746]=new short[]{164, 17529, -1, 0};
      actionTable[747]=new short[]{87, 17261, 159, 17532, -1, 0};
      actionTable[748]=new short[]{159, 17531, -1, 0};
      actionTable[749]=new short[]{87, 17261, 159, 17536, -1, 0};
      actionTable[750]=new short[]{159, 17535, -1, 0};
      actionTable[751]=new short[]{-1, -32397};
      actionTable[752]=new short[]{84, 17547, 85, 17549, 107, 17185, -1, 0};
      actionTable[753]=new short[]{161, 17539, -1, 0};
      actionTable[754]=new short[]{-1, -32396};
      actionTable[755]=new short[]{84, 17547, 85, 17549, 107, 17185, -1, -32395};
      actionTable[756]=new short[]{-1, -32394};
      actionTable[757]=new short[]{84, 17543, 85, 17545, 107, 17185, -1, 0};
      actionTable[758]=new short[]{159, 17544, -1, 0};
      actionTable[759]=new short[]{-1, -32393};
      actionTable[760]=new short[]{159, 17546, -1, 0};
      actionTable[761]=new short[]{159, 17548, -1, 0};
      actionTable[762]=new short[]{-1, -32392};
      actionTable[763]=new short[]{159, 17550, -1, 0};
      actionTable[764]=new short[]{107, 17552, -1, 0};
      actionTable[765]=new short[]{13, 17554, -1, 0};
      actionTable[766]=new short[]{160, 17555, -1, 0};
      actionTable[767]=new short[]{161, 17557, -1, 0};
      actionTable[768]=new short[]{-1, -32391};
      actionTable[769]=new short[]{2, 17560, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[770]=new short[]{159, 17561, -1, 0};
      actionTable[771]=new short[]{-1, -32390};
      actionTable[772]=new short[]{2, 17563, 10, 16601, 52, 17588, 127, 16600, 148, 16599, -1, 0};
      actionTable[773]=new short[]{149, 17526, 160, 17585, 163, 17575, -1, 0};
      actionTable[774]=new short[]{163, 17565, -1, 0};
      actionTable[775]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609, 107, 17185, 164, 17571, -1, 0};
      actionTable[776]=new short[]{164, 17567, -1, 0};
      actionTable[777]=new short[]{87, 17261, 159, 17570, -1, 0};
      actionTable[778]=new short[]{159, 17569, -1, 0};
      actionTable[779]=new short[]{87, 17261, 159, 17574, -1, 0};
      actionTable[780]=new short[]{159, 17573, -1, 0};
      actionTable[781]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609, 107, 17185, 164, 17581, -1, 0};
      actionTable[782]=new short[]{164, 17577, -1, 0};
      actionTable[783]=new short[]{87, 17261, 159, 17580, -1, 0};
      actionTable[784]=new short[]{159, 17579, -1, 0};
      actionTable[785]=new short[]{87, 17261, 159, 17584, -1, 0};
      actionTable[786]=new short[]{159, 17583, -1, 0};
      actionTable[787]=new short[]{-1, -32389};
      actionTable[788]=new short[]{161, 17587, -1, 0};
      actionTable[789]=new short[]{-1, -32388};
      actionTable[790]=new short[]{107, 17589, -1, 0};
      actionTable[791]=new short[]{13, 17591, -1, 0};
      actionTable[792]=new short[]{160, 17592, -1, 0};
      actionTable[793]=new short[]{161, 17594, -1, 0};
      actionTable[794]=new short[]{-1, -32387};
      actionTable[795]=new short[]{2, 17597, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[796]=new short[]{159, 17598, -1, 0};
      actionTable[797]=new short[]{-1, -32386};
      actionTable[798]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 23, 17633, 36, 16607, 50, 16608, 59, 16609, -1, 0};
      actionTable[799]=new short[]{2, 17601, 10, 16601, 52, 17626, 127, 16600, 148, 16599, -1, 0};
  }
}
