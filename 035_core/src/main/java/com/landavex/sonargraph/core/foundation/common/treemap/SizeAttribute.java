/*
 * Attribute whose record entries are SizeDataEntry instances holding a float size; it is never
 * recursive.
 */
package com.landavex.sonargraph.core.foundation.common.treemap;

public final class SizeAttribute extends Attribute
{
    public SizeAttribute(String name)
    {
        super(name);
    }

    @Override
    protected boolean isRecursive()
    {
        return false;
    }

    /**
     * Reads the size from the record slot that the reference points at, which must hold a
     * SizeDataEntry; for example, index 2 of a three-entry record.
     */
    static float getSize(IDataEntry[] dataRecord, AttributeReference sizeAttrRef)
    {
        assert dataRecord != null && dataRecord.length > 0 : "Parameter '!dataRecord' of method 'getSize' must not be empty";

        final IDataEntry dataEntry = dataRecord[sizeAttrRef.getIndexInDataRecord()];

        assert dataEntry != null && dataEntry instanceof SizeDataEntry : "Unexpected class in method 'getSize': " + dataEntry;

        final SizeDataEntry sizeDataEntry = (SizeDataEntry) dataEntry;

        return sizeDataEntry.getSize();
    }

    @Override
    protected void checkDataEntry(IDataEntry dataEntry)
    {
        assert dataEntry != null && dataEntry instanceof SizeDataEntry : "Unexpected class in method 'checkDataEntry': " + dataEntry;
    }
}
