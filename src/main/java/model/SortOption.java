package model;

/** An entry of a sort or choice spinner: its label, what it selects and whether it shows a direction. */
public class SortOption {

    /** What a sort option orders by or selects. */
    public enum SortType { POPULARITY_DOWN, NAME_UP, NAME_DOWN, DATE_UP, DATE_DOWN, RANDOM, ALL, WORD, TRANSLATION }

    private final String label;
    private final SortType type;
    private final boolean descending;
    private final boolean hasDirection;

    public SortOption(String label, SortType type, boolean descending, boolean hasDirection) {
        this.label = label;
        this.type = type;
        this.descending = descending;
        this.hasDirection = hasDirection;
    }

    public String getLabel() {
        return label;
    }

    public SortType getType() {
        return type;
    }

    public boolean isDescending() {
        return descending;
    }

    public boolean hasDirection() {
        return hasDirection;
    }
}
