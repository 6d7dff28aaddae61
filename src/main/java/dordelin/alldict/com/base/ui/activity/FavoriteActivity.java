/*
 * Shows the user's favourite dictionaries in a grid with a floating button that opens the screen
 * for creating a new one. onCreate only finds the views and registers the button with onClick. The
 * grid adapter is rebuilt from the database in every onResume, so a dictionary added on the other
 * screen appears once the user comes back.
 */
package dordelin.alldict.com.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ui.adapter.FavoriteItemAdapter;

import database.AppDatabase;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prodict.elesf.R;

public class FavoriteActivity extends AppCompatActivity implements View.OnClickListener {

    GridView gridView;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The floating button is the only view registered with this listener.
            case R.id.fabFavorite:
                Intent intent = new Intent(this, NewFavoriteActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarFavorite);
        setSupportActionBar(toolbar);

        toolbar.setLogo(R.drawable.ic_star_white_36dp);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        gridView = (GridView) findViewById(R.id.gvMain);
        ((FloatingActionButton) findViewById(R.id.fabFavorite)).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_favorite, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume(){
        // A new adapter over a fresh database query is set on each resume instead of updating the
        // old one.
        FavoriteItemAdapter adapter = new FavoriteItemAdapter(this, AppDatabase.getInstance(this).getFavorites());
        gridView.setAdapter(adapter);
        super.onResume();
    }
}
