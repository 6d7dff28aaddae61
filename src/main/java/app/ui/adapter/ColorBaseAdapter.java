/*
 * Turns the color strings in R.array.colors into swatches, each inflated from item_color with its
 * background tinted by Color.parseColor of the entry. Clicking a swatch passes that entry's string
 * to onColorSelected, which each concrete subclass supplies. Every entry must be a string that
 * Color.parseColor accepts.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prodict.elesf.R;

public abstract class ColorBaseAdapter
  extends BaseAdapter
{
  private String[] colors;
  private LayoutInflater inflater;
  
  protected ColorBaseAdapter(Context paramContext)
  {
    this.inflater = ((LayoutInflater)paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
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
    if (paramView == null) {
      paramView = this.inflater.inflate(R.layout.item_color, paramViewGroup, false);
    }
    ((GradientDrawable)paramView.findViewById(R.id.color_view).getBackground()).setColor(Color.parseColor(this.colors[paramInt]));
    // A new listener replaces the old one on every call, so a recycled view reports the color at
    // its new position.
    paramView.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ColorBaseAdapter.this.onColorSelected(ColorBaseAdapter.this.colors[paramInt]);
		}
    });
    return paramView;
  }
  
  public abstract void onColorSelected(String paramString);
}
