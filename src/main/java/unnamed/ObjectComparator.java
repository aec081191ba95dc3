package unnamed;

public interface ObjectComparator {
    /**
     * Compares two objects.
     */
    int compare(Object obj1, Object obj2);
}
