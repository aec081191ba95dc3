package unnamed;

final class ItemComparator implements Comparator {

    public final int compare(Object left, Object right) {
        SortableItem leftItem = (SortableItem) left;
        SortableItem rightItem = (SortableItem) right;
        int i;
        if((i = leftItem.primaryKey().compareTo(rightItem.primaryKey())) == 0)
            return leftItem.secondaryKey().compareTo(rightItem.secondaryKey());
        else
            return i;
    }
}
