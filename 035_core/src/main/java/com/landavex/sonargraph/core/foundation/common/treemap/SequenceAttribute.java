/*
 * Attribute whose record entries are either single strings or, when marked recursive, sequences of
 * strings; checkDataEntry asserts that an entry has the matching class and non-empty values.
 */
package com.landavex.sonargraph.core.foundation.common.treemap;

public final class SequenceAttribute extends Attribute
{
    private final boolean m_isRecursive;

    public SequenceAttribute(String name, boolean isRecursive)
    {
        super(name);

        m_isRecursive = isRecursive;
    }

    /**
     * Defaults to a non-recursive attribute, which expects DataEntry values.
     */
    public SequenceAttribute(String name)
    {
        this(name, false);
    }

    @Override
    public boolean isRecursive()
    {
        return m_isRecursive;
    }

    @Override
    protected void checkDataEntry(IDataEntry dataEntry)
    {
        // A recursive attribute needs a RecursiveDataEntry in which every value is non-empty;
        // otherwise a DataEntry with a non-empty value is required. These checks run only when
        // assertions are enabled.
        if (m_isRecursive)
        {
            assert dataEntry != null && dataEntry instanceof RecursiveDataEntry : "Unexpected class in method 'checkDataEntry': "
                    + dataEntry;
            for (String next : ((RecursiveDataEntry<?>) dataEntry).getValues())
            {
                assert next != null && next.length() > 0 : "Parameter 'next' of method 'hasValidType' must not be empty";
            }
        }
        else
        {
            assert dataEntry != null && dataEntry instanceof DataEntry : "Unexpected class in method 'checkDataEntry': " + dataEntry;
            final String value = ((DataEntry) dataEntry).getValue();
            assert value != null && value.length() > 0 : "Parameter 'value' of method 'checkDataEntry' must not be empty";
        }
    }
}
