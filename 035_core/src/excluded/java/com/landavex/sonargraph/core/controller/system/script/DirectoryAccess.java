/*
 * Wraps a directory path for scripts, reporting the directory metric level and exposing the
 * underlying TFile.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.DirectoryPath;

import de.schlichtherle.truezip.file.TFile;

public class DirectoryAccess extends ElementAccess<DirectoryPath> {

    protected DirectoryAccess(DirectoryPath element) {
        super(element);
    }

    @Override
    protected Object getMetricLevel() {
        return CoreMetricLevel.DIRECTORY;
    }

    /**
     * Returns the wrapped path's file unchanged.
     */
    public TFile getFile() {
        return m_element.getFile();
    }
}
