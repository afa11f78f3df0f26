/*
 * Feeds a JFace tree viewer from a map of directory files to the files they contain. The map
 * arrives as the viewer input. Its keys become root elements shown by absolute path, and each
 * key's listed files become children given as plain name strings. Because getText casts any
 * non-TFile element to String, child nodes render by those names, and since they are not TFile
 * they report no children.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;

public class SearchPathContentAndLabelProvider extends LabelProvider implements ITreeContentProvider
{
    /**
     * Set only in inputChanged; an input that is not a Map leaves the previous map in place.
     */
    private Map<TFile, List<TFile>> m_map;

    @Override
    public Object[] getChildren(Object parentElement)
    {
        if (parentElement instanceof TFile)
        {
            final TFile dir = (TFile)parentElement;
            if (!m_map.containsKey(dir))
            {
                return null;
            }
            // Files are turned into their names, so the second tree level holds Strings rather
            // than TFile objects; a key with an empty list yields an empty array.
            final int size = m_map.get(parentElement).size();
            final Object[] result = new Object[size];
            int i = 0;
            for (TFile file : m_map.get(parentElement))
            {
                result[i] = file.getName();
                i++;
            }
            return result;
        }
        return null;
    }

    @Override
    public Object[] getElements(Object parentElement)
    {
        // Roots always come from the stored map; the argument is ignored.
        return m_map.keySet().toArray();
    }

    @Override
    public Object getParent(Object element)
    {
        return null;
    }

    @Override
    public boolean hasChildren(Object element)
    {
        if (element instanceof TFile)
        {
            final TFile dir = (TFile)element;
            // Answered from the file system rather than the map, so a directory key counts as
            // expandable even when its list is empty.
            if (dir.isDirectory())
            {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
        if (newInput != null && newInput instanceof Map<?, ?>)
        {
            m_map = (Map<TFile, List<TFile>>)newInput;
        }
    }

    @Override
    public String getText(Object element)
    {
        if (element instanceof TFile)
        {
            final TFile file = (TFile)element;
            return file.getAbsolutePath();
        }
        else
        {
            // Anything that is not a TFile is expected to be one of the name strings produced by
            // getChildren.
            return (String)element;
        }
    }
}
