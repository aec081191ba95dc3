/*
 * Background thread that builds a page off the UI loop while a loading indicator is shown. The
 * constructor sets the page id, shows the indicator and starts itself. run creates and installs
 * the chosen page, turning any exception into an on-screen retry message. stateId is set only to
 * 7, so run installs a MoreGamePage.
 */
package unnamed;

// 屏幕加载器
final class ScreenLoader extends Thread {
	private byte stateId;
	private Connection owner;

	public ScreenLoader(Connection owner) {
		this.owner = owner;
		stateId = 7;
		Connection.showLoading();
		// Constructing the loader is enough; the thread starts here, after the indicator is up.
		start();
	}

	public final void run() {
		try {
			switch (stateId) {
			case 0:
				DrawUtils.print("....yunxingle：STATE_MAIN");
				Connection.setPage(new RankScreen());
				break;
			case  7:
				DrawUtils.print("....yunxingle：STATE_MOREGAME");
				Connection.setPage(new MoreGamePage());
				break;
			}
		} catch (Exception e) {
			Connection.showMessage("页面加载失败,请重试");
			e.printStackTrace();
		}
		// Reached after success or a caught exception, so the indicator is always removed once run
		// ends normally.
		Connection.hideLoading();
	}
}
