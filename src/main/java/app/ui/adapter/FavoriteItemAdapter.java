/*
 * Shows the user's Dictionary favorites as cards. Each row from favorite_item gets the
 * dictionary's name, its word count, a drawable looked up by name and a circle tinted with its
 * color string. A tap opens FavoriteViewActivity and a long press opens NewFavoriteActivity, and
 * both receive the same four extras: id, image, color and name.
 */
package app.ui.adapter;

import dordelin.alldict.com.base.ui.activity.FavoriteViewActivity;
import dordelin.alldict.com.base.ui.activity.NewFavoriteActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import model.Dictionary;

import com.prodict.elesf.R;

import java.util.List;

public class FavoriteItemAdapter
  extends BaseAdapter
{
  private String[] colors;
  private Context context;
  private LayoutInflater inflater;
  /**
   * The caller's list. getItem casts each element to Dictionary, so the list must hold only
   * Dictionary objects.
   */
  private List items;
  
  public FavoriteItemAdapter(Context paramContext, List paramList)
  {
    this.inflater = ((LayoutInflater)paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.items = paramList;
    this.context = paramContext;
    this.colors = paramContext.getResources().getStringArray(R.array.colors);
  }
  
  public int getCount()
  {
    return this.items.size();
  }
  
  public Dictionary getItem(int paramInt)
  {
    return (Dictionary)this.items.get(paramInt);
  }
  
  public long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View localView = paramView;
    if (paramView == null) {
      localView = this.inflater.inflate(R.layout.favorite_item, paramViewGroup, false);
    }
    final Dictionary localDictionary = getItem(paramInt);
    View localColorView = localView.findViewById(R.id.favorite_color);
    View localView1 = localView.findViewById(R.id.favorite_counter_image);
    TextView localTextView1 = (TextView)localView.findViewById(R.id.favorite_counter);
    TextView localTextView2 = (TextView)localView.findViewById(R.id.tvFavItemName);
    // The counter badge, the counter and the name are made visible on every bind, whatever
    // visibility the layout or a previous use of the view left.
    localView1.setVisibility(View.VISIBLE);
    localTextView1.setVisibility(View.VISIBLE);
    localTextView2.setVisibility(View.VISIBLE);
    // smaller text for longer counters
    if (localDictionary.getWordCount() < 100) {
      localTextView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
    } else if (localDictionary.getWordCount() < 1000) {
      localTextView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);
    } else {
      // Counts of 1000 and above land in this branch.
      localTextView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.0F);
    }
    // Every count sets a size, so a recycled view keeps none. For example, 42 shows at 14sp, 250 at
    // 10sp and 5000 or more at 8sp.
    localTextView1.setText("" + localDictionary.getWordCount());
    localTextView2.setText(localDictionary.getName());
    ImageView localImageView = (ImageView)localView.findViewById(R.id.favorite_image);
    // The image field holds a drawable name, which getIdentifier resolves in this package at
    // runtime.
    localImageView.setImageDrawable(ContextCompat.getDrawable(this.context, this.context.getResources().getIdentifier(localDictionary.getImage(), "drawable", this.context.getPackageName())));
    ((GradientDrawable)localColorView.getBackground()).setColor(Color.parseColor(localDictionary.getColor()));
    // Both listeners capture this position's Dictionary and are replaced on each bind, so a
    // recycled row acts on the entry it now shows.
    localView.setOnLongClickListener(new View.OnLongClickListener()
    {
      public boolean onLongClick(View paramAnonymousView)
      {
        Intent localIntent = new Intent(context, NewFavoriteActivity.class);
        // The receiving activity can read only these keys, and the click handler below sends the
        // same set.
        localIntent.putExtra("id", localDictionary.getId());
        localIntent.putExtra("image", localDictionary.getImage());
        localIntent.putExtra("color", localDictionary.getColor());
        localIntent.putExtra("name", localDictionary.getName());
        context.startActivity(localIntent);
        // Returning true consumes the long press, so lifting the finger does not also click and open the map.
        return true;
      }
    });
    localView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        Intent localIntent = new Intent(context, FavoriteViewActivity.class);
        localIntent.putExtra("id", localDictionary.getId());
        localIntent.putExtra("image", localDictionary.getImage());
        localIntent.putExtra("color", localDictionary.getColor());
        localIntent.putExtra("name", localDictionary.getName());
        context.startActivity(localIntent);
      }
    });
    return localView;
  }
}
