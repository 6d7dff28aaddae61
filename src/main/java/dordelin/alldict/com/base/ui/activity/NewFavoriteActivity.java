/*
 * Creates or edits a favorite list held as a Dictionary. An "image" extra loads id, name, color
 * and image and switches to edit mode; otherwise defaults are used. Two pager tabs, color then
 * image, call back setFavoriteColor and setFavoriteImage, which update the preview and forward the
 * change to the other tab. Save adds or updates the record, and delete is offered only in edit
 * mode.
 */
package dordelin.alldict.com.base.ui.activity;

import adapter.TabsPagerAdapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import database.AppDatabase;

import com.google.android.material.tabs.TabLayout;
import com.prodict.elesf.R;

import model.Dictionary;

import fragment.ColorPickerFragment;
import fragment.ImagePickerFragment;

import util.AppUtils;

public class NewFavoriteActivity extends AppCompatActivity {

    private Dictionary favorite;
    private ImageView favoriteImageView;
    private EditText nameInput;
    private View favoriteColorView;
    private ImagePickerFragment imageFragment;
    private ColorPickerFragment colorFragment;
    /**
     * True when the screen was opened with an existing favorite; chooses update over add, the
     * title, and the delete menu item.
     */
    private boolean editing = false;

    /**
     * Both pickers get the same bundle with the current image and color, so each starts from the
     * favorite's present look.
     */
    private void setupViewPager(ViewPager viewPager) {
        Bundle args = new Bundle();
        args.putString("image", this.favorite.getImage());
        args.putString("color", this.favorite.getColor());
        this.imageFragment = new ImagePickerFragment();
        this.colorFragment = new ColorPickerFragment();
        this.imageFragment.setArguments(args);
        this.colorFragment.setArguments(args);
        TabsPagerAdapter adapter = new TabsPagerAdapter(this.getSupportFragmentManager());
        adapter.addFragment(this.colorFragment, this.getString(R.string.color));
        adapter.addFragment(this.imageFragment, this.getString(R.string.image));
        viewPager.setAdapter(adapter);
    }

    /**
     * hexColor must be a string Color.parseColor accepts, like the default "#0a84bc". The color
     * view's background must be a GradientDrawable for the cast.
     */
    public void setFavoriteColor(String hexColor) {
        this.favorite.setColor(hexColor);
        ((GradientDrawable) this.favoriteColorView.getBackground()).setColor(Color.parseColor(hexColor));
        // The fragments are null while onCreate applies the initial values, before setupViewPager
        // runs, so only the preview is updated then.
        if (this.imageFragment != null) {
            this.imageFragment.setColor(hexColor);
        }
    }

    public void setFavoriteImage(String drawableName) {
        this.favorite.setImage(drawableName);
        // Resolves the name as a drawable resource of this package, such as the default
        // "ic_folder_special_white_36dp".
        Drawable drawable = ContextCompat.getDrawable(this, this.getResources().getIdentifier(drawableName, "drawable", this.getPackageName()));
        this.favoriteImageView.setImageDrawable(drawable);
        if (this.colorFragment != null) {
            this.colorFragment.setImage(drawableName);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults for a new favorite: empty name, the default color and icon.
        this.favorite = new Dictionary("", "#0a84bc", "ic_folder_special_white_36dp");
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) if (extras.containsKey("image")) {
            this.favorite = new Dictionary(extras.getInt("id"), extras.getString("name"), extras.getString("color"), extras.getString("image"));
            this.editing = true;
        }
        this.setContentView(R.layout.activity_new_favorite);
        this.favoriteColorView = this.findViewById(R.id.favorite_color);
        this.favoriteImageView = this.findViewById(R.id.favorite_image);
        TextView wordCount = this.findViewById(R.id.favorite_counter);
        this.nameInput = this.findViewById(R.id.favorite_name);
        this.findViewById(R.id.favorite_counter_image).setVisibility(View.VISIBLE);
        wordCount.setVisibility(View.VISIBLE);
        this.nameInput.setText(this.favorite.getName());
        this.setFavoriteColor(this.favorite.getColor());
        this.setFavoriteImage(this.favorite.getImage());
        this.setSupportActionBar(this.findViewById(R.id.toolbarNewFavorite));
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (this.editing) {
                this.getSupportActionBar().setTitle(this.getString(R.string.edit_map));
            } else {
                this.getSupportActionBar().setTitle(this.getString(R.string.new_map));
            }
        }
        ViewPager viewPager = this.findViewById(R.id.viewpagerNewFav);
        if (viewPager != null) {
            this.setupViewPager(viewPager);
        }
        TabLayout tabLayout = this.findViewById(R.id.tabsNewFav);
        tabLayout.setupWithViewPager(viewPager);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_new_favorite, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save_fav) {
            String name = this.nameInput.getText().toString();
            // An empty name is refused and the screen stays open; the event is still consumed.
            if (name.length() > 0) {
                this.favorite.setName(name);
                if (this.editing) {
                    AppDatabase.getInstance(this).updateFavorite(this.favorite);
                } else {
                    AppDatabase.getInstance(this).addFavorite(this.favorite);
                }
                AppUtils.hideKeyboard(this, this.nameInput);
                this.finish();
            }
            return true;
        }
        if (id == R.id.action_delete_fav) {
            // Delete only acts in edit mode, since a new favorite has no stored id.
            if (this.editing) {
                AppDatabase.getInstance(this).deleteFavorite(this.favorite.getId());
                this.finish();
            }
            return true;
        }
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The delete item is made visible only in edit mode; otherwise it keeps the visibility the
        // menu resource gives it.
        if (this.editing) {
            menu.findItem(R.id.action_delete_fav).setVisible(true);
        }
        return true;
    }
}
