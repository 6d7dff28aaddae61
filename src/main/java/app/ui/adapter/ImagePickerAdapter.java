/*
 * Offers the drawable choices for a favorite. Each cell from favorite_item shows one entry of
 * R.array.images, looked up as a drawable name, on a circle tinted with the single color string
 * given at construction. A click passes that image name to setFavoriteImage on the hosting
 * NewFavoriteActivity, so the context must be that activity.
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

public class ImagePickerAdapter
  extends BaseAdapter
{
  private Context context;
  private String[] images;
  /**
   * A color string for Color.parseColor, shared by every cell.
   */
  private String color;
  private LayoutInflater inflater;
  
  public ImagePickerAdapter(Context paramContext, String paramString)
  {
    this.inflater = ((LayoutInflater)paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.context = paramContext;
    this.color = paramString;
    this.images = paramContext.getResources().getStringArray(R.array.images);
  }
  
  public int getCount()
  {
    return this.images.length;
  }
  
  public String getItem(int paramInt)
  {
    return this.images[paramInt];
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
    // getIdentifier resolves the name at runtime within this package and returns 0 when no
    // drawable matches it.
    localImageView.setImageDrawable(ContextCompat.getDrawable(this.context, this.context.getResources().getIdentifier(this.images[paramInt], "drawable", this.context.getPackageName())));
    ((GradientDrawable)localColorView.getBackground()).setColor(Color.parseColor(this.color));
    // Set again on each call, so a recycled cell reports the image at its current position.
    localView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        ((NewFavoriteActivity)context).setFavoriteImage(images[paramInt]);
      }
    });
    return localView;
  }
}
