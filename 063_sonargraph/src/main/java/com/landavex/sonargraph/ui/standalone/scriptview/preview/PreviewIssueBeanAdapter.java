/*
 * Adapts one PreviewIssueRecord at a time into named getter properties for a BeanPropertyReader:
 * text for severity, issue, description and the affected element, images from UiResourceManager,
 * and a numeric severity sort key. setAdaptedObject must run before any getter, because each
 * getter reads the stored record. A Dependency is split into its underlying from and to elements,
 * while any other element fills only the from side and leaves the to side null.
 */
package com.landavex.sonargraph.ui.standalone.scriptview.preview;

import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

public class PreviewIssueBeanAdapter extends BeanPropertyReader.BeanAdapter<PreviewIssueRecord>
{
    /**
     * Record currently being read, replaced on each setAdaptedObject call so that one adapter
     * instance can serve many records in turn.
     */
    private PreviewIssueRecord m_adaptedObject;
    
    @Override
    public void setAdaptedObject(PreviewIssueRecord dataObject)
    {
        m_adaptedObject = dataObject;
    }
    
    public String getSeverity()
    {
        return m_adaptedObject.getSeverity().getPresentationName();
    }
    
    public int getSeveritySort()
    {
        // The sort key is the enum ordinal, so ordering follows the declaration order of Severity
        // rather than the alphabetical order of the presentation names.
        return m_adaptedObject.getSeverity().ordinal();
    }
    
    public Image getSeverityImage()
    {
        final Image result;
        // Each Severity constant maps to an image registered under a fixed key. An unlisted
        // constant trips the assertion, and with assertions disabled it yields a null image.
        switch(m_adaptedObject.getSeverity())
        {
            case ERROR:
                result = UiResourceManager.getInstance().getImage("Error");
                break;
            case WARNING:
                result = UiResourceManager.getInstance().getImage("Warning");
                break;
            case INFO:
                result = UiResourceManager.getInstance().getImage("Info");
                break;
            case NONE:
                result = UiResourceManager.getInstance().getImage("None");
                break;
            default:
                assert false  : "Unhandled severity: " + m_adaptedObject.getSeverity();
                result = null;
        }
        return result;
    }
    
    public String getIssue()
    {
        return m_adaptedObject.getIssueId().getPresentationName();
    }
    
    public Image getIssueImage()
    {
        final Image result;
        // Dependencies and single elements get different issue icons.
        if(m_adaptedObject.getAffectedElement() instanceof Dependency)
        {
            result = UiResourceManager.getInstance().getImage("DependencyIssue");
        }
        else
        {
            result = UiResourceManager.getInstance().getImage("ElementIssue"); 
        }
        return result;
    }
    
    public String getDescription()
    {
        return m_adaptedObject.getDescription();
    }
    
    public String getElement()
    {
        final Element element = m_adaptedObject.getAffectedElement();
        if (element instanceof Dependency)
        {
            // For a dependency this reports the source side; getToElement supplies the target
            // side.
            return ((Dependency)element).getUnderlyingFrom().getPresentationName(false);
        }
        return element.getPresentationName(false);
    }
    
    public Image getElementImage()
    {
        // Uses the same from-side rule as getElement, so the image matches the element text.
        final Element element = (m_adaptedObject.getAffectedElement() instanceof Dependency) ? 
                ((Dependency)m_adaptedObject.getAffectedElement()).getUnderlyingFrom() : m_adaptedObject.getAffectedElement();
        return UiResourceManager.getInstance().getImage(element);
    }
    
    public Integer getLine()
    {
        // Non-positive line numbers become null: 0 or -1 gives null, while 42 gives 42, so records
        // without a line carry no value.
        return m_adaptedObject.getLine() > 0 ? m_adaptedObject.getLine() : null;
    }
    
    public String getToElement()
    {
        // Stays null for any element that is not a Dependency, because such an element has no
        // target side.
        String result = null;
        final Element element = m_adaptedObject.getAffectedElement();
        if (element instanceof Dependency)
        {
            result = ((Dependency)element).getUnderlyingTo().getPresentationName(false);
        }
        return result;
    }
    
    public Image getToElementImage()
    {
        Image result = null;
        final Element element = m_adaptedObject.getAffectedElement();
        if (element instanceof Dependency)
        {
            result = UiResourceManager.getInstance().getImage(((Dependency)element).getUnderlyingTo());
        }
        return result;
    }
}
