package unnamed;

public interface Comparator {
    /**
     * Compares two objects.
     */
    int compare(Object obj1, Object obj2);
}
