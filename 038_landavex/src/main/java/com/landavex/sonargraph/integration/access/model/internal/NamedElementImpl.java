/*
 * Base for elements identified by a kind and a fully qualified name; it also serves as a source
 * file and a system file element. The kind, fully qualified name and image name are fixed at
 * construction. The original fully qualified name and the path can be set later and fall back to
 * defaults until then.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.INamedElement;
import com.landavex.sonargraph.integration.access.model.ISourceFile;
import com.landavex.sonargraph.integration.access.model.ISystemFileElement;

public class NamedElementImpl extends ElementImpl implements INamedElement, ISourceFile, ISystemFileElement
{
    private final String m_kind;
    private final String m_fqName;
    private final String m_imageResourceName;
    private String m_originalFqName;
    private String m_path;

    public NamedElementImpl(final String kind, final String imageResourceName, final String name, final String presentationName, final String fqName)
    {
        super(name, presentationName);
        assert kind != null && kind.length() > 0 : "Parameter 'kind' of method 'NamedElementImpl' must not be empty";
        assert fqName != null && fqName.length() > 0 : "Parameter 'fqName' of method 'NamedElementImpl' must not be empty";
        m_kind = kind;
        // Without an image resource name the kind is used, so kind Module yields the image name
        // Module.
        m_imageResourceName = imageResourceName != null ? imageResourceName : kind;
        m_fqName = fqName;
        // Starts equal to fqName, so getOriginalFqName has a value even when setOriginalFqName is
        // never called.
        m_originalFqName = fqName;
    }

    @Override
    public final String getImageResourceName()
    {
        return m_imageResourceName;
    }

    @Override
    public final String getFqName()
    {
        return m_fqName;
    }

    public final void setOriginalFqName(final String originalFqName)
    {
        assert originalFqName != null && originalFqName.length() > 0 : "Parameter 'originalFqName' of method 'setOriginalFqName' must not be empty";
        m_originalFqName = originalFqName;
    }

    @Override
    public final String getOriginalFqName()
    {
        return m_originalFqName;
    }

    public final void setPath(final String path)
    {
        m_path = path;
    }

    @Override
    public final String getPath()
    {
        // Without a set path, the presentation name stands in; getIdentifyingPath reuses this
        // result.
        return m_path != null ? m_path : getPresentationName();
    }

    @Override
    public final String getIdentifyingPath()
    {
        return getPath();
    }

    @Override
    public String toString()
    {
        // Renders as the kind followed by the quoted fully qualified name, for example Module
        // 'Core'.
        return m_kind + " '" + m_fqName + "'";
    }
}
