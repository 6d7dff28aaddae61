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
 * enable checkbox, all colored from the Dictionary held in word.
 */
public class LessonPagerAdapter
  extends PagerAdapter
{
  private ViewGroup container;
  private Context context;
  private final List lessons;
  private Dictionary word;
  
  public LessonPagerAdapter(Context paramContext, List paramArrayList, Dictionary paramDictionary)
  {
    this.context = paramContext;
    this.word = paramDictionary;
    this.lessons = paramArrayList;
  }
  
  private void addLessonIcons(Exercise.Type paramType, LinearLayout paramLinearLayout)
  {
    // Every card starts with the brain icon. Further icons depend on the type, and an unlisted
    // type gets only this one.
    paramLinearLayout.addView(createIconView("ic_brain_24dp"));
    if (paramType == Exercise.Type.LISTEN_WRITE_TRANS)
    {
      paramLinearLayout.addView(createIconView("ic_hearing_white_24dp"));
      paramLinearLayout.addView(createIconView("ic_create_white_24dp"));
    }
    else if (paramType == Exercise.Type.LISTEN_WRITE)
    {
      paramLinearLayout.addView(createIconView("ic_hearing_white_24dp"));
      paramLinearLayout.addView(createIconView("ic_create_white_24dp"));
    }
    else if (paramType == Exercise.Type.WORD_WRITE)
    {
      paramLinearLayout.addView(createIconView("ic_create_white_24dp"));
    }
    else if (paramType == Exercise.Type.LISTEN_REPEAT)
    {
      paramLinearLayout.addView(createIconView("ic_hearing_white_24dp"));
      paramLinearLayout.addView(createIconView("ic_forum_white_24dp"));
    }
    else if (paramType == Exercise.Type.LISTEN_CHOOSE)
    {
      paramLinearLayout.addView(createIconView("ic_hearing_white_24dp"));
    }
    else if (paramType == Exercise.Type.LISTEN_CHOOSE_TRANS)
    {
      paramLinearLayout.addView(createIconView("ic_hearing_white_24dp"));
    }
    else if (paramType == Exercise.Type.WORD_WRITE_TRANS)
    {
      paramLinearLayout.addView(createIconView("ic_create_white_24dp"));
    }
    else if (paramType == Exercise.Type.LISTEN)
    {
      paramLinearLayout.addView(createIconView("ic_hearing_white_24dp"));
    }
  }
  
  private View createIconView(String paramString)
  {
    // Inflates against the container stored by instantiateItem, so that method must have run
    // first. attachToRoot is false so the caller can add the view to the icon row.
    ImageView localImageView = (ImageView)LayoutInflater.from(this.context).inflate(R.layout.type_les_item, this.container, false);
    ImageView localImageView1 = (ImageView)localImageView.findViewById(R.id.ivLesItem);
    Context localContext = this.context;
    localImageView1.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(localContext, localContext.getResources().getIdentifier(paramString, "drawable", this.context.getPackageName())));
    ((GradientDrawable)localImageView1.getBackground()).setColor(Color.parseColor(this.word.getColor()));
    // -2 is WRAP_CONTENT for both dimensions. The margin is 8dp in pixels on all sides, e.g. 16px
    // at density 2.
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-2, -2);
    int i = (int)AppUtils.getInstance(this.context).dpToPx(8.0F);
    localLayoutParams.setMargins(i, i, i, i);
    localImageView.setLayoutParams(localLayoutParams);
    return localImageView;
  }
  
  // falls back to the key itself when no string resource has that name
  private String getLocalizedString(String paramString)
  {
    String str = this.context.getPackageName();
    int i = this.context.getResources().getIdentifier(paramString, "string", str);
    if (i == 0) {
      return paramString;
    }
    return this.context.getString(i);
  }
  
  @Override
  public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
  {
    paramViewGroup.removeView((View)paramObject);
  }
  
  @Override
  public void finishUpdate(ViewGroup paramViewGroup) {}
  
  @Override
  public int getCount()
  {
    List localList = this.lessons;
    // A null lesson list counts as zero pages.
    if (localList != null) {
      return localList.size();
    }
    return 0;
  }
  
  @Override
  public Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
  {
    // Stored first because addLessonIcons below inflates its icons against it.
    this.container = paramViewGroup;
    final Exercise localExercise = (Exercise)this.lessons.get(paramInt);
    ViewGroup localCardView = (ViewGroup)LayoutInflater.from(this.context).inflate(R.layout.card_view_lesson, paramViewGroup, false);
    TextView localTitleView = (TextView)localCardView.findViewById(R.id.tvLessonTitle);
    TextView localTextView = (TextView)localCardView.findViewById(R.id.tvLessonDesc);
    Button localButton = (Button)localCardView.findViewById(R.id.btnLessonStart);
    LinearLayout localLinearLayout = (LinearLayout)localCardView.findViewById(R.id.llLessonType);
    CheckBox localCheckBox = (CheckBox)localCardView.findViewById(R.id.cbLessonOnOff);
    addLessonIcons(localExercise.getType(), localLinearLayout);
    localButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        // start only when unlocked, and for some types only once completed
        if ((AppDatabase.getInstance(context).isUnlocked(word.getId(), word.getColor())) && ((!QuizSession.requiresCompletion(localExercise.getType())) || (AppDatabase.getInstance(context).isCompleted(word.getId(), word.getColor()))))
        {
          // LISTEN opens the player directly. Every other type opens LearnActivity for a result
          // with request code 2.
          if (localExercise.getType() == Exercise.Type.LISTEN)
          {
            Intent localIntent = new Intent(context, PlayerActivity.class);
            localIntent.putExtra("id", word.getId());
            localIntent.putExtra("image", word.getImage());
            localIntent.putExtra("color", word.getColor());
            localIntent.putExtra("name", word.getName());
            context.startActivity(localIntent);
          }
          else
          {
            Intent localIntent = new Intent(context, LearnActivity.class);
            localIntent.putExtra("id", word.getId());
            localIntent.putExtra("image", word.getImage());
            localIntent.putExtra("color", word.getColor());
            localIntent.putExtra("name", word.getName());
            // The type is passed as the enum's toString.
            localIntent.putExtra("type", localExercise.getType().toString());
            ((Activity)context).startActivityForResult(localIntent, 2);
          }
        }
      }
    });
    // The checked state is set before the listener is attached, so restoring it does not write it
    // back to the database.
    localCheckBox.setChecked(localExercise.isEnabled());
    localCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      public void onCheckedChanged(CompoundButton paramAnonymousCompoundButton, boolean paramAnonymousBoolean)
      {
        // Each toggle is saved at once through updateExercise.
        localExercise.setEnabled(paramAnonymousBoolean);
        AppDatabase.getInstance(context).updateExercise(localExercise);
      }
    });
    // The position is zero-based, so the first of five cards shows the lesson string followed by
    // "1/5".
    localTitleView.setText(this.context.getString(R.string.lesson) + " " + (paramInt + 1) + "/" + this.lessons.size());
    // Lowercasing with Locale.ROOT gives the same key on every device locale, e.g. LISTEN_WRITE
    // looks up listen_write.
    localTextView.setText(getLocalizedString(localExercise.getType().toString().toLowerCase(Locale.ROOT)));
    // The card is inserted at index 0 of the container.
    paramViewGroup.addView(localCardView, 0);
    return localCardView;
  }
  
  @Override
  public boolean isViewFromObject(View paramView, Object paramObject)
  {
    // The page object is the card view itself, so equality with the view identifies the page.
    return paramView.equals(paramObject);
  }
  
  @Override
  public void restoreState(Parcelable paramParcelable, ClassLoader paramClassLoader) {}
  
  @Override
  public Parcelable saveState()
  {
    // No pager state is saved, and restoreState ignores its input.
    return null;
  }
  
  @Override
  public void startUpdate(ViewGroup paramViewGroup) {}
}
