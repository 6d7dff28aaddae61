/*
 * Lists the color choices for a favorite. Every cell, inflated from favorite_item, shows the same
 * drawable named by imageName on a circle tinted with one entry of R.array.colors. A click hands
 * that color string to the hosting NewFavoriteActivity through setFavoriteColor, so the context
 * passed in must be that activity.
 */
package app.ui.adapter;

import dordelin.alldict.com.base.ui.activity.NewFavoriteActivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.prodict.elesf.R;

public class ColorPickerAdapter
  extends BaseAdapter
{
  private Context context;
  private String[] colors;
  /**
   * Name of a drawable resource, shared by every cell rather than varying by position.
   */
  private String imageName;
  private LayoutInflater inflater;
  
  public ColorPickerAdapter(Context paramContext, String paramString)
  {
    this.inflater = ((LayoutInflater)paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.context = paramContext;
    this.imageName = paramString;
    this.colors = paramContext.getResources().getStringArray(R.array.colors);
  }
  
  public int getCount()
  {
    return this.colors.length;
  }
  
  public String getItem(int paramInt)
  {
    return this.colors[paramInt];
  }
  
  public long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  public View getView(final int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View localView = paramView;
    if (paramView == null) {
      localView = this.inflater.inflate(R.layout.favorite_item, paramViewGroup, false);
    }
    View localColorView = localView.findViewById(R.id.favorite_color);
    ImageView localImageView = (ImageView)localView.findViewById(R.id.favorite_image);
    // getIdentifier looks up the drawable by name at runtime in this app's package and returns 0
    // when no drawable has that name.
    localImageView.setImageDrawable(ContextCompat.getDrawable(this.context, this.context.getResources().getIdentifier(this.imageName, "drawable", this.context.getPackageName())));
    ((GradientDrawable)localColorView.getBackground()).setColor(Color.parseColor(this.colors[paramInt]));
    // The listener is set again on each call, so a recycled view selects the color of its current
    // position.
    localView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        ((NewFavoriteActivity)context).setFavoriteColor(colors[paramInt]);
      }
    });
    return localView;
  }
}
