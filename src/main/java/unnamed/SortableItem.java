/*
 * Name-and-key pair that also serves as its own comparator: items sort by name, and equal names
 * fall back to key.
 */
package unnamed;

// 排序项
public final class SortableItem implements Comparator {
	private String name;
	private String key;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getKey() {
		return key;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final int compare(Object o1, Object o2) {
		SortableItem item1 = (SortableItem) o1;
		SortableItem item2 = (SortableItem) o2;

		// Both items need a non-null name, and the keys are dereferenced when the names tie, or
		// compareTo throws NullPointerException.
		int nameComparison = item1.name.compareTo(item2.name);
		return nameComparison == 0 ? item1.key.compareTo(item2.key): nameComparison;
	}
}
