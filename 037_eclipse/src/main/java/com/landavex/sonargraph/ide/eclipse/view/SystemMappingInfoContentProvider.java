/*
 * Feeds a JFace tree viewer with a two-level tree: the module mappings of a SystemMappingInfo at
 * the top and each module's root path mappings below. The nested Filter enum maps combo-style
 * labels to filter modes. MappingFilter uses a mode to hide modules or root paths depending on
 * whether their mapping is defined. Elements that do not match these shapes are neither given
 * children nor filtered.
 */
package com.landavex.sonargraph.ide.eclipse.view;

import com.landavex.sonargraph.core.model.system.dynamic.ModuleMappingInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathMappingInfo;
import com.landavex.sonargraph.core.model.system.dynamic.SystemMappingInfo;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

final class SystemMappingInfoContentProvider implements ITreeContentProvider
{
    public static enum Filter
    {
        SHOW_ALL("Show All"),
        SHOW_MATCHED("Show Matched Only"),
        SHOW_UNMATCHED("Show Unmatched Only");

        private final String m_label;

        private Filter(String label)
        {
            m_label = label;
        }

        public String getLabel()
        {
            return m_label;
        }

        /**
         * Linear search over the three constants by exact label text. Any label that matches none,
         * including null, yields null, so callers must handle a missing filter.
         */
        public static Filter forLabel(String label)
        {
            for (Filter filter : values())
            {
                if (filter.getLabel().equals(label))
                {
                    return filter;
                }
            }
            return null;
        }
    }

    public static class MappingFilter extends ViewerFilter
    {
        private final Filter m_filter;

        public MappingFilter(Filter filter)
        {
            assert filter != null : "Parameter 'filter' of method 'MappingFilter' must not be null";
            m_filter = filter;
        }

        /**
         * Filtering is decided per level and by position. A module is tested only directly under
         * the system input, and a root path only directly under a module. With SHOW_MATCHED, a
         * module whose mapping is undefined is hidden along with all of its root paths.
         */
        public boolean select(Viewer viewer, Object parentElement, Object element)
        {
            if (parentElement instanceof SystemMappingInfo && element instanceof ModuleMappingInfo)
            {
                final ModuleMappingInfo m = (ModuleMappingInfo) element;
                switch (m_filter)
                {
                case SHOW_MATCHED:
                    return m.isMappingDefined();
                case SHOW_UNMATCHED:
                    return !m.isMappingDefined();
                default:
                    return true;
                }
            }
            else if (parentElement instanceof ModuleMappingInfo)
            {
                if (element instanceof RootPathMappingInfo)
                {
                    final RootPathMappingInfo r = (RootPathMappingInfo) element;

                    switch (m_filter)
                    {
                    case SHOW_MATCHED:
                        return r.isMappingDefined();
                    case SHOW_UNMATCHED:
                        return !r.isMappingDefined();
                    default:
                        return true;
                    }
                }
                // Children of a module that are not root path mappings are always kept.
                return true;
            }
            return true;
        }
    }

    public void dispose()
    {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
    }

    /**
     * Only a SystemMappingInfo input produces top-level elements. Any other input returns null.
     */
    public Object[] getElements(Object inputElement)
    {
        if (inputElement instanceof SystemMappingInfo)
        {
            final SystemMappingInfo info = (SystemMappingInfo) inputElement;
            return info.getModuleMappings().toArray();
        }
        return null;
    }

    @Override
    public Object[] getChildren(Object parentElement)
    {
        if (parentElement instanceof ModuleMappingInfo)
        {
            final ModuleMappingInfo mappingInfo = (ModuleMappingInfo) parentElement;
            // The root paths come from getRootPaths called with a null argument, and the
            // collection is copied into an array for the viewer.
            return mappingInfo.getRootPaths(null).toArray();
        }
        return null;
    }

    @Override
    public Object getParent(Object element)
    {
        // Modules report no parent, so reveal and expand through getParent stop at the module
        // level.
        if (element instanceof RootPathMappingInfo)
        {
            return ((RootPathMappingInfo) element).getParent();
        }
        return null;
    }

    public boolean hasChildren(Object element)
    {
        // Every module is reported as expandable, even one whose getChildren would return an empty
        // array.
        return element instanceof ModuleMappingInfo;
    }
}
