/*
 * An abstract ModifiableFile subtype that adds no behaviour; its constructors pass a file with a
 * listener, or another instance to copy, to the superclass.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.NamedElement;

import de.schlichtherle.truezip.file.TFile;

public abstract class EditableModifiableFile extends ModifiableFile
{
    public EditableModifiableFile(NamedElement parent, TFile file, IModifiablePathListener listener)
    {
        super(parent, file, listener);
    }

    protected EditableModifiableFile(NamedElement parent, EditableModifiableFile other)
    {
        super(parent, other);
    }
}
