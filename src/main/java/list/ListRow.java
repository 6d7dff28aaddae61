package list;

/** A row of a list that shows several kinds of rows; the view type picks the row layout. */
public interface ListRow {
    int getViewType();
}
