/*
 * Collects the records a treemap is built from: a fixed attribute list made of the hierarchy
 * attributes in the given order followed by the size attribute, and a list of records whose
 * entries line up with those attributes by position. Each attribute gets an AttributeReference
 * holding its position, which the generator looks up through getAttributeReference to read the
 * matching entry from a record. Each record is checked against its attributes when added, and
 * reset drops the records while the attributes stay fixed.
 */
package com.landavex.sonargraph.core.foundation.common.treemap;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@SuppressWarnings("nls")
public final class TreeMapData
{
    /**
     * Each array holds one entry per attribute, in the order of m_attributes.
     */
    private final List<IDataEntry[]> m_dataRecords = new ArrayList<>();

    private final List<Attribute> m_attributes;
    private final List<AttributeReference> m_attributeReferences;

    public TreeMapData(List<SequenceAttribute> hierarchyAttributes, SizeAttribute sizeAttribute)
    {
        assert hierarchyAttributes != null && !hierarchyAttributes.isEmpty() : "Parameter 'hierarchyAttributes' of method 'TreeMapData' must not be empty";
        assert sizeAttribute != null : "Parameter 'sizeAttribute' of method 'TreeMapData' must not be null";

        // The size attribute goes last, so with two hierarchy attributes it sits at index 2 of
        // every record.
        m_attributes = new ArrayList<>(hierarchyAttributes.size() + 1);
        m_attributes.addAll(hierarchyAttributes);
        m_attributes.add(sizeAttribute);

        m_attributeReferences = new ArrayList<>(hierarchyAttributes.size());

        // Attribute names must be unique, but a duplicate only trips the assertion; with
        // assertions off both attributes are kept.
        final Set<String> names = new THashSet<>();
        int index = 0;
        for (Attribute next : m_attributes)
        {
            final boolean success = names.add(next.getName());
            assert success : "Attribute with same name already added: " + next;

            m_attributeReferences.add(new AttributeReference(next, index));
            index++;
        }
    }

    public List<Attribute> getAttributes()
    {
        return Collections.unmodifiableList(m_attributes);
    }

    public void addDataRecord(IDataEntry... data)
    {
        // A record needs exactly one entry per attribute, e.g. three entries for two hierarchy
        // attributes plus the size attribute.
        assert data != null && data.length == m_attributeReferences.size() : "Parameter 'data' of method 'addDataRecord' must not be empty and must contain "
                + m_attributeReferences.size() + " values";
        int i = 0;
        for (AttributeReference next : m_attributeReferences)
        {
            final IDataEntry dataAtIndex = data[i];
            // Each entry is checked by the attribute at the same position.
            next.getDefinition().checkDataEntry(dataAtIndex);
            i++;
        }

        // The caller's array itself is stored, so changing it afterwards changes the record.
        m_dataRecords.add(data);
    }

    public void reset()
    {
        m_dataRecords.clear();
    }

    public boolean hasDataRecords()
    {
        return !m_dataRecords.isEmpty();
    }

    List<IDataEntry[]> getDataRecords()
    {
        return Collections.unmodifiableList(m_dataRecords);
    }

    AttributeReference getAttributeReference(Attribute attribute)
    {
        assert attribute != null : "Parameter 'attribute' of method 'getAttributeReference' must not be null";
        // Linear search by equals; returns null for an attribute that was not given to the
        // constructor.
        for (AttributeReference next : m_attributeReferences)
        {
            if (next.getDefinition().equals(attribute))
            {
                return next;
            }
        }
        return null;
    }

    @Override
    public String toString()
    {
        if (!hasDataRecords())
        {
            return "<empty>";
        }

        final StringBuilder builder = new StringBuilder("Data records (");
        builder.append(m_dataRecords.size()).append("):");

        // Records are numbered from 1 in the text.
        int i = 1;
        for (IDataEntry[] nextDataRecord : m_dataRecords)
        {
            builder.append("\n<").append(i).append("> ");
            for (IDataEntry nextEntry : nextDataRecord)
            {
                builder.append(nextEntry).append(" ");
            }
            i++;
        }

        return builder.toString();
    }
}
