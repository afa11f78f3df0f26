/*
 * Accepts only elements that implement IModifiableFile and whose file id equals the given id by
 * exact, case-sensitive string comparison; every other element is rejected.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IModifiableFile;

public final class ModifiableFileIdFilter implements NamedElement.IFilter
{
    private final String m_fileId;

    public ModifiableFileIdFilter(String fileId)
    {
        // The id must be non-null and non-empty, checked only when assertions are enabled.
        assert fileId != null && fileId.length() > 0 : "Parameter 'fileId' of method 'ModifiableFileIdFilter' must not be empty";
        m_fileId = fileId;
    }

    @Override
    public boolean accept(
        NamedElement namedElement)
    {
        if (namedElement instanceof IModifiableFile)
        {
            final IModifiableFile file = (IModifiableFile) namedElement;
            if (file.getFileId().equals(m_fileId))
            {
                return true;
            }
        }
        return false;
    }
}
