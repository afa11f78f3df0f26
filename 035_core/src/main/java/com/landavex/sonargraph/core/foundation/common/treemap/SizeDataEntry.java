/*
 * Record entry carrying a strictly positive float size, read through SizeAttribute.getSize and
 * printed as the quoted number tagged with <size>.
 */
package com.landavex.sonargraph.core.foundation.common.treemap;

public final class SizeDataEntry implements IDataEntry {
    private final float m_size;

    public SizeDataEntry(float size) {
        assert size > 0 : "'size' must be greater than 0";
        m_size = size;
    }

    float getSize() {
        return m_size;
    }

    @Override
    public String toString() {
        return "'" + m_size + "' <size>";
    }

}
