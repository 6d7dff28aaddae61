/*
 * Builds one card page per Exercise for a ViewPager. Each card has a numbered title, a description
 * looked up from the exercise type, a row of type icons tinted with the dictionary color, a start
 * button and an enable checkbox. Pages are inflated fresh in instantiateItem and removed in
 * destroyItem, and the card view itself serves as the page key. Starting checks the unlock and
 * completion state in AppDatabase, then opens PlayerActivity for LISTEN or LearnActivity for any
 * other type. Toggling the checkbox saves the exercise at once, and no page state is saved or
 * restored.
 */
package app.ui.adapter;

import dordelin.alldict.com.base.ui.activity.LearnActivity;
import dordelin.alldict.com.base.ui.activity.PlayerActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import database.AppDatabase;
import model.Dictionary;
import model.Exercise;
import util.AppUtils;
import util.QuizSession;

import com.prodict.elesf.R;

import java.util.List;
import java.util.Locale;

/**
 * Pager of lesson cards, one per Exercise. Each card shows type icons, a start button and an
 * enable checkbox, all colored from the adapter's Dictionary.
 */
public class LessonPagerAdapter
  extends PagerAdapter
{
  /**
   * The container from the most recent instantiateItem call; createIconView uses it as the parent
   * when inflating icons.
   */
  private ViewGroup container;
  private Context context;
  private final List lessons;
  private Dictionary dictionary;
  
  public LessonPagerAdapter(Context context, List lessons, Dictionary dictionary)
  {
    this.context = context;
    this.dictionary = dictionary;
    this.lessons = lessons;
  }
  
  private void addLessonIcons(Exercise.Type type, LinearLayout iconRow)
  {
    // Every type starts with the brain icon. For example, LISTEN_REPEAT then adds the hearing and
    // forum icons for three in all, while a type that matches no branch shows the brain icon
    // alone.
    iconRow.addView(createIconView("ic_brain_24dp"));
    if (type == Exercise.Type.LISTEN_WRITE_TRANS)
    {
      iconRow.addView(createIconView("ic_hearing_white_24dp"));
      iconRow.addView(createIconView("ic_create_white_24dp"));
    }
    else if (type == Exercise.Type.LISTEN_WRITE)
    {
      iconRow.addView(createIconView("ic_hearing_white_24dp"));
      iconRow.addView(createIconView("ic_create_white_24dp"));
    }
    else if (type == Exercise.Type.WORD_WRITE)
    {
      iconRow.addView(createIconView("ic_create_white_24dp"));
    }
    else if (type == Exercise.Type.LISTEN_REPEAT)
    {
      iconRow.addView(createIconView("ic_hearing_white_24dp"));
      iconRow.addView(createIconView("ic_forum_white_24dp"));
    }
    else if (type == Exercise.Type.LISTEN_CHOOSE)
    {
      iconRow.addView(createIconView("ic_hearing_white_24dp"));
    }
    else if (type == Exercise.Type.LISTEN_CHOOSE_TRANS)
    {
      iconRow.addView(createIconView("ic_hearing_white_24dp"));
    }
    else if (type == Exercise.Type.WORD_WRITE_TRANS)
    {
      iconRow.addView(createIconView("ic_create_white_24dp"));
    }
    else if (type == Exercise.Type.LISTEN)
    {
      iconRow.addView(createIconView("ic_hearing_white_24dp"));
    }
  }
  
  private View createIconView(String imageName)
  {
    // The icon is inflated against container but not attached, so this can run only after
    // instantiateItem has set container. The LinearLayout params set below replace whatever params
    // the layout supplied.
    ImageView iconView = (ImageView)LayoutInflater.from(this.context).inflate(R.layout.type_les_item, this.container, false);
    ImageView imageView = iconView.findViewById(R.id.ivLesItem);
    imageView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this.context, this.context.getResources().getIdentifier(imageName, "drawable", this.context.getPackageName())));
    ((GradientDrawable)imageView.getBackground()).setColor(Color.parseColor(this.dictionary.getColor()));
    // The margin is 8dp in pixels on all sides, e.g. 16px at density 2.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    int margin = (int)AppUtils.getInstance(this.context).dpToPx(8.0F);
    layoutParams.setMargins(margin, margin, margin, margin);
    iconView.setLayoutParams(layoutParams);
    return iconView;
  }
  
  // falls back to the key itself when no string resource has that name
  private String getLocalizedString(String key)
  {
    String packageName = this.context.getPackageName();
    int resId = this.context.getResources().getIdentifier(key, "string", packageName);
    if (resId == 0) {
      return key;
    }
    return this.context.getString(resId);
  }
  
  @Override
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    // The object is the card returned by instantiateItem, so it is the view to remove.
    container.removeView((View)object);
  }
  
  @Override
  public void finishUpdate(ViewGroup container) {}
  
  @Override
  public int getCount()
  {
    // A null list counts as no pages.
    if (this.lessons != null) {
      return this.lessons.size();
    }
    return 0;
  }
  
  @Override
  public Object instantiateItem(ViewGroup container, int position)
  {
    // Stored before addLessonIcons runs, because addLessonIcons needs it through createIconView.
    this.container = container;
    final Exercise exercise = (Exercise)this.lessons.get(position);
    ViewGroup cardView = (ViewGroup)LayoutInflater.from(this.context).inflate(R.layout.card_view_lesson, container, false);
    TextView titleView = cardView.findViewById(R.id.tvLessonTitle);
    TextView descriptionView = cardView.findViewById(R.id.tvLessonDesc);
    Button startButton = cardView.findViewById(R.id.btnLessonStart);
    LinearLayout iconRow = cardView.findViewById(R.id.llLessonType);
    CheckBox enabledCheckBox = cardView.findViewById(R.id.cbLessonOnOff);
    addLessonIcons(exercise.getType(), iconRow);
    startButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // start only when unlocked, and for some types only once completed
        if ((AppDatabase.getInstance(context).isUnlocked(dictionary.getId(), dictionary.getColor())) && ((!QuizSession.requiresCompletion(exercise.getType())) || (AppDatabase.getInstance(context).isCompleted(dictionary.getId(), dictionary.getColor()))))
        {
          // A locked dictionary, or an incomplete one for a type that requires completion, makes
          // the tap do nothing. LISTEN is played in PlayerActivity without a type extra, and every
          // other type goes to LearnActivity.
          if (exercise.getType() == Exercise.Type.LISTEN)
          {
            Intent intent = new Intent(context, PlayerActivity.class);
            intent.putExtra("id", dictionary.getId());
            intent.putExtra("image", dictionary.getImage());
            intent.putExtra("color", dictionary.getColor());
            intent.putExtra("name", dictionary.getName());
            context.startActivity(intent);
          }
          else
          {
            // The type travels as its toString text. Request code 2 sends the result back to the
            // hosting activity's onActivityResult, so the context must be an Activity.
            Intent intent = new Intent(context, LearnActivity.class);
            intent.putExtra("id", dictionary.getId());
            intent.putExtra("image", dictionary.getImage());
            intent.putExtra("color", dictionary.getColor());
            intent.putExtra("name", dictionary.getName());
            intent.putExtra("type", exercise.getType().toString());
            ((Activity)context).startActivityForResult(intent, 2);
          }
        }
      }
    });
    // The checked state is set before the listener is attached, so restoring it does not write the
    // exercise back to the database.
    enabledCheckBox.setChecked(exercise.isEnabled());
    enabledCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        // Changes the shared Exercise object in place and then persists it.
        exercise.setEnabled(isChecked);
        AppDatabase.getInstance(context).updateExercise(exercise);
      }
    });
    // For example, the third of ten lessons shows the lesson string followed by " 3/10".
    titleView.setText(this.context.getString(R.string.lesson) + " " + (position + 1) + "/" + this.lessons.size());
    // For example, a type whose text is LISTEN_WRITE looks up a string resource named
    // listen_write.
    descriptionView.setText(getLocalizedString(exercise.getType().toString().toLowerCase(Locale.ROOT)));
    // Inserted at index 0, so the card becomes the container's first child.
    container.addView(cardView, 0);
    return cardView;
  }
  
  @Override
  public boolean isViewFromObject(View view, Object object)
  {
    // Pages are matched with the card view returned from instantiateItem by identity, since View
    // does not override equals.
    return view.equals(object);
  }
  
  @Override
  public void restoreState(Parcelable state, ClassLoader loader) {}
  
  @Override
  public Parcelable saveState()
  {
    // Returning null saves nothing, so there is never any state for restoreState to restore.
    return null;
  }
  
  @Override
  public void startUpdate(ViewGroup container) {}
}
