/*
 * Part of the stand-in for the Facile .NET metadata library, which no registry serves: reads the
 * CLI metadata of a PE file (ECMA-335 II.24 and II.25): the metadata root behind the CLI header,
 * the #Strings and #Blob heaps and the rows of the #~ (or #-) table stream.
 */
package at.pollaknet.api.facile.metamodel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class MetadataTables
{
    public static final int MODULE = 0x00;
    public static final int TYPE_REF = 0x01;
    public static final int TYPE_DEF = 0x02;
    public static final int FIELD_PTR = 0x03;
    public static final int FIELD = 0x04;
    public static final int METHOD_PTR = 0x05;
    public static final int METHOD_DEF = 0x06;
    public static final int PARAM_PTR = 0x07;
    public static final int PARAM = 0x08;
    public static final int INTERFACE_IMPL = 0x09;
    public static final int MEMBER_REF = 0x0A;
    public static final int CUSTOM_ATTRIBUTE = 0x0C;
    public static final int EVENT_MAP = 0x12;
    public static final int EVENT_PTR = 0x13;
    public static final int EVENT = 0x14;
    public static final int PROPERTY_MAP = 0x15;
    public static final int PROPERTY_PTR = 0x16;
    public static final int PROPERTY = 0x17;
    public static final int METHOD_SEMANTICS = 0x18;
    public static final int MODULE_REF = 0x1A;
    public static final int TYPE_SPEC = 0x1B;
    public static final int ASSEMBLY = 0x20;
    public static final int ASSEMBLY_REF = 0x23;
    public static final int NESTED_CLASS = 0x29;
    public static final int GENERIC_PARAM = 0x2A;
    public static final int GENERIC_PARAM_CONSTRAINT = 0x2C;

    public static final int TYPE_DEF_OR_REF = 0;
    public static final int HAS_CUSTOM_ATTRIBUTE = 2;
    public static final int MEMBER_REF_PARENT = 5;
    public static final int HAS_SEMANTICS = 6;
    public static final int CUSTOM_ATTRIBUTE_TYPE = 10;
    public static final int RESOLUTION_SCOPE = 11;
    public static final int TYPE_OR_METHOD_DEF = 12;

    private static final int TABLE_COUNT = 64;
    private static final int STRING = -1;
    private static final int GUID = -2;
    private static final int BLOB = -3;
    private static final int INDEX = 100;
    private static final int CODED = 200;

    private static final int[][] CODED_TABLES = {
            { TYPE_DEF, TYPE_REF, TYPE_SPEC },
            { FIELD, PARAM, PROPERTY },
            { METHOD_DEF, FIELD, TYPE_REF, TYPE_DEF, PARAM, INTERFACE_IMPL, MEMBER_REF, MODULE, 0x0E, PROPERTY, EVENT, 0x11, MODULE_REF, TYPE_SPEC,
                    ASSEMBLY, ASSEMBLY_REF, 0x26, 0x27, 0x28, GENERIC_PARAM, GENERIC_PARAM_CONSTRAINT, 0x2B },
            { FIELD, PARAM },
            { TYPE_DEF, METHOD_DEF, ASSEMBLY },
            { TYPE_DEF, TYPE_REF, MODULE_REF, METHOD_DEF, TYPE_SPEC },
            { EVENT, PROPERTY },
            { METHOD_DEF, MEMBER_REF },
            { FIELD, METHOD_DEF },
            { 0x26, ASSEMBLY_REF, 0x27 },
            { -1, -1, METHOD_DEF, MEMBER_REF, -1 },
            { MODULE, MODULE_REF, ASSEMBLY_REF, TYPE_REF },
            { TYPE_DEF, METHOD_DEF } };
    private static final int[] CODED_TAG_BITS = { 2, 2, 5, 1, 2, 3, 1, 1, 1, 2, 3, 2, 1 };

    /**
     * Column layout per table (II.22): a positive value is a fixed size in bytes, STRING, GUID and
     * BLOB are heap indexes, INDEX + t an index into table t, CODED + k a coded index of kind k.
     */
    private static final int[][] SCHEMA = new int[TABLE_COUNT][];
    static
    {
        SCHEMA[0x00] = new int[] { 2, STRING, GUID, GUID, GUID };
        SCHEMA[0x01] = new int[] { CODED + RESOLUTION_SCOPE, STRING, STRING };
        SCHEMA[0x02] = new int[] { 4, STRING, STRING, CODED + TYPE_DEF_OR_REF, INDEX + FIELD, INDEX + METHOD_DEF };
        SCHEMA[0x03] = new int[] { INDEX + FIELD };
        SCHEMA[0x04] = new int[] { 2, STRING, BLOB };
        SCHEMA[0x05] = new int[] { INDEX + METHOD_DEF };
        SCHEMA[0x06] = new int[] { 4, 2, 2, STRING, BLOB, INDEX + PARAM };
        SCHEMA[0x07] = new int[] { INDEX + PARAM };
        SCHEMA[0x08] = new int[] { 2, 2, STRING };
        SCHEMA[0x09] = new int[] { INDEX + TYPE_DEF, CODED + TYPE_DEF_OR_REF };
        SCHEMA[0x0A] = new int[] { CODED + MEMBER_REF_PARENT, STRING, BLOB };
        SCHEMA[0x0B] = new int[] { 2, CODED + 1, BLOB };
        SCHEMA[0x0C] = new int[] { CODED + HAS_CUSTOM_ATTRIBUTE, CODED + CUSTOM_ATTRIBUTE_TYPE, BLOB };
        SCHEMA[0x0D] = new int[] { CODED + 3, BLOB };
        SCHEMA[0x0E] = new int[] { 2, CODED + 4, BLOB };
        SCHEMA[0x0F] = new int[] { 2, 4, INDEX + TYPE_DEF };
        SCHEMA[0x10] = new int[] { 4, INDEX + FIELD };
        SCHEMA[0x11] = new int[] { BLOB };
        SCHEMA[0x12] = new int[] { INDEX + TYPE_DEF, INDEX + EVENT };
        SCHEMA[0x13] = new int[] { INDEX + EVENT };
        SCHEMA[0x14] = new int[] { 2, STRING, CODED + TYPE_DEF_OR_REF };
        SCHEMA[0x15] = new int[] { INDEX + TYPE_DEF, INDEX + PROPERTY };
        SCHEMA[0x16] = new int[] { INDEX + PROPERTY };
        SCHEMA[0x17] = new int[] { 2, STRING, BLOB };
        SCHEMA[0x18] = new int[] { 2, INDEX + METHOD_DEF, CODED + HAS_SEMANTICS };
        SCHEMA[0x19] = new int[] { INDEX + TYPE_DEF, CODED + 7, CODED + 7 };
        SCHEMA[0x1A] = new int[] { STRING };
        SCHEMA[0x1B] = new int[] { BLOB };
        SCHEMA[0x1C] = new int[] { 2, CODED + 8, STRING, INDEX + MODULE_REF };
        SCHEMA[0x1D] = new int[] { 4, INDEX + FIELD };
        SCHEMA[0x1E] = new int[] { 4, 4 };
        SCHEMA[0x1F] = new int[] { 4 };
        SCHEMA[0x20] = new int[] { 4, 2, 2, 2, 2, 4, BLOB, STRING, STRING };
        SCHEMA[0x21] = new int[] { 4 };
        SCHEMA[0x22] = new int[] { 4, 4, 4 };
        SCHEMA[0x23] = new int[] { 2, 2, 2, 2, 4, BLOB, STRING, STRING, BLOB };
        SCHEMA[0x24] = new int[] { 4, INDEX + ASSEMBLY_REF };
        SCHEMA[0x25] = new int[] { 4, 4, 4, INDEX + ASSEMBLY_REF };
        SCHEMA[0x26] = new int[] { 4, STRING, BLOB };
        SCHEMA[0x27] = new int[] { 4, 4, STRING, STRING, CODED + 9 };
        SCHEMA[0x28] = new int[] { 4, 4, STRING, CODED + 9 };
        SCHEMA[0x29] = new int[] { INDEX + TYPE_DEF, INDEX + TYPE_DEF };
        SCHEMA[0x2A] = new int[] { 2, 2, CODED + TYPE_OR_METHOD_DEF, STRING };
        SCHEMA[0x2B] = new int[] { CODED + 7, BLOB };
        SCHEMA[0x2C] = new int[] { INDEX + GENERIC_PARAM, CODED + TYPE_DEF_OR_REF };
    }

    private final byte[] m_data;
    private int m_stringsOffset;
    private int m_blobOffset;
    private int m_tablesOffset = -1;
    private final int[] m_rowCounts = new int[TABLE_COUNT];
    private final int[] m_tableOffsets = new int[TABLE_COUNT];
    private final int[] m_rowSizes = new int[TABLE_COUNT];
    private final int[][] m_columnOffsets = new int[TABLE_COUNT][];
    private final int[][] m_columnSizes = new int[TABLE_COUNT][];
    private int m_stringIndexSize = 2;
    private int m_guidIndexSize = 2;
    private int m_blobIndexSize = 2;

    public MetadataTables(final byte[] data) throws IOException
    {
        assert data != null : "Parameter 'data' of method 'MetadataTables' must not be null";
        m_data = data;
        readStreams(findMetadataRoot());
        readTableStream();
    }

    private int findMetadataRoot() throws IOException
    {
        if (m_data.length < 0x40 || u16(0) != 0x5A4D)
        {
            throw new IOException("Not a PE file (no MZ header)");
        }
        final int pe = s32(0x3C);
        if (pe < 0 || pe + 24 > m_data.length || s32(pe) != 0x00004550)
        {
            throw new IOException("Not a PE file (no PE signature)");
        }
        final int sectionCount = u16(pe + 6);
        final int optionalHeaderSize = u16(pe + 20);
        final int optionalHeader = pe + 24;
        final int magic = u16(optionalHeader);
        final int directories = optionalHeader + (magic == 0x20B ? 112 : 96);
        final int sections = optionalHeader + optionalHeaderSize;
        final int cliHeader = rvaToOffset(s32(directories + 14 * 8), sections, sectionCount);
        if (cliHeader < 0)
        {
            throw new IOException("Not a .NET assembly (no CLI header)");
        }
        final int root = rvaToOffset(s32(cliHeader + 8), sections, sectionCount);
        if (root < 0 || s32(root) != 0x424A5342)
        {
            throw new IOException("No metadata root behind the CLI header");
        }
        return root;
    }

    private int rvaToOffset(final int rva, final int sections, final int sectionCount)
    {
        if (rva == 0)
        {
            return -1;
        }
        for (int i = 0; i < sectionCount; i++)
        {
            final int header = sections + i * 40;
            final int virtualAddress = s32(header + 12);
            final int size = Math.max(s32(header + 8), s32(header + 16));
            if (rva >= virtualAddress && rva < virtualAddress + size)
            {
                return rva - virtualAddress + s32(header + 20);
            }
        }
        return -1;
    }

    private void readStreams(final int root) throws IOException
    {
        final int versionLength = s32(root + 12);
        int pos = root + 16 + versionLength + 2;
        final int streamCount = u16(pos);
        pos += 2;
        for (int i = 0; i < streamCount; i++)
        {
            final int offset = root + s32(pos);
            int end = pos + 8;
            while (m_data[end] != 0)
            {
                end++;
            }
            final String name = new String(m_data, pos + 8, end - pos - 8, StandardCharsets.US_ASCII);
            pos = (end + 4) & ~3;
            switch (name)
            {
            case "#~":
            case "#-":
                m_tablesOffset = offset;
                break;
            case "#Strings":
                m_stringsOffset = offset;
                break;
            case "#Blob":
                m_blobOffset = offset;
                break;
            default:
                break;
            }
        }
        if (m_tablesOffset < 0)
        {
            throw new IOException("No metadata table stream");
        }
    }

    private void readTableStream()
    {
        final int heapSizes = m_data[m_tablesOffset + 6] & 0xFF;
        m_stringIndexSize = (heapSizes & 0x01) != 0 ? 4 : 2;
        m_guidIndexSize = (heapSizes & 0x02) != 0 ? 4 : 2;
        m_blobIndexSize = (heapSizes & 0x04) != 0 ? 4 : 2;
        final long valid = s64(m_tablesOffset + 8);
        int pos = m_tablesOffset + 24;
        for (int t = 0; t < TABLE_COUNT; t++)
        {
            if ((valid & (1L << t)) != 0)
            {
                m_rowCounts[t] = s32(pos);
                pos += 4;
            }
        }
        if ((heapSizes & 0x40) != 0)
        {
            pos += 4;
        }
        for (int t = 0; t < TABLE_COUNT; t++)
        {
            if (SCHEMA[t] == null)
            {
                continue;
            }
            final int[] columns = SCHEMA[t];
            m_columnOffsets[t] = new int[columns.length];
            m_columnSizes[t] = new int[columns.length];
            int size = 0;
            for (int c = 0; c < columns.length; c++)
            {
                m_columnOffsets[t][c] = size;
                m_columnSizes[t][c] = columnSize(columns[c]);
                size += m_columnSizes[t][c];
            }
            m_rowSizes[t] = size;
            m_tableOffsets[t] = pos;
            pos += size * m_rowCounts[t];
        }
    }

    private int columnSize(final int kind)
    {
        if (kind == STRING)
        {
            return m_stringIndexSize;
        }
        if (kind == GUID)
        {
            return m_guidIndexSize;
        }
        if (kind == BLOB)
        {
            return m_blobIndexSize;
        }
        if (kind >= CODED)
        {
            final int codedKind = kind - CODED;
            int maxRows = 0;
            for (int table : CODED_TABLES[codedKind])
            {
                if (table >= 0)
                {
                    maxRows = Math.max(maxRows, m_rowCounts[table]);
                }
            }
            return maxRows < (1 << (16 - CODED_TAG_BITS[codedKind])) ? 2 : 4;
        }
        if (kind >= INDEX)
        {
            return m_rowCounts[kind - INDEX] < 0x10000 ? 2 : 4;
        }
        return kind;
    }

    public int getRowCount(final int table)
    {
        return m_rowCounts[table];
    }

    /**
     * The raw value of a column of a row; rows count from 1.
     */
    public int get(final int table, final int row, final int column)
    {
        assert row >= 1 && row <= m_rowCounts[table] : "Row " + row + " out of range for table " + table;
        final int offset = m_tableOffsets[table] + (row - 1) * m_rowSizes[table] + m_columnOffsets[table][column];
        switch (m_columnSizes[table][column])
        {
        case 1:
            return m_data[offset] & 0xFF;
        case 2:
            return u16(offset);
        default:
            return s32(offset);
        }
    }

    public String getString(final int table, final int row, final int column)
    {
        final int start = m_stringsOffset + get(table, row, column);
        int end = start;
        while (m_data[end] != 0)
        {
            end++;
        }
        return new String(m_data, start, end - start, StandardCharsets.UTF_8);
    }

    public byte[] getBlob(final int table, final int row, final int column)
    {
        final int[] pos = { m_blobOffset + get(table, row, column) };
        final int length = readCompressed(m_data, pos);
        final byte[] blob = new byte[length];
        System.arraycopy(m_data, pos[0], blob, 0, length);
        return blob;
    }

    /**
     * The table a coded index points into, or -1 for an unused tag.
     */
    public static int codedTable(final int codedKind, final int value)
    {
        final int tag = value & ((1 << CODED_TAG_BITS[codedKind]) - 1);
        final int[] tables = CODED_TABLES[codedKind];
        return tag < tables.length ? tables[tag] : -1;
    }

    public static int codedRow(final int codedKind, final int value)
    {
        return value >>> CODED_TAG_BITS[codedKind];
    }

    /**
     * The rows [first, end) of a member list column (FieldList, MethodList, ParamList, EventList,
     * PropertyList), read through the pointer table when the stream has one.
     */
    public int[] getList(final int table, final int row, final int column, final int listTable, final int pointerTable)
    {
        final int first = get(table, row, column);
        final int end = row < m_rowCounts[table] ? get(table, row + 1, column) : m_rowCounts[pointerTable] > 0 ? m_rowCounts[pointerTable] + 1
                : m_rowCounts[listTable] + 1;
        final int count = Math.max(0, end - first);
        final int[] rows = new int[count];
        for (int i = 0; i < count; i++)
        {
            rows[i] = m_rowCounts[pointerTable] > 0 ? get(pointerTable, first + i, 0) : first + i;
        }
        return rows;
    }

    /**
     * Reads an ECMA-335 compressed unsigned integer at pos[0] and moves pos[0] past it.
     */
    public static int readCompressed(final byte[] data, final int[] pos)
    {
        final int first = data[pos[0]++] & 0xFF;
        if ((first & 0x80) == 0)
        {
            return first;
        }
        if ((first & 0xC0) == 0x80)
        {
            return ((first & 0x3F) << 8) | (data[pos[0]++] & 0xFF);
        }
        final int value = ((first & 0x1F) << 24) | ((data[pos[0]] & 0xFF) << 16) | ((data[pos[0] + 1] & 0xFF) << 8) | (data[pos[0] + 2] & 0xFF);
        pos[0] += 3;
        return value;
    }

    private int u16(final int offset)
    {
        return (m_data[offset] & 0xFF) | ((m_data[offset + 1] & 0xFF) << 8);
    }

    private int s32(final int offset)
    {
        return u16(offset) | (u16(offset + 2) << 16);
    }

    private long s64(final int offset)
    {
        return (s32(offset) & 0xFFFFFFFFL) | ((long) s32(offset + 4) << 32);
    }
}
