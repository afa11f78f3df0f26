/*
 * Immutable description of one downloadable build: its timestamp, branch and download URL are
 * required, while version and commit id may be null.
 */
package com.landavex.enterprise.model;

import java.sql.Timestamp;

import org.jetbrains.annotations.NotNull;

public class Listing
{
	private final Timestamp m_timestamp;
	private final String m_branch;
	private final String m_version;
	private final String m_commitId;
	private final String m_downloadUrl;

	/**
	 * No null checks are made here; the annotations only mark which arguments are required.
	 */
	public Listing(@NotNull Timestamp timestamp, @NotNull String branch, String version, String commitId, @NotNull String downloadUrl)
	{
		this.m_timestamp = timestamp;
		this.m_branch = branch;
		this.m_version = version;
		this.m_commitId = commitId;
		this.m_downloadUrl = downloadUrl;
	}

	@NotNull
	public Timestamp getTimestamp()
	{
		return m_timestamp;
	}

	@NotNull
	public String getBranch()
	{
		return m_branch;
	}

	public String getVersion()
	{
		return m_version;
	}

	public String getCommitId()
	{
		return m_commitId;
	}

	@NotNull
	public String getDownloadUrl()
	{
		return m_downloadUrl;
	}
}
