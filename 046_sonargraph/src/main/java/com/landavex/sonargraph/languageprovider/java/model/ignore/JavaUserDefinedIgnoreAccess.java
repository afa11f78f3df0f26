/*
 * A Java ignore-access element for user-defined ignores, with a fixed display name and a persist
 * check that answers false.
 */
package com.landavex.sonargraph.languageprovider.java.model.ignore;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

public final class JavaUserDefinedIgnoreAccess extends JavaIgnoreAccess
{

    public JavaUserDefinedIgnoreAccess(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return "Java Ignore Access [User Defined]";
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        // The answer is false for every mode, whatever mode is passed in.
        return false;
    }
}
