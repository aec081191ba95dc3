/*
 * One line of the community's activity feed, as the server sends it.
 */
package unnamed;

// 玩家动态
public final class ActivityEntry {
	public String text;
}
