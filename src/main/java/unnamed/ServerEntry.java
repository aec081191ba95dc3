/*
 * One game of the more-games page: its name, how many play it, the server path of its icon and
 * the address that opens its download.
 */
package unnamed;

// 精品推荐的游戏
public final class ServerEntry {
	public String name;
	public int playerCount;
	public String iconPath;
	public String url;
}
