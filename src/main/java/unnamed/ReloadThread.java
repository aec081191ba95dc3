/*
 * Rebuilds a MoreGamePage off the input thread: it clears servers so loadData refetches, swaps in
 * a new menu, then hides the loading indicator.
 */
package unnamed;

final class ReloadThread extends Thread {

    private MoreGamePage owner;

    ReloadThread(MoreGamePage owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.servers = null;
        owner.loadData();
        owner.items.removeElement(owner.menu);
        owner.buildList();
        owner.addComponent(owner.menu);
        owner.menu.active = true;
        owner.menu.open();
        Connection.hideLoading();
    }
}
