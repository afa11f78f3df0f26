/*
 * Builds a tree of DirectoryBean nodes from a set of source files. createRoots asks FileUtility
 * for the root directories and seeds a shared map with one parentless bean per root. It then wraps
 * each file in a SourceFileBean with its option list and hangs it on the bean of its parent
 * directory. getDirectoryBean fills in missing directories between a file and its root by walking
 * up through the same map.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.foundation.file.DirectoryMapping;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileBean;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class DirectoryBeanHelper
{
    /**
     * Returns the cached bean for dir, or creates it after first getting or creating its parent's
     * bean, so intermediate directories are built top-down. The recursion stops only at a
     * directory already in the map, so the map must already hold an ancestor of dir, as
     * createRoots ensures by seeding the roots.
     */
    static DirectoryBean getDirectoryBean(Map<TFile, DirectoryBean> directories, TFile dir)
    {
        assert dir != null : "Parameter 'dir' of 'getDirectoryBean' must not be null";

        DirectoryBean result = directories.get(dir);
        if (result == null)
        {
            DirectoryBean parent = getDirectoryBean(directories, dir.getParentFile());
            result = new DirectoryBean(parent, dir);
            directories.put(dir, result);
        }
        return result;
    }

    static List<DirectoryBean> createRoots(Collection<TFile> fileList, Map<TFile, List<String>> optMap)
    {
        assert fileList != null && !fileList.isEmpty() : "Parameter 'fileList' of method 'createRoots' must not be null or empty";

        Map<TFile, DirectoryBean> directories = new HashMap<>();
        List<DirectoryBean> roots = new ArrayList<>();

        // Each mapping supplies one root directory and the files found under it; the roots list
        // keeps the order of these mappings.
        for (DirectoryMapping it : FileUtility.findRootDirectories(fileList))
        {
            TFile root = it.getDirectory();
            DirectoryBean rootBean = new DirectoryBean(null, root);
            directories.put(root, rootBean);
            roots.add(rootBean);

            for (TFile file : it.getFiles())
            {
                // A null optMap gives every file an empty option list; otherwise every file is
                // expected to have an entry.
                List<String> options = optMap == null ? Collections.emptyList() : optMap.get(file);
                assert options != null;

                SourceFileBean bean = new SourceFileBean(file, options);
                DirectoryBean dir = getDirectoryBean(directories, file.getParentFile());
                dir.addFile(bean);
            }
        }
        return roots;
    }
}
