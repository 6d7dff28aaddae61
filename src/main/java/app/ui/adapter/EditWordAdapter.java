/*
 * Backs an editable list of Word entries in one language, with one EditText row and a delete
 * button per entry. Typing writes straight into the shared list through a TranslationWatcher owned
 * by each view holder, and bindItem points that watcher at the row's current position. Deleting
 * removes the entry and rebinds every row. addItem appends an empty Word for the adapter's
 * languageId, and getItems returns the same list object, edits included.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import model.ThemeManager;
import model.Word;
import util.AppUtils;

import com.prodict.elesf.R;

import java.util.List;

public class EditWordAdapter
  extends RecyclerView.Adapter
{
  private Context context;
  /**
   * The caller's own list, changed in place by addItem, by deletion and by typing.
   */
  private List items;
  private int languageId;
  private ThemeManager theme;
  
  public EditWordAdapter(List paramList, ThemeManager paramThemeManager, int paramInt, Context paramContext)
  {
    this.items = paramList;
    this.theme = paramThemeManager;
    this.languageId = paramInt;
    this.context = paramContext;
  }
  
  public void addItem()
  {
    this.items.add(new Word("", this.languageId));
    notifyDataSetChanged();
  }
  
  public void bindItem(final EditWordViewHolder paramEditWordViewHolder, int paramInt)
  {
    Word localWord = (Word)this.items.get(paramInt);
    // the watcher writes edits back to the word at this position
    paramEditWordViewHolder.watcher.setPosition(paramInt);
    // The position must be set before setText, because setText fires onTextChanged, which writes
    // the text back into items at the watcher's position. In the other order, a recycled holder
    // would write this word's text into the word it showed before.
    paramEditWordViewHolder.translationInput.setText(localWord.getText());
    paramEditWordViewHolder.deleteButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        // The click reads the holder's position at the moment of the click rather than the bound
        // paramInt, so the entry removed is the one the row shows now.
        items.remove(paramEditWordViewHolder.getAdapterPosition());
        notifyDataSetChanged();
      }
    });
  }
  
  @Override
  public int getItemCount()
  {
    return this.items.size();
  }
  
  public List getItems()
  {
    return this.items;
  }
  
  @Override
  public EditWordViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    return new EditWordViewHolder(LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.edit_word_item, paramViewGroup, false));
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
  {
    bindItem((EditWordViewHolder)paramViewHolder, paramInt);
  }
  
  /**
   * Each holder owns one watcher for its whole life. Colors and hint are fixed at creation from
   * theme and languageId, not per bind.
   */
  class EditWordViewHolder
    extends RecyclerView.ViewHolder
  {
    private ImageButton deleteButton;
    private EditWordAdapter.TranslationWatcher watcher;
    private EditText translationInput;
    
    public EditWordViewHolder(View paramView)
    {
      super(paramView);
      this.translationInput = ((EditText)paramView.findViewById(R.id.etTranslation));
      this.deleteButton = ((ImageButton)paramView.findViewById(R.id.btnRemoveTranslation));
      this.watcher = new EditWordAdapter.TranslationWatcher();
      this.translationInput.addTextChangedListener(this.watcher);
      this.deleteButton.setColorFilter(theme.getAccentColor());
      this.translationInput.setHint(AppUtils.getLanguageName(context, languageId));
      this.translationInput.setTextColor(theme.getAccentColor());
      this.translationInput.setHintTextColor(Color.parseColor("#DFDFDF"));
    }
  }
  
  private class TranslationWatcher
    implements TextWatcher
  {
    private int position;
    
    public void afterTextChanged(Editable paramEditable) {}
    
    public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
    
    /**
     * Runs on every keystroke and also when bindItem calls setText. Each time, the whole current
     * text replaces the word's text.
     */
    public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
    {
      ((Word)items.get(this.position)).setText(paramCharSequence.toString());
    }
    
    public void setPosition(int paramInt)
    {
      this.position = paramInt;
    }
  }
}
