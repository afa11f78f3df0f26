/*
 * Common base for all quality gate element classes. It implements the gate element interface on
 * top of the named element base, passing kind, image resource name, names and fully qualified name
 * straight through.
 */
package com.landavex.sonargraph.integration.access.model.qualitygate.internal;

import com.landavex.sonargraph.integration.access.model.internal.NamedElementImpl;
import com.landavex.sonargraph.integration.access.model.qualitygate.IQualityGateElement;

public class QualityGateElementImpl extends NamedElementImpl implements IQualityGateElement
{
    public QualityGateElementImpl(final String kind, final String imageResourceName, final String name, final String presentationName,
            final String fqName)
    {
        super(kind, imageResourceName, name, presentationName, fqName);
    }
}
