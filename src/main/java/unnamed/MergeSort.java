/*
 * Stable top-down merge sort of an Object array. One scratch buffer, the size of the array, is
 * shared by every level of recursion.
 */
package unnamed;

public final class MergeSort {

    private MergeSort() {
    }

    public static void sort(Object array[], Comparator comparator) {
        Object buffer[] = new Object[array.length];
        mergeSort(array, 0, array.length, comparator, buffer);
    }

    private static void mergeSort(Object array[], int i, int j, Comparator comparator, Object buffer[]) {
        int l;
        if((l = j - i) <= 1)
            return;
        int k = i + l / 2;
        mergeSort(array, i, k, comparator, buffer);
        mergeSort(array, k, j, comparator, buffer);
        // halves already in order: nothing to merge
        if(comparator.compare(array[k - 1], array[k]) <= 0)
            return;
        int j1 = 0;
        int k1 = i;
        int l1 = k;
        for(; k1 < k && l1 < j; j1++)
            buffer[j1] = comparator.compare(array[k1], array[l1]) <= 0 ? array[k1++] : array[l1++];

        // Only one half can have items left after the loop, so at most one of these two copies
        // moves anything.
        System.arraycopy(array, k1, buffer, j1, k - k1);
        System.arraycopy(array, l1, buffer, j1, j - l1);
        System.arraycopy(buffer, 0, array, i, l);
    }
}
