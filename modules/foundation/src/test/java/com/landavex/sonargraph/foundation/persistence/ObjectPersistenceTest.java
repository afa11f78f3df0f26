/*
 * Round-trips a tree of persistable nodes through ObjectWriter and ObjectReader in a zip file.
 * Node writes and reads its attributes under matching keys and resolves its "uses" reference
 * through a callback, so a reference to a node restored later can still be set. Children are
 * written from getPersistableChildren and rebuilt when the reader calls linkParent. Tests cover
 * forward and backward references, a long reference chain, and rejection of a file with two root
 * objects.
 */
package com.landavex.sonargraph.foundation.persistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.landavex.sonargraph.foundation.file.TrueZipFacade;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class ObjectPersistenceTest
{
    public enum Kind
    {
        PACKAGE,
        TYPE
    }

    /**
     * Test node whose fields are read directly by the assertions in this class.
     */
    public static final class Node implements IPersistable
    {
        private final List<Node> m_children = new ArrayList<>();
        private String m_name;
        private int m_size;
        private Kind m_kind;
        private String[] m_tags;
        private Node m_uses;

        public Node()
        {
        }

        Node(final String name, final int size, final Kind kind, final String... tags)
        {
            m_name = name;
            m_size = size;
            m_kind = kind;
            m_tags = tags;
        }

        Node add(final Node child)
        {
            m_children.add(child);
            return child;
        }

        /**
         * Each key written here has a matching read under the same key in readAttributes.
         */
        @Override
        public void writeAttributes(final IObjectWriter writer) throws IOException
        {
            writer.writeString("name", m_name);
            writer.writeInt("size", m_size);
            writer.writeEnumConstant("kind", m_kind);
            writer.writeStringArray("tags", m_tags);
            writer.writeObjectReference("uses", m_uses);
        }

        @Override
        public void readAttributes(final IObjectReader reader) throws IOException, RestoreException
        {
            m_name = reader.readString("name");
            m_size = reader.readInt("size").intValue();
            m_kind = reader.readEnumConstant("kind", Kind.class);
            m_tags = reader.readStringArray("tags");
            // The reference arrives through a callback rather than a return value, so a target
            // restored later can still be assigned once it exists.
            reader.readObjectReference("uses", Node.class, n -> m_uses = n);
        }

        @Override
        public List<? extends IPersistable> getPersistableChildren()
        {
            return m_children;
        }

        /**
         * The reader hands each restored child its parent here, which is how the restored children
         * list is filled.
         */
        @Override
        public void linkParent(final IPersistable parent)
        {
            ((Node) parent).m_children.add(this);
        }
    }

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * Sets up the TrueZip layer once for the class before any test stores or reads a zip file.
     */
    @BeforeClass
    public static void initialize()
    {
        TrueZipFacade.initialize();
    }

    @Test
    public void treeWithForwardReferenceSurvivesWriteAndRead() throws Exception
    {
        final Node root = new Node("root", 3, Kind.PACKAGE, "a", "b");
        final Node first = root.add(new Node("first", 1, Kind.TYPE));
        final Node second = root.add(new Node("second", 2, Kind.TYPE, "root"));
        // first refers forward to its later sibling, second back to the root, so both directions
        // are covered.
        first.m_uses = second;
        second.m_uses = root;

        final TFile file = new TFile(m_folder.getRoot(), "data.zip");
        new ObjectWriter().store(file, root);

        final Node restored = new ObjectReader(getClass().getClassLoader()).retrieve(file, Node.class);
        assertEquals("root", restored.m_name);
        assertEquals(3, restored.m_size);
        assertEquals(Kind.PACKAGE, restored.m_kind);
        assertArrayEquals(new String[] { "a", "b" }, restored.m_tags);
        // The root's reference was never set, and it is restored as null.
        assertNull(restored.m_uses);
        assertEquals(2, restored.m_children.size());

        final Node restoredFirst = restored.m_children.get(0);
        final Node restoredSecond = restored.m_children.get(1);
        assertEquals(Arrays.asList("first", "second"), Arrays.asList(restoredFirst.m_name, restoredSecond.m_name));
        assertEquals(Kind.TYPE, restoredSecond.m_kind);
        // References must resolve to the very restored instances, not to copies.
        assertSame(restoredSecond, restoredFirst.m_uses);
        assertSame(restored, restoredSecond.m_uses);
    }

    @Test
    public void manyForwardReferencesSurviveWriteAndRead() throws Exception
    {
        // Each node refers to the next one, giving 19999 forward references; the last node refers
        // to nothing.
        final int count = 20000;
        final Node root = new Node("root", 0, Kind.PACKAGE);
        Node previous = null;
        for (int i = 0; i < count; i++)
        {
            final Node next = root.add(new Node("n" + i, i, Kind.TYPE));
            if (previous != null)
            {
                previous.m_uses = next;
            }
            previous = next;
        }

        final TFile file = new TFile(m_folder.getRoot(), "many.zip");
        new ObjectWriter().store(file, root);

        final Node restored = new ObjectReader(getClass().getClassLoader()).retrieve(file, Node.class);
        assertEquals(count, restored.m_children.size());
        // Checks the last link of the chain, the one resolved after every other node has been
        // read.
        assertSame(restored.m_children.get(count - 1), restored.m_children.get(count - 2).m_uses);
    }

    @Test
    public void moreThanOneRootIsRejectedWhenOneIsExpected() throws Exception
    {
        final TFile file = new TFile(m_folder.getRoot(), "two.zip");
        // Writes the two nodes as separate top-level objects instead of under one root.
        new ObjectWriter().storeChildrenAndAdditionalObjects(file, Arrays.asList(new Node("a", 0, Kind.TYPE), new Node("b", 0, Kind.TYPE)));
        try
        {
            new ObjectReader(getClass().getClassLoader()).retrieve(file, Node.class);
            fail("RestoreException expected");
        }
        catch (final RestoreException e)
        {
            // Retrieving a single root fails and reports how many roots were found.
            assertEquals("Unexpected file content: 2 root objects found", e.getMessage());
        }
    }
}
