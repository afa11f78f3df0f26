package com.landavex.sonargraph.integration.access.model.qualitygate.internal;

import com.landavex.sonargraph.integration.access.model.internal.NamedElementImpl;
import com.landavex.sonargraph.integration.access.model.qualitygate.IQualityGateElement;

public class QualityGateElementImpl extends NamedElementImpl implements IQualityGateElement
{
    private final String m_information;

    public QualityGateElementImpl(final String kind, final String imageResourceName, final String name, final String presentationName,
            final String fqName, final String information)
    {
        super(kind, imageResourceName, name, presentationName, fqName);
        m_information = information != null ? information : "";
    }

    @Override
    public final String getInformation()
    {
        return m_information;
    }
}
