/*
 * Inserts, updates, reads and deletes download thread records keyed by url and thread_id; the
 * one-argument deleteThread clears every record for a url.
 */
package com.talrebex.yulu.download;

import com.talrebex.yulu.download.entity.ThreadInfo;

import java.util.List;

public interface ThreadDAO {
	public void insertThread(ThreadInfo info);
	public void deleteThread(String url,int thread_id);
	public void updateThread(String url,int thread_id,int finished);
	public List<ThreadInfo> getThread(String url);
	public boolean isExists(String url,int thread_id);
	public void deleteThread(String url);
}
