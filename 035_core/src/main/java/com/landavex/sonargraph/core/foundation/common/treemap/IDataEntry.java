package com.landavex.sonargraph.core.foundation.common.treemap;

/**
 * Tagging interface to create the desired data entries.
 */
public interface IDataEntry {
}
