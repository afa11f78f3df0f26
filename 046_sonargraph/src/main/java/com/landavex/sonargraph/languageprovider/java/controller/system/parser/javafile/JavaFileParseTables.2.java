package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.lalr.LalrParser;
import com.landavex.javapg.runtime.tree.Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot0Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot1Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot2Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot3Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot4Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot5Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot6Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot7Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot8Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot9Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot10Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot11Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot12Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot13Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot14Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot15Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot16Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot17Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot18Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot19Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot20Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot21Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot22Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot23Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot24Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot25Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot26Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot27Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot28Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot29Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot30Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot31Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot32Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot33Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot34Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot35Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot36Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot37Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot38Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot39Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot40Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot41Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot42Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot43Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot44Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot45Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot46Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot47Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot48Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot49Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot50Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot51Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot52Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot53Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot54Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot55Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot56Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot57Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot58Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot59Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot60Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot61Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot62Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot63Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot64Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot65Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot66Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot67Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot68Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot69Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot70Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot71Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot72Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot73Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot74Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot75Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot76Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot77Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot78Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot79Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot80Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot81Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot82Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot83Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot84Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot85Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot86Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot87Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot88Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot89Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot90Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot91Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot92Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot93Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot94Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot95Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot96Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot97Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot98Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot100Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot101Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot103Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot104Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot105Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot107Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot108Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot109Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot110Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot111Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot113Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot114Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot115Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot117Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot118Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot120Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot122Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot124Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot127Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot128Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot130Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot131Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot133Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot134Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot136Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot137Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot138Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot139Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot140Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot141Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot142Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot143Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot144Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot146Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot148Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot150Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot152Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot153Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot155Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot156Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot157Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot159Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot161Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot164Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot165Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot166Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot168Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot169Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot171Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot172Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot174Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot175Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot176Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot177Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot178Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot179Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot181Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot183Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot184Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot185Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot186Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot187Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot188Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot189Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot194Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot195Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot196Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot197Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot198Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot199Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot200Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot201Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot203Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot204Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot205Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot206Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot207Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot208Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot209Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot210Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot212Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot213Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot214Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot216Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot217Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot218Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot219Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot220Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot223Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot225Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot227Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot228Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot230Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot231Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot240Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot241Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot249Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot254Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot255Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot256Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot257Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot258Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot262Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot263Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot264Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot265Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot266Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.Slot267Node;

/**
 * Holds the parser's node table: one node instance per table slot, slots without a node stay null.
 */
public class JavaFileParseTables extends LalrParser
{
    /**
     * Shared by every instance of this parser because it is static. It stays null until
     * buildNodeTable has run, so any read before that gets null, not an empty table. Once built,
     * the array index is the slot number: nodes[n] holds the Slot{n}Node instance, or null where
     * no Slot{n}Node exists. Valid indices are 0 to 267; index 268 or a negative index throws
     * ArrayIndexOutOfBoundsException rather than returning null.
     */
    private static Node[] nodes; // 268 elements

    /**
     * Fills a fresh 268-entry array and only then publishes it to nodes. Each call builds new node
     * instances and replaces the whole array, so nodes never mixes instances from two different
     * builds. Of the 268 slots, 207 get a node and 61 stay null. Slot numbers are not dense, so
     * code that walks the table must skip null entries rather than treat them as an error or the
     * end of the table.
     */
    private static void buildNodeTable()
    {
        // The length must stay at least one more than the highest slot assigned below, which is
        // 267. Adding a Slot268Node means raising this to 269 and the size noted on the field.
        // Java starts every entry as null, which is what marks a slot without a node. Nothing
        // below writes null explicitly.
        Node[] table = new Node[268];
        // Each entry goes at the index that matches the number in its class name, for example
        // Slot0Node at 0 and Slot98Node at 98. Putting a node at a different index would make a
        // lookup by slot number return the wrong node type without any error. Slots 0 through 98
        // are all filled, which is 99 entries with no gaps.
        table[0]  = new Slot0Node();
        table[1]  = new Slot1Node();
        table[2]  = new Slot2Node();
        table[3]  = new Slot3Node();
        table[4]  = new Slot4Node();
        table[5]  = new Slot5Node();
        table[6]  = new Slot6Node();
        table[7]  = new Slot7Node();
        table[8]  = new Slot8Node();
        table[9]  = new Slot9Node();
        table[10] = new Slot10Node();
        table[11] = new Slot11Node();
        table[12] = new Slot12Node();
        table[13] = new Slot13Node();
        table[14] = new Slot14Node();
        table[15] = new Slot15Node();
        table[16] = new Slot16Node();
        table[17] = new Slot17Node();
        table[18] = new Slot18Node();
        table[19] = new Slot19Node();
        table[20] = new Slot20Node();
        table[21] = new Slot21Node();
        table[22] = new Slot22Node();
        table[23] = new Slot23Node();
        table[24] = new Slot24Node();
        table[25] = new Slot25Node();
        table[26] = new Slot26Node();
        table[27] = new Slot27Node();
        table[28] = new Slot28Node();
        table[29] = new Slot29Node();
        table[30] = new Slot30Node();
        table[31] = new Slot31Node();
        table[32] = new Slot32Node();
        table[33] = new Slot33Node();
        table[34] = new Slot34Node();
        table[35] = new Slot35Node();
        table[36] = new Slot36Node();
        table[37] = new Slot37Node();
        table[38] = new Slot38Node();
        table[39] = new Slot39Node();
        table[40] = new Slot40Node();
        table[41] = new Slot41Node();
        table[42] = new Slot42Node();
        table[43] = new Slot43Node();
        table[44] = new Slot44Node();
        table[45] = new Slot45Node();
        table[46] = new Slot46Node();
        table[47] = new Slot47Node();
        table[48] = new Slot48Node();
        table[49] = new Slot49Node();
        table[50] = new Slot50Node();
        table[51] = new Slot51Node();
        table[52] = new Slot52Node();
        table[53] = new Slot53Node();
        table[54] = new Slot54Node();
        table[55] = new Slot55Node();
        table[56] = new Slot56Node();
        table[57] = new Slot57Node();
        table[58] = new Slot58Node();
        table[59] = new Slot59Node();
        table[60] = new Slot60Node();
        table[61] = new Slot61Node();
        table[62] = new Slot62Node();
        table[63] = new Slot63Node();
        table[64] = new Slot64Node();
        table[65] = new Slot65Node();
        table[66] = new Slot66Node();
        table[67] = new Slot67Node();
        table[68] = new Slot68Node();
        table[69] = new Slot69Node();
        table[70] = new Slot70Node();
        table[71] = new Slot71Node();
        table[72] = new Slot72Node();
        table[73] = new Slot73Node();
        table[74] = new Slot74Node();
        table[75] = new Slot75Node();
        table[76] = new Slot76Node();
        table[77] = new Slot77Node();
        table[78] = new Slot78Node();
        table[79] = new Slot79Node();
        table[80] = new Slot80Node();
        table[81] = new Slot81Node();
        table[82] = new Slot82Node();
        table[83] = new Slot83Node();
        table[84] = new Slot84Node();
        table[85] = new Slot85Node();
        table[86] = new Slot86Node();
        table[87] = new Slot87Node();
        table[88] = new Slot88Node();
        table[89] = new Slot89Node();
        table[90] = new Slot90Node();
        table[91] = new Slot91Node();
        table[92] = new Slot92Node();
        table[93] = new Slot93Node();
        table[94] = new Slot94Node();
        table[95] = new Slot95Node();
        table[96] = new Slot96Node();
        table[97] = new Slot97Node();
        // This is the last entry of the unbroken run. From 99 onward some slot numbers have no
        // node class and are left out.
        table[98] = new Slot98Node();
        // Slot 99 is skipped, so nodes[99] stays null while nodes[100] holds a Slot100Node.
        // Single-slot gaps like this one repeat below at 102, 106, 112, 116, 119, 121, 123, 129,
        // 132, 135, 145, 147, 149, 151, 154, 158, 160, 170, 173, 180, 182, 202, 211, 215, 224, 226
        // and 229. Two-slot gaps follow at 125 to 126, 162 to 163 and 221 to 222.
        table[100] = new Slot100Node();
        table[101] = new Slot101Node();
        table[103] = new Slot103Node();
        table[104] = new Slot104Node();
        table[105] = new Slot105Node();
        table[107] = new Slot107Node();
        table[108] = new Slot108Node();
        table[109] = new Slot109Node();
        table[110] = new Slot110Node();
        table[111] = new Slot111Node();
        table[113] = new Slot113Node();
        table[114] = new Slot114Node();
        table[115] = new Slot115Node();
        table[117] = new Slot117Node();
        table[118] = new Slot118Node();
        table[120] = new Slot120Node();
        table[122] = new Slot122Node();
        table[124] = new Slot124Node();
        table[127] = new Slot127Node();
        table[128] = new Slot128Node();
        table[130] = new Slot130Node();
        table[131] = new Slot131Node();
        table[133] = new Slot133Node();
        table[134] = new Slot134Node();
        table[136] = new Slot136Node();
        table[137] = new Slot137Node();
        table[138] = new Slot138Node();
        table[139] = new Slot139Node();
        table[140] = new Slot140Node();
        table[141] = new Slot141Node();
        table[142] = new Slot142Node();
        table[143] = new Slot143Node();
        table[144] = new Slot144Node();
        table[146] = new Slot146Node();
        table[148] = new Slot148Node();
        table[150] = new Slot150Node();
        table[152] = new Slot152Node();
        table[153] = new Slot153Node();
        table[155] = new Slot155Node();
        table[156] = new Slot156Node();
        table[157] = new Slot157Node();
        table[159] = new Slot159Node();
        table[161] = new Slot161Node();
        table[164] = new Slot164Node();
        table[165] = new Slot165Node();
        table[166] = new Slot166Node();
        table[168] = new Slot168Node();
        table[169] = new Slot169Node();
        table[171] = new Slot171Node();
        table[172] = new Slot172Node();
        table[174] = new Slot174Node();
        table[175] = new Slot175Node();
        table[176] = new Slot176Node();
        table[177] = new Slot177Node();
        table[178] = new Slot178Node();
        table[179] = new Slot179Node();
        table[181] = new Slot181Node();
        table[183] = new Slot183Node();
        table[184] = new Slot184Node();
        table[185] = new Slot185Node();
        table[186] = new Slot186Node();
        table[187] = new Slot187Node();
        table[188] = new Slot188Node();
        table[189] = new Slot189Node();
        // Slots 190 to 193 have no node, so four consecutive entries stay null before this one.
        table[194] = new Slot194Node();
        table[195] = new Slot195Node();
        table[196] = new Slot196Node();
        table[197] = new Slot197Node();
        table[198] = new Slot198Node();
        table[199] = new Slot199Node();
        table[200] = new Slot200Node();
        table[201] = new Slot201Node();
        table[203] = new Slot203Node();
        table[204] = new Slot204Node();
        table[205] = new Slot205Node();
        table[206] = new Slot206Node();
        table[207] = new Slot207Node();
        table[208] = new Slot208Node();
        table[209] = new Slot209Node();
        table[210] = new Slot210Node();
        table[212] = new Slot212Node();
        table[213] = new Slot213Node();
        table[214] = new Slot214Node();
        table[216] = new Slot216Node();
        table[217] = new Slot217Node();
        table[218] = new Slot218Node();
        table[219] = new Slot219Node();
        table[220] = new Slot220Node();
        table[223] = new Slot223Node();
        table[225] = new Slot225Node();
        table[227] = new Slot227Node();
        table[228] = new Slot228Node();
        table[230] = new Slot230Node();
        table[231] = new Slot231Node();
        // The table thins out near the end. Slots 232 to 239 (eight entries), 242 to 248 (seven),
        // 250 to 253 (four) and 259 to 261 (three) all stay null. Only 17 of the last 36 slots,
        // from 232 to 267, hold a node.
        table[240] = new Slot240Node();
        table[241] = new Slot241Node();
        table[249] = new Slot249Node();
        table[254] = new Slot254Node();
        table[255] = new Slot255Node();
        table[256] = new Slot256Node();
        table[257] = new Slot257Node();
        table[258] = new Slot258Node();
        table[262] = new Slot262Node();
        table[263] = new Slot263Node();
        table[264] = new Slot264Node();
        table[265] = new Slot265Node();
        table[266] = new Slot266Node();
        // This is the highest slot in use and must remain below the array length set above.
        table[267] = new Slot267Node();

        // The static field is assigned only after every entry is in place. Within the calling
        // thread, nodes therefore moves straight from its previous value to the complete table and
        // is never seen half-filled. Instances from an earlier build are no longer reachable
        // through nodes after this line.
        nodes = table;
    }
}
