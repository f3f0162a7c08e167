/*
 * Keeps one file per key in a single directory, counts their total bytes in size, and evicts the
 * least recently used key once that total passes maxSize. open scans the directory into an
 * access-ordered map. edit hands out an Editor that writes to key.tmp, and a successful commit
 * renames that file over the clean file and updates size. New keys wait in tmpEntries until their
 * first successful commit moves them into lruEntries. Removing a key from the map queues its file
 * delete on a single background thread, which retries up to three times under the cache lock.
 */
package com.zalmevik.hitv.mix.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DiskLruCache implements Closeable {

	private final File directory;
	private final long maxSize;
	/**
	 * Running total of the lengths recorded on entries; commit, remove and eviction adjust it by
	 * each entry's length field.
	 */
	private long size = 0;
	/**
	 * Holds committed keys. Each put runs removeEldestEntry, so inserting can evict the least
	 * recently used key.
	 */
	private final LruLinkedHashMap lruEntries = new LruLinkedHashMap(0, 0.75f);
	/**
	 * Keys on their first edit, kept out of lruEntries so get cannot return them before they are
	 * committed.
	 */
	private final HashMap<String, MEntry> tmpEntries = new HashMap<String, MEntry>();
	/**
	 * Pool of at most one thread with an unbounded queue, so file deletes run one at a time in
	 * submit order; the thread exits after 60 seconds idle.
	 */
	private final ExecutorService executorService = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	private DiskLruCache(File directory, long maxSize) {
		this.directory = directory;
		this.maxSize = maxSize;
	}

	/**
	 * Throws for maxSize of zero or less. An existing directory is scanned for entries; a missing
	 * one is created and the cache starts empty.
	 */
	public static DiskLruCache open(File directory, long maxSize) {
		if (maxSize <= 0) {
			throw new IllegalArgumentException("maxSize <= 0");
		}
		DiskLruCache dkc = new DiskLruCache(directory, maxSize);
		if (directory.exists()) {
			dkc.initEntry();
		} else {
			directory.mkdirs();
		}
		return dkc;
	}

	private void initEntry() {
		if (directory.isDirectory()) {
			File[] files = directory.listFiles();
			File file;
			for (int i = 0, l = files.length; i < l; i++) {
				file = files[i];
				if (!file.isDirectory()) {
					String fileName = file.getName();
					// Files of 50 bytes or less and leftover .tmp files are neither counted nor
					// deleted.
					if (!fileName.endsWith(".tmp") && file.length() > 50) {
						// The entry length is set to the file length, so a later commit or remove
						// of this key adjusts size by the difference.
						MEntry me = new MEntry(fileName);
						me.length = file.length();
						// put runs before size grows, so a scan whose total already exceeds
						// maxSize evicts earlier-listed files as later ones are added.
						lruEntries.put(fileName, me);
						size += file.length();
					}
				}
			}
		}
	}

	private static void deleteIfExists(File file) {
		if (!file.isDirectory() && file.exists()) {
			file.delete();
		}
	}

	/**
	 * Returns a new stream on the clean file, or null for an unknown key or a file that will not
	 * open. The lookup counts as an access and makes the key most recent. The caller closes the
	 * stream.
	 */
	public synchronized InputStream get(String key) {
		validateKey(key);
		InputStream result = null;
		MEntry entry = lruEntries.get(key);
		if (entry != null) {
			try {
				result = new FileInputStream(entry.getCleanFile());
			} catch (FileNotFoundException e) {}
		}
		return result;
	}

	/**
	 * Returns an editor for the entry named {@code key}, or null if another
	 * edit is in progress.
	 */
	public synchronized Editor edit(String key) {
		validateKey(key);
		MEntry entry = lruEntries.get(key);
		MEntry dirtyEntry = tmpEntries.get(key);

		// A known key with no write in progress reuses its existing entry; a key with an open
		// editor returns null.
		if (entry == null && dirtyEntry == null) {
			entry = new MEntry(key);
			tmpEntries.put(key, entry);
		} else if (dirtyEntry != null || entry.currentEditor != null) {
			return null;
		}
		// Recording the editor on the entry lets completeEdit and the stream methods reject any
		// editor that is no longer current.
		Editor editor = new Editor(entry);
		entry.currentEditor = editor;
		return editor;
	}

	public File getDirectory() {
		return directory;
	}

	public long maxSize() {
		return maxSize;
	}

	public synchronized long size() {
		return size;
	}

	private synchronized void completeEdit(Editor editor, boolean success) {
		MEntry entry = editor.entry;
		// Only the entry's current editor may finish the edit.
		if (entry.currentEditor != editor) {
			throw new IllegalStateException();
		}
		// A first edit that never opened an output stream cannot commit. It is aborted, which
		// re-enters this method with false, and then it throws.
		if (success && !entry.readable && !entry.getDirtyFile().exists()) {
			editor.abort();
			throw new IllegalStateException("edit didn't create file ");
		}
		File fileDirty = entry.getDirtyFile();
		if (success) {
			if (fileDirty.exists()) {
				File fileClean = entry.getCleanFile();
				fileDirty.renameTo(fileClean);
				long oldLength = entry.length;
				long newLength = fileClean.length();
				entry.length = newLength;
				// Size moves by the difference. For example, a 2000-byte file replaced by 3500
				// bytes adds 1500.
				size = size - oldLength + newLength;
			}
		} else {
			deleteIfExists(fileDirty);
			if (!entry.readable) {
				// Dropping a never-committed entry lets the key be edited afresh.
				tmpEntries.remove(entry.key);
			}
		}

		entry.currentEditor = null;
		if (success) {
			entry.readable = true;
			// put marks the key most recent and may evict the eldest entry if size now exceeds
			// maxSize.
			lruEntries.put(entry.key, entry);
			tmpEntries.remove(entry.key);
		}
	}

	/**
	 * Returns false for unknown keys or keys being edited. If the delete fails, it throws and
	 * leaves size and the map unchanged. The file is already gone when the map's remove runs, so
	 * no background delete is queued.
	 */
	public synchronized boolean remove(String key) throws IOException {
		validateKey(key);
		MEntry entry = lruEntries.get(key);
		if (entry == null || entry.currentEditor != null) {
			return false;
		}
		File file = entry.getCleanFile();
		if (!file.delete()) {
			throw new IOException("failed to delete " + file);
		}
		size -= entry.length;
		entry.length = 0;
		lruEntries.remove(key);
		return true;
	}

	@Override
	public synchronized void close() throws IOException {
		// Iterates a copy of the values, then aborts each open editor on a committed entry.
		for (MEntry entry : new ArrayList<MEntry>(lruEntries.values())) {
			if (entry.currentEditor != null) {
				entry.currentEditor.abort();
			}
		}
	}

	/**
	 * Keys become file names, so a space, LF or CR is rejected. A null key throws
	 * NullPointerException from contains.
	 */
	private void validateKey(String key) {
		if (key.contains(" ") || key.contains("\n") || key.contains("\r")) {
			throw new IllegalArgumentException("keys must not contain spaces or newlines: \"" + key + "\"");
		}
	}

	private final class LruLinkedHashMap extends LinkedHashMap<String, MEntry> {

		private static final long serialVersionUID = 1L;

		public LruLinkedHashMap(int initialCapacity, float loadFactor) {
			// The third argument, true, selects access order: get and put move a key to the tail,
			// and the head is the eldest.
			super(initialCapacity, loadFactor, true);
		}

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, MEntry> eldest) {
			// Drops at most one eldest entry per insert, deleting its file and reducing size, so
			// size can stay above maxSize until later inserts.
			if (DiskLruCache.this.size > DiskLruCache.this.maxSize) {
				DiskLruCache.this.size -= eldest.getValue().length;
				eldest.getValue().length = 0;
				remove(eldest.getKey());
			}
			// Always returns false, so LinkedHashMap never drops the eldest itself. For example,
			// with maxSize 100, size 120 and an eldest entry of 30, size becomes 90 and that key
			// is removed through remove below.
			return false;
		}

		@Override
		public MEntry remove(Object key) {
			MEntry me = super.remove(key);
			if (me != null) {
				final File file = me.getCleanFile();
				if (file.exists() && !file.isDirectory()) {
					Runnable rRimove = new Runnable() {

						@Override
						public void run() {
							synchronized (DiskLruCache.this) {
								for (int i = 0; i < 3; i++) {
									if (file.delete()) {
										break;
									}
								}
							}
						}
					};
					executorService.submit(rRimove);
				}
			}
			return me;
		}
	}

	private final class MEntry {

		private final String key;
		/**
		 * Set by the first successful commit. Before that, newInputStream returns null.
		 */
		private boolean readable;
		private Editor currentEditor;
		/**
		 * Bytes this entry adds to size; it is zeroed on removal so the same bytes are not
		 * subtracted twice.
		 */
		private long length;

		private MEntry(String key) {
			this.key = key;
		}

		public File getCleanFile() {
			return new File(directory, key);
		}

		public File getDirtyFile() {
			return new File(directory, key + ".tmp");
		}
	}

	/**
	 * Edits the values for an entry.
	 */
	public final class Editor {

		private final MEntry entry;
		/**
		 * Set by the stream wrapper on any IOException; commit then behaves as abort.
		 */
		private boolean hasErrors;

		private Editor(MEntry entry) {
			this.entry = entry;
		}

		public InputStream newInputStream() throws IOException {
			synchronized (DiskLruCache.this) {
				if (entry.currentEditor != this) {
					throw new IllegalStateException();
				}
				if (!entry.readable) {
					return null;
				}
				return new FileInputStream(entry.getCleanFile());
			}
		}

		/**
		 * Each call truncates key.tmp again. Write, flush and close errors are recorded in
		 * hasErrors rather than thrown.
		 */
		public OutputStream newOutputStream() throws IOException {
			synchronized (DiskLruCache.this) {
				if (entry.currentEditor != this) {
					throw new IllegalStateException();
				}
				return new FaultHidingOutputStream(new FileOutputStream(entry.getDirtyFile()));
			}
		}

		public void commit() {
			completeEdit(this, !hasErrors);
		}

		public void abort() {
			completeEdit(this, false);
		}

		/**
		 * FilterOutputStream.write(int) calls out.write(int) directly, so single-byte writes still
		 * throw. Writes of a whole array go through the overridden write(byte[], int, int).
		 */
		private class FaultHidingOutputStream extends FilterOutputStream {

			private FaultHidingOutputStream(OutputStream out) {
				super(out);
			}

			@Override
			public void write(byte[] buffer, int offset, int length) {
				try {
					out.write(buffer, offset, length);
				} catch (IOException e) {
					hasErrors = true;
				}
			}

			@Override
			public void close() {
				try {
					out.close();
				} catch (IOException e) {
					hasErrors = true;
				}
			}

			@Override
			public void flush() {
				try {
					out.flush();
				} catch (IOException e) {
					hasErrors = true;
				}
			}
		}
	}
}
