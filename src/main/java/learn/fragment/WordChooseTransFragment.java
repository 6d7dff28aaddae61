package learn.fragment;

import dordelin.alldict.com.base.ui.activity.LearnActivity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.prodict.elesf.R;

import database.AppDatabase;
import model.Exercise;
import model.Word;
import util.AudioPlayer;
import util.AppUtils;
import util.AppPreferences;
import util.OnOffStyler;
import util.QuizSession;
import util.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Multiple-choice exercise: shows a word and four cards with candidate translations. The picked
 * card is scored and coloured, then the quiz advances after a delay or on a second tap.
 */
public class WordChooseTransFragment extends Fragment implements View.OnClickListener
{
	protected LearnActivity activity;
	private QuizSession quizSession; // Quiz session for this exercise type
	protected Word currentWord; // Current word
	private List choices; // Answer choices
	/**
	 * Parallel lists indexed 0 to 3; index i in both lists and in choices refers to the same card.
	 */
	private ArrayList optionTexts, optionCards; // Option text views and card views
	private TextView wordNameText;
	private ImageButton playButton; // Play button
	private TextView onOff1Button, onOff2Button; // Auto-play buttons
	private int defaultColor, wrongColor, rightColor; // Colors for card background
	/**
	 * Non-null exactly while an answer has been given and the advance is pending; chooseOption
	 * treats it as the "already answered" flag.
	 */
	private Timer delayTimer; // Timer - has an answer been selected?
	private CheckBox learnedBox; // Learned or not
	private final Exercise.Type type;
	/** The listening variants: the word is spoken on every load and shown only once answered. */
	private final boolean listening;

	public WordChooseTransFragment ()
	{
		this(Exercise.Type.WORD_CHOOSE_TRANS, false);
	}

	protected WordChooseTransFragment (Exercise.Type type, boolean listening)
	{
		this.type = type;
		this.listening = listening;
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_word_choose_trans, container, false);
		activity = (LearnActivity) getActivity();
		quizSession = new QuizSession(activity, type, activity.getMapItem().getId(), false);

		bindViews (view);

		return view;
	}

	private void bindViews (View view)
	{
		wordNameText = (TextView) view.findViewById(R.id.tvWordName);
		playButton = (ImageButton) view.findViewById(R.id.btnPlayWordInfo);
		TextView optionText1 = (TextView) view.findViewById(R.id.tvOption1);
		TextView optionText2 = (TextView) view.findViewById(R.id.tvOption2);
		TextView optionText3 = (TextView) view.findViewById(R.id.tvOption3);
		TextView optionText4 = (TextView) view.findViewById(R.id.tvOption4);
		CardView optionCard1 = (CardView) view.findViewById(R.id.btnOption1);
		CardView optionCard2 = (CardView) view.findViewById(R.id.btnOption2);
		CardView optionCard3 = (CardView) view.findViewById(R.id.btnOption3);
		CardView optionCard4 = (CardView) view.findViewById(R.id.btnOption4);
		ImageButton btnSkip = (ImageButton) view.findViewById(R.id.btnSkip);
		btnSkip.setOnClickListener(this);

		btnSkip.setColorFilter(activity.getAppTheme().getMainColor());
		
		learnedBox = (CheckBox)view.findViewById(R.id.cbLearned);
		learnedBox.setOnClickListener(this);

		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "lsansuni.ttf");
		wordNameText.setTypeface(tf);

		onOff1Button = (TextView) view.findViewById(R.id.btnOnOff1);
		onOff2Button = (TextView) view.findViewById(R.id.btnOnOff2);

		onOff1Button.setOnClickListener(this);
		onOff2Button.setOnClickListener(this);

		optionCard1.setOnClickListener(this);
		optionCard2.setOnClickListener(this);
		optionCard3.setOnClickListener(this);
		optionCard4.setOnClickListener(this);
		playButton.setOnClickListener(this);

		playButton.setColorFilter(activity.getAppTheme().getMainColor());

		optionTexts = new ArrayList();
		optionTexts.add(optionText1);
		optionTexts.add(optionText2);
		optionTexts.add(optionText3);
		optionTexts.add(optionText4);

		optionCards = new ArrayList();
		optionCards.add(optionCard1);
		optionCards.add(optionCard2);
		optionCards.add(optionCard3);
		optionCards.add(optionCard4);

		defaultColor = ThemeColors.getColor(getActivity(), R.color.theme_white);
		wrongColor = ThemeColors.getColor(getActivity(), R.color.theme_error_answer);
		rightColor = ThemeColors.getColor(getActivity(), R.color.theme_good_answer);

		// The buttons are styled before the first word loads, so they show the stored auto-play
		// setting from the start.
		updateOnOffButtons();

		loadNextWord();
	}

	private void updateOnOffButtons ()
	{
		OnOffStyler.apply (onOff1Button, onOff2Button, quizSession.getCurrentLanguage().toString(), activity.getAppTheme(), getActivity());
		activity.invalidateOptionsMenu();
	}

	@Override
	public void onDestroyView ()
	{
		super.onDestroyView();
		// Cancelling here keeps a pending delay timer from calling advanceAfterAnswer afterwards.
		cancelDelayTimer();
	}
	
	public void loadNextWord ()
	{
		if (quizSession == null) return;

		// This clears the answered state so the new cards accept a choice. It also stops an older
		// timer from skipping past this word.
		cancelDelayTimer();

		activity.animateOldLesson();

		// The learned box below is reset from the stored level on every load, so a toggle made on
		// the previous word does not carry over.
		currentWord = quizSession.getCurrentWord(); // Get the current word
		
		// Check word learned
		if(currentWord.getLevel() >= 6)
		{
			learnedBox.setChecked(true);
		}
		else
		{
			learnedBox.setChecked(false);
		}

		updateWordInfo();

		choices = getChoices();
		String wordString = currentWord.getText();
		
		// With word "cat" and example "a cat" (5 chars), the string is 9 chars long. The span
		// covers 4 to 9, so only the example is drawn at 70% size.
		if(currentWord.getExample().length() > 0)
		{
			String string = wordString + "\n" + currentWord.getExample();
			SpannableString spn = new SpannableString(string);
			spn.setSpan(new RelativeSizeSpan(0.7f),
					string.length()-currentWord.getExample().length(), string.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			wordNameText.setText(spn);
		}
		else
		{
			wordNameText.setText(wordString);
		}
		wordNameText.setVisibility(listening ? View.INVISIBLE : View.VISIBLE);

		// Assumes choices holds at most four entries, one per card.
		for (int i = 0; i < choices.size(); i++)
		{
			((TextView) optionTexts.get(i)).setTextColor(activity.getAppTheme().getMainColor());
			((TextView) optionTexts.get(i)).setText(((Word) choices.get(i)).getText());
		}
	}

	/** The four cards' words: the word's translation and three others of the map. */
	protected List getChoices ()
	{
		return AppDatabase.getInstance(activity).getOptions(currentWord, activity.getMapItem().getId());
	}

	private void updateWordInfo ()
	{
		// Set colors for options
		for (CardView cv : (ArrayList<CardView>) optionCards)
			cv.setCardBackgroundColor(defaultColor);

		if (AppUtils.isSpeechSupported(currentWord.getLang()))
		{
			playButton.setVisibility(View.VISIBLE);
			
			// The prompt word is spoken on load only when auto-play targets a language other than
			// the word's (a listening variant always speaks it). Otherwise the correct choice is
			// spoken after answering, in chooseOption.
			if (listening || AppPreferences.getInstance(getActivity()).isAutoPlay() && AppPreferences.getInstance(getActivity()).getOnOffLanguage() != currentWord.getLang())
			{
				AudioPlayer.getInstance(getActivity()).play(currentWord);
			}
		}
		else 
		{
			playButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick (View v)
	{
		int id = v.getId();
		if (id == R.id.btnPlayWordInfo)
		{
			AudioPlayer.getInstance(activity).play (currentWord);
		}
		else if (id == R.id.btnOption1)
		{
			chooseOption(0);
		}
		else if (id == R.id.btnOption2)
		{
			chooseOption(1);
		}
		else if (id == R.id.btnOption3)
		{
			chooseOption(2);
		}
		else if (id == R.id.btnOption4)
		{
			chooseOption(3);
		}
		else if (id == R.id.tvWordName)
		{
			// continue
			advanceAfterAnswer();
		}
		else if (id == R.id.btnSkip)
		{
			// an answered word keeps the answer's result
			if (delayTimer == null) AppDatabase.getInstance(activity).recordResult(currentWord, 2);
			advanceAfterAnswer();
		}
		else if (id == R.id.btnOnOff1)
		{
			AppPreferences.getInstance(getActivity()).setOnOff(0, quizSession.getCurrentLanguage().toString());
			// The buttons are restyled after each change so they match the stored preference.
			updateOnOffButtons();
		}
		else if (id == R.id.btnOnOff2)
		{
			AppPreferences.getInstance(getActivity()).setOnOff(1, quizSession.getCurrentLanguage().toString());
			updateOnOffButtons();
		}
		else if (id == R.id.cbLearned)
		{
			if(learnedBox.isChecked())
			{
				AppDatabase.getInstance(activity).setLearned(currentWord, true);
			}
			else
			{
				AppDatabase.getInstance(activity).setLearned(currentWord, false);
			}
		}
	}

	private void advanceAfterAnswer()
	{
		if (!activity.isRandomMode())
		{
			loadNextWord();
		}
		else
		{
			// In random mode the activity switches exercise instead of reloading here, so the
			// timer is stopped explicitly. loadNextWord does that itself on the other path.
			cancelDelayTimer();
			activity.showRandomExercise();
		}
	}

	private void cancelDelayTimer()
	{
		if (delayTimer != null)
		{
			delayTimer.cancel();
			delayTimer = null;
		}
	}

	private void chooseOption (int which)
	{
		// After answering, a tap on any card skips the remaining delay and advances at once,
		// without scoring again.
		if (delayTimer != null)
		{
			// An answer is already selected
			advanceAfterAnswer();
			return;
		}

		wordNameText.setVisibility(View.VISIBLE);

		// Index of the first choice that matches the word's answer (or is the word itself, offered
		// by ListenChooseFragment); it stays 0 if none matches.
		int rightAnswer = 0; // The correct answer index
		for(int i = 0; i < choices.size(); i++)
		{
			if (choices.get(i) == currentWord || currentWord.isCorrectAnswer(((Word) choices.get(i)).getText()))
			{
				rightAnswer = i;
				break;
			}
		}

		((TextView) optionTexts.get(rightAnswer)).setTextColor(defaultColor);
		((CardView) optionCards.get(rightAnswer)).setCardBackgroundColor(rightColor);

		// The right card is always highlighted. On a wrong pick, the chosen card is also marked in
		// the error colour.
		if (rightAnswer != which)
		{
			// WRONG ANSWER BEHAVIOR
			((TextView) optionTexts.get(which)).setTextColor(defaultColor);
			((CardView) optionCards.get(which)).setCardBackgroundColor(wrongColor);
			// CURR_EXERCISE ANSWER FOR THIS EXERCISE IS WRONG
			AppDatabase.getInstance(activity).markWrong(currentWord);
		}
		else
		{
			// CURR_EXERCISE ANSWER FOR THIS EXERCISE IS CORRECT
			AppDatabase.getInstance(activity).recordResult(currentWord, 1);
		}
		
		if (AppPreferences.getInstance(getActivity()).isAutoPlay() && AppPreferences.getInstance(getActivity()).getOnOffLanguage() == currentWord.getLang())
		{
			AudioPlayer.getInstance(getActivity()).play((Word)choices.get(rightAnswer));
		}
		
		// The advance fires at least 2000 ms after answering. It then polls every 200 ms until
		// audio stops, so the spoken answer is not cut off.
		final Timer timer = delayTimer = new Timer();
		delayTimer.schedule(new TimerTask()
		{
			@Override
			public void run ()
			{
				// Waiting for sound to end
				while (AudioPlayer.getInstance(activity).isPlaying())
				{
					try
					{
						Thread.sleep(200);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				
				// The timer runs on its own thread, and advanceAfterAnswer changes views, so it is
				// posted to the UI thread. Cancel does not stop a task that is already waiting, so
				// it advances only if its timer is still the pending one.
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run ()
					{
						if (delayTimer == timer) advanceAfterAnswer();
					}
				});
			}
		}, 2000);
	}
}
