/*
 * Lists HistoryItem entries, each showing a name and a count in parentheses, and also serves as
 * the callback for a contextual action mode that deletes several entries. A long press starts the
 * mode and selects the pressed row. While the mode is active, taps toggle rows instead of opening
 * MainActivity, and the selection lives in selectedPositions, keyed by adapter position. Deleting
 * removes the chosen rows from the shared list and from AppDatabase, ends the mode and asks the
 * host HistoryActivity to refresh its count, so the context must be that activity.
 */
package app.ui.adapter;

import dordelin.alldict.com.base.ui.activity.HistoryActivity;
import dordelin.alldict.com.base.ui.activity.MainActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import database.AppDatabase;
import model.HistoryItem;
import util.AppUtils;

import com.prodict.elesf.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter
  extends RecyclerView.Adapter
  implements ActionMode.Callback
{
  private ActionMode actionMode;
  private Context context;
  private List items;
  /**
   * Selected positions are stored as keys mapped to true. Unselected ones are deleted rather than
   * stored as false, so size() equals the selection count.
   */
  private SparseBooleanArray selectedPositions;
  
  public HistoryAdapter(List paramList, Context paramContext)
  {
    this.items = paramList;
    this.context = paramContext;
    this.selectedPositions = new SparseBooleanArray();
  }
  
  private int getSelectedCount()
  {
    return this.selectedPositions.size();
  }
  
  private List getSelectedPositions()
  {
    // SparseBooleanArray keeps its keys in ascending order, so this list is sorted from low to
    // high, and the delete loop relies on that order.
    ArrayList localArrayList = new ArrayList(this.selectedPositions.size());
    for (int i = 0; i < this.selectedPositions.size(); i++) {
      localArrayList.add(Integer.valueOf(this.selectedPositions.keyAt(i)));
    }
    return localArrayList;
  }
  
  private void toggleItemState(int paramInt)
  {
    if (this.selectedPositions.get(paramInt, false)) {
      this.selectedPositions.delete(paramInt);
    } else {
      this.selectedPositions.put(paramInt, true);
    }
    // Rebinds only this row, so its activated state matches the new selection.
    notifyItemChanged(paramInt);
  }
  
  private void toggleSelection(int paramInt)
  {
    toggleItemState(paramInt);
    // For example, three selected rows give a title of "3 " followed by the selected_count string.
    String str = getSelectedCount() + " " + this.context.getString(R.string.selected_count);
    this.actionMode.setTitle(str);
    // Deselecting the last row closes the mode, which also clears the selection.
    if (this.selectedPositions.size() == 0) {
      finishActionMode();
    }
  }
  
  private void clearSelection()
  {
    this.selectedPositions.clear();
    notifyDataSetChanged();
  }
  
  public void bindItem(HistoryViewHolder paramHistoryViewHolder, final int paramInt)
  {
    final HistoryItem localHistoryItem = (HistoryItem)this.items.get(paramInt);
    paramHistoryViewHolder.nameView.setText(localHistoryItem.getName());
    String str = "(" + localHistoryItem.getCount() + ")";
    paramHistoryViewHolder.countView.setText(str);
    // Marks a selected row through the view's activated state; the rebind after each toggle keeps
    // this current.
    paramHistoryViewHolder.itemView.setActivated(this.selectedPositions.get(paramInt, false));
    paramHistoryViewHolder.itemView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        if (actionMode != null)
        {
          toggleSelection(paramInt);
        }
        else
        {
          Intent localIntent = new Intent(context, MainActivity.class);
          localIntent.putExtra("name", localHistoryItem.getName());
          localIntent.putExtra("langId", localHistoryItem.getLanguageId());
          context.startActivity(localIntent);
        }
      }
    });
    paramHistoryViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener()
    {
      public boolean onLongClick(View paramAnonymousView)
      {
        if (actionMode == null)
        {
          // The mode must exist before toggleSelection runs, because toggleSelection sets the
          // mode's title. The context must be an Activity.
          actionMode = ((Activity)context).startActionMode(HistoryAdapter.this);
          toggleSelection(paramInt);
        }
        return true;
      }
    });
  }
  
  @Override
  public int getItemCount()
  {
    return this.items.size();
  }
  
  public void finishActionMode()
  {
    ActionMode localActionMode = this.actionMode;
    if (localActionMode != null)
    {
      // ActionMode.finish() also triggers onDestroyActionMode, which resets the same two pieces of
      // state.
      localActionMode.finish();
      this.actionMode = null;
      clearSelection();
    }
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
  {
    bindItem((HistoryViewHolder)paramViewHolder, paramInt);
  }
  
  @Override
  public HistoryViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    return new HistoryViewHolder(LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.history_item, paramViewGroup, false));
  }
  
  public boolean onActionItemClicked(ActionMode paramActionMode, MenuItem paramMenuItem)
  {
    if (paramMenuItem.getItemId() != R.id.delete_local_woord) {
      return false;
    }
    List localList = getSelectedPositions();
    // With nothing selected, the menu item is still reported as handled, but nothing is deleted.
    if (localList.size() > 0)
    {
      ArrayList localArrayList = new ArrayList();
      // remove from the highest position down so earlier indexes stay valid
      for (int i = localList.size() - 1; i >= 0; i--)
      {
        // For example, with positions 1 and 4 selected, index 4 is removed first and then index 1.
        // Removing 1 first would shift the item at 4 down to index 3.
        int j = ((Integer)localList.get(i)).intValue();
        localArrayList.add(this.items.get(j));
        this.items.remove(j);
      }
      // The database receives the removed HistoryItem objects, collected in descending position
      // order.
      AppDatabase.getInstance(this.context).deleteHistoryItems(localArrayList);
      finishActionMode();
      AppUtils.getInstance(this.context).showMessage(this.context.getString(R.string.deleted));
      ((HistoryActivity)this.context).updateItemCount();
    }
    return true;
  }
  
  public boolean onCreateActionMode(ActionMode paramActionMode, Menu paramMenu)
  {
    paramActionMode.getMenuInflater().inflate(R.menu.menu_local_word, paramMenu);
    // The shared menu_local_word menu also contains a move action, which history rows hide.
    paramMenu.findItem(R.id.action_move_word).setVisible(false);
    return true;
  }
  
  public void onDestroyActionMode(ActionMode paramActionMode)
  {
    this.actionMode = null;
    clearSelection();
  }
  
  public boolean onPrepareActionMode(ActionMode paramActionMode, Menu paramMenu)
  {
    // Returning false reports that the menu needs no update.
    return false;
  }
  
  class HistoryViewHolder
    extends RecyclerView.ViewHolder
  {
    private TextView countView;
    private TextView nameView;
    
    public HistoryViewHolder(View paramView)
    {
      super(paramView);
      this.nameView = ((TextView)paramView.findViewById(R.id.tvHistoryName));
      this.countView = ((TextView)paramView.findViewById(R.id.tvHistoryCount));
    }
  }
}
