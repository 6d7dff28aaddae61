/*
 * Runs a translation-writing exercise: the learner sees a word from the QuizSession and types its
 * translation, which is checked with isCorrectAnswer. The flow matches the writing exercise: the
 * check button or Enter calls checkAnswer, checkAnswer records the result and opens a dialog, and
 * the dialog's Next calls goToNext. goToNext reloads the next word or, in random mode, hands over
 * to the activity. This fragment adds auto-play toggles kept in AppPreferences, a play button
 * shown only for languages with speech support, and a hint button that builds on the typed text
 * from the first translation. There is no hide timer: the word stays visible, except in the
 * listening variant, where it appears once an answer is checked.
 */
package learn.fragment;

import dordelin.alldict.com.base.ui.activity.LearnActivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog.Builder;
import androidx.fragment.app.Fragment;

import com.prodict.elesf.R;

import database.AppDatabase;
import model.Exercise;
import model.Word;
import util.AudioPlayer;
import util.AppUtils;
import util.AppPreferences;
import util.HintBuilder;
import util.OnOffStyler;
import util.QuizSession;

public class WordWriteTransFragment extends Fragment implements View.OnClickListener
{
	private LearnActivity activity;
	private QuizSession quiz; // TEST SESSION FOR THIS EXERCISE TYPE
	private Word currentWord; // CURRENT WORD
	private TextView wordText; // CURRENT WORD TEXTVIEW
	/**
	 * Shown only when the word's language has speech support; otherwise loadWord sets it to GONE.
	 */
	private ImageButton playButton; // PLAY BUTTON
	private EditText answerInput; // INPUTTED ANSWER
	/**
	 * OnOffStyler styles these from the session's current language. Clicking one stores choice 0
	 * or 1 for that language in AppPreferences.
	 */
	private TextView onOff1Button, onOff2Button; // AUTOPLAY BUTTONS
	private CheckBox learnedBox; // LEARNED OR NOT
	private final Exercise.Type type;
	/** The listening variant: the word is spoken on every load and shown only once answered. */
	private final boolean listening;

	/**
	 * The plain translation exercise, with listening off.
	 */
	public WordWriteTransFragment ()
	{
		this(Exercise.Type.WORD_WRITE_TRANS, false);
	}

	protected WordWriteTransFragment (Exercise.Type type, boolean listening)
	{
		this.type = type;
		this.listening = listening;
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_word_write_trans, container, false);
		activity = (LearnActivity) getActivity();
		// Created before bindViews and loadWord, because updateOnOffButtons and loadWord both read
		// the session.
		quiz = new QuizSession(activity, type, activity.getMapItem().getId(), false);

		bindViews (view);
		// Must follow bindViews, which assigns the two toggle views this styles.
		updateOnOffButtons();
		loadWord();

		return view;
	}

	private void bindViews (View view)
	{
		Button checkWordButton = (Button) view.findViewById(R.id.btnCheckWord);
		wordText = (TextView) view.findViewById(R.id.tvWordName);
		playButton = (ImageButton) view.findViewById(R.id.btnPlayWordInfo);
		playButton.setOnClickListener(this);

		playButton.setColorFilter(activity.getAppTheme().getMainColor());

		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "lsansuni.ttf");
		wordText.setTypeface(tf);

		onOff1Button = (TextView) view.findViewById(R.id.btnOnOff1);
		onOff2Button = (TextView) view.findViewById(R.id.btnOnOff2);

		onOff1Button.setOnClickListener(this);
		onOff2Button.setOnClickListener(this);

		learnedBox = (CheckBox)view.findViewById(R.id.cbLearned);
		learnedBox.setOnClickListener(this);

		ImageButton btnSkip = (ImageButton) view.findViewById(R.id.btnSkip);
		btnSkip.setOnClickListener(this);

		btnSkip.setColorFilter(activity.getAppTheme().getMainColor());

		checkWordButton.setOnClickListener(this);
		
		// Only a click listener is needed here, so a plain View is enough.
		View hintButton = view.findViewById(R.id.btnWordHint);
		hintButton.setOnClickListener(this);

		answerInput = (EditText) view.findViewById(R.id.etWriteWord);
		answerInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction (TextView v, int actionId, KeyEvent event)
			{
				// Only an Enter key event submits, once, on key down; its key up is consumed too. A
				// null event returns false and is left to default handling.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
				{
					if (event.getAction() == KeyEvent.ACTION_DOWN)
					{
						InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
						in.hideSoftInputFromWindow(answerInput.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						// Submits on key down only. The key up is consumed by the return true
						// below, so one Enter press checks once.
						checkAnswer();
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * invalidateOptionsMenu makes the activity rebuild its menu after the auto-play setting
	 * changes.
	 */
	private void updateOnOffButtons ()
	{
		OnOffStyler.apply (onOff1Button, onOff2Button, quiz.getCurrentLanguage().toString(), activity.getAppTheme(), getActivity());
		activity.invalidateOptionsMenu();
	}
	
	public void loadWord ()
	{
		activity.animateOldLesson();

		// The word replaces the previous one only here; a wrong answer is put back in the session
		// by checkAnswer, not here.
		currentWord = quiz.getCurrentWord();
		
		// Check word learned
		if(currentWord.getLevel() >= 6)
		{
			learnedBox.setChecked(true);
		}
		else
		{
			learnedBox.setChecked(false);
		}

		String wordString = currentWord.getText();
		
		// Same layout as the writing exercise: the example goes on a second line, with only the
		// example at 70% size.
		if(currentWord.getExample().length() > 0)
		{
			String string = wordString + "\n" + currentWord.getExample();
			SpannableString spn = new SpannableString(string);
			spn.setSpan(new RelativeSizeSpan(0.7f),
					string.length()-currentWord.getExample().length(), string.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			wordText.setText(spn);
		}
		else
		{
			wordText.setText(wordString);
		}
		// INVISIBLE keeps the view's space, so the layout doesn't shift when checkAnswer reveals
		// the word.
		wordText.setVisibility(listening ? View.INVISIBLE : View.VISIBLE);

		answerInput.setText("");

		// Because the learner writes the translation, the hint is the reverse of the word's
		// language: code 0 shows lang2, and any other code shows lang1.
		if (currentWord.getLang() == 0)
		{
			answerInput.setHint(getString(R.string.lang2));
		}
		else
		{
			answerInput.setHint(getString(R.string.lang1));
		}

		// Nothing is spoken for a language without speech support, even in listening mode, and the
		// play button is hidden.
		if (AppUtils.isSpeechSupported(currentWord.getLang()))
		{
			playButton.setVisibility(View.VISIBLE);
			
			// The word is auto-played only when its language is playable and the auto-play
			// language differs from it (a listening variant always speaks it).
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
		else if (id == R.id.tvWordName)
		{
			goToNext();
		}
		else if (id == R.id.btnCheckWord)
		{
			checkAnswer();
		}
		else if (id == R.id.btnSkip)
		{
			AppDatabase.getInstance(activity).recordResult(currentWord, 2);
			goToNext();
		}
		else if (id == R.id.btnOnOff1)
		{
			// The new setting is stored first, and then the toggles and the menu are redrawn from
			// it.
			AppPreferences.getInstance(getActivity()).setOnOff(0, quiz.getCurrentLanguage().toString());
			updateOnOffButtons();
		}
		else if (id == R.id.btnOnOff2)
		{
			AppPreferences.getInstance(getActivity()).setOnOff(1, quiz.getCurrentLanguage().toString());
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
		else if (id == R.id.btnWordHint)
		{
			// The hint uses only the first translation, so getTranslations must hold at least one
			// entry. The caret goes to the end so typing continues after the hint.
			String text = HintBuilder.buildHint(answerInput.getText().toString(), currentWord.getTranslations().get(0).getText());
			answerInput.setText(text);
			answerInput.setSelection(text.length());
		}
	}

	private void goToNext()
	{
		if (!activity.isRandomMode())
		{
			loadWord();
		}
		else
		{
			activity.showRandomExercise();
		}
	}

	/**
	 * An answer counts as correct when isCorrectAnswer accepts the typed text. Empty input records
	 * nothing.
	 */
	private void checkAnswer()
	{
		String answer = answerInput.getText().toString();
		
		// IF YOU ENTER AN ANSWER --> CHECK
		if(answer.length() > 0)
		{
			// Reveals the word once an answer is checked; this matters for the listening variant,
			// where loadWord left it invisible.
			wordText.setVisibility(View.VISIBLE);

			// CORRECT ANSWER - CALL THE ALERTDIALOG FOR CORRECT ANSWER
			if(currentWord.isCorrectAnswer(answer))
			{
				// LOAD THE ALERTDIALOG FOR CORRECT ANSWER
				showCorrectDialog();
				
				// CURR_EXERCISE ANSWER FOR THIS EXERCISE IS CORRECT
				AppDatabase.getInstance(activity).recordResult(currentWord, 1);
			}
			// WRONG ANSWER - CALL THE ALERTDIALOG FOR WRONG ANSWER
			else
			{					
				// LOAD THE ALERTDIALOG FOR WRONG ANSWER
				showWrongDialog();

				// CURR_EXERCISE ANSWER FOR THIS EXERCISE IS WRONG
				AppDatabase.getInstance(activity).markWrong(currentWord);
				
				// IF THE ANSWER WAS WRONG - REQUEUE THE WORD
				quiz.requeueWord();
			}
		}
		// IF THE USER DIDN'T ENTER AN ANSWER
		else
		{
			// Empty input only closes the keyboard; no dialog opens and nothing is written.
			AppUtils.hideKeyboard(getActivity(), answerInput);
		}
	}

	private void showWrongDialog()
	{
		Builder builder = new Builder(activity, R.style.AlertDialogStyleError);
		builder.setTitle(R.string.not_correct);

		// The typed text is HTML-escaped because Html.fromHtml parses the message; the expected
		// translation is added as it stands.
		String message = getString(R.string.your_answer) + " " +
				TextUtils.htmlEncode(answerInput.getText().toString()) + "<br><br>" +
				getString(R.string.correct_answer) + " <b>" +
				currentWord.getTranslation();

		builder.setMessage(Html.fromHtml(message));

		// Not cancelable, so the learner must press Next, which calls goToNext.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.next, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick (DialogInterface dialog, int which)
			{
				dialog.cancel();
				goToNext();
			}
		});

		AlertDialog alert = builder.create();
		alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		alert.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		alert.show();
	}

	private void showCorrectDialog()
	{
		// A correct answer shows only the title and the Next button, with no message.
		Builder builder = new Builder(activity, R.style.AlertDialogStyleGood);
		builder.setTitle(R.string.correct);

		builder.setCancelable(false);
		builder.setPositiveButton(R.string.next, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick (DialogInterface dialog, int which)
			{
				dialog.cancel();
				goToNext();
			}
		});

		AlertDialog alert = builder.create();
		alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		alert.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		alert.show();
	}
}
