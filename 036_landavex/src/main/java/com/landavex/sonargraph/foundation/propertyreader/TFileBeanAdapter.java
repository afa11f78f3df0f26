package com.landavex.sonargraph.foundation.propertyreader;

import de.schlichtherle.truezip.file.TFile;

public final class TFileBeanAdapter extends BeanPropertyReader.BeanAdapter<TFile>
{
    private TFile m_adapted;

    /**
     * Create an adapter for reading TFile information.
     * Necessary because TFile does not offer properties using the bean naming scheme.
     */
    public TFileBeanAdapter()
    {
    }

    @Override
    protected void setAdaptedObject(TFile adaptedObject)
    {
        m_adapted = adaptedObject;
    }

    /**
     * Exposed as property "path", the normalized absolute path. Calling it outside readProperty
     * fails the assertion because the adapted file has been cleared to null.
     */
    public String getPath()
    {
        assert m_adapted != null : "'m_adapted' of method 'getPath' must not be null";
        return m_adapted.getNormalizedAbsolutePath();
    }
}
