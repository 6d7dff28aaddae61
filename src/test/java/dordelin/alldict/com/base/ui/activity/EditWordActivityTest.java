/*
 * Robolectric tests of editing a saved word from its detail screen, with helpers from
 * LocalWordDetailActivityTest. startEditor opens the editor through the detail's edit item and
 * keeps both the detail and the for-result record in fields, so a test can feed the editor's
 * result back. The tests cover changing the transcription and translations, removing and adding a
 * row, refusing an empty word and dropping a translation that was emptied.
 */
package dordelin.alldict.com.base.ui.activity;

import static dordelin.alldict.com.base.ui.activity.LocalWordDetailActivityTest.detailRows;
import static dordelin.alldict.com.base.ui.activity.LocalWordDetailActivityTest.openWithAWord;
import static dordelin.alldict.com.base.ui.activity.LocalWordDetailActivityTest.tapFirstWord;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prodict.elesf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import database.AppDatabase;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditWordActivityTest {

    /**
     * Set by startEditor; each test gets a new instance, so nothing carries over between tests.
     */
    private LocalWordDetailActivity detail;
    /**
     * Holds the request code and intent, reused to deliver the editor's result to the detail.
     */
    private ShadowActivity.IntentForResult started;

    /** Opens the editor from the detail's edit item. */
    private EditWordActivity startEditor() {
        detail = tapFirstWord(openWithAWord());
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_word));
        started = shadowOf(detail).getNextStartedActivityForResult();
        // The detail opens the editor for a result with request code 3.
        assertEquals(3, started.requestCode);
        return Robolectric.buildActivity(EditWordActivity.class, started.intent).setup().get();
    }

    private static EditText translation(EditWordActivity editor, int i) {
        RecyclerView list = editor.findViewById(R.id.lvEditWords);
        // Only laid-out rows have a holder; asking for one that isn't gives null.
        return list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.etTranslation);
    }

    private static void save(EditWordActivity editor) {
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_word));
    }

    @Test
    public void editsTheWordAndItsTranslationsAndTheDetailShowsTheEdit() {
        EditWordActivity editor = startEditor();
        assertEquals("σπίτι", ((EditText) editor.findViewById(R.id.etWord)).getText().toString());
        ((EditText) editor.findViewById(R.id.etTranscription)).setText("spíti (n.)");
        translation(editor, 0).setText("vivienda");
        ((RecyclerView) editor.findViewById(R.id.lvEditWords)).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.btnRemoveTranslation).performClick();
        // The FAB adds a blank row; idling lays it out, so after the removal it is at position 1
        // behind vivienda.
        editor.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        translation(editor, 1).setText("domicilio");
        save(editor);
        assertTrue(editor.isFinishing());

        // Hands the editor's result to the detail by hand, as the framework would on return.
        shadowOf(detail).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // Word and bracketed transcription separated by two spaces, then the section header, then
        // the translations in order.
        assertEquals(Arrays.asList("σπίτι  [spíti (n.)]", "Translations", "vivienda", "domicilio"), detailRows(detail));
        // The detail passes the change on with its own RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void anEmptyWordIsNotSavedAndAnEmptiedTranslationIsDeleted() {
        EditWordActivity editor = startEditor();
        EditText word = editor.findViewById(R.id.etWord);
        word.setText("");
        save(editor);
        // An empty word blocks saving, so the editor stays open.
        assertFalse(editor.isFinishing());
        word.setText("σπίτι");
        translation(editor, 0).setText("");
        save(editor);
        assertTrue(editor.isFinishing());
        AppDatabase db = AppDatabase.getInstance(editor);
        // The emptied first translation is deleted, leaving hogar alone.
        assertEquals("hogar", db.getWords(db.getDefaultFavorite().getId()).get(0).getTranslation());
    }
}
