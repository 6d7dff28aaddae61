/*
 * Runs a writing exercise where the learner types the word itself from memory. loadWord takes the
 * current word from the QuizSession, shows it (unless listening) and starts a 2000 ms timer that
 * hides it. The check button or the Enter key calls checkAnswer, which tests the text with
 * isCorrectWord, writes the result to AppDatabase and opens a dialog whose Next button calls
 * goToNext. goToNext either loads the next word here or, in random mode, hands control back to the
 * activity. The hide timer is the one piece of background state: startHideTimer replaces it, and
 * onDestroyView cancels it.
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
import util.AppUtils;
import util.AudioPlayer;
import util.QuizSession;

import java.util.Timer;
import java.util.TimerTask;

public class WordWriteFragment extends Fragment implements View.OnClickListener
{
    private LearnActivity activity;
    /**
     * Built in onCreateView from this fragment's exercise type and the map's id; loadWord reads
     * its current word, and a wrong answer calls requeueWord on it.
     */
    private QuizSession quiz;
    protected Word currentWord;
    private TextView wordText;
    protected EditText answerInput;
    /**
     * The pending task that hides wordText, or null when none is pending; startHideTimer cancels
     * the old one first, so at most one is pending.
     */
    private Timer hideTimer;
    private CheckBox learnedBox;
    /**
     * The type and layout come from the constructor, so subclasses can reuse this flow with
     * another exercise type and layout.
     */
    private final Exercise.Type type;
    private final int layout;
    /** The listening variants: the word is hidden and spoken on every load, with a play button to hear it again. */
    private final boolean listening;

    /**
     * The plain writing exercise uses its own layout and has listening off, so each word is shown
     * first and then hidden.
     */
    public WordWriteFragment()
    {
        this(Exercise.Type.WORD_WRITE, R.layout.fragment_word_write, false);
    }

    protected WordWriteFragment(Exercise.Type type, int layout, boolean listening)
    {
        this.type = type;
        this.layout = layout;
        this.listening = listening;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(layout, container, false);
        activity = (LearnActivity) getActivity();
        // The session must exist, and bindViews must have run, before loadWord. loadWord reads the
        // session's word and writes into wordText, learnedBox and answerInput.
        quiz = new QuizSession(activity, type, activity.getMapItem().getId(), true);

        bindViews(view);
        loadWord();

        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Without this cancel, a pending hide task could still post a change to wordText after the
        // view is gone.
        cancelHideTimer();
    }

    private void bindViews(View view)
    {
        Button checkWordButton = (Button)view.findViewById(R.id.btnCheckWord);
        wordText = (TextView)view.findViewById(R.id.tvWordName);
        ImageButton infoButton = (ImageButton)view.findViewById(R.id.btnWordInfo);
        infoButton.setColorFilter(activity.getAppTheme().getMainColor());
        infoButton.setOnClickListener(this);

        checkWordButton.setOnClickListener(this);

        learnedBox = (CheckBox)view.findViewById(R.id.cbLearned);
        learnedBox.setOnClickListener(this);

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "lsansuni.ttf");
        wordText.setTypeface(tf);

        ImageButton btnSkip = (ImageButton) view.findViewById(R.id.btnSkip);
        btnSkip.setOnClickListener(this);

        btnSkip.setColorFilter(activity.getAppTheme().getMainColor());

        // The play button is looked up and wired only in listening variants. In those variants the
        // info button, which would reveal the word, is removed.
        if (listening)
        {
            ImageButton playButton = (ImageButton) view.findViewById(R.id.btnPlayWordInfo);
            playButton.setColorFilter(activity.getAppTheme().getMainColor());
            playButton.setOnClickListener(this);
            infoButton.setVisibility(View.GONE);
        }

        answerInput = (EditText)view.findViewById(R.id.etWriteWord);
        answerInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
            {
                // Only an Enter key event submits, once, on key down; its key up is consumed too.
                // Actions arriving with a null event return false and are left to default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                {
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                    {
                        InputMethodManager in = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        // The keyboard is closed first, so the dialog that checkAnswer opens is
                        // shown with the keyboard down.
                        in.hideSoftInputFromWindow(answerInput.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        checkAnswer();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void loadWord()
    {
        activity.animateOldLesson();
        // The view is re-shown because the previous word's hide task may have left it gone; a
        // listening variant keeps it hidden.
        wordText.setVisibility(listening ? View.GONE : View.VISIBLE);

        currentWord = quiz.getCurrentWord();
        // A level of 6 or more counts as learned. For example, level 6 checks the box and level 5
        // clears it.
        if (currentWord.getLevel() >= 6)
        {
            learnedBox.setChecked(true);
        }
        else
        {
            learnedBox.setChecked(false);
        }

        String wordString = currentWord.getText();
        // The example goes on a second line at 70% size, and the span covers only the example. For
        // the word "cat" with the example "a cat", the text "cat\na cat" has length 9, so the span
        // runs from 4 to 9.
        if (currentWord.getExample().length() > 0)
        {
            String string = wordString + "\n" + currentWord.getExample();
            SpannableString spn = new SpannableString(string);
            spn.setSpan(new RelativeSizeSpan(0.7f), string.length() - currentWord.getExample().length(), string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordText.setText(spn);
        }
        else
        {
            wordText.setText(wordString);
        }

        // Clears the previous word's answer so checkAnswer sees only new input.
        answerInput.setText("");

        // The hint follows the word's language code: 0 picks lang1 and any other value picks
        // lang2. The translation fragment uses the opposite mapping.
        if (currentWord.getLang() == 0)
        {
            answerInput.setHint(getString(R.string.lang1));
        }
        else
        {
            answerInput.setHint(getString(R.string.lang2));
        }

        // The timer starts on every load. In listening variants the word is already gone, so the
        // task just sets GONE again.
        startHideTimer();

        if (listening)
        {
            AudioPlayer.getInstance(activity).play(currentWord);
        }
    }

    private void showWrongDialog()
    {
        // Built fresh for each wrong answer. It shows the typed text, the expected word and its
        // translation.
        Builder builder = new Builder(activity, R.style.AlertDialogStyleError);
        builder.setTitle(R.string.not_correct);

        // The typed answer is HTML-escaped because the message is parsed by Html.fromHtml. For
        // example, "a<b" becomes "a&lt;b" and shows as typed.
        String message = getString(R.string.your_answer) + " " +
                TextUtils.htmlEncode(answerInput.getText().toString()) + "<br><br>" +
                getString(R.string.correct_answer) + " <b>" +
                currentWord.getText() + "</b><br><br>" +
                activity.getString(R.string.translation) + ": " +
                currentWord.getTranslation();
        builder.setMessage(Html.fromHtml(message));

        // The dialog can't be cancelled, so Next is the only way out, and Next always calls
        // goToNext.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.next, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
                goToNext();
            }
        });

        AlertDialog alert = builder.create();
        // The screen behind the dialog is not dimmed, and the dialog spans the full window width.
        alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        alert.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        alert.show();
    }

    private void showCorrectDialog()
    {
        Builder builder = new Builder(activity, R.style.AlertDialogStyleGood);
        builder.setTitle(R.string.correct);

        // A correct answer shows only the translation, in bold.
        String message =
                activity.getString(R.string.translation) + ": <b>" + currentWord.getTranslation() + "</b>";

        builder.setMessage(Html.fromHtml(message));

        builder.setCancelable(false);
        builder.setPositiveButton(R.string.next, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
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

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.btnPlayWordInfo)
        {
            AudioPlayer.getInstance(activity).play(currentWord);
        }
        else if (id == R.id.btnWordInfo)
        {
            // Shows the word again for a new 2000 ms. startHideTimer drops any earlier timer, so
            // the full delay restarts.
            wordText.setVisibility(View.VISIBLE);
            startHideTimer();
        }
        else if (id == R.id.tvWordName)
        {
            // A click on the word's view moves on without recording any result.
            goToNext();
        }
        else if (id == R.id.btnCheckWord)
        {
            checkAnswer();
        }
        else if (id == R.id.btnSkip)
        {
            // A skip records result code 2, while a correct answer records 1 in checkAnswer.
            AppDatabase.getInstance(activity).recordResult(currentWord, 2);
            goToNext();
        }
        else if (id == R.id.cbLearned)
        {
            if (learnedBox.isChecked())
            {
                AppDatabase.getInstance(activity).setLearned(currentWord, true);
            }
            else
            {
                AppDatabase.getInstance(activity).setLearned(currentWord, false);
            }
        }
    }

    /**
     * Called by the dialogs' Next button, a skip and a click on the word. It reloads here unless
     * the activity is in random mode.
     */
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
     * Protected so subclasses can call or override the check. The result dialog opens before the
     * database write, but both happen in this one call.
     */
    protected void checkAnswer()
    {
        String answer = answerInput.getText().toString();

        // An empty answer records nothing; it only closes the keyboard.
        if (answer.length() > 0)
        {
            if (currentWord.isCorrectWord(answer))
            {
                showCorrectDialog();
                AppDatabase.getInstance(activity).recordResult(currentWord, 1);
            }
            else
            {
                showWrongDialog();
                AppDatabase.getInstance(activity).markWrong(currentWord);
                // Only a wrong answer requeues the word; a skip and a correct answer do not.
                quiz.requeueWord();
            }
        }
        else
        {
            AppUtils.hideKeyboard(getActivity(), answerInput);
        }
    }

    private void startHideTimer()
    {
        // Cancelling first keeps a stale task from hiding the word early after a reload or a
        // second reveal.
        cancelHideTimer();

        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // TimerTask runs on the Timer's own thread, so the view change is posted to the UI
                // thread.
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        wordText.setVisibility(View.GONE);
                    }
                });
            }
        }, 2000);
    }

    private void cancelHideTimer()
    {
        // hideTimer is nulled after cancel, so later calls do nothing until a new timer starts.
        if (hideTimer != null)
        {
            hideTimer.cancel();
            hideTimer = null;
        }
    }
}
