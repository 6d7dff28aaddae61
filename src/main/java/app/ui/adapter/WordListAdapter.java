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
  
  public WordListAdapter(List paramList, Context paramContext)
  {
    this.items = paramList;
    this.shownItems = paramList;
    this.context = paramContext;
  }
  
  public void setDictionary(Dictionary paramWord)
  {
    ((HeaderItem)this.items.get(0)).setDictionary(paramWord);
    // notifyDataSetChanged rebinds every row; no per-item change range is reported.
    notifyDataSetChanged();
  }
  
  public void refresh()
  {
    filter(this.query);
  }
  
  public void filter(String paramString)
  {
    this.query = paramString;
    this.shownItems = new ArrayList();
    for (int i = 0; i < this.items.size(); i++) {
      if (i == 0 || ((Word)this.items.get(i)).getText().toLowerCase().contains(paramString.toLowerCase())) {
        this.shownItems.add(this.items.get(i));
      }
    }
    notifyDataSetChanged();
  }
  
  public void bindItem(BaseItemViewHolder paramBaseItemViewHolder, int paramInt)
  {
    // Every element is cast to ListRow, so all rows, including the header at index 0, must
    // implement it.
    ListRow localListRow = (ListRow)this.shownItems.get(paramInt);
    paramBaseItemViewHolder.bind(this.context, localListRow);
  }
  
  @Override
  public int getItemCount()
  {
    return this.shownItems.size();
  }
  
  // view type 2 is the header row, 3 a word row; other types get no holder
  @Override
  public BaseItemViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    if (paramInt != 2)
    {
      if (paramInt != 3) {
        return null;
      }
      return new AddWordViewHolder(LayoutInflater.from(this.context).inflate(R.layout.add_fav_word_item, paramViewGroup, false));
    }
    return new AddHeaderViewHolder(LayoutInflater.from(this.context).inflate(R.layout.add_fav_header_item, paramViewGroup, false));
  }
  
  @Override
  public int getItemViewType(int paramInt)
  {
    // The row's own view type picks the holder in onCreateViewHolder, so a row reporting anything
    // but 2 or 3 gets no holder.
    return ((ListRow)this.shownItems.get(paramInt)).getViewType();
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
  {
    bindItem((BaseItemViewHolder)paramViewHolder, paramInt);
  }
}
