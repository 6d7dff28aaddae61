package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import item.HeaderItem;
import list.ListRow;
import model.Dictionary;
import viewholder.AddHeaderViewHolder;
import viewholder.AddWordViewHolder;
import viewholder.BaseItemViewHolder;

import com.prodict.elesf.R;

import model.Word;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a shared row list whose first element must be a HeaderItem, since setDictionary
 * casts index 0 to that type. The list must therefore be non-empty before it is called.
 */
public class WordListAdapter
  extends RecyclerView.Adapter
{
  private final Context context;
  private final List items;
  // the rows shown: items itself until a filter is set, then the header and the matching words
  private List shownItems;
  private String query = "";
  
  public WordListAdapter(List items, Context context)
  {
    this.items = items;
    this.shownItems = items;
    this.context = context;
  }
  
  public void setDictionary(Dictionary dictionary)
  {
    ((HeaderItem)this.items.get(0)).setDictionary(dictionary);
    // notifyDataSetChanged rebinds every row; no per-item change range is reported.
    notifyDataSetChanged();
  }
  
  public void refresh()
  {
    filter(this.query);
  }
  
  public void filter(String query)
  {
    this.query = query;
    this.shownItems = new ArrayList();
    for (int i = 0; i < this.items.size(); i++) {
      if (i == 0 || ((Word)this.items.get(i)).getText().toLowerCase().contains(query.toLowerCase())) {
        this.shownItems.add(this.items.get(i));
      }
    }
    notifyDataSetChanged();
  }
  
  public void bindItem(BaseItemViewHolder holder, int position)
  {
    // Every element is cast to ListRow, so all rows, including the header at index 0, must
    // implement it.
    ListRow row = (ListRow)this.shownItems.get(position);
    holder.bind(this.context, row);
  }
  
  @Override
  public int getItemCount()
  {
    return this.shownItems.size();
  }
  
  // view type 2 is the header row, 3 a word row; other types get no holder
  @Override
  public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    if (viewType != 2)
    {
      if (viewType != 3) {
        return null;
      }
      return new AddWordViewHolder(LayoutInflater.from(this.context).inflate(R.layout.add_fav_word_item, parent, false));
    }
    return new AddHeaderViewHolder(LayoutInflater.from(this.context).inflate(R.layout.add_fav_header_item, parent, false));
  }
  
  @Override
  public int getItemViewType(int position)
  {
    // The row's own view type picks the holder in onCreateViewHolder, so a row reporting anything
    // but 2 or 3 gets no holder.
    return ((ListRow)this.shownItems.get(position)).getViewType();
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    bindItem((BaseItemViewHolder)holder, position);
  }
}
