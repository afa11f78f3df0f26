/*
 * Represents a treemap definition file within the software system model, pairing the file with a
 * TreeMapProperties object that supplies its description and its leaf element, size, colour and
 * height sources. The @Property getters turn those sources into presentation names, returning null
 * for the height when no height source is chosen. The properties reference is stored and returned
 * directly, so changes made through getTreeMapProperties act on this file's state.
 */
package com.landavex.sonargraph.core.model.treemap;

import com.landavex.sonargraph.core.model.element.ISoftwareSystemDefinitionElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.IModifiablePathListener;
import com.landavex.sonargraph.core.model.path.ModifiableFile;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import de.schlichtherle.truezip.file.TFile;

public final class TreeMapFile extends ModifiableFile implements
        ISoftwareSystemDefinitionElement
{
    private TreeMapProperties m_treeMapProperties;

    public TreeMapFile(NamedElement parent, TFile file,
            TreeMapProperties properties, IModifiablePathListener listener)
    {
        super(parent, file, listener);
        assert properties != null : "Parameter 'properties' of method 'TreeMapFile' must not be null";
        // The caller's properties object is stored as is and then renamed below, so its name also
        // changes for any other holder of that object.
        m_treeMapProperties = properties;

        /* Take the name from the file name without extension */
        m_treeMapProperties.setName(FileUtility
                .removeExtension(getShortName()));
    }

    @Override
    public IFileType getFileType()
    {
        return CoreFileType.TREEMAP;
    }

    @Override
    public String getPresentationKind()
    {
        return "Treemap";
    }

    @Property
    @Override
    public String getAbsolutePath()
    {
        // Uses the normalized form of the file's absolute path, exposed as a model property.
        return getFile().getNormalizedAbsolutePath();
    }

    public void setTreeMapProperties(TreeMapProperties properties)
    {
        assert properties != null : "Parameter 'properties' of method 'setTreeMapProperties' must not be null";
        // Unlike the constructor, this keeps the new properties' own name; it is not reset from
        // the file name.
        m_treeMapProperties = properties;
    }

    public TreeMapProperties getTreeMapProperties()
    {
        return m_treeMapProperties;
    }

    @Override
    public String getDescription()
    {
        return m_treeMapProperties.getDescription();
    }

    @Property
    public String getLeafElement()
    {
        return m_treeMapProperties.getLeafElement().getPresentationName();
    }

    @Property
    public String getSizeAttribute()
    {
        final TreeMapValueSource sizeSource = m_treeMapProperties
                .getSizeSource();
        return sizeSource.getPresentationName();
    }

    @Property
    public String getColorAttribute()
    {
        final TreeMapValueSource colorSource = m_treeMapProperties
                .getColorSource();
        return colorSource.getPresentationName();
    }

    @Property
    public String getHeightAttribute()
    {
        final TreeMapValueSource heightSource = m_treeMapProperties
                .getHeightSource();
        // No height source yields null rather than the "None" presentation name that
        // NoHeightValueSource reports.
        if (heightSource instanceof NoHeightValueSource)
        {
            return null;
        }
        return heightSource.getPresentationName();
    }
}
