/*
 * One ranking list. Lists at the top have parentKey "-1"; a list whose key is another list's
 * parentKey opens its children instead of a ranking.
 */
package unnamed;

// 排行榜分类
public final class Category {
	public String key;
	public String name;
	/**
	 * The text the list menu shows.
	 */
	public String label;
	public String parentKey;
}
