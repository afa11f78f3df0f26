/*
 * Presents one operation at a time as table bean properties for ArchitecturalOperationsView.
 * setAdaptedObject sets the operation, and each getter reads from it. Invalid operations show no
 * name, image or information. Inherited operations get a marker image in the index column and the
 * source element's name and image in their own column.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperation;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class ArchitecturalViewOperationBeanAdapter extends BeanPropertyReader.BeanAdapter<ArchitecturalViewOperation>
{
    /**
     * Must be set through setAdaptedObject before any getter is called.
     */
    private ArchitecturalViewOperation m_operation;

    @Override
    protected void setAdaptedObject(ArchitecturalViewOperation operation)
    {
        m_operation = operation;
    }

    public int getSortIndex()
    {
        assert m_operation != null : "'m_operation' of method 'getSortIndex' must not be null";
        // Integer sort key, so ordering is numeric rather than by the formatted text from
        // getIndex.
        return m_operation.getIndex();
    }

    public String getIndex()
    {
        assert m_operation != null : "'m_operation' of method 'getIndex' must not be null";
        return NumberUtility.format(m_operation.getIndex());
    }

    public Image getIndexImage()
    {
        assert m_operation != null : "'m_operation' of method 'getIndexImage' must not be null";
        // A non-null inherited-from element marks the operation as inherited, which adds the
        // "OperationInherited" image to the index cell. Operations that are not inherited show no
        // image there.
        return m_operation.getInheritedFrom() != null ? UiResourceManager.getInstance().getImage("OperationInherited") : null;
    }

    public String getOperation()
    {
        assert m_operation != null : "'m_operation' of method 'getOperation' must not be null";
        // An invalid operation yields null so the cell stays empty.
        return m_operation.isValid() ? m_operation.getPresentationName(true) : null;
    }

    public Image getOperationImage()
    {
        assert m_operation != null : "'m_operation' of method 'getOperationImage' must not be null";
        return m_operation.isValid() ? UiResourceManager.getInstance().getImage(m_operation) : null;
    }

    public String getInformation()
    {
        assert m_operation != null : "'m_operation' of method 'getInformation' must not be null";
        return m_operation.isValid() ? m_operation.getInformation() : null;
    }

    public String getInheritedFrom()
    {
        assert m_operation != null : "'m_operation' of method 'getInheritedFrom' must not be null";
        final NamedElement from = m_operation.getInheritedFrom();
        // A non-inherited operation returns null, which leaves the "Inherited From" cell blank.
        return from != null ? from.getPresentationName(false) : null;
    }

    public Image getInheritedFromImage()
    {
        assert m_operation != null : "'m_operation' of method 'getInheritedFromImage' must not be null";
        final NamedElement from = m_operation.getInheritedFrom();
        return from != null ? UiResourceManager.getInstance().getImage(from) : null;
    }
}
