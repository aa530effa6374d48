package com.evvevik.quote.data;

import java.util.ArrayList;

/**
 * The local index names: one entry per index (id, code, name in the asked language, flag).
 */
public final class ImageInfo {

	private ArrayList<IndexEntry> entries = new ArrayList<IndexEntry>();

	public final ArrayList<IndexEntry> getEntries() {
		return entries;
	}

	public final void addEntry(IndexEntry entry) {
		entries.add(entry);
	}

	public static final class IndexEntry {
		private final int id;
		private final String code;
		private final String name;
		private final int flag;

		public IndexEntry(int id, String code, String name, int flag) {
			this.id = id;
			this.code = code;
			this.name = name;
			this.flag = flag;
		}

		public final int getId() {
			return id;
		}

		public final String getCode() {
			return code;
		}

		public final String getName() {
			return name;
		}

		/** 1 for an index with constituents. */
		public final int getFlag() {
			return flag;
		}
	}
}
