/*
 * Orders SortableItems by name, and uses the key to break ties when the names are equal, as the
 * comparator for MergeSort.
 */
package unnamed;

final class ItemComparator implements Comparator {

    public final int compare(Object left, Object right) {
        SortableItem leftItem = (SortableItem) left;
        SortableItem rightItem = (SortableItem) right;
        int i;
        if((i = leftItem.getName().compareTo(rightItem.getName())) == 0)
            return leftItem.getKey().compareTo(rightItem.getKey());
        else
            return i;
    }
}
