/*
 * Extends a modifiable file with a name, a backing NamedElement, a description setter, a version
 * setter, and the name of another persistable virtual model it is based on.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.foundation.utilities.Version;

public interface IPersistableVirtualModel extends IModifiableFile
{
    String getName();

    NamedElement getNamedElement();

    void setDescription(String text);

    String getBasedOnPersistableVirtualModel();

    void setBasedOnPersistableVirtualModel(String basedOn);

    void setVersion(Version version);
}
