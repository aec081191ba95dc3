/*
 * Runs one of three reloads for a RankScreen on a background thread, chosen by the task type given
 * at construction. It then hides the loading indicator that RankScreen.startTask showed before
 * starting it. Type 1 refetches the activity page and rebuilds the page list. Type 2 clears and
 * refreshes the category data, then shows the category list, or the ranking list when offline.
 * Type 3 refetches rankings for the selected category and page. Each branch removes the old list
 * from the owner's items before adding the rebuilt one.
 */
package unnamed;

final class LoadTask extends Thread
{
    private RankScreen owner;
    /**
     * 1, 2 or 3 selects a branch in run; any other value reloads nothing but still hides the
     * loading indicator.
     */
    private final int taskType;
    
    LoadTask(final RankScreen owner, final int taskType) {
        super();
        this.owner = owner;
        this.taskType = taskType;
    }
    
    public final void run() {
        switch (this.taskType) {
            case 1: {
                // Cleared before reloadPage fills it again with the page for RankScreen's current
                // pageNumber.
                this.owner.pageItems = null;
                RankScreen.reloadPage(this.owner);
                this.owner.items.removeElement(this.owner.pageMenu);
                this.owner.items.removeElement(this.owner.detailMenu);
                RankScreen.rebuildPageMenu(this.owner);
                this.owner.addComponent(this.owner.pageMenu);
                this.owner.pageMenu.active = true;
                if (this.owner.detailMenu != null) {
                    this.owner.detailMenu.active = false;
                }
                this.owner.pageMenu.open();
                break;
            }
            case 2: {
                RankScreen.allEntries = null;
                RankScreen.clearFiltered(this.owner);
                RankScreen.refreshData(this.owner);
                // Offline, the category tree is skipped and the screen goes straight to ranking
                // mode (mode 1); loadRankings ignores the selected key offline, so this shows the
                // overall rankings.
                if (Connection.isOnline) {
                    this.owner.items.removeElement(this.owner.pageMenu);
                    this.owner.items.removeElement(this.owner.detailMenu);
                    RankScreen.rebuildDetailMenu(this.owner);
                    this.owner.addComponent(this.owner.detailMenu);
                    if (this.owner.pageMenu != null) {
                        this.owner.pageMenu.active = false;
                    }
                    this.owner.detailMenu.active = true;
                    this.owner.detailMenu.open();
                    break;
                }
                this.owner.mode = 1;
                RankScreen.loadRankings();
                this.owner.items.removeElement(this.owner.pageMenu);
                this.owner.items.removeElement(this.owner.detailMenu);
                RankScreen.buildRankMenu(this.owner);
                this.owner.addComponent(this.owner.detailMenu);
                this.owner.detailMenu.active = true;
                this.owner.detailMenu.open();
                if (this.owner.pageMenu != null) {
                    this.owner.pageMenu.active = false;
                    break;
                }
                break;
            }
            case 3: {
                this.owner.items.removeElement(this.owner.pageMenu);
                RankScreen.loadRankings();
                this.owner.items.removeElement(this.owner.detailMenu);
                RankScreen.buildRankMenu(this.owner);
                this.owner.addComponent(this.owner.detailMenu);
                this.owner.detailMenu.active = true;
                this.owner.detailMenu.open();
                if (this.owner.pageMenu != null) {
                    this.owner.pageMenu.active = false;
                    break;
                }
                break;
            }
        }
        // Reached after every branch, including an unknown type, so the indicator shown by
        // startTask is dismissed unless a branch throws.
        Connection.hideLoading();
    }
}
