/*
 * Supplies a default path as a TFile.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import de.schlichtherle.truezip.file.TFile;

interface IDefaultPathFinder
{
    public TFile getDefaultPath();
}
